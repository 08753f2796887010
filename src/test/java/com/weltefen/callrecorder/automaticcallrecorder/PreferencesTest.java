/*
 * Drives the settings screen as a user would and checks the results: stored values, back
 * navigation into the main screen, and the screens its rows start. `setUp` adds two calls through
 * `AppFixture` and builds `PreferencesActivity`. The helper `tap` clicks a preference's row.
 * `pick` builds on it to choose an entry in a list setting's dialog. `titled` finds a top-level
 * row by its title string. Each click is followed by idling the main looper, so click handlers and
 * dialog listeners have run before the next step or assertion.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.widget.ListView;

import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private PreferencesActivity activity;

    @Before
    public void setUp() throws Exception {
        // `AppFixture.reset` runs before any call is added and before the activity is built, so
        // both the seeded calls and the screen come after it.
        AppFixture.reset();
        long now = System.currentTimeMillis();
        // The two calls are one hour and two hours before `now`, with different call types and
        // flags.
        AppFixture.addCall("555-0101", "Anna", now - AppFixture.HOUR, 61000, CallType.INCOMING, false,
                AppFixture.recording("anna.3gp", AppFixture.sound(64)));
        AppFixture.addCall("555-0202", "Bert", now - 2 * AppFixture.HOUR, 5000, CallType.OUTGOING, true,
                AppFixture.recording("bert.3gp", AppFixture.sound(64)));
        // `setup()` drives the activity through its start-up, so the preference screen and its
        // list view exist before any `tap`.
        activity = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent(AppFixture.app(), PreferencesActivity.class)).setup().get();
    }

    /** Taps the row of the settings list that shows this preference. */
    private void tap(Preference preference) {
        ListView list = activity.getListView();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // The row is matched by identity in the screen's root adapter. Its index `i` is then
        // passed to `performItemClick` as both position and id.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                // Idling runs the work the click posted to the main thread, such as opening a
                // dialog, before `tap` returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A preference with no row fails the test here, so a click is never silently skipped.
        throw new AssertionError("no row for " + preference.getTitle());
    }

    /** Picks entry n (stored as "n") of a list setting in its dialog, as the user does. */
    private void pick(String key, int n) {
        tap(activity.findPreference(key));
        // This relies on the `tap` just before having opened the setting's list dialog. `n` is the
        // item position: for example, `pick("PreferenceTheme", 2)` clicks the third entry, and the
        // first test then expects `getTheme()` to be 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only top-level preferences are searched. The title is compared with `contentEquals` because
     * `getTitle` returns a `CharSequence`.
     */
    private Preference titled(int title) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (activity.getString(title).contentEquals(screen.getPreference(i).getTitle())) {
                return screen.getPreference(i);
            }
        }
        throw new AssertionError("no setting " + activity.getString(title));
    }

    /** Settings: each setting chosen is stored where the app reads it. */
    @Test
    public void eachSettingIsStoredWhereTheAppReadsIt() {
        // Each of the two toggle rows is tapped once. The assertions below expect the service flag
        // off and the recent-contacts flag on afterwards.
        tap(activity.findPreference("PreferenceIsServiceEnabled"));
        tap(activity.findPreference("PreferenceRecentalyUsedContacts"));
        pick("PreferenceAutoDeletePeriod", 1);
        pick("PreferenceSaveRecording", 2);
        pick("PreferenceLanguage", 5);
        pick("PreferenceTheme", 2);

        // `Init` is called with the app context before `getInstance`, after all six choices were
        // made. The values are therefore read back through the manager the app itself uses.
        ConfigurationManager.Init(AppFixture.app());
        ConfigurationManager settings = ConfigurationManager.getInstance();
        assertFalse(settings.getServiceEnabled());
        assertTrue(settings.getRecentlyUsedContacts());
        assertEquals(1, settings.getAutoDeletePeriod());
        assertEquals(2, settings.getNotesDefultMode());
        assertEquals(5, settings.getLanguage());
        assertEquals(2, settings.getTheme());
    }

    /** Settings: back returns to the main screen, which wears the theme chosen here. */
    @Test
    public void backReturnsToMainScreenInChosenTheme() {
        pick("PreferenceTheme", 2);
        // Back is expected both to finish this screen and to start `MainActivity`, which is
        // checked through the next started intent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // `MainActivity` is built from the captured intent, as the system would start it after
        // back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        TypedValue primary = new TypedValue();
        // Resolving `colorPrimary` with `resolveRefs` set yields the colour value itself, so theme
        // 2 is expected to give `primaryGreen`.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(main.getResources().getColor(R.color.primaryGreen), primary.data);
    }

    /** Settings: the rows lead to the contacts-to-ignore, contacts-to-record and cloud screens. */
    @Test
    public void settingsOpenContactListsAndCloudScreen() {
        // `getNextStartedActivity` hands out the started intents one at a time, so each tap's
        // intent is checked straight after that tap.
        tap(titled(R.string.Contacs_to_ignore));
        assertEquals(ContactsToIgnoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(titled(R.string.Contacs_to_Record));
        assertEquals(ContactsToRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(titled(R.string.PreferenceCloudTitle));
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudSettingActivity.class.getName(), cloud.getComponent().getClassName());
        // The cloud screen must also receive the `account` and `backpress` extras, with the values
        // `google` and `pref`.
        assertEquals("google", cloud.getStringExtra("account"));
        assertEquals("pref", cloud.getStringExtra("backpress"));
    }
}

/*
 * Opens every screen under each of the theme indices 0 to 4, and checks that the multi-select rows
 * use the check-mark drawable for that theme. `setUp` adds one incoming and one outgoing call and
 * keeps the incoming call's id for the edit-note screen. `open` builds any activity from an intent
 * carrying `position` 0 plus extra key and value pairs, then idles the main looper.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * This holds the id of Ann's incoming call, which is passed as the `id` extra to
     * `EditNoteActivity`.
     */
    private long inbox;

    @Before
    public void setUp() throws Exception {
        reset();
        long now = System.currentTimeMillis();
        // The numbers used here are the ones later passed to the two history screens.
        inbox = addCall("5551111", "Ann", now - HOUR, 1000, CallType.INCOMING, false, recording("a.amr", sound(9)));
        addCall("5552222", "Bob", now, 1000, CallType.OUTGOING, true, recording("b.amr", sound(9)));
    }

    private static Activity open(Class<? extends Activity> screen, String... extras) {
        // Every screen gets `position` 0 as an int extra.
        Intent intent = new Intent(app(), screen).putExtra("position", 0);
        // `extras` is read in key and value pairs, so an odd count throws at `extras[i + 1]`.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets work posted during start-up run, so an error it raises fails the test for
        // this screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each theme 0 to 4 opens every screen with its layout and menu. */
    @Test
    public void everyScreenOpensInEveryTheme() {
        // The theme setting is written before any screen is opened, so each activity built in this
        // pass starts with that theme.
        for (int theme = 0; theme <= 4; theme++) {
            setting("PreferenceTheme", theme);
            open(MainActivity.class);
            open(HelpActivity.class);
            open(PreferencesActivity.class);
            open(MultiselectionActivity.class);
            open(DeleteAllActivity.class, "selectionflag", "0");
            open(ItemSelectActivity.class);
            open(ItemSelectSavedActivity.class);
            open(EditNoteActivity.class, "id", "" + inbox, "save", "");
            open(HistoryActivity.class, "number", "5551111");
            open(HistorySavedActivity.class, "number", "5552222");
            open(CloudSettingActivity.class, "account", "google", "backpress", "main");
            open(ContactsToIgnoreActivity.class);
            Activity last = open(ContactsToRecordActivity.class);
            // Only the last screen's options menu is checked, for the add-contact action.
            assertNotNull(shadowOf(last).getOptionsMenu().findItem(R.id.action_add_contact));
        }
    }

    /** The check marks of the multi-select rows follow the theme, in both lists. */
    @Test
    public void checkMarksFollowTheTheme() {
        // The array is indexed by theme number: for example, theme 2 expects
        // `grid_checkbox_selectorgreen`.
        int[] marks = {R.drawable.grid_checkbox_selector, R.drawable.grid_checkbox_selectorthemechnaged,
                R.drawable.grid_checkbox_selectorgreen, R.drawable.grid_checkbox_selectoryellow,
                R.drawable.grid_checkbox_selectorcyan};
        for (int theme = 0; theme <= 4; theme++) {
            setting("PreferenceTheme", theme);
            MultiselectionActivity screen = (MultiselectionActivity) open(MultiselectionActivity.class);
            // Navigation items 0 and 1 select the two lists. The looper is idled after each switch
            // so the list is refreshed before its first row is read.
            for (int list = 0; list <= 1; list++) {
                screen.getSupportActionBar().setSelectedNavigationItem(list);
                shadowOf(Looper.getMainLooper()).idle();
                StickyListHeadersListView calls = (StickyListHeadersListView) screen.findViewById(R.id.calls_listView);
                // `getView` with a null convert view builds row 0 fresh, so each list needs at
                // least one row.
                ImageView check = (ImageView) calls.getAdapter().getView(0, null, calls.getWrappedList()).findViewById(R.id.ivcheck);
                // `getCreatedFromResId` gives the drawable resource the image was loaded from,
                // which is compared with the theme's entry.
                assertEquals(marks[theme], shadowOf(check.getDrawable()).getCreatedFromResId());
            }
        }
    }
}

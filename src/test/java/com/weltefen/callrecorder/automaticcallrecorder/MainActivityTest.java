/*
 * Robolectric tests for the main screen, launched as the launcher activity over two seeded calls:
 * Anna, an unsaved incoming call one hour old, and Bert, a saved outgoing call three hours old.
 * The start and click helpers idle the main looper, so dialogs, store answers and started intents
 * are in place before any assertion. Store results are scripted through
 * AppFixture.paidThroughStore and the IabHelper test hooks. The paid state is read back from the
 * "AppPurchase" entry of the "inapp" preferences.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsalor.Class.SlidingTabLayout;
import com.telsalor.dbmodels.CallType;
import com.telsalor.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // Anna is the newest call, which the drawer test relies on to show her as the recent
        // contact.
        long now = System.currentTimeMillis();
        AppFixture.addCall("555-0101", "Anna", now - AppFixture.HOUR, 61000, CallType.INCOMING, false,
                AppFixture.recording("anna.3gp", AppFixture.sound(64)));
        AppFixture.addCall("555-0202", "Bert", now - 3 * AppFixture.HOUR, 5000, CallType.OUTGOING, true,
                AppFixture.recording("bert.3gp", AppFixture.sound(64)));
    }

    /**
     * Idling after setup lets work posted during startup, such as the store answer and the enable
     * dialog, finish before the activity is returned.
     */
    private static MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails unless the next started activity is the expected class. The intent is returned so its
     * extras can be checked, and it is removed from the started queue.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns null while nothing has written the purchase state.
     */
    private static String purchase() {
        return AppFixture.app().getSharedPreferences("inapp", Context.MODE_PRIVATE).getString("AppPurchase", null);
    }

    private static String text(int id) {
        return AppFixture.app().getString(id);
    }

    /** Start: Inbox and Saved tabs; a tap on a tab and a swipe of the pager both switch and mark the tab. */
    @Test
    public void startShowsInboxAndSavedTabsSwitchedByTapAndSwipe() {
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        // The tab strip is the first child of SlidingTabLayout, and each tab in it is a TextView.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.tabs)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, strip.getChildCount());
        assertEquals("Inbox", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Saved", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // A tap on the second tab must move the pager to page 1 and move the selection to that
        // tab.
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // Moving the pager directly stands in for a swipe; the tab selection must follow it back
        // to Inbox.
        pager.setCurrentItem(0);
        idle();
        assertTrue(strip.getChildAt(0).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
    }

    /** Start: on the first start with recording off the app asks to enable it; Enable opens the settings. */
    @Test
    public void firstStartWithRecordingOffAsksToEnableAndLeadsToSettings() {
        // Recording is switched off through the PreferenceIsServiceEnabled setting before the
        // first start.
        AppFixture.setting("PreferenceIsServiceEnabled", false);
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        started(activity, PreferencesActivity.class);

        // A second start must show no new dialog, so the latest dialog is still the one from the
        // first start.
        start();
        assertSame("asked only once", dialog, ShadowDialog.getLatestDialog());
    }

    /** Drawer: the newest call's contact is shown and opens its history. */
    @Test
    public void drawerRecentContactOpensItsHistory() {
        // The recent contact row is shown only with this setting on.
        AppFixture.setting("PreferenceRecentalyUsedContacts", true);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRecentlyUsedContacts).getVisibility());
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.tvrecentlyusedname)).getText().toString());
        click(activity, R.id.rlRecentlyUsedContacts);
        assertEquals("555-0101", started(activity, HistoryActivity.class).getStringExtra("number"));
    }

    /** Drawer: share offers the app's store link through a chooser. */
    @Test
    public void drawerShareOffersStoreLink() {
        MainActivity activity = start();
        click(activity, R.id.rlshareapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the store page link built from the app's package name.
        assertEquals("http://play.google.com/store/apps/details?id=com.weltefen.callrecorder.automaticcallrecorder",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Drawer: the cloud account warns in the free version and offers Google Drive when paid. */
    @Test
    public void drawerCloudAccountWarnsWhenFreeAndOffersDriveWhenPaid() {
        MainActivity free = start();
        click(free, R.id.rlcloudaccount);
        assertEquals(text(R.string.Accountwarning), ShadowToast.getTextOfLatestToast());
        // In the free version only the warning toast appears; no account dialog is opened.
        assertNull(ShadowDialog.getLatestDialog());

        AppFixture.paidThroughStore();
        MainActivity paid = start();
        click(paid, R.id.rlcloudaccount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The Google Drive row inside the dialog closes it and opens the cloud settings with
        // "google" as the account and "main" as the back target.
        dialog.findViewById(R.id.rlgoogledrive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent cloud = started(paid, CloudSettingActivity.class);
        assertEquals("google", cloud.getStringExtra("account"));
        assertEquals("main", cloud.getStringExtra("backpress"));
    }

    /** Drawer: settings closes the main screen and opens the settings. */
    @Test
    public void drawerSettingsOpensSettings() {
        MainActivity activity = start();
        click(activity, R.id.rlSetting);
        assertTrue(activity.isFinishing());
        started(activity, PreferencesActivity.class);
    }

    /** Purchase: the store's answer at start sets paid or free and hides or shows the buy row; an unpaid buy changes nothing. */
    @Test
    public void storeAnswerAtStartSetsPaidOrFree() {
        AppFixture.paidThroughStore();
        MainActivity paid = start();
        assertEquals("yes", purchase());
        assertEquals(View.GONE, paid.findViewById(R.id.rlinapp).getVisibility());

        // Clears the scripted purchase, so the next start gets a free answer from the store.
        IabHelper.resetForTest();
        MainActivity free = start();
        assertEquals("no", purchase());
        assertEquals(View.VISIBLE, free.findViewById(R.id.rlinapp).getVisibility());

        // Without allowNextPurchaseForTest the buy does not succeed. The state stays "no", with no
        // toast and no decrypt service started.
        click(free, R.id.rlinapp);
        assertEquals("no", purchase());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(free).getNextStartedService());
    }

    /** Purchase: a paid buy makes the app paid, thanks, offers the cloud login and starts the decryption. */
    @Test
    public void paidPurchaseMakesAppPaidAndOffersCloudLogin() {
        MainActivity activity = start();
        // Lets the next purchase succeed, so the click below completes a paid buy.
        IabHelper.allowNextPurchaseForTest();
        click(activity, R.id.rlinapp);
        assertEquals("yes", purchase());
        assertEquals(text(R.string.Thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals(InappDecryptService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // After the paid buy a dialog offers the cloud login. Its login button leads to the Google
        // account settings.
        Dialog caution = ShadowDialog.getLatestDialog();
        assertTrue(caution.isShowing());
        caution.findViewById(R.id.login).performClick();
        idle();
        Intent cloud = started(activity, CloudSettingActivity.class);
        assertEquals("google", cloud.getStringExtra("account"));
    }

    /** Purchase: buying an item the store already holds says so. */
    @Test
    public void buyingOwnedItemSaysAlreadyPurchased() {
        MainActivity activity = start();
        // Marks the item as already owned, so the buy ends with the already-purchased message.
        IabHelper.setOwnedForTest(MainActivity.SKU);
        click(activity, R.id.rlinapp);
        assertEquals(text(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
    }

    /** Menu: search and multiselection open the selection screen, help the help, settings the settings. */
    @Test
    public void menuOpensSelectionHelpAndSettings() {
        MainActivity activity = start();
        // The two arrays are parallel: each menu item is matched with the screen it must open.
        // Search and multiselection both open MultiselectionActivity.
        int[] items = {R.id.action_search, R.id.action_multiselection, R.id.action_help, R.id.action_settings};
        Class<?>[] screens = {MultiselectionActivity.class, MultiselectionActivity.class, HelpActivity.class,
                PreferencesActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            idle();
            started(activity, screens[i]);
        }
    }
}

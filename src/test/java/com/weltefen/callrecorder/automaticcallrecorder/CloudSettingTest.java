/*
 * Robolectric tests drive CloudSettingActivity through its three checkboxes, the cloud row that
 * signs in and out, and the sync row that copies recordings into a local drive folder. Setup seeds
 * two saved calls and one inbox call, each with a recording. Each test builds a fresh screen with
 * open or signedIn, and the helpers read whichever screen was built last. Network state is set on
 * the shadowed ConnectivityManager before the sync row is tapped. Copies arrive asynchronously, so
 * assertUploaded polls the main looper and sleeps until both files reach full length.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingTest {
    /**
     * The activity most recently built by open; box, shown and every findViewById call act on it,
     * so reopening silently redirects them to the new screen.
     */
    private CloudSettingActivity screen;
    /**
     * Folder under the app's files dir where uploaded copies are expected, named from the contact
     * name plus the recording's extension, such as Sam.amr and Sue.3gp.
     */
    private File drive;

    @Before
    public void setUp() throws Exception {
        // Clears fixture state so that stored options, calls and files from another test cannot
        // change the expected defaults.
        reset();
        long now = System.currentTimeMillis();
        // The sixth argument marks a call as saved: Sam and Sue are saved and Ian stays in the
        // inbox; the distinct sizes of 3000 and 5000 bytes let assertUploaded tell when each copy
        // is complete.
        addCall("5551111", "Sam", now - HOUR, 1000, CallType.INCOMING, true, recording("sam.amr", sound(3000)));
        addCall("5552222", "Sue", now - 2 * HOUR, 1000, CallType.OUTGOING, true, recording("sue.3gp", sound(5000)));
        addCall("5553333", "Ian", now - 3 * HOUR, 1000, CallType.INCOMING, false, recording("ian.amr", sound(700)));
        // Not created here; the tests assert drive.exists() is false to prove that nothing was
        // uploaded at all.
        drive = new File(app().getFilesDir(), "drive/Automatic Calls Recorder");
    }

    /** Job 15: the three options are stored under their keys and restored on the next open. */
    @Test
    public void optionsAreStoredAndRestored() {
        open("pref");
        box(R.id.chAutosave).performClick();
        box(R.id.chCellularDataWarning).performClick();
        // Each click is written at once, with no save step. The order is AutoSave, wifi,
        // mobiledata; wifi reads true although it was never clicked, because Wi-Fi only starts
        // checked.
        assertEquals("false true false", stored());
        open("pref");
        // A second open reads the stored values back into the boxes.
        assertEquals("false true false", shown());
        box(R.id.chAutosave).performClick();
        box(R.id.chWiFionly).performClick();
        assertEquals("true false false", stored());
        // Opening with "main" restores the same values, so restoring does not depend on the
        // backpress extra.
        open("main");
        assertEquals("true false false", shown());
    }

    /** Job 15: tapping the cloud row signs in and out; the sync row shows only while signed in. */
    @Test
    public void signsInAndOut() {
        open("pref");
        View sync = screen.findViewById(R.id.rlsync);
        TextView title = screen.findViewById(R.id.TvLoginTitle);
        assertEquals(screen.getString(R.string.Login), title.getText().toString());
        assertEquals(View.GONE, sync.getVisibility());
        // Two rounds check that the toggle can be repeated and returns to the signed-out state
        // each time.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.rlcloud).performClick();
            assertEquals(screen.getString(R.string.Logout), title.getText().toString());
            assertEquals(View.VISIBLE, sync.getVisibility());
            screen.findViewById(R.id.rlcloud).performClick();
            assertEquals(screen.getString(R.string.Login), title.getText().toString());
            assertEquals(View.GONE, sync.getVisibility());
        }
    }

    /** Job 15: sync with Wi-Fi copies every saved recording, and no inbox one, to Drive; Wi-Fi needs no question. */
    @Test
    public void syncOverWifiUploadsSavedCalls() throws Exception {
        // Both Wi-Fi and mobile are connected, so the upload runs with no question asked.
        network(true, true);
        signedIn().findViewById(R.id.rlsync).performClick();
        assertUploaded();
        // Ian's call is in the inbox, so no copy of it may appear.
        assertFalse(new File(drive, "Ian.amr").exists());

        // Emptying the folder makes the second assertUploaded check new copies rather than the
        // first round's files.
        deleteDrive();
        // Wi-Fi only starts checked, so this click turns it off; with the mobile-data warning
        // still on, connected Wi-Fi must still upload without a dialog.
        box(R.id.chWiFionly).performClick();
        screen.findViewById(R.id.rlsync).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertUploaded();
    }

    /** Job 15: Wi-Fi only without Wi-Fi says so and uploads nothing; nor does a phone without a mobile radio. */
    @Test
    public void wifiOnlyWithoutWifiUploadsNothing() {
        // Wi-Fi is down and mobile is up, while Wi-Fi only keeps its default checked state.
        network(false, true);
        signedIn().findViewById(R.id.rlsync).performClick();
        // Runs posted main-thread work so that the toast, if posted, is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.wifinotavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(drive.exists());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the mobile network entirely, so neither network is usable once Wi-Fi only is
        // turned off.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        box(R.id.chWiFionly).performClick();
        screen.findViewById(R.id.rlsync).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No mobile-data question may appear when there is no mobile network to ask about.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(drive.exists());
    }

    /** Job 15: a saved call whose recording is gone is skipped without killing its upload thread; the others arrive. */
    @Test
    public void syncSkipsAMissingRecording() throws Exception {
        // A saved call whose recording path does not exist; it is the newest call, so the upload
        // meets it alongside Sam and Sue.
        addCall("5554444", "Gus", System.currentTimeMillis(), 1000, CallType.INCOMING, true, new File("/nowhere/gus.amr"));
        // Copy-on-write list because the handler may add from an upload thread while the test
        // thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records an uncaught exception from any thread instead of letting the default handler
        // deal with it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            network(true, true);
            signedIn().findViewById(R.id.rlsync).performClick();
            assertUploaded();
        } finally {
            // Restores the previous handler even when assertUploaded fails, so later tests keep
            // normal crash reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Checked only after assertUploaded has waited for Sam and Sue, which gives the upload
        // threads time to reach Gus.
        assertEquals(Collections.emptyList(), crashes);
        assertFalse(new File(drive, "Gus.amr").exists());
    }

    /** Job 15: over mobile data it asks first when the warning is on (No keeps, Yes uploads), else uploads. */
    @Test
    public void mobileDataAsksFirst() throws Exception {
        // Mobile only, which is the one case where the mobile-data warning applies.
        network(false, true);
        signedIn();
        // Turns Wi-Fi only off so mobile data may be used; the warning is still on by default.
        box(R.id.chWiFionly).performClick();
        screen.findViewById(R.id.rlsync).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.mobiledataalert),
                ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        // Answering No must upload nothing, checked after idling so any posted work has run.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drive.exists());
        screen.findViewById(R.id.rlsync).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertUploaded();

        deleteDrive();
        box(R.id.chCellularDataWarning).performClick();
        // Clears the last dialog so that the null check below reflects only this tap and not the
        // earlier questions.
        ShadowDialog.reset();
        screen.findViewById(R.id.rlsync).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertUploaded();
    }

    /** Job 15: back goes to PreferencesActivity when opened from the settings, else to MainActivity. */
    @Test
    public void backReturnsWhereItCameFrom() {
        // Back must start PreferencesActivity and finish the screen.
        open("pref").onBackPressed();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        open("main").onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the activity through setup, which runs the full start-up lifecycle, with account
     * "google" and the given backpress value, and stores it in screen.
     */
    private CloudSettingActivity open(String backpress) {
        Intent intent = new Intent(app(), CloudSettingActivity.class).putExtra("account", "google").putExtra("backpress", backpress);
        screen = Robolectric.buildActivity(CloudSettingActivity.class, intent).setup().get();
        return screen;
    }

    /**
     * One tap on the cloud row signs in, as signsInAndOut shows, which makes the sync row visible.
     */
    private CloudSettingActivity signedIn() {
        open("pref").findViewById(R.id.rlcloud).performClick();
        return screen;
    }

    private CheckBox box(int id) {
        return screen.findViewById(id);
    }

    /**
     * Same order and format as stored, so the screen and the preferences can be compared as equal
     * strings.
     */
    private String shown() {
        return box(R.id.chAutosave).isChecked() + " " + box(R.id.chWiFionly).isChecked() + " "
                + box(R.id.chCellularDataWarning).isChecked();
    }

    /**
     * Every key defaults to true, so a key that was never written reads as true.
     */
    private static String stored() {
        SharedPreferences p = app().getSharedPreferences("AngelRecorderPreferences", 0);
        return p.getBoolean("AutoSave", true) + " " + p.getBoolean("wifi", true) + " " + p.getBoolean("mobiledata", true);
    }

    /**
     * Sets both network types on each call, so state left by an earlier call in the same test
     * cannot leak into this one.
     */
    private static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    /**
     * The detailed state and the state both follow the flag; the network is always reported
     * available, with subtype 0.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void assertUploaded() throws Exception {
        File sam = new File(drive, "Sam.amr"), sue = new File(drive, "Sue.3gp");
        // Up to 500 rounds of 10 ms, about five seconds plus idle time; File.length is 0 for a
        // missing file, so the loop keeps waiting until both copies reach full size.
        for (int i = 0; i < 500 && (sam.length() < 3000 || sue.length() < 5000); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Byte-for-byte comparison, so a truncated copy or wrong content fails even when the
        // length matched.
        assertArrayEquals(sound(3000), Files.readAllBytes(sam.toPath()));
        assertArrayEquals(sound(5000), Files.readAllBytes(sue.toPath()));
    }

    /**
     * Deletes only the files and keeps the folder; callers use it only after an upload has created
     * the folder.
     */
    private void deleteDrive() {
        for (File f : drive.listFiles()) {
            f.delete();
        }
    }
}

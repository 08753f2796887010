/*
 * Robolectric tests for the call detail screens: ItemSelectActivity for the inbox and
 * ItemSelectSavedActivity for saved calls, each opened on the list row given by the "position"
 * extra. Calls are seeded through AppFixture. encryptedCall runs EncryptService directly, so the
 * stored path of a call becomes a .dat file. Every click goes through click(), which idles the
 * main looper and returns the next started activity, or null when none was started. Playback and
 * sharing of encrypted recordings are checked by assertHandsOver, which expects the decrypted copy
 * in the cache file held in temp and reads it back through the content Uri.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.HOUR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemSelectTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own base time for the call
     * dates.
     */
    private final long now = System.currentTimeMillis();
    private File temp;

    @Before
    public void setUp() {
        AppFixture.reset();
        // The cache file the screens are expected to write the decrypted copy to. It is only read,
        // in assertHandsOver.
        temp = new File(AppFixture.app().getCacheDir(), "123456789.mp3");
    }

    /** Job 4/17: inbox details show the call; Play decrypts EncryptService's .dat (stored key) to the original bytes. */
    @Test
    public void inboxShowsCallAndPlaysDecryptedRecording() throws Exception {
        // The inbox holds Ann at now minus one hour and Bob at now minus two hours. Cid is saved
        // and so is absent from it, which leaves Bob at position 1 when the list is newest first.
        encryptedCall("5551", "Ann", now - HOUR, CallType.INCOMING, false, AppFixture.sound(100));
        byte[] sound = AppFixture.sound(3001);
        encryptedCall("5552", "Bob", now - 2 * HOUR, CallType.OUTGOING, false, sound);
        AppFixture.addCall("5553", "Cid", now, 60, CallType.INCOMING, true, null);

        // Position 1 is therefore Bob's outgoing call, matching the number, label and icon checked
        // next.
        Activity screen = open(ItemSelectActivity.class, 1);
        assertShows(screen, "5552", R.string.outgoingcalls, R.drawable.outgoing);
        assertPlays(screen, sound);
    }

    /** Job 5/17: saved details show the call without Save; Play decrypts the .dat made with a freshly generated key. */
    @Test
    public void savedShowsCallAndPlaysDecryptedRecording() throws Exception {
        // The saved list holds Eve at now minus one hour and Dee at now minus two hours. Fay is
        // unsaved, so Dee is at position 1.
        byte[] sound = AppFixture.sound(2053);
        encryptedCall("5561", "Dee", now - 2 * HOUR, CallType.INCOMING, true, sound);
        AppFixture.addCall("5562", "Eve", now - HOUR, 60, CallType.OUTGOING, true, null);
        AppFixture.addCall("5563", "Fay", now, 60, CallType.OUTGOING, false, null);

        Activity screen = open(ItemSelectSavedActivity.class, 1);
        // The saved screen hides the Save row, since the call is already saved.
        assertEquals(View.GONE, screen.findViewById(R.id.rlsave).getVisibility());
        assertShows(screen, "5561", R.string.incomingcall, R.drawable.incoming);
        assertPlays(screen, sound);
    }

    /** Jobs 4/5: Note, Call back, History and Add to contacts start the right screens with the call's data. */
    @Test
    public void actionsStartTheirIntents() throws Exception {
        // One inbox call and one saved call, so position 0 in each list is that call.
        long inboxId = encryptedCall("5571", "Gus", now - HOUR, CallType.INCOMING, false, AppFixture.sound(64));
        long savedId = encryptedCall("5572", "Hal", now, CallType.OUTGOING, true, AppFixture.sound(64));

        Activity inbox = open(ItemSelectActivity.class, 0);
        Intent note = click(inbox, R.id.rlEditCallNotes);
        assertEquals(EditNoteActivity.class.getName(), note.getComponent().getClassName());
        // The call id is passed as a string. The "save" extra is empty from the inbox and "edit"
        // from the saved screen, checked below.
        assertEquals("" + inboxId, note.getStringExtra("id"));
        assertEquals("", note.getStringExtra("save"));
        Intent dial = click(inbox, R.id.rlCall);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Call back dials directly, with a tel: Uri built from the shown number.
        assertEquals(Uri.parse("tel:5571"), dial.getData());
        Intent history = click(inbox, R.id.rlContactHistory);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("5571", history.getStringExtra("number"));
        Intent insert = click(inbox, R.id.rlAddtocontact);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5571", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Activity saved = open(ItemSelectSavedActivity.class, 0);
        note = click(saved, R.id.rlEditCallNotes);
        assertEquals("" + savedId, note.getStringExtra("id"));
        assertEquals("edit", note.getStringExtra("save"));
        history = click(saved, R.id.rlContactHistory);
        assertEquals(HistorySavedActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("5572", history.getStringExtra("number"));
    }

    /** Job 4: Save marks the shown call saved and keeps it on screen; Delete then removes that call and its file only. */
    @Test
    public void saveThenDeleteRemovesTheSameCall() throws Exception {
        File annFile = AppFixture.recording("ann.mp3", AppFixture.sound(10));
        // Ann is the newest inbox call because Cid is saved, so position 0 shows Ann.
        long ann = AppFixture.addCall("5581", "Ann", now - HOUR, 60, CallType.INCOMING, false, annFile);
        AppFixture.addCall("5582", "Bob", now - 2 * HOUR, 60, CallType.INCOMING, false, null);
        File cidFile = AppFixture.recording("cid.mp3", AppFixture.sound(10));
        AppFixture.addCall("5583", "Cid", now, 60, CallType.OUTGOING, true, cidFile);

        Activity screen = open(ItemSelectActivity.class, 0);
        // Save starts no activity, so click returns null. The toast and the database flag confirm
        // the save.
        assertNull(click(screen, R.id.rlsave));
        assertEquals(screen.getString(R.string.CallSaved), ShadowToast.getTextOfLatestToast());
        assertTrue(call(ann).getFavorite());
        assertFalse(screen.isFinishing());
        // The screen still shows Ann after she has moved to the saved list, so the Delete below
        // acts on her.
        assertEquals("5581", ((TextView) screen.findViewById(R.id.tvnumber)).getText().toString());

        click(screen, R.id.rlDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty lookup by id shows the row is gone. With Ann removed, only Bob and Cid remain
        // across both lists.
        assertEquals(0, DBManager.getInstance().getEditNote(ann).size());
        assertFalse(annFile.exists());
        assertEquals(2, DBManager.getInstance().getInboxCalls().size() + DBManager.getInstance().getSavedCalls().size());
        // Cid's recording must survive, so the delete removed only the shown call's file.
        assertTrue(cidFile.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 4: Share offers the decrypted file and counts; the free version stops past 100, the paid one does not; a missing file shows the error. */
    @Test
    public void shareLimitAndMissingFile() throws Exception {
        byte[] sound = AppFixture.sound(1500);
        encryptedCall("5591", "Ivy", now, CallType.INCOMING, false, sound);
        // Jon is the only saved call, and his path points at a file that does not exist, for the
        // play error checked at the end.
        AppFixture.addCall("5592", "Jon", now - HOUR, 60, CallType.INCOMING, true, new File("/nowhere/gone.dat"));
        // Starting the counter at 100 lets the first share through and raises the count to 101.
        // The second share is then refused with the warning.
        AppFixture.app().getSharedPreferences("inapp", 0).edit().putInt("share_count", 100).commit();

        Activity screen = open(ItemSelectActivity.class, 0);
        Intent chooser = click(screen, R.id.rlShare);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertHandsOver(sound, share, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(101, AppFixture.app().getSharedPreferences("inapp", 0).getInt("share_count", 0));
        assertNull(click(screen, R.id.rlShare));
        assertEquals(screen.getString(R.string.ShareWarning), ShadowToast.getTextOfLatestToast());

        // After the store reports the purchase, a share is still offered with the count already
        // past 100.
        AppFixture.paidThroughStore();
        screen = open(ItemSelectActivity.class, 0);
        assertEquals(Intent.ACTION_CHOOSER, click(screen, R.id.rlShare).getAction());

        screen = open(ItemSelectSavedActivity.class, 0);
        // Play on Jon's missing file starts nothing and shows the playing error.
        assertNull(click(screen, R.id.rlplay));
        assertEquals(screen.getString(R.string.mediaPlayingFileError), ShadowToast.getTextOfLatestToast());
    }

    /** Job 4/5: a recording that is not encrypted is shared as it is, as a file Uri, free or paid. */
    @Test
    public void sharesAPlainRecordingAsItIs() throws Exception {
        // Kim's call is two hours old, so the newest inbox row, position 0, is Lea's plain
        // recording. Max is the only saved call.
        encryptedCall("5595", "Kim", now - 2 * HOUR, CallType.INCOMING, false, AppFixture.sound(8));
        byte[] inbox = AppFixture.sound(1500), saved = AppFixture.sound(1600);
        File plain = AppFixture.recording("lea.mp3", inbox);
        AppFixture.addCall("5596", "Lea", now, 60, CallType.INCOMING, false, plain);
        File kept = AppFixture.recording("max.mp3", saved);
        AppFixture.addCall("5597", "Max", now, 60, CallType.INCOMING, true, kept);

        // Runs twice: first in the free version, then after paidThroughStore, so both modes share
        // the plain file unchanged.
        for (int paid = 0; paid < 2; paid++) {
            assertShares(plain, inbox, open(ItemSelectActivity.class, 0));
            assertShares(kept, saved, open(ItemSelectSavedActivity.class, 0));
            AppFixture.paidThroughStore();
        }
    }

    /**
     * A plain recording is handed over as a file Uri of the recording itself, and its bytes must
     * be left as they were written.
     */
    private static void assertShares(File recording, byte[] sound, Activity screen) throws IOException {
        Intent share = click(screen, R.id.rlShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(recording), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(sound, Files.readAllBytes(recording.toPath()));
    }

    /**
     * Writes the plain recording, stores the call, then runs EncryptService synchronously with the
     * file path and the call id as a string. create() followed by startCommand with flags 0 and
     * start id 1 runs the service's work in the test thread. The check that the stored path now
     * ends in .dat shows the service updated the call row.
     */
    private static long encryptedCall(String number, String name, long date, CallType type, boolean saved,
                                      byte[] sound) throws IOException {
        File plain = AppFixture.recording(name + ".mp3", sound);
        long id = AppFixture.addCall(number, name, date, 60, type, saved, plain);
        Intent intent = new Intent(AppFixture.app(), EncryptService.class)
                .putExtra("path", plain.getAbsolutePath()).putExtra("callid", "" + id);
        Robolectric.buildService(EncryptService.class, intent).create().startCommand(0, 1);
        assertTrue(call(id).getFilePath().endsWith(".dat"));
        return id;
    }

    /**
     * Looks a call up by id. get(0) throws when no row exists, so deletion checks use the list
     * size instead.
     */
    private static Call call(long id) {
        ArrayList<Call> calls = DBManager.getInstance().getEditNote(id);
        return calls.get(0);
    }

    /**
     * The position extra selects the row in the inbox or saved list that the screen shows.
     */
    private static Activity open(Class<? extends Activity> screen, int position) {
        Intent intent = new Intent(AppFixture.app(), screen).putExtra("position", position);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idling runs any work the click posted to the main looper before the started intent is read.
     * getNextStartedActivity removes the intent it returns, so each click is checked against its
     * own intent.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The icon is matched by the resource id the ImageView's drawable was created from, not by
     * comparing bitmaps.
     */
    private static void assertShows(Activity screen, String number, int typeText, int icon) {
        assertEquals(number, ((TextView) screen.findViewById(R.id.tvnumber)).getText().toString());
        assertEquals(screen.getString(typeText), ((TextView) screen.findViewById(R.id.TvCalltype)).getText().toString());
        ImageView status = screen.findViewById(R.id.IvPhoneStatus);
        assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    private void assertPlays(Activity screen, byte[] sound) throws IOException {
        Intent chooser = click(screen, R.id.rlplay);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertHandsOver(sound, view, view.getData());
    }

    /** The decrypted copy stays in the app's private cache; the chosen app gets a content Uri with read access. */
    private void assertHandsOver(byte[] sound, Intent intent, Uri uri) throws IOException {
        // The decrypted bytes in the cache file must equal the original recording. No copy of the
        // same name may sit at the external storage root.
        assertArrayEquals(sound, Files.readAllBytes(temp.toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), temp.getName()).exists());
        assertEquals("content", uri.getScheme());
        // Without the read grant flag, the app chosen for the content Uri could not open it.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the Uri resolves to the same decrypted
        // bytes.
        try (InputStream in = AppFixture.app().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(sound, in.readAllBytes());
        }
    }
}

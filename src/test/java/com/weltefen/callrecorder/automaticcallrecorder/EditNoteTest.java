/*
 * Robolectric tests of EditNoteActivity, opened with a call id and a "save" extra. It loads that
 * call's note into two fields; pressing back saves according to PreferenceSaveRecording and the
 * extra, then starts MainActivity. Setup gives the inbox call an old note and leaves a saved
 * second call without one, so tests can check that only the opened row changes.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditNoteTest {
    /**
     * The call opened in every test; it starts unsaved with a note.
     */
    private long inbox;
    /**
     * Never opened; it stays saved and noteless to prove edits touch one row only.
     */
    private long other;

    @Before
    public void setUp() {
        AppFixture.reset();
        long now = System.currentTimeMillis();
        inbox = AppFixture.addCall("5601", "Ann", now, 60, CallType.INCOMING, false, null);
        other = AppFixture.addCall("5602", "Bob", now - AppFixture.HOUR, 60, CallType.OUTGOING, true, null);
        ContentValues note = new ContentValues();
        note.put("NoteTitle", "Old title");
        note.put("NoteBody", "Old body");
        DBManager.getInstance().updateNote(inbox, note);
    }

    /** Job 6: the note screen loads the call's note; with "ask" and Yes, back saves it, marks the call saved and opens the main screen. */
    @Test
    public void askYesSavesNoteAndCall() {
        // "0" is the setting that asks before saving.
        AppFixture.setting("PreferenceSaveRecording", "0");
        EditNoteActivity screen = open(inbox, "");
        assertEquals("Old title", text(screen, R.id.Ettitle).getText().toString());
        assertEquals("Old body", text(screen, R.id.EtNoteBody).getText().toString());

        leave(screen, "New title", "New body");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNote(inbox, "New title", "New body", true);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Call untouched = DBManager.getInstance().getEditNote(other).get(0);
        assertNull(untouched.getNoteTitle());
        assertTrue(untouched.getFavorite());
    }

    /** Job 6: "ask" with No, "1" and "2" save as set; opened from a saved call ("edit") only the note is saved, without asking. */
    @Test
    public void otherSettingsSaveAsSet() {
        // Columns are setting, save extra and outcome. With "no" the ask is answered No, which
        // keeps the note but leaves the call unsaved; "both" saves note and call; "note" saves
        // only the note. For instance "0" with "edit" asks nothing and saves the note only.
        String[][] cases = {{"0", "", "no"}, {"1", "", "both"}, {"2", "", "note"}, {"0", "edit", "note"}};
        for (String[] c : cases) {
            // Unsaves the call so each case starts from the same state; the note text is unique
            // per case, such as "T0edit".
            resetCall(inbox);
            AppFixture.setting("PreferenceSaveRecording", c[0]);
            EditNoteActivity screen = open(inbox, c[1]);
            leave(screen, "T" + c[0] + c[1], "B" + c[0] + c[1]);
            if (c[2].equals("no")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The note is saved in every case; only "both" marks the call saved.
            assertNote(inbox, "T" + c[0] + c[1], "B" + c[0] + c[1], c[2].equals("both"));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The message names the failing case.
            assertEquals(String.join(",", c), MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    private static EditNoteActivity open(long id, String save) {
        Intent intent = new Intent(AppFixture.app(), EditNoteActivity.class)
                .putExtra("id", "" + id).putExtra("save", save);
        return Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
    }

    private static void leave(EditNoteActivity screen, String title, String body) {
        text(screen, R.id.Ettitle).setText(title);
        text(screen, R.id.EtNoteBody).setText(body);
        screen.onBackPressed();
        // Idling lets the dialog appear or the save and navigation finish before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText text(EditNoteActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static void resetCall(long id) {
        ContentValues values = new ContentValues();
        values.put("Favorite", false);
        DBManager.getInstance().updateCall(id, values);
    }

    /**
     * Reads the row again so the check sees what was written to the database, not the screen's
     * fields.
     */
    private static void assertNote(long id, String title, String body, boolean saved) {
        Call call = DBManager.getInstance().getEditNote(id).get(0);
        assertEquals(title, call.getNoteTitle());
        assertEquals(body, call.getNoteBody());
        assertEquals(saved, call.getFavorite());
    }
}

/*
 * Robolectric tests of DBManager queries over four seeded calls: Ann twice, once in the inbox with
 * a recording file and once saved, Bob in the inbox with a note, and Cid saved and newest. Lists
 * are compared through ids, which joins call ids in returned order, so each assertion checks both
 * membership and order. Each test changes the rows through DBManager and reads them back through
 * its list and note queries.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.ContentValues;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallRecorder;
import com.telsalor.dbmodels.CallType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;
    /**
     * Row ids returned by addCall, used to check order and to target updates and deletes.
     */
    private long ann1, ann2, bob, cid;
    private File ann1File;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        long now = System.currentTimeMillis();
        // Only ann1 has a real file, so deletion can be checked by the file disappearing.
        ann1File = AppFixture.recording("ann1.mp3", AppFixture.sound(10));
        // Start times, newest first: cid now, ann2 one hour ago, bob two, ann1 three; the inbox is
        // therefore bob then ann1, and saved is cid then ann2.
        ann1 = AppFixture.addCall("111", "Ann", now - 3 * AppFixture.HOUR, 1000, CallType.INCOMING, false, ann1File);
        ann2 = AppFixture.addCall("111", "Ann", now - AppFixture.HOUR, 2000, CallType.OUTGOING, true, null);
        bob = AppFixture.addCall("222", "Bob", now - 2 * AppFixture.HOUR, 3000, CallType.OUTGOING, false, null);
        cid = AppFixture.addCall("333", "Cid", now, 4000, CallType.INCOMING, true, null);
        db = DBManager.getInstance();
        ContentValues note = new ContentValues();
        note.put("NoteTitle", "Title");
        note.put("NoteBody", "Body");
        db.updateNote(bob, note);
    }

    /**
     * Space-separated ids, trimmed, so an empty list gives "".
     */
    private static String ids(ArrayList<Call> calls) {
        StringBuilder ids = new StringBuilder();
        for (Call call : calls) {
            ids.append(call.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** Inbox and saved split on Favorite, newest first; the newest call of all leads the drawer. */
    @Test
    public void listsSplitInboxAndSavedNewestFirst() {
        assertEquals(bob + " " + ann1, ids(db.getInboxCalls()));
        assertEquals(cid + " " + ann2, ids(db.getSavedCalls()));
        // getCall returns the newest call across both lists, which is cid.
        assertEquals(cid, db.getCall().getId());
        Call call = db.getInboxCalls().get(1);
        assertEquals("111", call.getIncomingNumber());
        assertEquals(CallType.INCOMING, call.getType());
        assertEquals(1000, call.getDuration());
        assertEquals(ann1File.getAbsolutePath(), call.getFilePath());
        assertFalse(call.getFavorite());
        // A call with no user photo set reads null here.
        assertNull(call.getIsUserPhoto());
    }

    /** Search matches part of the name or the number within its list; history is one number's calls. */
    @Test
    public void searchAndHistory() {
        // "nn" matches Ann's name only in the inbox list, so ann2 is excluded.
        assertEquals(String.valueOf(ann1), ids(db.getInboxCallsSearch("nn")));
        assertEquals(String.valueOf(bob), ids(db.getInboxCallsSearch("22")));
        assertEquals(ann2 + "", ids(db.getSavedCallsSearch("An")));
        // Bob is in the inbox, so a search of saved calls finds nothing.
        assertEquals("", ids(db.getSavedCallsSearch("Bob")));
        assertEquals(ann1 + "", ids(db.getCallsHistory("111")));
        assertEquals(ann2 + "", ids(db.getCallsHistorySaved("111")));
        // "11" finds nothing in history, so history needs the whole number, while search accepts a
        // part.
        assertEquals("", ids(db.getCallsHistory("11")));
    }

    /** Notes and updates change that row only; a file-path update finds the row by its old path. */
    @Test
    public void notesAndUpdates() {
        Call noted = db.getEditNote(bob).get(0);
        assertEquals("Title", noted.getNoteTitle());
        assertEquals("Body", noted.getNoteBody());
        assertNull(db.getEditNote(ann1).get(0).getNoteTitle());
        // An unknown id yields an empty list rather than null.
        assertTrue(db.getEditNote(12345).isEmpty());

        ContentValues saved = new ContentValues();
        saved.put("Favorite", true);
        db.updateCall(bob, saved);
        // Bob moves into saved and sorts after ann2 because his call is two hours old against
        // ann2's one.
        assertEquals(cid + " " + ann2 + " " + bob, ids(db.getSavedCalls()));

        ContentValues path = new ContentValues();
        path.put("FilePath", "/x/ann1.dat");
        // The row is found by its current path, not by id.
        db.updateFilepath(ann1File.getAbsolutePath(), path);
        assertEquals("/x/ann1.dat", db.getEditNote(ann1).get(0).getFilePath());
        // Bob's row had no path and keeps none, so only the matching row changed.
        assertNull(db.getEditNote(bob).get(0).getFilePath());
    }

    /** Deleting a call removes its row and its recording, by id or with the path given. */
    @Test
    public void deleteRemovesRowAndRecording() throws Exception {
        db.deleteCall(ann1);
        assertFalse(ann1File.exists());
        assertEquals(bob + "", ids(db.getInboxCalls()));
        File other = AppFixture.recording("other.mp3", AppFixture.sound(5));
        // The path is given explicitly here and that file is deleted, even though cid's row had no
        // file of its own.
        db.deleteCall(cid, other.getAbsolutePath());
        assertFalse(other.exists());
        assertEquals(ann2 + "", ids(db.getSavedCalls()));
        // A row with a null path is deleted without error.
        db.deleteCall(bob);
        assertEquals("", ids(db.getInboxCalls()));
    }

    /** The two contact lists are separate; each finds its numbers and deletes its own entry. */
    @Test
    public void contactLists() {
        CallRecorder entry = new CallRecorder();
        entry.setName("Ann");
        entry.setNumber("111");
        entry.setContactid("7");
        // The same entry goes into both lists, to show that they are stored separately.
        db.addIgnoreContactsCall(entry);
        assertTrue(db.getContactignoreSearch("111"));
        // The record list stays empty until the entry is added there too.
        assertFalse(db.getContactRecordSearch("111"));
        db.addRecordContactsCall(entry);
        ArrayList<CallRecorder> ignore = db.getIgnoreContacts();
        assertEquals(1, ignore.size());
        assertEquals("Ann", ignore.get(0).getName());
        assertEquals("7", ignore.get(0).getContactid());
        // Deleting from the ignore list leaves the record list's entry in place.
        db.deleteIgnoreCallRecordAllCall(ignore.get(0).getId());
        assertTrue(db.getIgnoreContacts().isEmpty());
        assertEquals(1, db.getRecordContacts().size());
        db.deleteRecordallIgnoreContacts(db.getRecordContacts().get(0).getId());
        assertFalse(db.getContactRecordSearch("111"));
    }
}

/*
 * Wraps one SQLite database with three tables and answers every query through a few private
 * helpers. Call lists come from getCalls with a WHERE clause, and the two contact lists share
 * getContacts, addContact and hasNumber, with the table name passed in. The single instance lives
 * in a static field that initializeDB fills and getInstance hands out. Each Call read back also
 * triggers a lookup in the phone's contacts for its photo, so reading calls touches both the app's
 * database and the contacts provider.
 */
package com.telsalor.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallRecorder;
import com.telsalor.dbmodels.CallType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static holder for the app's database: the recorded calls and the contacts-to-ignore and
 * contacts-to-record lists. initializeDB must be called before getInstance. Every list of calls
 * is newest first.
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AutomaticCallsRecorder.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CALLS = "Calls";
    private static final String TABLE_IGNORE_CONTACTS = "IgnoreContacts";
    private static final String TABLE_RECORD_CONTACTS = "RecordContacts";
    /**
     * Ties on Date fall back to the higher _id, so of two calls with the same Date, the one
     * inserted later comes first.
     */
    private static final String NEWEST_FIRST = "Date DESC, _id DESC";

    /**
     * Shared by every caller and set only by initializeDB.
     */
    private static DBManager dbManager = null;
    /**
     * The application context, kept to build the helper and to query contacts for photos.
     */
    private final Context appContext;

    private DBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    public static DBManager getInstance() {

        if (dbManager == null) {
            throw new IllegalStateException(
                    String.format("%s is not initialized, call initializeDB(..) method first.", DBManager.class.getSimpleName()));
        }

        return dbManager;
    }

    /**
     * Initializes DBManager once for the application
     *
     * @param context Any context of the app
     */
    public static void initializeDB(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A repeat call with the same application keeps the helper; a different application object
        // gets a new helper bound to it.
        if (dbManager == null || dbManager.appContext != applicationContext) {
            dbManager = new DBManager(applicationContext);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Favorite is 0 or 1 and defaults to 0, so a call inserted without it lands in the inbox.
        // Type holds the CallType int value.
        db.execSQL("CREATE TABLE " + TABLE_CALLS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, IncomingNumber TEXT,"
                + " Name TEXT, Date INTEGER, Duration INTEGER, Type INTEGER, FilePath TEXT,"
                + " Favorite INTEGER NOT NULL DEFAULT 0, NoteTitle TEXT, NoteBody TEXT)");
        // The ignore and record tables share one shape, so the contact helpers can take the table
        // name as a parameter.
        db.execSQL("CREATE TABLE " + TABLE_IGNORE_CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Number TEXT, ContactId TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RECORD_CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Number TEXT, ContactId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Call> getInboxCalls() {
        // Inbox and saved split the calls on Favorite alone.
        return getCalls("Favorite = 0", null);
    }

    public ArrayList<Call> getSavedCalls() {
        return getCalls("Favorite = 1", null);
    }

    /**
     * Inbox calls whose name or number contains the query.
     */
    public ArrayList<Call> getInboxCallsSearch(String query) {
        // The query is wrapped in % for a contains match and bound twice, once for each
        // placeholder; for the query 555, both arguments are %555%.
        return getCalls("Favorite = 0 AND (Name LIKE ? OR IncomingNumber LIKE ?)", new String[]{"%" + query + "%", "%" + query + "%"});
    }

    public ArrayList<Call> getSavedCallsSearch(String query) {
        return getCalls("Favorite = 1 AND (Name LIKE ? OR IncomingNumber LIKE ?)", new String[]{"%" + query + "%", "%" + query + "%"});
    }

    public ArrayList<Call> getCallsHistory(String number) {
        // Exact number match, unlike the searches.
        return getCalls("Favorite = 0 AND IncomingNumber = ?", new String[]{number});
    }

    public ArrayList<Call> getCallsHistorySaved(String number) {
        return getCalls("Favorite = 1 AND IncomingNumber = ?", new String[]{number});
    }

    /**
     * @return the newest call of all, or null when there is none
     */
    public Call getCall() {
        // Reads every call, with a contact lookup for each, only to return the first one.
        ArrayList<Call> calls = getCalls(null, null);
        return calls.isEmpty() ? null : calls.get(0);
    }

    /**
     * @return a list holding the call with this id, empty when there is none
     */
    public ArrayList<Call> getEditNote(long id) {
        // _id is the primary key, so the list holds at most one call.
        return getCalls("_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateCall(long id, ContentValues values) {
        // The keys of values must be column names of the calls table; an id with no row changes
        // nothing.
        getWritableDatabase().update(TABLE_CALLS, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateNote(long id, ContentValues values) {
        updateCall(id, values);
    }

    public void updateFilepath(String filePath, ContentValues values) {
        // Changes every row whose FilePath equals filePath.
        getWritableDatabase().update(TABLE_CALLS, values, "FilePath = ?", new String[]{filePath});
    }

    /**
     * Deletes the call and its recording file.
     */
    public void deleteCall(long id) {
        // The path has to be read before the row goes; with no such row, the path is null and no
        // file is touched.
        ArrayList<Call> calls = getEditNote(id);
        deleteCall(id, calls.isEmpty() ? null : calls.get(0).getFilePath());
    }

    public void deleteCall(long id, String filePath) {
        // The row is removed first, then the file if a path was given.
        getWritableDatabase().delete(TABLE_CALLS, "_id = ?", new String[]{String.valueOf(id)});
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    public ArrayList<CallRecorder> getIgnoreContacts() {
        return getContacts(TABLE_IGNORE_CONTACTS);
    }

    public ArrayList<CallRecorder> getRecordContacts() {
        return getContacts(TABLE_RECORD_CONTACTS);
    }

    public void addIgnoreContactsCall(CallRecorder contact) {
        addContact(TABLE_IGNORE_CONTACTS, contact);
    }

    public void addRecordContactsCall(CallRecorder contact) {
        addContact(TABLE_RECORD_CONTACTS, contact);
    }

    /**
     * @return true when the number is already on the contacts-to-ignore list
     */
    public boolean getContactignoreSearch(String number) {
        // Exact match on Number; a stored number written differently does not match.
        return hasNumber(TABLE_IGNORE_CONTACTS, number);
    }

    public boolean getContactRecordSearch(String number) {
        return hasNumber(TABLE_RECORD_CONTACTS, number);
    }

    /**
     * Deletes from the contacts-to-ignore table by _id.
     */
    public void deleteIgnoreCallRecordAllCall(long id) {
        getWritableDatabase().delete(TABLE_IGNORE_CONTACTS, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes from the contacts-to-record table by _id.
     */
    public void deleteRecordallIgnoreContacts(long id) {
        getWritableDatabase().delete(TABLE_RECORD_CONTACTS, "_id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<Call> getCalls(String selection, String[] selectionArgs) {
        ArrayList<Call> calls = new ArrayList<>();
        // Null columns reads every column, and every caller gets the NEWEST_FIRST sort.
        Cursor cursor = getReadableDatabase().query(TABLE_CALLS, null, selection, selectionArgs, null, null, NEWEST_FIRST);
        try {
            while (cursor.moveToNext()) {
                Call call = new Call();
                call.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                call.setIncomingNumber(cursor.getString(cursor.getColumnIndex("IncomingNumber")));
                call.setName(cursor.getString(cursor.getColumnIndex("Name")));
                call.setDate(cursor.getLong(cursor.getColumnIndex("Date")));
                call.setDuration(cursor.getLong(cursor.getColumnIndex("Duration")));
                int type = cursor.getInt(cursor.getColumnIndex("Type"));
                // Any stored value other than INCOMING's becomes OUTGOING, including the 0 that
                // getInt gives for a null Type.
                call.setType(type == CallType.INCOMING.getType() ? CallType.INCOMING : CallType.OUTGOING);
                call.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
                // Any non-zero value counts as saved.
                call.setFavorite(cursor.getInt(cursor.getColumnIndex("Favorite")) != 0);
                call.setNoteTitle(cursor.getString(cursor.getColumnIndex("NoteTitle")));
                call.setNoteBody(cursor.getString(cursor.getColumnIndex("NoteBody")));
                // One photo lookup per row, so each row costs one or two contacts queries.
                call.setIsUserPhoto(getContactPhoto(call.getIncomingNumber()));
                calls.add(call);
            }
        } finally {
            // Closed in finally, so a failure while mapping a row does not leave the cursor open.
            cursor.close();
        }
        return calls;
    }

    /**
     * Looks the number up in the phone's contacts and returns that contact's photo, or null.
     */
    private InputStream getContactPhoto(String phoneNumber) {
        // With no number to look up, the provider queries are skipped.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return null;
        }
        try {
            // PhoneLookup matches the number against the phone's contacts; encoding keeps
            // characters such as # or spaces from breaking the URI path.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor == null) {
                return null;
            }
            long contactId;
            try {
                // Only the first matching contact is used.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                contactId = cursor.getLong(0);
            } finally {
                cursor.close();
            }
            // The photo directory under that contact's URI, queried for its PHOTO blob.
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            cursor = appContext.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                    // The stream reads from the blob's byte array, so it stays readable after the
                    // cursor closes.
                    return new ByteArrayInputStream(cursor.getBlob(0));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException when the app may not read contacts, is
            // logged and ends in null, so a missing photo never stops the call list from loading.
            e.printStackTrace();
        }
        return null;
    }

    private ArrayList<CallRecorder> getContacts(String table) {
        ArrayList<CallRecorder> contacts = new ArrayList<>();
        // Sorted by _id, which is the order the entries were added.
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                CallRecorder contact = new CallRecorder();
                contact.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                contact.setName(cursor.getString(cursor.getColumnIndex("Name")));
                contact.setNumber(cursor.getString(cursor.getColumnIndex("Number")));
                contact.setContactid(cursor.getString(cursor.getColumnIndex("ContactId")));
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    private void addContact(String table, CallRecorder contact) {
        ContentValues values = new ContentValues();
        values.put("Name", contact.getName());
        values.put("Number", contact.getNumber());
        values.put("ContactId", contact.getContactid());
        // There is no check for an existing number, so adding the same number twice stores two
        // rows.
        getWritableDatabase().insert(table, null, values);
    }

    private boolean hasNumber(String table, String number) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"_id"}, "Number = ?", new String[]{number}, null, null, null);
        try {
            // Only the count is needed; no row is read.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}

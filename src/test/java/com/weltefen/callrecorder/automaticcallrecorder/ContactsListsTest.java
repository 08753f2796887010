/*
 * Robolectric tests of the ignore and record contact screens, which both run the same script in
 * pickListViewDelete. The script picks three numbers through the add menu, checks the stored list
 * and its rows, opens one contact and deletes another. A stub provider registered under the
 * contacts authority answers both the picker's data row and the name lookup. pick sets the stub's
 * static fields before it hands each result to the screen.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.CallRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static com.weltefen.callrecorder.automaticcallrecorder.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsListsTest {

    /** The phone's contacts: the picked phone row and the PhoneLookup answer (no row when name is null). */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so pick can set them on the class while Robolectric owns the provider instance;
         * they hold the values for the next query.
         */
        static String number, name;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection, while row values are given as number,
            // contact id "42" and mobile type, so the screen must ask for the columns in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The picker result is a Data content URI (see pick), and its path starts with /data/.
            if (uri.getPath().startsWith("/data/")) {
                cursor.addRow(new Object[]{number, "42", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            } else if (uri.getPath().startsWith("/phone_lookup/") && name != null) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        /**
         * No other provider operation is used by these screens.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        reset();
        // DBManager must be initialized before getInstance is used by the suppliers below.
        DBManager.initializeDB(app());
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Job 10: the ignore list adds picked numbers once, lists, shows and deletes them. */
    @Test
    public void contactsToIgnore() {
        // The other list is passed so the test can check that picks on this screen never land in
        // the opposite list.
        pickListViewDelete(ContactsToIgnoreActivity.class, () -> DBManager.getInstance().getIgnoreContacts(),
                () -> DBManager.getInstance().getRecordContacts());
    }

    /** Job 11: the record list adds picked numbers once, lists, shows and deletes them. */
    @Test
    public void contactsToRecord() {
        pickListViewDelete(ContactsToRecordActivity.class, () -> DBManager.getInstance().getRecordContacts(),
                () -> DBManager.getInstance().getIgnoreContacts());
    }

    /**
     * The screen stays alive across all picks, so the list checks see every pick made on the same
     * instance.
     */
    private void pickListViewDelete(Class<? extends Activity> screenClass, Supplier<List<CallRecorder>> own,
                                    Supplier<List<CallRecorder>> other) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass,
                new Intent(app(), screenClass)).setup();
        Activity screen = controller.get();
        // The first two picks are one number in two formats; both reduce to 5551234567, so the
        // second must not add a duplicate.
        pick(controller, "(555) 123-4567", "Alice");
        pick(controller, "555-123-4567", "Alice");
        pick(controller, "(555) 000-1111", null);
        // Each entry reads name, digits-only number and the contact id from the stub, such as
        // "Alice 5551234567 42".
        assertEquals("[Alice 5551234567 42, (555) 000-1111 5550001111 42]", describe(own.get()));
        assertEquals(0, other.get().size());
        assertEquals("Alice", rowText(screen, 0));
        assertEquals("(555) 000-1111", rowText(screen, 1));

        // A tap on row 0 opens a popup, and its show item starts a view intent for contact 42.
        popupOnRow(screen, 0).onMenuItemClick(item(R.id.show_Contact));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"), view.getData());

        // Delete asks first; Yes removes the entry, and idling lets the list refresh before the
        // count is checked.
        popupOnRow(screen, 1).onMenuItemClick(item(R.id.Delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Alice 5551234567 42]", describe(own.get()));
        // The adapter must shrink to one row, not only the database list.
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("Alice", rowText(screen, 0));
    }

    private static void pick(ActivityController<? extends Activity> controller, String number, String name) {
        Contacts.number = number;
        Contacts.name = name;
        Activity screen = controller.get();
        // Tapping the add menu must launch the phone picker with request code 1.
        shadowOf(screen).clickMenuItem(R.id.action_add_contact);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, picker.intent.getType());
        assertEquals(1, picker.requestCode);
        // Pause and stop before the result, restart and resume after, match the lifecycle an
        // activity goes through around a picker.
        controller.pause().stop();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        controller.restart().resume();
        // Runs posted work so the saved contact and refreshed list are in place before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.LvContacts);
        // A list that has not been measured and laid out has no child views, so getChildAt would
        // return null; 480×800 holds every row here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(Activity screen, int position) {
        // Child index equals adapter position only because the list is never scrolled.
        return ((TextView) list(screen).getChildAt(position).findViewById(R.id.tvSingleContcatname)).getText().toString();
    }

    private static PopupMenu.OnMenuItemClickListener popupOnRow(Activity screen, int position) {
        ListView list = list(screen);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // item then reads from the same latest popup, so it must be called after popupOnRow.
        return shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
    }

    private static android.view.MenuItem item(int id) {
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(id);
    }

    private static String describe(List<CallRecorder> contacts) {
        List<String> out = new ArrayList<>();
        for (CallRecorder c : contacts) {
            // Joins name, number and contact id with spaces, and the list's toString adds brackets
            // and commas.
            out.add(c.getName() + " " + c.getNumber() + " " + c.getContactid());
        }
        return out.toString();
    }
}

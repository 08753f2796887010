/*
 * Lets the user keep a list of contacts whose numbers go into the ignore table of DBManager.
 * onCreate applies the saved theme, shows or hides the banner ad, and sets up the database and
 * list. onResume reloads the ignore rows into the ListView each time the screen comes forward. The
 * toolbar's add item starts the system phone picker with request code 1, and onActivityResult
 * turns the picked phone row into a CallRecorder with a normalized number, storing it unless the
 * search already reports that number. Tapping a row opens a popup that either deletes the row
 * after confirmation or opens the contact card, both indexed by the tapped position in calls.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsalor.Adapter.ContactsIgnoreadpter;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.CallRecorder;

import java.util.ArrayList;

public class ContactsToIgnoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * List of ignored contacts; this activity is its item click listener.
     */
    private ListView LvContacts;
    /**
     * Adapter over calls; rebuilt in onResume whenever the ignore table has rows, and told to
     * redraw after a delete.
     */
    private ContactsIgnoreadpter ContactsIgnoreadpter;
    /**
     * Null until onCreate fills it; every later method uses it without a null check, so onCreate
     * must run first.
     */
    private DBManager dbManager = null;
    /**
     * Rows from getIgnoreContacts in list order; a row's position in the ListView is used as its
     * index here for both delete and view.
     */
    private ArrayList<CallRecorder> calls = null;
    private AdRequest banner_adRequest;
    private AdView admob_banner_view_bottom;
    /**
     * Preferences file "inapp"; only its AppPurchase string is read, to decide whether to show the
     * ad.
     */
    SharedPreferences shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up. Values 0 to 4 pick AppTheme through AppTheme5; any other value keeps the
        // theme declared for the activity.
        ConfigurationManager.Init(this);
        if (ConfigurationManager.getInstance().getTheme() == 0) {
            setTheme(R.style.AppTheme);
            Log.e("defult","sefult"+ConfigurationManager.getInstance().getTheme());
        } else if (ConfigurationManager.getInstance().getTheme() == 1) {
            Log.e("defult","sefult"+ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme2);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            Log.e("defult","sefult"+ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme3);
        } else if (ConfigurationManager.getInstance().getTheme() == 3) {
            Log.e("defult","sefult"+ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme4);
        }
        else if (ConfigurationManager.getInstance().getTheme() == 4) {
            Log.e("defult","sefult"+ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme5);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignorecontact);
        shared=getSharedPreferences("inapp", 0);
        // matches compares the whole string, so it succeeds only for exactly "no"; a missing key
        // defaults to "no", so ads show until AppPurchase holds some other value.
        if(shared.getString("AppPurchase","no").matches("no")) {
            try {
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder().build();
                admob_banner_view_bottom.loadAd(banner_adRequest);

            } catch (Exception e) {
                // Ad setup failures are only logged, so the screen still opens without a banner.
                Log.e("Ad mob exception ::", e.getMessage()
                );

            }
        }
        else{
            // Any other AppPurchase value hides the banner view entirely so it takes no space.
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }
        toolbar();
        // dbManager starts null on each new instance, so this runs once per onCreate; initializeDB
        // gets the application context before getInstance is asked for the manager.
        if (dbManager == null) {
            DBManager.initializeDB(getApplicationContext());
            dbManager = DBManager.getInstance();
        }
        init();
    }

    /**
     * Must run after setContentView, since it looks up the ListView in the inflated layout.
     */
    private void init() {
        LvContacts = (ListView) findViewById(R.id.LvContacts);
        LvContacts.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after a picked contact is stored
        // in onActivityResult, so the new row shows without extra refresh code. With no rows, no
        // new adapter is set.
        calls = dbManager.getIgnoreContacts();
        if (calls.size() > 0) {
            ContactsIgnoreadpter = new ContactsIgnoreadpter(getApplicationContext(), calls);
            LvContacts.setAdapter(ContactsIgnoreadpter);
        }
    }

    private void toolbar() {

        getSupportActionBar().setTitle(getString(R.string.Contacs_to_ignore));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back and returns true; every other item in the contacts menu opens
        // the picker.
        boolean isValidate = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // ACTION_GET_CONTENT with the Phone item type asks the contacts app for one phone
                // number row; the answer arrives in onActivityResult under request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                startActivityForResult(intent, 1);
                // For the add item, the base handler's result is what gets returned.
                isValidate = super.onOptionsItemSelected(item);

        }
        return isValidate;
    }

    /**
     * Queries PhoneLookup with the encoded number and returns the display name of the first match,
     * or null when nothing matches or the query gives no cursor. The cursor is closed in finally
     * even if reading fails.
     */
    private String getContactName(String number) {
        String name = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        return name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Popup anchored on the tapped row; position is final so the listeners below, which run
        // later, can still index calls with it.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listinglcontact, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Stays false for any item not handled below, telling the popup the click was not
                // consumed.
                boolean isValidate = false;
                switch (item.getItemId()) {
                    case R.id.Delete:
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContactsToIgnoreActivity.this);
                        // setCancelable(false) means the dialog closes only through its two
                        // buttons.
                        alertDialogBuilder
                                .setMessage(getString(R.string.onalrtcallremove))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deletes the database row by its stored id first, then
                                        // drops the same entry from calls and asks the adapter to
                                        // redraw, so list and table stay in step.
                                        dbManager.deleteIgnoreCallRecordAllCall(calls.get(position).getId());
                                        calls.remove(position);
                                        ContactsIgnoreadpter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        isValidate = true;
                        break;
                    case R.id.show_Contact:
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(calls.get(position).getContactid()));
                        i.setData(uri);
                        startActivity(i);
                        isValidate = true;
                        break;
                    case R.id.Cancel:
                        popup.dismiss();
                        isValidate = true;
                        break;


                }
                return isValidate;
            }

        });

        popup.show();
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A cancelled pick gives a result code other than RESULT_OK and is ignored silently.
        if (resultCode == RESULT_OK) {
            if (data != null && reqCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor c = null;
                    try {
                        // Projection order fixes the column indexes read below: 0 is the number, 1
                        // the contact id; TYPE is fetched but not read.
                        c = getContentResolver().query(uri, new String[]{
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                        ContactsContract.CommonDataKinds.Phone.TYPE},
                                null, null, null);

                        if (c != null && c.moveToFirst()) {
                            String phoneNumber = c.getString(0);
                            String contactid = c.getString(1);
                            // The name is looked up with the raw number as the picker returned it,
                            // before any stripping.
                            String ContactName = getContactName(phoneNumber);
                            CallRecorder call = new CallRecorder();
                            Log.e("nymber", "number" + phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", "") + " no" + phoneNumber);
                            // Brackets, hyphens and spaces are stripped before the search and
                            // before storing, e.g. "(555) 123-4567" becomes "5551234567"; other
                            // characters such as "+" stay. The row is added only when the search
                            // returns false for that stripped number.
                            if (!dbManager.getContactignoreSearch(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""))) {
                                if (ContactName != null) {
                                    call.setName(ContactName);
                                    call.setNumber(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""));
                                    call.setContactid(contactid);
                                    Log.e("name no id idnore", "name" + ContactName + "no " + phoneNumber + "id " + contactid);
                                } else {
                                    // Without a matching contact name, the raw unstripped number
                                    // becomes the display name while the stored number is still
                                    // the stripped one.
                                    call.setName(phoneNumber);
                                    call.setNumber(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""));
                                    call.setContactid(contactid);
                                    Log.e("name no id idnore", "name" + phoneNumber + "no " + phoneNumber + "id " + contactid);
                                }
                                dbManager.addIgnoreContactsCall(call);
                            }
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            } else {
                // Reached when the pick succeeded but data is null or the request code is not 1.
                Log.w("TestActivity", "WARNING: Corrupted request response");
            }
        }


    }


}

/*
 * Keeps the list of contacts stored through DBManager's record-contact methods, reusing the ignore
 * screen's layout and adapter class. onCreate applies the saved theme, decides on the banner ad
 * and prepares the database; onResume reads getRecordContacts into the ListView whenever the
 * screen returns. The add item in the toolbar launches the phone picker with request code 1, and
 * onActivityResult stores the picked number, stripped of brackets, hyphens and spaces, unless
 * getContactRecordSearch reports it. A tap on a row offers deleting it after confirmation or
 * opening the contact card, both by the tapped position in calls.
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

public class ContactsToRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView LvContacts;
    /**
     * Same adapter class as the ignore screen, fed with the record rows; rebuilt in onResume only
     * when rows exist.
     */
    private ContactsIgnoreadpter ContactsRecordadpter;
    /**
     * Set in onCreate and used unchecked by onResume, the result handler and the delete dialog.
     */
    private DBManager dbManager = null;
    /**
     * Rows from getRecordContacts; a ListView position doubles as an index into this list.
     */
    private ArrayList<CallRecorder> calls = null;
    private AdRequest banner_adRequest;
    private AdView admob_banner_view_bottom;
    SharedPreferences shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so it applies to the layout inflated next; 0
        // to 4 map to AppTheme through AppTheme5, and other values leave the activity's declared
        // theme in place.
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
        // Shares the ignore screen's layout, so the same ListView and ad view ids are found.
        setContentView(R.layout.activity_ignorecontact);
        shared=getSharedPreferences("inapp", 0);
        // Ads load when AppPurchase is missing (default "no") or equals exactly "no", since
        // matches tests the whole string; other values hide the banner. Load errors are only
        // logged and the screen carries on.
        if(shared.getString("AppPurchase","no").matches("no")) {
        try {
            admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
            banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view_bottom.loadAd(banner_adRequest);

        } catch (Exception e) {
            Log.e("Ad mob exception ::", e.getMessage()
            );

        }
    }
        else{
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }
        toolbar();
        // Always true on a fresh instance; the database is initialized with the application
        // context and then its shared instance is fetched.
        if (dbManager == null) {
            DBManager.initializeDB(getApplicationContext());
            dbManager = DBManager.getInstance();
        }
        init();
    }

    private void init() {
        LvContacts = (ListView) findViewById(R.id.LvContacts);
        LvContacts.setOnItemClickListener(this);
    }


    private void toolbar() {
        // The title resource id is passed directly; the action bar resolves the string.
        getSupportActionBar().setTitle(R.string.Contacs_to_Record);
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
        // Home navigates back and returns true; any other menu item starts the picker and returns
        // whatever the base class reports.
        boolean isValidate = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Requests a single phone number row from the contacts provider; the answer comes
                // back through onActivityResult with request code 1.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                startActivityForResult(intent, 1);
                isValidate = super.onOptionsItemSelected(item);

        }
        return isValidate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume when returning from the picker, so a
        // contact just added appears here without a separate refresh. An empty table leaves the
        // list's adapter as it was.
        calls = dbManager.getRecordContacts();
        if (calls.size() > 0) {
            ContactsRecordadpter = new ContactsIgnoreadpter(getApplicationContext(), calls);
            LvContacts.setAdapter(ContactsRecordadpter);


        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Cancelled picks fail this check and do nothing; a successful result without data or with
        // another request code only logs a warning.
        if (resultCode == RESULT_OK) {
            if (data != null && reqCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor c = null;
                    try {
                        // Column 0 is the number and column 1 the contact id, matching the reads
                        // below; TYPE is not read.
                        c = getContentResolver().query(uri, new String[]{
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                        ContactsContract.CommonDataKinds.Phone.TYPE},
                                null, null, null);

                        if (c != null && c.moveToFirst()) {
                            String phoneNumber = c.getString(0);
                            String contactid = c.getString(1);
                            // The lookup uses the number before stripping.
                            String ContactName = getContactName(phoneNumber);
                            CallRecorder call = new CallRecorder();
                            // Example: "(555) 123-4567" is searched and stored as "5551234567";
                            // characters other than brackets, hyphens and spaces are kept. The
                            // insert below is skipped whenever the search returns true for that
                            // stripped number.
                            if (!dbManager.getContactRecordSearch(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""))) {
                                if (ContactName != null) {
                                    call.setName(ContactName);
                                    call.setNumber(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""));
                                    call.setContactid(contactid);
                                    Log.e("name no id record", "name" + ContactName + "no " + phoneNumber + "id " + contactid);
                                } else {
                                    // When no contact name is found, the raw number as picked
                                    // becomes the display name while the stripped form is stored
                                    // as the number.
                                    call.setName(phoneNumber);
                                    call.setNumber(phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll("\\ ", ""));
                                    call.setContactid(contactid);
                                    Log.e("name no id record", "name" + phoneNumber + "no " + phoneNumber + "id " + contactid);
                                }
                                dbManager.addRecordContactsCall(call);
                            }
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            } else {
                Log.w("TestActivity", "WARNING: Corrupted request response");
            }
        }
    }

    /**
     * Returns the display name from the first PhoneLookup match for the encoded number, or null
     * when nothing matches or no cursor comes back; the cursor is closed in finally.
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
        // position is captured final because the popup and dialog listeners run after this method
        // returns and still need it.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listinglcontact, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // false is returned for menu items not handled below.
                boolean isValidate = false;
                switch (item.getItemId()) {
                    case R.id.Delete:
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContactsToRecordActivity.this);
                        // Non-cancelable, so only the positive or negative button closes the
                        // dialog.
                        alertDialogBuilder
                                .setMessage(getString(R.string.onalrtcallremove))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deletes the table row by id first, then removes the same
                                        // entry from calls and redraws, keeping screen and table
                                        // in step.
                                        dbManager.deleteRecordallIgnoreContacts(calls.get(position).getId());
                                        calls.remove(position);
                                        ContactsRecordadpter.notifyDataSetChanged();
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}

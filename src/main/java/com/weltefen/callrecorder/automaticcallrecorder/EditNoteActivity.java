/*
 * Lets the user edit the title and body of the note stored for one call, and writes them back
 * through DBManager before returning to MainActivity. The "id" extra picks the call. onCreate
 * applies the configured theme and shows or hides a banner ad depending on a purchase flag. It
 * then loads the note into two EditTexts through init, and may cancel a notification. The
 * toolbar's up arrow and the back key run the same save rules: with the "save" extra equal to
 * "edit" the note is saved at once, otherwise ConfigurationManager's notes mode decides whether to
 * ask in a dialog, also flip the Favorite flag, or save quietly. Each save path finishes this
 * activity and starts MainActivity.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

public class EditNoteActivity extends BaseActivity {

    /**
     * Per-instance field, so it is still null when onCreate runs; onCreate initializes the
     * database singleton and stores its instance here.
     */
    private DBManager dbManager = null;
    /**
     * Rows returned by getEditNote for tempid; init reads only the first one.
     */
    private ArrayList<Call> calls = null;
    /**
     * Body text last read from EtNoteBody by a save path; the local variable of the same name in
     * init hides this field.
     */
    String tempbody;
    /**
     * Static, so every instance shares it. Only the first onCreate in the process that finds it
     * null sets it, and later instances reuse that value.
     */
    private static ConfigurationManager configurationManager = null;
    /**
     * Row id parsed from the "id" extra; it is the key for both updateNote and updateCall.
     */
    private Long tempid;
    /**
     * Title text last read from Ettitle by a save path.
     */
    private String trmptitle;
    private EditText EtNoteBody;
    private EditText Ettitle;
    /**
     * Fresh Call created in onCreate, not loaded from the database. Save paths fill its note
     * fields and, in some modes, flip its Favorite value before copying them into ContentValues.
     */
    private Call call;
    /**
     * Value of the "save" extra: "edit" selects the direct-save path, and an empty value makes
     * onCreate cancel a notification.
     */
    private String tag = "";
    private AdView admob_banner_view_bottom;
    private AdRequest banner_adRequest;
    /**
     * The "inapp" preferences file, read here for the "AppPurchase" flag that controls ads.
     */
    SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init runs first because the theme is read from the instance. The theme must be set
        // before super.onCreate and setContentView so the inflated views use it.
        ConfigurationManager.Init(this);

        // Theme values 0 to 4 map to AppTheme through AppTheme5; any other value leaves the
        // activity's default theme in place.
        if (ConfigurationManager.getInstance().getTheme() == 0) {
            this.setTheme(R.style.AppTheme);
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
        } else if (ConfigurationManager.getInstance().getTheme() == 1) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            this.setTheme(R.style.AppTheme2);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            this.setTheme(R.style.AppTheme3);
        } else if (ConfigurationManager.getInstance().getTheme() == 3) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            this.setTheme(R.style.AppTheme4);
        } else if (ConfigurationManager.getInstance().getTheme() == 4) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            this.setTheme(R.style.AppTheme5);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnote);
        shared = getSharedPreferences("inapp", Context.MODE_PRIVATE);
        // matches takes a regular expression, but "no" has no special characters, so this holds
        // only when the stored value is exactly "no". That includes an absent key, which returns
        // the default "no". Ads load only in that case; otherwise the ad view is removed from the
        // layout.
        if (shared.getString("AppPurchase", "no").matches("no")) {

            // A failure while finding or loading the ad view is logged and does not stop the
            // activity from starting.
            try {
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder()

                        .build();
                admob_banner_view_bottom.loadAd(banner_adRequest);
            } catch (Exception e) {
                Log.e("Ad mob exception ::", e.getMessage());
            }
        } else {
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }
        // Sets the title and shows the up arrow, whose clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        toolbar();

        Intent intent = getIntent();
        // "id" must be a decimal number because it goes through Long.parseLong: "42" gives tempid
        // 42, while a non-numeric string throws NumberFormatException.
        String idstring = intent.getExtras().getString("id");
        tag = intent.getExtras().getString("save");
        tempid = Long.parseLong(idstring);
        // The database must be ready before init, which queries it.
        if (dbManager == null) {
            DBManager.initializeDB(this);
            dbManager = DBManager.getInstance();
        }
        if (configurationManager == null) {
            ConfigurationManager.Init(this);
            configurationManager = ConfigurationManager.getInstance();
        }
        call = new Call();
        // Runs after dbManager is set, since it calls getEditNote.
        init();
        // An empty "save" extra cancels the notification posted with id 1234; "edit" or any other
        // value leaves notifications alone.
        if (tag.matches("")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1234);
        }

    }

    /**
     * Binds the two EditTexts and fills them from the first row of getEditNote(tempid). When no
     * row comes back, both fields stay empty, and a later save still calls updateNote for tempid.
     */
    private void init() {
        Ettitle = (EditText) findViewById(R.id.Ettitle);
        EtNoteBody = (EditText) findViewById(R.id.EtNoteBody);
        calls = dbManager.getEditNote(tempid);
        if (calls.size() > 0) {
            Call tempcall = calls.get(0);
            String temptitle = tempcall.getNoteTitle();
            String tempbody = tempcall.getNoteBody();
            Ettitle.setText(temptitle);
            EtNoteBody.setText(tempbody);
        }

    }


    /**
     * Handles only the toolbar's up arrow and passes every other item to the superclass; the
     * up-arrow logic mirrors onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // With tag "edit" the text is saved with no prompt and no Favorite change.
                if (tag.matches("edit")) {
                    trmptitle = Ettitle.getText().toString();
                    tempbody = EtNoteBody.getText().toString();
                    call.setNoteTitle(trmptitle);
                    call.setNoteBody(tempbody);
                    // Only the NoteTitle and NoteBody columns are put into these values.
                    ContentValues values = new ContentValues();
                    values.put("NoteTitle", call.getNoteTitle());
                    values.put("NoteBody", call.getNoteBody());
                    dbManager.updateNote(tempid, values);
                    // finish comes before startActivity, but MainActivity still launches, because
                    // finish only schedules this activity to close.
                    finish();
                    Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                    startActivity(i);
                } else {

                    // The three mode checks are separate ifs that each reread the mode. A value of
                    // 0, 1 or 2 matches exactly one of them; any other value saves nothing and
                    // leaves the activity open while still returning true.
                    if (configurationManager.getInstance().getNotesDefultMode() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                EditNoteActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.Save));
                        // setCancelable(false) stops the back key or an outside tap from
                        // dismissing the dialog, so the user must pick a button, and both buttons
                        // save the note.
                        alertDialogBuilder
                                .setMessage(getString(R.string.editnotetitle))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        trmptitle = Ettitle.getText().toString();
                                        tempbody = EtNoteBody.getText().toString();
                                        call.setNoteTitle(trmptitle);
                                        call.setNoteBody(tempbody);
                                        ContentValues values = new ContentValues();
                                        values.put("NoteTitle", call.getNoteTitle());
                                        values.put("NoteBody", call.getNoteBody());
                                        dbManager.updateNote(tempid, values);

                                        ContentValues values1 = new ContentValues();
                                        // Flips the Favorite value held by the in-memory call, not
                                        // a value read from the database, and writes the result to
                                        // the call row with id tempid.
                                        call.setFavorite(!call.getFavorite());
                                        values1.put("Favorite", call.getFavorite());
                                        Log.e("Favrit", call.getFavorite() + "");
                                        dbManager.updateCall(tempid, values1);
                                        finish();
                                        Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                                        startActivity(i);
                                    }


                                })
                                .setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The negative button saves only the title and body,
                                        // leaving Favorite unchanged.
                                        dialog.cancel();
                                        trmptitle = Ettitle.getText().toString();
                                        tempbody = EtNoteBody.getText().toString();
                                        call.setNoteTitle(trmptitle);
                                        call.setNoteBody(tempbody);
                                        ContentValues values = new ContentValues();
                                        values.put("NoteTitle", call.getNoteTitle());
                                        values.put("NoteBody", call.getNoteBody());
                                        dbManager.updateNote(tempid, values);


                                        finish();
                                        Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                                        startActivity(i);
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    // Mode 1 does what the dialog's positive button does, without asking.
                    if (configurationManager.getInstance().getNotesDefultMode() == 1) {
                        trmptitle = Ettitle.getText().toString();
                        tempbody = EtNoteBody.getText().toString();
                        call.setNoteTitle(trmptitle);
                        call.setNoteBody(tempbody);
                        ContentValues values = new ContentValues();
                        values.put("NoteTitle", call.getNoteTitle());
                        values.put("NoteBody", call.getNoteBody());
                        dbManager.updateNote(tempid, values);

                        ContentValues values1 = new ContentValues();
                        call.setFavorite(!call.getFavorite());
                        values1.put("Favorite", call.getFavorite());
                        Log.e("Favrit", call.getFavorite() + "");
                        dbManager.updateCall(tempid, values1);
                        finish();
                        Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                    // Mode 2 does what the dialog's negative button does: it saves the text only.
                    if (configurationManager.getInstance().getNotesDefultMode() == 2) {
                        trmptitle = Ettitle.getText().toString();
                        tempbody = EtNoteBody.getText().toString();
                        call.setNoteTitle(trmptitle);
                        call.setNoteBody(tempbody);
                        ContentValues values = new ContentValues();
                        values.put("NoteTitle", call.getNoteTitle());
                        values.put("NoteBody", call.getNoteBody());
                        dbManager.updateNote(tempid, values);
                        finish();
                        Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                }
                // Returns true so the up arrow counts as handled in every branch, including when
                // no mode matched.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the EditNote title and shows the up arrow; clicks on it reach onOptionsItemSelected as
     * android.R.id.home.
     */
    private void toolbar() {
        getSupportActionBar().setTitle(getString(R.string.EditNote));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * Does not call super, so the back key leaves only through the save paths below. It follows
     * the same tag and mode rules as the up arrow, and mode 0 shows the same non-cancelable
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (tag.matches("edit")) {
            trmptitle = Ettitle.getText().toString();
            tempbody = EtNoteBody.getText().toString();
            call.setNoteTitle(trmptitle);
            call.setNoteBody(tempbody);
            ContentValues values = new ContentValues();
            values.put("NoteTitle", call.getNoteTitle());
            values.put("NoteBody", call.getNoteBody());
            dbManager.updateNote(tempid, values);
            finish();
            Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
            startActivity(i);
        } else {
            if (configurationManager.getInstance().getNotesDefultMode() == 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        EditNoteActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.Save));
                alertDialogBuilder
                        .setMessage(getString(R.string.editnotetitle))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                trmptitle = Ettitle.getText().toString();
                                tempbody = EtNoteBody.getText().toString();
                                call.setNoteTitle(trmptitle);
                                call.setNoteBody(tempbody);
                                ContentValues values = new ContentValues();
                                values.put("NoteTitle", call.getNoteTitle());
                                values.put("NoteBody", call.getNoteBody());
                                dbManager.updateNote(tempid, values);
                                ContentValues values1 = new ContentValues();
                                call.setFavorite(!call.getFavorite());
                                values1.put("Favorite", call.getFavorite());
                                Log.e("Favrit", call.getFavorite() + "");
                                dbManager.updateCall(tempid, values1);

                                finish();
                                Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                trmptitle = Ettitle.getText().toString();
                                tempbody = EtNoteBody.getText().toString();
                                call.setNoteTitle(trmptitle);
                                call.setNoteBody(tempbody);
                                ContentValues values = new ContentValues();
                                values.put("NoteTitle", call.getNoteTitle());
                                values.put("NoteBody", call.getNoteBody());
                                dbManager.updateNote(tempid, values);
                                // Here dialog.cancel comes after the update, while the up-arrow
                                // version calls it first; either way the note is saved before
                                // finish.
                                dialog.cancel();

                                finish();
                                Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                                startActivity(i);
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            if (configurationManager.getInstance().getNotesDefultMode() == 1) {
                trmptitle = Ettitle.getText().toString();
                tempbody = EtNoteBody.getText().toString();
                call.setNoteTitle(trmptitle);
                call.setNoteBody(tempbody);
                ContentValues values = new ContentValues();
                values.put("NoteTitle", call.getNoteTitle());
                values.put("NoteBody", call.getNoteBody());
                dbManager.updateNote(tempid, values);
                ContentValues values1 = new ContentValues();
                call.setFavorite(!call.getFavorite());
                values1.put("Favorite", call.getFavorite());
                Log.e("Favrit", call.getFavorite() + "");
                dbManager.updateCall(tempid, values1);

                finish();
                Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                startActivity(i);
            }
            // Mode 2 gives the same save-only outcome as the negative button.
            if (configurationManager.getInstance().getNotesDefultMode() == 2) {
                trmptitle = Ettitle.getText().toString();
                tempbody = EtNoteBody.getText().toString();
                call.setNoteTitle(trmptitle);
                call.setNoteBody(tempbody);
                ContentValues values = new ContentValues();
                values.put("NoteTitle", call.getNoteTitle());
                values.put("NoteBody", call.getNoteBody());
                dbManager.updateNote(tempid, values);

                finish();
                Intent i = new Intent(EditNoteActivity.this, MainActivity.class);
                startActivity(i);
            }
        }
    }
}

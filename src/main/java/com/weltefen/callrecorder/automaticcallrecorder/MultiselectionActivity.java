/*
 * Screen for picking recorded calls to delete, switching between the inbox list and the saved list
 * through a drop-down in the action bar. onCreate applies the configured theme, shows or hides the
 * banner according to the purchase flag, counts visits and builds the drop-down. onResume and each
 * drop-down change reload the chosen list from DBManager into a fresh adapter. Taps on rows are
 * recorded in selectedItems, keyed by the row view's id, and the delete action removes those calls
 * after a confirmation dialog. selectionflag (0 inbox, 1 saved) is the state that each load,
 * search and delete path branches on, and selectedItems is emptied whenever the list is rebuilt.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telsalor.Adapter.CallsListAdapter_multipleselection;
import com.telsalor.Adapter.CallsListSavedAdapter_multipleselection;
import com.telsalor.Class.CheckableLinearLayout;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MultiselectionActivity extends AppCompatActivity implements
        ActionBar.OnNavigationListener, SearchView.OnQueryTextListener {
    public static boolean isDeleteMode;
    /**
     * Static, so it outlives a single activity instance; onCreate sets it up only while it is
     * still null.
     */
    private static  ConfigurationManager configurationManager = null;
    /**
     * Public static flag that is true while this screen is in front: onCreate, onResume and most
     * handlers set it, and onPause clears it.
     */
    public static  boolean SelectionMode = false;
    /**
     * Purchase flag read from the "inapp" preferences; "no", which is also the default, means ads
     * are shown.
     */
    private String Inapp;
    private MenuItem action_delete,action_deleteSelected;
    ArrayAdapter<String> adapter;
    private AdView admob_banner_view_bottom;
    private AdRequest banner_adRequest;
    private InterstitialAd admob_interstitial;
    private AdRequest interstial_adRequest;
    SharedPreferences shared;
    SharedPreferences.Editor editor;
        /**
         * Rows of the list on screen; every reload, search or delete replaces it with a new query
         * result.
         */
        ArrayList<Call> calls = null;
        ArrayList<Call> callstemp = new ArrayList<>();
    private DBManager dbManager = null;
    private CallsListAdapter_multipleselection callsListAdapter  = null;
    private  CallsListSavedAdapter_multipleselection CallsListSavedAdapter  = null;

    private TextView noRecordsMessage = null;

    private StickyListHeadersListView callsListView = null;
    /**
     * 0 while the inbox list is shown and 1 while the saved list is shown; only
     * onNavigationItemSelected changes it.
     */
    int selectionflag=0;
    /**
     * Maps the id of each checked row view to true; unchecked rows are removed, so each entry
     * marks a call to delete.
     */
    private SparseBooleanArray selectedItems = null;
    /**
     * Default value for the visit counter when the preference key is absent.
     */
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // values 0 to 4 pick one of five styles, and any other value leaves the default theme.
        ConfigurationManager.Init(MultiselectionActivity.this);
        if (ConfigurationManager.getInstance().getTheme() == 0) {
            setTheme(R.style.AppTheme);
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
        } else if (ConfigurationManager.getInstance().getTheme() == 1) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme2);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme3);
        } else if (ConfigurationManager.getInstance().getTheme() == 3) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme4);
        } else if (ConfigurationManager.getInstance().getTheme() == 4) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme5);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiselection);

        shared = getSharedPreferences("inapp", MODE_PRIVATE);
        editor = shared.edit();
        Inapp = shared.getString("AppPurchase","no");
        // matches compares the whole string as a pattern, so only the exact value "no" loads the
        // banner; any other stored value hides the ad view.
        if (Inapp.matches("no")) {

            // A failed lookup or load is only logged, and the screen carries on without the
            // banner.
            try {
                // Banner ad
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder().build();
                admob_banner_view_bottom.loadAd(banner_adRequest);
            } catch (Exception e) {
                Log.e("Ad mob exception ::", e.getMessage());
            }
        }else {
            (findViewById(R.id.main_adView_bottom1)).setVisibility(View.GONE);
        }
        // Must run after setContentView, because it looks up the list and no-data views that every
        // later reload uses.
        toolbar();

        // Counts visits to this screen. onBackPressed shows an interstitial when the count is
        // 3 or more and then resets it to 0. For example, after three visits the third back press
        // shows the ad.
        int countad=shared.getInt("searchad",count);
        Log.e("item select on create",""+countad);
        // commit writes synchronously, so a back press during this same visit already reads the
        // incremented value.
        editor.putInt("searchad",(countad+1));
        editor.commit();
        Log.e("item select on create",""+shared.getInt("ad",count));
        SelectionMode=true;
        // Sets up DBManager instance.
        if (this.dbManager == null) {
            DBManager.initializeDB(this);
            this.dbManager = DBManager.getInstance();
        }

        // Sets up ConfigurationManager instance.
        if (configurationManager == null) {
            // Init runs again here with the application context; because the field is static, this
            // block is skipped once any instance has filled it.
            ConfigurationManager.Init(getApplicationContext());
            configurationManager = ConfigurationManager.getInstance();
        }
        // Starts empty; rows are recorded only after a drop-down callback has installed the click
        // listener.
        selectedItems = new SparseBooleanArray();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared whenever the screen leaves the foreground; onResume sets it again.
        SelectionMode=false;
    }

    /**
     * Looks up the list and no-data views and turns the action bar into a drop-down with Inbox at
     * position 0 and Saved at position 1; a choice in it reaches onNavigationItemSelected with
     * that position.
     */
    private void toolbar() {
        noRecordsMessage = (TextView) findViewById(R.id.noData_textView);
        callsListView = (StickyListHeadersListView) findViewById(R.id.calls_listView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ArrayList<String> list = new ArrayList<String>();

        list.add(getString(R.string.Inbox));

        list.add(getString(R.string.Saved));

        // Showing selected spinner item

        if (ConfigurationManager.getInstance().getTheme() == 0) {
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.tvCategory,list);
        }
        else if (ConfigurationManager.getInstance().getTheme() == 1) {
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_row2,R.id.tvCategory,list);
        }
        else if (ConfigurationManager.getInstance().getTheme() == 2) {
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_rowgreen,R.id.tvCategory,list);
        }
        else if (ConfigurationManager.getInstance().getTheme() == 3) {
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_rowyellow,R.id.tvCategory,list);
        }
        else if (ConfigurationManager.getInstance().getTheme() == 4) {
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_rowcyan, R.id.tvCategory, list);
        }
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(adapter, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SelectionMode=true;

        // Reloads whichever list the drop-down last chose, so returning to the screen shows
        // current data; an empty result swaps the list for the no-data message.
        if (selectionflag == 0) {

            calls = dbManager.getInboxCalls();
            if (calls.size() <= 0) {
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);

            } else {
                callsListView.setVisibility(View.VISIBLE);
                SelectionMode=true;
                // A new adapter is built instead of updating the old one, and selectedItems is
                // emptied after either branch so no ids from before the reload remain.
                callsListAdapter = new CallsListAdapter_multipleselection(this, R.layout.call_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(callsListAdapter);
            }
            selectedItems = new SparseBooleanArray();
        } else {
            calls = dbManager.getSavedCalls();
            if (calls.size() <= 0) {
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);

            } else {
                callsListView.setVisibility(View.VISIBLE);
                SelectionMode=true;

                CallsListSavedAdapter = new CallsListSavedAdapter_multipleselection(this, R.layout.call_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(CallsListSavedAdapter);
            }
            selectedItems = new SparseBooleanArray();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds contexutal_calls_list items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contextual_calls_list, menu);

        // Binds the SearchView to this activity's searchable configuration and sends each change
        // of the typed text to onQueryTextChange.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
               (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
                        searchView.setOnQueryTextListener(this);

        SelectionMode=true;
        // Kept in fields because the delete dialogs and the drop-down handler show or hide these
        // items later.
        action_deleteSelected = menu.findItem(R.id.action_deleteSelected);
        action_delete = menu.findItem(R.id.action_delete);

        // The current list is queried again here only to hide both delete items when it has no
        // rows.
        if (selectionflag == 0) {

            calls = dbManager.getInboxCalls();
            if (calls.size() <= 0) {
                menu.findItem(R.id.action_deleteSelected).setVisible(false);
                action_delete.setVisible(false);

            }
        } else {
            calls = dbManager.getSavedCalls();
            if (calls.size() <= 0) {
                menu.findItem(R.id.action_deleteSelected).setVisible(false);
                action_delete.setVisible(false);

            }
        }
        return true;

    }
    @Override
    public void onBackPressed() {

        // Finishes first and then starts MainActivity in both branches; the ad branch differs only
        // in resetting the counter and requesting the interstitial.
        finish();

        // Reads the visit counter that onCreate incremented; with 0 as the default, a missing key
        // never triggers the ad.
        int countback=shared.getInt("searchad",0);
        Log.e("item select back",""+countback);
        // The interstitial is shown from the third visit on, and only without a purchase. The
        // counter is reset before the ad is requested.
        if(countback>=3 && Inapp.matches("no")) {
            editor.putInt("searchad", 0);
            editor.commit();
            // This only starts loading; the ad appears later from the load listener, independent
            // of the activity start that follows.
            showInterstitial();
            Intent imainactivity = new Intent(MultiselectionActivity.this, MainActivity.class);
            startActivity(imainactivity);
        }else{
            Intent imainactivity = new Intent(MultiselectionActivity.this, MainActivity.class);
            startActivity(imainactivity);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
SelectionMode=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button takes the same path as Back, including the interstitial check.
                onBackPressed();
                break;
            case R.id.action_deleteSelected:
                // Picks the delete routine for the list on screen; both delete by the ids stored
                // in selectedItems.
                if (selectionflag == 0) {
                    deleteSelected();
                } else {
                    deleteSelectedsaved();
                }
                break;

            case R.id.action_delete:
                // The flag is passed as the string "0" or "1", telling DeleteAllActivity which
                // list was shown.
                finish();
                Intent deleteall = new Intent(this, DeleteAllActivity.class);
                deleteall.putExtra("selectionflag", "" + selectionflag);
                startActivity(deleteall);
                break;
        }
        return true;
    }

    /**
     * Asks for confirmation, then deletes each checked inbox call and reloads the inbox. For
     * example, with selectedItems holding {12:true, 15:true}, end is 2 and confirming passes 12
     * and then 15 to deleteCall. With nothing selected, it shows a toast instead of the dialog.
     */
    private void deleteSelected() {
        // Taken when the dialog is built; the loop uses it as the entry count once the user
        // confirms.
        final int end = selectedItems.size();
        if (selectedItems.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultiselectionActivity.this);
            alertDialogBuilder
                    .setMessage(getString(R.string.onalrtdeletes))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Deletes every checked call, then reloads the inbox list
                            try {
                                // An exception from one deletion ends the loop and later entries
                                // are not deleted, but the list below is still reloaded.
                                for (int i = 0; i < end; i++) {
                                    if (selectedItems.valueAt(i)) {
                                        long id1 = selectedItems.keyAt(i);

                                            dbManager.deleteCall(id1);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Emptied before the reload, so a later confirm does not pass the ids
                            // already deleted.
                            selectedItems = new SparseBooleanArray();

                            calls = dbManager.getInboxCalls();
                            if (calls.size() <= 0) {
                                noRecordsMessage.setVisibility(View.VISIBLE);
                                callsListView.setVisibility(View.GONE);
                                // With the inbox now empty, both delete items are hidden; the
                                // drop-down handler shows them again when the chosen list has
                                // rows.
                                action_deleteSelected.setVisible(false);
                                action_delete.setVisible(false);
                            } else {
                                callsListView.setVisibility(View.VISIBLE);
                                SelectionMode=true;
                                callsListAdapter = new CallsListAdapter_multipleselection(MultiselectionActivity.this, R.layout.call_item, calls);
                                noRecordsMessage.setVisibility(View.GONE);
                                callsListView.setAdapter(callsListAdapter);
                            }


                        }
                    })

                    .setNegativeButton(getString(R.string.negative),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();

                            Log.e("selected calls value",""+selectedItems.size());
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            // Reached only with an empty selection, so the count at the start of the toast is 0.
            Toast.makeText(this, selectedItems.size() + " " + getString(R.string.messageSelectedItems), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same flow as deleteSelected, but after deleting it reloads and rebinds the saved list.
     */
    private void deleteSelectedsaved() {
        final int end = selectedItems.size();
        if (selectedItems.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultiselectionActivity.this);
            alertDialogBuilder
                    .setMessage(getString(R.string.onalrtdeletes))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Deletes every checked call, then reloads the saved list
                            try {
                                for (int i = 0; i < end; i++) {
                                    if (selectedItems.valueAt(i)) {
                                        long id1 = selectedItems.keyAt(i);

                                        dbManager.deleteCall(id1);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            selectedItems = new SparseBooleanArray();
                            // Reloads the saved list, not the inbox, because this routine runs
                            // only while selectionflag is 1.
                            calls = dbManager.getSavedCalls();
                            if (calls.size() <= 0) {
                                noRecordsMessage.setVisibility(View.VISIBLE);
                                callsListView.setVisibility(View.GONE);
                                action_deleteSelected.setVisible(false);
                                action_delete.setVisible(false);
                            } else {
                                callsListView.setVisibility(View.VISIBLE);
                                SelectionMode=true;

                                CallsListSavedAdapter = new CallsListSavedAdapter_multipleselection(MultiselectionActivity.this, R.layout.call_item, calls);
                                noRecordsMessage.setVisibility(View.GONE);
                                callsListView.setAdapter(CallsListSavedAdapter);
                            }

                        }
                    })

                    .setNegativeButton(getString(R.string.negative),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();

                            Log.e("selected calls value",""+selectedItems.size());
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            Toast.makeText(this, selectedItems.size() + " " + getString(R.string.messageSelectedItems), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the drop-down: position 1 loads saved calls and sets selectionflag to 1, and any
     * other position loads the inbox and sets it to 0. The delete items are shown only when the
     * loaded list has rows, and the row click listener is attached only in that case.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long arg1) {
        // The list's checks are cleared with its new adapter, so the selection starts empty too.
        selectedItems = new SparseBooleanArray();
        if (itemPosition == 1) {
            selectionflag = 1;
            calls = dbManager.getSavedCalls();
            if (calls.size() <= 0) {
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);
                action_deleteSelected.setVisible(false);
                action_delete.setVisible(false);
            } else {
                callsListView.setVisibility(View.VISIBLE);
                action_deleteSelected.setVisible(true);
                action_delete.setVisible(true);

                CallsListSavedAdapter = new CallsListSavedAdapter_multipleselection(this, R.layout.call_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(CallsListSavedAdapter);
                callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        int id = arg1.getId();
                        // The row view is a CheckableLinearLayout; a checked row is stored under
                        // the view's id and an unchecked one is removed, while the position arg2
                        // is only logged. deleteSelectedsaved later passes this id to deleteCall.
                        boolean isChkd = ((CheckableLinearLayout) arg1).isChecked();
                        if (isChkd) {
                            selectedItems.put(id, isChkd);
                            Log.e("posi", arg2 + "idd " + id);
                        } else {
                            selectedItems.delete(id);

                        }

                    }
                });
            }
        } else {
            selectionflag = 0;
            calls = dbManager.getInboxCalls();

            if (calls.size() <= 0) {
                action_deleteSelected.setVisible(false);
                action_delete.setVisible(false);
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);

            } else {
                callsListView.setVisibility(View.VISIBLE);
                action_deleteSelected.setVisible(true);
                action_delete.setVisible(true);

                callsListAdapter = new CallsListAdapter_multipleselection(this, R.layout.call_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(callsListAdapter);

                callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        int id = arg1.getId();
                        // Same recording rule as for the saved list: the key is the view id, not
                        // the list position, and unchecking a row deletes its key.
                        boolean isChkd = ((CheckableLinearLayout) arg1).isChecked();
                        if (isChkd) {
                            selectedItems.put(id, isChkd);
                            Log.e("posi", arg2 + "idd " + id);
                        } else {
                            selectedItems.delete(id);
                        }

                    }
                });
            }
        }
        return true;
    }

  /**
   * Runs on each change of the typed text: it empties the selection, queries the current list with
   * that text and rebuilds the adapter. It returns true only when at least one call matched.
   */
  @Override
    public boolean onQueryTextChange(String s) {

      boolean found=false;
      selectedItems = new SparseBooleanArray();
        if (selectionflag == 0) {
            calls = dbManager.getInboxCallsSearch(s);

            if (calls.size() <= 0) {
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);

            } else {
                callsListView.setVisibility(View.VISIBLE);

                // Inbox search results use the deletecall_item row layout, whereas the other lists
                // in this class use call_item.
                callsListAdapter = new CallsListAdapter_multipleselection(this, R.layout.deletecall_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(callsListAdapter);
                found = true;
            }


        } else {
            calls = dbManager.getSavedCallsSearch(s.toString());

            if (calls.size() <= 0) {
                noRecordsMessage.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.GONE);

            } else {
                callsListView.setVisibility(View.VISIBLE);

                CallsListSavedAdapter = new CallsListSavedAdapter_multipleselection(this, R.layout.call_item, calls);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(CallsListSavedAdapter);
                found = true;
            }
        }
        return found;
    }
    @Override

    public boolean onQueryTextSubmit(String arg0) {

        // Returning false leaves a submitted query to the SearchView's default handling; filtering
        // already happens as the text changes.
        return false;

    }


    /*
     * Loads an interstitial ad and shows it as soon as it is loaded.
     */

        protected void showInterstitial () {
            // Prepare the Interstitial Ad
            admob_interstitial = new InterstitialAd(this);
            // Insert the Ad Unit ID
            admob_interstitial.setAdUnitId(Global.admob_interstial_ad_unit);

            // A new InterstitialAd and request are created on every call, using the ad unit id
            // from Global.
            interstial_adRequest = new AdRequest.Builder()
                    .build();

            // Loading is asynchronous; the listener set next shows the ad once loading finishes.
            admob_interstitial.loadAd(interstial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    Log.e("Ad mob", "Ad loading...");
                    // Shows the ad as soon as it has loaded; if loading fails, only a log line is
                    // written and no ad appears.
                    if (admob_interstitial != null) {
                        // Show the ad if it's ready
                        admob_interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.e("Ad mob", "Ad Failed to Load...");
                }
            });

        }
}

/*
 * Lets the user pick recorded calls and delete them in bulk, from the inbox list when the
 * "selectionflag" extra is "0" and from the saved list otherwise. onCreate applies the theme, sets
 * up the banner, loads the calls and builds the list, and onResume reloads them and clears any
 * selection. Row clicks and the select-all checkbox both edit the shared selectedItems set, whose
 * count is shown as the action bar title. The delete menu item asks for confirmation, deletes
 * every selected key and rebuilds the list. MultiselectionActivity.SelectionMode is set true while
 * this screen is in use and false on pause.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsalor.Adapter.DeleateAllAdapter;
import com.telsalor.Class.CheckableLinearLayout;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DeleteAllActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private StickyListHeadersListView callsListView;
    private TextView noRecordsMessage;
    private ArrayList<Call> calls;

    private DBManager dbManager = null;
    private ConfigurationManager configurationManager = null;

    /**
     * Selected keys mapped to true. Row clicks add the row view's id and select-all adds call ids,
     * and deleteSelected passes every key to deleteCall as a call id.
     */
    private SparseBooleanArray selectedItems = null;
    private DeleateAllAdapter DeleteAllAdapter;
    private MenuItem deleteall;
    /**
     * "0" for the inbox list; any other value means the saved list. It is read once in onCreate
     * and decides every later reload.
     */
    private String flagadaptervalue;
    SharedPreferences shared;
    private AdRequest banner_adRequest;
    private AdView admob_banner_view_bottom;
    ActionBar actionBar;
    /**
     * Static, so the select-all checkbox of the most recent instance is reachable from outside
     * this activity.
     */
    public static CheckBox chall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init configuration
        ConfigurationManager.Init(this);
        // The theme must be set before super.onCreate and setContentView so the views are inflated
        // with it. Values 0 to 4 map to AppTheme to AppTheme5, and any other value keeps the
        // manifest theme.
        if(ConfigurationManager.getInstance().getTheme()==0)
        {
            setTheme(R.style.AppTheme);
        }
        else if(ConfigurationManager.getInstance().getTheme()==1)
        {
            setTheme(R.style.AppTheme2);
        } else if(ConfigurationManager.getInstance().getTheme()==2)
        {
            setTheme(R.style.AppTheme3);
        } else if(ConfigurationManager.getInstance().getTheme()==3)
        {
            setTheme(R.style.AppTheme4);
        } else if(ConfigurationManager.getInstance().getTheme()==4)
        {
            setTheme(R.style.AppTheme5);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deleteall);
        shared = getSharedPreferences("inapp", Context.MODE_PRIVATE);
        // matches() needs the whole string to equal "no", and a missing key defaults to "no", so
        // the banner loads unless a purchase value other than "no" was stored.
        if(shared.getString("AppPurchase", "no").matches("no")){
            try {
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder().build();
                admob_banner_view_bottom.loadAd(banner_adRequest);
            }catch (Exception e)
            {
                // Ad setup failures are only logged, so the screen still opens without a banner.
                Log.e("Ad mob exception ::", e.getMessage());
            }
        }
        else {
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }
        MultiselectionActivity.SelectionMode=true;
        // The launching intent must carry extras with "selectionflag"; without them getExtras()
        // returns null and onCreate throws.
        flagadaptervalue=getIntent().getExtras().getString("selectionflag");
        // Init database
        if (dbManager == null) {
            DBManager.initializeDB(this);
            dbManager = DBManager.getInstance();
        }

        // Init configurationManager
        if (configurationManager == null) {
            ConfigurationManager.Init(getApplicationContext());
            configurationManager = ConfigurationManager.getInstance();
        }
        // An exact "0" selects the inbox, so a value such as "00" falls through to the saved
        // calls.
        if(flagadaptervalue.matches("0"))
            calls = dbManager.getInboxCalls();
        else
            calls = dbManager.getSavedCalls();
        toolbar();
        // Created after toolbar(), so the select-all listener cannot fire before the selection set
        // exists.
        selectedItems = new SparseBooleanArray();

    }
    /**
     * Finds the views, shows the list or the no-data message depending on whether calls is empty,
     * and wires this activity as the row and checkbox listener. It relies on calls already being
     * loaded.
     */
    private void toolbar()
    {
        noRecordsMessage = (TextView) findViewById(R.id.noData_textView);
        callsListView = (StickyListHeadersListView) findViewById(R.id.calls_listView);
        chall = (CheckBox) findViewById(R.id.chall);

        // Check if there are records
        if (calls.size() <= 0) {
            chall.setVisibility(View.GONE);
            noRecordsMessage.setVisibility(View.VISIBLE);
            callsListView.setVisibility(View.GONE);
        } else {
            chall.setVisibility(View.VISIBLE);
            noRecordsMessage.setVisibility(View.GONE);
            callsListView.setVisibility(View.VISIBLE);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar = getSupportActionBar();
        getSupportActionBar().setTitle(R.string.intialselected);

        // This adapter uses the deletecall_item layout. onResume runs right after onCreate and
        // replaces it whenever there are calls.
        DeleteAllAdapter = new DeleateAllAdapter(this, R.layout.deletecall_item,calls,actionBar);
        DeleteAllAdapter.setIsadaptercheckall(false);
        callsListView.setAdapter(DeleteAllAdapter);
        callsListView.setOnItemClickListener(this);
        chall.setOnCheckedChangeListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MultiselectionActivity.SelectionMode=true;
        Log.e("check resume","checkresume");
        // The calls are reloaded on every resume, and the selection is always reset. The title then
        // shows "0", or keeps the no-data title when there are no calls.
        if(flagadaptervalue.matches("0"))
        {
            calls = dbManager.getInboxCalls();
            if (calls.size() <= 0)
            {
                noRecordsMessage.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(R.string.messageNoData);
                callsListView.setVisibility(View.GONE);
                chall.setVisibility(View.GONE);

            }
            else
            {
                chall.setVisibility(View.VISIBLE);
                callsListView.setVisibility(View.VISIBLE);
                MultiselectionActivity.SelectionMode=true;
                DeleteAllAdapter = new DeleateAllAdapter(this, R.layout.call_item,calls,actionBar);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(DeleteAllAdapter);
            }
            if(chall.isChecked())
            {
                chall.setChecked(false);
                selectedItems = new SparseBooleanArray();
                if (calls.size() > 0)
                    getSupportActionBar().setTitle("" + selectedItems.size());
            }
            else
            {
                selectedItems = new SparseBooleanArray();
                if (calls.size() > 0)
                    getSupportActionBar().setTitle("" + selectedItems.size());
            }

        }
        else
        {
            // Same reload and reset as the inbox branch, applied to the saved calls.
            calls = dbManager.getSavedCalls();
            if (calls.size() <= 0)
            {
                noRecordsMessage.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(R.string.messageNoData);
                callsListView.setVisibility(View.GONE);
                chall.setVisibility(View.GONE);
            }
            else
            {

                callsListView.setVisibility(View.VISIBLE);
                chall.setVisibility(View.VISIBLE);
                MultiselectionActivity.SelectionMode=true;
                DeleteAllAdapter = new DeleateAllAdapter(this, R.layout.call_item,calls,actionBar);
                noRecordsMessage.setVisibility(View.GONE);
                callsListView.setAdapter(DeleteAllAdapter);
            }
            if(chall.isChecked())
            {
                chall.setChecked(false);
                selectedItems = new SparseBooleanArray();
                if (calls.size() > 0)
                    getSupportActionBar().setTitle("" + selectedItems.size());
            }
            else
            {
                selectedItems = new SparseBooleanArray();
                if (calls.size() > 0)
                    getSupportActionBar().setTitle("" + selectedItems.size());
            }

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MultiselectionActivity.SelectionMode=false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deleteall, menu);
        MultiselectionActivity.SelectionMode=true;
        deleteall=menu.findItem(R.id.deleteall);
        // The calls are reloaded here so the delete item starts hidden when the list is empty. The
        // item is kept in deleteall so the confirm handler can hide it after the last call is
        // removed.
        if(flagadaptervalue.matches("0"))
        {
            calls=dbManager.getInboxCalls();
            if (calls.size() <= 0) {
                menu.findItem(R.id.deleteall).setVisible(false);
            }
        }
        else
        {
            calls=dbManager.getSavedCalls();
            if (calls.size() <= 0) {
                menu.findItem(R.id.deleteall).setVisible(false);
            }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MultiselectionActivity.SelectionMode=true;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes through onBackPressed, so the up arrow also reopens MultiselectionActivity.
                onBackPressed();
            break;
            case R.id.deleteall:
                deleteSelected();
                break;
            default:
                break;
        }
        // Every item is reported as handled, including unknown ids.
        return true;
    }
    private void deleteSelected() {
        // The count is taken before the dialog opens, and the positive handler loops up to this
        // fixed value.
        final int end = selectedItems.size();
        if (selectedItems.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.
                    setMessage(getString(R.string.onalrtdeletes)).setCancelable(false).setPositiveButton(getString(R.string.postive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    for (int i = 0; i < end; i++) {
                        // Only keys mapped to true are deleted.
                        if (selectedItems.valueAt(i)) {
                            long callId = selectedItems.keyAt(i);
                            dbManager.deleteCall(callId);
                        }
                    }
                    // The selection is cleared before the reload so the title shows "0" for the
                    // rebuilt list.
                    selectedItems = new SparseBooleanArray();
                    if(flagadaptervalue.matches("0"))
                    {
                        calls=dbManager.getInboxCalls();
                        if (calls.size() <= 0) {
                            // Hiding the menu item stops a further delete on an empty list.
                            deleteall.setVisible(false);
                            noRecordsMessage.setVisibility(View.VISIBLE);
                            getSupportActionBar().setTitle(R.string.messageNoData);
                            callsListView.setVisibility(View.GONE);
                            chall.setVisibility(View.GONE);

                        }
                        else
                        {
                            MultiselectionActivity.SelectionMode=true;
                            // A new adapter is built because the deleted calls are gone from the
                            // reloaded list, and the old row check state is dropped with it.
                            DeleteAllAdapter = new DeleateAllAdapter(DeleteAllActivity.this, R.layout.call_item,calls,actionBar);
                            callsListView.setVisibility(View.VISIBLE);
                            noRecordsMessage.setVisibility(View.GONE);
                            chall.setVisibility(View.VISIBLE);
                            callsListView.setAdapter(DeleteAllAdapter);
                            getSupportActionBar().setTitle("" + selectedItems.size());
                        }
                    }
                    else
                    {
                        calls = dbManager.getSavedCalls();
                        if (calls.size() <= 0)
                        {
                            deleteall.setVisible(false);
                            noRecordsMessage.setVisibility(View.VISIBLE);
                            getSupportActionBar().setTitle(R.string.messageNoData);
                            callsListView.setVisibility(View.GONE);
                            chall.setVisibility(View.GONE);

                        }
                        else
                        {
                            MultiselectionActivity.SelectionMode=true;
                            DeleteAllAdapter = new DeleateAllAdapter(DeleteAllActivity.this, R.layout.call_item,calls,actionBar);
                            callsListView.setVisibility(View.VISIBLE);
                            noRecordsMessage.setVisibility(View.GONE);
                            chall.setVisibility(View.VISIBLE);
                            callsListView.setAdapter(DeleteAllAdapter);
                            getSupportActionBar().setTitle("" + selectedItems.size());
                        }
                    }
                }
            }).setNegativeButton(getString(R.string.negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    // Cancelling keeps the selection, so the title shows the same count as before.
                    getSupportActionBar().setTitle( "" + selectedItems.size());
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // Only reached with nothing selected, so the message starts with "0".
            Toast.makeText(this, selectedItems.size() + " " + getString(R.string.messageSelectedItems), Toast.LENGTH_SHORT).show();
        }
    }
@Override
   public void onBackPressed() {
    // Finishes this screen and always starts MultiselectionActivity, rather than returning to
    // whichever activity opened this one.
    finish();
    Intent multiselectionIntent=new Intent(DeleteAllActivity.this,MultiselectionActivity.class);
    startActivity(multiselectionIntent);
}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        int id = view.getId();
        // The row must be a CheckableLinearLayout; its state is read after the click, so true
        // means the row was just checked.
        boolean isChkd = ((CheckableLinearLayout) view).isChecked();
        if (isChkd) {
            // While select-all is on, every call is already in the set, so a newly checked row is
            // not added again.
            if(!chall.isChecked())
            {
                selectedItems.put(id, isChkd);
                getSupportActionBar().setTitle("" + selectedItems.size());
                // Selecting the last row checks the box, which makes onCheckedChanged rebuild the
                // set from call ids. Example: 3 calls and a third row checked gives size 3 == 3,
                // so the box is checked.
                if(selectedItems.size()==calls.size())
                {
                    chall.setChecked(true);
                }
            }

        } else {
            selectedItems.delete(id);
            getSupportActionBar().setTitle("" + selectedItems.size());
            // This triggers onCheckedChanged(false), but the set is now one short of calls.size(),
            // so the other rows stay selected. Example: 3 selected, one unchecked, leaves 2 rows
            // and a title of "2".
            chall.setChecked(false);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // The set is rebuilt from scratch so the keys are the call ids that deleteSelected
            // passes to deleteCall, whatever the row clicks added before.
            selectedItems = new SparseBooleanArray();
            for(int i = 0; i < calls.size(); i++) {
                int callId = (int) calls.get(i).getId();
                callsListView.setItemChecked(i, true);
                selectedItems.put(callId, true);
            }
            getSupportActionBar().setTitle("" + selectedItems.size());
        }
        else
        {
            // Clearing happens only when every call was selected, meaning the user unticked the
            // box. When a row click unticks it, the set is one short and the remaining selection
            // is kept.
            if(selectedItems.size()==calls.size())
            {
            for(int i = 0; i < calls.size(); i++){
                callsListView.setItemChecked(i, false);
            }
            selectedItems = new SparseBooleanArray();
            getSupportActionBar().setTitle("" + selectedItems.size());
            }
        }
    }

}

/*
 * Shows the saved calls for the number in the "number" intent extra, fetched with
 * DBManager.getCallsHistorySaved and displayed in a sticky-header list. onCreate applies the
 * configured theme before inflating activity_history, toggles the banner from the "inapp" purchase
 * flag and sets the action bar. It then loads the calls and passes them to init(). The query and
 * init() run without an empty-number check or try block, so any exception they throw leaves
 * onCreate.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsalor.Adapter.CallsListAdapter;
import com.telsalor.core.BaseActivity;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistorySavedActivity extends BaseActivity {
    private StickyListHeadersListView calls_listView;
    private CallsListAdapter HistoryAdapter;
    /**
     * Created in onCreate through DBManager.initializeDB followed by getInstance.
     */
    private DBManager dbManager = null;
    /**
     * Result of getCallsHistorySaved. init() calls size() on it, so the query must not return
     * null.
     */
    private ArrayList<Call> calls = null;
    private String number;
    private TextView noData_textView;
    SharedPreferences shared;


    private AdView admob_banner_view_bottom;
    private AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigurationManager.Init(this);
        // The theme must be applied before super.onCreate and setContentView; a value outside 0 to
        // 4 keeps the theme already in effect.
        if (ConfigurationManager.getInstance().getTheme() == 0) {
            setTheme(R.style.AppTheme);
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
        } else if (ConfigurationManager.getInstance().getTheme() == 1) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme2);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme3);
        } else if (ConfigurationManager.getInstance().getTheme() ==  3) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme4);
        } else if (ConfigurationManager.getInstance().getTheme() == 4) {
            Log.e("defult", "sefult" + ConfigurationManager.getInstance().getTheme());
            setTheme(R.style.AppTheme5);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        shared = getSharedPreferences("inapp", 0);
        String Inapp = shared.getString("AppPurchase", "no");
        // Only the exact string "no" loads the banner; any other stored value hides the ad view.
        if (Inapp.matches("no")) {
            try {
                admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom1);
                banner_adRequest = new AdRequest.Builder().build();
                admob_banner_view_bottom.loadAd(banner_adRequest);
            } catch (Exception e) {
                Log.e("Ad mob exception ::", e.getMessage());
            }
        } else {
            findViewById(R.id.main_adView_bottom1).setVisibility(View.GONE);
        }

        toolbar();

        // Passed to the query as it is, which may be null if the extra was not supplied.
        number = getIntent().getStringExtra("number");

        if (dbManager == null) {
            DBManager.initializeDB(this);
            dbManager = DBManager.getInstance();
        }

        // Runs synchronously during onCreate, before init() builds the list from the result.
        calls = dbManager.getCallsHistorySaved(number);

        init();
    }


    private void init() {
        noData_textView = (TextView) findViewById(R.id.noData_textView);
        calls_listView = (StickyListHeadersListView) findViewById(R.id.calls_listView);
        HistoryAdapter = new CallsListAdapter(this, R.layout.call_item, calls);
        // An empty result shows the no-data text and leaves the list without an adapter.
        if (calls.size() <= 0) {
            noData_textView.setVisibility(View.VISIBLE);
        } else {
            noData_textView.setVisibility(View.GONE);
            calls_listView.setAdapter(HistoryAdapter);
        }

    }

    private void toolbar() {
        getSupportActionBar().setTitle(getString(R.string.ContactHistory));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it returns to the previous activity on the
                // back stack.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

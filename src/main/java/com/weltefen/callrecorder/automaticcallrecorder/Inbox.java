/*
 * Shows the inbox calls from DBManager.getInboxCalls in a sticky-header list. Each refresh first
 * trims the list to a size chosen by ConfigurationManager's auto-delete setting, deleting the
 * surplus entries from the database and from memory. It then shows either the adapter or a no-data
 * message. onViewCreated sets up the database and configuration singletons and does the first
 * refresh. onResume skips its first call and refreshes on every later one. Tapping a row closes
 * the host activity and opens ItemSelectActivity with the row position.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsalor.Adapter.CallsListAdapter;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Inbox extends Fragment {

    public final String FRAGMENT_NAME = "Inbox";
    /**
     * Static, so it is shared by every Inbox instance; getActionMode exposes it.
     */
    private static ActionMode actionMode = null;
    private DBManager dbManager = null;
    private ArrayList<Call> calls = null;
    private Context appContext = null;
    private View contentView = null;
    private StickyListHeadersListView callsListView = null;
    private CallsListAdapter callsListAdapter = null;
    /**
     * Stays true until the first onResume, which only clears it because onViewCreated has just
     * loaded the list.
     */
    private boolean isFirstTime;

    private ConfigurationManager configurationManager = null;


    public Inbox() {

        calls = null;
        appContext = null;
        contentView = null;
        callsListView = null;
        callsListAdapter = null;
        configurationManager = null;
        isFirstTime = true;
        // getActivity() returns null while a fragment is being constructed, so onCreate assigns
        // appContext again once the fragment is attached.
        appContext = getActivity();
    }

    /**
     * onCreate(Bundle savedInstanceState)
     *
     * @param savedInstanceState saved instances if any available
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appContext == null) {
            appContext = getActivity();
        }
    }

    /**
     * onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_calls_list, container, false);
        callsListView = (StickyListHeadersListView) contentView.findViewById(R.id.calls_listView);
        return contentView;
    }

    /**
     * onViewCreated(View view, Bundle savedInstanceState)
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both singletons are initialised with appContext, so onCreate must have set it before
        // this runs.
        if (dbManager == null) {
            DBManager.initializeDB(appContext);
            dbManager = DBManager.getInstance();
        }
        if (configurationManager == null) {
            ConfigurationManager.Init(appContext);
            configurationManager = ConfigurationManager.getInstance();
        }
        // Uses the contentView field inflated in onCreateView rather than the view parameter; both
        // refer to the same layout.
        refreshCallsList(contentView);
    }

    /**
     * refreshCallsList(View contentView)
     *
     * @param contentView
     */
    public void refreshCallsList(View contentView) {
        updateCalls();

        // Maps the auto-delete setting to the number of calls kept: 0 keeps 5, 1 keeps 10, 2 keeps
        // 20, 3 keeps 100, and any other value never trims. For example, setting 1 with 14 calls
        // deletes indices 13 down to 10 and leaves 10.
        if (configurationManager.getAutoDeletePeriod() == 0 && calls.size() > 5) {
            deleteauto(5);
        } else if (configurationManager.getAutoDeletePeriod() == 1 && calls.size() > 10) {
            deleteauto(10);
        } else if (configurationManager.getAutoDeletePeriod() == 2 && calls.size() > 20) {
            deleteauto(20);
        } else if (configurationManager.getAutoDeletePeriod() == 3 && calls.size() > 100) {
            deleteauto(100);
        }

        // The no-data text is looked up in the view passed in, so callers pass the fragment's
        // inflated layout.
        TextView noRecordsMessage = (TextView) contentView.findViewById(R.id.noData_textView);
        if (calls.size() <= 0) {
            noRecordsMessage.setVisibility(View.VISIBLE);
            callsListView.setVisibility(View.GONE);
        } else {
            // A new adapter is built on every refresh from the freshly loaded list.
            callsListAdapter = new CallsListAdapter(getActivity(), R.layout.call_item, calls);
            noRecordsMessage.setVisibility(View.GONE);
            callsListView.setAdapter(callsListAdapter);
            callsListView.setVisibility(View.VISIBLE);
            callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The host activity is finished first, and only the tapped row index travels
                    // to ItemSelectActivity as "position".
                    getActivity().finish();
                    Intent itemSelectActivity = new Intent(getActivity(), ItemSelectActivity.class);
                    itemSelectActivity.putExtra("position", arg2);
                    Log.e("position", "" + arg2);
                    startActivity(itemSelectActivity);
                }
            });
        }

    }

    /**
     * updateCalls()
     * updates the calls
     */
    public void updateCalls() {
        Log.e("updateCalls: ", "updateCalls");
        // Replaces the whole list with a fresh query; refreshCallsList calls size() on it right
        // after, so the result must not be null.
        calls = dbManager.getInboxCalls();
    }

    /**
     * deleteauto()
     *
     * @param value
     */
    private void deleteauto(int value) {
        try {
            // Walks backwards so that remove(i) never shifts an index still to be visited, and
            // stops at value, which keeps entries 0 to value-1.
            for (int i = calls.size() - 1; i >= value; i--) {
                dbManager.deleteCall(calls.get(i).getId(), calls.get(i).getFilePath());
                calls.remove(i);
            }
        } catch (Exception ex) {
            Log.e("deleteauto: ", "" + ex);
        }
    }

    /**
     * getActionMode()
     *
     * @return ActionMode
     */
    public static ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the load in onViewCreated, so only later resumes reload and
        // trim the list.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            refreshCallsList(contentView);
        }
    }

    /**
     * onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

/*
 * Fragment that lists saved calls from DBManager, trims the saved list to a size cap chosen by the
 * auto-delete setting, and opens ItemSelectSavedActivity for a tapped row. onCreate sets up the
 * database and configuration managers, onCreateView inflates the layout and does the first
 * refresh, and onResume refreshes again on every later return. refreshCallsList reloads the list
 * before trimming it, so the cap is checked against current data.
 */
package com.weltefen.callrecorder.automaticcallrecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsalor.Adapter.CallsListSavedAdapter;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/*
 * This fragment class is responsible for showing a list of saved calls.
 * If there are no saved calls, a message instead of list will be shown.
 */

public class Saved extends Fragment {

    /**
     * An identifier of the Saved fragment class.
     */
    public static final String FRAGMENT_NAME = "Saved";

    private DBManager dbManager = null;
    private ArrayList<Call> calls = null;
    private Context appContext = null;
    private View contentView = null;
    private StickyListHeadersListView callsListView = null;
    private CallsListSavedAdapter callsListSaveAdapter  = null;
    private ConfigurationManager configurationManager = null;

    private boolean isFirstTime = true;

    public Saved() {

        // The fragment is not yet attached during construction, so this is null; onCreate asks the
        // activity again.
        appContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (appContext == null) {
            appContext = getActivity();
        }

        // Sets up DBManager instance.
        if (this.dbManager == null) {
            DBManager.initializeDB(appContext);
            this.dbManager = DBManager.getInstance();
        }

        // Sets up ConfigurationManager instance.
        if (configurationManager == null) {
            ConfigurationManager.Init(appContext);
            configurationManager = ConfigurationManager.getInstance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.contentView = inflater.inflate(R.layout.fragment_calls_list, container, false);
        this.callsListView = (StickyListHeadersListView) contentView.findViewById(R.id.calls_listView);

        // refresh Calls list.
        refreshCallsList(contentView);
        return this.contentView;
    }

    /**
     * Refreshes Calls list content.
     *
     * @param contentView Layout view
     */
    public void refreshCallsList(View contentView) {
        updateCalls();

        // Auto-delete settings 0, 1, 2 and 3 cap the saved list at 5, 10, 20 and 100 calls, and
        // other values keep every call. For example, with setting 1 and 14 saved calls,
        // deleteauto(10) removes the entries at indexes 13 down to 10.
        if (configurationManager.getAutoDeletePeriod() == 0 && calls.size() > 5) {
            deleteauto(5);
        } else if (configurationManager.getAutoDeletePeriod() == 1  && calls.size() > 10) {
            deleteauto(10);
        } else if (configurationManager.getAutoDeletePeriod() == 2  && calls.size() > 20) {
            deleteauto(20);

        } else if (configurationManager.getAutoDeletePeriod() == 3 && calls.size() > 100) {
            deleteauto(100);
        }
        TextView noRecordsMessage = (TextView) contentView.findViewById(R.id.noData_textView);

        if (calls.size() <= 0) {
            noRecordsMessage.setVisibility(View.VISIBLE);
            callsListView.setVisibility(View.GONE);

        }else{
            callsListSaveAdapter  = new CallsListSavedAdapter(getActivity() ,R.layout.call_item ,calls);
            noRecordsMessage.setVisibility(View.GONE);
            callsListView.setAdapter(callsListSaveAdapter );

            callsListView.setVisibility(View.VISIBLE);

            // A tap closes the host activity and opens the detail screen, passing the tapped list
            // position as the "position" extra.
            callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    getActivity().finish();

                                        Intent itemSelectActivity = new Intent(getActivity(), ItemSelectSavedActivity.class);
                                            itemSelectActivity.putExtra("position",arg2);
                                            Log.e("position",""+arg2);

                                       startActivity(itemSelectActivity);

                }
            });
        }

    }

     // Deletes the oldest saved calls so that only the first "value" remain
     private void deleteauto(int value) {
        try {
            // Walks from the end, so removing an entry never shifts the indexes still to be
            // visited; an exception stops the trim and keeps the remaining entries.
            for (int i=calls.size()-1;i>=value;i--) {

                // Both the call id and its file path go to deleteCall, and the entry is also
                // dropped from the in-memory list so the list shown afterwards matches.
                dbManager.deleteCall(calls.get(i).getId(), calls.get(i).getFilePath());
                calls.remove(i);

            }
        }catch (Exception ex)
        {
            Log.e("deleteauto: ",""+ex);
        }
    }

    /**
     * Updates calls array list.
     */
    public void updateCalls() {
        this.calls = dbManager.getSavedCalls();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateView has already refreshed on the first show, so only later resumes reload.
        if(this.isFirstTime){
            this.isFirstTime = false;
        }else{
            this.refreshCallsList(this.contentView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

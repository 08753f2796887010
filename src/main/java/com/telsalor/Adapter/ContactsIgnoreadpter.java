/*
 * Shows each CallRecorder in the given list as a single text row holding its name, and reuses row
 * views through a ViewHolder kept in each view's tag.
 */
package com.telsalor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsalor.dbmodels.CallRecorder;
import com.weltefen.callrecorder.automaticcallrecorder.R;

import java.util.ArrayList;

public class ContactsIgnoreadpter extends BaseAdapter {
    private ArrayList<CallRecorder> contactnameIgnore = null;
    private Context appContext = null;
    /**
     * Overwritten on every getView call with the record being bound.
     */
    private CallRecorder tempItemList;

    public ContactsIgnoreadpter(Context context, ArrayList<CallRecorder> calls) {
        appContext = context;
        // The caller's list is kept as given, so getCount and getView see later changes once
        // notifyDataSetChanged is called.
        contactnameIgnore = calls;
        layoutInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return contactnameIgnore.size();
    }

    @Override
    public Object getItem(int position) {
        return contactnameIgnore.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.singlecontactname, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.tvSingleContcatname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        tempItemList = contactnameIgnore.get(position);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        viewHolder.contactName.setText("" + tempItemList.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView contactName;
    }

    private LayoutInflater layoutInflater;
}

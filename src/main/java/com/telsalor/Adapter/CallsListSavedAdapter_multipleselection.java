/*
 * Shows saved calls in a sticky-header list built for multiple selection, with one header per
 * calendar day and, on each row, a themed checkbox, a favourite marker and the contact photo. Each
 * getView call looks the photo up synchronously from the contacts provider.
 * getContactPhoto(String, String) resolves the number to a contact id, and getContactPhoto(long)
 * then reads that contact's photo blob. Selection state lives in a SparseBooleanArray keyed by
 * list position. setNewSelection, removeSelection and clearSelection update it, and callers read
 * it back through getSelectedItems and getSelectedItemsCount.
 */
package com.telsalor.Adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsalor.common.Utilities;
import com.telsalor.database.DBManager;
import com.telsalor.dbmodels.Call;
import com.telsalor.dbmodels.CallType;
import com.weltefen.callrecorder.automaticcallrecorder.ConfigurationManager;
import com.weltefen.callrecorder.automaticcallrecorder.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CallsListSavedAdapter_multipleselection extends ArrayAdapter<Call> implements StickyListHeadersAdapter {
    private Context appContext = null;
    private ArrayList<Call> calls = null;
    private DBManager dbManager = null;
    /**
     * Maps a row position to a selected flag; entries are not shifted when the calls list changes,
     * so they refer to positions as they were when set.
     */
    private SparseBooleanArray selectedItems = null;
    private LayoutInflater layoutInflater;
    private SimpleDateFormat formatter, hours;
    /**
     * Fixed when the adapter is built, so the "ago" labels count from this instant.
     */
    private Date currentdate;

    public CallsListSavedAdapter_multipleselection(Context context, int resource, ArrayList<Call> objects) {
        super(context, resource, objects);
        appContext = context;
        calls = objects;
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initializeDB runs before getInstance, so the singleton exists when it is fetched.
        if (dbManager == null) {
            DBManager.initializeDB(appContext);
            dbManager = DBManager.getInstance();
        }
        selectedItems = new SparseBooleanArray();
        // Init has to run before getView reads the theme through getInstance().
        ConfigurationManager.Init(context);
        formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss a");
        hours = new SimpleDateFormat("hh.mm a");
        currentdate = new Date();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.deletecall_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contact = (ImageView) convertView.findViewById(R.id.contact_imageView);
            viewHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber_textView);
            viewHolder.phoneDirection = (ImageView) convertView.findViewById(R.id.phone_imageView);
            viewHolder.details = (TextView) convertView.findViewById(R.id.callDetails_textView);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date_textView);
            viewHolder.ivcheck = (ImageView) convertView.findViewById(R.id.ivcheck);
            viewHolder.favoriteMark = (LinearLayout) convertView.findViewById(R.id.call_IsFavorite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Call tempItemList = calls.get(position);
        // Themes 1 to 4 pick their checkbox selector. Any other theme value leaves the checkbox
        // drawable unchanged.
        if (ConfigurationManager.getInstance().getTheme() == 1) {
            viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorthemechnaged);
        } else if (ConfigurationManager.getInstance().getTheme() == 2) {
            viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorgreen);
        } else if (ConfigurationManager.getInstance().getTheme() == 3) {
            viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectoryellow);
        } else if (ConfigurationManager.getInstance().getTheme() == 4) {
            viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorcyan);
        }
        viewHolder.phoneNumber.setText(tempItemList.getName());

        // Binding a row runs two content-provider queries, one from number to contact id and one
        // from id to photo blob.
        InputStream photo = getContactPhoto(tempItemList.getIncomingNumber(), tempItemList.getName());
        if (photo != null) {
            // The stream wraps an in-memory byte array, so decoding it does not go back to the
            // provider.
            viewHolder.contact.setImageBitmap(BitmapFactory.decodeStream(photo));
        } else {
            if (ConfigurationManager.getInstance().getTheme() == 1) {
                viewHolder.contact.setImageResource(R.drawable.ic_default_contact_photo_blue);
            } else if (ConfigurationManager.getInstance().getTheme() == 2) {
                viewHolder.contact.setImageResource(R.drawable.ic_default_contact_photo_green);
            } else if (ConfigurationManager.getInstance().getTheme() == 3) {
                viewHolder.contact.setImageResource(R.drawable.ic_default_contact_photo_yellow);
            } else if (ConfigurationManager.getInstance().getTheme() == 4) {
                viewHolder.contact.setImageResource(R.drawable.ic_default_contact_photo_cyan);
            } else {
                viewHolder.contact.setImageResource(R.drawable.ic_default_contact_photo);
            }
        }
        if (tempItemList.getType().getType() == CallType.INCOMING.getType()) {
            viewHolder.phoneDirection.setImageResource(R.drawable.incoming);
        } else {
            viewHolder.phoneDirection.setImageResource(R.drawable.outgoing);
        }
        // GONE rather than INVISIBLE frees the marker's space on rows that are not favourites.
        if (tempItemList.getFavorite()) {
            viewHolder.favoriteMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favoriteMark.setVisibility(View.GONE);
        }
        viewHolder.details.setText(String.format("%s", Utilities.ConvertMilisecondsToHMS(tempItemList.getDuration())));

        String hour = hours.format(tempItemList.getDate());
        //Calculate Different Time
        long different = currentdate.getTime() - tempItemList.getDate();
        long secondsInMilli = 1000, minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60, daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        // Calls under a day old show minutes alone below one hour, the singular hour string at
        // exactly one hour and the plural otherwise; older calls show only the clock time and rely
        // on the day header.
        if (elapsedDays < 1 && elapsedHours <= 24) {
            if (elapsedHours < 1) {
                viewHolder.date.setText("" + elapsedMinutes + " " + appContext.getString(R.string.minutes) + " " + appContext.getString(R.string.ago) + "," + hour);
            } else if (elapsedHours == 1) {
                viewHolder.date.setText("" + elapsedHours + " " + appContext.getString(R.string.hour) + " " + appContext.getString(R.string.ago) + "," + hour);
            } else {
                viewHolder.date.setText("" + elapsedHours + " " + appContext.getString(R.string.hours) + " " + appContext.getString(R.string.ago) + "," + hour);
            }
        } else {
            viewHolder.date.setText("" + hour);
        }
        // Stores the call id as the view id, truncated to int by the cast.
        convertView.setId((int) tempItemList.getId());
        return convertView;
    }

    public void setNewSelection(int position, boolean value) {
        // Putting false still keeps an entry, so it counts in getSelectedItemsCount;
        // removeSelection drops the entry altogether.
        selectedItems.put(position, value);
    }

    public void removeSelection(int position) {
        selectedItems.delete(position);
    }

    public void clearSelection() {
        // A new array replaces the old one rather than clearing it, so a reference obtained
        // earlier from getSelectedItems keeps its old entries; notifyDataSetChanged then rebinds
        // the visible rows.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedItems() {
        // Returns the live array, so changes made by setNewSelection and removeSelection show
        // through it.
        return selectedItems;
    }

    public int getSelectedItemsCount() {
        // Counts stored entries whatever their flag, including ones set to false.
        return selectedItems.size();
    }

    /**
     * Get an InputStream representing a contact's photo from the given Phone number.
     *
     * @param phoneNumber Typically, the phone number that corresponds to the contact.
     * @param name        The contact name; no lookup is made when it is null.
     * @return The photo InputStream, or null if one wasn't found.
     */
    private InputStream getContactPhoto(String phoneNumber, String name) {
        // Stays 0 when the lookup finds no matching contact, and that 0 is still passed on to the
        // id-based lookup.
        long contactId = 0;
        try {
            // A null name skips both queries and returns null; the number itself is not checked
            // here.
            if (name != null) {
                // PhoneLookup matches the encoded number against stored contact numbers, and only
                // the first matching row's _ID is used.
                Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber));
                Cursor cursor = appContext.getContentResolver().query(phoneUri,
                        new String[]{ContactsContract.Contacts._ID}, null, null, null);
                if (null == cursor) {
                    return null;
                }
                try {
                    if (cursor.moveToFirst()) {
                        contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    }
                } finally {
                    // Closing in finally releases the cursor even when reading the id fails,
                    // before the second query opens its own cursor.
                    cursor.close();
                }
                return getContactPhoto(contactId);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get an InputStream representing a contact's photo using a person's unique contact ID.
     *
     * @param contactID The person's contact ID.
     * @return The photo InputStream, or null if one wasn't found.
     */
    private InputStream getContactPhoto(long contactID) {
        try {
            // Builds the URI of the contact's photo sub-directory and asks only for the PHOTO
            // column.
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    contactID), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = appContext.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (null == cursor) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    // Column 0 is PHOTO, the only projected column; a null blob means no stored
                    // photo, and the method returns null.
                    byte[] data = cursor.getBlob(0);
                    if (null != data) {
                        return new ByteArrayInputStream(data);
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = layoutInflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the full weekday and date of the row's call in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String folderName = formatter.format(calls.get(position).getDate());
        holder.text.setText(folderName);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The yyyyMMdd digits parsed as a number give one id per calendar day, so same-day calls
        // share a header; day 5 of month 3 of year Y gives Y*10000 + 305.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Long.parseLong(formatter.format(calls.get(position).getDate()).replaceAll("-", ""));
    }

    class HeaderViewHolder {
        TextView text;
    }

    private class ViewHolder {
        ImageView contact;
        ImageView ivcheck;
        TextView phoneNumber;
        ImageView phoneDirection;
        TextView details;
        TextView date;
        LinearLayout favoriteMark;
    }
}

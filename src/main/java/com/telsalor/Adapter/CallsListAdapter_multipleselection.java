/*
 * Binds recorded-call rows for a multi-selection list with sticky day headers, and records
 * selected positions in a SparseBooleanArray keyed by adapter position. Each getView bind fills a
 * reused row with the name, a contact photo, a theme-coloured checkbox image, the direction icon,
 * a favourite marker, the duration and a time measured against adapter creation. Contact photos
 * are read synchronously from the Contacts provider: the number is resolved to a contact id, and
 * that contact's photo blob is returned as a stream. Callers write selections through
 * setNewSelection and removeSelection and read them through getSelectedItems and
 * getSelectedItemsCount.
 */
package com.telsalor.Adapter;

import android.content.ContentResolver;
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

public class CallsListAdapter_multipleselection extends ArrayAdapter<Call>
		implements StickyListHeadersAdapter {

	private Context appContext = null;
	private ArrayList<Call> calls = null;
	/**
	 * Scratch reference to the call bound by the current getView; it is overwritten on every row.
	 */
	private Call tempItemList;
	private DBManager dbManager = null;
	/**
	 * Maps adapter position to a selection flag; getView never reads it, so it holds only what
	 * callers put in.
	 */
	private SparseBooleanArray selectedItems = null;
	private SimpleDateFormat formatter;
	private SimpleDateFormat hours;
	private Date currentdate;

	private LayoutInflater layoutInflater;

	private class ViewHolder {
		ImageView contact;
		TextView phoneNumber;
		ImageView phoneDirection;
		TextView details;
		TextView date;
		ImageView ivcheck;
		LinearLayout favoriteMark;
	}

	public CallsListAdapter_multipleselection(Context context,
			int textViewResourceId, ArrayList<Call> callsList) {
		super(context, textViewResourceId, callsList);

		this.appContext = context;
		this.calls = callsList;
		this.layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// dbManager is always null at this point in the constructor, so the database singleton is
		// always initialised before its instance is taken.
		if (dbManager == null) {
			DBManager.initializeDB(appContext);
			dbManager = DBManager.getInstance();
		}

		this.selectedItems = new SparseBooleanArray();
		
		// Must run before getView, which reads the theme from ConfigurationManager.getInstance()
		// on every bind.
		ConfigurationManager.Init(context);

		// date and time formats
		formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss a");
		hours = new SimpleDateFormat("hh.mm a");
		currentdate = new Date();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.deletecall_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.contact = (ImageView) convertView
					.findViewById(R.id.contact_imageView);
			viewHolder.phoneNumber = (TextView) convertView
					.findViewById(R.id.phoneNumber_textView);
			viewHolder.phoneDirection = (ImageView) convertView
					.findViewById(R.id.phone_imageView);
			viewHolder.details = (TextView) convertView
					.findViewById(R.id.callDetails_textView);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.date_textView);
			viewHolder.ivcheck = (ImageView) convertView
					.findViewById(R.id.ivcheck);
			viewHolder.favoriteMark = (LinearLayout) convertView
					.findViewById(R.id.call_IsFavorite);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		this.tempItemList = calls.get(position);
		
		// Themes 1 to 4 pick a coloured checkbox drawable; for any other theme no image is set
		// here, so the row keeps whatever drawable its layout or previous binding left.
		if (ConfigurationManager.getInstance().getTheme() == 1) {
			viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorthemechnaged);
		}else if (ConfigurationManager.getInstance().getTheme() == 2) {
			viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorgreen);
		}else if (ConfigurationManager.getInstance().getTheme() == 3) {
			viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectoryellow);
		}
		else if (ConfigurationManager.getInstance().getTheme() == 4) {
			viewHolder.ivcheck.setImageResource(R.drawable.grid_checkbox_selectorcyan);
		}
		viewHolder.phoneNumber.setText(tempItemList.getName());

		// Runs two Contacts provider queries on every bind. A null result falls through to the
		// theme placeholder below, where themes 1 to 4 map to blue, green, yellow and cyan.
		InputStream photo = this.getContactPhoto(
				tempItemList.getIncomingNumber(), tempItemList.getName());

		if (photo != null)
			viewHolder.contact.setImageBitmap(BitmapFactory
					.decodeStream(photo));
		else {
			if (ConfigurationManager.getInstance().getTheme() == 1) {
				viewHolder.contact
				.setImageResource(R.drawable.ic_default_contact_photo_blue);
			}else if (ConfigurationManager.getInstance().getTheme() == 2) {
				viewHolder.contact
				.setImageResource(R.drawable.ic_default_contact_photo_green);
			}else if (ConfigurationManager.getInstance().getTheme() == 3) {
				viewHolder.contact
				.setImageResource(R.drawable.ic_default_contact_photo_yellow);
			}else if (ConfigurationManager.getInstance().getTheme() == 4) {
				viewHolder.contact
				.setImageResource(R.drawable.ic_default_contact_photo_cyan);
			} else {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo);
			}
		}

		if (tempItemList.getType().getType() == CallType.INCOMING.getType())
			viewHolder.phoneDirection.setImageResource(R.drawable.incoming);
		else
			viewHolder.phoneDirection.setImageResource(R.drawable.outgoing);

		// GONE removes the favourite marker from the layout, so non-favourite rows reserve no
		// space for it.
		if (tempItemList.getFavorite() == true)
			viewHolder.favoriteMark.setVisibility(LinearLayout.VISIBLE);
		else
			viewHolder.favoriteMark.setVisibility(LinearLayout.GONE);

		viewHolder.details.setText(String.format("%s",
				Utilities.ConvertMilisecondsToHMS(tempItemList.getDuration())));

		// time elapsed since the call

		String hour = hours.format(tempItemList.getDate());
		// Same day, hour and minute split of elapsed milliseconds. Example: a call 45 minutes
		// before the adapter was created gives 2,700,000 ms, so 0 days, 0 hours and 45 minutes,
		// and the minutes-ago form is used.
		long different = currentdate.getTime() - tempItemList.getDate();
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		// elapsedHours is at most 23 after the day remainder, so a call a full day or more before
		// the reference time shows only its clock time.
		if (elapsedDays < 1 && elapsedHours <= 24) {

			if (elapsedHours < 1) {
				viewHolder.date.setText("" + elapsedMinutes + " "
						+ appContext.getString(R.string.minutes) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			} else if (elapsedHours == 1) {
				viewHolder.date.setText("" + elapsedHours + " "
						+ appContext.getString(R.string.hour) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			} else {
				viewHolder.date.setText("" + elapsedHours + " "
						+ appContext.getString(R.string.hours) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			}
		} else {
			viewHolder.date.setText("" + hour);
		}

		// View id is the call id narrowed from long to int, keeping only its low 32 bits.
		convertView.setId((int) tempItemList.getId());
		return convertView;
	}

	/**
	 * The flag is stored even when false, and a false entry still counts in getSelectedItemsCount;
	 * removeSelection drops the entry. Example: setNewSelection(3, true) then setNewSelection(5,
	 * false) gives a count of 2.
	 */
	public void setNewSelection(int position, boolean value) {
		this.selectedItems.put(position, value);
	}

	public void removeSelection(int position) {
		this.selectedItems.delete(position);
	}

	/**
	 * Replaces the array instead of emptying it, so an array previously returned by
	 * getSelectedItems keeps its old entries; notifyDataSetChanged then redraws the rows.
	 */
	public void clearSelection() {
		this.selectedItems = new SparseBooleanArray();
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live array: later setNewSelection and removeSelection calls show through it
	 * until clearSelection swaps in a new one.
	 */
	public SparseBooleanArray getSelectedItems() {
		return this.selectedItems;
	}

	public int getSelectedItemsCount() {
		return this.selectedItems.size();
	}

	/**
	 * Resolves the number to a contact id through PhoneLookup, then delegates to the id overload.
	 * Returns null when name is null, when the query gives no cursor, or when an exception is
	 * caught. A number with no match leaves contactId at 0, and the photo query runs with that id.
	 */
	private InputStream getContactPhoto(String number, String name) {
		InputStream output = null;

		if (name != null) {
			try {
				ContentResolver contentResolver = appContext
						.getContentResolver();

				long contactId = 0L;

				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

				Cursor cursor = contentResolver.query(uri,
						new String[] { ContactsContract.Contacts._ID }, null, null, null);

				if (cursor != null) {

					try {

						// Only the first matching contact is used when several share the number.
						if (cursor.moveToFirst()) {
							contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						}
					} finally {
						// The lookup cursor is closed before the photo query runs, so at most one
						// cursor is open at a time.
						cursor.close();
					}

					output = this.getContactPhoto(contactId);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return output;
	}

	/**
	 * Reads the blob stored in the contact's photo sub-directory and wraps it in a
	 * ByteArrayInputStream. Returns null if there is no row, the blob is null, or the query
	 * throws.
	 */
	private InputStream getContactPhoto(long contactId) {
		InputStream output = null;

		try {
			ContentResolver contentResolver = appContext.getContentResolver();

			Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId),
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

			Cursor cursor = contentResolver.query(uri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Index 0 is the only projected column, Photo.PHOTO.
						byte[] data = cursor.getBlob(0);

						if (data != null) {
							output = new ByteArrayInputStream(data);
						}
					}
				} finally {
					cursor.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Header text is the full weekday and date of the call at this position; a new formatter is
	 * built on each call.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = layoutInflater.inflate(R.layout.header, parent,
					false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// header shows the day of the call
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
		String folderName = formatter.format(calls.get(position).getDate());
		holder.text.setText(folderName);
		return convertView;
	}

	/**
	 * Parsing the yyyyMMdd form as a long gives one id per calendar day that grows with the date,
	 * so consecutive calls on the same day share a header.
	 */
	@Override
	public long getHeaderId(int position) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(formatter.format(calls.get(position).getDate()).replaceAll("-", ""));
	}

	class HeaderViewHolder {
		TextView text;
	}
}

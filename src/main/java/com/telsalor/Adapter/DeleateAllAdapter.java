/*
 * Backs a sticky-header list of recorded calls, turning each Call into a row with photo,
 * direction, favorite mark, duration and a time label, and grouping rows under one header per
 * calendar day. The constructor sets up the database, theme configuration and image loader that
 * getView later relies on. Photos held as streams reach the image loader through the nested
 * downloader. Callers track checked rows by list position through the selection methods.
 */
package com.telsalor.Adapter;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DeleateAllAdapter extends ArrayAdapter<Call> implements StickyListHeadersAdapter {

	/**
	 * Each field below is set once in the constructor, except selectedItems, which clearSelection
	 * replaces.
	 */
	private Context appContext = null;
	private ArrayList<Call> calls = null;
	private DBManager dbManager = null;
	private LayoutInflater layoutInflater;
	/**
	 * Maps list position to a checked flag; getView does not read it.
	 */
	private SparseBooleanArray selectedItems = null;
	boolean isadaptercheckall;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private SimpleDateFormat formatter, hours;
	/**
	 * Reference point for the "ago" labels, fixed at construction, so labels measure time up to
	 * when the adapter was built, not up to when a row is drawn.
	 */
	private Date currentdate;

	public DeleateAllAdapter(Context context, int resource,
			ArrayList<Call> objects, ActionBar actionBar) {
		super(context, resource, objects);
		appContext = context;
		calls = objects;
		layoutInflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// dbManager is always null here, so the database singleton is initialized before its
		// instance is fetched.
		if (dbManager == null) {
			DBManager.initializeDB(appContext);
			dbManager = DBManager.getInstance();
		}
		selectedItems = new SparseBooleanArray();
		// Must run before getView, which reads the theme from ConfigurationManager.getInstance().
		ConfigurationManager.Init(context);
		config = new ImageLoaderConfiguration.Builder(appContext)
				.imageDownloader(new StreamImageDownloader(appContext))
				.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss a ");
		hours = new SimpleDateFormat("hh.mm a");
		currentdate = new Date();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: child views are looked up once per inflated row and reused
		// through the view's tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.deletecall_item,
					parent, false);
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

		Call tempItemList = calls.get(position);

		// Themes 1 to 4 pick a tinted checkbox; any other value leaves the image the recycled row
		// or layout already had.
		if (ConfigurationManager.getInstance().getTheme() == 1) {
			viewHolder.ivcheck
					.setImageResource(R.drawable.grid_checkbox_selectorthemechnaged);
		} else if (ConfigurationManager.getInstance().getTheme() == 2) {
			viewHolder.ivcheck
					.setImageResource(R.drawable.grid_checkbox_selectorgreen);
		} else if (ConfigurationManager.getInstance().getTheme() == 3) {
			viewHolder.ivcheck
					.setImageResource(R.drawable.grid_checkbox_selectoryellow);
		} else if (ConfigurationManager.getInstance().getTheme() == 4) {
			viewHolder.ivcheck
					.setImageResource(R.drawable.grid_checkbox_selectorcyan);
		}

		viewHolder.phoneNumber.setText(tempItemList.getName());
		// A call without a photo stream gets a theme-tinted default avatar, with a plain default
		// for unknown themes.
		if (tempItemList.getIsUserPhoto() == null) {
			if (ConfigurationManager.getInstance().getTheme() == 1) {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo_blue);
			} else if (ConfigurationManager.getInstance().getTheme() == 2) {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo_green);
			} else if (ConfigurationManager.getInstance().getTheme() == 3) {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo_yellow);
			} else if (ConfigurationManager.getInstance().getTheme() == 4) {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo_cyan);
			} else {
				viewHolder.contact
						.setImageResource(R.drawable.ic_default_contact_photo);
			}
		} else {
			InputStream is = tempItemList.getIsUserPhoto();
			// The stream's hash code only makes the URI unique; the stream itself travels as the
			// downloader extra and is returned by StreamImageDownloader.
			String imageId = "stream://" + is.hashCode();

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.extraForDownloader(is).build();
			imageLoader.displayImage(imageId, viewHolder.contact, options);
		}

		if (tempItemList.getType().getType() == CallType.INCOMING.getType()) {
			viewHolder.phoneDirection.setImageResource(R.drawable.incoming);
		} else {
			viewHolder.phoneDirection.setImageResource(R.drawable.outgoing);
		}

		if (tempItemList.getFavorite()) {
			viewHolder.favoriteMark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.favoriteMark.setVisibility(View.GONE);
		}

		viewHolder.details.setText(String.format("%s",
				Utilities.ConvertMilisecondsToHMS(tempItemList.getDuration())));

		// Clock time such as "hh.mm a", appended to every date label.
		String hour = hours.format(tempItemList.getDate());

		// Get the date

		String folderName = formatter.format(tempItemList.getDate());

		// Formatting both dates and parsing them back cuts each to whole seconds, so the
		// difference below ignores milliseconds.
		String currenttimetemp = formatter.format(currentdate);

		Log.e("Foldername",
				" foldername " + folderName + "currnt " + currenttimetemp);

		Date date1 = null;
		try {
			date1 = formatter.parse(folderName);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Date date2 = null;
		try {
			date2 = formatter.parse(currenttimetemp);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Splits the millisecond difference into days, then the remaining hours, then remaining
		// minutes.
		long different = date2.getTime() - date1.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;
		long elapsedDays = different / daysInMilli;
		different %= daysInMilli;
		long elapsedHours = different / hoursInMilli;
		different %= hoursInMilli;
		long elapsedMinutes = different / minutesInMilli;
		different %= minutesInMilli;

		// Example: a difference of 2 h 30 min gives 0 days, 2 hours, 30 minutes and shows "2 hours
		// ago,<time>"; 45 minutes shows "45 minutes ago,<time>"; a day or more shows only the
		// clock time.
		if (elapsedDays < 1 && elapsedHours <= 24) {
			if (elapsedHours < 1) {
				viewHolder.date.setText(""
						+ elapsedMinutes
						+ " "
						+ appContext.getString(R.string.minutes)
						+ " "
						+ appContext.getString(R.string.ago)
						+ ","
						+ hour);
			} else if (elapsedHours == 1) {
				viewHolder.date.setText(""
						+ elapsedHours
						+ " "
						+ appContext.getString(R.string.hour)
						+ " "
						+ appContext.getString(R.string.ago)
						+ "," + hour);
			} else {
				viewHolder.date.setText(""
						+ elapsedHours
						+ " "
						+ appContext.getString(R.string.hours)
						+ " "
						+ appContext.getString(R.string.ago)
						+ "," + hour);
			}
		} else {

			viewHolder.date.setText("" + hour);
		}

		// Puts the call id on the row view, narrowed from long to int.
		convertView.setId((int) tempItemList.getId());

		return convertView;
	}

	/**
	 * Stores the flag even when false, so the entry still counts toward getSelectedItemsCount.
	 */
	public void setNewSelection(int position, boolean value) {
		selectedItems.put(position, value);
	}

	/**
	 * Deletes the entry outright, which is what lowers the count.
	 */
	public void removeSelection(int position) {
		selectedItems.delete(position);
	}

	public void clearSelection() {
		// A new array replaces the old one, so a reference taken earlier from getSelectedItems
		// keeps its old entries; the notify redraws rows.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}

	public int getSelectedItemsCount() {
		// Counts stored positions regardless of their flag value.
		return selectedItems.size();
	}

	public boolean isIsadaptercheckall() {
		return isadaptercheckall;
	}

	public void setIsadaptercheckall(boolean isadaptercheckall) {
		this.isadaptercheckall = isadaptercheckall;
	}

	private class ViewHolder {
		ImageView contact;
		TextView phoneNumber;
		ImageView phoneDirection;
		LinearLayout favoriteMark;
		TextView details;
		TextView date;

		ImageView ivcheck;
	}

	class HeaderViewHolder {
		TextView text;
	}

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

		// set header text as the call's full date
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
		// Get the date
		String folderName = formatter.format(calls.get(position).getDate());

		holder.text.setText(folderName);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Digits of year, month and day read as one number, so calls on the same calendar day
		// share an id and later days get larger ids.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// Get the date
		return Long.parseLong(formatter.format(calls.get(position).getDate()).replaceAll("-", ""));
	}

	/**
	 * Lets the image loader accept an InputStream supplied through the display options instead of
	 * a fetchable address.
	 */
	public class StreamImageDownloader extends BaseImageDownloader {

		private static final String SCHEME_STREAM = "stream";
		private static final String STREAM_URI_PREFIX = "stream://";

		public StreamImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri,
				Object extra) throws IOException {
			if (imageUri.startsWith(STREAM_URI_PREFIX)) {
				return (InputStream) extra;
			} else {
				return super.getStreamFromOtherSource(imageUri, extra);
			}
		}
	}

}

package com.telsalor.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsalor.common.Utilities;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("InflateParams")
public class CallsListAdapter extends ArrayAdapter<Call> implements
		StickyListHeadersAdapter {

	private Context appContext = null;
	/**
	 * The same list object passed to the ArrayAdapter superclass; positions given to getView and
	 * the header methods index into it directly.
	 */
	private ArrayList<Call> calls = null;
	/**
	 * Holds the call most recently bound by getView; it is overwritten on every call and carries
	 * nothing between rows.
	 */
	private Call tempItemList;

	private LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;  //contact Image

	SimpleDateFormat formatter;
	SimpleDateFormat hoursonly;
	SimpleDateFormat hours;
	Date currentdate;
	

	/**
	 * Caches the child views of one inflated row in its tag, so a reused row skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		ImageView contact;
		TextView phoneNumber;
		ImageView phoneDirection;
		TextView details;
		TextView date;
	}

	@SuppressLint("SimpleDateFormat")
	public CallsListAdapter(Context context, int textViewResourceId,
			ArrayList<Call> callsList) {
		super(context, textViewResourceId, callsList);

		this.appContext = context;
		this.calls = callsList;

		layoutInflater =(LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Needed before any row is bound, because getView reads the theme from
		// ConfigurationManager.getInstance() for every call without a user photo.
		ConfigurationManager.Init(context);
		

		config = new ImageLoaderConfiguration.Builder(appContext)
				.imageDownloader(new StreamImageDownloader(appContext)).build();

		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// date and time formats
		formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss a");
		hoursonly = new SimpleDateFormat(" hh.mm.ss ");
		hours = new SimpleDateFormat("hh.mm a");
		currentdate = new Date();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.call_item, parent,
					false);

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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		tempItemList = calls.get(position);

		viewHolder.phoneNumber.setText(tempItemList.getName());

		// A null photo stream selects a theme-coloured placeholder: themes 1 to 4 map to blue,
		// green, yellow and cyan, and any other value maps to the plain default.
		if (tempItemList.getIsUserPhoto() == null) {
			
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
			
		} else {
			// the photo stream is handed to StreamImageDownloader as the downloader extra
			InputStream is =  tempItemList.getIsUserPhoto();
			// The image key comes from the stream's hashCode. The base downloader sends schemes it
			// does not recognise, such as stream, to getStreamFromOtherSource, which returns the
			// extra unchanged.
			String imageId = "stream://"+ is.hashCode();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.extraForDownloader(is).build();
			imageLoader.displayImage(imageId, viewHolder.contact, options);
		}

		// Only INCOMING gets the incoming arrow; every other call type is shown as outgoing.
		if (tempItemList.getType().getType() == CallType.INCOMING.getType())
			viewHolder.phoneDirection.setImageResource(R.drawable.incoming);
		else
			viewHolder.phoneDirection.setImageResource(R.drawable.outgoing);

		viewHolder.details.setText(String.format("%s",
				Utilities.ConvertMilisecondsToHMS(tempItemList.getDuration())));

		// time elapsed since the call

		String hour = hours.format(tempItemList.getDate());
		// Milliseconds between adapter creation and the call, split into whole days, then the
		// hours and minutes of the remainder. Example: a call 2 h 30 min earlier gives 9,000,000
		// ms, so 0 days, 2 hours and 30 minutes, and the label reads 2 hours ago followed by the
		// clock time.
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

		// After the day remainder, elapsedHours lies between 0 and 23 for past calls, so
		// elapsedDays decides the branch; a call a day or more old shows only its clock time.
		if (elapsedDays < 1 && elapsedHours <= 24) {

			// Under one hour the label counts minutes; exactly one hour uses the singular string,
			// and 2 to 23 hours use the plural.
			if (elapsedHours < 1) {
				viewHolder.date.setText(elapsedMinutes + " "
						+ appContext.getString(R.string.minutes) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			} else if (elapsedHours == 1) {
				viewHolder.date.setText(elapsedHours + " "
						+ appContext.getString(R.string.hour) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			} else {
				viewHolder.date.setText(elapsedHours + " "
						+ appContext.getString(R.string.hours) + " "
						+ appContext.getString(R.string.ago) + "," + hour);
			}
		} else {
			viewHolder.date.setText(hour);
		}

		// The long call id is narrowed to int for the view id, so only its low 32 bits are kept.
		convertView.setId((int) tempItemList.getId()); // set id
		return convertView;
	}

	public class StreamImageDownloader extends BaseImageDownloader {

		private static final String SCHEME_STREAM = "stream";
		private static final String STREAM_URI_PREFIX = SCHEME_STREAM + "://";

		public StreamImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri,
				Object extra) throws IOException {
			if (imageUri.startsWith(STREAM_URI_PREFIX)) {
				return (InputStream) extra;
			}
			return super.getStreamFromOtherSource(imageUri, extra);
		}

		

	}

	/**
	 * Labels the header with the full weekday and date of the call at this position; the list
	 * draws one header for each run of positions sharing a getHeaderId value.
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
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEEE, MMMM dd, yyyy");
		String folderName = formatter
				.format(calls.get(position).getDate());
		holder.text.setText(folderName);
		return convertView;
	}

	/**
	 * Formats the call's date as a yyyyMMdd number, so all calls on the same calendar day share
	 * one header id and later days give larger ids.
	 */
	@Override
	public long getHeaderId(int position) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(formatter.format(calls.get(position).getDate()).replaceAll("-", ""));
	}

	class HeaderViewHolder {
		TextView text;
	}
}

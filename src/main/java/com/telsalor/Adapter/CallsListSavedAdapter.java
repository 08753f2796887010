package com.telsalor.Adapter;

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

public class CallsListSavedAdapter extends ArrayAdapter<Call> implements StickyListHeadersAdapter {
    private Context appContext = null;
    /**
     * This is the same list instance handed to ArrayAdapter, and getView and both header methods
     * index it directly by position; calls of one day need to sit next to each other to share a
     * single header.
     */
    private ArrayList<Call> calls = null;
    private LayoutInflater layoutInflater;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private SimpleDateFormat formatter, hoursonly, hours;
    /**
     * Captured once at construction, so every relative time in getView is measured against this
     * instant rather than the moment the row is drawn.
     */
    private Date currentdate;

    public CallsListSavedAdapter(Context context, int resource, ArrayList<Call> objects) {
        super(context, resource, objects);
        appContext = context;
        calls = objects;
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Init has to run before getView calls getInstance() to read the theme.
        ConfigurationManager.Init(context);
        config = new ImageLoaderConfiguration.Builder(appContext)
                .imageDownloader(new StreamImageDownloader(appContext))
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss a ");
        hoursonly = new SimpleDateFormat(" hh.mm.ss ");
        hours = new SimpleDateFormat("hh.mm a");
        currentdate = new Date();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.call_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contact = (ImageView) convertView.findViewById(R.id.contact_imageView);
            viewHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber_textView);
            viewHolder.phoneDirection = (ImageView) convertView.findViewById(R.id.phone_imageView);
            viewHolder.details = (TextView) convertView.findViewById(R.id.callDetails_textView);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date_textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Call tempItemList = calls.get(position);
        viewHolder.phoneNumber.setText(tempItemList.getName());

        // With no stored photo stream, themes 1 to 4 pick a coloured default avatar and any other
        // theme value gets the plain one.
        if (tempItemList.getIsUserPhoto() == null) {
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
        } else {
            InputStream is = tempItemList.getIsUserPhoto();
            // The key comes from the stream object's hash code, so each distinct stream gets its
            // own URI; the stream itself travels in extraForDownloader, and StreamImageDownloader
            // hands it back.
            String imageId = "stream://" + is.hashCode();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .extraForDownloader(is)
                    .build();
            imageLoader.displayImage(imageId, viewHolder.contact, options);
        }
        // Any type other than INCOMING shows the outgoing icon.
        if (tempItemList.getType().getType() == CallType.INCOMING.getType()) {
            viewHolder.phoneDirection.setImageResource(R.drawable.incoming);
        } else {
            viewHolder.phoneDirection.setImageResource(R.drawable.outgoing);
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
        // Calls less than a day old get a relative label followed by the clock time: below one
        // hour only minutes are shown, so a call 45 minutes old reads "45 <minutes> <ago>,...",
        // and exactly one hour uses the singular string; older calls show only the clock time and
        // rely on the day header.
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
        // The call id is stored as the row's view id; the cast keeps only the low 32 bits of the
        // long.
        convertView.setId((int) tempItemList.getId());
        return convertView;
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
        // The yyyyMMdd digits parsed as a number give one id per calendar day, so all calls of the
        // same day share a header; day 5 of month 3 of year Y becomes Y*10000 + 305.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Long.parseLong(formatter.format(calls.get(position).getDate()).replaceAll("-", ""));
    }

    class HeaderViewHolder {
        TextView text;
    }

    private class ViewHolder {
        ImageView contact;
        TextView phoneNumber;
        ImageView phoneDirection;
        TextView details;
        TextView date;
    }

    public class StreamImageDownloader extends BaseImageDownloader {

        private static final String SCHEME_STREAM = "stream";
        private static final String STREAM_URI_PREFIX = SCHEME_STREAM + "://";

        public StreamImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            return imageUri.startsWith(STREAM_URI_PREFIX) ?
                    // the stream itself is passed as the downloader extra
                    (InputStream) extra
                    // default behavior:
                    : super.getStreamFromOtherSource(imageUri, extra);
        }

    }
}

/*
 * Backs a list of collected channels: each entry pairs a channel with its program list, and each
 * row shows only the first program's name, start time, color state and the channel logo. addData
 * keeps at most one entry per channel name, and getView builds every row from that list. Program
 * times come in seconds, are turned into milliseconds and shifted by the application's delay value
 * before getScheduleIcon compares them with the server play time. Clicking a row's play-state view
 * toggles a stored CollectionChannels row through LitePal, and isCollected reads those same rows.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.CollectionChannels;
import com.zalritix.istouch.client.screenmoving.entity.CollectionNewData;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class CollectionListAdapter extends BaseAdapter {
	private static final String TAG = CollectionListAdapter.class
			.getSimpleName();
	private List<CollectionNewData> data = new ArrayList<CollectionNewData>();
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Logos are loaded from this base plus the last path segment of the channel's logo value.
	 */
	private String trueUrl = "http://epg.example:8080/logoHwx/";

	public CollectionListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity whose Application is MainApplication, or these casts
		// throw ClassCastException.
		imageLoader = ((MainApplication) ((Activity) mContext).getApplication())
				.ImageLoaderGetInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no state carries
		// over between rows.
		convertView = inflater.inflate(R.layout.collection_program_item, null);
		convertView.setTag(position);
		ImageView playState = convertView
				.findViewById(R.id.play_state);
		TextView programName = convertView
				.findViewById(R.id.program_name);
		TextView playTime = convertView.findViewById(R.id.play_time);
		CollectionNewData mCollectionNewData = data.get(position);

		// Only the first program of the entry is shown; an empty programList throws
		// IndexOutOfBoundsException.
		Map<String, Object> programItem = mCollectionNewData.programList.get(0);
		long startTime = Long
				.parseLong(programItem.get("startTime").toString().trim());
		// Times arrive in seconds, e.g. "3600" becomes 3,600,000 ms.
		startTime = startTime * 1000;
		long endTime = Long
				.parseLong(programItem.get("endTime").toString().trim());
		endTime = endTime * 1000;

		String urltype = mCollectionNewData.programList.get(0).get("urlType")
				.toString();
		long sysTime = MainApplication.getDelayTimeMillis();

		long playTimeMillis = ServerTime.getServerPlayTimeMillis();
		startTime = startTime - sysTime;
		// Both bounds are shifted by the same delay, e.g. a delay of 500 turns 3,600,000 into
		// 3,599,500, before they are compared with the server play time.
		endTime = endTime - sysTime;

		programName.setText(programItem.get("programName").toString());
		playTime.setText(TimeMillisToDate(startTime));
		final HttpGetAsyncChannelList.ChannelData mData = mCollectionNewData.data;
		String channelName = mData.mChannelName;
		String trueChannelLogo = mData.mChannelLogo;
		// Keeps what follows the last "/", so "a/b/logo.png" gives "logo.png"; a value with no "/"
		// is kept whole because lastIndexOf returns -1.
		trueChannelLogo = trueChannelLogo.substring(
				trueChannelLogo.lastIndexOf("/") + 1, trueChannelLogo.length());

		String mUrl = trueUrl + trueChannelLogo;
		Log.i("channelLogo", "channelLogo=" + trueChannelLogo);

		// With an empty file name no image is requested and the icon view keeps its layout
		// default.
		if (!StringUtil.isEmpty(trueChannelLogo)) {
			ImageView imageView = convertView
					.findViewById(R.id.channel_item_icon);
			imageLoader.displayImage(mUrl, imageView);
		}
		int playState_Icon = getScheduleIcon(playTimeMillis, startTime,
				endTime, urltype);
		// Blue text marks a program that has not started yet; all other states use the normal name
		// color.
		if (playState_Icon == R.drawable.lb_index_play_percent_0) {
			programName.setTextColor(mContext.getResources().getColor(
					R.color.lightblue));
			playTime.setTextColor(mContext.getResources().getColor(
					R.color.lightblue));
		} else {
			programName.setTextColor(mContext.getResources().getColor(
					R.color.prom_name));
			playTime.setTextColor(mContext.getResources().getColor(
					R.color.prom_name));
		}

		// "none" makes the name blue whatever the progress state, but leaves the time color as set
		// above.
		if (urltype.equalsIgnoreCase("none")) {
			programName.setTextColor(mContext.getResources().getColor(
					R.color.lightblue));
		} else {
			int channelId = (Integer) programItem.get("channelId");
		}

		// The listener holds this row's program map, so the click reads channelId from the item
		// that was drawn.
		playState.setOnClickListener(new MyClick(programItem));

		return convertView;
	}

	/**
	 * An entry whose channel name is already present is silently dropped, so the first one added
	 * wins.
	 */
	public void addData(CollectionNewData mData) {
		if (!isHave(mData)) {
			data.add(mData);
		}
	}

	/**
	 * Matches by channel name only; any exception, e.g. a null name or null channel data, is
	 * logged and reported as not present.
	 */
	public boolean isHave(CollectionNewData mData) {
		try {
			String tempName = mData.data.mChannelName;
			for (int i = 0; i < data.size(); i++) {
				CollectionNewData collectionNewData = data.get(i);
				HttpGetAsyncChannelList.ChannelData cData = collectionNewData.getData();
				String name = cData.mChannelName;
				if (tempName.equals(name)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same name check as the other overload, for a bare ChannelData instead of a wrapped entry.
	 */
	public boolean isHave(HttpGetAsyncChannelList.ChannelData mData) {
		try {
			String tempName = mData.mChannelName;
			for (int i = 0; i < data.size(); i++) {
				CollectionNewData collectionNewData = data.get(i);
				HttpGetAsyncChannelList.ChannelData cData = collectionNewData.getData();
				String name = cData.mChannelName;
				if (tempName.equals(name)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void clear() {
		data.clear();
	}

	/**
	 * Returns the backing list itself, so a caller's changes show up in the adapter.
	 */
	public List<CollectionNewData> getData() {
		return data;
	}

	public class MyClick implements View.OnClickListener {
		private Map<String, Object> data;

		public MyClick(Map<String, Object> item) {
			data = item;
		}

		public void onClick(View v) {
			// channelId must be stored as an Integer; any other type throws ClassCastException.
			int channelId = (Integer) data.get("channelId");
			// Removing a collected channel deletes every stored row with this id. The other branch
			// stores a row for it.
			if (isCollected(channelId)) {
				v.setBackgroundResource(R.drawable.collection_default);
				List<CollectionChannels> datas = DataSupport
						.findAll(CollectionChannels.class);
				for (int i = 0; i < datas.size(); i++) {
					CollectionChannels temp = datas.get(i);
					int tempId = temp.collectionId;
					if (channelId == tempId) {
						temp.delete();
					}
				}
			} else {
			v.setBackgroundResource(R.drawable.collection_success);
				CollectionChannels temp = new CollectionChannels();
				temp.setCollectionId(channelId);
				temp.save();
			}
		}

	}

	/**
	 * Scans every stored collection row and returns true on the first id match; no rows, or a null
	 * result, means false.
	 */
	public boolean isCollected(int channelIDs) {
		boolean isCollect = false;
		List<CollectionChannels> datas = DataSupport
				.findAll(CollectionChannels.class);
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				CollectionChannels temp = datas.get(i);
				int tempId = temp.collectionId;
				if (channelIDs == tempId) {
					isCollect = true;
					return isCollect;
				}
			}
		}
		return isCollect;
	}

	// Picks the progress icon matching how far the program has played.
	private int getScheduleIcon(long playTimeMillis, long startTime,
			long endTime, String urlType) {
		int IconPercent = 0;
		// Finished and "replay" programs show the full icon. Otherwise start < play < end holds
		// past the next check, so duration is positive and percent stays between 0 and 99.
		// Example: start 0, end 600,000, play 300,000 gives 50, the 50 icon. A percent of 0, e.g.
		// play 1,000 of 600,000, matches no band and returns 0.
		if ((playTimeMillis >= endTime) || (urlType.equalsIgnoreCase("replay"))) {
			IconPercent = R.drawable.lb_index_play_percent_100;
		} else {
			if (playTimeMillis <= startTime) {
				IconPercent = R.drawable.lb_index_play_percent_0;
			} else {
				long duration = endTime - startTime;
				long playTime = playTimeMillis - startTime;
				long percent = (playTime * 100 / duration);
				if (percent > 0 && percent <= 14) {
					IconPercent = R.drawable.lb_index_play_percent_12;
				} else if (percent > 14 && percent <= 28) {
					IconPercent = R.drawable.lb_index_play_percent_25;
				} else if (percent > 28 && percent <= 42) {
					IconPercent = R.drawable.lb_index_play_percent_37;
				} else if (percent > 42 && percent <= 56) {
					IconPercent = R.drawable.lb_index_play_percent_50;
				} else if (percent > 56 && percent <= 70) {
					IconPercent = R.drawable.lb_index_play_percent_62;
				} else if (percent > 70 && percent <= 84) {
					IconPercent = R.drawable.lb_index_play_percent_75;
				} else if (percent > 84 && percent < 100) {
					IconPercent = R.drawable.lb_index_play_percent_87;
				}
			}
		}
		return IconPercent;
	}

	private String TimeMillisToDate(long startTime) {
		// Formats in the device's default time zone; in UTC, 3,599,500 ms shows as "00:59".
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(startTime);
	}
}

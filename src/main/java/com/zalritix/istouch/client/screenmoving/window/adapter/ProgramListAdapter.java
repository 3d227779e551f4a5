/*
 * Draws a channel's program schedule, one row per program map, with its name, start time and a
 * progress icon. It extends SimpleAdapter for counting and item lookup, but getView builds each
 * row itself from the same list, so the from/to mapping goes unused when rows are drawn. Start and
 * end times arrive in seconds, become milliseconds, are shifted by the application's delay value
 * and are compared with the server play time to pick the icon and text color. The row at
 * selectItem gets the focus background; the default of -1 highlights none.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.CollectionChannels;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ProgramListAdapter extends SimpleAdapter {
	private static final String TAG = ProgramListAdapter.class.getSimpleName();
	private List<Map<String, Object>> programList;
	private Context mContext;
	private LayoutInflater inflater;
	private int selectItem = -1;

	public ProgramListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
		// Unchecked cast: every map must hold the keys read in getView, with startTime and endTime
		// parseable as long seconds.
		programList = (List<Map<String, Object>>) data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.index_program_item, null);
		convertView.setTag(position);
		ImageView playState = convertView
				.findViewById(R.id.play_state);
		TextView programName = convertView
				.findViewById(R.id.program_name);
		TextView playTime = convertView.findViewById(R.id.play_time);

		Map<String, Object> programItem = programList.get(position);
		long startTime = Long
				.parseLong(programItem.get("startTime").toString().trim());
		// E.g. "3600" seconds becomes 3,600,000 ms.
		startTime = startTime * 1000;
		long endTime = Long
				.parseLong(programItem.get("endTime").toString().trim());
		endTime = endTime * 1000;

		String urltype = programList.get(position).get("urlType").toString();
		long sysTime = MainApplication.getDelayTimeMillis();

		long playTimeMillis = ServerTime.getServerPlayTimeMillis();
		startTime = startTime - sysTime;
		// Both bounds lose the same delay, so the program's length is unchanged.
		endTime = endTime - sysTime;

		programName.setText(programItem.get("programName").toString());
		playTime.setText(TimeMillisToDate(startTime));

		int playState_Icon = getScheduleIcon(playTimeMillis, startTime,
				endTime, urltype);
		// Blue text means the program has not started; every other state uses the normal name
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

		// "none" rows get a blue name and no progress icon; all others get the icon chosen above,
		// which can be 0 when the computed percent is 0.
		if (urltype.equalsIgnoreCase("none")) {
			programName.setTextColor(mContext.getResources().getColor(
					R.color.lightblue));
		} else {

			playState.setBackgroundResource(playState_Icon);
		}
		
		// Highlight depends only on the stored index, so changing it shows once the list is
		// redrawn.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
		} else {
			convertView.setBackgroundResource(R.drawable.lb_index_channel_item_bg);
		}

		return convertView;
	}

	public class MyClick implements View.OnClickListener {
		private Map<String, Object> data;

		public MyClick(Map<String, Object> item) {
			data = item;
		}

		/**
		 * Each click saves a new row without checking for an existing one, so repeated clicks
		 * store several rows for the same channel.
		 */
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.collection_success);
			int channelId = (Integer) data.get("channelId");

			CollectionChannels temp = new CollectionChannels();
			temp.setCollectionId(channelId);
			temp.save();
		}

	}

	// Picks the progress icon matching how far the program has played.
	private int getScheduleIcon(long playTimeMillis, long startTime,
			long endTime, String urlType) {
		int IconPercent = 0;
		// Finished and "replay" programs show full. Past the next check start < play < end, so
		// duration is positive and percent runs 0 to 99. Example: start 0, end 600,000, play
		// 150,000 gives 25, the 25 icon; play 1,000 gives 0, which matches no band and returns 0.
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
		// Uses the device's default time zone, so the same millis can show different clock times
		// on different devices.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(startTime);
	}

	/**
	 * -1, or any index not in the list, clears the highlight.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public int getSelectItem() {
		return selectItem;
	}
}

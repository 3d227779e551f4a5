/*
 * Backs a list of date choices: each map supplies "date" and "week" strings for one row. The row
 * at selectItem gets the focus background and every other row the normal one; the first row is
 * highlighted until setSelectItem is called.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

public class DateSimpleAdapter extends BaseAdapter {
	/**
	 * The caller's list is held, not copied, so its changes show up once the list is redrawn.
	 */
	private List<Map<String, Object>> data;
	private String mUrl;
	private Context context;

	private int selectItem = 0;

	private ImageLoader imageLoader;

	private String trueUrl = "http://epg.example:8080/logoHwx/";

	public DateSimpleAdapter(Context context, List<Map<String, Object>> data) {
		this.data = data;
		this.context = context;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Map<String, Object> dateInfo = data.get(position);

		// A new row is inflated on every call; convertView is never reused.
		convertView = inflater.inflate(R.layout.index_data_child, null);
		Map<String, Object> child = data.get(position);
		TextView date = convertView.findViewById(R.id.date);
		date.setText((String) child.get("date"));
		TextView week = convertView.findViewById(R.id.week);
		week.setText((String) child.get("week"));

		int mGroupPosition0 = SharedPreferencesUtil.getIntValue(context,
				"mGroupPosition0");
		int mChildPosition0 = SharedPreferencesUtil.getIntValue(context,
				"mChildPosition0");

		// Only the stored index decides the highlight; setSelectItem takes effect when rows are
		// next drawn.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
		} else {
			convertView.setBackgroundResource(R.drawable.lb_index_channel_item_bg);
		}

		return convertView;
	}

	/**
	 * No bounds check: an index outside the list just leaves every row unhighlighted.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

}

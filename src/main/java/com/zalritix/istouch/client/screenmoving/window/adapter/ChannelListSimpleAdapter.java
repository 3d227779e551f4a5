/*
 * Shows one flat list of channel maps, inflating a new row for each position. Entries with
 * "channelId" 0 get the empty placeholder layout. Other entries get a channel row with its logo,
 * loaded through the ImageLoader set by setImageLoader. The row at selectItem gets the focus
 * background and every other row the normal one. A caller moves the highlight with setSelectItem
 * and must refresh the list for the change to show.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class ChannelListSimpleAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private String mUrl;
    /**
     * Base URL to which each logo's file name is appended.
     */
    private String trueUrl = "http://phoneepg.example:8080/logoHwx/";
    private List<Map<String,Object>> data;
    /**
     * Position drawn with the focus background; starts at the first row.
     */
    private int selectItem=0;
    
    public ChannelListSimpleAdapter(Context context, List<Map<String,Object>> data) {
		this.data = data;
		this.context=context;
	}

	public void setImageLoader(ImageLoader imageLoader){
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		// The list is used by reference, so changes to it appear after a refresh.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		Map<String, Object> channelMap = data.get(position);
		// A channelId of 0 selects the placeholder layout; a non-numeric id throws
		// NumberFormatException.
		if(Integer.parseInt(channelMap.get("channelId").toString())==0){
			view = inflater.inflate(R.layout.detail_item_null, null);	
		}else{
			view = inflater.inflate(R.layout.index_channel_child, null);
			
			String channelLogo=null;
			if (channelMap != null) {
				if (channelMap.get("channelName") != null) {
					String name = channelMap.get("channelName").toString();
				}
				if(channelMap.get("channelLogo")!=null){
					channelLogo=channelMap.get("channelLogo").toString();
				}
			}
			if (channelLogo != null) {
				// Example: "img/cctv1.png" becomes "cctv1.png".
				channelLogo=channelLogo.substring(channelLogo.lastIndexOf("/")+1, channelLogo.length());
			}
			mUrl=trueUrl+channelLogo;
			Log.i("channelLogo", "channelLogo="+channelLogo);
			// The image is requested only when a file name exists.
			if(!StringUtil.isEmpty(channelLogo)){
			ImageView imageView = view.findViewById(R.id.channel_item_icon);
			imageLoader.displayImage(mUrl, imageView);
			}
			int remGroupPosition = SharedPreferencesUtil.getIntValue(context,"mGroupPosition0");
			int remChildPosition = SharedPreferencesUtil.getIntValue(context,"mChildPosition0");
			 // Only the row equal to selectItem gets the focus drawable.
			 if (position == selectItem) {
				view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
				
			} else {
				view.setBackgroundResource(R.drawable.lb_index_channel_item_bg);
			}
		}
		return view;
	}
	/**
	 * Does not redraw by itself; the list must be refreshed afterwards.
	 */
	public void setSelectItem(int position) {
		this.selectItem = position;
	}

	public int getSelectItem() {
		return selectItem;
	}
	
	
	
}

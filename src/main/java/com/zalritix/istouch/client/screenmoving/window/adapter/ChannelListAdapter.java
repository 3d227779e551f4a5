/*
 * Builds the rows of a two-level channel list whose groups hold a "channelTitle" and whose
 * children are channel maps with "channelId" and "channelLogo" entries. Group rows go through the
 * stock SimpleExpandableListAdapter binding, while child rows are inflated and filled here. The
 * class also answers the IndexChannelListView pinned-header callbacks and keeps a per-group click
 * status. setImageLoader has to be called before any child with a logo is drawn. The child named
 * by the shared-preference keys "mGroupPosition" and "mChildPosition" is drawn on a white
 * background.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.view.IndexChannelListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListAdapter extends SimpleExpandableListAdapter implements IndexChannelListView.QQHeaderAdapter {

    private Context context;
    private IndexChannelListView listView;
    private List<Map<String,Object>> groupData;
    private List<List<Map<String,Object>>> childData;
    private ImageLoader imageLoader;
    private String mUrl;
    /**
     * Base URL for logos; only the last path segment of each channel's logo value is appended to
     * it.
     */
    private String trueUrl = "http://phoneepg.example:8080/logoHwx/";
    /**
     * Click status per group position, written and read through the header callbacks; a group
     * never set reads as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap = new  HashMap<Integer, Integer>();
    
    /**
     * The wildcard lists are cast and kept by reference so the row methods can read the entries
     * directly.
     */
    public ChannelListAdapter(Context context,IndexChannelListView listView, List<? extends Map<String, ?>> groupData,
			int groupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
				childFrom, childTo);
		this.context = context;
		this.listView=listView;   
		this.groupData= (List<Map<String,Object>>) groupData;
		this.childData= (List<List<Map<String,Object>>>) childData;
	}
    
    
    public void setImageLoader(ImageLoader imageLoader){
		this.imageLoader=imageLoader;
	}
    
    @Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// Example with a group of 4 children: childPosition 3 gives 2 (pushed up), -1 (the group
		// row) on a collapsed group gives 0, and anything else gives 1.
		final int childCount = getChildrenCount(groupPosition);
		// 2: pushed up, 0: gone, 1: visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}
    
    @Override
	public void configureQQHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// getGroup returns the group's map from the data passed to the constructor, so the header
		// shows the same "channelTitle" as the group row.
		Map<String,String> groupItem = (Map<String,String>) getGroup(groupPosition);		
		TextView text = header.findViewById(R.id.channel_title);
		text.setText(groupItem.get("channelTitle"));
	}

    
    @Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// The containsKey check avoids unboxing a null for groups that were never set.
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,  
            View convertView, ViewGroup parent) {
		LayoutInflater inflater  = LayoutInflater.from(context);
		// A fresh row is inflated on every call and passed to super as the convertView, so the
		// base class reuses it and binds groupFrom onto groupTo over it.
		View groupView = inflater.inflate(R.layout.index_channel_group, null);		
		TextView groupTextView = groupView.findViewById(R.id.channel_title);
		// Every group map must carry a non-null "channelTitle", or this line throws.
		groupTextView.setText(groupData.get(groupPosition).get("channelTitle").toString());
		return super.getGroupView(groupPosition, isExpanded, groupView, parent);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		Map<String, Object> channelMap = childData.get(groupPosition).get(childPosition);
		// A channelId of 0 marks a placeholder row that gets the empty layout; a non-numeric id
		// throws NumberFormatException.
		if(Integer.parseInt(channelMap.get("channelId").toString())==0){
			view = inflater.inflate(R.layout.detail_item_null, null);	
		}else{
			view = inflater.inflate(R.layout.index_channel_child, null);
			// Example: group 1, child 3 gives (1+1)*10+3 = 23.
			int tag=(groupPosition+1)*10+childPosition;
			//tag:每个子视图都有不一样的tag
			view.setTag(tag);			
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
				// Keeps only the file name, so "a/b/logo.png" becomes "logo.png"; a value with no
				// slash is kept whole because lastIndexOf returns -1.
				channelLogo=channelLogo.substring(channelLogo.lastIndexOf("/")+1, channelLogo.length());
			}
			mUrl=trueUrl+channelLogo;
			Log.i("channelLogo", "channelLogo="+channelLogo);
			// The image is requested only when a logo name is present, so rows without one keep
			// the layout's default icon.
			if(!StringUtil.isEmpty(channelLogo)){
			ImageView imageView = view.findViewById(R.id.channel_item_icon);
			imageLoader.displayImage(mUrl, imageView);
			}
			// The remembered position is read again for every row, so a changed preference shows
			// on the next redraw.
			int remGroupPosition = SharedPreferencesUtil.getIntValue(context,"mGroupPosition");
			int remChildPosition = SharedPreferencesUtil.getIntValue(context,"mChildPosition");
			if(remGroupPosition==groupPosition&&remChildPosition==childPosition){
				view.setBackgroundResource(R.color.white);
			} else {
				view.setBackgroundResource(R.color.channel_background);
			}
		}
		return view;
	}
}

/*
 * Lists collected programmes with poster, title, director and actors, in one of two modes chosen
 * by isCheckBox: edit mode shows a checkbox per row, normal mode a play icon. Check states live in
 * isChekeds, a list parallel to CollectionList that the constructor fills with false through
 * initChekeds. Checkbox clicks and setItemIsChecks write into it. delete and remoteDelete remove
 * every checked entry from both lists, return the removed ids or records, then clear the flags.
 * setCheckBox switches mode, clears all checks and invalidates the list.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.data.CollectionData;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<CollectionData> CollectionList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Boolean isCheckBox;
	private Context context;
	/**
	 * Holds the holder of the row bound most recently, reassigned on every getView call.
	 */
	private ViewHolder holder;
	/**
	 * Entry i is the check state of CollectionList entry i; both lists must keep the same length.
	 */
	private ArrayList<Boolean> isChekeds;

	public CollectionAdapter(Context context,
			ArrayList<CollectionData> CollectionList, Boolean isCheckBox) {
		this.context = context;
		this.CollectionList = CollectionList;
		this.isCheckBox = isCheckBox;
		mInflater = LayoutInflater.from(context);
		initChekeds();
		// Posters with an empty URI or a failed load show the placeholder poster; RGB_565 bitmaps
		// are cached in memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.sm_epg_poster_load)
				.showImageOnFail(R.drawable.sm_epg_poster_load)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled; otherwise the tagged holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_collection_history_item, null);
			holder = new ViewHolder();
			holder.cb_selected = convertView
					.findViewById(R.id.cb_selected);
			holder.imageSearch = convertView
					.findViewById(R.id.imageSearch);
			holder.textTitle = convertView
					.findViewById(R.id.textTitle);
			holder.textRecoder = convertView
					.findViewById(R.id.textRecoder);
			holder.textHostrole = convertView
					.findViewById(R.id.textHostrole);
			holder.imagePlay = convertView
					.findViewById(R.id.imagePlay);
			holder.centerLayout = convertView
					.findViewById(R.id.center_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectionData cd = CollectionList.get(position);
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_in);
		final Animation animations = AnimationUtils.loadAnimation(context,
				R.anim.collection_alpha_out);
		// In edit mode the play icon fades out and the checkbox fades in; the else branch does the
		// reverse.
		if (isCheckBox) {
			holder.imagePlay.startAnimation(animations);
			holder.imagePlay.setVisibility(View.GONE);
			holder.cb_selected.setVisibility(View.VISIBLE);
			holder.cb_selected.startAnimation(animation);
			// The listener is replaced before setChecked, so on a recycled row the state is
			// written to this row's position, not the previous one.
			holder.cb_selected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								isChekeds.set(position, true);
							} else {
								isChekeds.set(position, false);
							}

						}
					});
			// Restores the stored state; this fires the new listener, which writes the same value
			// back.
			holder.cb_selected.setChecked(isChekeds.get(position));
		} else {
			holder.cb_selected.startAnimation(animations);
			holder.cb_selected.setVisibility(View.GONE);
			holder.imagePlay.setVisibility(View.VISIBLE);
			holder.imagePlay.startAnimation(animation);
		}
		String mPicurl = cd.mObjectText;
		imageLoader.displayImage(mPicurl, holder.imageSearch, options);
		holder.textTitle.setText(cd.mObjectName);
		// Labels are Chinese for "Director:" and "Starring:".
		holder.textRecoder.setText("导演：" + cd.mDirectors);
		holder.textHostrole.setText("主演：" + cd.mActors);
		return convertView;

	}

	public void setItemIsChecks(int position, boolean isCheck) {
		isChekeds.set(position, isCheck);
	}

	@Override
	public int getCount() {
		return CollectionList != null ? CollectionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return CollectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCheckBox(Boolean CheckBox) {
		isCheckBox = CheckBox;
		freshCheckeds();
		// Invalidation makes the list rebuild its rows, so every row switches mode and shows the
		// cleared checks.
		this.notifyDataSetInvalidated();
	}

	public ArrayList<String> delete() {
		ArrayList<String> epgidList = new ArrayList<String>();
		int i = 0;
		// i advances only when nothing is removed, because removal shifts the next entry into i.
		// Example: flags [true, true, false] remove index 0 twice, then 0 is false, i becomes 1
		// and the loop ends.
		while (i < CollectionList.size()) {
			if (isChekeds.get(i)) {
				epgidList.add(CollectionList.get(i).mEpgId);
				CollectionList.remove(i);
				isChekeds.remove(i);
			} else {
				i++;
			}
		}
		freshCheckeds();
		return epgidList;
	}

	/**
	 * Same walk as delete, but returns the removed records instead of their mEpgId values.
	 */
	public ArrayList<CollectionData> remoteDelete() {
		ArrayList<CollectionData> epgidList = new ArrayList<CollectionData>();
		int i = 0;
		while (i < CollectionList.size()) {
			if (isChekeds.get(i)) {
				epgidList.add(CollectionList.get(i));
				CollectionList.remove(i);
				isChekeds.remove(i);
			} else {
				i++;
			}
		}
		freshCheckeds();
		return epgidList;
	}

	public void freshCheckeds() {
		// Clears flags without changing the list's size.
		for (int i = 0; i < CollectionList.size(); i++) {
			isChekeds.set(i, false);
		}
	}

	/**
	 * Must run again if CollectionList grows, or indexes past the old size will be missing from
	 * isChekeds.
	 */
	public void initChekeds() {
		isChekeds = new ArrayList<Boolean>();
		for (int i = 0; i < CollectionList.size(); i++) {
			isChekeds.add(false);
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RatingBar hotRating;
		CheckBox cb_selected;
		ImageView imageSearch;
		ImageView imagePlay;
		TextView textTitle;
		TextView textRecoder;
		TextView textHostrole;
		RelativeLayout centerLayout;
	}
}

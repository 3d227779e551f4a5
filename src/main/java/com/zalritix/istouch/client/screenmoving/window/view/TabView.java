/*
 * Keeps a row of RadioButtons, used as tabs, in step with a ViewPager. Checking a tab moves the
 * pager to that tab's index, and setCurrentItem moves the pager and checks the matching tab.
 * addTabs appends a button and its fragment to parallel lists, so a tab's tag is also its
 * fragment's position. setViewPager must be called before any tab is checked or setCurrentItem
 * runs, because both use mViewPager.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout {

	private RadioGroup tabGroup;
	private List<RadioButton> mTabs = new ArrayList<RadioButton>();
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private int currentItem;
	private PagerTabStrip pagerTabStrip;
	private Activity context;
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		tabGroup = new RadioGroup(getContext());
		// The third argument is a weight of 0, so the tab strip keeps its wrapped height in the
		// vertical layout.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		tabGroup.setLayoutParams(layoutParams);
		tabGroup.setPadding(5, 0, 5, 0);
		tabGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		tabGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton tab = group.findViewById(checkedId);
				// The tag holds the position set in addTabs, which is also the pager page index.
				int index = (Integer) tab.getTag();
				mViewPager.setCurrentItem(index);
			}
		});
		this.addView(tabGroup);
	}

	public void addTabs(String title, Fragment fragment) {

		RadioButton titleBt = getTabButton(title);
		// The size is read before the add, giving 0-based tags: the first tab gets 0 and the
		// second gets 1.
		titleBt.setTag(mTabs.size());
		tabGroup.addView(titleBt);
		mTabs.add(titleBt);
		// The checked tab shows white text and unchecked tabs show grey #666666; both states keep
		// a blue background and 10 px padding.
		titleBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(Color.parseColor("#ffffff"));
					buttonView.setBackgroundColor(Color.BLUE);
					buttonView.setPadding(10, 10, 10, 10);
				} else {
					buttonView.setTextColor(Color.parseColor("#666666"));
					buttonView.setBackgroundColor(Color.BLUE);
					buttonView.setPadding(10, 10, 10, 10);
				}
				
			}
		});
		mFragments.add(fragment);
	}

	public void setViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		mViewPager.setCurrentItem(currentItem);
		// setChecked fires the group listener, which sets the pager to the same index again.
		if (!mTabs.get(currentItem).isChecked()) {
			mTabs.get(index).setChecked(true);
		}
	}

	private RadioButton getTabButton(String title) {
		RadioButton tab = new RadioButton(getContext());
		tab.setText(title);
		tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		tab.setMinimumWidth(100);
		tab.setGravity(Gravity.CENTER);
		// The transparent drawable hides the radio circle, so only the title text shows.
		tab.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		tab.setPadding(10, 10, 10, 10);
		tab.setTextColor(Color.parseColor("#666666"));
		tab.setTextSize(20);
		return tab;
	}

	public int getCurrentItem() {
		return currentItem;
	}
}

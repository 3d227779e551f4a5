/*
 * Keeps a header view that is not added as a child: it is measured in onMeasure, laid out in
 * onLayout, and drawn over the rows in dispatchDraw. After each layout and each scroll,
 * configureHeaderView asks the adapter, if it implements QQHeaderAdapter, for a state for the
 * first visible row and either pins the header at the top, slides and fades it as the next group's
 * row pushes up, or hides it.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 频道分组列表：顶部固定显示当前分组的标题（header），滚动时由 QQHeaderAdapter 决定 header 的状态。
 */
public class IndexChannelListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 列表适配器提供 header 的状态和内容
	 */
	public interface QQHeaderAdapter {
		// header 状态：0 不显示，1 显示，2 被下一分组推上去
		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private static final int MAX_ALPHA = 255;

	private View mHeaderView = null;
	private boolean mHeaderVisible = false;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private QQHeaderAdapter mAdapter = null;

	public IndexChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolls; a later setOnScrollListener by another caller would
		// replace this and the header would stop following.
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter without the interface leaves mAdapter null, which keeps the header hidden.
		mAdapter = (adapter instanceof QQHeaderAdapter) ? (QQHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一个可见行设置 header
	 */
	private void configureHeaderView(int position) {
		// getChildAt(0) in the push case relies on the child-count check here.
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(position);
		int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
		int childPosition = ExpandableListView.getPackedPositionChild(packed);
		switch (mAdapter.getQQHeaderState(groupPosition, childPosition)) {
			case 1:
				mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				}
				mHeaderVisible = true;
				break;
			case 2:
				int bottom = getChildAt(0).getBottom();
				// Example: header 40 high and first row bottom at 25 give y = -15, so the header
				// sits at -15..25 with alpha 255 * 25 / 40 = 159; a bottom of 40 or more gives y 0
				// and full alpha.
				int y = (bottom < mHeaderHeight) ? bottom - mHeaderHeight : 0;
				// The zero-height guard avoids dividing by zero before the header has been
				// measured.
				int alpha = (mHeaderHeight == 0) ? MAX_ALPHA : MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
				mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, alpha);
				// Relayout only when the offset changed, so unchanged scroll positions do not
				// reposition the header again.
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				}
				mHeaderVisible = true;
				break;
			default:
				mHeaderVisible = false;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}
}

/*
 * Android support-library fragment that lets the user pick a TV channel, then a day, then a
 * program to watch back. A repeating timer posts REFRESH to mHandler, which loads the channel
 * list. The CHANNEL reply rebuilds the all-channels list, restores the stored selection and
 * requests that channel's schedule. The DATE reply builds one date item and one pager page per
 * schedule day, selects today and fills the program list, while a second request fills a parallel
 * list of box URLs. Network callbacks change fields and post messages but touch no views; choosing
 * a program builds an Intent for the playback window and hands it to the hosting
 * MainSlideTabActivity.
 */
package com.zalritix.istouch.client.screenmoving.window.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.database.ChannelHistory;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrlCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncShowDates;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.DbUtil;
import com.zalritix.istouch.client.screenmoving.utils.MapUtil;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.LookBackVideoPlayerWindowMediaPlayer;
import com.zalritix.istouch.client.screenmoving.window.MainSlideTabActivity;
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter0;
import com.zalritix.istouch.client.screenmoving.window.adapter.ProgramListAdapter;
import com.zalritix.istouch.client.screenmoving.window.view.IndexChannelListView;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.thread.BaseThread;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Channel and selection state lives in instance fields, except programList and a few flags, which
 * are static and therefore shared by every instance. The selected list row of each channel list is
 * also kept in shared preferences: mGroupPosition/mChildPosition for the recent list and
 * mGroupPosition0/mChildPosition0 for the all-channels list, where -1 means nothing selected.
 */
public class OldChnnelListFragments extends Fragment {
    public static int viewId = 0;
    public static int viewId0 = 0;
    public static int listSize = 0;
    private static final String TAG = ChnnelListFragment.class.getSimpleName();

    public static final int INIT_CHANNEL_LIST = 0;
    // 更新频道数据
    public static final int UPDATE_CHANNEL_LIST = 1;

    /**
     * Set in onAttach; the cast there means the fragment can only be attached to a
     * MainSlideTabActivity.
     */
    private MainSlideTabActivity activity;
    /**
     * Root of the inflated layout; every findViewById in this class starts from here or from a
     * pager page.
     */
    private LinearLayout linearLayout;

    /**
     * Message codes posted to mHandler by the network callbacks, the refresh timer and the click
     * handlers; handleMessage switches on them on the handler's looper.
     */
    private class WindowMessageID {

        // 日期信息加载完成
        public static final int DATE = 1;
        // 频道信息加载完成
        public static final int CHANNEL = 2;
        // 节目表信息加载完成
        public static final int PROGRAM = 3;

        /**
         * Any failed channel or program request, or an exception in a click handler; shows a toast
         * and closes the loading dialog.
         */
        public static final int ERROR = 4;

        /**
         * Posted by the timer task; handled by reloading the channel list through _initData.
         */
        public static final int REFRESH = 5;

        /**
         * Failure of the box-URL schedule request; only closes the loading dialog, with no toast.
         */
        public static final int ERROR_BOX = 6;

        /**
         * Box-URL schedule received; msg.obj holds the per-day list that rebuilds programListBox.
         */
        public static final int DATE_BOX = 7;

    }

    /**
     * Last box-URL schedule received, one entry per day, read at index mNextDatePos by
     * _setProgramListFromDateBox whenever the shown day changes.
     */
    private List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> mCurProgramListBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>();
    /**
     * Rows of the shown day, rebuilt by _setProgramListFromDate; selectItem indexes it by list
     * position and sends it whole in the playback Intent.
     */
    public static volatile List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();

    /**
     * Box-URL rows of the shown day; selectItem reads the same row index as in programList, so
     * both lists are expected to be in the same order.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>>();

    /**
     * Adapters are recreated each time their list is rebuilt, so click handlers always act on the
     * adapter that is currently set on the view.
     */
    private ChannelListAdapter adapter;
    private ChannelListAdapter0 adapter0;
    private ProgramListAdapter mAdapter1;
    private boolean forceClick;
    private boolean loadFlag = false;

    private ViewPager mViewPagerProgram = null;
    private ArrayList<View> mViewProgramPageList = new ArrayList<View>();

    /**
     * Last channel list from the server, set in the channel callback; reused when the recent list
     * is rebuilt on a group click or by reflesh.
     */
    private List<HttpGetAsyncChannelList.ChannelData> mCurChannelList = new ArrayList<HttpGetAsyncChannelList.ChannelData>();
    /**
     * Last schedule from the program request, one ProgramInfo per day; date position i in the
     * strip and pager matches entry i here.
     */
    private List<HttpGetAsyncProgramList.ProgramInfo> mCurProgramList = new ArrayList<HttpGetAsyncProgramList.ProgramInfo>();

    private LinearLayout mLayoutDates = null;
    private HorizontalScrollView mHorizontalScrollDates;
    /**
     * mCurrentDatePos is the date shown before the last page change; mNextDatePos is the date
     * being shown now and indexes the strip, the pager pages, mDateList and both schedule lists.
     */
    private int mCurrentDatePos = 0;
    private int mNextDatePos = 0;
    /**
     * Number of date items, set in _setProgramPage and used as the loop bound in
     * _changeProgramPage.
     */
    private int dateLen = 0;

    /**
     * One map per schedule day; its "dateStr" value is in epoch seconds.
     */
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();

    private List<Map<String, Object>> mChannelList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>();

    /**
     * Group titles and child lists are parallel: title i belongs to child list i in the adapters;
     * the lists ending in 0 feed the all-channels view.
     */
    private List<Map<String, Object>> mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> mChannelGroupDataList0 = new ArrayList<List<Map<String, Object>>>();
    private List<Map<String, Object>> mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();

    /**
     * List view of the day on screen; replaced on every page change in _changeProgramPage and left
     * untouched while it is null.
     */
    private ListView programListView = null;
    private IndexChannelListView mViewChannelList0 = null;
    private IndexChannelListView mViewChannelList = null;

    /**
     * mCurChannel is the uuid sent with program requests; mTempChannelName is copied to
     * mCurChannelName only when a schedule reply arrives, so the Intent names the channel whose
     * programs are shown.
     */
    private String mCurChannel = null;
    private int mCurChannelID = -1;
    private String mTempChannelName = null;
    private String mCurChannelName = null;
    private String mCurDate = null;
    /**
     * Reference to the last thread started by _asyncLoadDb; each call replaces it.
     */
    private BaseThread mLoadThread = null;
    private ImageLoader imageLoader = null;

    /**
     * True after a click in the recent list, false after one in the all-channels list; when true,
     * _setChannelData expands every recent group after rebuilding.
     */
    private boolean isRefreshNeeded0 = false;
    private static final int DATE_DISTANCE = 115;
    /**
     * Both are created in _refreshData and cancelled and cleared in _stopTimer.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Gate for the loading dialog: _startLoadingDialog shows nothing while this is false.
     */
    protected static boolean isChannelDiaShowing1 = false;

    List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the concrete activity type; a different host activity fails this cast with a
        // ClassCastException.
        this.activity = (MainSlideTabActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView start");
        // Inflated without a parent; the fragment manager attaches the returned view. The layout
        // root has to be a LinearLayout for the cast.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.old_channel_list_window, null, false);
        // Must follow the inflation, since _initView looks up every view from linearLayout.
        _initView();
        // Start with nothing selected in the recent list and the first child of the first group in
        // the all-channels list, so the first CHANNEL reply makes the first channel current.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", 0);
        forceClick = true;

        // The timer's first run is immediate, so this also starts the initial data load.
        _refreshData();
        Log.i(TAG, "onCreateView end");
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a REFRESH still queued from the timer; clearing mHandler afterwards makes the
        // callbacks, which check for null, discard late replies.
        if (mHandler != null)
            mHandler.removeMessages(WindowMessageID.REFRESH);
        mHandler = null;

        Log.d(TAG, "_finish() start");

        // Same reset as in onCreateView, so a recreated fragment starts again from the first
        // channel.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", 0);
        Log.d(TAG, "_finish() end");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");
        // Stops the periodic reload; within this class only onCreateView starts the timer again.
        _stopTimer();
        Log.d(TAG, "onPause() end");
    }

    @SuppressWarnings("deprecation")
    private void _initView() {
        Log.d(TAG, "_initView() start");

        //声明频道列表View
        mViewChannelList = linearLayout.findViewById(R.id.viewChannelList);
        // Clicking the recent group header rebuilds that list from the last channel list;
        // returning false lets the view expand or collapse the group as usual.
        mViewChannelList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                _setChannelData(mCurChannelList);
                return false;
            }
        });
        mViewChannelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // A choice in the recent list clears the all-channels selection, so a later
                    // rebuild of that list does not make its stored row the current channel.
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", -1);
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", -1);
                    isRefreshNeeded0 = true;
                    // Redraws the all-channels list now that its stored selection is cleared.
                    adapter0.notifyDataSetChanged();
                    int start = mViewChannelList.getFirstVisiblePosition();
                    int end = mViewChannelList.getLastVisiblePosition();
                    // getChildAt counts only attached rows, so with rows 4 to 9 visible the loop
                    // visits children 0 to 5; only rows carrying a tag get the plain background.
                    for (int i = 0; i <= end - start; i++) {
                        View viewChannel = mViewChannelList.getChildAt(i);
                        if (viewChannel.getTag() != null) {
                            viewChannel.setBackgroundResource(R.drawable.lb_index_channel_bg);
                        }
                    }
                    // The clicked row is highlighted after the reset loop so it is not reset
                    // again.
                    v.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);

                    // Stored so _setChannelData can restore the current channel when the list is
                    // rebuilt.
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", groupPosition);
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", childPosition);

                    // Reads uuid, name and numeric id from the clicked child's map; a missing key
                    // or a non-numeric channelId throws and lands in the catch below.
                    mCurChannel = mChannelGroupDataList.get(groupPosition).get(childPosition).get("uuid").toString();
                    mTempChannelName = mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelName").toString();
                    mCurChannelID = Integer.parseInt(mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelId").toString());
                    // Schedule and box-URL schedule are requested separately; their replies arrive
                    // as DATE and DATE_BOX messages.
                    if(!_getProgramList(mCurChannel)){
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        mHandler.sendMessage(msg);
                    }
                    Log.d(TAG, "ny_debug mViewChannelList.onchildclick");
                    if(!_getProgramListBoxUrl(mCurChannel)){
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR_BOX;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });
        mViewChannelList0 = linearLayout.findViewById(R.id.viewChannelList_0);
        mViewChannelList0.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Touching the all-channels group clears the recent selection so the two lists
                // never both show a stored row.
                SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
                SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
                return false;
            }
        });
        mViewChannelList0.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // Mirror of the recent-list handler: clear the other list's selection and
                    // remember this one.
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
                    isRefreshNeeded0 = false;

                    // Redraws the recent list so its cleared selection is shown.
                    adapter.notifyDataSetChanged();
                    int childPosition0 = SharedPreferencesUtil.getIntValue(getActivity().getApplicationContext(), "mChildPosition0");
                    Log.d(TAG, "childPosition1==== " + childPosition0);

                    // Same visible-row reset as in the recent list, applied to this list's
                    // attached children.
                    int start = mViewChannelList0.getFirstVisiblePosition();
                    int end = mViewChannelList0.getLastVisiblePosition();
                    for (int i = 0; i <= end - start; i++) {
                        View viewChannel = mViewChannelList0.getChildAt(i);
                        if (viewChannel.getTag() != null) {
                            viewChannel.setBackgroundResource(R.drawable.lb_index_channel_bg);
                        }
                    }

                    v.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                    Log.d(TAG, "childPosition2==== " + childPosition);
                    // Stored so _setChannelData0 restores this channel as current when the next
                    // CHANNEL reply rebuilds the list.
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", groupPosition);
                    SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", childPosition);
                    adapter.notifyDataSetChanged();


                    // The child map comes from the all-channels data, indexed by the positions the
                    // view reports.
                    mCurChannel = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("uuid").toString();
                    mTempChannelName = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelName").toString();
                    mCurChannelID = Integer.parseInt(mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelId").toString());
                    if(!_getProgramList(mCurChannel)){
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        mHandler.sendMessage(msg);
                    }
                    Log.d(TAG, "ny_debug mViewChannelList0.onchildlclick");
                    if(!_getProgramListBoxUrl(mCurChannel)){
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR_BOX;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });


        //声明日期View
        mLayoutDates = linearLayout.findViewById(R.id.layoutDates);
        mHorizontalScrollDates = linearLayout.findViewById(R.id.horizontalScrollDates);

        mViewPagerProgram = linearLayout.findViewById(R.id.viewPagerProgram);
        // Fires for swipes and for setCurrentItem calls that change the page.
        mViewPagerProgram.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new page index is the new date index, since pages and date items are created
                // one per schedule day.
                mNextDatePos = position;
                _changeProgramPage();
                // Box rows are rebuilt before the program list because _setProgramListFromDate
                // calls selectItem, which reads programListBox.
                _setProgramListFromDateBox(mCurProgramListBox);
                _setProgramListFromDate(mCurProgramList);
            }

        });

        // Shared image loader from the application object, passed to both channel adapters for the
        // channel logos.
        imageLoader = ((MainApplication) getActivity().getApplication()).ImageLoaderGetInstance();
        //初始化频道列表数据
        _setChannelData(null);
        // Both lists start with one placeholder channel so the views have an adapter before any
        // data arrives.
        _setChannelData0(null);
        Log.d(TAG, "_initView() end");
    }

    /**
     * Rebuilds the recent list from the last channel list received.
     */
    public void reflesh() {
        // 刷新列表
        _setChannelData(mCurChannelList);
    }

    public void _initData() {
        Log.d(TAG, "_initData() start");

        //初始化数据。包括数据加载，界面设置
        new BasePreferences(getActivity());

        // Shown only when isChannelDiaShowing1 is set; closed by the handler on reply or error.
        _startLoadingDialog(getString(R.string.str_data_loading));
        loadFlag = false;

        // A false return from start is treated like a failed request and shows the error toast.
        if (!_getChannelList()) {
            Message message = Message.obtain();
            message.what = WindowMessageID.ERROR;
            mHandler.sendMessage(message);
        }
        Log.d(TAG, "_initData() end");
    }



    protected void _refreshData() {

        // The timer thread only posts a message; mHandler runs handleMessage on the looper of the
        // thread that created the fragment, where views may be touched.
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = WindowMessageID.REFRESH;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        // A daemon timer, so it does not keep the process alive on its own.
        timer = new Timer(true);
        // No initial delay, then a period of 1000 * 60 * 20 = 1,200,000 ms, that is every 20
        // minutes.
        timer.schedule(task, 0, 1000 * 60 * 20);
    }


    protected void _stopTimer() {
        Log.i(TAG, "_stopTimer");
        // Cancels the task and the timer and drops both references, so a second call does nothing.
        if (null != task) {
            task.cancel();
            task = null;
        }
        if (null != timer) {
            // cancel stops future runs; purge removes the cancelled task from the timer's queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Returns whatever start returns; the reply comes later through the callback.
     */
    private boolean _getChannelList() {
        Log.d(TAG, "_getChannelList() start");
        HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
        boolean result = getAsyncChannelList.start(new HttpGetAsyncChannelListCallback() {

            @Override
            public void onChannelListData(List<HttpGetAsyncChannelList.ChannelData> channelListTemp) {
                // Stored before posting so later rebuilds of the recent list can reuse it.
                mCurChannelList = channelListTemp;
                Message msg = Message.obtain();
                msg.what = WindowMessageID.CHANNEL;
                msg.obj = channelListTemp;
                // The null check drops replies arriving after onDestroy cleared the handler.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            //频道列表错误处理
            @Override
            public void onError(Exception e) {
                // Failures become an ERROR message so the toast and dialog handling stay on the
                // handler thread.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = WindowMessageID.ERROR;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        });
        Log.d(TAG, "_getChannelList() end");
        return result;
    }

    /**
     * The channel argument is the uuid held in mCurChannel.
     */
    private boolean _getProgramList(String channel) {
        Log.d(TAG, "_getProgramList() start");
        // The dialog is closed by the handler when the DATE or ERROR message is handled.
        _startLoadingDialog(getString(R.string.str_data_loading));
        HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
        boolean result = getAsyncProgramList.start(new HttpGetAsyncProgramListCallback() {

            @Override
            public void onProgramListData(List<HttpGetAsyncProgramList.ProgramInfo> programListTemp) {
                // The pending channel name becomes the shown one only once its schedule has
                // arrived.
                mCurChannelName = mTempChannelName;
                mCurProgramList = programListTemp;
                Message msg = Message.obtain();
                // The reply is posted as DATE because its per-day entries also rebuild the date
                // strip.
                msg.what = WindowMessageID.DATE;
                msg.obj = programListTemp;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = WindowMessageID.ERROR;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, channel);
        Log.d(TAG, "_getProgramList() end");
        return result;
    }
    private boolean _getProgramListBoxUrl(String channel) {
        boolean result = false;
        _startLoadingDialog(getString(R.string.str_data_loading));
        // The request needs the activity, so nothing is started while the fragment is detached.
        if (getActivity() != null) {
            HttpGetAsyncProgramListBoxUrl getAsyncProgramListBoxUrl = new HttpGetAsyncProgramListBoxUrl();
            getAsyncProgramListBoxUrl.start(new HttpGetAsyncProgramListBoxUrlCallback() {

                @Override
                public void onProgramListDataBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programListBoxTemp) {
                    // Same name handover as the plain schedule reply; whichever reply comes first
                    // sets it.
                    mCurChannelName = mTempChannelName;
                    mCurProgramListBox = programListBoxTemp;
                    Message msg = Message.obtain();
                    // Handled by rebuilding only the box rows, without redrawing the program list.
                    msg.what = WindowMessageID.DATE_BOX;
                    msg.obj = programListBoxTemp;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                    Log.d(TAG,"633  programListBoxTemp.size()="+programListBoxTemp.size());
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR_BOX;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            }, channel, getActivity());
        }
        return result;
    }


    /**
     * Rebuilds the date strip from scratch and points mNextDatePos at today's entry, or at 0 when
     * no entry matches the server's play date.
     */
    private void _setDateList(List<HttpGetAsyncShowDates.ShowDatesData> dateList) {
        Log.d(TAG, "_setDateList() start");
        // Both positions restart at 0 because the old date items are removed below.
        mCurrentDatePos = 0;
        mNextDatePos = 0;
        mLayoutDates.removeAllViewsInLayout();
        mDateList = new ArrayList<Map<String, Object>>();
        // A null list leaves mDateList empty, so no date items are built.
        if (dateList != null) {
            for (int i = 0; i < dateList.size(); i++) {
                mDateList.add(MapUtil.getDateMap(dateList.get(i)));
            }
        }
        Log.d(TAG, "mDateList Size ====" + dateList.size());
        for (int i = 0; i < mDateList.size(); i++) {
            Map<String, Object> dateItem = mDateList.get(i);
            // A new formatter each pass; "EEEE" gives the full weekday name in the default locale.
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
            // The stored value is in seconds, hence the multiplication by 1000 before formatting.
            long lcc_time1 = Long.valueOf(dateItem.get("dateStr").toString());
            // Shortens the weekday name by swapping one prefix for a shorter one; names without
            // that prefix are unchanged.
            String weekStr = sdf1.format(new Date(lcc_time1 * 1000)).replace("星期", "周");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long lcc_time = Long.valueOf(dateItem.get("dateStr").toString());
            String dateStr = sdf.format(new Date(lcc_time * 1000));
            // The server's play date string is searched for this day's yyyy-MM-dd text; on a match
            // the label becomes the today string and this index becomes the day to show.
            if (ServerTime.getServerPlayDate().contains(dateStr)) {
                mNextDatePos = i;
                weekStr = getActivity().getResources().getString(R.string.str_today);
                Log.d("TAG", dateStr);
            }
            // Items are appended in list order, so child i of mLayoutDates is day i.
            _generateWeekDateItem(weekStr, dateStr);
        }
        Log.d(TAG, "mLayoutDates count ====" + mLayoutDates.getChildCount());
        Log.d(TAG, "_setDateList() start");
    }

    /**
     * Builds one date item as a RelativeLayout whose children are, in this order, the weekday
     * text, the date text and the marker image; _changeProgramPage reads them by index 0, 1 and 2.
     */
    private void _generateWeekDateItem(String weekStr, String dateStr) {
        Log.d(TAG, "_generateWeekDateItem() start");
        // An empty label or date builds no item, which would leave the strip with fewer items than
        // days.
        if (weekStr == null || weekStr.length() <= 0 || dateStr == null || dateStr.length() <= 0) {
            Log.e(TAG, "_generateWeekDateItem(): weekStr or dateStr is null");
        } else {
            RelativeLayout layout = new RelativeLayout(getActivity());
            int w = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
            // Height is taken from the strip's measured height, which is 0 if the strip has not
            // been measured yet.
            int h = mLayoutDates.getMeasuredHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            // Margins are in pixels, so the 13-pixel gap between items is not scaled by screen
            // density.
            params.setMargins(13, 0, 0, 0);
            layout.setLayoutParams(params);
            TextView tvWeek = new TextView(getActivity());
            // The weekday text takes the top half of the item and sits at its bottom edge.
            RelativeLayout.LayoutParams paramsWeek = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h / 2);

            tvWeek.setLayoutParams(paramsWeek);
            tvWeek.getPaint().setFakeBoldText(true);
            tvWeek.setTextSize(14);
            tvWeek.setTextColor(getResources().getColor(R.color.white));
            tvWeek.setText(weekStr);
            // Ids 1 and 2 only need to differ inside this item, so the BELOW rule can point at the
            // weekday text.
            tvWeek.setId(1);
            layout.addView(tvWeek);
            tvWeek.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            TextView tvDate = new TextView(getActivity());
            RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvDate.setLayoutParams(paramsDate);
            tvDate.setTextSize(11);
            tvDate.setTextColor(getResources().getColor(R.color.white));
            // Drops everything up to the first '-', so a yyyy-MM-dd value shows only its MM-dd
            // part.
            tvDate.setText(dateStr.substring(dateStr.indexOf("-") + 1, dateStr.length()));
            tvDate.setId(2);
            // Child 0 is tvWeek, added above, so the date text is placed under the weekday text.
            paramsDate.addRule(RelativeLayout.BELOW, layout.getChildAt(0).getId());

            tvDate.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            layout.addView(tvDate);
            // Marker image pinned to the bottom centre; _changeProgramPage shows it only for the
            // selected day.
            ImageView sjImageView = new ImageView(getActivity());
            sjImageView.setImageResource(R.drawable.sanjiao_channel);
            RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            sjImageView.setLayoutParams(paramsImage);
            layout.addView(sjImageView);
            mLayoutDates.addView(layout);
        }
        Log.d(TAG, "_generateWeekDateItem() end");
    }

    /**
     * Rebuilds the recent-channels list: a channel counts as recent when shared preferences hold a
     * non-empty string under its channel name.
     */
    private void _setChannelData(List<HttpGetAsyncChannelList.ChannelData> channelList) {
        Log.d(TAG, "_setChannelData() start");
        // All four lists are replaced rather than cleared, so the old adapter keeps its old data
        // until the new adapter is set.
        mHistoryList = new ArrayList<Map<String, Object>>();
        mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();
        mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
        mChannelList = new ArrayList<Map<String, Object>>();

        if (channelList != null) {
            List<HttpGetAsyncChannelList.ChannelData> data = new ArrayList<HttpGetAsyncChannelList.ChannelData>();

            for (int j = 0; j < channelList.size(); j++) {
                HttpGetAsyncChannelList.ChannelData channelData = channelList.get(j);
                // Looks up a string stored under the channel's name; channels with no stored value
                // are skipped.
                String stringValue = SharedPreferencesUtil.getStringValue(getActivity(), channelData.mChannelName);
                if (!TextUtils.isEmpty(stringValue)) {
                    data.add(channelData);
                }
            }
            // No recent channel: the group shows the recent title with one placeholder child built
            // like the one for a null list.
            if (data.size() == 0) {
                Map<String, Object> groupMap = new HashMap<String, Object>();
                Map<String, Object> groupMapRecent = new HashMap<String, Object>();
                groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
                groupMapRecent.put("channelTitle", getResources().getString(R.string.str_recent_channel));
                mChannelGroupDataListName.add(groupMapRecent);

                // Placeholder child with id 0 and empty strings, so the adapter has a row to bind.
                Map<String, Object> channelMap = new HashMap<String, Object>();
                channelMap.put("channelId", 0);
                channelMap.put("channelLogo", "");
                channelMap.put("channelName", "");
                channelMap.put("uuid", "");
                mHistoryList.add(channelMap);
                mChannelGroupDataList.add(mHistoryList);

            } else {
                // Each recent channel is converted to the same map shape used by the all-channels
                // list.
                for (int i = 0; i < data.size(); i++) {
                    mChannelList.add(MapUtil.getChannelMap(data.get(i)));
                }
                Map<String, Object> groupMapRecent = new HashMap<String, Object>();
                Map<String, Object> groupMap = new HashMap<String, Object>();

                groupMapRecent.put("channelTitle", getResources().getString(R.string.str_recent_channel));
                groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
                mChannelGroupDataListName.add(groupMapRecent);

                mChannelGroupDataList.add(mChannelList);
            }

        } else {
            // No data yet, as during _initView: one recent group with a placeholder child.
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_recent_channel));
            mChannelGroupDataListName.add(groupMap);
            mChannelList = new ArrayList<Map<String, Object>>();
            Map<String, Object> channelMap = new HashMap<String, Object>();
            channelMap.put("channelId", 0);

            channelMap.put("channelLogo", "");
            channelMap.put("channelName", "");
            channelMap.put("uuid", "");
            mChannelList.add(channelMap);
        }

        mChannelGroupDataList.add(mChannelList);

        // A fresh header view is inflated on every rebuild.
        mViewChannelList.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.index_channel_header, mViewChannelList, false));
        // Group rows bind "channelTitle"; child rows bind "channelName" and "channelLogo" to the
        // item text and icon.
        adapter = new ChannelListAdapter(
                getActivity(), mViewChannelList,
                mChannelGroupDataListName,
                R.layout.index_channel_group,
                new String[]{"channelTitle"},
                new int[]{R.id.channel_title},
                mChannelGroupDataList,
                R.layout.index_channel_child,
                new String[]{"channelName", "channelLogo"},
                new int[]{R.id.channel_item, R.id.channel_item_icon});
        mViewChannelList.setAdapter(adapter);
        adapter.setImageLoader(imageLoader);


        Log.d(TAG, "_setChannelData() end");
        // Restores the current channel from the stored recent-list position; -1 in either value
        // means nothing is selected there.
        int groupPosition = SharedPreferencesUtil.getIntValue(getActivity(), "mGroupPosition");
        int childPosition = SharedPreferencesUtil.getIntValue(getActivity(), "mChildPosition");
        if (groupPosition != -1 && childPosition != -1) {
            try {
                mCurChannel = mChannelGroupDataList.get(groupPosition).get(childPosition).get("uuid").toString();
                mTempChannelName = mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelName").toString();
                mCurChannelID = Integer.parseInt(mChannelGroupDataList.get(groupPosition).get(childPosition).get("channelId").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only after a click in the recent list are its groups expanded again.
        if (isRefreshNeeded0) {
            // Posted with a 1 ms delay so expansion runs on a later pass of the looper, after the
            // new adapter has been set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < mChannelGroupDataListName.size(); i++) {
                        mViewChannelList.expandGroup(i);
                    }
                }
            }, 1);
        }


    }

    /**
     * Rebuilds the all-channels list as a single group holding every channel, or one placeholder
     * when channelList is null.
     */
    private void _setChannelData0(List<HttpGetAsyncChannelList.ChannelData> channelList) {
        Log.d(TAG, "_setChannelData0() start");
        mChannelGroupDataList0 = new ArrayList<List<Map<String, Object>>>();
        mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
        mChannelList0 = new ArrayList<Map<String, Object>>();

        // Unlike the recent list, no preference filter is applied here.
        if (channelList != null) {
            for (int i = 0; i < channelList.size(); i++) {
                mChannelList0.add(MapUtil.getChannelMap(channelList.get(i)));
            }
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
            mChannelGroupDataListName0.add(groupMap);
        } else {
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));
            mChannelGroupDataListName0.add(groupMap);
            Map<String, Object> channelMap = new HashMap<String, Object>();
            channelMap.put("channelId", 0);
            channelMap.put("channelLogo", "");
            channelMap.put("channelName", "");
            channelMap.put("uuid", "");
            mChannelList0.add(channelMap);
        }
        // One group title and one child list, so group index 0 is the only valid group.
        mChannelGroupDataList0.add(mChannelList0);


        // Same header, group and child layouts as the recent list, with ChannelListAdapter0
        // binding them.
        mViewChannelList0.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.index_channel_header, mViewChannelList0, false));
        adapter0 = new ChannelListAdapter0(
                getActivity(), mViewChannelList0,
                mChannelGroupDataListName0,
                R.layout.index_channel_group,
                new String[]{"channelTitle"},
                new int[]{R.id.channel_title},
                mChannelGroupDataList0,
                R.layout.index_channel_child,

                new String[]{"channelName", "channelLogo"},
                new int[]{R.id.channel_item, R.id.channel_item_icon});
        mViewChannelList0.setAdapter(adapter0);
        adapter0.setImageLoader(imageLoader);

        // Selection restore and expansion happen only for real data, not for the placeholder built
        // in _initView.
        if (channelList != null) {
            // With the defaults set in onCreateView, group 0 and child 0 make the first channel
            // current, which the CHANNEL handler then requests.
            int groupPosition = SharedPreferencesUtil.getIntValue(getActivity(), "mGroupPosition0");
            int childPosition = SharedPreferencesUtil.getIntValue(getActivity(), "mChildPosition0");
            // After a recent-list click both values are -1, so the current channel chosen there is
            // kept.
            if (groupPosition != -1 && childPosition != -1) {
                try {
                    mCurChannel = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("uuid").toString();
                    mTempChannelName = mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelName").toString();
                    mCurChannelID = Integer.parseInt(mChannelGroupDataList0.get(groupPosition).get(childPosition).get("channelId").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Expands the group on a later looper pass so the new adapter is in place first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < mChannelGroupDataListName0.size(); i++) {
                        mViewChannelList0.expandGroup(i);
                    }
                }
            }, 1);
            Log.d(TAG, "_setChannelData()0 end");
        }
    }



    private List<Map<String, Object>> _generateHistoryDbList(List<ChannelHistory.ChannelHistoryItem> channelDbList, List<Map<String, Object>> channelList) {
        Log.d(TAG, "_generateHistoryDbList() start");
        List<Map<String, Object>> historyDbList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < channelDbList.size(); i++) {
            Map<String, Object> channelMap = new HashMap<String, Object>();
            int channelDbId = channelDbList.get(i).mChannelID;
            channelMap.put("channelId", channelDbId);
            for (int j = 0; j < channelList.size(); j++) {
                int channelId = Integer.parseInt(channelList.get(j).get("channelId").toString());

                if (channelId == channelDbId) {

                    channelMap.put("channelName", channelList.get(j).get("channelName").toString());
                    channelMap.put("channelLogo", channelList.get(j).get("channelLogo").toString());
                    channelMap.put("uuid", channelList.get(j).get("uuid").toString());
                }
            }
            if (channelMap.containsKey("channelName") && !StringUtil.isEmpty(channelMap.get("channelName").toString())) {
                historyDbList.add(channelMap);
            }

        }
        Log.d(TAG, "_generateHistoryDbList() start");
        return historyDbList;
    }

    /**
     * Rebuilds the shown day's program list from the schedule entry at mNextDatePos, picks the
     * first playable row and passes its Intent to the activity.
     */
    private void _setProgramListFromDate(List<HttpGetAsyncProgramList.ProgramInfo> programListTemp) {  //设置节目列表
        Log.d(TAG, "_setProgramListFromDate() start");
        int schedule = 0;
        //初始化当前日期的节目单
        if (programListView != null) {

            // A new list and adapter each time, so the view never shows rows from the previous
            // day.
            programList = new ArrayList<Map<String, Object>>();
            // Rows bind programName, startTime and endTime to the name, play-time and play-state
            // views of index_program_item.
            mAdapter1 = new ProgramListAdapter(getActivity(), programList, R.layout.index_program_item, new String[]{"programName", "startTime", "endTime"}, new int[]{R.id.program_name, R.id.play_time, R.id.play_state});
            programListView.setAdapter(mAdapter1);

            List<HttpGetAsyncProgramList.ProgramData> programDataListTemp = new ArrayList<HttpGetAsyncProgramList.ProgramData>();

            Log.d("lixp", "980 programListTemp.size()=" + programListTemp.size() + ">mNextDatePos=" + mNextDatePos);
            // One schedule entry per day, so the entry at the shown date index holds that day's
            // programs.
            programDataListTemp = programListTemp.get(mNextDatePos).mProgramData;
            Log.d("lixp", "981 programDataListTemp.size ==" + programDataListTemp.size());
            for (int i = 0; i < programDataListTemp.size(); i++) {
                //这个函数用来解析接口数据
                // 获取节目开始结束时间并减去时移
                programList.add(MapUtil.getProgramMap(programDataListTemp.get(i), null));
                Map<String, Object> programMap = programList.get(i);
                long beginTimeMillis = Long.parseLong(programMap.get("startTime").toString()
                        .trim())
                        * 1000L;
                long endTimeMillis = Long.parseLong(programMap.get("endTime").toString().trim())
                        * 1000L;

                long delayTimeMillis = MainApplication.getDelayTimeMillis();
                beginTimeMillis -= delayTimeMillis;
                endTimeMillis -= delayTimeMillis;

                SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                int itemBeginTime = Integer.parseInt(sdf.format(new Date(
                        beginTimeMillis)));
                int itemEndTime = Integer.parseInt(sdf.format(new Date(
                        endTimeMillis)));
                int currentTime = Integer.parseInt(sdf.format(new Date(
                        ServerTime.getServerPlayTimeMillis())));
            }
            // 选中第一个可播放的节目
            for (int i = programList.size() - 1; i >= 0; i--) {
                Map<String, Object> map = programList.get(i);
                String urltype = map.get("urlType").toString();
                // The loop runs from the end toward the start, so the lowest playable index wins;
                // with urlType values none, vod, vod it ends at 1, and with no playable row it
                // stays 0.
                if (!urltype.equalsIgnoreCase("none")) {
                    schedule = i;
                }
            }

            // With force set, selectItem repeats the same search. It returns null, after a toast,
            // when no program of the day is playable; a day without programs selects nothing.
            Intent selectItem = programList.isEmpty() ? null : selectItem(schedule, true);
            // The Intent, or null, is always handed to the activity, which receives it as the
            // auto-selected program.
            MainSlideTabActivity activity = (MainSlideTabActivity) getActivity();
            activity.onFinished(selectItem);
            // The highlighted row and the scroll position follow the same index that was selected.
            mAdapter1.setSelectItem(schedule);
            programListView.setSelection(schedule);
        }

        Log.d(TAG, "_setProgramListFromDate() end");
    }




    /**
     * Rebuilds programListBox from the box-URL entry of the shown day, leaving it empty when that
     * day has no entry.
     */
    private void _setProgramListFromDateBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programListTempBox) {  //设置节目列表

        // Replaced first, so the rows of the previous day are gone even when the day has no box
        // entry.
        programListBox = new ArrayList<Map<String, Object>>();

        List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramDataBox>();

        // The bounds check keeps a shorter box schedule from failing; a missing day simply gives
        // no box URLs.
        if(programListTempBox.size() > mNextDatePos){
            Log.d("lixp","1022 programListTempBox.size()="+programListTempBox.size()+">mNextDatePos="+mNextDatePos);
            programDataListTempBox = programListTempBox.get(mNextDatePos).mProgramDataBox;
        }

        Log.d("lixp","1021 programDataListTempBox.size =="+programDataListTempBox.size());
        // Rows are added in schedule order, which selectItem relies on to match program rows by
        // index.
        for (int i = 0; i < programDataListTempBox.size(); i++) {
            //这个函数用来解析接口数据
            programListBox.add(MapUtil.getProgramMapBox(programDataListTempBox.get(i)));
        }
    }





    /**
     * Creates one pager page per date item and wires each date item to select its page.
     */
    private void _setProgramPage() {
        Log.d(TAG, "_setProgramPage() start");
        mViewProgramPageList = new ArrayList<View>();

        // Counts the items actually built by _setDateList, so pages and dates stay one to one.
        dateLen = mLayoutDates.getChildCount();

        for (int i = 0; i < dateLen; i++) {
            mViewProgramPageList.add(getActivity().getLayoutInflater().inflate(R.layout.index_program_list, null));
            // The item's view id is reused as its index, which the click handler reads back.
            mLayoutDates.getChildAt(i).setId(i);
            // Tapping the current date changes no page and fires no onPageSelected, so the
            // explicit list rebuilds below are what reload it.
            mLayoutDates.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mNextDatePos = v.getId();
                    Log.d(TAG, "ny_debug mNextDatePos = " + mNextDatePos);
                    // For a different page this also triggers onPageSelected, which moves the
                    // highlight and sets programListView.
                    mViewPagerProgram.setCurrentItem(mNextDatePos);

                    _setProgramListFromDateBox(mCurProgramListBox);
                    _setProgramListFromDate(mCurProgramList);
                }
            });
        }
        // Pages are the inflated views themselves; the legacy View-based adapter methods add and
        // remove them on the pager.
        mViewPagerProgram.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(View v, int position, Object obj) {
                // Only positions that still exist in the date strip are removed.
                if (position < mLayoutDates.getChildCount()) {
                    ((ViewPager) v).removeView(mViewProgramPageList.get(position));
                }

            }

            @Override
            public void finishUpdate(View container) {

            }

            @Override
            public int getCount() {
                return mViewProgramPageList.size();
            }

            // Attaches the pre-built page and returns the view itself as the page key, which
            // isViewFromObject compares by identity.
            @Override
            public Object instantiateItem(View v, int position) {
                ((ViewPager) v).addView(mViewProgramPageList.get(position));
                return mViewProgramPageList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {

            }

            // No state is saved, so page views are not restored by the pager.
            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View container) {

            }

        });
        Log.d(TAG, "_setProgramPage() end");
    }


    /**
     * Moves the highlight to mNextDatePos, looks up that day's list view, attaches the row click
     * handler and scrolls the strip.
     */
    private void _changeProgramPage() {
        for (int i = 0; i < dateLen; i++) {
            // Relies on the child order set in _generateWeekDateItem: weekday text, date text,
            // marker image.
            RelativeLayout mDateItem = (RelativeLayout) mLayoutDates.getChildAt(i);
            TextView tvWeek = (TextView) mDateItem.getChildAt(0);
            TextView tvDate = (TextView) mDateItem.getChildAt(1);
            ImageView sjImage = (ImageView) mDateItem.getChildAt(2);
            // The selected day gets the marker and the highlight color; the others get the normal
            // color and bold text.
            if (i == mNextDatePos) {
                sjImage.setVisibility(View.VISIBLE);
                tvWeek.setTextColor(getResources().getColor(R.color.channel_select_biaoti));
                tvDate.setTextColor(getResources().getColor(R.color.channel_select_biaoti));
            } else {
                sjImage.setVisibility(View.INVISIBLE);
                tvWeek.setTextColor(getResources().getColor(R.color.channel_time));
                tvDate.setTextColor(getResources().getColor(R.color.channel_time));
                TextPaint tpW = tvWeek.getPaint();
                TextPaint tpD = tvDate.getPaint();
                tpW.setFakeBoldText(true);
                tpD.setFakeBoldText(true);
            }

        }

        // Width of one date item in pixels, used for the scroll offset below.
        final int wight = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation animTrans = new TranslateAnimation(mCurrentDatePos * wight, mNextDatePos * wight, 0, 0);
        animSet.addAnimation(animTrans);
        animSet.setFillBefore(true);
        animSet.setFillAfter(true);
        animSet.setDuration(100);

        Log.d("lixp", "mNextDatePos==" + mNextDatePos);
        if (mNextDatePos == 0) {
            Log.i(TAG, "mNextDatePos == 0");
            // For the first day the list is searched from the root layout, which returns the first
            // view with that id in the whole tree.
            programListView = linearLayout.findViewById(R.id.list_view);
        } else {
            Log.i(TAG, "mNextDatePos != 0");
            // Other days use the list inside their own pager page.
            programListView = mViewProgramPageList.get(mNextDatePos).findViewById(R.id.list_view);
        }

        if (programListView != null) {
            // A new listener is attached on every page change; it plays the clicked row without
            // the playable-row search.
            programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Resets every attached row of the list before highlighting the clicked one.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
                    }
                    view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                    mAdapter1.setSelectItem(position);
                    // With force false a row whose urlType is none yields a toast and null, and
                    // nothing is passed to the activity.
                    Intent selectItem = selectItem(position, false);
                    if (selectItem != null) {
                        MainSlideTabActivity activity = (MainSlideTabActivity) getActivity();
                        activity.onFinished(selectItem);
                    }


                }
            });
        }

        // Bounds check, because the strip and pager could hold a position that mDateList does not.
        if (mDateList != null && mNextDatePos < mDateList.size()) {
            mCurDate = mDateList.get(mNextDatePos).get("dateStr").toString();
        }
        // The scroll runs 50 ms later on the looper, after this method has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps one item to the left of the selection: position 3 with 100-pixel items
                // scrolls to 200; position 0 gives -100, which HorizontalScrollView clamps to 0.
                mHorizontalScrollDates.scrollTo(mNextDatePos * wight - wight, 0); // HorizontalScrollView滑到指定位置,向左滑为负值
            }
        }, 50);
        // Remembers the day now shown as the start point for the next change.
        mCurrentDatePos = mNextDatePos;
    }

    /**
     * Builds the playback Intent for a row of programList, or returns null after a toast when that
     * row's urlType is none.
     */
    public Intent selectItem(int positions, boolean force) {
        int position = positions;
        // Forced calls replace the given position with the lowest playable row, keeping the given
        // one when no row is playable.
        if (force) {
            for (int i = programList.size() - 1; i >= 0; i--) {

                if (!programList.get(i).get("urlType").toString().equalsIgnoreCase("none")) {
                    position = i;
                }
            }
        }

        // position is a row of programList: _setProgramListFromDate selects nothing on an empty day.
        String progName = programList.get(position).get("programName").toString();
        String progURL = null;
        String progBoxURL = null;
        String programId = null;
        Log.d(TAG, "ny_debug + position = " + position + " progName = " + progName);
        // Always true for a row that exists, since programName was already read at this position
        // above.
        if (programList.size() > position) {
            Log.d("lixp", "programList.size()  position === " + position + ">>programList.size()=" + programList.size());
            progURL = programList.get(position).get("programUrl").toString();
            // Concatenation turns a missing id into the text "null" instead of a null reference.
            programId = programList.get(position).get("programId") + "";
        }

        Intent intent = new Intent(getActivity(), LookBackVideoPlayerWindowMediaPlayer.class);
        // The box URL stays null when the day has no box rows or fewer rows than this position.
        if (programListBox.size() != 0 && programListBox != null) {

            if (programListBox.size() > position) {
                Log.d("lixp", "programListBox.size()  position === " + position + ">>programListBox.size()=" + programListBox.size());
                progBoxURL = programListBox.get(position).get("programUrl").toString();
            }
        }

        Log.d("lixp", "1123 tpdz  progBoxURL=" + progBoxURL);
        Log.d("lixp", "1124 bdbf  progURL=" + progURL);
        // Extras carry the channel name, program name, both URLs and the row index; startIndex
        // lets the player find the row inside "data".
        intent.putExtra("video_channel_name", mCurChannelName);
        intent.putExtra("video_name", progName);
        intent.putExtra("video_url", progURL);
        intent.putExtra("video_url_box", progBoxURL);
        intent.putExtra("startIndex", position);
        // Clears stored playback values before the new Intent is returned.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_url", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_channel_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "startTime", 0);

        // The whole day's list travels in the Intent, so the player receives every row, not just
        // the chosen one.
        intent.putExtra("data", (Serializable) programList);


        String urltype = programList.get(position).get("urlType").toString();
        intent.putExtra("programId", programId);
        intent.putExtra("urlType", urltype);
        // A row marked none cannot be played: the user sees a toast and the caller gets null.
        if (urltype.equalsIgnoreCase("none")) {
            Toast.makeText(getActivity(), getString(R.string.str_unplayed), Toast.LENGTH_SHORT).show();
            intent = null;
        }

        return intent;
    }


    /**
     * Starts a BaseThread whose _done step records the current channel id with the current time
     * through DbUtil, then stops itself.
     */
    protected void _asyncLoadDb(final String columnId, final long beginTime) {
        Log.d(TAG, "_asyncLoad() start");
        mLoadThread = null;
        mLoadThread = new BaseThread(0) { //创建处理线程

            //线程初始化函数
            @Override
            protected void _init() {
            }

            @Override
            protected void _finish() {
            }

            @Override
            protected void _done() {
                // Uses mCurChannelID as it is when the thread reaches this step, not when the
                // thread was started.
                DbUtil.AddOrUpdateDbChannel(getActivity(), mCurChannelID, System.currentTimeMillis());
                stop();
            }

            //线程终结处理函数
            @Override
            protected void _interrupted() {
                // mMainThread is a BaseThread field; interrupting it is this thread's response to
                // being interrupted.
                mMainThread.interrupt();
            }
        };
        mLoadThread.setPriority(Thread.NORM_PRIORITY);
        mLoadThread.start();
        Log.d(TAG, "_asyncLoad() end");
    }

    /**
     * Shows the dialog only while isChannelDiaShowing1 is true; the hint is the text shown.
     */
    private void _startLoadingDialog(String hint) {
        if (isChannelDiaShowing1) {
            Loading.show(getActivity(), "", hint);
        }
    }

    /**
     * Always closes, whether or not _startLoadingDialog showed anything.
     */
    private void _stopLoadingDialog() {
        Loading.close();
    }



    /**
     * Created with the looper of the constructing thread; all view updates after network replies
     * and timer ticks run here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() start");
            if (msg != null) {
                Log.d(TAG, "handleMessage() msg.what = " + msg.what);
                switch (msg.what) {
                    case WindowMessageID.DATE: {
                        // The schedule reply: one ProgramInfo per day, in the order the date strip
                        // will use.
                        List<HttpGetAsyncProgramList.ProgramInfo> programInfoTemp = (List<HttpGetAsyncProgramList.ProgramInfo>) msg.obj;
                        loadFlag = true;
                        Log.d(TAG, "programInfoTemp size ===" + programInfoTemp.size());

                        List<HttpGetAsyncShowDates.ShowDatesData> showDataTemp = new ArrayList<HttpGetAsyncShowDates.ShowDatesData>();
                        // Each day's play date becomes one ShowDatesData, so date i, page i and
                        // schedule entry i describe the same day.
                        for (int i = 0; i < programInfoTemp.size(); i++) {
                            HttpGetAsyncShowDates.ShowDatesData data = new HttpGetAsyncShowDates.ShowDatesData();
                            data.mDate = programInfoTemp.get(i).mPlayDate;
                            showDataTemp.add(data);
                        }
                        msg.what = WindowMessageID.DATE;
                        msg.obj = showDataTemp;

                        // Order matters: the date strip sets mNextDatePos to today, the pages are
                        // built from the strip, then the day is shown.
                        _setDateList(showDataTemp);
                        _setProgramPage();
                        // Selecting page 0 while page 0 is already current would report no page
                        // change, so the highlight and list view are set up directly.
                        if (mNextDatePos == 0) {
                            _changeProgramPage();
                        } else {
                            // For any other day the pager reports the change and onPageSelected
                            // sets up that page.
                            mViewPagerProgram.setCurrentItem(mNextDatePos);
                        }
                        // Box rows first, because _setProgramListFromDate calls selectItem, which
                        // reads them.
                        _setProgramListFromDateBox(mCurProgramListBox);
                        _setProgramListFromDate(programInfoTemp);
                        _stopLoadingDialog();
                        break;
                    }
                    case WindowMessageID.PROGRAM: {
                        _setProgramListFromDate((List<HttpGetAsyncProgramList.ProgramInfo>) msg.obj);
                        _setProgramListFromDateBox(mCurProgramListBox);

                        loadFlag = true;

                        _stopLoadingDialog();
                        break;
                    }
                    // Shows the loading-error toast and closes the dialog; the lists keep their
                    // previous content.
                    case WindowMessageID.ERROR: {
                        Toast.makeText(getActivity(), getString(R.string.str_data_loading_error), Toast.LENGTH_LONG).show();
                        _stopLoadingDialog();
                        break;
                    }
                    // The channel reply: rebuild the all-channels list, which also restores
                    // mCurChannel, then request that channel's schedule.
                    case WindowMessageID.CHANNEL: {
                        Log.d(TAG, "ny_debug 1");
                        _setChannelData0((List<HttpGetAsyncChannelList.ChannelData>) msg.obj);
                        // Called after _setChannelData0 so the request uses the channel it
                        // restored from the stored position.
                        if(!_getProgramList(mCurChannel)){
                            Message msg1 = Message.obtain();
                            msg1.what = WindowMessageID.ERROR;
                            mHandler.sendMessage(msg1);
                        }
                        break;
                    }
                    // Each timer tick repeats the whole load, starting with the channel list.
                    case WindowMessageID.REFRESH: {
                        Log.i(TAG, "WindowMessageID.REFRESH");
                        _initData();
                        break;
                    }
                    // Box-URL failures close the dialog silently; the main program list is not
                    // affected.
                    case WindowMessageID.ERROR_BOX: {

                        _stopLoadingDialog();
                        break;
                    }
                    case WindowMessageID.DATE_BOX: {

                        List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programInfoTempBox = (List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>) msg.obj;

                        // Only the box rows change; they are read the next time selectItem builds
                        // an Intent.
                        _setProgramListFromDateBox(programInfoTempBox);
                        _stopLoadingDialog();
                        break;
                    }
                    default:
                        break;
                }
            }
            Log.d(TAG, "_onMessage() end");
        }
    };
}

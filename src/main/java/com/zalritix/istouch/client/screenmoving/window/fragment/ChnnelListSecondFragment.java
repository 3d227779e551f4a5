/*
 * Shows one channel's replay schedule as two lists: a column of dates built from up to seven
 * per-day program lists passed in the arguments, and the programs of the chosen date. Creating the
 * view fills in the first date's programs, selects one, and passes a play Intent for it, or null,
 * to the hosting MainSlideTabActivity through onFinished. Clicks on dates and programs go down the
 * same path. selectItem builds the Intent for LookBackVideoPlayerWindowMediaPlayer from the shared
 * static programList and records the channel in the history database on a worker thread. Network
 * callbacks post their results to mHandler, and onDestroy nulls mHandler so that later posts are
 * skipped.
 */
package com.zalritix.istouch.client.screenmoving.window.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.database.ChannelHistory.ChannelHistoryItem;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList.ChannelData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramInfo;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramDataBox;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramInfoBox;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncShowDates.ShowDatesData;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.DbUtil;
import com.zalritix.istouch.client.screenmoving.utils.MapUtil;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.LookBackVideoPlayerWindowMediaPlayer;
import com.zalritix.istouch.client.screenmoving.window.MainSlideTabActivity;
import com.zalritix.istouch.client.screenmoving.window.adapter.DateSimpleAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ProgramListAdapter;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.thread.BaseThread;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be attached to a MainSlideTabActivity, because onAttach casts to it. The arguments must be
 * present and must carry channelLogo as a non-null string, since onCreateView calls substring on
 * it. At least one of key1 to key7 must be set, because the first date is read by index 0.
 */
public class ChnnelListSecondFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ChnnelListFragment.class.getSimpleName();
    public static final int INIT_CHANNEL_LIST = 0;
    public static final int UPDATE_CHANNEL_LIST = 1;
    //列表消息类型
    private class WindowMessageID {
        /**
         * These are the msg.what values for mHandler. Only DATE_BOX, REFRESH, ERROR_BOX and ERROR
         * have their own branches. CHANNEL and DATE, which the fetch callbacks post, reach the
         * default branch and are dropped there.
         */
        public static final int DATE = 1;
        public static final int CHANNEL = 2;
        public static final int PROGRAM = 3;
        public static final int ERROR = 4;
        public static final int REFRESH = 5;
        public static final int ERROR_BOX = 6;
        public static final int DATE_BOX = 7;
    }

    public static int viewId = 0;
    public static int viewId0 = 0;
    public static int listSize = 0;
    /**
     * Because the field is static, each assignment in _setProgramListFromDate replaces the list
     * that every instance's selectItem reads. It is also the list the current adapter1 is bound
     * to.
     */
    public static volatile List<Map<String,Object>> programList  = new ArrayList<Map<String,Object>>();

    /**
     * The loading dialog opens only while this is true. _stopLoadingDialog closes it whatever the
     * flag's value.
     */
    protected static boolean isChannelDiaShowing1 = false;

    // 当前频道节目列表
    private List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> mCurProgramListBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>();
    /**
     * Holds one map per program of the day at mNextDatePos. selectItem reads it by the same index
     * as programList to get the alternate URL. It stays empty until a DATE_BOX message arrives.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>>();

    private boolean loadFlag = false;
    //当前频道列表
    private List<ChannelData> mCurChannelList = new ArrayList<ChannelData>();
    //多日期节目当前频道列表
    private List<ProgramInfo>  mCurProgramList = new ArrayList<ProgramInfo>();
    //当前频道日期索引
    private int mCurrentDatePos = 0;
    /**
     * Index of the date whose MM-dd text appears in the server play date, set by _setDateList. It
     * also chooses which day's entries _setProgramListFromDateBox reads.
     */
    private int mNextDatePos = 0;
    private int dateLen =1;
    //多日期频道列表
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();//日期列表
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();//历史记录频道列表
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>();//频道列表
    private List<Map<String, Object>> mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();//分组列表
    private List<Map<String, Object>> mChannelGroupDataListName = new ArrayList<Map<String, Object>>();//频道列表频道数据
    private List<List<Map<String, Object>>> mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();//频道列表频道数据
    private ListView programListView = null;//多日期节目列表
    private ListView mViewChannelList0 = null;//日期列表
    private String mCurChannel = null;
    private int mCurChannelID = -1;
    private String mTempChannelName = null;
    private String mCurChannelName = null;
    private String mCurDate = null;

    private BaseThread mLoadThread = null;
    
    private boolean isRefreshNeeded0 = false;
    
    private MainSlideTabActivity activity;

    private DateSimpleAdapter adapter0;
    private ProgramListAdapter adapter1;

    List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox;

    private static final int DATE_DISTANCE = 115;
    /** 
     * 刷新任务
     */
    private TimerTask task;
    /**
     * 计时器
     */
    private Timer timer;

    //日期、频道、节目
    private FragmentManager manager;
    /**
     * Holds the per-day schedules in key order with the nulls removed. Date-list position i and
     * mDatas index i always refer to the same day.
     */
    private ArrayList<ProgramInfo> mDatas;
    private LinearLayout linearLayout;
    private ImageView mIcon;
    private ImageView mCollection;
    private ImageView mMain;
    
    private String mChannelName;
    private String mUrl;
    private ImageLoader imageLoader = null;
    private String mCannelLogo;
    
    /**
     * Program index to preselect on the first date. It is used only when some playable program on
     * that date is airing at the current server time.
     */
    private int mPosition;
    private int mChannelId;
    /**
     * Base address; the file name taken from channelLogo is appended to it to form mUrl.
     */
    private String trueUrl = "http://epg.example:8080/logoHwx/";
    /**
     * Last Intent that selectItem built for a playable program. A program whose urlType is "none"
     * never replaces it.
     */
    Intent mCurrnt = null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. onClick and the
        // list callbacks depend on it.
        this.activity = (MainSlideTabActivity) activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView start");
        linearLayout = (LinearLayout) inflater.inflate(
                R.layout.channel_list_second_window, null, false);
        // This must run first. It binds the views and fetches imageLoader, and both the logo
        // display and the date adapter below use them.
        _initView();

        // Writes the same four position preferences that onDestroy writes, so the values are the
        // same on entry and on exit.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mChildPosition0", 0);
        
        //初始化数据
        manager = getFragmentManager();
        mDatas = new ArrayList<ProgramInfo>();
        // All seven keys key1 to key7 are read, and their order becomes the date order; keys a
        // shorter schedule left out are dropped. Each entry's mPlayDate feeds the date list below.
        ProgramInfo key1 = (ProgramInfo) getArguments().getSerializable("key1");
        ProgramInfo key2 = (ProgramInfo) getArguments().getSerializable("key2");
        ProgramInfo key3 = (ProgramInfo) getArguments().getSerializable("key3");
        ProgramInfo key4 = (ProgramInfo) getArguments().getSerializable("key4");
        ProgramInfo key5 = (ProgramInfo) getArguments().getSerializable("key5");
        ProgramInfo key6 = (ProgramInfo) getArguments().getSerializable("key6");
        ProgramInfo key7 = (ProgramInfo) getArguments().getSerializable("key7");
        mDatas.add(key1);
        mDatas.add(key2);
        mDatas.add(key3);
        mDatas.add(key4);
        mDatas.add(key5);
        mDatas.add(key6);
        mDatas.add(key7);
        mDatas.removeAll(Collections.singleton(null));
        mPosition = getArguments().getInt("position");
        mChannelId = getArguments().getInt("channelId");
        mChannelName = getArguments().getString("channelName");
        // Builds the program list for date index 0, with mPosition as the preferred program. This
        // already calls onFinished, so the activity receives a selection before the date column
        // exists. mNextDatePos still holds its old value at this point and only appears in a log.
        _setProgramListFromDate(mDatas, 0, mPosition);

        mCannelLogo = getArguments().getString("channelLogo");
        // Keeps the text after the last '/'. For example, "img/ch/cctv.png" becomes "cctv.png". A
        // value with no '/' gives lastIndexOf -1, so substring(0) keeps the whole string.
        mCannelLogo = mCannelLogo.substring(mCannelLogo.lastIndexOf("/") + 1,
                mCannelLogo.length());
        mUrl = trueUrl + mCannelLogo;
        imageLoader.displayImage(mUrl, mIcon);

        // Each ShowDatesData wraps one mPlayDate, so _setDateList yields exactly one row per entry
        // of mDatas, in the same order.
        List<ShowDatesData> showDataTemp = new ArrayList<ShowDatesData>();
        for (int i = 0; i < mDatas.size(); i++) {
            ShowDatesData data = new ShowDatesData();
            data.mDate = mDatas.get(i).mPlayDate;
            showDataTemp.add(data);
        }
        _setDateList(showDataTemp);

        adapter0 = new DateSimpleAdapter(this.getActivity(), mDateList);
        // Highlights row 0 to match the program list that was just built from mDatas index 0.
        adapter0.setSelectItem(0);
        mViewChannelList0.setAdapter(adapter0);
        adapter0.setImageLoader(imageLoader);
        
        
        // A non-empty preference value stored under the channel name marks the channel as
        // collected. onClick toggles this same key.
        String stringValue = SharedPreferencesUtil.getStringValue(getActivity(), mChannelName);
        if (!TextUtils.isEmpty(stringValue)) {
            mCollection.setBackgroundResource(R.drawable.collection_success);
            
        } else {
            mCollection.setBackgroundResource(R.drawable.collection_default);
        }
        
        mViewChannelList0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mViewChannelList0.setSelected(true);
        mViewChannelList0.setSelection(0);
        mViewChannelList0.setItemChecked(0, true);
        Log.i(TAG, "onCreateView end");
        return linearLayout;
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops any pending REFRESH. Nulling the handler makes the network callbacks skip their
        // posts, because they check for null first.
        if (mHandler != null) {
            mHandler.removeMessages(WindowMessageID.REFRESH);
        }
        mHandler = null;

        Log.d(TAG, "_finish() start");

        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "mChildPosition0", 0);
        Log.d(TAG, "_finish() end");
      
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //取消JAVA Timer定时器
        Log.d(TAG, "onPause() start");
        // Stops the refresh timer whenever the fragment leaves the foreground. _stopTimer is safe
        // to call when no timer exists.
        _stopTimer();
        Log.d(TAG, "onPause() end");
    }

    /**
     * 初始化界面相关变量
     */
    private void _initView() {
        Log.d(TAG, "_initView() start");
        
        mCollection = linearLayout.findViewById(R.id.collection);
        mIcon = linearLayout.findViewById(R.id.icon);
        mMain = linearLayout.findViewById(R.id.main);
        mCollection.setOnClickListener(this);
        mMain.setOnClickListener(this);
        

        //日期和节目列表
        mViewChannelList0 = linearLayout.findViewById(R.id.viewChannelList_0);
        programListView = linearLayout.findViewById(R.id.list_view);

        // When a date is picked, the program list is rebuilt for that day and its selection is
        // passed to the activity.
        mViewChannelList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int childPosition, long id) {

                try {
                    int firstVisiblePosition = mViewChannelList0.getFirstVisiblePosition();
                    int lastVisiblePosition = mViewChannelList0.getLastVisiblePosition();
                    
                    // getChildCount covers only the rows that currently have views, so rows off
                    // screen keep whatever background the adapter gives them.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
                    }
                    v.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);

                        adapter0.setSelectItem(childPosition);
                        // Passing -1 as defaultIndex means the program airing now is chosen, not
                        // mPosition. If none is airing, row 0 is chosen.
                        _setProgramListFromDate(mDatas, childPosition, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while rebuilding, such as an index outside mDatas, is reported
                    // as the generic loading-error toast through mHandler.
                    Message msg = Message.obtain();
                    msg.what = WindowMessageID.ERROR;
                    mHandler.sendMessage(msg);
                }

            }


        });

        if (programListView != null) {
            programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
                    }
                    view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                    // With force false, the tapped row itself is used. The result is null when
                    // that program's urlType is "none".
                    Intent selectItem = selectItem(position, false);//播放
                    
                    // Unlike _setProgramListFromDate, this path skips onFinished when selectItem
                    // returns null.
                    if (selectItem != null) {
                        MainSlideTabActivity activity = ((MainSlideTabActivity) getActivity());
                        activity.onFinished(selectItem);
                    }
                }

            });
        }
        // Fetched here, before onCreateView uses it for the logo and for adapter0.
        imageLoader = ((MainApplication) getActivity().getApplication())
                .ImageLoaderGetInstance();
        Log.d(TAG, "_initView() end");
    }

    /**
     * 初始化相关数据
     */
    private void _initData() {
        Log.d(TAG, "_initData() start");
        new BasePreferences(this.getActivity());
        _startLoadingDialog(this.getString(R.string.str_data_loading));
        // Clears loadFlag before a new fetch. If the request cannot be started, ERROR is posted at
        // once, the toast appears and the dialog is closed.
        loadFlag = false;
        if (!_getChannelList()) {
            Message message = Message.obtain();
            message.what = WindowMessageID.ERROR;
            mHandler.sendMessage(message);
        }
        Log.d(TAG, "_initData() end");
    }
    protected void _stopTimer() {
        Log.i(TAG, "_stopTimer");
        // Timer定时器取消
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 从服务器获取频道列表
     */
    private boolean _getChannelList() {
        Log.d(TAG, "_getChannelList() start");
        HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
        // The return value reports only whether the request was started. Its data arrives later
        // through the callback, which stores it in mCurChannelList before posting CHANNEL.
        boolean result = getAsyncChannelList
                .start(new HttpGetAsyncChannelListCallback() {

                    @Override
                    public void onChannelListData(
                            List<ChannelData> channelListTemp) {
                        mCurChannelList = channelListTemp;

                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.CHANNEL;
                        msg.obj = channelListTemp;
                        // The post is skipped once onDestroy has nulled mHandler.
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

                });
        Log.d(TAG, "_getChannelList() end");
        return result;
    }

    /**
     * 从服务器获取指定频道的指定日期节目列表
     */
    private boolean _getProgramList(String channel) {
        Log.d(TAG, "_getProgramList() start");
        _startLoadingDialog(this.getString(R.string.str_data_loading));
        HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
        boolean result = getAsyncProgramList.start(
                new HttpGetAsyncProgramListCallback() {

                    @Override
                    public void onProgramListData(
                            List<ProgramInfo> programListTemp) {
                        // The pending channel name becomes current only once its program list has
                        // arrived. A failed fetch leaves mCurChannelName unchanged.
                        mCurChannelName = mTempChannelName;
                        mCurProgramList = programListTemp;

                        Message msg = Message.obtain();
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

    /**
     * 设置指定频道日期列表
     */
    private void _setDateList(List<ShowDatesData> dateList) {
        Log.d(TAG, "_setDateList() start");
        // Both positions are reset, so a date list with no match for the server date leaves
        // mNextDatePos at 0.
        mCurrentDatePos = 0;
        mNextDatePos = 0;
        mDateList = new ArrayList<Map<String, Object>>();
        // A null dateList yields an empty mDateList, so the labelling loop below does nothing.
        if (dateList != null) {
            for (int i = 0; i < dateList.size(); i++) {
                mDateList.add(MapUtil.getDateMap(dateList.get(i)));
            }
        }
        Log.d(TAG, "mDateList Size ====" + dateList.size());
        for (int i = 0; i < mDateList.size(); i++) {
            Map<String, Object> dateItem = mDateList.get(i);

            // "EEEE" gives the full weekday name in the default locale, and replace swaps one
            // prefix of it for a shorter one.
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
            // dateStr holds seconds, so it is multiplied by 1000 for the millisecond Date
            // constructor.
            long lcc_time1 = Long.valueOf(dateItem.get("dateStr").toString());
            String weekStr = sdf1.format(new Date(lcc_time1 * 1000)).replace(
                    "星期", "周");

            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            long lcc_time = Long.valueOf(dateItem.get("dateStr").toString());
            String dateStr = sdf.format(new Date(lcc_time * 1000));
            // The match is a substring test of "MM-dd" against the server play date. If several
            // entries match, the last index wins.
            if (ServerTime.getServerPlayDate().contains(dateStr)) {
                mNextDatePos = i;
                weekStr = this.getActivity().getResources()
                        .getString(R.string.str_today);
                Log.d("TAG", dateStr);
            }
            // Only index 0 shows a weekday, or the today label when it matches. Index 1 always
            // gets a fixed label, and later rows show "MM-dd" in both fields. For three dates
            // whose first is the server date, the rows are today label, fixed label, "MM-dd".
            if (i == 0) {
                dateItem.put("week", weekStr);
                dateItem.put("date", dateStr);
            } else if (i == 1) {
                dateItem.put("week", "昨天");
                dateItem.put("date", dateStr);
            } else {
                dateItem.put("week", dateStr);
                dateItem.put("date", dateStr);
            }
        }
        Log.d(TAG, "_setDateList() start");
    }

    /**
     * 获取当前频道历史记录频道列表
     */
    private List<Map<String, Object>> _generateHistoryDbList(
            List<ChannelHistoryItem> channelDbList,
            List<Map<String, Object>> channelList) {
        Log.d(TAG, "_generateHistoryDbList() start");
        List<Map<String, Object>> historyDbList = new ArrayList<Map<String, Object>>();
        // For each history row, every channel with the same id copies its name, logo and uuid, so
        // a later duplicate overwrites an earlier one. Rows with no match, or with an empty name,
        // are left out.
        for (int i = 0; i < channelDbList.size(); i++) {
            Map<String, Object> channelMap = new HashMap<String, Object>();
            int channelDbId = channelDbList.get(i).mChannelID;
            channelMap.put("channelId", channelDbId);
            for (int j = 0; j < channelList.size(); j++) {
                int channelId = Integer.parseInt(channelList.get(j)
                        .get("channelId").toString());
                if (channelId == channelDbId) {
                    channelMap.put("channelName",
                            channelList.get(j).get("channelName").toString());
                    channelMap.put("channelLogo",
                            channelList.get(j).get("channelLogo").toString());
                    channelMap.put("uuid", channelList.get(j).get("uuid").toString());
                }
            }
            if (channelMap.containsKey("channelName")
                    && !StringUtil.isEmpty(channelMap.get("channelName")
                            .toString())) {
                historyDbList.add(channelMap);
            }
        }
        Log.d(TAG, "_generateHistoryDbList() start");
        return historyDbList;
    }

    /**
     * 从当前日期列表设置当前频道节目列表
     */
    private void _setProgramListFromDate(List<ProgramInfo> programListTemp,
            int index, int defaultIndex) {
        Log.d(TAG, "_setProgramListFromDate() start");
        // Stays 0 when nothing is airing, so the first program is then selected.
        int schedule = 0;
        if (programListView != null) {
            // A new list and adapter are made on each call and the static field is reassigned, so
            // selectItem always reads the list now on screen.
            programList = new ArrayList<Map<String, Object>>();
            adapter1 = new ProgramListAdapter(this.getActivity(),
                    programList, R.layout.index_program_item,
                    new String[] { "programName", "startTime", "endTime" },
                    new int[] { R.id.program_name, R.id.play_time,
                            R.id.play_state });

            List<ProgramData> programDataListTemp = new ArrayList<ProgramData>();

            Log.d("lixp", "980 programListTemp.size()=" + programListTemp.size()
                    + ">mNextDatePos=" + mNextDatePos);

            // index must lie within programListTemp; otherwise get throws, and a date click turns
            // this into the ERROR toast.
            programDataListTemp = programListTemp.get(index).mProgramData;
            
            Log.d("lixp", "981 programDataListTemp.size ==" + programDataListTemp.size());
           
            for (int i = 0; i < programDataListTemp.size(); i++) {
                programList.add(MapUtil.getProgramMap(
                        programDataListTemp.get(i), null));

                Map<String, Object> programMap = programList.get(i);
                // The start and end values are seconds and become milliseconds here. trim allows
                // padded numbers.
                long beginTimeMillis =
                        Long.parseLong(programMap.get("startTime").toString().trim()) * 1000;
                long endTimeMillis =
                        Long.parseLong(programMap.get("endTime").toString().trim()) * 1000;

                //时差处理
                long delayTimeMillis = MainApplication.getDelayTimeMillis();
                // Moves both times by the application's delay offset, so they are compared on the
                // same clock as the server time below.
                beginTimeMillis -= delayTimeMillis;
                endTimeMillis -= delayTimeMillis;
                SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                // "HHmm" turns a time into a four-digit number, for example 19:05 into 1905, so
                // plain integer comparison orders times within one day.
                int beginTime = Integer.parseInt(sdf.format(beginTimeMillis));
                int endTime = Integer.parseInt(sdf.format(endTimeMillis));
                int ctTime = Integer.parseInt(sdf.format(ServerTime.getServerPlayTimeMillis()));

                String urltype = programMap.get("urlType").toString();

                // The bounds are strict. At 1930, a program running 1900 to 2000 matches, but one
                // starting exactly at 1930 does not. A match with urlType "none" is ignored. Later
                // matches overwrite earlier ones. With a defaultIndex, schedule becomes that index
                // only if something matches.
                if (ctTime > beginTime && ctTime < endTime && !urltype.equalsIgnoreCase("none")) {
                    if (defaultIndex != -1) {
                        schedule = defaultIndex;
                    } else {
                        schedule = i;
                    }
                }
            }

            // The selection is applied again after setAdapter, once rows exist.
            programListView.setSelection(schedule);
            adapter1.setSelectItem(schedule);
            programListView.setAdapter(adapter1);
            programListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            programListView.setSelected(true);
            programListView.setSelection(schedule);
            programListView.setItemChecked(schedule, true);
            // Selection here does not force the list; selectItem returns null when the chosen
            // program's urlType is "none", a day without programs selects nothing, and that
            // value is passed to onFinished unchanged.
            Intent selectItem = programList.isEmpty() ? null : selectItem(schedule, false);
            MainSlideTabActivity activity = ((MainSlideTabActivity) getActivity());
            activity.onFinished(selectItem);
        }
        Log.d(TAG, "_setProgramListFromDate() end");
    }

    private void _setProgramListFromDateBox(
            List<ProgramInfoBox> programListTempBox) {
        programListBox = new ArrayList<Map<String, Object>>();
        List<ProgramDataBox> programDataListTempBox = new ArrayList<ProgramDataBox>();
        // When the day index is outside the list, programDataListTempBox stays an empty list, so
        // programListBox is left empty and selectItem gives a null box URL.
        if (programListTempBox.size() > mNextDatePos) {
            Log.d("lixp", "1022 programListTempBox.size()=" + programListTempBox.size()
                    + ">mNextDatePos=" + mNextDatePos);
            programDataListTempBox = programListTempBox.get(mNextDatePos).mProgramDataBox;
        }
        Log.d("lixp", "1021 programDataListTempBox.size ==" + programDataListTempBox.size());
        for (int i = 0; i < programDataListTempBox.size(); i++) {
            programListBox.add(MapUtil.getProgramMapBox(programDataListTempBox
                    .get(i)));
        }
    }

    /**
     * 选择并播放节目
     */
    public Intent selectItem(int positions, boolean force) {
        int position = positions;
        // With force, the chosen row becomes the last program whose urlType is not "none". For
        // urlTypes [a, none, b, none], the position becomes 2. If every row is "none", positions
        // is kept.
        if (force) {
            for (int i = 0; i < programList.size(); i++) {
                String string = programList.get(i).get("urlType").toString();
                if (!string.equalsIgnoreCase("none")) { //判断是否为回看
                    position = i;
                }
            }
        }
        // The highlight moves to this row even when the program cannot be played.
        adapter1.setSelectItem(position);
        String progName = programList.get(position).get("programName").toString();
        String progURL = null;
        String progBoxURL = null;
        String programId = null;
        Log.d(TAG, "ny_debug + position = " + position + " progName = " + progName);
        if (programList.size() > position) {
            Log.d("lixp", "programList.size()  position === " + position + ">>programList.size()="
                    + programList.size());
            progURL = programList.get(position).get("programUrl").toString(); // 播放
            programId = programList.get(position).get("programId") + "";
        }

        Intent intent = new Intent(getActivity(), LookBackVideoPlayerWindowMediaPlayer.class);

        // A box URL is set only when the parallel list has an entry at this position. Otherwise
        // the extra is null.
        if (programListBox.size() != 0 && programListBox != null
                && programListBox.size() > position) {
            Log.d("lixp", "programListBox.size()  position === " + position + ">>programListBox.size()="
                    + programListBox.size());
            progBoxURL = programListBox.get(position).get("programUrl").toString();
        }

        Log.d("lixp", "1123 tpdz  progBoxURL=" + progBoxURL);
        Log.d("lixp", "1124 bdbf  progURL=" + progURL);
        // Runs on every selection, including unplayable ones, and records the channel id with the
        // current time in the history database.
        _asyncLoadDb("", 0);
        intent.putExtra("video_channel_name", mChannelName);
        intent.putExtra("video_name", progName);
        intent.putExtra("video_url", progURL);
        intent.putExtra("video_url_box", progBoxURL);
        intent.putExtra("startIndex", position);
        // Clears the stored playback values so that no earlier playback state goes with the new
        // Intent.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "video_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "video_url", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "video_channel_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
                "startTime", 0);

        // The player receives the whole day's list, with startIndex marking the chosen row inside
        // it.
        intent.putExtra("data", (Serializable) programList);
        String urltype = programList.get(position).get("urlType").toString(); //回看
        intent.putExtra("programId", programId);
        intent.putExtra("urlType", urltype);
        // A program whose urlType is "none" cannot be played: the user sees a toast and the caller
        // gets null. Otherwise the Intent is flagged NEW_TASK and kept in mCurrnt.
        if (!urltype.equalsIgnoreCase("none")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCurrnt = intent;
        }  else {
            Toast.makeText(getActivity(), getString(R.string.str_unplayed), Toast.LENGTH_SHORT).show();
            intent = null;
        }
        return intent;
    }

    /**
     * 加载频道到数据库
     */
    protected void _asyncLoadDb(String columnId, long beginTime) {
        Log.d(TAG, "_asyncLoad() start");
        mLoadThread = null;
        // A new BaseThread replaces any earlier one. Its _done writes the history row for
        // mChannelId, then stops the thread.
        mLoadThread = new BaseThread(0) {

            @Override
            protected void _init() {

            }

            @Override
            protected void _finish() {

            }

            @Override
            protected void _done() {
                DbUtil.AddOrUpdateDbChannel(getActivity(), mChannelId,
                        System.currentTimeMillis());
                stop();
            }

            @Override
            protected void _interrupted() {
                mMainThread.interrupt();
            }

        };
        mLoadThread.setPriority(Thread.NORM_PRIORITY);
        mLoadThread.start();
        Log.d(TAG, "_asyncLoad() end");
    }



    /**
     * 开始节目等待调用框
     */
    private void _startLoadingDialog(String hint) {
        // Shows the dialog only while the flag is set. The close calls in mHandler are made either
        // way.
        if (isChannelDiaShowing1) {
            Loading.show(getActivity(), "", hint);
        }
    }

    /**
     * 停止节目等待调用框
     */
    private void _stopLoadingDialog() {
        Loading.close();
    }

    /**
     * 消息处理函数
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage() start");
            if (msg != null) {
                Log.d(TAG, "handleMessage() msg.what = " + msg.what);
                switch (msg.what) {
                // Stores the alternate-URL list for the day at mNextDatePos, then closes the
                // loading dialog.
                case WindowMessageID.DATE_BOX: {
                    List<ProgramInfoBox> programInfoTempBox = (List<ProgramInfoBox>) msg.obj;
                    _setProgramListFromDateBox(programInfoTempBox);
                    _stopLoadingDialog();
                    break;
                }

                case WindowMessageID.REFRESH: {
                    Log.i(TAG, "WindowMessageID.REFRESH");
                    // A refresh repeats the whole channel-list fetch through _initData, which
                    // reopens the loading dialog.
                    _initData();
                    break;
                }
                case WindowMessageID.ERROR_BOX: {
                    _stopLoadingDialog();
                    break;
                }
                // This is the single failure path for fetch callbacks, failed starts and
                // date-click exceptions.
                case WindowMessageID.ERROR: {
                    Toast.makeText(getActivity(),
                            getString(R.string.str_data_loading_error), Toast.LENGTH_LONG).show();
                    _stopLoadingDialog();
                    break;
                }
                default: {
                    break;
                }
                }
            }
            Log.d(TAG, "_onMessage() end");
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main:
            FragmentManager fm = getFragmentManager();
            // Leaves this screen by popping the fragment back stack.
            fm.popBackStack();
            break;
            
        case R.id.collection:
            ImageView image = (ImageView) v;
            
            
            // Toggles the collected state. An empty value clears it, and the channel's own name as
            // the value sets it. The icon is updated to match.
            String stringValue = SharedPreferencesUtil.getStringValue(getActivity(), mChannelName);
            if(!TextUtils.isEmpty(stringValue)) {
                SharedPreferencesUtil.setValue(getActivity(),mChannelName, "");
                image.setBackgroundResource(R.drawable.collection_default);
                
            } else {
                SharedPreferencesUtil.setValue(getActivity(), mChannelName, mChannelName);
                image.setBackgroundResource(R.drawable.collection_success);
            }
            
            MainSlideTabActivity activity = (MainSlideTabActivity) getActivity();
            // Tells the activity that the collected channels changed.
            activity.refleshCollection();
            
            break;

        default:
            break;
        }
    }
}

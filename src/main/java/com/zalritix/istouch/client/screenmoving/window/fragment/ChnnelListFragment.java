/*
 * Shows the channel list and, for the chosen channel, one day of its programme schedule, and hands
 * a playback intent for the chosen programme to the hosting MainSlideTabActivity. A daemon Timer
 * posts REFRESH at once and then every 20 minutes. REFRESH fetches the channel list, and its
 * CHANNEL reply selects the first channel and requests both its programme list and its box
 * programme list. Network replies come back as messages to mHandler, which updates the shared
 * fields (mNextDatePos, programList, programListBox, mCurProgramList) on the handler's thread. The
 * DATE reply picks today's index, builds that day's rows, selects the row playing now and calls
 * onFinished with its intent; clicking a row repeats that choice and opens
 * ChnnelListSecondFragment.
 */
package com.zalritix.istouch.client.screenmoving.window.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListSimpleAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ProgramListAdapter;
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

public class ChnnelListFragment extends Fragment {
	

    /**
     * Box schedule of the current channel, one entry per day, read at index mNextDatePos. The box
     * callback replaces it, and the DATE case uses whatever it holds at that moment, which is an
     * empty list before the first box reply.
     */
    private List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> mCurProgramListBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>();//第一级频道节目json
	
	
	


	
    private static final String TAG = ChnnelListFragment.class.getSimpleName();
    


    public static final int INIT_CHANNEL_LIST = 0;
    
    public static final int UPDATE_CHANNEL_LIST = 1;
    
    
    public static int viewId = 0;
    
    public static int viewId0 = 0;
    
    public static int listSize = 0;
    
    /**
     * Rows of the selected day's box schedule, rebuilt by _setProgramListFromDateBox. selectItem
     * reads its programUrl at the same index as the programList row, so the two lists are matched
     * by position only.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>>();
    
    /**
     * Set true when a programme reply has been shown (DATE or PROGRAM), and back to false at the
     * start of each refresh in _initData.
     */
    private boolean loadFlag = false;//判断是否已经加载过节目表的标志
    
    /**
     * Last channel list from the channel callback, assigned in the callback before the CHANNEL
     * message is posted.
     */
    private List<HttpGetAsyncChannelList.ChannelData> mCurChannelList = new ArrayList<HttpGetAsyncChannelList.ChannelData>();
    
    /**
     * Whole multi-day schedule of the channel last loaded, one ProgramInfo per day. The programme
     * row click passes up to its first seven days to ChnnelListSecondFragment.
     */
    private List<HttpGetAsyncProgramList.ProgramInfo> mCurProgramList = new ArrayList<HttpGetAsyncProgramList.ProgramInfo>();
    
    private static final int DATE_DISTANCE = 115;
    
    /**
     * Day index that _changeProgramPage last applied; that method sets it equal to mNextDatePos.
     */
    private int mCurrentDatePos = 0;
    
    /**
     * Index of today in mDateList, found by _setDateList and used to pick the day in both
     * programme lists. It stays 0 when no date matches the server play date.
     */
    private int mNextDatePos = 0;
    
    private int dateLen = 1;
    
    protected static boolean isChannelDiaShowing1 = false;
    
    /**
     * Date rows built from each day's mPlayDate through MapUtil.getDateMap. The dateStr of each
     * row is read as seconds since the epoch.
     */
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();
    
    /**
     * Rows of the selected day shown in programListView. selectItem indexes it by list position
     * and puts the whole list into the playback intent as data.
     */
    public List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();
    /**
     * Rows behind adapter0 and the channel ListView, read through the keys channelId, channelName,
     * channelLogo and uuid.
     */
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>(); 
    private List<Map<String, Object>> mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();
    
    private ListView programListView = null;
    private ListView mViewChannelList0 = null;	
    
    /**
     * uuid of the selected channel, the key passed to both programme requests.
     */
    private String mCurChannel = null;

    private int mCurChannelID = -1;

    /**
     * Name of the channel most recently selected. It is copied into mCurChannelName when a
     * programme or box reply arrives, and mCurChannelName is the name put into the playback
     * intent.
     */
    private String mTempChannelName = null;
    
    private String mCurChannelName = null;

    /**
     * dateStr of the day last applied by _changeProgramPage.
     */
    private String mCurDate = null;

    private boolean isRefreshNeeded0 = false;

    private MainSlideTabActivity activity;

    private Map<String, Object> mSelectChannel;

    private ChannelListSimpleAdapter adapter0;
    
    /**
     * Replaced on each _setProgramListFromDate call. selectItem sets its highlighted row, and the
     * programme row click reads that row back.
     */
    private ProgramListAdapter adapter1;
    
    /**
     * Daemon timer driving the 20-minute refresh. _stopTimer cancels it and sets it to null.
     */
    private Timer timer;

    private TimerTask task;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity type.
        this.activity = (MainSlideTabActivity) activity;
    }
    
    protected String mChannelLogo;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	System.out.println("chnnelListFragment onCreateView start");
        // Inflated without a parent. _initView looks up both list views in this layout, so it has
        // to run after this line.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.channel_list_window, null, false);
        
        _initView();
        // Resets the four stored group and child positions to their starting values. onDestroy
        // writes the same values.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", 0);
        
        // Starts the timer. Its first run has delay 0, so it posts REFRESH at once and starts the
        // first channel load.
        _refreshData();
        
    	// Kept for the programme row click, which adds ChnnelListSecondFragment through this
    	// manager.
    	manager = getFragmentManager();
        Log.i(TAG, "onCreateView end");
        
        return linearLayout;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
        // After this the handler is gone. The timer task and the network callbacks check for null
        // and drop their messages.
        if (null != mHandler) {
            mHandler.removeMessages(WindowMessageID.REFRESH);
        }
        mHandler = null;
        Log.d(TAG, "_finish() start");

        // Same reset as in onCreateView. getActivity() still returns the host here, because
        // onDestroy runs before the fragment is detached.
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
        // Only the timer is stopped. Messages already queued and requests in flight still reach
        // mHandler.
        _stopTimer();
        Log.d(TAG, "onPause() end");
    }

    /**
     * Message codes for mHandler. The network callbacks, the timer task and the click handlers
     * post these, and handleMessage switches on them.
     */
    private class WindowMessageID {
        public static final int DATE = 1;
        public static final int CHANNEL = 2;
        public static final int PROGRAM = 3;
        public static final int ERROR = 4;
        public static final int REFRESH = 5;
        public static final int ERROR_BOX = 6;
        public static final int DATE_BOX = 7;
    }

    /**
     * Handles every list and view update on the thread whose looper it was created with. The
     * network callbacks and the timer task post here instead of touching the list views
     * themselves.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() start");

            if (null != msg) {

                Log.d(TAG, "handleMessage() msg.what = " + msg.what);
                switch (msg.what) {
                // Order matters here. _setDateList finds today's index in mNextDatePos,
                // _changeProgramPage records that day, and the box rows (of a box reply that may
                // have come first) and _setProgramListFromDate then build the rows for that same
                // index. Each ProgramInfo is one day of schedule, so its mPlayDate becomes one date
                // entry.
                case WindowMessageID.DATE: {// 获取到节目列表
                    @SuppressWarnings("unchecked")
                    List<HttpGetAsyncProgramList.ProgramInfo> programInfoTemp =
                            (List<HttpGetAsyncProgramList.ProgramInfo>) msg.obj;
                    
                    loadFlag = true;
                    Log.d(TAG, "programInfoTemp size ===" + programInfoTemp.size());
                    List<HttpGetAsyncShowDates.ShowDatesData> showDataTemp =
                            new ArrayList<HttpGetAsyncShowDates.ShowDatesData>();
                    // Example: a three-day reply gives three ShowDatesData whose mDate values are
                    // the three mPlayDate values in the same order, so date index i and programme
                    // day i stay aligned.
                    for (int i = 0; i < programInfoTemp.size(); i++) {
                        HttpGetAsyncShowDates.ShowDatesData data =
                                new HttpGetAsyncShowDates.ShowDatesData();
                        data.mDate = programInfoTemp.get(i).mPlayDate;
                        showDataTemp.add(data);
                    }
                    msg.what = WindowMessageID.DATE;
                    msg.obj = showDataTemp;
                    _setDateList(showDataTemp);
                    _changeProgramPage();
                    // Uses the box schedule held at this moment. If the box reply arrives later,
                    // DATE_BOX rebuilds programListBox for the same mNextDatePos.
                    _setProgramListFromDateBox(mCurProgramListBox);
                    // Runs last because it calls selectItem, which reads programListBox, and then
                    // passes the resulting intent to the activity.
                    _setProgramListFromDate(programInfoTemp);

                    _stopLoadingDialog();
                    break;
                }

                // Replaces the channel rows, which makes the first channel current, then requests
                // that channel's schedule and box schedule. A request that fails to start posts
                // ERROR or ERROR_BOX at once.
                case WindowMessageID.CHANNEL: {
                	// 初始化频道列表0/1 调用获取节目表的json接口
                	Log.d(TAG, "ny_debug 1");
                	_setChannelData0((List<HttpGetAsyncChannelList.ChannelData>) msg.obj);
                	if (!_getProgramList(mCurChannel)) {
                        Message msg1 = Message.obtain();
                        msg1.what = WindowMessageID.ERROR;
                        mHandler.sendMessage(msg1);
                    }
                	if (!_getProgramListBoxUrl(mCurChannel)) {
                        Message msg2 = Message.obtain();
                        msg2.what = WindowMessageID.ERROR_BOX;
                        mHandler.sendMessage(msg2);
                    }
                	
                    break;
                }

                // Rebuilds the rows at the current mNextDatePos without recomputing the date list,
                // so the day chosen by the last DATE message is kept.
                case WindowMessageID.PROGRAM: {
                    @SuppressWarnings("unchecked")
                    List<HttpGetAsyncProgramList.ProgramInfo> programListTemp =
                            (List<HttpGetAsyncProgramList.ProgramInfo>) msg.obj;
                    _setProgramListFromDate(programListTemp);
                    _setProgramListFromDateBox(mCurProgramListBox);
                    loadFlag = true;
                    _stopLoadingDialog();
                    break;
                }
                // Shows the load error and closes the loading dialog. The lists keep their
                // previous contents.
                case WindowMessageID.ERROR:
                    Toast.makeText(
                            ChnnelListFragment.this.getActivity(), getString(R.string.str_data_loading_error),
                            Toast.LENGTH_LONG).show();
                    _stopLoadingDialog();
                    break;
                // A box failure only closes the dialog, shows no message, and leaves
                // programListBox with its last rows.
                case WindowMessageID.ERROR_BOX:
                    _stopLoadingDialog();
                    break;
                // Stores the box rows for mNextDatePos. The programme rows and the selection stay
                // as they are, so the box URL is picked up at the next selectItem call.
                case WindowMessageID.DATE_BOX://获取到节目列表，二级频道列表
                	@SuppressWarnings("unchecked")
                	List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programInfoTempBox =
                        (List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>) msg.obj;
                	_setProgramListFromDateBox(programInfoTempBox);
                	_stopLoadingDialog();
                	break;
                // Posted by the timer task. It starts a new channel load, which leads to CHANNEL
                // and then DATE again, so both lists and the selection are rebuilt.
                case WindowMessageID.REFRESH:
                	
                	Log.i(TAG, "WindowMessageID.REFRESH");
                	_initData();
                	break;

                default:
                    break;
                }
            }
            Log.d(TAG, "_onMessage() end");
        }
    };

    private LinearLayout linearLayout;

    private FragmentManager manager;

    private ImageLoader imageLoader = null;
    List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox;
    /**
     * Needs linearLayout to be set. It wires the channel click, fetches the shared ImageLoader and
     * shows the placeholder channel before any data has arrived.
     */
    private void _initView() {
        Log.d(TAG, "_initView() start");
        mViewChannelList0 = linearLayout.findViewById(R.id.viewChannelList_0);
        programListView = linearLayout.findViewById(R.id.list_view);
        
       
        
        // A channel click makes that row the current channel and requests its schedule and box
        // schedule again. The DATE reply then resets the day to today.
        mViewChannelList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    int start = mViewChannelList0.getFirstVisiblePosition();
                    int end = mViewChannelList0.getLastVisiblePosition();
                    // Only the child views currently laid out are reset to the plain background,
                    // because ListView reuses its child views. The clicked view then gets the
                    // focus background.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
                    }
                    view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                    adapter0.setSelectItem(position);
                    // A missing key or a non-numeric channelId throws here, and the catch below
                    // turns that into an ERROR toast.
                    mCurChannel = mChannelList0.get(position).get("uuid").toString();
                    mTempChannelName = mChannelList0.get(position).get("channelName").toString();
                    mCurChannelID =
                            Integer.parseInt(mChannelList0.get(position).get("channelId").toString());
                    mChannelLogo = mChannelList0.get(position).get("channelLogo").toString();
                    mSelectChannel = mChannelList0.get(position);
                    
                    if (!_getProgramList(mCurChannel)) {
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        mHandler.sendMessage(msg);
                    }
                    Log.d(TAG, "ny_debug mViewChannelList0.onchildlclick");
                    if (!_getProgramListBoxUrl(mCurChannel)) {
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
            }
        });
        // Fetched before _setChannelData0, which hands it to the new adapter.
        imageLoader = ((MainApplication) getActivity().getApplication()).ImageLoaderGetInstance();
        // Null gives one empty placeholder channel and leaves mCurChannel unchanged.
        _setChannelData0(null);
        
        Log.d(TAG, "_initView() end");
    }

    /**
     * Called for each REFRESH. It reloads from the channel list down, so a refresh also resets the
     * selected channel to the first one.
     */
    private void _initData() {
        Log.d(TAG, "_initData() start");
        BasePreferences prefer = new BasePreferences(getActivity());
        
        _startLoadingDialog(getString(R.string.str_data_loading));
        loadFlag = false;
        // A request that cannot start posts ERROR right away instead of waiting for a callback.
        if (!_getChannelList()) {
            Message message = Message.obtain();
            message.what = WindowMessageID.ERROR;
            mHandler.sendMessage(message);
        }
        
        Log.d(TAG, "_initData() end");
    }

    /**
     * Each call makes a new task and a new timer. _stopTimer cancels whichever ones are stored in
     * task and timer.
     */
    protected void _refreshData() {
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = WindowMessageID.REFRESH;
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // Daemon thread, so it does not keep the process alive. The task runs on this thread and
        // only posts to mHandler, which is skipped once onDestroy has set mHandler to null.
        timer = new Timer(true);
        //定时器刷新，20分钟执行一次
        timer.schedule(task, 0, 1200000);
    }



    /**
     * Each field is checked for null and then cleared, so a second call does nothing. purge drops
     * the cancelled tasks from the timer's queue.
     */
    protected void _stopTimer() {
    	Log.i(TAG, "_stopTimer");
        if (null != task) {
            task.cancel();
            task = null;
        }
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    /**
     * Returns what start returns. The reply arrives later through the callback, which stores the
     * list in mCurChannelList and posts CHANNEL, or posts ERROR on failure. Both posts are skipped
     * once mHandler is null.
     */
    private boolean _getChannelList() {
        Log.d(TAG, "_getChannelList() start");
        boolean result = false;
        HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
        result =
                getAsyncChannelList.start(new HttpGetAsyncChannelListCallback() {
                	
                    @Override
                    public void onChannelListData(List<HttpGetAsyncChannelList.ChannelData> channelListTemp) {
                        mCurChannelList = channelListTemp;
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.CHANNEL;
                        msg.obj = channelListTemp;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                    }
                });

        Log.d(TAG, "_getChannelList() end");
        return result;
    }

    /**
     * Shows the loading dialog, then requests the full schedule for the channel uuid. The reply is
     * posted as DATE, so today's index is found again for each new schedule.
     */
    private boolean _getProgramList(String channel) {
        Log.d(TAG, "_getProgramList() start");
        boolean result = false;
        _startLoadingDialog(getString(R.string.str_data_loading));
        
        HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
        result =
                getAsyncProgramList.start(new HttpGetAsyncProgramListCallback() {

                    @Override
                    public void onProgramListData(
                            List<HttpGetAsyncProgramList.ProgramInfo> programListTemp) {
                        // Both assignments happen in the callback, before the DATE message is
                        // handled. The stored list is what the programme row click later passes to
                        // ChnnelListSecondFragment.
                        mCurChannelName = mTempChannelName;
                        mCurProgramList = programListTemp;
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.DATE;
                        msg.obj = programListTemp;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }, channel);
        Log.d(TAG, "_getProgramList() end");
        return result;
    }
    
    /**
     * Requests the box schedule for the channel uuid and posts DATE_BOX or ERROR_BOX. It returns
     * false without starting a request when the fragment has no activity, which the request takes
     * as an argument.
     */
    private boolean _getProgramListBoxUrl(String channel) {
        boolean result = false;
        _startLoadingDialog(getString(R.string.str_data_loading));
        if(getActivity() == null){
        	return result;
        }
        HttpGetAsyncProgramListBoxUrl getAsyncProgramListBoxUrl = new HttpGetAsyncProgramListBoxUrl();
        getAsyncProgramListBoxUrl.start(new HttpGetAsyncProgramListBoxUrlCallback() {
        			
                    @Override
                    public void onProgramListDataBox(
                    		List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programListTempBox) {
                        mCurChannelName = mTempChannelName;
                        mCurProgramListBox = programListTempBox;
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.DATE_BOX;
                        msg.obj = programListTempBox;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                        Log.d(TAG, "633  programListBoxTemp.size()="+programListTempBox.size());
                        
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = WindowMessageID.ERROR_BOX;
                        if (null != mHandler) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }, channel,getActivity());
        return result;
    }

    /**
     * Rebuilds mDateList from scratch and resets both positions to 0 before searching. The last
     * index whose yyyy-MM-dd date is contained in ServerTime.getServerPlayDate() becomes
     * mNextDatePos.
     */
    private void _setDateList(List<HttpGetAsyncShowDates.ShowDatesData> dateList) {
        Log.d(TAG, "_setDateList() start");
        mCurrentDatePos = 0;
        mNextDatePos = 0;
        mDateList = new ArrayList<Map<String, Object>>();
        int i;
        if (dateList != null) {
            for (i = 0; i < dateList.size(); i++) {
                mDateList.add(MapUtil.getDateMap(dateList.get(i)));
            }
        }
        Log.d(TAG, "mDateList Size ===="+dateList.size());
        // dateStr holds seconds, so it is multiplied by 1000 before it goes into Date. With no
        // match mNextDatePos stays 0, the first day of the reply.
        for (i = 0; i < mDateList.size(); i++) {
            Map<String, Object> dateItem = mDateList.get(i);
            
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
            Long lcc_time1 = Long.valueOf(dateItem.get("dateStr").toString());
            String weekStr = sdf1.format(new Date(lcc_time1 * 1000L)).replace("星期", "周");
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Long lcc_time = Long.valueOf(dateItem.get("dateStr").toString());
            String dateStr = sdf.format(new Date(lcc_time * 1000L));
            // The test is contains, not equals, so any server play date string that includes the
            // formatted date counts as a match.
            if (ServerTime.getServerPlayDate().contains(dateStr)) {
                mNextDatePos = i;
                weekStr = getActivity().getResources().getString(R.string.str_today);
                Log.d("TAG", dateStr);
            }

        }
        Log.d(TAG, "_setDateList() start");
    }

    /**
     * Both lists are replaced, not cleared, and a new adapter is set on each call, so the ListView
     * shows the lists built by this call.
     */
    private void _setChannelData0(List<HttpGetAsyncChannelList.ChannelData> channelList) {

        Log.d(TAG, "_setChannelData0() start");
        mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
        mChannelList0 = new ArrayList<Map<String, Object>>();
        DbUtil.getDbChannelList(getActivity());
        
        // Each ChannelData becomes one row through MapUtil.getChannelMap, in the reply's order.
        // The group title row is added in both branches.
        if (channelList != null) {
            for (int i = 0; i < channelList.size(); i++) {
                mChannelList0.add(MapUtil.getChannelMap(channelList.get(i)));
            }

            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle", getResources().getString(R.string.str_channel));

            mChannelGroupDataListName0.add(groupMap);
        } else {// 尚无频道数据时放入一个空的占位频道
            Map<String, Object> groupMap = new HashMap<String, Object>();
            groupMap.put("channelTitle",
                    getResources().getString(R.string.str_channel));
            mChannelGroupDataListName0.add(groupMap);
            // Placeholder values let the adapter and the click handler read every key. The
            // placeholder's uuid is empty and its channelId is 0.
            Map<String, Object> channelMap = new HashMap<String, Object>();
            channelMap.put("channelId", 0);
            channelMap.put("channelLogo", "");
            channelMap.put("channelName", "");
            channelMap.put("uuid", "");
            mChannelList0.add(channelMap);
        }

        adapter0 =
                new ChannelListSimpleAdapter(getActivity(), mChannelList0);
        mViewChannelList0.setAdapter(adapter0);
        adapter0.setImageLoader(imageLoader);
        // Only real data moves the current channel. Row 0 becomes the selection that the CHANNEL
        // case then loads.
        if (channelList != null) {
            mCurChannel = mChannelList0.get(0).get("uuid").toString();
            mTempChannelName = mChannelList0.get(0).get("channelName").toString();
            mCurChannelID = Integer.parseInt(mChannelList0.get(0).get("channelId").toString());
            mChannelLogo = mChannelList0.get(0).get("channelLogo").toString();
            Log.d(TAG, "_setChannelData()0 end");
        }
    }

    /**
     * For each stored history item, copies the name, logo and uuid from the channel row with the
     * same channelId; when several rows match, the last one wins. Example: history ids 5 and 9
     * with channel rows for 9 and 12 give one row, for 9, because id 5 finds no name and is
     * dropped. Rows with an empty name are dropped too, and the output keeps the history order.
     */
    private List<Map<String, Object>> _generateHistoryDbList(
            List<ChannelHistory.ChannelHistoryItem> channelDbList, List<Map<String, Object>> channelList) {
        Log.d(TAG, "_generateHistoryDbList() start");
        List<Map<String, Object>> historyDbList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < channelDbList.size(); i++) {
            Map<String, Object> channelMap = new HashMap<String, Object>();
            int channelDbId = channelDbList.get(i).mChannelID;
            channelMap.put("channelId", channelDbId);

            for (int j = 0; j < channelList.size(); j++) {
                int channelId = Integer.parseInt(channelList.get(j).get("channelId").toString());
                if (channelId == channelDbId) {
                    channelMap.put("channelName",
                            channelList.get(j).get("channelName").toString());
                    channelMap.put("channelLogo",
                            channelList.get(j).get("channelLogo").toString());
                    channelMap.put("uuid",
                            channelList.get(j).get("uuid").toString());
                }
            }
            if (channelMap.containsKey("channelName")) {
                if (!StringUtil.isEmpty(channelMap.get("channelName").toString())) {
                    historyDbList.add(channelMap);
                }
            }
        }
        Log.d(TAG, "_generateHistoryDbList() start");
        return historyDbList;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("ChannelListFragment onResume");
        
    }

    /**
     * Rebuilds programList and a new adapter1 from day mNextDatePos of the reply. It then picks
     * the row playing now, selects it in the ListView and hands the intent from selectItem to the
     * activity. Nothing happens when the list view is missing.
     */
    private void _setProgramListFromDate(List<HttpGetAsyncProgramList.ProgramInfo> programListTemp) {
    	Log.d(TAG, "_setProgramListFromDate() start");
    	int selectItem = 0;
    	if(programListView != null){
    	    programList = new ArrayList<Map<String, Object>>();
            adapter1 = new ProgramListAdapter(getActivity(),  programList,R.layout.index_program_item,
                    new String[] {"programName", "startTime","endTime"}, new int[] {
                    	R.id.program_name, R.id.play_time,R.id.play_state});
            
            List<HttpGetAsyncProgramList.ProgramData> programDataListTemp = new ArrayList<HttpGetAsyncProgramList.ProgramData>();        
            Log.d("trace", "980 programListTemp.size()="+programListTemp.size()+">mNextDatePos="+mNextDatePos);
            // In the DATE case mNextDatePos comes from _setDateList on this same reply, so it
            // indexes a day that exists in it.
            programDataListTemp = programListTemp.get(mNextDatePos).mProgramData;//该参数不能独立访问，必须由mHandler赋值

            Log.d("trace", "981 programDataListTemp.size ==" + programDataListTemp.size());
            for (int i = 0; i < programDataListTemp.size(); i++) {
                programList.add(MapUtil.getProgramMap(programDataListTemp.get(i), null));
               
                Map<String, Object> programMap = programList.get(i);
                // Times arrive as seconds and are turned into milliseconds, then moved earlier by
                // MainApplication.getDelayTimeMillis().
                long beginTimeMillis = Long.parseLong(programMap.get("startTime").toString().trim())*1000;
                long endTimeMillis = Long.parseLong(programMap.get("endTime").toString().trim())*1000;

                long delayTimeMillis=MainApplication.getDelayTimeMillis();
                beginTimeMillis=beginTimeMillis-delayTimeMillis;
                endTimeMillis=endTimeMillis-delayTimeMillis;

                // Times are compared as HHmm integers within one day. Example: a start of 19:30
                // gives 1930, an end of 20:15 gives 2015 and a current time of 19:45 gives 1945,
                // so 1930 < 1945 < 2015 matches.
                SimpleDateFormat sdf=new SimpleDateFormat("HHmm");
                	
                int beginTime=Integer.parseInt(sdf.format(beginTimeMillis));
                int endTime=Integer.parseInt(sdf.format(endTimeMillis));
                int ctTime=Integer.parseInt(sdf.format(ServerTime.getServerPlayTimeMillis()));
                String urltype=programMap.get("urlType").toString();
                // Both bounds are strict, so a row that starts exactly now is not picked. With no
                // match selectItem stays at row 0, and a later match overwrites an earlier one.
                if(ctTime>beginTime&&ctTime<endTime&&!urltype.equalsIgnoreCase("none")){
                	selectItem=i;
                }
            }
            // The adapter highlight, the checked item and the scroll position are all set to the
            // same row before selectItem may move the highlight.
            programListView.setAdapter(adapter1);
            adapter1.setSelectItem(selectItem);
            programListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            programListView.setSelected(true);
            programListView.setSelection(selectItem);
            programListView.setItemChecked(selectItem, true);
            // With force, selectItem moves the adapter's highlight to the first playable row only
            // when the checked row selectItem is "none". The intent is null when that row's
            // urlType is "none", or when the day has no programmes, and is passed on unchanged.
            Intent intent = programList.isEmpty() ? null : selectItem(selectItem,true);          
            // onFinished receives null when the chosen row cannot be played. It is called on each
            // rebuild, including those from the PROGRAM case.
            MainSlideTabActivity activity = (MainSlideTabActivity)getActivity();
            activity.onFinished(intent);
    	}
        Log.d(TAG, "_setProgramListFromDate() end");
    }
    
    /**
     * Takes day mNextDatePos of the box schedule when the list has that many days; otherwise
     * programListBox ends up empty. Example: three days with mNextDatePos 3 fails size() > 3, so
     * every row's box URL becomes null in selectItem.
     */
    private void _setProgramListFromDateBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programListTempBox) {
    	programListBox = new ArrayList<Map<String, Object>>();
        List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox = new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramDataBox>();
        if(programListTempBox.size()>mNextDatePos){
        	Log.d("trace", "1022 programListTempBox.size()="+programListTempBox.size()+">mNextDatePos="+mNextDatePos);
            programDataListTempBox = programListTempBox.get(mNextDatePos).mProgramDataBox;	
        }
        
        Log.d("trace", "1021 programDataListTempBox.size ==" + programDataListTempBox.size());
        for (int i = 0; i < programDataListTempBox.size(); i++) {
            programListBox.add(MapUtil.getProgramMapBox(programDataListTempBox.get(i)));
        }
    }
    
    /**
     * Applies mNextDatePos: sets the programme row click handler, records that day's dateStr in
     * mCurDate and makes it the current position.
     */
    private void _changeProgramPage() {
        int wight = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation animTrans =
                new TranslateAnimation(mCurrentDatePos * wight, mNextDatePos * wight, 0, 0);
        animSet.addAnimation(animTrans);
        animSet.setFillBefore(true);
        animSet.setFillAfter(true);
        animSet.setDuration(100);
        Log.d("trace", "mNextDatePos=="+mNextDatePos);
        if(programListView != null){
        	// The listener is replaced on each DATE message. It reads mCurProgramList,
        	// mCurChannelID and adapter1 when clicked, so it uses the values current at click
        	// time.
        	programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		private ChnnelListSecondFragment fragment;
        		
        		
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		    for (int i = 0; i < parent.getChildCount(); i++) {
        		        parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
        		    }
        		    view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
        		    // Without force a row whose urlType is none gives null and a toast only. The
        		    // second fragment is still opened below.
        		    Intent intent = selectItem(position,false);
        		    if(intent != null)
        		    {
        		    	MainSlideTabActivity activity = (MainSlideTabActivity)getActivity();
        		    	activity.onFinished(intent);
        		    }
        		    // Opens ChnnelListSecondFragment with days 0 to 6 of mCurProgramList as key1
        		    // to key7; a shorter schedule leaves the later keys out.
        		    fragment = new ChnnelListSecondFragment();
        		    Bundle bundle = new Bundle();// 创建Bundle对象

        	//	传过去一个节目表
        		    for (int i = 0; i < 7 && i < mCurProgramList.size(); i++) {
        		        bundle.putSerializable("key" + (i + 1), mCurProgramList.get(i));
        		    }

        		    // position is the adapter's selected row, which selectItem has just set to the
        		    // clicked position.
        		    bundle.putInt("channelId", mCurChannelID);
        		    bundle.putString("channelName", mTempChannelName);
        		    bundle.putString("channelLogo", mChannelLogo);
        		    bundle.putInt("position", adapter1.getSelectItem());// listview 项出发点击事件时选择的项

        		    fragment.setArguments(bundle);// 把Bundle交给Fragment

        	        // Added on top of this fragment in R.id.fragments and put on the back stack,
        	        // so Back removes it and shows this list again.
        	        FragmentTransaction transaction = manager.beginTransaction();
        	        transaction.add(R.id.fragments, fragment);
        	        transaction.addToBackStack(null);// 返回时，会退到上一fragment，而不是activity
        	        transaction.commit();// 提交
        		   
        		}
        	});
        }

        
        if (null != mDateList) {
            if (mNextDatePos < mDateList.size()) {
                mCurDate = mDateList.get(mNextDatePos).get("dateStr").toString();
            }
        }
        mCurrentDatePos = mNextDatePos;
    }

// 此处选择第一个非空的节目项
    public Intent selectItem(int positions,boolean force) {
    	//先选择节目表的一个条目，创建一个待启动的intent
    	int position=positions;
    	// With force set and the passed row "none", the loop runs from the end down to 0, so
    	// position ends on the lowest index whose urlType is not "none". A playable passed row,
    	// or one where every row is "none", is kept.
    	if(force && programList.get(position).get("urlType").toString().equalsIgnoreCase("none")){
    		for(int i=programList.size()-1;i>=0;i--){
    			if(!programList.get(i).get("urlType").toString().equalsIgnoreCase("none")){
    				position=i;
    			}
    		}
    	}
    	// Example: rows none, play and play, with force and position 0, end at position 1. The
    	// adapter highlight follows the row finally chosen.
    	adapter1.setSelectItem(position);
    	int selectItem = position;
        // This row is read before the size check below, so position must already be a valid index
        // of programList.
        String progName =
                programList.get(selectItem).get("programName").toString();
        String progURL = null;
        String progBoxURL=null;
        String programId = null;
        Log.d(TAG, "ny_debug + position = "+position+" progName = "+progName);
        if(programList.size() > selectItem){
        	Log.d("trace", "programList.size()  position === "+ position + ">>programList.size()="+programList.size());
        	progURL = programList.get(selectItem).get("programUrl").toString();
        	// String concatenation turns a missing programId into the text null instead of
        	// throwing.
        	programId = programList.get(position).get("programId")+"";
        }
        
        
        // Targets the playback window. The extras below carry the channel name, the chosen row and
        // its URLs, and the whole day list.
        Intent intent =
                new Intent(getActivity(),
                    LookBackVideoPlayerWindowMediaPlayer.class);// 选中某个节目进入视频播放界面
        
        //框视调用
		if(programListBox.size() != 0 && programListBox != null){	
			// The box URL is taken from the same index as the programme row. It stays null when
			// the box list is empty or shorter.
			if(programListBox.size() > selectItem){
				Log.d("trace", "programListBox.size()  position === "+ position + ">>programListBox.size()="+programListBox.size());
				progBoxURL = programListBox.get(selectItem).get("programUrl").toString();
			}
		}
        Log.d("trace", "1123 tpdz  progBoxURL=" + progBoxURL);
        Log.d("trace", "1124 bdbf  progURL=" + progURL);
        
        // Records the current channel and the current time in the channel database on a background
        // thread. This runs for each call, including calls that end with a null intent.
        _asyncLoadDb("",0);
       
        intent.putExtra("video_channel_name",mCurChannelName);
        intent.putExtra("video_name",progName);
        intent.putExtra("video_url",progURL);
        intent.putExtra("video_url_box",progBoxURL);
        intent.putExtra("startIndex",selectItem);
        // Clears the stored video name, URL, channel name and start time each time a row is
        // chosen.
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_url", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "video_channel_name", null);
        SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "startTime", 0);        
        // The list itself goes into the intent. The ArrayList built in _setProgramListFromDate is
        // Serializable, so the cast holds.
        intent.putExtra("data", (Serializable) programList);
        String urltype=programList.get(selectItem).get("urlType").toString();
        intent.putExtra("programId",programId);
        intent.putExtra("urlType",urltype);
        // A playable row is kept in mCurrnt and returned. A none row shows the unplayable toast
        // and returns null.
        if(!urltype.equalsIgnoreCase("none")){
        	mCurrnt=intent;
        }else{
        	Toast.makeText(getActivity(), getString(R.string.str_unplayed), Toast.LENGTH_SHORT).show();
        	intent=null;
        }
        return intent;
    }
    
    /**
     * Last intent returned for a playable row.
     */
    Intent mCurrnt=null;

    private BaseThread mLoadThread = null;

    /**
     * Starts a BaseThread whose _done writes mCurChannelID with System.currentTimeMillis() through
     * DbUtil.AddOrUpdateDbChannel and then stops the thread.
     */
    protected void _asyncLoadDb(final String columnId, final long beginTime) {
        Log.d(TAG, "_asyncLoad() start");
        mLoadThread = null;
        mLoadThread = new BaseThread(0) {
            @Override
            protected void _init() {

            }

            @Override
            protected void _finish() {

            }

            @Override
            protected void _done() {
                // mCurChannelID and getActivity() are read when _done runs, not when the thread is
                // started.
                DbUtil.AddOrUpdateDbChannel(getActivity(), mCurChannelID,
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
     * Shows the dialog only while the static isChannelDiaShowing1 is true. _stopLoadingDialog
     * calls Loading.close whatever that flag is, and the DATE, PROGRAM, DATE_BOX, ERROR and
     * ERROR_BOX cases call it.
     */
    private void _startLoadingDialog(String hint) {
        if (isChannelDiaShowing1) {
            Loading.show(getActivity(), "", hint);
        }
    }

    private void _stopLoadingDialog() {
        Loading.close();
    }
    
}

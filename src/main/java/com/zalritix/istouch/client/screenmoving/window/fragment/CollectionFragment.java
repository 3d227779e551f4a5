/*
 * Shows a list of channels next to the selected channel's program schedule for the server's
 * current day, and builds the Intent that plays a chosen program. A channel is listed only when
 * preferences hold a non-empty string under its name. Network callbacks never touch views: each
 * posts a message to mHandler, which builds the rows on the handler's thread. A timer posts
 * REFRESH at once and then every 20 minutes. REFRESH loads the channel list; CHANNEL picks the
 * first channel and requests both its schedule and its box URL list; DATE finds today's index,
 * fills both row lists and highlights the program airing now. The day index mNextDatePos, the
 * static programList and programListBox are shared by these steps, so the date list must be set
 * before either row list is built.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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

public class CollectionFragment extends Fragment{
	
    private static final int DATE_DISTANCE = 115;
    private static final String TAG = CollectionFragment.class.getSimpleName();
    /**
     * 频道初次加载
     */
    public static final int INIT_CHANNEL_LIST = 0;
    /**
     * 频道更新
     */
    public static final int UPDATE_CHANNEL_LIST = 1;
	public static int viewId = 0;
	public static  int viewId0 = 0;
	public static  int listSize = 0;
	/**
	 * Rows of the shown day's programs. _setProgramListFromDate replaces it with a new ArrayList
	 * each time rather than clearing it, and being static it is shared by every instance of this
	 * fragment. selectItem reads rows by index from it and places the same list in the play
	 * Intent.
	 */
	public static volatile List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();
	/**
	 * Only while this is true does _startLoadingDialog show the loading dialog; _stopLoadingDialog
	 * closes it regardless of this flag.
	 */
	protected static boolean isChannelDiaShowing1 = false;//此时显示主界面频道列表
	private LinearLayout linearLayout;//总体布局
	private MainSlideTabActivity activity;
    
    /**
     * Last box URL list delivered for a channel. The DATE branch reuses it to build box rows for
     * the day it has just chosen, because the two requests can finish in either order.
     */
    private List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> mCurProgramListBox =
            new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox>();
    /**
     * Box rows for the shown day, kept index-aligned with programList: selectItem takes the box
     * URL for row n from entry n when one exists.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>>();
    List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> programDataListTempBox;
    /**
     * Cleared when _initData starts a reload and set when the DATE or PROGRAM branch applies a
     * schedule.
     */
    private boolean loadFlag = false;
    protected String mChannelLogo;

    /**
     * 播出频道列表，用到服务器更新列表功能   
     */
    private List<HttpGetAsyncChannelList.ChannelData> mCurChannelList =
            new ArrayList<HttpGetAsyncChannelList.ChannelData>();
    /**
     * 当前频道播单列表，用到服务器更新列表功能   
     */
    private List<HttpGetAsyncProgramList.ProgramInfo> mCurProgramList = new ArrayList<HttpGetAsyncProgramList.ProgramInfo>();
    private FragmentManager manager;
    private TimerTask task;
    private Timer timer;
    /**
     * Day index the previous page change moved to; _changeProgramPage uses it as the start offset
     * of its translation.
     */
    private int mCurrentDatePos = 0;
    /**
     * Index of the day to show, set by _setDateList to the entry matching the server's play date,
     * or 0 when none matches. Both row builders use it to choose the day from their lists.
     */
    private int mNextDatePos = 0;
    private int dateLen = 1;
	/**
	 * One map per day built by MapUtil.getDateMap; each entry's dateStr holds seconds since the
	 * epoch.
	 */
	private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mChannelGroupDataListName = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> mChannelGroupDataList = new ArrayList<List<Map<String, Object>>>();

    private ListView programListView = null;
    private ListView mViewChannelList0 = null;

    //各种方式取到的，当前播放节目的频道的uuid
    private String mCurChannel = null;
    /**
     * Numeric id of the chosen channel, -1 until one is chosen; _asyncLoadDb writes it to the
     * history database.
     */
    private int mCurChannelID = -1;
    
    /**
     * Name of the channel just picked. It is copied into mCurChannelName only when a schedule or
     * box list arrives, and mCurChannelName is the name the play Intent carries.
     */
    private String mTempChannelName = null;
    private String mCurChannelName = null;

    //当前选择日期
    private String mCurDate = null;

    private BaseThread mLoadThread = null;

    private ImageLoader imageLoader = null;
    
    private boolean isRefreshNeeded0 = false;
    
    //自定义的一个Adapter
    private ProgramListAdapter adapter1;
    //自定义的一个Adapter
    private ChannelListSimpleAdapter adapter0;
	/**
	 * When true, the next schedule that _setProgramListFromDate applies starts playback by itself.
	 * onCreateView clears it and a channel click sets it. It is cleared again before that
	 * playback, so each click plays at most once.
	 */
	public boolean doClick=true;
	Intent mCurrnt=null;//记录最近一次可播放的播放Intent
	private Map<String, Object> mSelectChannel;

	@Override
	public void onAttach(Activity activity) {
		// 当Fragment与Activity发生关联时调用
		super.onAttach(activity);
		// The cast requires the host to be a MainSlideTabActivity; any other host throws
		// ClassCastException here.
		this.activity = (MainSlideTabActivity) activity;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("CollectionFragment onResume");
	}

	 /**
	  * Order matters here. The layout must be inflated before _initView looks up the lists in it,
	  * and doClick is cleared first so the initial load fills the schedule without starting
	  * playback. _refreshData then schedules its first tick with no delay, so this call also
	  * starts the first data load, whose results arrive later as messages.
	  */
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        Log.i(TAG, "onCreateView start");
	        System.out.println("Collection onCreateView start");
	        
	        linearLayout=(LinearLayout) inflater.inflate(R.layout.channel_list_window, null, false);
			doClick=false;
	        _initView();
			// The four saved list positions are reset to the same values onDestroy writes: -1 for
			// the plain keys, 0 for the keys ending in 0.
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", 0);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", 0);
			_refreshData();
	        // manager is only used when a program row is clicked. That can only happen after a
	        // DATE message has installed the row listener, and no message is handled before this
	        // method returns, so taking it here is early enough.
	        manager = getFragmentManager();
	        Log.i(TAG, "onCreateView end");
	        return linearLayout;

	   }


	 
	 @Override
		public void onDestroy() {
			super.onDestroy();
	    	// Pending REFRESH messages are removed and mHandler set to null; the timer task and
	    	// the network callbacks check mHandler for null, so anything finishing afterwards
	    	// posts nothing.
	    	if (mHandler != null) {
	            mHandler.removeMessages(WindowMessageID.REFRESH);
	        }
	        mHandler = null;
	        Log.d(TAG, "_finish() start");
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition", -1);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mGroupPosition0", 0);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition", -1);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mChildPosition0", 0);
	        Log.d(TAG, "_finish() end");
		}
	    @Override
	    public void onPause() {
	        super.onPause();
	        // Only onCreateView starts the timer and onResume does not restart it, so after a
	        // pause the 20-minute refresh stays off until the view is created again.
	        Log.d(TAG, "onPause() start");
	        //stop timer when pause
	        _stopTimer();
	        Log.d(TAG, "onPause() end");
	    }

	    /**
	     * 初始化View
	     */
	    private void _initView() {
	        // Looks up the two lists, installs the channel click handler and shows a one-row
	        // placeholder channel list. The image loader is fetched before _setChannelData0
	        // because that method hands it to the new channel adapter.
	        Log.d(TAG, "_initView() start");
	        mViewChannelList0 = linearLayout.findViewById(R.id.viewChannelList_0);
	        programListView= linearLayout.findViewById(R.id.list_view);
	        //收藏频道列表点击
	        mViewChannelList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childPosition, long childId) {
                    try {
                        //获取ListView显示的第一条和最后一条的位置
                        int firstPostion = mViewChannelList0.getFirstVisiblePosition();
                        int lastPostion = mViewChannelList0.getLastVisiblePosition();
                        //点击时设置的背景色
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            parent.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
                        }
                        view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
                        adapter0.setSelectItem(childPosition);
                    	doClick=true;
                        // A missing key makes toString throw and a non-numeric channelId makes
                        // parseInt throw. Either lands in the catch below, which posts ERROR so
                        // the loading dialog is closed and a toast shown.
                        mCurChannel = mChannelList0.get(childPosition).get("uuid").toString();
                        mTempChannelName = mChannelList0.get(childPosition).get("channelName").toString();
                        mCurChannelID = Integer.parseInt(mChannelList0.get(childPosition).get("channelId").toString());
                        mChannelLogo = mChannelList0.get(childPosition).get("channelLogo").toString();
                        mSelectChannel = mChannelList0.get(childPosition);
                        // start returning false means no request was made, so ERROR is posted at
                        // once instead of waiting for a callback.
                        if (!_getProgramList(mCurChannel)) {
                            Message msg = Message.obtain();
                            msg.what = WindowMessageID.ERROR;
                            mHandler.sendMessage(msg);
                        }
                        
                        Log.d(TAG, "ny_debug mViewChannelList0.onchildlclick");
                        // Because _getProgramListBoxUrl returns false, ERROR_BOX is posted on each
                        // click even when the request starts; that branch only closes the loading
                        // dialog.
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
	       
	        imageLoader = ((MainApplication) getActivity().getApplication()).ImageLoaderGetInstance();
	        /**
	         * 一开始先显示空的频道列表，
	         * 待网络返回结果后再传入数据刷新列表内容
	         */
	        _setChannelData0(null);
	        Log.d(TAG, "_initView() end");
	    }

	    /**
	     * 初始化数据
	     */
		public void _initData() {
			// Starts a full reload: shows the loading dialog when allowed, clears loadFlag and
			// requests the channel list, whose result comes back as CHANNEL. Posting ERROR when
			// the request cannot start closes the dialog again.
			Log.d(TAG, "_initData() start");
			new BasePreferences(getActivity());
			_startLoadingDialog(getString(R.string.str_data_loading));
			loadFlag = false;
			if (!_getChannelList()) {
				Message message = Message.obtain();
				message.what = WindowMessageID.ERROR;
				mHandler.sendMessage(message);
			}
			Log.d(TAG, "_initData() end");
		}

	    /**
	     * 每20分钟刷新数据
	     */
	    protected void _refreshData() {
	        // The task runs on the Timer's own background thread, so it only posts REFRESH and
	        // leaves the work to mHandler on its thread. The null check covers ticks after
	        // onDestroy.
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

	        // Timer(true) runs as a daemon thread. Delay 0 and a period of 1,200,000 ms give one
	        // tick now and then one every 20 minutes (1,200,000 / 60,000 = 20). The fields keep
	        // only the latest task and timer, so _stopTimer cancels only what the most recent call
	        // created.
	        timer = new Timer(true);
	        timer.schedule(task, 0, 1200000);
	    }

	    /**
	     * 停止刷新数据
	     */
	    protected void _stopTimer() {
	        // Cancels the task, then the timer, and purge drops cancelled tasks from the timer's
	        // queue. Nulling both makes a second call do nothing.
	        Log.i(TAG, "_stopTimer");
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
	     * 获取频道列表数据
	     */
	    private boolean _getChannelList() {
	        // Returns whether the request was started; the channels themselves arrive later
	        // through the callback. It forwards the unfiltered list as a CHANNEL message and any
	        // failure as ERROR, and both paths skip posting once mHandler is null.
	        Log.d(TAG, "_getChannelList() start");
	        HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
	        boolean bRet = getAsyncChannelList.start(new HttpGetAsyncChannelListCallback() {

	            @Override
	            public void onChannelListData(List<HttpGetAsyncChannelList.ChannelData> channelListTemp) {
	                mCurChannelList = channelListTemp;
	                Message msg = Message.obtain();
	                msg.what = WindowMessageID.CHANNEL;
	                msg.obj = channelListTemp;
	                if (mHandler != null) {
	                    mHandler.sendMessage(msg);
	                }
	            }

	            @Override
	            public void onError(Exception error) {
	                error.printStackTrace();
	                Message msg = Message.obtain();
	                msg.what = WindowMessageID.ERROR;
	                if (mHandler != null) {
	                    mHandler.sendMessage(msg);
	                }
	            }
	        });
	        Log.d(TAG, "_getChannelList() end");
	        return bRet;
	    }

	    /**
	     * 获取某日的播单列表
	     * @param strChannelId 频道uuid
	     */
	    private boolean _getProgramList(String strChannelId) {
	        // Requests all days of schedule for the channel uuid. On success the picked name
	        // becomes the current name and the list is stored in mCurProgramList. It is posted as
	        // DATE, not PROGRAM, so the date index is recomputed for each new schedule.
	        Log.d(TAG, "_getProgramList() start");
	        _startLoadingDialog(getString(R.string.str_data_loading));
	        
	        HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
	        boolean bRet = getAsyncProgramList.start(new HttpGetAsyncProgramListCallback() {

	            @Override
	            public void onProgramListData(List<HttpGetAsyncProgramList.ProgramInfo> programListTemp) {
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
	        }, strChannelId);
	        Log.d(TAG, "_getProgramList() end");
	        return bRet;
	    }

	    private boolean _getProgramListBoxUrl(String strChannelId) {
	        // bRet is never changed after this line, so the method returns false whether or not
	        // the request started.
	        boolean bRet = false;
	        _startLoadingDialog(getString(R.string.str_data_loading));
	        // Nothing is sent while the fragment is detached, since the request takes the activity
	        // as an argument. The result comes back as DATE_BOX and failures as ERROR_BOX.
	        if (getActivity() != null) {
	            HttpGetAsyncProgramListBoxUrl getAsyncProgramListBoxUrl = new HttpGetAsyncProgramListBoxUrl();
	            getAsyncProgramListBoxUrl.start(new HttpGetAsyncProgramListBoxUrlCallback() {

	                @Override
	                public void onProgramListDataBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programListBoxTemp) {
	                    mCurChannelName = mTempChannelName;
	                    mCurProgramListBox = programListBoxTemp;
	                    Message msg = Message.obtain();
	                    msg.what = WindowMessageID.DATE_BOX;
	                    msg.obj = programListBoxTemp;
	                    if (mHandler != null) {
	                        mHandler.sendMessage(msg);
	                    }
	                    Log.d(TAG, "633  programListBoxTemp.size()=" + programListBoxTemp.size());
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
	            },strChannelId,getActivity());
	        }
	        return bRet;
	    }

	    /**
	     * 设置列表界面的日期数据
	     */
	    private void _setDateList(List<HttpGetAsyncShowDates.ShowDatesData> listDate) {
	        // Rebuilds mDateList from the given days and picks which one to show. Both day indexes
	        // restart at 0, so when no day matches the server date the first day is used.
	        Log.d(TAG, "_setDateList() start");
	        mCurrentDatePos = 0;
	        mNextDatePos = 0;
	        mDateList = new ArrayList<Map<String, Object>>();
	        if (listDate != null) {
	            for (int i = 0; i < listDate.size(); i++) {
	                mDateList.add(MapUtil.getDateMap(listDate.get(i)));
	            }
	        }
	        Log.d(TAG, "mDateList Size ====" + listDate.size());
	        for (int i = 0; i < mDateList.size(); i++) {
	            Map<String, Object> mapList = mDateList.get(i);
	            SimpleDateFormat sdf = new SimpleDateFormat("EEEE"); // 我们期望获取的是周一，周二这种格式的日期
	            // 首先将s*1000得到一个毫秒级的日期，然后new一个Date对象
	            long lcc_time = Long.valueOf(mapList.get("dateStr").toString());
	            String week = sdf.format(new Date(lcc_time * 1000L));

	            week = week.replace("星期", "周");

	            sdf = new SimpleDateFormat("yyyy-MM-dd");
	            long lcc_time_0 = Long.valueOf(mapList.get("dateStr").toString());
	            String datastr = sdf.format(new Date(lcc_time_0 * 1000L));
	            // The server play date is tested with contains against the yyyy-MM-dd text, and
	            // every match overwrites mNextDatePos, so the last matching day wins. With three
	            // days where only the second matches, mNextDatePos ends as 1.
	            if (ServerTime.getServerPlayDate().contains(datastr)) {
	                mNextDatePos = i;
	                String str = this.getActivity().getResources().getString(R.string.str_today);
	                Log.d("TAG", datastr);
	            }
	        }
	        Log.d(TAG, "_setDateList() start");
	    }

		private void _setChannelData0(List<HttpGetAsyncChannelList.ChannelData> list) {
			// Rebuilds the channel rows and a one-entry group title list, then binds a new
			// adapter. A null list yields one placeholder row with channelId 0 and empty strings,
			// so the list shows an empty entry until data arrives. A real list makes its first row
			// the current channel, but neither mSelectChannel nor the adapter's selected row is
			// changed here.
			Log.d(TAG, "_setChannelData0() start");
			mChannelGroupDataListName0 = new ArrayList<Map<String, Object>>();
			mChannelList0 = new ArrayList<Map<String, Object>>();
			
			DbUtil.getDbChannelList(getActivity());
			
			Map<String, Object> map;
			
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					mChannelList0.add(MapUtil.getChannelMap(list.get(i)));
				}
				
				map = new HashMap<String, Object>();
				map.put("channelTitle", getResources().getString(R.string.str_channel));
				mChannelGroupDataListName0.add(map);
			} else {
				map = new HashMap<String, Object>();
				map.put("channelTitle", getResources().getString(R.string.str_channel));
				mChannelGroupDataListName0.add(map);

				map = new HashMap<String, Object>();
				map.put("channelId", 0);
				map.put("channelLogo", "");
				map.put("channelName", "");
				map.put("uuid", "");

				mChannelList0.add(map);
			}
			adapter0 = new ChannelListSimpleAdapter(getActivity(), mChannelList0);
			mViewChannelList0.setAdapter(adapter0);
			adapter0.setImageLoader(imageLoader);

			// The placeholder row never becomes the current channel, so its empty uuid is never
			// requested.
			if (list != null) {
			if (mChannelList0.size() > 0) {

			mCurChannel = mChannelList0.get(0).get("uuid").toString();
			mTempChannelName = mChannelList0.get(0).get("channelName").toString();
            mCurChannelID = Integer.parseInt(mChannelList0.get(0).get("channelId").toString());		
            mChannelLogo = mChannelList0.get(0).get("channelLogo").toString();		
			}
			Log.d(TAG, "_setChannelData()0 end");
			}
			}

	    private List<Map<String, Object>> _generateHistoryDbList(
	            List<ChannelHistory.ChannelHistoryItem> dbList, List<Map<String, Object>> channelList) {
	        // Turns history rows into channel maps by looking up each stored id in channelList. If
	        // several channels share an id, the last one's fields win. A history id with no match
	        // gets no channelName and is left out, so the result holds only ids found in
	        // channelList with a non-empty name. The lookup is one full pass over channelList per
	        // history row.
	        Log.d(TAG, "_generateHistoryDbList() start");
	        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();

	        for (int i = 0; i < dbList.size(); i++) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            int id = dbList.get(i).mChannelID;
	            map.put("channelId", id);

	            for (int j = 0; j < channelList.size(); j++) {
	                int channelid = Integer.parseInt(channelList.get(j).get("channelId").toString());
	                if (channelid == id) {
	                    map.put("channelName", channelList.get(j).get("channelName")
	                            .toString());

	                    map.put("channelLogo", channelList.get(j).get("channelLogo").toString());

	                    map.put("uuid", channelList.get(j).get("uuid").toString());
	                }
	            }

	            if (map.containsKey("channelName")
	                    && !StringUtil.isEmpty(map.get("channelName").toString())) {
	                newList.add(map);
	            }
	        }
	        Log.d(TAG, "_generateHistoryDbList() start");
	        return newList;
	    }

	    /**
	     * 展示频道节目，存入programList
	     */
		private void _setProgramListFromDate(List<HttpGetAsyncProgramList.ProgramInfo> listProgram) {
			// Builds programList for day mNextDatePos, binds a new adapter and marks the row
			// airing now. Nothing happens, not even the auto-play, while programListView is null.
			Log.d(TAG, "_setProgramListFromDate() start");
			int schedule = 0;
			if (programListView != null) {
			programList = new ArrayList<Map<String, Object>>();
			adapter1 = new ProgramListAdapter(getActivity(), programList,
					R.layout.index_program_item,
					new String[]{"programName", "startTime", "endTime"},
					new int[]{R.id.program_name, R.id.play_time, R.id.play_state});
			List<HttpGetAsyncProgramList.ProgramData> listProgramData = new ArrayList<HttpGetAsyncProgramList.ProgramData>();
			Log.d("lixp",
					"980 programListTemp.size()=" + listProgram.size()
							+ ">mNextDatePos=" + mNextDatePos);
			// In the DATE branch, mNextDatePos is derived from this same list, so it is in range
			// unless the list is empty; an empty list leaves the program list empty.
			if (listProgram.size() > mNextDatePos) {
				listProgramData = listProgram.get(mNextDatePos).mProgramData;
			}
			Log.d("lixp", "981 programDataListTemp.size ==" + listProgramData.size());
			for (int i = 0; i < listProgramData.size(); i++) {
				programList.add(MapUtil.getProgramMap(listProgramData.get(i), null));

				Map<String, Object> map = programList.get(i);
				long startTime = Long.parseLong(map.get("startTime").toString().trim()) * 1000L;
				long endTime = Long.parseLong(map.get("endTime").toString().trim()) * 1000L;
				
				long currentTime = 0;
				// The application delay is subtracted from both ends, shifting the whole program
				// window earlier, while the current time comes from ServerTime.
				long delayTime = MainApplication.getDelayTimeMillis();
				startTime = startTime - delayTime;
				endTime = endTime - delayTime;
				currentTime = ServerTime.getServerPlayTimeMillis();
				// Times are compared as HHmm numbers in the default time zone, so only the time of
				// day counts. Example: a shifted window of 19:30 to 20:15 gives start 1930 and end
				// 2015, and a server time of 19:45 gives 1945, which lies strictly between them.
				// Because both bounds are strict, 19:30 itself does not match, and a window
				// crossing midnight, such as 2330 to 0030, can never match.
				SimpleDateFormat sdf=new SimpleDateFormat("HHmm");
				int start=Integer.parseInt(sdf.format(startTime));
				int end=Integer.parseInt(sdf.format(endTime));
				int ctime=Integer.parseInt(sdf.format(currentTime));
				
				
				String urltype = map.get("urlType").toString();
				// Rows with urlType none never become the highlighted row. If several rows match,
				// the last one wins; with no match the first row, 0, is used.
				if (ctime>start && ctime<end &&!urltype.equalsIgnoreCase("none")) {
					schedule = i;
				}

			}
			// The index is stored on the adapter and checked on the list, and setSelection scrolls
			// it into view.
			adapter1.setSelectItem(schedule);
			programListView.setAdapter(adapter1);
			programListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			programListView.setSelected(true);
			programListView.setSelection(schedule);
			programListView.setItemChecked(schedule, true);
			Log.d(TAG, "_setProgramListFromDate() end:" + schedule);
			// doClick is cleared before playing, so a later refresh of the same schedule does not
			// play again. selectItem is forced here, so it picks the last playable row of the day
			// rather than schedule. It returns null when the day has no rows or that row is not
			// playable, and the null is passed to onFinished as is.
			if (doClick) {
				doClick = false;
				Intent play = selectItem(schedule, true);
				MainSlideTabActivity activity = (MainSlideTabActivity) getActivity();
				activity.onFinished(play);
			}
			
			}
		}

	    /**
	     * 展示回看频道节目，存入programListBox
	     */
	    private void _setProgramListFromDateBox(List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> listProgramBox) {
	        // Builds box rows for the same day index the schedule uses, so box row n belongs to
	        // program row n. An index past the end of the list leaves no box rows, and selectItem
	        // then sends no box URL.
	        programListBox = new ArrayList<Map<String, Object>>();
	        List<HttpGetAsyncProgramListBoxUrl.ProgramDataBox> listProgramDataBox =
	                new ArrayList<HttpGetAsyncProgramListBoxUrl.ProgramDataBox>();
	        if (listProgramBox.size() > mNextDatePos) {
	            Log.d("lixp", "1022 programListTempBox.size()=" + listProgramBox.size()
	                    + ">mNextDatePos=" + mNextDatePos);
	            listProgramDataBox = listProgramBox.get(mNextDatePos).mProgramDataBox;
	        }
	        Log.d("lixp", "1021 programDataListTempBox.size ==" + listProgramDataBox.size());
	        for (int i = 0; i < listProgramDataBox.size(); i++) {
	            programListBox.add(MapUtil.getProgramMapBox(listProgramDataBox.get(i)));
	        }
	    }

	    private void _changeProgramPage() {
	        // Moves the day page and installs the program row click handler again. Example of the
	        // offsets: with a column width of 100 px, a move from day 0 to day 2 runs the
	        // translation from x = 0 to x = 200 over 100 ms.
	        int columnWidth = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
	        AnimationSet animSet = new AnimationSet(true);
	        TranslateAnimation trans = new TranslateAnimation(mCurrentDatePos * columnWidth,
	                mNextDatePos * columnWidth, 0, 0);
	        animSet.addAnimation(trans);
	        animSet.setFillBefore(true);
	        animSet.setFillAfter(true);
	        animSet.setDuration(100);
	        Log.d("lixp", "mNextDatePos==" + mNextDatePos);
	        if (programListView != null) {
	            // A new listener replaces the old one on every DATE message. It reads
	            // mCurProgramList, the channel fields and adapter1 at the moment a row is clicked,
	            // not when it is installed.
	            programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            	private ChnnelListSecondFragment fragment;

	                @Override
	                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
	                	for (int i = 0; i < adapter.getChildCount(); i++) {
							adapter.getChildAt(i).setBackgroundResource(R.drawable.lb_index_channel_item_bg);
						}
						view.setBackgroundResource(R.drawable.lb_index_channel_bg_focus);
							
	                	// Plays the clicked row when it is playable. A null Intent, from a row out
	                	// of range or with urlType none, skips playback, yet the detail page below
	                	// still opens.
	                	Intent play = selectItem(position, false);
						  if(play!=null){
		                		MainSlideTabActivity activitys=(MainSlideTabActivity) getActivity();
		                		activitys.onFinished(play);
	                }
	                	 
	                	// The date page reads seven days; a channel with fewer only plays the row.
	                	if (mCurProgramList.size() < 7) {
	                		return;
	                	}
	                	fragment = new ChnnelListSecondFragment();
	        			Bundle b = new Bundle();
	        			// Each ProgramInfo is stored as Serializable under key1 to key7 in the
	        			// order returned, followed by the channel details and the row index the
	        			// adapter marks as selected.
	        			b.putSerializable("key1", mCurProgramList.get(0));
	        			b.putSerializable("key2", mCurProgramList.get(1));
	        			b.putSerializable("key3", mCurProgramList.get(2));
	        			b.putSerializable("key4", mCurProgramList.get(3));
	        			b.putSerializable("key5", mCurProgramList.get(4));
	        			b.putSerializable("key6", mCurProgramList.get(5));
	        			b.putSerializable("key7", mCurProgramList.get(6));
	        			b.putInt("channelId", mCurChannelID);
	        			b.putString("channelName", mTempChannelName);
	        			b.putString("channelLogo", mChannelLogo);
	        			b.putInt("position", adapter1.getSelectItem());
	        			fragment.setArguments(b);
	        			FragmentTransaction transaction = manager
	        					.beginTransaction();// 获取FragmentTransaction对象
	        			// The page is added on top of the R.id.fragments container and put on the
	        			// back stack, so Back pops it.
	        			transaction.add(R.id.fragments, fragment);// 向容器内添加碎片
	        			transaction.addToBackStack(null);
	        			transaction.commit();// 提交一个事务
	                }
	            });
	        }
	        // mCurDate changes only when the index is within mDateList, while mCurrentDatePos
	        // always advances so the next move starts where this one ended.
	        if (mDateList != null && mNextDatePos < mDateList.size()) {
	            mCurDate = mDateList.get(mNextDatePos).get("dateStr").toString();
	        }
	        mCurrentDatePos = mNextDatePos;
			}

	    /**
	     * 播放选中节目
	     */
		public Intent selectItem(int position,boolean isforce) {
			   // With isforce the caller's position is replaced by the last row whose urlType is
			   // not none; with no such row the given position stays. Example: urlTypes [a, none,
			   // b, none] give position 2.
			   if (isforce) {
		    //强制播放时选取最后一条可播放的节目
					for (int i = 0; i < programList.size(); i++) {
						String urltype = programList.get(i).get("urlType").toString();
						if (!urltype.equalsIgnoreCase("none")) {
							position = i;
						}
					}
					
				}
			

			// An empty day has no row to play.
			if (programList.size() <= position) {
				return null;
			}
			adapter1.setSelectItem(position);
			String progName = null;
			String outPutUrl = null;
			String outPutUrlbox = null;
			String programId = null;
			progName = programList.get(position).get("programName").toString();
			Log.d(TAG, "ny_debug + position = " + position + " progName = " + progName);
			if (programList.size() > position) {
				Log.d("lixp", "programList.size()  position === " + position + ">>programList.size()="
						+ programList.size());
				outPutUrl = programList.get(position).get("programUrl").toString();
				// Concatenating with an empty string turns a missing programId into the text null
				// rather than a null extra.
				programId = programList.get(position).get("programId") + "";
			}
			Intent intent = new Intent(getActivity(), LookBackVideoPlayerWindowMediaPlayer.class);
			
			// A box URL is sent only when the box list has a row at this index; otherwise
			// video_url_box is null.
			if (programListBox.size() != 0 && programListBox != null && programListBox.size() > position) {
				Log.d("lixp", "programListBox.size()  position === " + position + ">>programListBox.size()="
						+ programListBox.size());
				outPutUrlbox = programListBox.get(position).get("programUrl").toString();
			}
			Log.d("lixp", "1123 tpdz  progBoxURL=" + outPutUrlbox);
			Log.d("lixp", "1124 bdbf  progURL=" + outPutUrl);

			// Records the current channel in the history database on a background thread before
			// the Intent is returned.
			_asyncLoadDb("", 0);
			intent.putExtra("video_channel_name", mCurChannelName);
			intent.putExtra("video_name", progName);
			intent.putExtra("video_url", outPutUrl);
			intent.putExtra("video_url_box", outPutUrlbox);
			intent.putExtra("startIndex", position);
			// The saved video name, URL, channel name and start time are cleared on every
			// selection, playable or not.
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
					"video_name", null);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
					"video_url", null);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
					"video_channel_name", null);
			SharedPreferencesUtil.setValue(getActivity().getApplicationContext(),
					"startTime", 0);
			// The cast holds because programList is always created as an ArrayList. The whole
			// day's rows are sent, and startIndex gives the chosen row's index in them.
			intent.putExtra("data", (Serializable) programList);
			String urltype = programList.get(position).get("urlType").toString();
			intent.putExtra("programId", programId);
			intent.putExtra("urlType", urltype);

			// Only playable rows yield an Intent, flagged NEW_TASK and kept in mCurrnt. A none row
			// shows a toast and returns null, leaving mCurrnt unchanged.
			if (!urltype.equalsIgnoreCase("none")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCurrnt=intent;
				} else {
					Toast.makeText(getActivity(), getString(R.string.str_unplayed), Toast.LENGTH_SHORT)
					.show();
					intent=null;
				}
			return intent;

			}

	    /**
	     * 频道播放日志加载数据库
	     * @param channelName
	     */
	    protected void _asyncLoadDb(final String channelName, final long beginTime) {
	        // Runs the history write on a BaseThread at normal priority. Its _done hook stores
	        // mCurChannelID, as read when the hook runs, together with the wall-clock time, then
	        // calls stop(). The field keeps only the most recent thread.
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
	            	DbUtil.AddOrUpdateDbChannel(CollectionFragment.this.getActivity(), mCurChannelID, System.currentTimeMillis());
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
	     * Created in a field initializer, so it is bound to the looper of the thread that
	     * constructs the fragment, and every branch that touches views runs there. onDestroy
	     * replaces it with null, which the callbacks check for.
	     */
	    public Handler mHandler = new Handler() {
	        /**
	         * 消息处理入口
	         * @param msg 消息体
	         */
	        @Override
	        public void handleMessage(Message msg) {
	            Log.d(TAG, "handleMessage() start");
	            if (msg != null) {
	                Log.d(TAG, "handleMessage() msg.what = " + msg.what);
	                switch (msg.what) {
	                    case WindowMessageID.DATE:
	                        List<HttpGetAsyncProgramList.ProgramInfo> programInfoTemp = (List<HttpGetAsyncProgramList
	                                .ProgramInfo>) msg.obj;
	                        loadFlag = true;
	                        Log.d(TAG, "programInfoTemp size ===" + programInfoTemp.size());
	                        List<HttpGetAsyncShowDates.ShowDatesData> showDataTemp =
	                                new ArrayList<HttpGetAsyncShowDates.ShowDatesData>();
	                        // The schedule holds one ProgramInfo per day, so its play dates become
	                        // the date list in the same order; that keeps index mNextDatePos
	                        // pointing at the same day in both lists.
	                        for (int i = 0; i < programInfoTemp.size(); i++) {
	                            HttpGetAsyncShowDates.ShowDatesData showDatesData =
	                                    new HttpGetAsyncShowDates.ShowDatesData();
	                            showDatesData.mDate = programInfoTemp.get(i).mPlayDate;
	                            showDataTemp.add(showDatesData);
	                        }

	                        msg.what = WindowMessageID.DATE;
	                        msg.obj = showDataTemp;
	                        // _setDateList must run first because it sets mNextDatePos.
	                        // _changeProgramPage, the box rows and _setProgramListFromDate all
	                        // read that day index.
	                        _setDateList(showDataTemp);
	                        _changeProgramPage();
	                        _setProgramListFromDateBox(mCurProgramListBox);
	                        // Built after the box rows, so the auto-play inside can already read
	                        // box URLs for this day from whichever box list arrived last.
	                        _setProgramListFromDate(programInfoTemp);
	                        _stopLoadingDialog();
	                        break;
	                    case WindowMessageID.CHANNEL:
	                    	Log.d(TAG, "ny_debug 1");
	                        // A channel is kept only when preferences hold a non-empty string
	                        // under its name, and the server's order is preserved.
	                        List<HttpGetAsyncChannelList.ChannelData> allChannels = (List<HttpGetAsyncChannelList.ChannelData>) msg.obj;
	                        List<HttpGetAsyncChannelList.ChannelData> listChannel = new ArrayList<HttpGetAsyncChannelList.ChannelData>();
	                        for(int i = 0; i < allChannels.size(); i++) {
	                        	HttpGetAsyncChannelList.ChannelData channelData = allChannels.get(i);
	                        	String chaName = SharedPreferencesUtil.getStringValue(getActivity(), channelData.mChannelName);
	                        	 if (!TextUtils.isEmpty(chaName)){
	                        		 listChannel.add(channelData);
	                        	 }
	                        }
	                        
	                        // _setChannelData0 makes the first kept channel current, and both its
	                        // requests then start. doClick is not touched, so a refresh plays only
	                        // if a click is still waiting. With no kept channel both lists lose
	                        // their adapters and nothing is requested.
	                        if (listChannel.size() > 0) {
	                        	_setChannelData0(listChannel);
	                        	if(!_getProgramList(mCurChannel)){
	                        		Message msgp = Message.obtain();
	                        		msgp.what = WindowMessageID.ERROR;
	                        		mHandler.sendMessage(msgp);
	                        	}
	                        	if(!_getProgramListBoxUrl(mCurChannel)){
	                        		Message msgb = Message.obtain();
	                        		msgb.what = WindowMessageID.ERROR_BOX;
	                        		mHandler.sendMessage(msgb);
	                        	}
	                        } else {
	                        	programListView.setAdapter(null);
	                        	mViewChannelList0.setAdapter(null);
	                        }

	                        break;
	                    // Applies a schedule using the day index left by the last DATE message,
	                    // without rebuilding the date list; the box rows are rebuilt after the
	                    // program rows here.
	                    case WindowMessageID.PROGRAM:
	                        List<HttpGetAsyncProgramList.ProgramInfo> program = (List<HttpGetAsyncProgramList
	                                .ProgramInfo>) msg.obj;
	                        _setProgramListFromDate(program);
	                        _setProgramListFromDateBox(mCurProgramListBox);
	                        loadFlag = true;
	                        _stopLoadingDialog();
	                        break;
	                    case WindowMessageID.ERROR:
	                        // Shows the load-error toast for any failed channel or schedule
	                        // request.
	                        Toast.makeText(getActivity(), getString(R.string.str_data_loading_error), Toast.LENGTH_LONG)
	                                .show();
	                        //查询数据异常先关闭数据加载提示
	                        _stopLoadingDialog();
	                        break;
	                    case WindowMessageID.ERROR_BOX:
	                        _stopLoadingDialog();
	                        //查询数据异常先关闭数据加载提示
	                        //回看接口失败不影响后面的数据显示
	                        break;
	                    case WindowMessageID.REFRESH:
	                        Log.i(TAG, "WindowMessageID.REFRESH");
	                        // A refresh restarts from the channel list, so the current channel
	                        // goes back to the first kept one.
	                        _initData();
	                        break;
	                    case WindowMessageID.DATE_BOX:
	                        List<HttpGetAsyncProgramListBoxUrl.ProgramInfoBox> programInfoTempBox =
	                                (List<HttpGetAsyncProgramListBoxUrl
	                                        .ProgramInfoBox>) msg.obj;
	                        // The program and box requests run at the same time, so they can
	                        // answer in either order. If this one arrives first, mNextDatePos
	                        // still holds the previous list's day; the DATE branch then builds
	                        // the box rows again for the day it shows.
	                        _setProgramListFromDateBox(programInfoTempBox);
	                        _stopLoadingDialog();
	                        break;
	                    default:
	                        break;
	                }
	            }
	            Log.d(TAG, "_onMessage() end");
	        }
	    };


	    /**
	     * 消息类型ID管理类
	     *
	     */
	    private class WindowMessageID {
	        /**
	         * Codes for mHandler's messages. handleMessage switches on them, so each value must
	         * differ.
	         */
	        public static final int DATE = 1;
	        public static final int CHANNEL = 2;
	        public static final int PROGRAM = 3;
	        public static final int ERROR = 4;
	        public static final int REFRESH = 5;
	        public static final int ERROR_BOX = 6;
	        public static final int DATE_BOX = 7;
	    }
	    
	    /**
	     * 频道列表显示时展示加载对话框
	     * @param string 对话框显示的文本
	     */
	    private void _startLoadingDialog(final String string) {
	    	// The dialog is shown only while isChannelDiaShowing1 is set.
	    	if (isChannelDiaShowing1) {
				Loading.show(getActivity(), "", string);
			}
	    }

	    private void _stopLoadingDialog() {
	        // Closes the dialog without checking the flag, so every result and error path can call
	        // it whether or not a dialog was shown.
	        Loading.close();
	    }

}

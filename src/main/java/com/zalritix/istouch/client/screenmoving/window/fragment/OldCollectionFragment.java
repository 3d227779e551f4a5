/*
 * Shows a list of channel rows, each with its program list, and builds a player intent for the
 * chosen program. A timer posts REFRESH to mHandler at once and then periodically. Handling
 * REFRESH fetches the channel list. For the first two channels not yet in the adapter, it fetches
 * their programs, turns them into maps and appends a row. Appending a row selects it through
 * selectItem, which picks the last playable program, records the channel in the database on a
 * background thread and passes an intent to MainSlideTabActivity.onFinished; list taps take the
 * same path. Network callbacks reach the UI only through mHandler, which onDestroy nulls so that
 * later callbacks drop their messages.
 */
package com.zalritix.istouch.client.screenmoving.window.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.database.ChannelHistory;
import com.zalritix.istouch.client.screenmoving.entity.CollectionNewData;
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
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrlCallback;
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
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter;
import com.zalritix.istouch.client.screenmoving.window.adapter.ChannelListAdapter0;
import com.zalritix.istouch.client.screenmoving.window.adapter.CollectionListAdapter;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.thread.BaseThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OldCollectionFragment extends Fragment {
       
    /**
     * Log lines from this class carry ChnnelListFragment's simple name as their tag.
     */
    private static final String TAG = ChnnelListFragment.class.getSimpleName();
    
    private static final int DATE_DISTANCE = 115;
    public static int viewId = 0;
    public static int viewId0 = 0;
    public static int listSize =0;
    public static final int INIT_CHANNEL_LIST = 0;
    public static final int UPDATE_CHANNEL_LIST = 1;

    /*
     * 程单
     */	
    
    List<ProgramDataBox> programDataListTempBox ;
    /**
     * Program maps built from box data for the date at mNextDatePos; selectItem reads the entry at
     * the same index as the chosen program to fill video_url_box.
     */
    private List<Map<String, Object>> programListBox = new ArrayList<Map<String, Object>> ();
    private boolean loadFlag = false ;
    /*
     * 程单
     */
    private ViewPager mViewPagerProgram = null;
    private ArrayList<View> mViewProgramPageList = new ArrayList<View>();

    /*
     * 数据
     */
    //频道列表
    private List<ChannelData> mCurChannelList = new ArrayList<ChannelData>();
    //节目列表
    private List<ProgramInfo> mCurProgramList = new ArrayList<ProgramInfo>();
    
    //日期列表Layout
    private LinearLayout mLayoutDates = null;
    private HorizontalScrollView mHorizontalScrollDates;
    //频道状态
    protected static boolean isChannelDiaShowing1 = false;
    //当前现在的时间--日期
    private int mCurrentDatePos = 0;
    //当天在日期列表中的位置
    private int mNextDatePos = 0;
    //滚动条的个数
    private int dateLen = 0;
    //每天的日期
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();
    //历史的节目
    private List<Map<String, Object>> mHistoryList = new ArrayList<Map<String, Object>>();
    //频道列表 频道列表mChannel
    private List<Map<String, Object>> mChannelList = new ArrayList<Map<String, Object>>();	
    private List<Map<String, Object>> mChannelList0 = new ArrayList<Map<String, Object>>();
    //当前节目列表
    public static volatile List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();
    /*
     * View的 控件
     */
    private ListView programListView = null;

    /*
     * 当前状态
     */
    //选中当前的频道名
    private String mCurChannel = null;
    /**
     * ID of the channel of the last selected row; the database write in _asyncLoadDb reads this
     * field when its thread runs, not when it is started.
     */
    private int mCurChannelID = -1;
    private String mTempChannelName = null;
    private String mCurChannelName = null;
    private String mCurDate = null;

    /*
     * 后台线程
     */
    private BaseThread mLoadThread = null;
    /**
     * Created together by _refreshData and cleared together by _stopTimer.
     */
    private Timer timer;
    private TimerTask task;
    /*
     * 加载UI图片
     */
    private ImageLoader imageLoader = null;
    private boolean isRefreshNeeded0 = false;

	/**
	 * Holds one CollectionNewData per row; isHave decides whether a channel is fetched again on
	 * refresh, and getCount() - 1 is always the newest row.
	 */
	private CollectionListAdapter mAdapter;
	private ChannelListAdapter adapter;
	private ChannelListAdapter0 adapter0;
	private LinearLayout linearLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainSlideTabActivity, otherwise this cast throws ClassCastException.
		this.activity = (MainSlideTabActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView start");
		linearLayout = (LinearLayout) inflater.inflate(R.layout.collection_list_window, null, false);
		_initView();
		// _refreshData schedules the first REFRESH with no delay; the handler processes it on the
		// main thread once that thread is free, so after the view returned here is in place.
		_refreshData();
		Log.i(TAG, "onCreateView end");
		return linearLayout;
	}
	private MainSlideTabActivity activity;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing a pending REFRESH and nulling mHandler make the timer task and the network
        // callbacks, which all check for null, discard their later messages.
        if(mHandler != null) {
        		mHandler.removeMessages(WindowMessageID.REFRESH);
        }
        mHandler = null;
        Log.d(TAG, "_finish() end");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");
        // This ends the periodic refresh; it starts again only when _refreshData runs, which
        // onCreateView does.
        _stopTimer();
        Log.d(TAG, "onPause() end");
    }

    /*
     * ==============================================================
     * 业务逻辑
     * ==============================================================
     */
    
    //整个系统加载的handler
    @SuppressLint("HandlerLeak")
    public Handler mHandler =  new Handler() {
        // The handler binds to the looper of the thread that constructed the fragment, so every
        // case below runs on that thread, apart from the network callbacks that feed it.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() start");
            if(msg != null) {
                Log.d(TAG, "handleMessage() msg.what = " + msg.what);
                switch(msg.what) {
                // DATE follows a freshly built row and only closes the loading dialog.
                case WindowMessageID.DATE:
                    _stopLoadingDialog();
                    break;
                case WindowMessageID.CHANNEL:
                    Log.d(TAG, "ny_debug 1");
                    // Only the first two channels of the list are considered. Each one not yet in
                    // the adapter starts its own program fetch, and a fetch that cannot start
                    // becomes ERROR. Example: with channels A, B and C, and A already a row, only
                    // B is fetched.
                    List<ChannelData> channelListTemp = (List<ChannelData>) msg.obj;
					if (!mAdapter.isHave(channelListTemp.get(0))) {
						if (!_getProgramList(channelListTemp.get(0))) {
							Message message = Message.obtain();
							message.what = WindowMessageID.ERROR;
							mHandler.sendMessage(message);
						}
					}
					if (!mAdapter.isHave(channelListTemp.get(1))) {
						if (!_getProgramList(channelListTemp.get(1))) {
							Message message = Message.obtain();
							message.what = WindowMessageID.ERROR;
							mHandler.sendMessage(message);
						}
					}
                    
                    break;
                case WindowMessageID.PROGRAM:                                       
                    // PROGRAM rebuilds the box maps from mCurProgramListBox, the list last stored
                    // by the box callback.
                    _setProgramListFromDateBox(mCurProgramListBox);
                    loadFlag = true ;
                    _stopLoadingDialog();
                    break;
                case WindowMessageID.ERROR:
                    _stopLoadingDialog();
                    break;         
                case WindowMessageID.REFRESH:		    	
                    Log.i(TAG, "WindowMessageID.REFRESH");
                    // Each timer REFRESH reloads the channel list; channels already in the adapter
                    // are skipped in the CHANNEL case, so a refresh only appends channels that are
                    // new.
                    _initData();
                    break;	
               //添加程单box0
                case WindowMessageID.ERROR_BOX:
                    _stopLoadingDialog();
                    break;
                case WindowMessageID.DATE_BOX:
                    // DATE_BOX carries the same list that the box callback also stored in
                    // mCurProgramListBox.
                    List<ProgramInfoBox> dateProgramsBox = (List<ProgramInfoBox>) msg.obj;
                    
                    _setProgramListFromDateBox(dateProgramsBox);
                    _stopLoadingDialog();

                    break;
                default:
                    break;
                }
            }
            Log.d(TAG, "_onMessage() end");
        }
    };
    
    /*
     * ==============================================================
     * 控件处理
     * ==============================================================
     */


    private void _initView() {
        // Takes the image loader from MainApplication and wires the list to a
        // CollectionListAdapter. A row tap goes through selectItem, and only a non-null intent
        // (the row has a playable program) reaches the activity.
        Log.d(TAG, "_initView() start");
		/*
		 * 图片加载
		 */
		imageLoader = ((MainApplication) getActivity().getApplication()).ImageLoaderGetInstance();
        Log.d(TAG, "_initView() end");
        mAdapter = new CollectionListAdapter(getActivity());
		programListView = linearLayout.findViewById(R.id.list_view);
		programListView.setAdapter(mAdapter);
		if (programListView != null) {
			programListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// position is the adapter row, which selectItem maps to that row's channel and
					// program list.
					Intent intent = selectItem(position);
					if(intent != null){
						MainSlideTabActivity activity = (MainSlideTabActivity)getActivity();
						activity.onFinished(intent);
					}
				}
			});		
		}

    }
    /**
     * Runs for every REFRESH. When the channel request cannot be started, ERROR is queued so the
     * loading dialog opened just before is closed again.
     */
    private void _initData() {
        Log.d(TAG, "_initData() start");
        new BasePreferences(getActivity());
        _startLoadingDialog(getString(R.string.str_data_loading));
        loadFlag = false;
        if(!_getChannelList()) {
            Message message = Message.obtain();
            message.what = WindowMessageID.ERROR;
            mHandler.sendMessage(message);
        }
        Log.d(TAG, "_initData() end");
    }
    /**
     * 定时刷新
     */
    protected void _refreshData() {		
    	// The task runs on the Timer's own thread, so it only posts REFRESH and leaves the work to
    	// mHandler's thread.
    	task = new TimerTask(){   		
    		@Override
			public void run() {
				// 启动主窗口逻辑
				Message msg = Message.obtain();
				msg.what = WindowMessageID.REFRESH;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
			}    		
    	};
		// Timer(true) runs its task on a daemon thread, which does not keep the process alive on
		// its own.
		timer = new Timer(true);
		timer.schedule(task, 0L, 1200000L); //启动定时器，每二十分钟更新一次
    }
    /**
     * Both fields are nulled after cancelling, so a second call does nothing. A later _refreshData
     * then builds a fresh Timer, since a cancelled Timer accepts no new tasks.
     */
    protected void _stopTimer() {
        Log.i(TAG, "_stopTimer");
        if(task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();// 从计时器的任务队列中删除所有已取消的任务。是实现调用此方法与调用一样，
            // Timer 的其他方法可能导致取消了很大数量的任务，但直到执行某种其他操作后，运行队列才会收缩，而是在大量的死任务结束时引起异常的内存保持
            timer = null;
        }
    }
  
  //获取频道列表
	private boolean _getChannelList() {
		// Returns only whether the request was started. The list itself arrives through the
		// callback, which stores it in mCurChannelList and forwards it as CHANNEL; a failure
		// becomes ERROR.
		Log.d(TAG, "_getChannelList() start");
		HttpGetAsyncChannelList getAsyncChannelList = new HttpGetAsyncChannelList();
		boolean result = getAsyncChannelList.start(new HttpGetAsyncChannelListCallback() {

			@Override
			public void onChannelListData(List<ChannelData> channelListTemp) {
				mCurChannelList = channelListTemp;
				Message msg = Message.obtain();
				msg.what = WindowMessageID.CHANNEL;
				msg.obj = channelListTemp;
				if(mHandler!=null)
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = WindowMessageID.ERROR;
				if(mHandler!=null)
				mHandler.sendMessage(msg);
			}

		});
		Log.d(TAG, "_getChannelList() end");
		return result;
	}

	//获取程单列表
    private boolean _getProgramList(final ChannelData channelDatas) {
		// Opens the loading dialog and requests the programs of one channel by its UUID. On
		// success the row is built through a posted Runnable, and DATE then closes the dialog; on
		// failure ERROR closes it. Returns only whether the request started.
		Log.d(TAG, "_getProgramList() start");
		_startLoadingDialog(getString(R.string.str_data_loading));
		HttpGetAsyncProgramList getAsyncProgramList = new HttpGetAsyncProgramList();
		boolean result = getAsyncProgramList.start(
				new HttpGetAsyncProgramListCallback() {

					@Override
					public void onProgramListData(List<ProgramInfo> programListTemp) {
						final List<ProgramInfo> programInfoTemp = programListTemp;
						loadFlag = true;

						// Pairs the channel with its program maps; the programList field is filled
						// in _setProgramListFromDate before the row is added.
						final CollectionNewData collectionChannels = new CollectionNewData();
						collectionChannels.data = channelDatas;
						// The row is built on the main thread, which owns the list, ahead of the
						// DATE message that follows and only closes the loading dialog.
						if(mHandler != null){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									_setProgramListFromDate(programInfoTemp,collectionChannels);
								}
							});
						}

						mCurChannelName = mTempChannelName;
						mCurProgramList = programListTemp;
						Message msg = Message.obtain();
						msg.what = WindowMessageID.DATE;
						msg.obj = programListTemp;
						if(mHandler!=null)
						mHandler.sendMessage(msg);
							
						
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = WindowMessageID.ERROR;
						if(mHandler!=null)
						mHandler.sendMessage(msg);
					}

				}, channelDatas.mChannelUUID);
		Log.d(TAG, "_getProgramList() end");
		return result;
	}  
    
    
    
   
	/*
	 * 程单
	 * 
	 *  
	 */
    private List<ProgramInfoBox> mCurProgramListBox = new ArrayList<ProgramInfoBox>();
    /**
     * Requests the box variant of the program list for a UUID, but only while the fragment is
     * attached to an activity. Data goes to mCurProgramListBox and DATE_BOX, a failure to
     * ERROR_BOX. The method returns false in every case, so callers learn the outcome only from
     * those messages.
     */
    private boolean _getProgramListBoxUrl(String UUID) {
		_startLoadingDialog(getString(R.string.str_data_loading));
		if(getActivity()!=null){
			HttpGetAsyncProgramListBoxUrl getAsyncProgramListBoxUrl = new HttpGetAsyncProgramListBoxUrl();
			getAsyncProgramListBoxUrl.start(
				new HttpGetAsyncProgramListBoxUrlCallback() {
	
					@Override
					public void onProgramListDataBox(
							List<ProgramInfoBox> programListTempBox) {
						mCurChannelName = mTempChannelName;
						mCurProgramListBox = programListTempBox;
						Message msg = Message.obtain();
						msg.what = WindowMessageID.DATE_BOX;
						msg.obj = programListTempBox;
						if(mHandler!=null)
						mHandler.sendMessage(msg);
						Log.d(TAG, "633  programListBoxTemp.size()=" + programListTempBox.size());
		
					}
		
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = WindowMessageID.ERROR_BOX;
						if(mHandler!=null)
						mHandler.sendMessage(msg);
					}
		
				}, UUID,getActivity());
		}
		return false;
	}
    /**
     * 根据日期数据生成日期列表，并定位到服务器当天的位置
     */
    private void _setDateList(List<ShowDatesData> data) {
        // Rebuilds the date strip: each ShowDatesData becomes a map through MapUtil. Each map's
        // dateStr is shown as a weekday plus a yyyy-MM-dd date. The entry whose date occurs in the
        // server play date becomes mNextDatePos and is labelled as today; with no match
        // mNextDatePos stays 0. Null data leaves the strip empty.
        Log.d(TAG, "_setDateList() start");
        mCurrentDatePos = 0;
        mNextDatePos = 0;
        mLayoutDates.removeAllViewsInLayout();
        mDateList = new ArrayList<Map<String,Object>>();
        int i = 0;
        if(data != null) {
            for(i=0;i<data.size();i++){
				mDateList.add(MapUtil.getDateMap(data.get(i)));
			}
            
        }
        Log.d(TAG, "mDateList Size ===="+mDateList.size());
        //判断当前时间的在哪一天
        for(i = 0; i < mDateList.size(); i++) {
            Map<String, Object> map = mDateList.get(i);
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");

            long  lcc_time1= Long.valueOf(map.get("dateStr").toString());  
            // dateStr counts seconds, hence the factor 1000, so 86400 becomes 86400000 ms. Under a
            // Chinese locale the weekday prefix 星期 is shortened to 周.
            String weekStr =(sdf1.format(new Date((long)1000*lcc_time1))).replace("星期","周");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
            long  lcc_time= Long.valueOf(map.get("dateStr").toString());  
            String dateStr = sdf.format(new Date((long)1000*lcc_time)); 
            // A match is any occurrence of the formatted date inside the server play date string,
            // not only exact equality; if several entries match, the last one sets mNextDatePos.
            if(ServerTime.getServerPlayDate().contains(dateStr)){
                mNextDatePos = i;
                weekStr = getActivity().getResources().getString(R.string.str_today);
                Log.d("TAG", dateStr);
            }
            _generateWeekDateItem(weekStr, dateStr);
        }
        Log.d(TAG, "mLayoutDates count ===="+mLayoutDates.getChildCount());
        Log.d(TAG, "_setDateList() start");
    }
    /**
     * 根据星期和日期生成一个日期项，并加入日期栏
     */
    private void _generateWeekDateItem(String weekStr, String dateStr) {
        // Builds one column for the date strip: the weekday in the upper half of the strip's
        // measured height, the date without its year below it, and a marker image. Null or empty
        // strings add nothing and only log. Before the strip has been measured, h is 0.
        Log.d(TAG, "_generateWeekDateItem() start");
        if(weekStr == null || weekStr.length() < 1 || dateStr == null || dateStr.length() < 1 ) {
            Log.e(TAG, "_generateWeekDateItem(): weekStr or dateStr is null");
        } else {
            LinearLayout layout = new LinearLayout(getActivity());
            int w = getResources().getDimensionPixelSize(R.dimen.channel_riqi_wigth);
            int h = mLayoutDates.getMeasuredHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.setMargins(13, 0, 0, 0);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            TextView tvWeek = new TextView(getActivity());
            LinearLayout.LayoutParams paramsWeek = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h/2);
            tvWeek.setLayoutParams(paramsWeek);
            tvWeek.getPaint().setFakeBoldText(true);
            tvWeek.setTextSize(14f);
            tvWeek.setTextColor(getResources().getColor(R.color.white));
            tvWeek.setText(weekStr);
            tvWeek.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            
            TextView tvDate = new TextView(getActivity());
            LinearLayout.LayoutParams paramsDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvDate.setLayoutParams(paramsDate);
            tvDate.setTextSize(11f);
            tvDate.setTextColor(getResources().getColor(R.color.white));
            // Drops everything up to the first '-', so yyyy-MM-dd is shown as MM-dd.
            tvDate.setText(dateStr.substring(dateStr.indexOf("-")+1, dateStr.length()));  
            tvDate.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            
            ImageView sjImageView = new ImageView(getActivity());
            sjImageView.setImageResource(R.drawable.sanjiao_channel);
            sjImageView.setPadding(0, 30, 0, 0);
            
            layout.addView(tvWeek);
            layout.addView(tvDate);
            layout.addView(sjImageView);
            
            mLayoutDates.addView(layout);
        }
        Log.d(TAG, "_generateWeekDateItem() end");
    }

    /**
     * 将数据库中的历史频道与频道列表对应，生成历史频道列表
     */
    private List<Map<String, Object>> _generateHistoryDbList(List<ChannelHistory.ChannelHistoryItem> channelDbList,
            List<Map<String, Object>> channelList) {
        // For each history entry from the database, finds the channel with the same channelId in
        // channelList and copies its name, logo and uuid. Entries without a non-empty name are
        // dropped, and database order is kept. If several channels share the ID, the last one
        // wins. A channelId that does not parse as an int throws NumberFormatException.
        Log.d(TAG, "_generateHistoryDbList() start");
        List<Map<String, Object>> historyDbList = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < channelDbList.size(); i++) {
            Map<String, Object> channelMap = new HashMap<String, Object>();
            int channelDbId = channelDbList.get(i).mChannelID;
            channelMap.put("channelId", channelDbId);
            for(int j = 0; j < channelList.size(); j++) {
                int channelId = Integer.parseInt(channelList.get(j).get("channelId").toString());
                if(channelId == channelDbId) {
                    channelMap.put("channelName", channelList.get(j).get("channelName").toString());
                    channelMap.put("channelLogo", channelList.get(j).get("channelLogo").toString());
                    channelMap.put("uuid", channelList.get(j).get("uuid").toString());
                }
            }
            if(channelMap.containsKey("channelName") && !StringUtil.isEmpty(channelMap.get("channelName").toString())) {
                historyDbList.add(channelMap);
            }
        }
        Log.d(TAG, "_generateHistoryDbList() start");
        return historyDbList;
    }

    /**
     * Builds the program maps of one channel, appends them as a new adapter row, selects that row
     * and passes mCurrnt to the activity. Programs come from the first entry of datePrograms, but
     * channel data comes from the entry at mNextDatePos, so that entry must exist as well.
     */
    private void _setProgramListFromDate(List<ProgramInfo> datePrograms,CollectionNewData collectionChannels) {
        Log.d(TAG, "_setProgramListFromDate() start");
        int index = 0 ; 
        // A channel without programs gets no row: each row shows and plays its first programs.
        if(programListView != null && datePrograms.size() > 0 && datePrograms.get(0).mProgramData.size() > 0) {
            programList = new ArrayList<Map<String,Object>>();
            List<ProgramData> programDataListTemp = new ArrayList<ProgramData>();
            Log.d("trace", "980 programListTemp.size()="+datePrograms.size()+">mNextDatePos="+mNextDatePos);
            programDataListTemp = datePrograms.get(0).mProgramData;
            Log.d("trace", "981 programDataListTemp.size ==" +programDataListTemp.size());

            for(int i=0;i<programDataListTemp.size();i++){
            	ProgramData programDatas = programDataListTemp.get(i);
				programList.add(MapUtil.getProgramMap(programDatas,datePrograms.get(mNextDatePos).mChannelData));
				
				// Start and end are in seconds. They are turned into milliseconds, shifted back by
				// the application's delay and formatted as HHmm integers: 14:30 becomes 1430. The
				// comparison below therefore looks only at the time of day.
				long beginTimeMillis = Long.parseLong(programList.get(i).get("startTime").toString().trim())*1000 - MainApplication.getDelayTimeMillis();
			    long endTimeMillis = Long.parseLong(programList.get(i).get("endTime").toString().trim())*1000 - MainApplication.getDelayTimeMillis();
				
				SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
				int beginTime = Integer.parseInt(sdf.format(beginTimeMillis));
	            int endTime = Integer.parseInt(sdf.format(endTimeMillis));
	            int ctTime = Integer.parseInt(sdf.format(ServerTime.getServerPlayTimeMillis()));
	            String urltype = programList.get(i).get("urlType").toString();
				// A program counts as current when the server time of day lies strictly between
				// its start and end, e.g. 1445 between 1430 and 1500; index takes the last such
				// program whose urlType is not none.
				if(ctTime>beginTime && ctTime < endTime){
	          	   if(!urltype.equalsIgnoreCase("none")){
						index = i;
						continue;
					}
				}
            }
            
            // The channel and its program list are added as one row, and then the list jumps to
            // that row (the last one) and plays it.
            collectionChannels.programList = programList;
            mAdapter.addData(collectionChannels);
        	mAdapter.notifyDataSetChanged();//更新列表
        	programListView.setSelection(mAdapter.getCount() - 1);
        	// The intent passed on below is mCurrnt, the one selectItem stored for the latest row
        	// that had a playable program.
        	selectItem(mAdapter.getCount() - 1);
        	
        	MainSlideTabActivity activity = (MainSlideTabActivity)getActivity();
        	activity.onFinished(mCurrnt);
            
        }
        Log.d(TAG, "_setProgramListFromDate() end");
    }
    /**
     * Rebuilds programListBox from the programs at mNextDatePos. If there are too few entries the
     * list stays empty, and selectItem then leaves video_url_box null.
     */
    private void _setProgramListFromDateBox(List<ProgramInfoBox> dateProgramsBox) {
        programListBox = new ArrayList<Map<String,Object>>();
        List<ProgramDataBox> programDataListTempBox = new ArrayList<ProgramDataBox>();
        if(dateProgramsBox.size()>mNextDatePos){
        	Log.d("trace", "1022 programListTempBox.size()="+dateProgramsBox.size()+">mNextDatePos="+mNextDatePos);
        	programDataListTempBox = dateProgramsBox.get(mNextDatePos).mProgramDataBox;
        }
        Log.d("trace", "1021 programDataListTempBox.size ==" +programDataListTempBox.size());
        for(int i=0;i<programDataListTempBox.size();i++){
        	ProgramDataBox programDatasBox = programDataListTempBox.get(i);
			programListBox.add(MapUtil.getProgramMapBox(programDatasBox));
        }
    }

	/**
	 * Last intent returned by selectItem; _setProgramListFromDate passes it to the activity after
	 * selecting a new row.
	 */
	Intent mCurrnt = null;

    /**
     * Returns null when programList is null, empty, or holds only entries whose urlType is none;
     * otherwise it returns the result of selectItem.
     */
    public Intent forceSelect() {

		if (programList != null && programList.size() > 0) {
			for (int i = 0; i < programList.size(); i++) {
				if (!programList.get(i).get("urlType").toString()
						.equalsIgnoreCase("none")) {
					return selectItem(i);
				}
			}
		}
		return null;

	}

	/**
	 * Takes an adapter row position. The program played is the last one whose urlType is not none:
	 * urlTypes none, a, none, b give position 3. If none qualifies, a toast is shown and null is
	 * returned.
	 */
	public Intent selectItem(int positions) {
        CollectionNewData channelItem = (CollectionNewData) mAdapter.getData().get(positions);
        // The shared static programList is replaced with the clicked row's list, and the rest of
        // this method reads from it; the row's channel goes to the intent and the history.
        programList = channelItem.programList;
        mCurChannelID = channelItem.data.mChannelID;
        mCurChannelName = channelItem.data.mChannelName;

		// programList.get(0) exists because _setProgramListFromDate adds rows only for channels
		// with at least one program.
		System.out.println("onItem:"
				+ channelItem.data.mChannelName + ":"+ programList.get(0).get("programName").toString());

		int position = -1;
		for (int i = 0; i < programList.size(); i++) {
			if (!programList.get(i).get("urlType").toString()
					.equalsIgnoreCase("none")) {
				position = i;
			}
		}
		if (position == -1) {
			Toast.makeText(getActivity(),
					getString(R.string.str_unplayed), Toast.LENGTH_SHORT)
					.show();
			return null;
		}
        String progName = programList.get(position).get("programName").toString();
        Log.d(TAG, "ny_debug + position = " + position + " progName = " + progName);
        String progURL = null , progBoxURL = null;
		String programId = null;
        if(programList.size()>position) {
        	Log.d("trace", "programList.size()  position === "+position+">>programList.size()="+programList.size());
        	progURL=programList.get(position).get("programUrl").toString();
			programId = programList.get(position).get("programId")+"";
        }
        
        Intent intent = new Intent(getActivity(), LookBackVideoPlayerWindowMediaPlayer.class);
	    // The box URL is taken at the same position as the chosen program, and only when
	    // programListBox is long enough; otherwise video_url_box stays null.
	    if(programListBox != null && programListBox != null && programListBox.size()>position) {
	    	Log.d("trace", "programListBox.size()  position === "+position+">>programListBox.size()="+programListBox.size());
	    	progBoxURL=programListBox.get(position).get("programUrl").toString();
        }
        Log.d("trace", "1123 tpdz  progBoxURL="+progBoxURL);
	    Log.d("trace", "1124 bdbf  progURL="+progURL);
	    // Records the row's channel in the database on a background thread, using mCurChannelID as
	    // set above.
	    _asyncLoadDb("", 0);
        intent.putExtra("video_channel_name", mCurChannelName);
        intent.putExtra("video_name", progName);
        intent.putExtra("video_url", progURL);
        intent.putExtra("video_url_box", progBoxURL);
        intent.putExtra("startIndex", position);
        SharedPreferencesUtil.setValue(this.getActivity().getApplicationContext(),
                "video_name", null);
        SharedPreferencesUtil.setValue(this.getActivity().getApplicationContext(),
                "video_url", null);
        SharedPreferencesUtil.setValue(this.getActivity().getApplicationContext(),
                "video_channel_name", null);
        SharedPreferencesUtil.setValue(this.getActivity().getApplicationContext(),
                "startTime", 0);
        String urltype = programList.get(position).get("urlType").toString();
		intent.putExtra("programId",programId);
    	if(!urltype.equalsIgnoreCase("none")){
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mCurrnt = intent;
			return intent;
    	}else{
			Toast.makeText(getActivity(), 
					getString(R.string.str_unplayed), Toast.LENGTH_SHORT).show();
			return null;
    	}
	}
    
    /**
     * 在后台线程中把当前频道记录到数据库
     */    
    protected void _asyncLoadDb(String dbName, long rowId) {
        // Starts a BaseThread whose _done step writes mCurChannelID and the current time through
        // DbUtil and then stops the thread. mLoadThread keeps only the newest thread; an earlier
        // one is not stopped here.
        Log.d(TAG, "_asyncLoad() start");
        mLoadThread = null;
        mLoadThread = new BaseThread(0L) {
            @Override
            protected void _init() {
            }
            @Override
            protected void _finish() {
            }
            @Override
            protected void _done() {
                DbUtil.AddOrUpdateDbChannel(getActivity(), mCurChannelID, System.currentTimeMillis());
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
     * Message codes for mHandler; each must be distinct so the switch in handleMessage routes it
     * to one case.
     */
    private class WindowMessageID {
        public static final int DATE = 1;
        public static final int CHANNEL = 2;
        public static final int PROGRAM = 3;
        public static final int ERROR = 4;
        public static final int REFRESH = 5;
        //程单Box0加载
        public static final int DATE_BOX = 7;
        public static final int ERROR_BOX = 6;
    }

    /*
     * ==============================================================
     * 加载框
     * ==============================================================
     */
    private void _startLoadingDialog(String label) {
        // The dialog opens only while the static isChannelDiaShowing1 flag is true, while
        // _stopLoadingDialog closes it regardless of the flag.
        if(isChannelDiaShowing1) {
            Loading.show(getActivity(), "", label);
        }
    }

    private void _stopLoadingDialog() {
        Loading.close();
    }
}

/*
 * Plays a list of live ("play") and replay programs full screen through an Android MediaPlayer
 * drawn on a SurfaceView, with swipe seeking and volume, auto-hiding control bars, casting to a
 * box and watch-time records. _init reads the item list and start index from the intent, builds
 * the views and starts a background HandlerThread whose EventHandler sets the data source and
 * calls prepareAsync. MediaPlayer callbacks move mPlayerStatus between IDLE, PREPARING and
 * PREPARED and post what codes to mUIHandler, which updates views and chains the previous or next
 * item. EventHandler waits on the SYNC_Playing monitor while the player is not idle, and onError
 * and onCompletion notify it. Watch time is an interval opened by startSave, closed by saveRecord
 * and reported by uploadSave.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.CdnCtrl;
import com.zalritix.istouch.client.screenmoving.utils.NetUtils;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.utils.TelePhoneUtils;
import com.zalritix.istouch.client.screenmoving.utils.UploadRecordsUtil;
import com.zalritix.istouch.client.screenmoving.window.view.CommonImageWithTextView;
import com.zalritix.istouch.client.screenmoving.window.view.PlayerProgressBar;
import com.zalritix.istouch.framework.dialog.ToastHint;
import com.zalritix.istouch.framework.utility.stream.BytesStream;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The window registers itself as every listener of each MediaPlayer it builds (in initUI and in
 * resetDataSource) and as the SurfaceHolder callback, so all player and surface events land in the
 * overridden methods further down.
 */
public class LookBackVideoPlayerWindowMediaPlayer extends ISTouchWindowAdapter implements
        OnPreparedListener, OnCompletionListener, OnErrorListener, OnInfoListener,
        OnBufferingUpdateListener, OnSeekCompleteListener, Callback {
    /**
     * Tag for the screen-bright wake lock made in _init, acquired in _resume and released in
     * _pause.
     */
    private static final String POWER_LOCK = "VideoPlayerWindow";
    /**
     * Fade length in milliseconds for the control bars in _startHintBottomAnimation.
     */
    private static final int ANIMATION_TIMEOUT = 1500;

    /**
     * Raw address from the intent extra "video_url"; it seeds updateViedeoUrl and is the cast
     * fallback when videoUrlBox is empty.
     */
    private String videoUrl = null;// 播放地址
    /**
     * The address EventHandler actually hands to setDataSource; initVideoPath overwrites it with
     * the current item's "programUrl" and _asyncLoad with the CdnCtrl result.
     */
    private String updateViedeoUrl = null;
    /**
     * Address sent to the connected box when casting, filled from the intent extra
     * "video_url_box".
     */
    private String videoUrlBox = null;
    /**
     * Written into each EveryWatchTime record by saveRecord.
     */
    private String programId = null;// 点播节目ID
    String videoName = null; //视频名称
    String channelName = null; //频道名称

    private final String TAG = LookBackVideoPlayerWindowMediaPlayer.class.getSimpleName();

    private ImageButton mPlaybtn = null;
    private ImageButton mLastBtn = null;// 前一集
    private ImageButton mNextBtn = null;// 后一集
    private FrameLayout mControllerBottom = null;// 布局1(上半部分)
    private LinearLayout mControllerTop = null;// 布局2(下半部分)
    private SeekBar mProgress = null;// 进度条
    private TextView mDuration = null;// 总长度
    private TextView mCurrPostion = null;// 当前位置
    protected ImageButton mImageCollectBtn = null;// 收藏
    protected ImageButton mImagePlayback = null;// 返回
    protected ImageButton mImageStopBtn = null;// 关闭按钮
    protected ImageButton mImageBtntvconnect = null;
    protected ImageButton mImageCastScreen = null;// 投屏按钮
    /**
     * True while playback is held by the user, by the network receiver or by _pause in the
     * prepared state; _resume after a lock restarts only when it is false, and resetDataSource
     * does not chain to another item while it is true.
     */
    private boolean isPaused = false;
    /**
     * Last value read from getDuration by the 200 ms UI tick; it also becomes the seek bar
     * maximum, so seek bar units are milliseconds.
     */
    private int duration;
    /**
     * Position in milliseconds to resume from. It is loaded from the "startTime" preference in
     * _init, captured again by _pause, consumed once by onPrepared and reset to 0 when the item
     * changes.
     */
    private int mLastPos = 0;

    /**
     * Milliseconds the control bars stay up before HINT_BOTTOM fades them.
     */
    protected static final int SHOWTIME = 5000;

    private int volume = 0;
    private int maxVolume = 0;
    private AudioManager audio;
    /**
     * Seek target in milliseconds built by calculatePerProgress during a horizontal swipe and
     * applied on ACTION_UP.
     */
    private int currentProgress = 0;
    /**
     * Step added or removed per swipe move; ACTION_DOWN recomputes it as a thirtieth of the seek
     * bar maximum, so a 3,600,000 ms item steps by 120,000 ms.
     */
    private int perProgressValue = 200;
    /**
     * Seek bar maximum and position snapshotted at ACTION_DOWN; progress then advances with each
     * step, so steps accumulate within one swipe.
     */
    private int max;
    private int progress;

    /**
     * Largest drift on the other axis, in pixels, that still lets a move count as a horizontal
     * seek step or a vertical volume step.
     */
    private int maxOffsetDistance = 200;

    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    public MediaPlayer mp;
    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * PLAYER_IDLE means the player may take a new data source; EventHandler sets PREPARING after
     * prepareAsync, onPrepared sets PREPARED, and onError, onCompletion and resetDataSource return
     * it to IDLE.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED
    }

    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Monitor that EventHandler blocks on when a play request arrives while the player is not
     * idle; onError and onCompletion call notify on it before setting IDLE.
     */
    private final Object SYNC_Playing = new Object();

    private WakeLock mWakeLock = null;


    /**
     * HINT_BOTTOM is used as a what code for mUIHandler, and PARSER_ERROR arrives as arg2 in
     * _onMessage.
     */
    protected class InsideMessageID {
        public static final int UPDATE_TOTALTIME = 1;
        public static final int UPDATE_CURTIME = 2;
        public static final int HINT_BOTTOM = 3;
        public static final int PLAY_ERROR = 4;
        public static final int PLAY_START = 5;
        public static final int PARSER_ERROR = 10;
        public static final int PARSER_END = 11;
    }

    /**
     * EVENT_PLAY and START_PLAY go to EventHandler; the others are what codes for mUIHandler.
     * mUIHandler switches on these together with InsideMessageID.HINT_BOTTOM (3), so a new code
     * must differ from all of them.
     */
    private final int EVENT_PLAY = 0;
    private final int START_PLAY = 10;
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int CHANAGE_PLAY_BUTTON_BG = 20;
    private final int PROGRESSBAR_VISIBLE = 80;
    private final int PROGRESSBAR_GONE = 90;
    private final int PROGRESSBAR_PROGRESS_RESET = 100;
    private final int LAYOUT_BG = 110;
    private final int SHOW_UP_DOWN = 120;
    private final int BTN_CAN_CLICK = 130;
    private final int NETWORK_TIMEOUT = 140;
    private final int SHOW_TOAST = 150;
    private final int SHOW_URL_TOAST = 170;
    private final int URL_CHECK = 180;
    private final int PLAY_PRE = 190;
    private final int PLAY_NEXT = 191;
    private final int UPDATE_MOVIE_INFO = 70;

    protected BasePreferences mPref = null;
    private static final int DELAY_TIME = 500;
    /**
     * Touch coordinates of the swipe; x1 and y1 move to the latest point whenever a step fires, so
     * each further 10 pixels of travel fires one more step.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    private CdnCtrl mCdnCtrl;

    /**
     * HTTP request headers sent with every setDataSource call, filled in initUI.
     */
    Map<String, String> head = new HashMap<String, String>();
    /**
     * Set to true in onPrepared and not cleared in this class; until then touch gestures and seek
     * bar dragging do nothing.
     */
    private boolean isStart = false;
    /**
     * Set when the user leaves by back key or shrink button so that an error raised while closing
     * does not show the play-address toast.
     */
    private boolean backDown = false;  //返回键按下
    /**
     * Direction for resetDataSource: true chains to PLAY_PRE, false to PLAY_NEXT; onCompletion
     * clears it so finished items move forward.
     */
    private boolean isPre = false;   // 前一集
    /**
     * Items from the intent extra "data"; each map is read for "urlType" ("play" for live,
     * "replay" for seekable items), "programUrl" and "programName".
     */
    private List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();
    private Gson gson = new Gson();
    /**
     * Index into programList of the item playing; PLAY_PRE and PLAY_NEXT move it by one within the
     * list bounds.
     */
    protected int mCurVideoPosition = -1;
    private String mVideoSource = null;// url信息
    /**
     * Whether the control bars are shown; taps toggle it through updateControlBar and the fade-out
     * sets it false.
     */
    private boolean barShow = true;
    /**
     * Axis locks of the current swipe: both are true at ACTION_DOWN, and the first qualifying move
     * clears the other one, so a swipe stays either seek or volume.
     */
    private boolean horizontal = false;
    private boolean vertical = false;
    private static LinearLayout mLookBackHelpLayout = null;

    private NetStateReceiver mNetStateReceiver;//网络监听变化
    private RelativeLayout noWifiState;
    private ImageButton jixuWatch;
    private ImageButton songLiuLiang;
    private ScreenOffBroadCast mScreenReceiver;
    /**
     * Request code for the cast control panel opened with startActivityForResult.
     */
    private static final int RESULT_CODE = 111;
    /**
     * Server-adjusted start time of the open watch interval; 0 means none is open, and saveRecord
     * then writes nothing.
     */
    private long startTimemill;
    private long endTimemill;
    private Timer timer;
    private TimerTask task;
    /**
     * Set by _pause and by screen off; it sends _resume down the branch that respects isPaused,
     * and that branch clears it.
     */
    private boolean isLock;
    /**
     * Texts of the time labels captured in _pause; _resume zeroes the labels first and then puts
     * these back when the player is not idle.
     */
    private String currentTime;
    private String totalTime;
    private AlphaAnimation animation = null;
    private LinearLayout layoutBg;
    /**
     * Numeric user id from the "uid" preference; 0 means no user, so saveRecord saves nothing and
     * uploadSave skips.
     */
    private long uid;
    private AlertDialog dialog;
    private TextView videoNameView;
    private TextView channelNameView;
    private PlayerProgressBar mProgressBar;
    private ImageView mColleciont;
    private CommonImageWithTextView mNotifyView;

    /**
     * Builds the window in a fixed order: views and the first MediaPlayer in initUI come before
     * initVideoView, which toggles buttons found there and reads programList at mCurVideoPosition,
     * so the intent's "data" list must hold that index. The EventHandler is created last; the
     * first load is requested by _resume, which sends EVENT_PLAY while the player is idle.
     */
    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        Log.i(TAG, "_init() start");

        // 布局1
        setContentView(R.layout.landscape_player_window_media_player);

        // 缩小键
        ImageButton suoxiao = findViewById(R.id.suoxiao);
        suoxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks a user exit before closing so an onError raised during teardown skips its
                // toast.
                backDown = true;
                _closeWindow(true);
            }
        });
        mPref = new BasePreferences(this);
        String isFirst = mPref.getStringData("IS_FIRST_START_LIVE");
        mLookBackHelpLayout = findViewById(R.id.remoteLookBackLayout);
        mLookBackHelpLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLookBackHelpLayout.setVisibility(View.GONE);
            }
        });

        // The help overlay shows only while the preference is unset or empty; the line below sets
        // it, so it appears on the first launch only.
        if ((isFirst == null || "".equals(isFirst))) {
            mLookBackHelpLayout.setVisibility(View.VISIBLE);
        } else {
            mLookBackHelpLayout.setVisibility(View.GONE);
        }
        mPref.setStringData("IS_FIRST_START_LIVE", "NOT_FIRST");

        /**
         * 设置播放屏幕常亮
         */
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-bright lock keeps the display on during playback; _resume acquires it and
        // _pause releases it through releaseWakeLock.
        mWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);

        /**
         * 获取音量
         */
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Used as the divisor in calculatePerVolume.
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        isScrollShowMenu = false;

        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("video_url");
            // Until an item change, the player uses the intent address rather than the list item's
            // "programUrl".
            updateViedeoUrl = videoUrl;
            videoUrlBox = intent.getStringExtra("video_url_box");
            programList = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
            channelName = intent.getStringExtra("video_channel_name");
            // Index of the first item to play; defaults to 0 when the extra is absent.
            mCurVideoPosition = intent.getIntExtra("startIndex", 0);
            videoName = intent.getStringExtra("video_name");
            // Resume point stored by _closeWindow for replay items, so a replay reopened continues
            // where it was closed; onPrepared seeks to it.
            mLastPos = SharedPreferencesUtil.getIntValue(this, "startTime", 0);
            programId = intent.getStringExtra("programId");
        }

        initUI();
        initVideoView(); //初始化view
        mNetStateReceiver = new NetStateReceiver();
        registerReceiver(mNetStateReceiver, new IntentFilter(NetStateReceiver.ANDROID_NET_CHANGE_ACTION));

        //注册屏幕监听
        mScreenReceiver = new ScreenOffBroadCast();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, mFilter);

        // Background thread for EventHandler, so setDataSource, prepareAsync and any wait on
        // SYNC_Playing stay off the UI thread.
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

        // Shows the buffering spinner that initUI hid; it stays until onPrepared or buffering end
        // sends PROGRESSBAR_GONE.
        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
        mProgressBar.setProgress(0);
        BasePreferences preferences = new BasePreferences(LookBackVideoPlayerWindowMediaPlayer.this);
        String uidString = preferences.getStringData("uid");
        if (!TextUtils.isEmpty(uidString)) {
            // Parsed as a long; a non-numeric preference value throws NumberFormatException out of
            // _init.
            uid = new Long(uidString);
        }
    }

    /**
     * Finds every view, creates the MediaPlayer if none exists and attaches all listeners; it must
     * run before anything touches mp, mProgressBar or the buttons.
     */
    private void initUI() {
        Log.i(TAG, "initUI() start");
        noWifiState = findViewById(R.id.no_wifi_state);
        jixuWatch = findViewById(R.id.jixu_watch);
        // Dismisses the mobile-network notice shown by NetStateReceiver and resumes: an idle
        // player gets a fresh EVENT_PLAY, otherwise mp is started in place and a watch interval
        // opens.
        jixuWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noWifiState.setVisibility(View.GONE);
                if (!mHandlerThread.isAlive()) {
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                    mProgressBar.setProgress(0);
                    mHandlerThread = new HandlerThread("event handler thread",
                            Process.THREAD_PRIORITY_BACKGROUND);
                    mHandlerThread.start();
                }
                if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                    mProgressBar.setProgress(0);
                    mEventHandler.sendEmptyMessage(EVENT_PLAY);
                } else {
                    mp.start();
                    startSave(); //开始记录
                    isPaused = false;
                    barShow = false; // 隐藏播放控制栏
                    updateControlBar(barShow);
                }
                mPlaybtn.setBackgroundResource(R.drawable.start);
            }
        });
        songLiuLiang = findViewById(R.id.songliuliang);
        songLiuLiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noWifiState.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(LookBackVideoPlayerWindowMediaPlayer.this, ZhuanLiuLiangActivity.class);
                startActivity(intent);
            }
        });

        layoutBg = findViewById(R.id.layout_bg);
        // Hides the layoutBg cover 200 ms after the layout is set.
        Message msg = new Message();
        msg.what = LAYOUT_BG;
        mUIHandler.sendMessageDelayed(msg, 200);
        mPlaybtn = findViewById(R.id.imageBtnplay);
        mLastBtn = findViewById(R.id.imageBtnbefore);
        mNextBtn = findViewById(R.id.imageBtnNext);
        mImageStopBtn = findViewById(R.id.imageBtnExit);
        mImagePlayback = findViewById(R.id.imageBtnback);
        // mControllerTop holds R.id.layoutBottom and mControllerBottom holds R.id.layoutTop; all
        // show and hide paths change both together.
        mControllerTop = findViewById(R.id.layoutBottom);
        mControllerBottom = findViewById(R.id.layoutTop);
        mProgress = findViewById(R.id.seekBarBtn);
        mDuration = findViewById(R.id.texttotaltime);
        mCurrPostion = findViewById(R.id.textcurtime);
        mProgressBar = findViewById(R.id.progressBar);
        mNotifyView = findViewById(R.id.control_notify_view);
        mProgressBar.setVisibility(View.GONE);
        mNotifyView.setVisibility(View.GONE);
        mImageCastScreen = findViewById(R.id.imageBtnCastscreen);
        mImageCastScreen.setVisibility(View.INVISIBLE);
        videoNameView = findViewById(R.id.textName);
        channelNameView = findViewById(R.id.channelTextView);

        mSurfaceView = findViewById(R.id.video_view_surface);
        // Created only when absent; later players come from resetDataSource.
        if (mp == null) {
            mp = new MediaPlayer();
        }
        // The surface callbacks below attach the display once the surface exists.
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        head.put("User-Agent", "#MOBILE");
        head.put("YID", "#MOBILE");
        mp.setOnBufferingUpdateListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnSeekCompleteListener(this);

        registerCallbackForControl();
        mColleciont = findViewById(R.id.collection);
        updateStarBar();

        // Toggles the collection mark for channelName: the preference keyed by the channel name
        // holds the name when marked and an empty string when cleared, and the "update" flag is
        // set on every toggle.
        mColleciont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView image = (ImageView) v;
                String savedName = SharedPreferencesUtil.getStringValue(LookBackVideoPlayerWindowMediaPlayer.this,
                        channelName);
                if (TextUtils.isEmpty(savedName)) {
                    SharedPreferencesUtil.setValue(LookBackVideoPlayerWindowMediaPlayer.this, channelName, channelName);
                    image.setBackgroundResource(R.drawable.collection_success_bg);
                } else {
                    SharedPreferencesUtil.setValue(LookBackVideoPlayerWindowMediaPlayer.this, channelName, "");
                    image.setBackgroundResource(R.drawable.collection_default_bg);
                }
                SharedPreferencesUtil.setValue(LookBackVideoPlayerWindowMediaPlayer.this, "update", true);
            }
        });
        Log.i(TAG, "initUI() end");

    }

    /**
     * Only the network receiver is unregistered here; the screen receiver is unregistered in
     * _finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetStateReceiver != null) {
            unregisterReceiver(mNetStateReceiver);
        }
    }

    /**
     * Shows the mark from the same preference the toggle writes, an empty value meaning not
     * marked.
     */
    private void updateStarBar() {
        String savedName = SharedPreferencesUtil.getStringValue(this, channelName);
        if (!TextUtils.isEmpty(savedName)) {
            mColleciont.setBackgroundResource(R.drawable.collection_success_bg);
        } else {
            mColleciont.setBackgroundResource(R.drawable.collection_default_bg);
        }
    }

    /**
     * Attaches the play, exit, previous, next, back, seek bar and cast handlers; initUI calls it
     * after all those views are found.
     */
    private void registerCallbackForControl() {

        // 开始 暂停
        mPlaybtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing closes the watch interval in this order: stopTimer cancels the periodic
                // save, saveRecord writes up to now, startTimemill 0 keeps later saves from
                // counting paused time, and uploadSave reports.
                if (mp.isPlaying()) {
                    mp.pause();
                    stopTimer();//停止记录
                    saveRecord();
                    startTimemill = 0;
                    uploadSave();//上报记录
                    isPaused = true;
                    mPlaybtn.setBackgroundResource(R.drawable.zanting);
                } else {

                    if (!mHandlerThread.isAlive()) {
                        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                        mProgressBar.setProgress(0);
                        mHandlerThread = new HandlerThread("event handler thread",
                                Process.THREAD_PRIORITY_BACKGROUND);
                        mHandlerThread.start();
                    }
                    // An idle player is loaded afresh through EventHandler and a prepared one
                    // resumes in place; while preparing only the icon changes, and onPrepared
                    // starts playback when ready.
                    if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                        mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                        mProgressBar.setProgress(0);
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    } else if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
                        mp.start();
                        startSave(); //开始记录
                        isPaused = false;
                        barShow = false; // 隐藏播放控制栏
                        updateControlBar(barShow);
                    }

                    mPlaybtn.setBackgroundResource(R.drawable.start);
                }
            }
        });

        // 退出
        mImageStopBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("mImageStopBtn");
                _closeWindow(true);

            }
        });

        // 上一个
        mLastBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isPre must be set before resetDataSource, which reads it to pick PLAY_PRE or
                // PLAY_NEXT.
                isPre = true;
                resetDataSource();
                // 更新播放进度
                updateControlProgress(false);
                // 切换控制栏显示
                updateControlBar(!barShow);
            }
        });

        //下一个
        mNextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isPre = false;
                resetDataSource();
                // 更新播放进度
                updateControlProgress(true);
                // 切换控制栏显示
                updateControlBar(!barShow);
            }
        });

        //返回 缩小屏幕
        mImagePlayback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backDown = true;
                _closeWindow(true);
            }
        });

        // 进度条拖动跳转（直播不可拖动）
        seekBarChangeListener = new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seeking is refused for live items (urlType "play") and before the first
                // onPrepared.
                if (!programList.get(mCurVideoPosition).get("urlType").equals("play")
                        && isStart) {
                    // The bar's maximum is the duration in milliseconds, so the thumb position is
                    // the seek target directly; the tick stopped in onStartTrackingTouch is
                    // restarted right after.
                    int iseekPos = seekBar.getProgress();
                    mp.seekTo(iseekPos);
                    Log.v(TAG, "seek to " + iseekPos);
                    mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!programList.get(mCurVideoPosition).get("urlType").equals("play")
                        && isStart) {
                    // Stops the 200 ms tick during a drag so it does not pull the thumb back to
                    // the playing position.
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!programList.get(mCurVideoPosition).get("urlType").equals("play")
                        && isStart) {
                    // Shows the dragged time live in the position label.
                    updateTextViewWithTimeFormat(mCurrPostion, progress);
                }
            }
        };
        mProgress.setOnSeekBarChangeListener(seekBarChangeListener);

        // Casting requires a server address in MainApplication; the box gets videoUrlBox, falling
        // back to videoUrl, while startTime is sent in whole seconds, so 90,500 ms becomes 90.
        // After showVideo, playerStart repeats the start call and the control panel opens with
        // RESULT_CODE.
        mImageCastScreen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainApplication application = (MainApplication) getApplication();
                boolean isTvConnected = !StringUtil.isEmpty(MainApplication.getmServerAddr());
                Intent intent = new Intent("android.intent.action.LOOK_BACK_CONTROL_PANEL");
                if (isTvConnected) {
                    intent.putExtra("video_name", videoName);
                    intent.putExtra("video_channel_name", channelName);
                    intent.putExtra("video_url_box", videoUrlBox);
                    if (mp != null) {
                        intent.putExtra("startTime", mp.getCurrentPosition() / 1000);
                    }
                    if (videoName != null) {
                        if (TextUtils.isEmpty(videoUrlBox)) {
                            videoUrlBox = videoUrl;
                        }
                        intent.putExtra("video_url", videoUrlBox);

                        ((MainApplication) getApplication()).getApiManager().showVideo(videoUrlBox, videoName, 0, false);
                        playerStart();
                        startActivityForResult(intent, RESULT_CODE);
                    } else {
                        Toast.makeText(LookBackVideoPlayerWindowMediaPlayer.this, "投屏地址为空，请确定盒子boot已经配好", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LookBackVideoPlayerWindowMediaPlayer.this, R.string.str_noconnect_notice,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    // 时间转换显示
    private void updateTextViewWithTimeFormat(TextView view, int millis) {
        // Formats milliseconds as hh:mm:ss, dropping the hours field when it is 0: 3,725,000 ms is
        // 3,725 s, giving 01:02:05, and 65,000 ms gives 01:05. A duration of -1 divides to 0 s and
        // shows 00:00.
        int seconds = millis / 1000;
        int hh = seconds / 3600;
        int mm = (seconds % 3600) / 60;
        int ss = (seconds % 3600) % 60;
        String strTemp = null;
        if (hh != 0) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 释放电源锁
     */
    private void releaseWakeLock() {
        // Releasing only a held lock avoids the exception WakeLock.release raises when the lock is
        // not held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * The watch interval is closed and reported first, then isLock is set so the next _resume
     * respects isPaused. The label texts are kept because _resume zeroes them, and the position is
     * kept in mLastPos.
     */
    @Override
    protected void _pause() {
        Log.i(TAG, "_pause() start.");
        super._pause();
        releaseWakeLock();
        stopTimer(); //停止记录
        saveRecord();
        uploadSave();//上报记录
        isLock = true;
        currentTime = mCurrPostion.getText().toString();
        totalTime = mDuration.getText().toString();
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mLastPos = mp.getCurrentPosition();
            mp.pause();
            isPaused = true;
            mPlaybtn.setBackgroundResource(R.drawable.zanting);
        }
        // While still preparing, the spinner is hidden and the icon is left on the start image;
        // isPaused stays false, so the locked _resume branch starts mp again.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING) {
            mLastPos = mp.getCurrentPosition();
            mp.pause();
            mPlaybtn.setBackgroundResource(R.drawable.start);
            mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
        }
        Log.i(TAG, "_pause() end.");
    }

    @Override
    protected void _stop() {
        super._stop();

    }

    /**
     * Resets both time labels to 00:00, shows the bars and takes the wake lock, then either
     * requests a new load for an idle player or resumes the existing one. The first branch runs
     * when neither _pause nor screen off happened since the last resume, because both set isLock,
     * and it restarts mp without checking isPaused.
     */
    @Override
    protected void _resume() {
        Log.i(TAG, "_resume() start.");
        super._resume();

        videoNameView.setText(videoName);
        channelNameView.setText(channelName);

        updateTextViewWithTimeFormat(mCurrPostion, 0);
        updateTextViewWithTimeFormat(mDuration, 0);
        mControllerBottom.setVisibility(View.VISIBLE);
        mControllerTop.setVisibility(View.VISIBLE);
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        if (!isLock) {

            if (!mHandlerThread.isAlive()) {
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mHandlerThread = new HandlerThread("event handler thread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                mHandlerThread.start();
            }
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            } else {
                // Restores the labels and thumb captured in _pause after the zeroing above.
                mCurrPostion.setText(currentTime);
                mDuration.setText(totalTime);
                mProgress.setProgress(mLastPos);
                mp.start();
                isPaused = false;
                barShow = false; // 隐藏播放控制栏
                updateControlBar(barShow);
            }
            mPlaybtn.setBackgroundResource(R.drawable.start);

        } else {

            if (!mHandlerThread.isAlive()) {
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mHandlerThread = new HandlerThread("event handler thread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                mHandlerThread.start();
            }
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE) {
                mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                mProgressBar.setProgress(0);
                mEventHandler.sendEmptyMessage(EVENT_PLAY);
            } else {
                mCurrPostion.setText(currentTime);
                mDuration.setText(totalTime);
                mProgress.setProgress(mLastPos);
                // After a pause or screen lock, playback restarts only if the user had not paused
                // it, so a manual pause survives locking the screen.
                if (!isPaused) {
                    mp.start();
                    isPaused = false;
                    mPlaybtn.setBackgroundResource(R.drawable.start);
                }
                barShow = false; // 隐藏播放控制栏
                updateControlBar(barShow);
            }

            isLock = false;
            Log.i("lock_test", "ACTION_USER_PRESENT...");

        }
        Log.i(TAG, "_resume() end.");
    }

    /**
     * 识别用户滑屏操作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed; before the first onPrepared nothing else happens. A move of
        // more than 10 pixels on one axis with less than 200 pixels of drift on the other fires
        // one step: rightward or leftward seeks, upward raises and downward lowers the volume.
        // With a maximum of 3,600,000 and the thumb at 600,000, two rightward steps bring
        // currentProgress to 840,000.
        if (isStart) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                max = mProgress.getMax();
                progress = mProgress.getProgress();
                perProgressValue = max / 30;
                x1 = event.getX();
                y1 = event.getY();
                horizontal = true;
                vertical = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // The seek is applied only after a swipe that ended on the horizontal axis and
                // only for non-live items; every release also toggles the bars and fades the hint.
                if (horizontal && !vertical
                        && !programList.get(mCurVideoPosition).get("urlType").equals("play")) {
                    updateTextViewWithTimeFormat(mCurrPostion, currentProgress);
                    mp.seekTo(currentProgress);
                    mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                }
                updateControlBar(!barShow);
                horizontal = false;
                vertical = false;
                startNotifyAnimation();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                x2 = event.getX();
                y2 = event.getY();
                if (x2 > x1 + 10 && ((int) Math.abs(y1 - y2)) < maxOffsetDistance && horizontal) {
                    x1 = x2;
                    horizontal = true;
                    vertical = false;
                    updateControlProgress(true);
                } else if ((x1 > x2 + 10) && ((int) Math.abs(y1 - y2)) < maxOffsetDistance && horizontal) {
                    x1 = x2;
                    horizontal = true;
                    vertical = false;
                    updateControlProgress(false);
                } else if ((y1 > y2 + 10) && ((int) Math.abs(x1 - x2)) < maxOffsetDistance && vertical) {
                    y1 = y2;
                    horizontal = false;
                    vertical = true;
                    // 1 and -1 are passed straight to adjustStreamVolume, where they match
                    // AudioManager.ADJUST_RAISE and ADJUST_LOWER.
                    updateControlVolume(1);
                } else if (y2 > y1 + 10 && ((int) Math.abs(x1 - x2)) < maxOffsetDistance && vertical) {
                    y1 = y2;
                    horizontal = false;
                    vertical = true;
                    updateControlVolume(-1);
                }
            }
        }
        return true;
    }

    /**
     * 控制栏控制
     */

    // 更新播放进度
    private void updateControlProgress(boolean right) {
        // Does nothing unless mp is playing. One reusable Runnable carries the direction, so posts
        // queued before it runs all use the latest direction.
        if (mp.isPlaying() && mHandler != null) {
            if (mProgressThread == null) {
                mProgressThread = new UpdateProgressThread();
            }
            mProgressThread.set(right);
            mHandler.post(mProgressThread);
        }
    }

    /**
     * Moves progress by perProgressValue, clamping at 0 and max, and returns the position as a
     * whole percent of max. With max 3,600,000 and step 120,000, p 600,000 rightward gives 720,000
     * and 720,000*100/3,600,000 = 20; p 3,540,000 clamps to max and 100; leftward from 100,000
     * clamps to 0 with percent 0. The arithmetic is integer, so a value like 20.27 is already 20
     * before Math.ceil. At a clamp, progress keeps its value.
     */
    private int calculatePerProgress(int max, int p, boolean right) {
        int percent = 0;
        if (right) {
            if (perProgressValue + p >= max) {
                currentProgress = max;
                percent = 100;
            } else {
                currentProgress = perProgressValue + p;
                progress = currentProgress;
                double calculateValue = currentProgress * 100 / max;
                percent = (int) Math.ceil(calculateValue);
            }
        } else {
            if (p - perProgressValue <= 0) {
                currentProgress = 0;
            } else {
                currentProgress = p - perProgressValue;
                progress = currentProgress;
                double calculateValue = currentProgress * 100 / max;
                percent = (int) Math.ceil(calculateValue);
            }
        }
        return percent;
    }

    /**
     * A Runnable posted to mHandler rather than a thread; it advances the seek target one step and
     * shows the percent with a direction icon in the notify view.
     */
    private class UpdateProgressThread implements Runnable {
        boolean right;

        public void set(boolean right) {
            this.right = right;
        }

        @Override
        public void run() {
            if (right) {
                int perProgress = calculatePerProgress(max, progress, right);
                mNotifyView.setImageResource(R.drawable.sm_player_controller_next_right);
                mNotifyView.setText(perProgress);
            } else {
                int perProgress = calculatePerProgress(max, progress, right);
                mNotifyView.setImageResource(R.drawable.sm_player_controller_last);
                mNotifyView.setText(perProgress);
            }
            mNotifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the music stream one step in the direction of flag, reads the volume back and shows it
     * as a percent, with the mute icon and 0 when it reaches zero.
     */
    private class UpdateVolumeThread implements Runnable {
        int flag;

        public void set(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, flag, 0);
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int perVolume = calculatePerVolume(volume);
            if (volume <= 0) {
                mNotifyView.setImageResource(R.drawable.sm_player_controller_novolume);
                mNotifyView.setText(0);
            } else {

                mNotifyView.setImageResource(R.drawable.sm_player_controller_volume);
                mNotifyView.setText(perVolume);
            }
            mNotifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single reusable instances created on the first swipe that needs them.
     */
    private UpdateProgressThread mProgressThread = null;
    private UpdateVolumeThread mVolumeThread = null;
    private OnSeekBarChangeListener seekBarChangeListener;

    // 更新声音
    private void updateControlVolume(int flag) {
        // Unlike seeking, volume steps work whether or not mp is playing.
        if (mHandler != null) {
            if (mVolumeThread == null) {
                mVolumeThread = new UpdateVolumeThread();
            }
            mVolumeThread.set(flag);
            mHandler.post(mVolumeThread);
        }
    }

    /**
     * The division is integer before Math.ceil: with maxVolume 15 and volume 7, 700/15 gives 46. A
     * maxVolume of 0 throws ArithmeticException.
     */
    protected int calculatePerVolume(int volume) { //声音百分比
        double calculateValue = volume * 100 / maxVolume;
        int percent = (int) Math.ceil(calculateValue);
        return percent;
    }

    /**
     * Replaces the MediaPlayer with a fresh idle one and, unless playback is paused, asks
     * mUIHandler to move one item back or forward. The previous and next buttons and onCompletion
     * call it.
     */
    private void resetDataSource() {
        // 停止 
        if (mp != null) {
            // The watch time of the item left is saved, as a pause does.
            stopTimer();
            saveRecord();
            startTimemill = 0;
            // Resetting and releasing frees the old player before a new instance takes the same
            // surface.
            mp.reset();
            mp.release();
            mp = null;
            // 实例化
            mp = new MediaPlayer();

            // The new player needs the display set here because the surface already exists and
            // surfaceCreated will not fire again for it.
            mp.setDisplay(surfaceHolder);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            mp.setOnInfoListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnSeekCompleteListener(this);
            // IDLE lets the coming EVENT_PLAY load without waiting on SYNC_Playing.
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        }
        // When paused, the index stays put and the new player has no source; pressing play then
        // sends EVENT_PLAY with updateViedeoUrl, which still names the current item.
        if (!isPaused) {
            // The tick reads mp, so it is stopped before the item changes; onPrepared starts it
            // again.
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);

            if (isPre) {
                mUIHandler.sendEmptyMessage(PLAY_PRE);
            } else {
                mUIHandler.sendEmptyMessage(PLAY_NEXT);
            }
        }
    }

    /**
     * Fades the notify view out over 500 ms and hides it when the fade ends; the animation object
     * is built once and reused, and nothing happens if the view is not showing.
     */
    private void startNotifyAnimation() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mNotifyView.isShown()) {
                    if (animation == null) {

                        animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                    }
                    mNotifyView.startAnimation(animation);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mNotifyView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Showing the bars schedules the HINT_BOTTOM auto-hide after SHOWTIME, and hiding cancels any
     * pending one, so a hidden bar is not faded again.
     */
    public void updateControlBar(boolean show) {
        if (show) {
            _setTimer();
            mControllerBottom.setVisibility(View.VISIBLE);
            mControllerTop.setVisibility(View.VISIBLE);
        } else {
            _resetTimer();
            mControllerBottom.setVisibility(View.GONE);
            mControllerTop.setVisibility(View.GONE);
        }

        barShow = show;
    }

    /**
     * Stops and releases the player, removes pending ticks, hide messages and swipe runnables, and
     * quits the HandlerThread so its looper ends. The screen receiver is unregistered here and the
     * network one in onDestroy.
     */
    @Override
    protected void _finish() {
        super._finish();
        Log.i(TAG, "_finish() start");

        Log.i(TAG, "mCurrentOrientation");
        System.out.println("_finish");
        mWakeLock = null;
        unregisterReceiver(mScreenReceiver);

        if (mp != null) {
            mp.stop();
            mp.release();
        }
        mp = null;

        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        mUIHandler.removeMessages(InsideMessageID.HINT_BOTTOM);

        mHandler.removeCallbacks(mProgressThread);
        mHandler.removeCallbacks(mVolumeThread);

        mHandlerThread.quit();
        Log.i(TAG, "_finish() end");
    }

    /**
     * On a new thread, closes any earlier CdnCtrl session and opens one for updateViedeoUrl; a
     * non-empty result replaces the address, cut at its last "?id=", so "path?id=7" becomes
     * "path". START_PLAY is then sent whether or not the open returned anything.
     */
    private void _asyncLoad() {
        Log.i(TAG, "_asyncLoad() start");
        if (mCdnCtrl == null) {
            mCdnCtrl = new CdnCtrl();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (mCdnCtrl != null) {
                    Log.i(TAG, "cdn close = " + mCdnCtrl.Close());

                }
                if (mCdnCtrl != null && !TextUtils.isEmpty(updateViedeoUrl)) {
                    String newUrl = mCdnCtrl.Open(updateViedeoUrl);
                    Log.i(TAG, "after open: newUrl == " + newUrl);

                    if (!TextUtils.isEmpty(newUrl)) {
                        if (newUrl.contains("?id=")) {
                            newUrl = newUrl.substring(0, newUrl.lastIndexOf("?id="));
                        }
                        updateViedeoUrl = newUrl;

                    }
                }

                mEventHandler.sendEmptyMessage(START_PLAY);

            }

        };
        thread.start();
        Log.i(TAG, "_asyncLoad() end");
    }

    /**
     * Points the player address at the current item's "programUrl"; PLAY_PRE and PLAY_NEXT call it
     * right after moving the index.
     */
    private void initVideoPath() {
        Log.d(TAG, "initVideoPath() start");

        mVideoSource = (String) programList.get(mCurVideoPosition).get("programUrl");
        updateViedeoUrl = mVideoSource;
        Log.d(TAG, "initVideoPath() end");
    }

    /**
     * For replay items the current position in milliseconds is saved under "startTime", the
     * preference _init reads back as mLastPos; live items save nothing.
     */
    @Override
    protected void _closeWindow(boolean anmi) {
        if (mp != null) {
            String urlType = (String) programList.get(mCurVideoPosition).get("urlType");
            if (urlType.equalsIgnoreCase("replay")) {
                SharedPreferencesUtil.setValue(this, "startTime", mp.getCurrentPosition());
            } else if (urlType.equalsIgnoreCase("play")) {
                // 直播不保存播放位置
            }
        }
        super._closeWindow(anmi);
    }

    /**
     * For replay lists, previous is hidden on the first item and next on the last, so with three
     * items at index 2 only previous shows. Live items show next and hide previous. Called from
     * _init and after every index change.
     */
    private void initVideoView() {
        Log.d(TAG, "initVideoView() start");

        String urlType = (String) programList.get(mCurVideoPosition).get("urlType");
        if (urlType.equalsIgnoreCase("replay")) {
            mLastBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
            if (mCurVideoPosition == 0) {
                mLastBtn.setVisibility(View.GONE);
            }
            if (mCurVideoPosition == (programList.size() - 1)) {
                mNextBtn.setVisibility(View.GONE);
            }
        } else if (urlType.equalsIgnoreCase("play")) {
            // 直播
            mNextBtn.setVisibility(View.VISIBLE);
            mLastBtn.setVisibility(View.GONE);
        }
        Log.d(TAG, "initVideoView() end");
    }

    /**
     * Writes the item's "programName" only for an index inside the list, then zeroes both time
     * labels.
     */
    protected void _updataMovieName() {
        Log.d(TAG, "_updataMovieName() start");
        if (mCurVideoPosition >= 0 && mCurVideoPosition < programList.size()) {
            videoNameView.setText((String) programList.get(mCurVideoPosition).get("programName"));
            channelNameView.setText(channelName);
        }

        updateTextViewWithTimeFormat(mCurrPostion, 0);
        updateTextViewWithTimeFormat(mDuration, 0);
        Log.d(TAG, "_updataMovieName() end");
    }

    /**
     * Builds a new dialog only when none is showing, so repeated network errors produce one; its
     * only button closes the window without animation.
     */
    private void showDialog() {
        if ((dialog == null) || (!dialog.isShowing())) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("网络异常提示")
                    .setMessage("您当前的网络不稳定，请稍后观看！")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            _closeWindow(false);
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Removing first leaves at most one pending hide, so each call restarts the SHOWTIME
     * countdown.
     */
    protected void _setTimer() {
        Log.i(TAG, "_setTimer() start");
        _resetTimer();
        Message msg = new Message();
        msg.what = InsideMessageID.HINT_BOTTOM;
        mUIHandler.sendMessageDelayed(msg, SHOWTIME);
    }

    protected void _resetTimer() {
        mUIHandler.removeMessages(InsideMessageID.HINT_BOTTOM);
    }

    /**
     * Only arg1 1 with arg2 PARSER_ERROR has a visible effect (the load-failure toast).
     */
    @Override
    protected void _onMessage(Message msg) {
        Log.i(TAG, "_onMessage() start");
        if (msg != null) {
            switch (msg.arg1) {

            case 1: {
                switch (msg.arg2) {
                case InsideMessageID.PARSER_ERROR: {
                    ToastHint.show(this, getString(R.string.sm_str_data_load_failed), Toast.LENGTH_LONG);
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 2: {
                Bundle bundle = msg.getData();
                int type = bundle.getInt("TYPE");
                switch (type) {
                case 2: {
                    byte[] data = bundle.getByteArray("MESSAGE");
                    BytesStream stream = new BytesStream(data);
                    int id = stream.readInt();
                    switch (id) {
                    default:
                        break;
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            default:
                break;
            }

        }
        Log.i(TAG, "_onMessage() end");
    }

    /**
     * The back key is consumed and handled like the shrink button; other keys return false.
     */
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "_onKeyDown() start");
        boolean result = false;
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            backDown = true;
            _closeWindow(true);
            result = true;
            break;

        default:
            break;
        }
        Log.i(TAG, "_onKeyDown() end");
        return result;
    }

    /**
     * Re-enables the play button and the seek bar.
     */
    protected void _setClickable() {
        Log.i(TAG, "_setClickable() start");
        mPlaybtn.setClickable(true);
        mProgress.setEnabled(true);
        Log.i(TAG, "_setClickable() end");
    }

    /**
     * Runs on mHandlerThread's looper when built in _init. Both play codes first block this thread
     * on SYNC_Playing if the player is not idle, until onError or onCompletion notifies.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public EventHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_PLAY: {
                // 等待上一个播放器回到空闲状态
                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    synchronized (SYNC_Playing) {
                        try {
                            SYNC_Playing.wait();
                            Log.v(TAG, "wait player status to idle");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i(TAG, "lbvp  localplay  849  updateViedeoUrl ==" + updateViedeoUrl);
                Uri uriEv = Uri.parse(updateViedeoUrl);
                try {
                    // reset returns the player to idle so setDataSource is accepted whatever state
                    // it was left in; mPlayerStatus becomes PREPARING below even when one of these
                    // calls threw.
                    mp.reset();
                    mp.setDataSource(LookBackVideoPlayerWindowMediaPlayer.this, uriEv, head);
                    mp.prepareAsync();
                    Log.i(TAG, " EVENT_PLAY mp.prepareAsync() ");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                break;
            }
            // Unlike EVENT_PLAY there is no reset, so this path expects a player already idle, as
            // a fresh construction or resetDataSource leaves it, and it sets the display itself.
            case START_PLAY: {
                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    synchronized (SYNC_Playing) {
                        try {
                            SYNC_Playing.wait();
                            Log.v(TAG, "wait player status to idle");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i(TAG, "lbvp  localplay  849  updateViedeoUrl ==" + updateViedeoUrl);
                Uri uri = Uri.parse(updateViedeoUrl);
                try {
                    mp.setDisplay(surfaceHolder);
                    mp.setDataSource(LookBackVideoPlayerWindowMediaPlayer.this, uri, head);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, " STRAT PLAY mp.prepareAsync() ");
                mp.prepareAsync();
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * When connectivity changes to an available non-Wi-Fi network while playing, playback pauses
     * with the same record sequence as the pause button and the mobile-network notice appears;
     * exceptions from that path are caught.
     */
    public class NetStateReceiver extends BroadcastReceiver {
        private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)
                    && NetUtils.isNetworkAvailable(context)) {
                TelePhoneUtils.getInstance();
                boolean NotWifi = TelePhoneUtils.getInstance().isNotWifi(context);
                if (NotWifi) {
                    try {
                        if (mp != null && mp.isPlaying()) {
                            noWifiState.setVisibility(View.VISIBLE);
                            mp.pause();
                            stopTimer();
                            saveRecord();
                            startTimemill = 0;
                            uploadSave();
                            isPaused = true;
                            mPlaybtn.setBackgroundResource(R.drawable.zanting);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * For replay items, returns the position in milliseconds under "startTime" with RESULT_OK;
     * live items set no result.
     */
    public void setResultForIntent() {
        if (mp != null) {
            String urlType = (String) programList.get(mCurVideoPosition).get("urlType");
            if (urlType.equalsIgnoreCase("replay")) {
                Intent it = new Intent();
                it.putExtra("startTime", mp.getCurrentPosition());
                this.setResult(RESULT_OK, it);
                System.out.println("setResultForIntent");
            } else if (urlType.equalsIgnoreCase("play")) {
                // 直播不返回播放位置
            }
        }
    }

    /**
     * Calls the application's playerStart five times one second apart on a new thread (i from 0 to
     * 4), then stops at i 5, so the calls span about five seconds.
     */
    private void playerStart() {
        new Thread() {
            public void run() {
                boolean sendFlag = true;
                int i = 0;
                while (sendFlag) {
                    if (i < 5) {
                        ((MainApplication) LookBackVideoPlayerWindowMediaPlayer.this.getApplication()).getApiManager().playerStart();
                        try {
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sendFlag = false;
                    }
                    i++;
                }
            }
        }.start();
    }

    /**
     * Fades both bars over ANIMATION_TIMEOUT and then hides them; one AnimationSet drives both
     * views. With an idle player nothing animates, so the bars stay visible while nothing is
     * loaded.
     */
    private void _startHintBottomAnimation() {
        Log.i(TAG, "_startHintBottomAnimation() start");
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animations = new AnimationSet(true);
        animations.addAnimation(alpha);
        animations.setDuration(ANIMATION_TIMEOUT);
        animations.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                mControllerBottom.setVisibility(View.GONE);
                mControllerTop.setVisibility(View.GONE);
                barShow = false; // 隐藏播放控制栏
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mControllerBottom.startAnimation(animations);
            mControllerTop.startAnimation(animations);
        }
        Log.i(TAG, "_startHintBottomAnimation() end");
    }

    /**
     * Buffering start shows the spinner and both bars; buffering end hides the spinner, sends
     * HINT_BOTTOM at once so visible bars fade, and re-enables play. Returning true marks the info
     * as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "what=" + what + " extra=" + extra);

        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
            mUIHandler.sendEmptyMessage(SHOW_UP_DOWN);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
            mUIHandler.sendEmptyMessage(InsideMessageID.HINT_BOTTOM);
            mUIHandler.sendEmptyMessage(BTN_CAN_CLICK);
            break;
        default:

            break;
        }
        return true;
    }

    /**
     * Values above 100 reset the spinner progress to 0.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i(TAG, "onBufferingUpdate = " + percent);
        if (percent > 100) {
            mProgressBar.setProgress(0);
        } else {
            mProgressBar.setProgress(percent);
        }

    }

    /**
     * Both branches notify a waiting EventHandler, set IDLE and stop the tick. IO, malformed and
     * timed-out extras show the network dialog; others show the address toast and close the window
     * unless the user was already leaving. Returning true keeps MediaPlayer from calling
     * onCompletion after the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v(TAG, "onError what " + what + " extra=" + extra);

        if (extra != MediaPlayer.MEDIA_ERROR_IO && extra != MediaPlayer.MEDIA_ERROR_MALFORMED
                && extra != MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            synchronized (SYNC_Playing) {
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            if (!backDown) {
                mUIHandler.sendEmptyMessage(SHOW_TOAST);
            }
        } else {
            // 取流失败或网络超时：提示网络异常
            mUIHandler.sendEmptyMessage(NETWORK_TIMEOUT);
            synchronized (SYNC_Playing) {
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        return true;
    }

    /**
     * Bound to the looper of the thread that builds the window; view changes triggered by player
     * callbacks go through its what codes.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_URL_TOAST:
                ToastHint.show(LookBackVideoPlayerWindowMediaPlayer.this,
                        LookBackVideoPlayerWindowMediaPlayer.this.getString(R.string.sm_str_high_flow),
                        Toast.LENGTH_SHORT);
                break;
            case SHOW_TOAST:
                ToastHint.show(LookBackVideoPlayerWindowMediaPlayer.this,
                        LookBackVideoPlayerWindowMediaPlayer.this.getString(R.string.sm_str_play_url_error),
                        Toast.LENGTH_SHORT);
                // The address error toast is followed by closing the window.
                _closeWindow(true);

                break;
            case UI_EVENT_UPDATE_CURRPOSITION: {
                // Reads position and duration and re-posts itself every 200 ms until a
                // removeMessages call stops it. A duration of 0 or -1 shows the position as 00:00.
                int currPosition = mp.getCurrentPosition();
                duration = mp.getDuration();
                if (duration != -1 && duration != 0) {
                    updateTextViewWithTimeFormat(mCurrPostion, currPosition);
                    updateTextViewWithTimeFormat(mDuration, duration);
                } else {
                    updateTextViewWithTimeFormat(mCurrPostion, 0);
                    updateTextViewWithTimeFormat(mDuration, duration);
                }
                mProgress.setMax(duration);
                mProgress.setProgress(currPosition);
                mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                break;
            }
            case PROGRESSBAR_VISIBLE:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case PROGRESSBAR_GONE:
                mProgressBar.setVisibility(View.GONE);
                break;
            case PROGRESSBAR_PROGRESS_RESET:
                mProgressBar.setProgress(0);
                mProgress.setProgress(0);
                break;
            case LAYOUT_BG:
                layoutBg.setVisibility(View.GONE);
                break;
            case SHOW_UP_DOWN: //显示上下导航条
                mControllerBottom.setVisibility(View.VISIBLE);
                mControllerTop.setVisibility(View.VISIBLE);
                break;
            case CHANAGE_PLAY_BUTTON_BG: //修改 开始/暂停图标
                mPlaybtn.setBackgroundResource(R.drawable.start);
                _setTimer(); // 启动自动隐藏导航栏计时器
                break;
            case BTN_CAN_CLICK:
                mPlaybtn.setEnabled(true);
                break;
            case InsideMessageID.HINT_BOTTOM: //隐藏上下导航栏

                if (mControllerBottom.getVisibility() == View.VISIBLE) {
                    _startHintBottomAnimation();
                }
                break;
            case NETWORK_TIMEOUT:
                showDialog();
                break;
            case URL_CHECK:

                break;
            case PLAY_PRE:
                // Previous and next move the index one step or close the window at either end, so
                // with three items at index 2 PLAY_NEXT closes. Otherwise they load the new
                // address and buttons, queue the title, spinner and bar updates, zero position and
                // resume point, and replace any queued EVENT_PLAY with one so only one load
                // starts.
                if (mCurVideoPosition > 0) {
                    mCurVideoPosition--;
                    initVideoPath();
                    initVideoView();
                    mUIHandler.sendEmptyMessage(UPDATE_MOVIE_INFO);
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_PROGRESS_RESET);
                    mUIHandler.sendEmptyMessage(SHOW_UP_DOWN);
                    updateTextViewWithTimeFormat(mCurrPostion, 0);
                    updateTextViewWithTimeFormat(mDuration, 0);
                    mProgress.setProgress(0);
                    mLastPos = 0;
                    if (mEventHandler.hasMessages(EVENT_PLAY)) {
                        mEventHandler.removeMessages(EVENT_PLAY);
                    }
                    mEventHandler.sendEmptyMessage(EVENT_PLAY);
                } else {
                    _closeWindow(true);
                }
                break;
            case PLAY_NEXT:
                if (mCurVideoPosition < (programList.size() - 1)) {
                    mCurVideoPosition++;
                    initVideoPath();
                    initVideoView();
                    mUIHandler.sendEmptyMessage(UPDATE_MOVIE_INFO);
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_VISIBLE);
                    mUIHandler.sendEmptyMessage(PROGRESSBAR_PROGRESS_RESET);
                    mUIHandler.sendEmptyMessage(SHOW_UP_DOWN);
                    updateTextViewWithTimeFormat(mCurrPostion, 0);
                    updateTextViewWithTimeFormat(mDuration, 0);
                    mProgress.setProgress(0);
                    mLastPos = 0;
                    if (mEventHandler.hasMessages(EVENT_PLAY)) {
                        mEventHandler.removeMessages(EVENT_PLAY);
                    }
                    mEventHandler.sendEmptyMessage(EVENT_PLAY);
                } else {
                    _closeWindow(true);
                }
                break;

            case UPDATE_MOVIE_INFO:
                _updataMovieName();
                break;

            default:
                break;
            }
        }

    };

    /**
     * Seeks to the saved resume point once and clears it, starts playback, opens a watch interval,
     * enables gestures, marks the player prepared and starts the tick.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.v(TAG, "onPrepared");
        if (mLastPos > 0) {
            mp.seekTo(mLastPos);
            mLastPos = 0;
        }
        mp.start();
        isPaused = false;
        startSave(); //开始记录
        isStart = true;
        mUIHandler.sendEmptyMessage(PROGRESSBAR_GONE);
        mUIHandler.sendEmptyMessage(CHANAGE_PLAY_BUTTON_BG);
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
    }

    /**
     * Wakes a waiting EventHandler, marks the player idle and moves forward: isPre is cleared
     * before resetDataSource, so after the last item PLAY_NEXT closes the window unless playback
     * is paused.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v(TAG, "onCompletion");
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        isPre = false;
        resetDataSource();
    }

    /**
     * Opens a viewing interval and schedules saveRecord every 180,000 ms (3 minutes), first run
     * after 3 minutes. The Timer is a daemon thread; an earlier one is stopped first.
     */
    protected void startSave() {//开始记录
        Log.i(TAG, "startSave start");
        stopTimer();
        // The same MainApplication offset is added in saveRecord, so both ends of the interval use
        // one clock.
        startTimemill = System.currentTimeMillis() + MainApplication.getMinusTimeMillis();
        task = new TimerTask() {
            public void run() {
                saveRecord();//3分钟保存一次
            }
        };
        timer = new Timer(true);
        timer.schedule(task, 180000, 180000);
        Log.i(TAG, "startSave end");
    }

    /**
     * Closes the interval from startTimemill to now and formats both ends as yyyyMMddHHmmss. A
     * record is saved only on a non-Wi-Fi network with provider 1 and a non-zero uid; after a
     * successful save, or on Wi-Fi or another provider, the start moves to the end, so that time
     * is not counted again. If the save fails the start stays: from 1,000,000, a failed save at
     * 1,180,000 and a good one at 1,360,000 yield one 360,000 ms record.
     */
    private void saveRecord() {
        endTimemill = System.currentTimeMillis() + MainApplication.getMinusTimeMillis();
        Log.i(TAG, "saveRecord endTimemill=" + endTimemill + " startTimemill=" + startTimemill);
        if (startTimemill != 0) {
            EveryWatchTime everyWatchTime = new EveryWatchTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            everyWatchTime.setStartTime(sdf.format(startTimemill) + "");
            everyWatchTime.setEndTime(sdf.format(endTimemill) + "");
            everyWatchTime.setUid(uid);
            everyWatchTime.setObjectName(videoName);
            everyWatchTime.setProgramId(programId);
            boolean flag = false;
            try {
                TelePhoneUtils.getInstance();
                boolean NotWifi = TelePhoneUtils.getInstance().isNotWifi(LookBackVideoPlayerWindowMediaPlayer.this);
                if (NotWifi) {
                    TelePhoneUtils.getInstance();
                    if (TelePhoneUtils.getInstance().getProvider(LookBackVideoPlayerWindowMediaPlayer.this) == 1) {
                        if (uid != 0) {
                            flag = everyWatchTime.save();
                        } else {
                            Log.i(TAG, "save uid = 0");
                        }
                        if (flag) {
                            startTimemill = endTimemill;
                        }
                    } else {
                        startTimemill = endTimemill;
                    }
                } else {
                    startTimemill = endTimemill;
                    Log.i(TAG, "is wifi");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancels the task and the timer and drops both references; with none running it does nothing.
     */
    protected void stopTimer() {//暂停记录
        Log.i(TAG, "stopTimer start");
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        Log.i(TAG, "stopTimer end");
    }

    /**
     * Asks UploadRecordsUtil to upload only when a uid is known.
     */
    private void uploadSave() { //上报记录
        Log.i(TAG, "uploadSave start");
        if (uid != 0) {
            UploadRecordsUtil.getInstance(this).uploadRecords();
        } else {
            Log.i(TAG, "uploadSave uid = 0");
        }
        Log.i(TAG, "uploadSave end");
    }

    /**
     * Only screen off has an effect: it sets isLock so the next _resume keeps a user pause.
     */
    private class ScreenOffBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i("lock_test", "screen is on...");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isLock = true;
                Log.i("lock_test", "screen is off...");
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // 解锁时不做处理
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, mp.getDuration() + " onSeekComplete");
    }

    public void onPlayingBufferCache(int percent) {
        Log.i(TAG, "onPlayingBufferCache =" + percent);
        mProgressBar.setProgress(percent);
    }

    /**
     * Attaches the surface to the current player; surfaceChanged repeats this on every change of
     * the surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        mp.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged");
        mp.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
    }

    @Override
    protected void _onConfigurationChanged(Configuration newConfig) {
        super._onConfigurationChanged(newConfig);
        Log.i(TAG, "_onConfigurationChanged");
    }
}

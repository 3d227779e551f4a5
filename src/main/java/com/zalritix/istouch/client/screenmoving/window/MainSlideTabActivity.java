/*
 * Runs a video player beside a channel-list fragment, with playback controls, a favourites toggle
 * and timed watch-time records. onCreate registers a connectivity receiver, builds the views and
 * listeners through initView, and uploads any EveryWatchTime rows already stored. An intent passed
 * to onFinished loads a source, starts the 200 ms position poll in mUIHandler and keeps the intent
 * as mSelectIntent. Player callbacks then drive recording: onStart either shows the non-wifi
 * prompt or starts a three-minute save timer through startSave, and onPause stops the timer, saves
 * the open interval and uploads. startTimemill marks the open interval, showTip arms the non-wifi
 * prompt, and the "startTime" preference carries the resume point for "replay" sources.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.NetUtils;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.utils.TelePhoneUtils;
import com.zalritix.istouch.client.screenmoving.utils.UploadRecordsUtil;
import com.zalritix.istouch.client.screenmoving.window.fragment.OldChnnelListFragments;
import com.zalritix.istouch.client.screenmoving.window.view.PlayerProgressBar;
import com.zalritix.istouch.client.screenmoving.window.view.VideoView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * Single activity that owns the player view, the controller layouts and the fragment in
 * R.id.fragments. Most state is kept in fields shared by the listeners created in initView.
 */
public class MainSlideTabActivity extends FragmentActivity {

    /**
     * Callback that onResume invokes whenever the iDataChannelChange field is non-null.
     */
    public interface IDataChannelChange {
        void _dataChannelChange();
    }

    private ImageView imageback;
    private List<Fragment> fragmentList = null;

    /**
     * Message codes for mUIHandler. UI_EVENT_UPDATE_CURRPOSITION drives the self-rescheduling
     * position poll, and the button codes set a background and clickability.
     */
    public static final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    public static final int CHANAGE_PLAY_BUTTON_BG = 20;
    public static final int CHANAGE_NEXT_BTN_BG_NOT = 30;
    public static final int CHANAGE_PRE_BTN_BG_NOT = 40;
    public static final int CHANAGE_NEXT_BTN_BG_YES = 50;
    public static final int CHANAGE_PRE_BTN_BG_YES = 60;
    public static final int UPDATE_MOVIE_INFO = 70;
    public static final int PROGRESSBAR_VISIBLE = 80;
    public static final int MESSAGE_VOICE_RESULT = 90;
    public static final int MESSAGE_VOICE_ERROR = 100;
    public static final int CHANGE_RECORD_IMG = 110;
    public static final int PLAYER_RESUME = 111;
    private final String TAG = MainSlideTabActivity.class.getSimpleName();
    protected ImageButton mImagePlayBtn = null;
    protected ImageButton mImageBeforeBtn = null;
    protected ImageButton mImageNextBtn = null;
    private TextView mDuration;
    private TextView mCurrPostion;

    /**
     * Resume position in milliseconds, loaded from the "startTime" preference or from an activity
     * result.
     */
    private int mLastPos = 0;
    private IDataChannelChange iDataChannelChange;
    private RelativeLayout mControllerTop;
    private LinearLayout mControllerMiddle;
    private RelativeLayout mControllerBottom;
    /**
     * Mirrors the visibility of the three controller layouts, so a tap on the root can invert it.
     */
    private boolean barShow = true;
    private OldChnnelListFragments mFragment;
    private Intent mSelectIntent;

    private static final String POWER_LOCK = "MainVideoPlayerWindow";
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so the screen is kept
     * bright only while the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Restarts playback if the player exists. onResume posts it, and onError posts it with a one
     * second delay.
     */
    private Runnable resume = new Runnable() {
        public void run() {
            if (mp != null) {
                mp.start();
            }
        }
    };
    private ImageView mColleciont;
    private SeekBar mProgress;
    private VideoView1 mp;
    private PlayerProgressBar progressBar;

    /**
     * Every method checks urlType first, so seeking is possible only for sources whose urlType is
     * non-null and not "play". While urlType is null, which is the case before onFinished, the bar
     * is inert.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress is in milliseconds because the poll sets the bar's max to the player
            // duration, so the value formats directly as a time.
            if ((null != urlType) && !urlType.equals("play")) {
                updateTextViewWithTimeFormat(mCurrPostion, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if ((null != urlType) && !urlType.equals("play")) {
                // Stops the poll during the drag so it does not keep overwriting the thumb with
                // the player position.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if ((null != urlType) && !urlType.equals("play")) {
                int iseekPos = seekBar.getProgress();
                // Seeks to the dropped position, then restarts the poll that was removed when
                // tracking began.
                mp.seekTo(iseekPos);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
        }
    };
    /**
     * 电视直播的播放器更新主界面
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the activity, so every case may touch views
            // directly.
            switch (msg.what) {
                case CHANAGE_PLAY_BUTTON_BG:
                    mImagePlayBtn.setBackgroundResource(R.drawable.zanting);
                    break;
                case CHANAGE_NEXT_BTN_BG_NOT:
                    mImageNextBtn.setBackgroundResource(R.drawable.media_player_next);
                    mImageNextBtn.setClickable(false);
                    break;
                case CHANAGE_PRE_BTN_BG_NOT:
                    mImageBeforeBtn.setBackgroundResource(R.drawable.media_player_before);
                    mImageBeforeBtn.setClickable(false);
                    break;
                case CHANAGE_NEXT_BTN_BG_YES:
                    mImageNextBtn.setBackgroundResource(R.drawable.media_player_next);
                    mImageNextBtn.setClickable(true);
                    break;
                case CHANAGE_PRE_BTN_BG_YES:
                    mImageBeforeBtn.setBackgroundResource(R.drawable.media_player_before);
                    mImageBeforeBtn.setClickable(true);
                    break;
                // Reads position and duration, updates both labels, and sets the seek bar max to
                // the duration so the progress units are milliseconds.
                case UI_EVENT_UPDATE_CURRPOSITION:
                    int currPosition = mp.getCurrentPosition();
                    int duration = mp.getDuration();
                    // A duration of -1 or 0 means none is known yet. In that case the current time
                    // shows "00:00" instead of a possibly meaningless position.
                    if ((-1 != duration) && (0 != duration)) {
                        updateTextViewWithTimeFormat(mCurrPostion, currPosition);
                        updateTextViewWithTimeFormat(mDuration, duration);
                    } else {
                        updateTextViewWithTimeFormat(mCurrPostion, 0);
                        updateTextViewWithTimeFormat(mDuration, duration);
                    }
                    mProgress.setMax(duration);
                    mProgress.setProgress(currPosition);
                    // Re-posts itself every 200 ms, so the poll runs until removeMessages is
                    // called in onStartTrackingTouch, onFinished or onDestroy.
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;

                default:
                    break;
            }
        }

    };

    private Button btnZhuan;
    private String videoName;
    private String programId;

    /**
     * Start of the open watch interval in milliseconds, shifted by
     * MainApplication.getMinusTimeMillis(). A value of 0 means no interval is open, and saveRecord
     * then writes nothing.
     */
    private long startTimemill;
    private long endTimemill;

    /**
     * Parsed from the "uid" preference. It stays 0 when the preference is empty, and both saving
     * and uploading of records are then skipped.
     */
    private long uid;
    /**
     * While true, the player's start callback may show the non-wifi prompt instead of starting the
     * record timer. The continue button clears it; onCreate and the network receiver set it again.
     */
    private boolean showTip;

    /**
     * Periodic save job from startSave. Both references are cancelled and nulled by stopTimer.
     */
    private TimerTask task;
    private Timer timer;

    private RelativeLayout noWifiState;
    private ImageButton jixuWatch;

    private ImageButton songLiuLiang;

    private NetStateReceiver mNetStateReceiver;

    /**
     * Copied from the intent in onFinished. The value "play" disables seeking in
     * seekBarChangeListener.
     */
    private String urlType;

    private boolean isStart = false;

    private boolean backDown = false;

    private boolean isPre = false;

    private int duration;

    private int playIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_slide_tab_layout);
        imageback = findViewById(R.id.main_back);
        btnZhuan = findViewById(R.id.zhuan_liu_liang_btn);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        mNetStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(NetStateReceiver.ANDROID_NET_CHANGE_ACTION);
        registerReceiver(mNetStateReceiver, filter);
        final Animation yaohuang = AnimationUtils.loadAnimation(this, R.anim.yaohuang);
        final Animation budong = AnimationUtils.loadAnimation(this, R.anim.budong);
        // Each of the two animations starts the other when it ends, so the button alternates
        // between them for as long as the activity lives.
        yaohuang.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnZhuan.startAnimation(budong);
            }
        });
        budong.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnZhuan.startAnimation(yaohuang);
            }
        });
        btnZhuan.startAnimation(yaohuang);
        // Must run before anything that uses mFragment, mp or the controller views.
        initView();
        // Rows left over from earlier sessions are uploaded at startup.
        List<EveryWatchTime> watchTimes = DataSupport.findAll(EveryWatchTime.class);
        if (watchTimes != null && watchTimes.size() > 0) {
            Log.d(TAG, "watchTimes save!");
            UploadRecordsUtil.getInstance(this).uploadRecords();
        }

        BasePreferences preferences = new BasePreferences(this);
        String uidStr = preferences.getStringData("uid");
        if (!TextUtils.isEmpty(uidStr)) {
            // The stored string must parse as a decimal long; it is then unboxed into uid.
            uid = new Long(uidStr);
        }

        // Clears any stored resume point, so the first start in a new activity does not seek.
        SharedPreferencesUtil.setValue(MainSlideTabActivity.this, "startTime", 0);
        showTip = true;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while held. Here the lock is only created.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);

        // onResume calls refleshCollection only while this flag is true.
        SharedPreferencesUtil.setValue(this, "update", false);
    }

    private void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held; doing so throws for a
        // reference-counted wake lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetStateReceiver != null) {
            unregisterReceiver(mNetStateReceiver);
        }
        // Breaks the 200 ms self-rescheduling chain, so no poll runs against a destroyed activity.
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is the platform fragment manager. It is separate from the support manager that
        // holds the channel-list fragment.
        getFragmentManager().popBackStack();
    }

    /**
     * Shows or hides the top, middle and bottom layouts together and records the result in
     * barShow.
     */
    public void updateControlBar(boolean show) {
        if (show) {
            mControllerBottom.setVisibility(View.VISIBLE);
            mControllerMiddle.setVisibility(View.VISIBLE);
            mControllerTop.setVisibility(View.VISIBLE);
        } else {
            mControllerBottom.setVisibility(View.GONE);
            mControllerMiddle.setVisibility(View.GONE);
            mControllerTop.setVisibility(View.GONE);
        }
        barShow = show;
    }

    /**
     * @Title: setDefaultFragment
     * @Description: 创建视频Fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mFragment = new OldChnnelListFragments();
        transaction.replace(R.id.fragments, mFragment);
        transaction.commit();
    }

    private void initView() {
        Log.d(TAG, "initView start ");

        // The fragment is attached first, and the player listeners are installed before
        // initMediaPlayer runs at the end of this method.
        setDefaultFragment();

        imageback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainSlideTabActivity.this.finish();
            }
        });
        btnZhuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "btnZhuan");
                Intent intent = new Intent(MainSlideTabActivity.this, ZhuanLiuLiangActivity.class);
                startActivity(intent);
            }
        });

        View root = findViewById(R.id.root);

        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP toggles the bars, so each tap flips them once. Returning true
                // consumes the whole gesture so the UP event arrives.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateControlBar(!barShow);
                }
                return true;
            }
        });
        progressBar = findViewById(R.id.progress);

        progressBar.setVisibility(View.INVISIBLE);

        mControllerTop = findViewById(R.id.layoutTop);
        mControllerMiddle = findViewById(R.id.layoutMiddle);
        mControllerBottom = findViewById(R.id.layoutBottom);

        mImagePlayBtn = findViewById(R.id.imageBtnplay);

        mImagePlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles playback and sets the same backgrounds that the player's start and pause
                // callbacks set.
                if (mp.isPlaying()) {
                    mp.pause();
                    mImagePlayBtn.setBackgroundResource(R.drawable.zanting);
                } else {
                    mp.start();
                    mImagePlayBtn.setBackgroundResource(R.drawable.start);
                }

            }
        });
        Log.d(TAG, "initView end");

        noWifiState = findViewById(R.id.no_wifi_state);
        jixuWatch = findViewById(R.id.jixu_watch);
        jixuWatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the non-wifi prompt and clears showTip, so the next start callback
                // takes the branch that calls startSave.
                noWifiState.setVisibility(View.GONE);
                showTip = false;
                if (mp != null) {
                    mp.start();
                }

            }
        });
        songLiuLiang = findViewById(R.id.songliuliang);
        songLiuLiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the prompt and opens ZhuanLiuLiangActivity without resuming playback.
                noWifiState.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(MainSlideTabActivity.this, ZhuanLiuLiangActivity.class);
                startActivity(intent);
            }
        });
        mp = findViewById(R.id.video_view_surface);


        mp.setMediaControllListener(new VideoView1.MediaControllListener() {

            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
                Log.d(TAG, "mp onStart");
                boolean isNotWifi = TelePhoneUtils.getInstance().isNotWifi(MainSlideTabActivity.this);
                // There are three outcomes. With showTip set on a non-wifi network, the prompt is
                // shown and playback paused. With showTip set on wifi, the UI is hidden but no
                // timer starts. With showTip cleared, the record timer starts.
                if (showTip) {
                    if (isNotWifi) {
                        noWifiState.setVisibility(View.VISIBLE);
                        mp.pause();
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        updateControlBar(false);
                        mImagePlayBtn.setBackgroundResource(R.drawable.start);
                        noWifiState.setVisibility(View.INVISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    updateControlBar(false);
                    mImagePlayBtn.setBackgroundResource(R.drawable.start);
                    startSave();
                }

                if (mp != null) {
                    // Resume point written by onPause for "replay" sources and zeroed in onCreate.
                    // A value above 0 seeks there on start once; mLastPos and the stored
                    // preference are cleared afterwards.
                    mLastPos = SharedPreferencesUtil.getIntValue(MainSlideTabActivity.this, "startTime", 0);
                    if (mLastPos > 0) {
                        mp.seekTo(mLastPos);
                        mLastPos = 0;
                        SharedPreferencesUtil.setValue(MainSlideTabActivity.this, "startTime", 0);
                    }
                }
            }

            @Override
            public void onPause() {
                // Closes the open interval. It stops the timer, saves [startTimemill, now],
                // uploads, and zeroes startTimemill so later saves write nothing until startSave
                // runs again.
                Log.d(TAG, "mp onPause");
                stopTimer();
                saveRecord();
                uploadSave();
                startTimemill = 0;
                updateControlBar(true);
                mImagePlayBtn.setBackgroundResource(R.drawable.zanting);
            }

            @Override
            public void onComplete() {

            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError what " + what + " extra=" + extra);
                // IO, malformed, timed-out and -1 extras show the network dialog. For other
                // errors, only what == -38 schedules a retry of the resume runnable after one
                // second.
                if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                        || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == -1) {
                    showDialog();
                } else {
                    if (what == -38) {
                        // Removing first keeps at most one retry pending when errors repeat.
                        mUIHandler.removeCallbacks(resume);
                        mUIHandler.postDelayed(resume, 1000);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
        });
        mp.setOnBurrer(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // A percent above 100 resets the bar to 0 instead of overflowing it.
                if (percent > 100) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(percent);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "what=" + what + " extra=" + extra);
                // The loading indicator is visible only between the buffering-start and
                // buffering-end events.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mColleciont = findViewById(R.id.collection);
        findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Favourites are stored as a preference keyed by the channel name, with the name
                // itself as the value. An empty value means not a favourite, so each click flips
                // the state. Nothing happens before onFinished has set mSelectIntent.
                if (mSelectIntent != null) {
                    String channelName = mSelectIntent.getStringExtra("video_channel_name");
                    ImageView image = (ImageView) v;
                    String savedName = SharedPreferencesUtil.getStringValue(MainSlideTabActivity.this, channelName);
                    if (!TextUtils.isEmpty(savedName)) {
                        SharedPreferencesUtil.setValue(MainSlideTabActivity.this, channelName, "");
                        image.setBackgroundResource(R.drawable.collection_default_bg);
                    } else {
                        SharedPreferencesUtil.setValue(MainSlideTabActivity.this, channelName, channelName);
                        image.setBackgroundResource(R.drawable.collection_success_bg);
                    }
                    refleshCollection();
                }
            }
        });

        mDuration = findViewById(R.id.texttotaltime);
        mCurrPostion = findViewById(R.id.textcurtime);
        mProgress = findViewById(R.id.seekBarBtn);
        mProgress.setOnSeekBarChangeListener(seekBarChangeListener);

        // Called last so the player is set up only after every listener above is attached.
        mp.initMediaPlayer();
    }

    private AlertDialog dialog;

    private void showDialog() {
        // A new dialog is built only when none is showing, so repeated errors do not stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(this).setTitle("网络异常提示").setMessage("您当前的网络不稳定，请稍后观看！")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    private void updateStarBar() {
        // Reads the same preference key as the collection click. mSelectIntent must already be
        // set, which onFinished guarantees before calling this.
        String channelName = mSelectIntent.getStringExtra("video_channel_name");
        String savedName = SharedPreferencesUtil.getStringValue(this, channelName);
        if (!TextUtils.isEmpty(savedName)) {
            if (mColleciont != null)
                mColleciont.setBackgroundResource(R.drawable.collection_success_bg);
        } else {
            if (mColleciont != null)
                mColleciont.setBackgroundResource(R.drawable.collection_default_bg);
        }
    }

    /**
     * 进度条显示格式更新
     *
     * @param view
     * @param millis
     */
    private void updateTextViewWithTimeFormat(TextView view, int millis) {
        // The input is milliseconds. 3,725,000 gives 3725 s, that is 1 h 2 min 5
        // s, shown as "01:02:05"; 125,000 shows "02:05". Seven hours or more leaves the text
        // unchanged. -1 truncates to 0 and shows "00:00".
        int seconds = millis / 1000;
        int hh = seconds / 3600;
        int mm = (seconds % 3600) / 60;
        int ss = (seconds % 60);
        // Durations of seven hours or more fall outside this check and leave the previous text in
        // place.
        if (hh <= 6) {
            String strTemp = null;
            if (0 != hh) {
                strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
            } else {
                strTemp = String.format("%02d:%02d", mm, ss);
            }
            view.setText(strTemp);
        }
    }

    /**
     * For R.id.landscape_video, launches the stored source intent again. For "replay" sources it
     * first adds the current position as "startTime", so the launched activity can continue from
     * there.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.landscape_video:
                if (null != mSelectIntent) {
                    System.out.println("position:" + mp.getCurrentPosition());
                    String type = mSelectIntent.getStringExtra("urlType");
                    if (!TextUtils.isEmpty(type) && type.equals("replay")) {
                        mSelectIntent.putExtra("startTime", mp.getCurrentPosition());
                    }
                    startActivity(mSelectIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        System.out.println("onActivityResult:@@@");
        // Only RESULT_OK applies the returned "startTime"; when the extra is missing, the current
        // mLastPos is kept.
        if (result == RESULT_OK) {
            mLastPos = data.getIntExtra("startTime", mLastPos);
            System.out.println("onActivityResult:" + mLastPos);
        }
    }

    protected void startSave() {
        // For example, a start at time T makes the timer save [T, T+180 s] at 180 s. On success,
        // saveRecord moves startTimemill to the end, so the next run saves [T+180 s, T+360 s] and
        // the intervals stay contiguous.
        startTimemill = System.currentTimeMillis() + MainApplication.getMinusTimeMillis();
        Log.d(TAG, "startSave start startTime:" + startTimemill);
        task = new TimerTask() {

            @Override
            public void run() {
                saveRecord();
            }
        };
        // A daemon timer, so its thread does not keep the process alive. saveRecord therefore also
        // runs on that thread.
        timer = new Timer(true);
        // 每3分钟保存一次
        timer.schedule(task, 180000L, 180000L);
        Log.d(TAG, "startSave end");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is released before anything else on leaving the foreground.
        releaseWakeLock();
        if (mp != null) {
            if (null != mSelectIntent) {
                String type = mSelectIntent.getStringExtra("urlType");
                // Only "replay" sources store their position. The player's start callback seeks to
                // it and then zeroes it.
                if (!TextUtils.isEmpty(type) && type.equals("replay")) {
                    mLastPos = mp.getCurrentPosition();
                    SharedPreferencesUtil.setValue(MainSlideTabActivity.this, "startTime", mLastPos);
                }
            }
            mp.pause();
        }
    }

    private void saveRecord() {
        // Closes the interval at the current shifted time. Records are written as 14-digit
        // yyyyMMddHHmmss strings.
        endTimemill = System.currentTimeMillis() + MainApplication.getMinusTimeMillis();
        Log.d(TAG, "saveRecord startTimemill:" + startTimemill);
        if (startTimemill != 0) {
            EveryWatchTime everyWatchTime = new EveryWatchTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            everyWatchTime.setStartTime("" + sdf.format(new Date(startTimemill)));
            everyWatchTime.setEndTime("" + sdf.format(new Date(endTimemill)));
            everyWatchTime.setUid(uid);
            everyWatchTime.setObjectName(videoName);
            everyWatchTime.setProgramId(programId);
            boolean flag = false;
            try {
                boolean isNotWifi = TelePhoneUtils.getInstance().isNotWifi(this);
                // A record is persisted only on a non-wifi network whose provider code is 1, and
                // only with a non-zero uid. On wifi or another provider, the start moves forward
                // without saving, so that time is not recorded.
                if (isNotWifi) {
                    if (TelePhoneUtils.getInstance().getProvider(this) == 1) {
                        if (uid != 0L) {
                            flag = everyWatchTime.save();
                            Log.d(TAG, "saveRecord endTimemill=" + endTimemill + " startTimemill=" + startTimemill + " 保存时间："
                                    + (endTimemill - startTimemill));
                        } else {
                            Log.d(TAG, "save uid = 0");
                        }
                        // If the save fails or uid is 0, startTimemill is left as it was, so the
                        // next save covers the longer interval.
                        if (flag) {
                            startTimemill = endTimemill;
                        }
                    } else {
                        startTimemill = endTimemill;
                    }
                } else {
                    startTimemill = endTimemill;
                    Log.d(TAG, "is wifi");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void stopTimer() {
        Log.d(TAG, "stopTimer start");
        // Both are nulled so the next startSave builds a fresh task and timer; a cancelled Timer
        // cannot schedule again.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        Log.d(TAG, "stopTimer end");
    }

    private void uploadSave() {
        Log.d(TAG, "uploadSave start");
        // Uploads happen only for a known user, matching the uid check in saveRecord.
        if (uid != 0) {
            UploadRecordsUtil.getInstance(MainSlideTabActivity.this).uploadRecords();
        } else {
            Log.d(TAG, "uploadSave uid = 0");
        }
        Log.d(TAG, "uploadSave end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors releaseWakeLock: the lock is acquired only when not already held.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        Log.d(TAG, "onResume");
        if (null != iDataChannelChange) {
            iDataChannelChange._dataChannelChange();
        }
        if (null != resume) {
            // Removing before posting leaves at most one resume pending.
            mUIHandler.removeCallbacks(resume);
            mUIHandler.post(resume);
        }

        boolean update = SharedPreferencesUtil.getBooleanValue(this, "update", false);
        // The flag is read here but not cleared in this method.
        if (update) {
            refleshCollection();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    /**
     * @Description: 根据intent中的数据填充播放器
     */
    public void onFinished(Intent intent) {
        // Loads a new source from the intent. "data" replaces programList, "video_url" and
        // "urlType" go to the player, and position polling starts. The intent is kept as
        // mSelectIntent for favourites, seek rules and the landscape button. The watch time of
        // the programme left is saved first, as a pause does. Any exception is printed and
        // swallowed, so a partly applied intent can remain.
        try {
            if (mp != null && intent != null) {
                // The previous programme's interval is closed before videoName and programId are
                // overwritten below, so its time is recorded under the old names.
                stopTimer();
                saveRecord();
                startTimemill = 0;
                programList = null;
                programList = (List<Map<String, Object>>) intent.getSerializableExtra("data");
                if (programList != null && programList.size() > 0) {
                    intent.getStringExtra("startIndex");
                }
                progressBar.setVisibility(View.VISIBLE);
                mp.setVideoPath(intent.getStringExtra("video_url"), intent.getStringExtra("urlType"));
                // Removing and then sending leaves exactly one poll chain running for the new
                // source.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                videoName = intent.getStringExtra("video_name");
                programId = intent.getStringExtra("programId");
                mSelectIntent = intent;
                urlType = mSelectIntent.getStringExtra("urlType");
                updateStarBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the favourite icon, resets four stored list positions to 0 and asks the fragment to
     * reload. Both mSelectIntent and mFragment must be non-null.
     */
    public void refleshCollection() {
        updateStarBar();
        SharedPreferencesUtil.setValue(this, "mGroupPosition", 0);
        SharedPreferencesUtil.setValue(this, "mChildPosition", 0);
        SharedPreferencesUtil.setValue(this, "mGroupPosition0", 0);
        SharedPreferencesUtil.setValue(this, "mChildPosition0", 0);
        mFragment.reflesh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged; handling is left to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "onKeyDown KEYCODE_BACK");
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On a connectivity change where a network is available but is not wifi, it re-arms showTip
     * and pauses and restarts the player. The start callback can then apply the non-wifi prompt
     * again.
     */
    public class NetStateReceiver extends BroadcastReceiver {

        /**
         * As a compile-time constant it is allowed in this inner class, and onCreate reads it for
         * the intent filter.
         */
        private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with a null action would throw here; only the connectivity action is
            // acted on.
            if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
                if (NetUtils.isNetworkAvailable(context)) {
                    boolean notWifi = TelePhoneUtils.getInstance().isNotWifi(context);
                    if (notWifi) {
                        try {
                            if (mp != null) {
                                mp.pause();
                                showTip = true;
                                mp.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }

    }

    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED
    }

    /**
     * onFinished replaces this list with the intent's "data" extra. The field becomes null when
     * that extra is absent.
     */
    public List<Map<String, Object>> programList = new ArrayList<Map<String, Object>>();

    public boolean isPort = false;
}

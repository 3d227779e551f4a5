/*
 * Remote-control panel for a replay video playing on a separate player reached through the
 * application's API manager. _init reads the video URL, name, channel and start time from the
 * launching intent. initView then binds the views, registers eventlbCallbackAdapter as the API
 * manager's callback and starts mLiveSeekUpdateThread. Each tick asks for the player state and,
 * while the state is 1, the seek position. The replies land in the adapter, which updates
 * intCurPosition, mMediaPlayerState and the duration, and the tick's message lets _onMessage
 * refresh the time label and seek bar.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;

/**
 * 回看面板
 */
public class VideoLookingBackPanel extends ISTouchWindowAdapter {

    /**
     * 视频地址
     */
    private String videoUrl = null;
    /**
     * 视频名称
     */
    private String videoName = null;
    /**
     * 视频频道名称
     */
    private String videoChannelName = null;
    /**
     * 是否投屏状态
     */
    private boolean isCastScreenState = true;
    /**
     * 是否播放
     */
    private boolean isPlaying = true;

    private ImageButton mImagePlayBtn;

    /**
     * 总时间
     */
    protected TextView mTextViewVideoSize = null;
    /**
     * 播放时间
     */
    protected TextView mTextViewVideoCurSize = null;
    /**
     * 节目名称
     */
    private TextView txtName;
    /**
     * 投屏按钮
     */
    private ImageButton imageBtnCastscreen;
    private ImageView imageBtnback;
    /**
     * 播放频道名称
     */
    private TextView txtChanelName;
    /**
     * 进度条
     */
    protected SeekBar mSeekBar = null;
    /**
     * Last seek target in seconds taken from the seek bar. It is -1 before any seek and 0 once the
     * player has caught up; onGetSeekEcho uses it to filter stale positions.
     */
    protected int mSeekPosition = -1;
    protected static final int SEEK_UPDATE_TIME = 1000;
    /**
     * 当前播放位置
     */
    private int intCurPosition = 0;
    /**
     * 播放器状态
     */
    protected int mMediaPlayerState = -1;
    /**
     * 记录当前时间，以便重新播放的时候设置为该时间，防止从新回到播放的时候从0时刻开始
     */
    private int intStartTime;
    /**
     * 总时间
     */
    private int intDuration = 0;

    /**
     * Polls on the interval given to startThread in initView; the state reply decides whether a
     * seek request is sent on later ticks.
     */
    protected CustomThread mLiveSeekUpdateThread = new CustomThread() {

        @Override
        protected void _execute() {

            ((MainApplication) getApplication()).getApiManager().getPlayerState();

            if (mMediaPlayerState == 1) {
                ((MainApplication) getApplication()).getApiManager().getSeek();

                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = 2;
                // intCurPosition is in seconds (the seek bar max is the duration divided by 1000),
                // so it is scaled to the millisecond unit that onShowVideoEcho also passes to
                // _getVideoTime.
                msg.obj = MultimediaUtil._getVideoTime(intCurPosition * 1000);
                // arg1 = 1 with arg2 = 2 is the only pair _onMessage acts on.
                VideoLookingBackPanel.this.haveMessage(msg);
            }
        }
    };

    protected EventCallbackAdapter eventlbCallbackAdapter = new EventCallbackAdapter() {

        /*
         * 得到已经播放的时间回显（non-Javadoc）
         */
        @Override
        public boolean onGetSeekEcho(int time) {

            // Example: after a seek to 120, an echo of 115 means the player has not caught up, so
            // the position stays 120 and the bar does not jump back. An echo of 121 is accepted
            // and resets mSeekPosition to 0, after which any non-negative echo is accepted. Before
            // any seek the -1 lets every echo through.
            if (time >= mSeekPosition) {
                intCurPosition = time;
                mSeekPosition = 0;
            } else {
                intCurPosition = mSeekPosition;
            }

            return false;
        }

        /*
         * 播放回显，得到播放状态
         */
        @Override
        public boolean onGetPlayerStateEcho(int state) {

            // 1=PlayState
            mMediaPlayerState = state;
            // Applies the intent's start time once. The first time the player reports state 1, it
            // seeks there and then clears intStartTime so later state echoes do not seek again.
            if (state == 1 && intStartTime != 0) {
                ((MainApplication) getApplication()).getApiManager().playerSeek(intStartTime);
                intStartTime = 0;
            }
            return false;
        }

        /*
         * 媒体播放总长 时间回显(non-Javadoc)
         */
        @Override
        public boolean onShowVideoEcho(String name, int time) {
            // Updates the label and bar only when the reported duration changes. For example,
            // 5400000 gives a seek-bar max of 5400, one step per second.
            if (intDuration == 0 || intDuration != time) {
                intDuration = time;
                mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(time));

                mSeekBar.setMax(time / 1000);
            }
            return false;
        }

    };

    private ImageButton mImageBtnStop;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        // 禁止滑动弹出菜单
        isScrollShowMenu = false;
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("video_url");
            videoName = intent.getStringExtra("video_name");
            videoChannelName = intent.getStringExtra("video_channel_name");
            // A missing startTime defaults to 0, which onGetPlayerStateEcho treats as no initial
            // seek.
            intStartTime = intent.getIntExtra("startTime", 0);

        }
        initView();
    }

    @Override
    protected void _resume() {
        super._resume();
        // Labels are filled on each resume from the values read in _init. They stay null, and the
        // labels blank, if the intent lacked them.
        txtName.setText(videoName);
        txtChanelName.setText(videoChannelName);
    }

    @Override
    protected void _finish() {
        super._finish();
        // Stops the polling once the window finishes.
        mLiveSeekUpdateThread.stopThread();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(R.layout.live_video_control_panel);

        mTextViewVideoSize = findViewById(R.id.texttotaltime);
        mTextViewVideoCurSize = findViewById(R.id.textcurtime);
        mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
        mTextViewVideoSize.setText(MultimediaUtil._getVideoTime(0));

        mSeekBar = findViewById(R.id.seekBarBtn);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds because the bar's max is the duration divided by 1000. It
                // is stored before the seek request so onGetSeekEcho can ignore older positions
                // that arrive meanwhile.
                mSeekPosition = seekBar.getProgress();

                ((MainApplication) getApplication()).getApiManager().playerSeek(mSeekPosition);
            }
        });

        ((MainApplication) getApplication()).setApiManagerCallback(eventlbCallbackAdapter);

        imageBtnback = findViewById(R.id.imageBtnback);
        imageBtnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with true, as the cast-screen button does; the stop button and back key
                // pass false.
                _closeWindow(true);
            }
        });

        txtName = findViewById(R.id.local_textName);
        txtChanelName = findViewById(R.id.videoChannelName);

        imageBtnCastscreen = findViewById(R.id.imageBtnCastscreen);
        imageBtnCastscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first press sets a result; every press closes the window. The startTime
                // extra is the box's current position in seconds.
                if (isCastScreenState) {

                    isCastScreenState = false;
                    Intent intent = new Intent(VideoLookingBackPanel.this, LookBackVideoPlayerWindowMediaPlayer.class);
                    intent.putExtra("startTime", intCurPosition);
                    setResult(RESULT_OK, intent);
                }
                _closeWindow(true);
            }
        });

        mImagePlayBtn = findViewById(R.id.imageBtnplay);
        mImagePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The play state flips locally without waiting for a player echo. The icon shows
                // the action the next press will perform: play while paused, pause while playing.
                if (isPlaying) {

                    ((MainApplication) getApplication()).getApiManager().playerPause();
                    mImagePlayBtn
                    .setBackgroundResource(R.drawable.local_castscreen_control_play);
                    isPlaying = false;

                } else {
                    ((MainApplication) getApplication()).getApiManager().playerStart();
                    mImagePlayBtn
                            .setBackgroundResource(R.drawable.local_castscreen_control_pause);
                    isPlaying = true;

                }
            }
        });
        /**
         *  终止执行切入后台
         */
        mImageBtnStop = findViewById(R.id.imageBtnStop);
        // This saves the video details to preferences (startTime in milliseconds, as the players
        // read it) and returns the position in seconds with is_quite set to true to the caller.
        mImageBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 保存相关视频的信息
                 */
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_name",
                        videoName);
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_url",
                        videoUrl);
                SharedPreferencesUtil.setValue(getApplicationContext(), "video_channel_name",
                        videoChannelName);
                SharedPreferencesUtil.setValue(getApplicationContext(), "startTime",
                        intCurPosition * 1000);

                Intent intent = new Intent(VideoLookingBackPanel.this, LookBackVideoPlayerWindowMediaPlayer.class);
                intent.putExtra("startTime", intCurPosition);
                intent.putExtra("is_quite", true);//判断是否要关闭程序
                setResult(RESULT_OK, intent);
                _closeWindow(false);
            }
        });

        // Started last, once the views and callback exist, because each tick's message updates
        // mSeekBar and the time label.
        mLiveSeekUpdateThread.startThread(SEEK_UPDATE_TIME);
    }

    @Override
    protected void _onMessage(Message msg) {
        if (msg != null) {
            switch (msg.arg1) {
                case 1: {
                    switch (msg.arg2) {
                        case 2: {
                            // Skips the refresh when the thread's flag is off.
                            if (mLiveSeekUpdateThread.getFlag()) {
                                String time = (String) msg.obj;
                                mTextViewVideoCurSize.setText(time);
                                // The progress is in seconds, matching the max set in
                                // onShowVideoEcho.
                                mSeekBar.setProgress(intCurPosition);
                            }
                        }
                        break;

                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key falls through to default handling. Back closes the
        // window with false, like the stop button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                _closeWindow(false);
                break;

        }
        return true;
    }

    public interface OpenVideoPlayerListener {

        void openVideoPlayer(Context context);
    }

}

/*
 * Runs a remote-control panel for a video that plays on another device through ApiManager. _init
 * reads the start index, start time, mode and a JSON video list from the launching intent, then
 * _initView wires the buttons and starts a once-per-second polling thread. Each tick requests
 * player state and position. The echoes arrive in eventCallbackAdapter, which updates
 * intCurPosition, mMediaPlayerState and intDuration; the tick then posts a message that _onMessage
 * turns into seek bar and time text updates. Previous and next call _videoCastScreen to send a new
 * URL. Leaving the panel returns startTime and startIndex to the caller through setResult.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zalritix.istouch.client.screenmoving.api.ApiManager;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.client.screenmoving.data.VideoInfo;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.service.HttpService;
import com.zalritix.istouch.client.screenmoving.utils.CustomThread;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;
import com.zalritix.istouch.client.screenmoving.window.localmultimedia.MultimediaUtil;
import com.zalritix.istouch.framework.network.utility.NetUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制面板
 */
public class VideoPlayerControlPanel extends ISTouchWindowAdapter {

    /** TAG */
    private static final String TAG = VideoPlayerControlPanel.class.getSimpleName();

    // 控制面板相关场景  
    /** 无线网络连接状态的View */
    private RelativeLayout noWifiState;
    /** 继续观看按钮 */
    private ImageButton jixuWatch;
    /**全屏按钮 */
    private ImageButton fangda;
    /**送流量按钮 */
    private ImageButton songLiuLiang;
    /** 播放/暂停按钮 */
    protected ImageButton mImagePlayBtn = null;
    /** 上一个视频按钮 */
    protected ImageButton mImageBeforeBtn = null;
    /**下一个视频按钮 */
    protected ImageButton mImageNextBtn = null;
    /** 收藏按钮 */
    protected ImageButton mImageCollectBtn = null;
    /** 投屏到电视播放按钮 */
    protected ImageButton mImageThrowBtn = null;
    /** 播放进度条 */
    protected SeekBar mSeekBar = null;
    /** 返回按钮 */
    protected ImageButton mImagePanelback = null;
    /** 停止按钮 */
    protected ImageButton mImageBtnStop = null;
    /** 要播放的影片路径 */
    protected String mFilePath = null;
    /** 要播放的影片大小 */
    protected int mVideoSize = 0;
    /** 显示影片名字 */
    protected TextView mTextViewVideoName = null;
    /** 显示要播放的影片大小的文本 */
    protected TextView mTextViewVideoSize = null;
    /** 显示当前播放进度的文本 */
    protected TextView mTextViewVideoCurSize = null;
    /** 播放器状态 */
    protected int mMediaPlayerState = -1;
    /** 手动移动进度条时记录的值 */
    protected int mSeekPosition = -1;
    /** 接收网络获取列表 */
    private EpgDetailData epgDetailData = null;
    /** 从列表传入的视频路径的位置 */
    protected int mCurVideoPosition = -1;
    /** 视频列表信息 */
    protected List<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();
    /** 投屏状态切换 */
    private boolean castScreenState = true;
    /** 播放标志 */
    private boolean isPlaying = true;
    /** 运行模式：本地/在线 */
    protected String mVideoType = null;

    /** 本地视频标题栏 */
    protected LinearLayout mLayoutTatilLocal = null;
    /** 网络视频标题 */
    protected TextView mTextTatilNetwork = null;
    /** 本地视频标题 */
    protected TextView mTextTatilLocal = null;
    /** 本地视频信息 */
    protected TextView mTextInfoLocal = null;
    /** 本地视频缩略图 */
    protected ImageView mImageInfoLocal = null;

    /** 网络视频详情 */
    protected LinearLayout mLayoutInfoNetwork = null;

    // 媒体播放控制变量
    /** 视频当前播放位置 */
    private int intCurPosition = 0;
    /** 视频播放时长 */
    private int intDuration = 0;

    /** 内部消息 */
    protected class InsideMessageID {
        /**
         * These values go in Message.arg2 with arg1 set to 1, the pair that _onMessage switches
         * on.
         */
        public static final int UPDATE_CURTIME = 2;
        public static final int HINT_BOTTOM = 3;
        public static final int PLAY_START = 4;
        public static final int PLAY_PAUSE = 5;
        public static final int PLAY_STOP = 6;
        public static final int UPDATE = 7;
        public static final int UPDATE_TOTALTIME = 8;
    }

    /** 返回界面请求ID */
    private static final int REQUEST_CODE = 101;

    /** API */
    private ApiManager apiManager = null;

    /**
     * Taken from the isNetWorkVideo extra unless mVideoType decides it. It selects network or
     * local views, how the list JSON is parsed, and how _videoCastScreen builds the URL.
     */
    private boolean mIsNetWorkVideo = false;
    /**用于上一个视频和下一个视频的标志位 */
    public SharedPreferences.Editor editor = null;

    /**
     * The raw list JSON from the intent, kept so _continueByVideoPlayer can hand the same list on
     * to the player screen.
     */
    private String strVideoInfoList = null;

    private TextView jiemutitle;
    private TextView pindaoName;
    /** 导演 */
    private TextView textDirector;
    /** 主演 */
    private TextView textActor;
    /** 类型 */
    private TextView textType;
    /** 简介 */
    private TextView introduction;

    /**
     * Start offset from the intent. onGetPlayerStateEcho sends it as one seek once state 1 is
     * reported, then zeroes it. Previous and next also zero it, so a newly chosen video is not
     * jumped forward.
     */
    private int startPosition;

    private String mDirector;
    private String mActor;
    private String mType;
    private String mInformation;

    /**
     * When true, the player screen is started for a result from here; when false, this panel
     * returns its result and closes instead.
     */
    private boolean isFromNative;

    /**控制条时间更新间隔 */
    protected static final int SEEK_UPDATE_TIME = 1000;
    /** 进度条更新线程 */
    protected CustomThread mSeekUpdateThread = new CustomThread() {
        // Each tick requests the player state, but the switch reads mMediaPlayerState, the value
        // last stored by onGetPlayerStateEcho. Only state 1 leads to a position request and a UI
        // update message.
        @Override
        protected void _execute() {
            // 获得播放状态
            ((MainApplication) getApplication()).getApiManager().getPlayerState();
            switch (mMediaPlayerState) {
                case 1:
                    //返回进度
                    ((MainApplication) getApplication()).getApiManager().getSeek();
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.arg2 = InsideMessageID.UPDATE_CURTIME;
                    // The seek bar max is duration / 1000 and its progress is intCurPosition, so
                    // intCurPosition runs on a scale 1000 times coarser than duration. Multiplying
                    // by 1000 puts it back on duration's scale for the formatter. Example:
                    // intCurPosition 30 gives _getVideoTime(30000).
                    msg.obj = MultimediaUtil._getVideoTime(intCurPosition * 1000);
                    haveMessage(msg);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        isScrollShowMenu = false;
        // The video_position preferences are cleared on each init, so flags that _setClickable
        // wrote for an earlier list do not carry over. The same editor is kept for _setClickable
        // to reuse.
        SharedPreferences settings = getSharedPreferences("video_position", MODE_PRIVATE);
        editor = settings.edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
        //设置保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        apiManager = ((MainApplication) getApplication()).getApiManager();

        Intent listIntent = getIntent();

        if (listIntent != null) {
            // The default of -1 means no selection. _continueByVideoPlayer does nothing while the
            // index stays negative.
            mCurVideoPosition = listIntent.getIntExtra("startIndex", -1);
            mVideoType = listIntent.getStringExtra("type");
            mIsNetWorkVideo = listIntent.getBooleanExtra("isNetWorkVideo", false);
            // A type of network or lookback forces network mode, and any other non-empty type
            // forces local mode. Only a null or empty type leaves the isNetWorkVideo extra in
            // effect.
            if (mVideoType != null && !"".equals(mVideoType)) {
                if (mVideoType.equals("network") || mVideoType.equals("lookback")) {
                    mIsNetWorkVideo = true;
                } else {
                    mIsNetWorkVideo = false;
                }
            }

            isFromNative = listIntent.getBooleanExtra("fromNativeToPanel", false);
            Gson gson = new Gson();

            startPosition = listIntent.getIntExtra("startTime", 0);
            Log.d(TAG, "startPosition = " + startPosition);
            strVideoInfoList = listIntent.getStringExtra("VideoInfoList");
            if (mIsNetWorkVideo) {
                // In network mode the JSON is one EpgDetailData object, which supplies director,
                // actor, class list, summary and the video list. In local mode it is a bare array
                // of VideoInfo.
                epgDetailData = gson.fromJson(strVideoInfoList, new TypeToken<EpgDetailData>() {
                }.getType());
                mDirector = MultimediaUtil.getDirector(epgDetailData);
                mActor = MultimediaUtil.getActor(epgDetailData);
                mType = _getStringFormList(epgDetailData.mClassList);
                mInformation = epgDetailData.mInformation;
                mVideoInfoList = MultimediaUtil.getVideoInfoList(epgDetailData);
            } else {
                mVideoInfoList = gson.fromJson(strVideoInfoList, new TypeToken<List<VideoInfo>>() {
                }.getType());
            }
        }
        _initView();
    }

    /**
     * 初始化视图
     */
    protected void _initView() {
        Log.d(TAG, "_initView() start");
        setContentView(R.layout.sm_videoplayer_controlpanel_window);
        jiemutitle = findViewById(R.id.jiemutitle);
        jiemutitle.setText("");
        pindaoName = findViewById(R.id.pindao_name);
        pindaoName.setText("");

        mLayoutInfoNetwork = findViewById(R.id.layoutInfoNetwork);
        mTextTatilNetwork = findViewById(R.id.layoutTatilNetwork);

        textDirector = findViewById(R.id.textDirector);
        textActor = findViewById(R.id.textActor);
        textType = findViewById(R.id.textType);
        introduction = findViewById(R.id.introduction);

        mLayoutTatilLocal = findViewById(R.id.layoutTatilLocal);
        mTextTatilLocal = findViewById(R.id.textName);
        mTextInfoLocal = findViewById(R.id.summary);
        mImageInfoLocal = findViewById(R.id.layoutInfoLocal);

        //无线局域网显示
        noWifiState = findViewById(R.id.no_wifi_state);
        //继续观看
        jixuWatch = findViewById(R.id.jixu_watch);
        // Hides the no-Wi-Fi overlay and resumes remote playback.
        jixuWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noWifiState.setVisibility(View.GONE);
                ((MainApplication) getApplication()).getApiManager().playerStart();
            }
        });
        //全屏
        fangda = findViewById(R.id.landscape_video);
        // Hands playback back to the full-screen player at the current index and position.
        fangda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _continueByVideoPlayer();
            }
        });
        /*送流量 */
        songLiuLiang = findViewById(R.id.songliuliang);
        songLiuLiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noWifiState.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(VideoPlayerControlPanel.this, ZhuanLiuLiangActivity.class);
                startActivity(intent);
            }
        });

        //投屏到电视播放按钮
        mImageThrowBtn = findViewById(R.id.imageBtnCastscreen);
        mImageThrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears castScreenState before the same hand-back that the full-screen button
                // performs.
                if (castScreenState) {
                    castScreenState = false;
                }
                _continueByVideoPlayer();
            }
        });

        //播放,暂停按钮
        mImagePlayBtn = findViewById(R.id.imageBtnplay);
        mImagePlayBtn.setOnClickListener(new View.OnClickListener() {

            // isPlaying starts true, so the first tap sends playerPause. Each tap then alternates
            // between pause and start and swaps the button image to match.
            public void onClick(View view) {
                //如果是true，调用暂停函数，然后把按钮设置为开始
                if (isPlaying == true) {
                    ((MainApplication) getApplication()).getApiManager().playerPause();
                    mImagePlayBtn.setBackgroundResource(R.drawable.zanting);
                    isPlaying = false;
                } else {

                    ((MainApplication) getApplication()).getApiManager().playerStart();
                    mImagePlayBtn.setBackgroundResource(R.drawable.start);
                    isPlaying = true;
                }
            }
        });

        //上一个按钮
        mImageBeforeBtn = findViewById(R.id.imageBtnbefore);
        mImageBeforeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Moves back only when an earlier entry exists. At index 0 nothing happens, even
                // though _setClickable also disables the button there.
                if ((mCurVideoPosition - 1) > -1) {
                    mCurVideoPosition--;

                    //判断名字显示的位置
                    if (mIsNetWorkVideo) {
                        mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());

                    } else {
                        mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition)
                                .getDisplayName());

                        mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition)
                                .getLastModified()
                                + " "
                                + MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition)
                                        .getSize()));
                    }

                    // Casting the new entry comes first. _setClickable then recomputes the button
                    // states for the new index, and the time and position counters reset to zero
                    // for the new video.
                    _videoCastScreen(mCurVideoPosition);

                    _setClickable();

                    mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
                    intDuration = 0;
                    intCurPosition = 0;
                    startPosition = 0;
                }
            }
        });
        //下一个按钮
        mImageNextBtn = findViewById(R.id.imageBtnNext);
        mImageNextBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Moves forward only while index + 1 is within the list. For a list of 3 this
                // allows indexes 0→1→2 and stops at 2.
                if (mCurVideoPosition + 1 < mVideoInfoList.size()) {
                    mCurVideoPosition++;

                    //判断名字显示的位置
                    if (mIsNetWorkVideo) {
                        mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
                    } else {
                        mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition)
                                .getDisplayName());

                        mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition)
                                .getLastModified()
                                + " "
                                + MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition)
                                        .getSize()));
                    }

                    _videoCastScreen(mCurVideoPosition);
                    //设置对应按钮的状态
                    _setClickable();
                    //设置时间显示为初始时间
                    mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
                    //设置进度条显示为初始位置
                    mSeekBar.setProgress(0);
                    intDuration = 0;
                    intCurPosition = 0;

                    startPosition = 0;
                }

            }
        });
        //退出按钮
        mImagePanelback = findViewById(R.id.imageBtnback);
        mImagePanelback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both the result set here and the one set just after carry the same position and
                // index. When the panel was not opened from native, the second one replaces the
                // first so the result also names the videoplayer action.
                _setResultForIntent();

                if (!isFromNative) {
                    Intent intent = new Intent("android.intent.action.videoplayer");
                    intent.putExtra("startTime", intCurPosition);
                    intent.putExtra("startIndex", mCurVideoPosition);
                    setResult(RESULT_OK, intent);
                }
                _closeWindow(true);
            }
        });
        mImageBtnStop = findViewById(R.id.imageBtnStop);
        mImageBtnStop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The polling thread is stopped before control returns to the full-screen player,
                // so no further state or position requests go out from this panel.
                mSeekUpdateThread.stopThread();
                castScreenState = false;
                _continueByVideoPlayer();
            }
        });

        //视频进度总时长
        mTextViewVideoSize = findViewById(R.id.texttotaltime);
        mTextViewVideoCurSize = findViewById(R.id.textcurtime);

        mSeekBar = findViewById(R.id.seekBarBtn);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek is sent only when the drag ends, not on every progress change. The target
            // is kept in mSeekPosition so that onGetSeekEcho can hold the bar at it until the
            // player's echoed position catches up.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeekPosition = seekBar.getProgress();
                ((MainApplication) getApplication()).getApiManager().playerSeek(mSeekPosition);
            }
        });
        ((MainApplication) getApplication()).setApiManagerCallback(eventCallbackAdapter);
        // Network mode shows the network title and details block; local mode shows the local title
        // row and thumbnail. The hidden views stay INVISIBLE, not GONE, so they keep their place
        // in the layout.
        if (mIsNetWorkVideo) {
            mTextTatilNetwork.setVisibility(View.VISIBLE);
            mLayoutInfoNetwork.setVisibility(View.VISIBLE);
            mLayoutTatilLocal.setVisibility(View.INVISIBLE);
            mImageInfoLocal.setVisibility(View.INVISIBLE);
        } else {
            mTextTatilNetwork.setVisibility(View.INVISIBLE);
            mLayoutInfoNetwork.setVisibility(View.INVISIBLE);
            mLayoutTatilLocal.setVisibility(View.VISIBLE);
            mImageInfoLocal.setVisibility(View.VISIBLE);
        }

        mTextViewVideoCurSize.setText(MultimediaUtil._getVideoTime(0));
        // The thread starts only after the ApiManager callback is registered, so echoes to its
        // first requests reach eventCallbackAdapter.
        mSeekUpdateThread.startThread(SEEK_UPDATE_TIME);
        Log.d(TAG, "_initView() end");
    }

    /**
     * 切换到视频播放器继续播放
     */
    private void _continueByVideoPlayer() {
        Intent intent = new Intent("android.intent.action.videoplayer");
        // With no valid index this does nothing: no intent is sent and the panel stays open.
        if (mCurVideoPosition >= 0) {
            intent.putExtra("VideoInfoList", strVideoInfoList);
            intent.putExtra("startTime", intCurPosition);
            intent.putExtra("startIndex", mCurVideoPosition);
            intent.putExtra("type", mVideoType);
            // From native, the player is started for a result, and onActivityResult later passes
            // that result on. Otherwise this panel sets its own result with the full list and
            // closes, leaving its caller to resume the player.
            if (isFromNative) {
                intent.putExtra("fromNativeToPanelToLand", true);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                intent.putExtra("fromNativeToPanelToLand", false);
                setResult(RESULT_OK, intent);
                _closeWindow(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player's position and index are forwarded to this panel's caller without looking
        // at requestCode.
        if (resultCode == RESULT_OK) {
            // A missing extra is read as 0, so the caller gets index 0 and time 0 rather than the
            // panel's own values.
            int startTime = data.getIntExtra("startTime", 0);
            int startIndex = data.getIntExtra("startIndex", 0);
            Intent it = new Intent();
            it.putExtra("startTime", startTime);
            it.putExtra("startIndex", startIndex);
            setResult(RESULT_OK, it);
            _closeWindow(true);
        }

    }

    @Override
    protected void _resume() {
        super._resume();
        // The analytics page and event calls here pair with onPageEnd in _pause and onEventEnd in
        // _finish.
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onPageStart("VideoPlayerControlPanel"); //统计页面
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "VideoPlayerControlPanel");
        MobclickAgent.onEventBegin(this, "VideoPlayerControlPanel");

        //判断名字显示的位置
        if (mIsNetWorkVideo) {
            mTextTatilNetwork.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());
            textDirector.setText(mDirector);
            textActor.setText(mActor);
            textType.setText(mType);
            introduction.setText(mInformation);
        } else {
            mTextTatilLocal.setText(mVideoInfoList.get(mCurVideoPosition).getDisplayName());

            mTextInfoLocal.setText(mVideoInfoList.get(mCurVideoPosition).getLastModified()
                    + " "
                    + MultimediaUtil._getAudioSize(mVideoInfoList.get(mCurVideoPosition).getSize()));
        }

        _setClickable();
    }

    @Override
    protected void _pause() {
        super._pause();
        MobclickAgent.onPageEnd("VideoPlayerControlPanel");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current position and index the same way the on-screen back button does.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                _setResultForIntent();
                if (!isFromNative) {
                    Intent intent = new Intent("android.intent.action.videoplayer");
                    intent.putExtra("startTime", intCurPosition);
                    intent.putExtra("startIndex", mCurVideoPosition);
                    setResult(RESULT_OK, intent);
                }
                _closeWindow(true);

                break;
            default:
                break;
        }
        // Returns true for every key code, so no key reaches the default Activity handling.
        return true;
    }

    @Override
    protected void _stop() {
        super._stop();
    }

    @Override
    protected void _finish() {
        super._finish();
        // Removes any playerStart still queued by _videoCastScreen, so it is not sent after the
        // panel closes. The polling thread is stopped as well.
        mHandler.removeCallbacks(runnableVideoCast);
        MobclickAgent.onEventEnd(this, "VideoPlayerControlPanel");
        mSeekUpdateThread.stopThread();
    }

    /**
     * 把列表内容转换成字符串
     */
    private String _getStringFormList(ArrayList<String> list) {
        // Joins the entries with the str_spacing resource between them. For ["A","B","C"] the
        // result is A, separator, B, separator, C. An empty list gives "".
        Log.d(TAG, "_getStringFormList() start.");
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                result += list.get(i);
            } else {
                result += getString(R.string.str_spacing) + list.get(i);
            }
        }
        Log.d(TAG, "_getStringFormList() end.");
        return result;
    }

    /**
     * 传递参数
     */
    public void _setResultForIntent() {
        // The result carries no action. Callers that need the videoplayer action set a second
        // result afterwards.
        Intent it = new Intent();
        it.putExtra("startTime", intCurPosition);
        it.putExtra("startIndex", mCurVideoPosition);
        setResult(RESULT_OK, it);
    }

    /**
     *投屏到电视机播放
     */
    public void _videoCastScreen(int position) {

        Log.d(TAG, "castScreen() start.");
        MainApplication application = (MainApplication) getApplication();
        // Nothing is cast without a server address; a toast is shown instead. An index outside the
        // list is ignored with no toast.
        if (!StringUtil.isEmpty(MainApplication.getmServerAddr())) {
            // 传递数据给服务端
            if (position >= 0 && mVideoInfoList.size() > position) {
                // 获取文件路径
                String filePath = mVideoInfoList.get(position).getPath();
                String videoName = mVideoInfoList.get(position).getDisplayName();

                // 文件路径为空时提示错误
                if (filePath != null && filePath.length() > 0) {
                    String uploadUrl = null;
                    // A network entry's path is already a URL and is sent as is. A local file must
                    // be served by the built-in HttpService, so its URL is built from the Wi-Fi
                    // IP, the service port and the path relative to the service root.
                    if (mIsNetWorkVideo) {
                        uploadUrl = filePath;

                    } else {

                        String root = HttpService.getRootPath();
                        int port = HttpService.getPort();
                        String ip = NetUtility.getWifiIp(VideoPlayerControlPanel.this);

                        if (root != null) {
                            root = root.replaceAll(" ", "");
                            filePath = filePath.replaceFirst(root, "");
                        } else {
                            Log.e(TAG, "_uploadAudio root is null");
                        }
                        // When any piece of the address is missing, nothing is cast.
                        if (root != null && port != -1 && ip != null && ip.length() > 0) {
                            uploadUrl = "http://" + ip + ":" + port + "/";
                            uploadUrl = uploadUrl + filePath;
                        } else {
                            Toast.makeText(this, R.string.sm_filepath_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    try {
                        uploadUrl = MultimediaUtil._encode(uploadUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // 编码失败时使用原地址
                    }
                    // Spaces still present after encoding become %20 before the URL is sent with
                    // showVideo.
                    uploadUrl = uploadUrl.replaceAll(" ", "%20");
                    ((MainApplication) getApplication()).getApiManager().showVideo(uploadUrl, videoName, 0, false);
                    // playerStart follows one second after showVideo through runnableVideoCast.
                    // _finish removes this callback if the panel closes first.
                    mHandler.postDelayed(runnableVideoCast, 1000);
                    Toast.makeText(this, getString(R.string.sm_str_online_play_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.sm_filepath_error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, R.string.str_noconnect_notice, Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "castScreen() end.");
    }

    /**
     * Queued by _videoCastScreen; it only tells the remote player to start.
     */
    Runnable runnableVideoCast = new Runnable() {

        @Override
        public void run() {
            //可以执行展示视频操作
            ((MainApplication) getApplication()).getApiManager().playerStart();
        }
    };

    protected EventCallbackAdapter eventCallbackAdapter = new EventCallbackAdapter() {

        @Override
        public boolean onGetSeekEcho(int time) {
            // While a user seek is pending, echoes earlier than the target are replaced by the
            // target so the bar does not jump back. Example: drag to 120, an echo of 115 still
            // shows 120, then an echo of 121 is accepted and clears mSeekPosition to 0. The
            // initial -1 lets any non-negative time through.
            if (time >= mSeekPosition) {
                intCurPosition = time;
                mSeekPosition = 0;
            } else {
                intCurPosition = mSeekPosition;
            }
            return false;
        }

        @Override
        public boolean onGetPlayerStateEcho(int state) {

            // The stored state is what the polling thread switches on at its next tick.
            mMediaPlayerState = state;
            // 开始播放后跳转到传入的起始位置
            if (state == 1 && startPosition != 0) {
                ((MainApplication) getApplication()).getApiManager().playerSeek(startPosition);
                startPosition = 0;
            }

            return false;
        }

        @Override
        public boolean onShowVideoEcho(String fileName, int duration) {
            // The seek bar max is set only when the reported duration differs from the stored one.
            // A duration of 90000 gives a max of 90.
            if (intDuration == 0 || intDuration != duration) {
                intDuration = duration;
                mSeekBar.setMax(duration / 1000);
            }
            return false;
        }
    };

    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");
        if (msg != null) {
            switch (msg.arg1) {
                case 1:
                    switch (msg.arg2) {
                        case InsideMessageID.UPDATE_CURTIME:
                            // The text and bar update only while getFlag() on the polling thread
                            // returns true. The bar position comes from intCurPosition directly,
                            // and the text from the string the thread formatted.
                            if (mSeekUpdateThread.getFlag()) {
                                String time = (String) msg.obj;
                                mTextViewVideoCurSize.setText(time);
                                //SeekBar的当前位置
                                mSeekBar.setProgress(intCurPosition);
                            }
                            break;
                        case InsideMessageID.PLAY_PAUSE:
                            ((MainApplication) getApplication()).getApiManager().playerPause();
                            break;
                        case InsideMessageID.PLAY_STOP:
                            ((MainApplication) getApplication()).getApiManager().playerStop();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

        }
        Log.d(TAG, "_onMessage() end");
    }

    /**
     * 判断左右按钮处于是否能点击的状态
     */
    protected void _setClickable() {
        Log.d(TAG, "_setClickable() start");
        // Play and the seek bar are re-enabled each time; only previous and next depend on the
        // index.
        mImagePlayBtn.setClickable(true);
        mSeekBar.setEnabled(true);
        //当前为第一个并且列表只有一个，左右都不可点
        if (mCurVideoPosition == 0 && mVideoInfoList.size() == 1) {
            mImageBeforeBtn.setBackgroundResource(R.drawable.before_d);
            mImageNextBtn.setBackgroundResource(R.drawable.next_d);
            mImageBeforeBtn.setClickable(false);
            mImageNextBtn.setClickable(false);
        }
        //当前为第一个，后面还有，上一个为不可点  
        else if (mCurVideoPosition == 0) {
            mImageBeforeBtn.setBackgroundResource(R.drawable.before_d);
            mImageNextBtn.setBackgroundResource(R.drawable.lb_btn_lplayer_next);
            mImageBeforeBtn.setClickable(false);
            mImageNextBtn.setClickable(true);
            // Marks in the shared preferences that no previous entry exists; the middle case
            // clears the flag again.
            editor.putString("isBefore", "before_no");
            editor.commit();

        }
        //当前为最后一个，下一个为不可点
        else if (mCurVideoPosition == mVideoInfoList.size() - 1) {
            mImageBeforeBtn.setBackgroundResource(R.drawable.lb_btn_lplayer_before);
            mImageNextBtn.setBackgroundResource(R.drawable.next_d);
            mImageBeforeBtn.setClickable(true);
            mImageNextBtn.setClickable(false);
            editor.putString("isNext", "next_no");
            editor.commit();
        }
        //当前在中间，前后都可点
        else {
            mImageBeforeBtn.setBackgroundResource(R.drawable.lb_btn_lplayer_before);
            mImageNextBtn.setBackgroundResource(R.drawable.lb_btn_lplayer_next);
            mImageBeforeBtn.setClickable(true);
            mImageNextBtn.setClickable(true);

            // Clears both isBefore and isNext once the index sits between the ends, so neither
            // flag outlives a move off an edge.
            if (editor != null) {
                editor.clear();
                editor.commit();
            }
        }
        Log.d(TAG, "_setClickable() end");

    }

}

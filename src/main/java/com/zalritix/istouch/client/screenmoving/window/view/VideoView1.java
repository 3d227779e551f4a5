/*
 * Plays one URL at a time on this view's surface through a single MediaPlayer; initMediaPlayer
 * must run before setVideoPath, which uses the player unchecked. Three flags gate every call into
 * the player: mPreparing while an async prepare is pending, mPrepared once it finished, and
 * mStartWhenPrepared for whether readiness should begin playback. The surface callbacks attach the
 * display whenever a surface and player both exist, so the order of surface creation and
 * setVideoPath does not matter.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 小窗口播放器：SurfaceView 加 MediaPlayer。setVideoPath 准备地址，准备好后开始播放；
 * start/pause/完成 通过 MediaControllListener 通知界面。
 */
public class VideoView1 extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = VideoView1.class.getSimpleName();

	/**
	 * 播放状态回调
	 */
	public interface MediaControllListener {
		void onStop();

		void onStart();

		void onPause();

		void onComplete();
	}

	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	// 每次 setDataSource 都带这些头
	private Map<String, String> head = new HashMap<String, String>();
	// 已设置地址、正在准备
	private boolean mPreparing = false;
	private boolean mPrepared = false;
	// 准备好后是否开始播放
	private boolean mStartWhenPrepared = false;

	private MediaControllListener mMediaControllListener = null;
	private MediaPlayer.OnErrorListener mOnErrorListener = null;
	private MediaPlayer.OnInfoListener mOnInfoListener = null;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;

	public VideoView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 创建播放器并挂上监听
	 */
	public void initMediaPlayer() {
		Log.d(TAG, "initMediaPlayer start");
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		head.put("User-Agent", "#MOBILE");
		head.put("YID", "#MOBILE");
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "onPrepared");
				mPreparing = false;
				mPrepared = true;
				// A pause during preparation clears this flag, so the video becomes ready but does
				// not start.
				if (mStartWhenPrepared) {
					start();
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion");
				if (mMediaControllListener != null) {
					mMediaControllListener.onComplete();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 出错后播放器处于 Error 状态，只有重新 setVideoPath 才能再播放
				mPreparing = false;
				mPrepared = false;
				if (mOnErrorListener != null) {
					return mOnErrorListener.onError(mp, what, extra);
				}
				// Returning false makes MediaPlayer also call the completion listener, so
				// onComplete reaches the UI after an unhandled error.
				return false;
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mOnInfoListener != null) {
					return mOnInfoListener.onInfo(mp, what, extra);
				}
				return false;
			}
		});
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
				}
			}
		});
		Log.d(TAG, "initMediaPlayer end");
	}

	/**
	 * 设置播放地址，准备好后开始播放
	 *
	 * @param url     播放地址
	 * @param urlType "play" 直播，"replay" 回看，"none" 不可播放
	 */
	public void setVideoPath(String url, String urlType) {
		Log.d(TAG, "setVideoPath start url=" + url + " urlType=" + urlType);
		mPrepared = false;
		// Set before the prepare so readiness starts playback even if start is never called.
		mStartWhenPrepared = true;
		try {
			// reset() 回到 Idle，之前的地址作废
			mMediaPlayer.reset();
			if (mSurfaceHolder != null) {
				// Attaches the surface before setDataSource when one already exists; otherwise
				// surfaceCreated attaches it later.
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setDataSource(getContext(), Uri.parse(url), head);
			mMediaPlayer.prepareAsync();
			mPreparing = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setVideoPath end");
	}

	/**
	 * 开始播放。准备中则准备好后再开始；还没有地址（或出错后）什么也不做。
	 */
	public void start() {
		Log.d(TAG, "start");
		// onStart is reported only on this path; a deferred start reports nothing until onPrepared
		// calls start again.
		if (mPrepared) {
			mMediaPlayer.start();
			if (mMediaControllListener != null) {
				mMediaControllListener.onStart();
			}
		} else if (mPreparing) {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		Log.d(TAG, "pause");
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// onPause is reported even when nothing was playing or loaded.
		if (mMediaControllListener != null) {
			mMediaControllListener.onPause();
		}
	}

	public boolean isPlaying() {
		// Checks mPrepared first, so isPlaying is never asked of a player that has not finished
		// preparing.
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		if (mPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mPrepared) {
			return mMediaPlayer.getDuration();
		}
		// -1 marks an unknown duration before the player is prepared.
		return -1;
	}

	public void setMediaControllListener(MediaControllListener listener) {
		mMediaControllListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/**
	 * Receives the buffering percentages forwarded from the player.
	 */
	public void setOnBurrer(MediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	/**
	 * 画面创建或改变时重新挂上播放器
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, "surfaceChanged");
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		// Clearing the holder keeps setVideoPath from attaching a destroyed surface, and
		// setDisplay(null) detaches it from the player.
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}

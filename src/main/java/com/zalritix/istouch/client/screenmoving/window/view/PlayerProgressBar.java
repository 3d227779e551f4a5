package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 播放器缓冲进度条，setProgress 传缓冲百分比。
 */
public class PlayerProgressBar extends ProgressBar {

	public PlayerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

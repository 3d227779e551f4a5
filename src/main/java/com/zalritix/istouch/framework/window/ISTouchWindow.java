/*
 * Base for the app's windows that fills in BaseWindow's lifecycle hooks: on creation it hides the
 * title bar, makes the status bar translucent, keeps the screen on, records package and class
 * names and registers the window with ISTouchApplication, and on destroy it unregisters it.
 * Resume, pause and stop hooks only log, and the message, event and menu hooks remain abstract for
 * further subclasses.
 */
package com.zalritix.istouch.framework.window;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zalritix.istouch.framework.application.ISTouchApplication;

public abstract class ISTouchWindow extends BaseWindow {
	
	protected static final String TAG = "ISTouchWindow";
    
	/**
	 * Static, so shared by all windows: each _init overwrites them, so they hold the names of the
	 * last window created, or null before any.
	 */
	protected static String mPackageName = null;
	protected static String mClassName = null;
	
	public static String getWindowClassName() {
		Log.d(TAG, "getWindowClassName() start");
		Log.d(TAG, "getWindowClassName() end");
		return mClassName;
	}
	
	
	public String getWindowPackageName() {
		Log.d(TAG, "getWindowPackageName() start");
		Log.d(TAG, "getWindowPackageName() end");
		return mPackageName;
	}
	
	/**************************************************************************************************************************************
     * ---------------------------------------------------------- 窗体基础 ----------------------------------------------------------------
     **************************************************************************************************************************************/

	/**
	 *  窗体初始化。
	 *  
	 *  @param savedInstanceState
	 */
	@Override
	protected void _init(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, so subclasses that call super._init
		// should set their layout after it.
		Log.d(TAG, "_init() start");
		// 去除标题栏。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置透明状态栏。
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 设置屏幕常亮。
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mPackageName = getPackageName();
		// getClass gives the runtime subclass, so the name recorded is that of the concrete
		// window, not ISTouchWindow.
		mClassName = getClass().getName();
		((ISTouchApplication)getApplication()).addWindow(this);
		Log.d(TAG, "_init() end");
	}
	
	/**
	 *  窗体清理。
	 *  
	 */
	@Override
	protected void _finish() {
		Log.d(TAG, "_finish() start");
		((ISTouchApplication)getApplication()).removeWindow(this);
		Log.d(TAG, "_finish() end");
	}
	
	/**
	 *  窗体激活。
	 *  
	 */
	@Override
	protected void _resume() {
		Log.d(TAG, "_resume() start");
		Log.d(TAG, "_resume() end");
	}
	
	/**
     *  窗体禁活。
     *  
     */
	@Override
	protected void _pause() {
		Log.d(TAG, "_pause() start");
		Log.d(TAG, "_pause() end");
	}
	
	/**
     *  窗体停止。
     *  
     */
	@Override
	protected void _stop() {
		Log.d(TAG, "_stop() start");
		Log.d(TAG, "_stop() end");
	}
	
	
}

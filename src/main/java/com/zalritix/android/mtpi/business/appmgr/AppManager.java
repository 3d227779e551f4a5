package com.zalritix.android.mtpi.business.appmgr;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理 (角色0): lists, starts, stops, downloads and uninstalls the apps of this device for a
 * connected peer, and sets the wallpaper.
 */
public class AppManager {
	private static final String TAG = AppManager.class.getSimpleName();

	/** 下载开始/结束广播 */
	public static final String ACTION_DOWNLOAD_START = "download_start";
	public static final String ACTION_DOWNLOAD_END = "download_end";

	/**
	 * 下载进度回调
	 */
	public interface IShowDownLoadProgress {
		void showProgress(int curBytes, long totalBytes);
	}

	/**
	 * 应用信息
	 */
	public static class AppInfo {
		public String mName;
		public String mPackageName;

		public AppInfo(String packageName, String name) {
			mPackageName = packageName;
			mName = name;
		}
	}

	private static AppManager sInstance = null;

	private Context mContext = null;
	private IShowDownLoadProgress mShowProgressListener = null;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void start(Context context) {
		Log.d(TAG, "start() start");
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		Log.d(TAG, "start() end");
	}

	public void stop() {
		Log.d(TAG, "stop() start");
		mContext = null;
		mShowProgressListener = null;
		Log.d(TAG, "stop() end");
	}

	public void setShowProgressListener(IShowDownLoadProgress listener) {
		mShowProgressListener = listener;
	}

	/**
	 * 获取可启动的应用列表
	 * 
	 * @return null when not started
	 */
	public ArrayList<AppInfo> getAppList() {
		Log.d(TAG, "getAppList() start");
		ArrayList<AppInfo> list = null;
		Context context = mContext;
		if (context != null) {
			list = new ArrayList<AppInfo>();
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo info : infos) {
				list.add(new AppInfo(info.activityInfo.packageName,
						String.valueOf(info.loadLabel(pm))));
			}
		} else {
			Log.e(TAG, "getAppList(): not started!");
		}
		Log.d(TAG, "getAppList() end");
		return list;
	}

	/**
	 * 启动应用
	 */
	public boolean startApp(String packageName) {
		Log.d(TAG, "startApp() start " + packageName);
		boolean result = false;
		Context context = mContext;
		if (context != null && packageName != null) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				result = true;
			}
		}
		Log.d(TAG, "startApp() end");
		return result;
	}

	/**
	 * 关闭应用
	 */
	public boolean stopApp(String packageName) {
		Log.d(TAG, "stopApp() start " + packageName);
		boolean result = false;
		Context context = mContext;
		if (context != null && packageName != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(packageName);
			result = true;
		}
		Log.d(TAG, "stopApp() end");
		return result;
	}

	/**
	 * 卸载应用 (asks the system's uninstaller)
	 */
	public boolean uninstallApp(String packageName) {
		Log.d(TAG, "uninstallApp() start " + packageName);
		boolean result = false;
		Context context = mContext;
		if (context != null && packageName != null) {
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			result = true;
		}
		Log.d(TAG, "uninstallApp() end");
		return result;
	}

	/**
	 * 下载并安装应用: download_start, progress to the listener, download_end, then the system's
	 * installer. Runs on its own thread.
	 */
	public boolean downloadApp(final String apkUrl) {
		Log.d(TAG, "downloadApp() start " + apkUrl);
		boolean result = false;
		final Context context = mContext;
		if (context != null && apkUrl != null && apkUrl.length() > 0) {
			new Thread() {
				public void run() {
					File file = new File(context.getCacheDir(), "download.apk");
					context.sendBroadcast(new Intent(ACTION_DOWNLOAD_START), MessageDispatch.PERMISSION);
					boolean done = false;
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
						long total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int cur = 0;
							int n;
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
								cur += n;
								IShowDownLoadProgress listener = mShowProgressListener;
								if (listener != null) {
									listener.showProgress(cur, total);
								}
							}
							done = true;
						} finally {
							out.close();
							in.close();
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					context.sendBroadcast(new Intent(ACTION_DOWNLOAD_END), MessageDispatch.PERMISSION);
					if (done) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}.start();
			result = true;
		}
		Log.d(TAG, "downloadApp() end");
		return result;
	}

	/**
	 * 设置桌面背景 (the image at url becomes the wallpaper). Runs on its own thread.
	 */
	public void setBackground(final Context context, final String url) {
		Log.d(TAG, "setBackground() start " + url);
		if (context != null && url != null && url.length() > 0) {
			new Thread() {
				public void run() {
					try {
						InputStream in = new URL(url).openStream();
						try {
							WallpaperManager.getInstance(context).setStream(in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		Log.d(TAG, "setBackground() end");
	}
}

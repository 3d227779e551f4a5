package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CdnCtrl {

	private static final String TAG = "CdnCtrl";
	
	/**
	 * Static and public, so a change affects the requests of every instance made after it.
	 */
	public static int CdnPort = 8090;
	private volatile DefaultHttpClient client;

	/**
	 * Returns null on any exception, including the one raised when forceCloseConn shuts the client
	 * down, and on any status other than 200.
	 */
	private String Get(String url) {
		
		String res = null;
		DefaultHttpClient httpClient = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 10 * 1000 = 10000 ms for connecting and for each socket read.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10*1000);  
			HttpConnectionParams.setSoTimeout(httpParams, 10*1000);  
			HttpGet method = new HttpGet(url); 

			// The client is held in the field only while execute blocks, so forceCloseConn on
			// another thread can shut it down and abort the request. Afterwards the field is
			// cleared and forceCloseConn does nothing; the client is shut down once the request ends.
			httpClient = new DefaultHttpClient(httpParams);
			client = httpClient;
			HttpResponse response = httpClient.execute(method);	
			client = null;
			
			int state = response.getStatusLine().getStatusCode();
            if (state == 200)
            	res = EntityUtils.toString(response.getEntity());
            else
            	Log.e(TAG, "Get(): state: " + state);
            } catch (Exception e) {
            	Log.e(TAG, "Http Get error");	
            	e.printStackTrace();
            	res = null;
        	} finally {
        		// Runs on success and failure alike, releasing the connections of this call's own
        		// client.
        		if (httpClient != null)
        			httpClient.getConnectionManager().shutdown();
        	}
		
		return res;
	}
	
	/**
	 * The field is read once into a local, so a concurrent clear between the null check and the
	 * shutdown cannot cause a NullPointerException.
	 */
	public void forceCloseConn() {
		DefaultHttpClient current = client;
		if (current != null)
			current.getConnectionManager().shutdown();
	}

	
	public String Open(String url) {
		Log.d(TAG, "Open() start");
		
		String request = "http://127.0.0.1:" + CdnPort + "/Interface.mfg?Cmd=Play&Url=" + url;
		
		Log.d(TAG, "[GEFO_JAVA] CdnCtrl.Open(): request = " + request);
		String result = Get(request);
		// A reply of "error" in any letter case is turned into null, so callers get null both for
		// a failed request and for that reply.
		if (result != null && result.equalsIgnoreCase("error")) {
			result = null;
		}
		return result;
	}
	
	public boolean Seek() {
		Log.d(TAG, "Seek() start");
		
		boolean res = false;
		
		String request = "http://127.0.0.1:" + CdnPort + "/Interface.mfg?Cmd=Seek";
		Log.d(TAG, "[GEFO_JAVA] CdnCtrl.Seek(): request = " + request);
		String result = Get(request);
		
		// Only a body exactly equal to "0" counts as success; "0\n", " 0" or null all return
		// false.
		if (result!= null && result.equals("0")){
			Log.d(TAG, "Seek() Ok");
			res = true;
		} else {
			Log.d(TAG, "Seek() Fail");
			res = false;
		}
		return res;
	}
	
	public boolean Close() {
		Log.d(TAG, "Close() start");
		
		String request = "http://127.0.0.1:" + CdnPort + "/Interface.mfg?Cmd=Close";
		Log.d(TAG, "[GEFO_JAVA] CdnCtrl.Close(): request = " + request);
		String result = Get(request);
		
		boolean res = false;
		// Same rule as Seek: only an exact "0" body means the close succeeded.
		if (result!= null && result.equals("0")){
			res = true;
			Log.d(TAG, "Close() Ok");
		} else {
			res = false;
			Log.d(TAG, "Close() Fail");
		}
		return res;
	}
	
	/**
	 * Does nothing when the file is missing. IOExceptions from starting chmod are printed and not
	 * reported to the caller.
	 */
	public static void setFileAccess(File file) {
        if(file.exists()) {
            try {
                // Executable for all, writable only by the app, so no other process can replace it.
                String[] command = {"chmod", "755", file.getAbsolutePath()};
                Runtime runtime = Runtime.getRuntime();
                // exec starts chmod and returns without waiting for it, so the mode may not yet be
                // set when this method returns.
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/* 尝试从asssets中拷贝文件 */
	public static boolean copyAssetsFile(Context context, String name, String desName, boolean isExec) {
        // Returns true only when the asset was fully copied; any IOException during opening,
        // creating or copying makes it return false.
        boolean result = false;
		String path = context.getFilesDir().getAbsolutePath();
        
		File localFile = new File(path + "/" + desName);
        // An existing file at the destination is removed first, so the copy always starts from an
        // empty file.
        if(localFile.exists()) {
        	localFile.delete();
        }
        // Parent directories are created only for non-executable copies; with isExec true and a
        // desName in a missing subdirectory, createNewFile throws and the method returns false.
        if(!isExec) {
        	if(!localFile.getParentFile().exists()) {
            	localFile.getParentFile().mkdirs();
            }
        }
        try {
			InputStream ins = context.getAssets().open(name);
			localFile.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localFile), 1024*1024);
			// Copies in chunks of up to 1024 * 1024 = 1048576 bytes through a buffer of the same
			// size.
			byte[] buf = new byte[1024*1024];
			int len = 0;
			len = ins.read(buf, 0, 1024*1024);
			// read returns -1 at the end of the asset, which ends the loop.
			while(len > 0) {
				bos.write(buf, 0, len);
				len = ins.read(buf, 0, 1024*1024);
			}
			bos.flush();
			ins.close();
			bos.close();
			result = true;
		} catch (IOException e) {
			Log.i(TAG, path + "/" + name + " file error:" + e.getMessage());
			e.printStackTrace();
			return result;
		}
        
        // Reached only after a successful copy, because the catch block returns early.
        if(isExec) {
        	setFileAccess(localFile);
        }
        return result;
	}

}

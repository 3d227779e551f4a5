/*
 * Sends HTTP requests and returns the response body as a String: get issues a GET through
 * HttpURLConnection, and four post overloads send an optional JSON body through a new Apache
 * DefaultHttpClient built on each call. Every method rejects a null or empty url with
 * IllegalArgumentException before any network work, and lets network and protocol exceptions reach
 * the caller unchanged. The post overloads differ only in whether the body comes from a JSONObject
 * or a String, and whether the connect and read timeouts are a fixed 10 seconds or a caller value.
 * Each post returns null unless the server answers with status 200.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Http_json {
    /**
     * 20 * 1000 = 20000 ms. The timeOut parameters of the three-argument post overloads shadow
     * this field, so those calls use the caller's value instead.
     */
    public static int timeOut = 20*1000;         //设置等待请求时间
    private static String TAG = Http_json.class.getSimpleName();
    
    /**
     * Returns the whole response body with line breaks removed; the param argument is only logged,
     * so any query must already be part of url.
     */
    public static String get(String url, String param) throws IllegalArgumentException, ClientProtocolException, IOException, Exception{  
        Log.d(TAG, "get() start");
        Log.d(TAG, "get()----utl:" + url + " /r/n param:" + param);  

                
        StringBuffer buff = new StringBuffer();  
        // An empty string is rejected the same way as null, before any connection is opened.
        if (null == url || url.length() <= 0) {
        	Log.e(TAG, "get(): url is null!");
        	throw new IllegalArgumentException();
      	}
		String res = null;
    	try {
			String uri = url;
			// Only spaces are percent-encoded, so "a b" becomes "a%20b"; other reserved characters
			// are passed through as given.
			uri = uri.replace(" ", "%20");
			Log.d(TAG, "get() uri = " + uri);
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			Log.i(TAG, conn.getURL() + "");  
			
		      // For an error status such as 404, HttpURLConnection throws an IOException here, so
		      // no status check is needed for the method to fail. The body is decoded with the
		      // platform default charset.
		      BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
		      String line = null;  
		             
		        // readLine strips line terminators and nothing is appended between lines, so a
		        // body "a\nb" is returned as "ab".
		        while ( (line = in.readLine()) != null) {  
		        	buff.append(line);  
		     	}  
		        in.close();
		        conn.disconnect();
		        res = buff.toString();
		        
		} catch (IllegalArgumentException e) {
          	throw e;
            
        } catch (ClientProtocolException e) {
           throw e;
           
        } catch (IOException e) {
           throw e;
           
        } catch (Exception e) {
           throw e;
        }
        

       
        Log.d(TAG, "get()----result:" + res);
        Log.d(TAG, "get() end");
        return res; 
    } 
    
    /**
     * Posts the JSONObject as an application/json body and returns the body of a 200 response, or
     * null for any other status.
     */
    public static String post(String url, JSONObject json) throws IllegalArgumentException, ClientProtocolException, IOException, Exception{  
        Log.d(TAG, "post() start");
        Log.d(TAG, "post()----url:" + url + " /r/n json:" + json);  
        
        String res = null;
        if (null == url || url.length() <= 0) {
          Log.e(TAG, "post(): url is null!");
          throw new IllegalArgumentException();
        }
        
        try {
        String uri = url;
        Log.d(TAG, "post() uri = " + uri);
        HttpPost method = new HttpPost(uri); 
        
        // JSONObject.length() counts keys, so both null and an empty object {} send a POST with no
        // body at all.
        if (null != json && json.length() > 0) {
        	StringEntity entity = new StringEntity(json.toString(), "UTF-8");    
			// This sets only the Content-Encoding header. The bytes are UTF-8 because the entity is
			// built with that charset.
			entity.setContentEncoding("UTF-8");    
        	entity.setContentType("application/json");    
        	method.setEntity(entity);  
    	} else {
    		Log.d(TAG, "post() param is null.");
    	}
        
        DefaultHttpClient client = new DefaultHttpClient();	
        // 10 * 1000 = 10000 ms, the limit for opening the connection; the next line sets the same
        // limit for waiting on data from the socket.
        client.getParams().setParameter("http.connection.timeout", 10*1000);  
        client.getParams().setParameter("http.socket.timeout", 10*1000);  
        // execute throws ClientProtocolException on a protocol error and IOException on a timeout
        // or network failure; neither is caught here.
        HttpResponse response = client.execute(method);
        StatusLine stateLine = response.getStatusLine();
  
        if (null != stateLine) {
        	int state = stateLine.getStatusCode();
            // Only exactly 200 yields a body; any other status, including 201 or 204, is logged
            // and leaves res null, so callers cannot tell a rejected request from an empty success
            // by the return value alone.
            if (state == 200){
            	// EntityUtils decodes with the charset named in the response Content-Type, falling
            	// back to the library default when none is given.
            	res = EntityUtils.toString(response.getEntity());
            } else {
            	Log.e(TAG, "post(): state: " + state);
            }
    	} else {	
    	    	Log.e(TAG, "post(): stateLine is null!");
    	}
        
        } catch (IllegalArgumentException e) {
        	throw e;
            
        } catch (ClientProtocolException e) {
           throw e;
           
        } catch (IOException e) {
           throw e;
           
        } catch (Exception e) {
           throw e;
        }

        Log.d(TAG, "post()----result:" + res);
        Log.d(TAG, "post() end");
        return res; 
    }
    
    /**
     * Same flow as the JSONObject overload, but the string is sent byte-for-byte as UTF-8 without
     * checking that it is valid JSON.
     */
    public static String post(String url, String json) throws IllegalArgumentException, ClientProtocolException, IOException, Exception{  
        Log.d(TAG, "post() start");
        Log.d(TAG, "post()----url:" + url + " /r/n json:" + json);  
        
        String res = null;
        if (null == url || url.length() <= 0) {
          Log.e(TAG, "post(): url is null!");
          throw new IllegalArgumentException();
        }
        
        try {
        String uri = url;
        Log.d(TAG, "post() uri = " + uri);
        HttpPost method = new HttpPost(uri); 
        
        // An empty string sends a POST with no body, the same as null.
        if (null != json && json.length() > 0) {
        	StringEntity entity = new StringEntity(json, "UTF-8");
			entity.setContentEncoding("UTF-8");    
        	entity.setContentType("application/json");
        	method.setEntity(entity);  
    	} else {
    		Log.d(TAG, "post() param is null.");
    	}
        
        DefaultHttpClient client = new DefaultHttpClient();	
        client.getParams().setParameter("http.connection.timeout", 10*1000);  
        client.getParams().setParameter("http.socket.timeout", 10*1000);  
        HttpResponse response = client.execute(method);
        StatusLine stateLine = response.getStatusLine();
  
        if (null != stateLine) {
        	int state = stateLine.getStatusCode();
            if (state == 200){
            	res = EntityUtils.toString(response.getEntity());
            } else {
            	Log.e(TAG, "post(): state: " + state);
            }
    	} else {	
    	    	Log.e(TAG, "post(): stateLine is null!");
    	}
        
        } catch (IllegalArgumentException e) {
        	throw e;
            
        } catch (ClientProtocolException e) {
           throw e;
           
        } catch (IOException e) {
           throw e;
           
        } catch (Exception e) {
           throw e;
        }

        Log.d(TAG, "post()----result:" + res);
        Log.d(TAG, "post() end");
        return res; 
    }
    
    /**
     * timeOut is in milliseconds and applies to both the connect and the socket read limit; for
     * example 5000 allows 5 seconds for each.
     */
    public static String post(String url, JSONObject json, int timeOut) throws IllegalArgumentException, ClientProtocolException, IOException, Exception{  
        Log.d(TAG, "post() start");
        Log.d(TAG, "post()----url:" + url + " /r/n json:" + json + " /r/n timeOut:" + timeOut);  
        
        String res = null;
        if (null == url || url.length() <= 0) {
          Log.e(TAG, "post(): url is null!");
          throw new IllegalArgumentException();
        }
        
        try {
        String uri = url;
        Log.d(TAG, "post() uri = " + uri);
        HttpPost method = new HttpPost(uri); 
        
        if (null != json && json.length() > 0) {
        	StringEntity entity = new StringEntity(json.toString(), "UTF-8");    
			entity.setContentEncoding("UTF-8");    
        	entity.setContentType("application/json");    
        	method.setEntity(entity);  
    	} else {
    		Log.d(TAG, "post() param is null.");
    	}
        
        DefaultHttpClient client = new DefaultHttpClient();	
        // The parameter, not the static field, is used here.
        client.getParams().setParameter("http.connection.timeout", timeOut);  
        client.getParams().setParameter("http.socket.timeout", timeOut);  
        HttpResponse response = client.execute(method);
        StatusLine stateLine = response.getStatusLine();
  
        if (null != stateLine) {
        	int state = stateLine.getStatusCode();
            if (state == 200){
            	res = EntityUtils.toString(response.getEntity());
            } else {
            	Log.e(TAG, "post(): state: " + state);
            }
    	} else {	
    	    	Log.e(TAG, "post(): stateLine is null!");
    	}
        
        } catch (IllegalArgumentException e) {
        	throw e;
            
        } catch (ClientProtocolException e) {
           throw e;
           
        } catch (IOException e) {
           throw e;
           
        } catch (Exception e) {
           throw e;
        }

        Log.d(TAG, "post()----result:" + res);
        Log.d(TAG, "post() end");
        return res; 
    }
    
    /**
     * String-body variant with a caller timeout; otherwise identical to the other post overloads.
     */
    public static String post(String url, String json, int timeOut) throws IllegalArgumentException, ClientProtocolException, IOException, Exception{  
        Log.d(TAG, "post() start");
        Log.d(TAG, "post()----url:" + url + " /r/n json:" + json + " /r/n timeOut:" + timeOut);  
        
        String res = null;
        if (null == url || url.length() <= 0) {
          Log.e(TAG, "post(): url is null!");
          throw new IllegalArgumentException();
        }
        
        try {
        String uri = url;
        Log.d(TAG, "post() uri = " + uri);
        HttpPost method = new HttpPost(uri); 
        
        if (null != json && json.length() > 0) {
        	// toString on a String returns the same text, so the body is exactly the caller's
        	// string.
        	StringEntity entity = new StringEntity(json.toString(), "UTF-8");    
			entity.setContentEncoding("UTF-8");    
        	entity.setContentType("application/json");    
        	method.setEntity(entity);  
    	} else {
    		Log.d(TAG, "post() param is null.");
    	}
        
        DefaultHttpClient client = new DefaultHttpClient();	
        client.getParams().setParameter("http.connection.timeout", timeOut);  
        client.getParams().setParameter("http.socket.timeout", timeOut);  
        HttpResponse response = client.execute(method);
        StatusLine stateLine = response.getStatusLine();
  
        if (null != stateLine) {
        	int state = stateLine.getStatusCode();
            if (state == 200){
            	res = EntityUtils.toString(response.getEntity());
            } else {
            	Log.e(TAG, "post(): state: " + state);
            }
    	} else {	
    	    	Log.e(TAG, "post(): stateLine is null!");
    	}
        
        } catch (IllegalArgumentException e) {
        	throw e;
            
        } catch (ClientProtocolException e) {
           throw e;
           
        } catch (IOException e) {
           throw e;
           
        } catch (Exception e) {
           throw e;
        }

        Log.d(TAG, "post()----result:" + res);
        Log.d(TAG, "post() end");
        return res; 
    }
}

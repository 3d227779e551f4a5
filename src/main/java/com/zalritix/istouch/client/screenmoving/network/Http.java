/*
 * Blocking HTTP helpers that return a response body as a string. get appends the map as a UTF-8
 * URL-encoded query string and reads the body over HttpURLConnection; post sends the list as a
 * UTF-8 form body through a per-call Apache DefaultHttpClient and yields the body only on status
 * 200. Both reject a null or empty url with IllegalArgumentException and pass other failures on to
 * the caller after releasing their connection.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Http {
    private static String TAG = Http.class.getSimpleName();

    /**
     * Returns the whole body with line breaks removed, because readLine strips each terminator
     * before the lines are appended; a null param sends url as given.
     */
    public static String get(String url, Map<String, String> param)
            throws IllegalArgumentException, ClientProtocolException,
            IOException, Exception {
        Log.d(TAG, "get() start");
        Log.d(TAG, "get()----url:" + url + "/r/n param:" + param);
        String result = null;
        StringBuffer buff = new StringBuffer();
        HttpURLConnection conn = null;
        if (url == null || url.length() <= 0) {
            Log.e(TAG, "get(): url is null!");
            throw new IllegalArgumentException();
        }

        try {
            String uri = url;
            // The first pair always gets '?' and the rest '&', so url should carry no query yet;
            // only values are encoded, keys go in raw, and pair order follows the map's key
            // iteration. Example: url /p with {a: "x y"} becomes /p?a=x+y.
            if (param != null) {
                Set<String> key = param.keySet();
                boolean first = true;
                for (Iterator<String> it = key.iterator(); it.hasNext();) {
                    String p = it.next();
                    String v = param.get(p);
                    if (first) {
                        first = false;
                        uri += "?" + p + "=" + URLEncoder.encode(v, "UTF-8");
                    } else {
                        uri += "&" + p + "=" + URLEncoder.encode(v, "UTF-8");
                    }
                }
            } else {
                Log.w(TAG, "get(): param is null!");
            }
            // Values are already encoded, so any raw space left comes from the url or a key; it is
            // replaced with %20.
            uri = uri.replace(" ", "%20");
            Log.d(TAG, "get() uri = " + uri);
            
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.connect();
            // The body is decoded with the platform default charset; for an HTTP error status
            // getInputStream throws IOException, which reaches the caller.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String lines;
            while((lines = reader.readLine()) != null) {
            	buff.append(lines);
            }
            reader.close();

            conn.disconnect();
            result = buff.toString();

        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.d(TAG, "get()----result:" + result);
        Log.d(TAG, "get() end");
        return result;
    }

    /**
     * Returns null, without throwing, when the status is not 200 or the status line is missing; a
     * null param sends the POST with no body.
     */
    public static String post(String url, List<NameValuePair> param)
            throws IllegalArgumentException, ClientProtocolException,
            IOException, Exception {
        Log.d(TAG, "post() start");
        Log.d(TAG, "post()----url:" + url + " /r/n param:" + param);
        String result = null;
        DefaultHttpClient client = null;

        if (url == null || url.length() <= 0) {
            Log.e(TAG, "post(): url is null!");
            throw new IllegalArgumentException();
        } 

        try {
            String uri = url;
            Log.d(TAG, "post() uri = " + uri);
            Log.d("devlog", "post() uri = " + uri);
            HttpPost method = new HttpPost(uri);

            if (param != null) {
                // UrlEncodedFormEntity encodes each name and value in UTF-8 and sets the
                // form-urlencoded content type.
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
                        param, HTTP.UTF_8);
                method.setEntity(urlEncodedFormEntity);
            } else {
                Log.d(TAG, "post() param is null.");
                Log.d("devlog", "post() param is null.");
            }
            
            // A fresh client is used per call, with 10 s connect and 10 s read timeouts; it is shut
            // down when the call ends.
            client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            client.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 10000); 
            
            // Timeouts and other I/O failures throw here and propagate to the caller.
            HttpResponse response = client.execute(method);

            StatusLine stateLine = response.getStatusLine();
            if (stateLine != null) {
                int state = stateLine.getStatusCode();
                if (state == HttpStatus.SC_OK) {
                    // EntityUtils reads the entire entity into one string, using the charset given
                    // in the response's Content-Type.
                    result = EntityUtils.toString(response.getEntity());
                } else {
                    Log.e(TAG, "get(): state: " + state);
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
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        Log.d(TAG, "post()----result:" + result);
        Log.d(TAG, "post() end");
        return result;
    }
}

/*
 * Fetches a server URL from a local HTTP endpoint on the loopback address, port 8070, by appending
 * the caller's srv value to a fixed query string. executeGet sends that URL as a GET.
 * executeHttpPost splits the same URL at '?' and posts the query part as a form-encoded body. Both
 * read the whole response into one string, using a 2-second connect timeout and a 1-second read
 * timeout. The only state is the fixed prefix, so the two methods do not depend on each other or
 * on call order.
 */
package com.zalritix.android.mtpi.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetHostUrl {

    private static final String TAG = "GetHostUrl";
    /**
     * srv is appended exactly as given, so the query ends in "Srv=" followed by the caller's text.
     */
    private final String preLink = "http://127.0.0.1:8070/Interface.mfg?Cmd=IGetTMSServerUrl&Srv=";

    public GetHostUrl() {
        Log.d(TAG, "-----GetHostURL was new-----");
    }

    /**
     * Returns "" for a null or empty srv, and also "" when any step of the request throws.
     * Otherwise it returns the body with its line breaks removed, so response lines "a" and "b"
     * give "ab".
     */
    public String executeGet(String srv) {
        String strResult = "";
        if (srv != null && !(srv.equals(""))) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            try {
                String localUrl = preLink + srv;
                URL url = new URL(localUrl);
                Log.d(TAG, "localUrl--->>" + localUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Going past either limit (2000 ms to connect, 1000 ms to read) throws into the
                // catch below, and the method then returns "".
                conn.setConnectTimeout(2 * 1000);// 设置超时时间
                conn.setReadTimeout(1 * 1000);

                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // readLine drops line terminators, so the appended lines run together with no
                // separator.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                Log.d(TAG, "sb.toString()--->>" + sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // Any partial body read before the failure is thrown away, so callers get ""
                // rather than a cut-off answer.
                sb = new StringBuffer();
            } finally {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            strResult = sb.toString();
        }
        return strResult;

    }

    /**
     * Unlike executeGet, a null srv is not rejected: string concatenation turns it into the text
     * "null". A failed request returns null rather than "", because result is only assigned after
     * a full read.
     */
    public String executeHttpPost(String srv) {
        String result = null;
        InputStreamReader in = null;
        String localUrl = preLink + srv;
        Log.d(TAG, "localurl-->>" + localUrl);
        if (localUrl != null) {
            String urlPath = "", params = "";
            if (localUrl.equals("")) {
                return "";
            } else {

                urlPath = localUrl.substring(0, localUrl.indexOf("?"));
                params = localUrl.substring(localUrl.indexOf("?") + 1);
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(2 * 1000);// 设置超时时间
                conn.setReadTimeout(1 * 1000);// 设置读取超时时间
                conn.setDoInput(true);// 设置是否由输入流
                // doOutput must be true before getOutputStream is called, otherwise
                // HttpURLConnection refuses to give an output stream for the body.
                conn.setDoOutput(true);// 设置是否有输出流
                conn.setRequestMethod("POST");// 设置提交方式：get,post
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Charset", "utf-8");

                DataOutputStream dop;
                dop = new DataOutputStream(conn.getOutputStream());
                // The body is written as UTF-8 bytes, to match the Charset property set above.
                dop.write(params.getBytes("utf-8"));
                dop.flush();
                dop.close();

                in = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                String inputLine = null;
                StringBuffer strBuffer = new StringBuffer();

                // Lines are joined with no separator, the same as in executeGet.
                while ((inputLine = bufferedReader.readLine()) != null) {
                    strBuffer.append(inputLine);
                }
                result = strBuffer.toString();
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "result-->>" + result);
            } catch (Exception e) {
                // Any failure leaves result null, and the finally block still releases the
                // connection and reader.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            result = "";
        }
        return result;
    }

}

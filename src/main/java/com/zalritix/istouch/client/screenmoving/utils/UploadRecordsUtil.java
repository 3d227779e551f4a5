/*
 * Uploads the watch records saved locally through LitePal to the user-center service and removes
 * them once the server accepts them. uploadRecords reads every EveryWatchTime row and builds a
 * JSON body holding the uid, the records and a token. It encrypts the body with AESOperator and
 * posts it asynchronously to USER_CENTER plus the watch-data path. Success and failure arrive
 * later in the callback, so the method's return value says nothing about the outcome. The class is
 * a singleton that keeps the Context from its first getInstance call.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.entity.EveryWatchTime;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpJsonPostWithAsync;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * <br>功能简述: 上传观看记录
 */
public class UploadRecordsUtil {
    private Context context;
    private static UploadRecordsUtil uploadRecordsUtil = null;
    private static final String TAG = UploadRecordsUtil.class.getSimpleName();
    
    private UploadRecordsUtil(Context context){
        this.context = context;
    }

    /**
     * Only the first call creates the object and stores ctx; later contexts are ignored.
     */
    public static UploadRecordsUtil getInstance(Context ctx){
        if(uploadRecordsUtil == null){
        	uploadRecordsUtil = new UploadRecordsUtil(ctx);
        }
        return uploadRecordsUtil;
    }

    /**
     * 上传观看记录，上传成功后删除已上传的本地记录
     * @return 始终返回 false
     */
    public boolean uploadRecords(){
    	Log.i(TAG, "uploadRecords start");
        BasePreferences mPreferences = new BasePreferences(context);
        // If the stored uid is null, the uid+"" used below turns it into the text "null" in both
        // the uid and the token.
        String uid = mPreferences.getStringData("uid");
        // Built from static fields on each call, so a setUSER_CENTER call made earlier changes
        // where the upload goes.
        String url = ConstantValues.USER_CENTER + ConstantValues.DSXW_METHOD_SCJL;
        // 从数据库读取本地保存的观看记录
        List<EveryWatchTime> everyWatchTimeList;
        everyWatchTimeList = DataSupport.findAll(EveryWatchTime.class);

        JSONArray array = new JSONArray();
        JSONObject object;
        // A null result skips everything; an empty list builds an empty array, and the length
        // check further down then skips the post.
        if (everyWatchTimeList!=null) {
            for (int i = 0; i < everyWatchTimeList.size(); i++) {
                object = new JSONObject();
                EveryWatchTime everyWatchTime;
                everyWatchTime = everyWatchTimeList.get(i);
                // A JSONException on one field still appends the partly filled object, so that
                // record is sent with some keys missing.
                try {
                    object.put("programId",everyWatchTime.getProgramId());
                    object.put("objectName",everyWatchTime.getObjectName());
                    object.put("startTime",everyWatchTime.getStartTime());
                    object.put("endTime",everyWatchTime.getEndTime());
                    Log.i("MainSlideTabActivity","uploadRecords end time:"+everyWatchTime.getEndTime()+",start time:"+everyWatchTime.getStartTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            JSONObject json = new JSONObject();
            try {
                json.put("uid",uid+"");
                json.put("data", array);
                // The token is the uid, an underscore and the current time in milliseconds, e.g.
                // "42_" followed by System.currentTimeMillis().
                json.put("token", uid+"_" + System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "url=" + url);
            Log.i(TAG, "" + json);
            // The array is never null here; the length test is what prevents posting when there
            // are no records.
            if (array != null && array.length() > 0) {
            	Log.i(TAG, "array is not null");
                HttpJsonPostWithAsync uploadPost = new HttpJsonPostWithAsync();
                // The callback runs after uploadRecords has returned, and the list it deletes from
                // is the one captured here, not a fresh read.
                uploadPost.start(new HttpGetAsyncCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.i(TAG, "error=" + e);
                    }

                    @Override
                    public void onData(String data) {
                        Log.i(TAG, "data=" + data);
                        try {
                           JSONObject jo =new JSONObject(data);
                            int code = jo.optInt("code");
                            // Codes 0 and 101 count as accepted. Only the rows sent are deleted;
                            // rows saved after findAll read the table wait for the next upload.
                            if(code==0||code==101){
                                for (EveryWatchTime sent : everyWatchTimeList) {
                                    sent.delete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, url , AESOperator.getInstance().encrypt(json.toString()),10000);
            }
        }
    	Log.i(TAG, "uploadRecords end");
        // Always false, whatever happens to the upload; callers must not treat it as a success or
        // failure flag.
        return false;
    }
}

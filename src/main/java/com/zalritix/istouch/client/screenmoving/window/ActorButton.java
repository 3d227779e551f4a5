/*
 * Builds one clickable actor-name button and hangs it on a parent container. The constructor
 * inflates the actor_button layout with the window's inflater, adds it to the parent and wires a
 * click listener on the btnActor text view. setActorName later supplies the shown text and the
 * callback. Until a callback is set, clicks do nothing, and a click passes the text currently on
 * screen, the same value getActorName reads.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.framework.window.ISTouchWindow;

/**
 * 主演按钮
 */
public class ActorButton {
    private static final String TAG = ActorButton.class.getSimpleName();

    private ISTouchWindow mWindow = null;

    private MyViewGroup mParent = null;
    private View mViewEpg = null;
    private TextView mActorName = null;

    public interface ActorButtonCallback {
        public void onClick(String actorName);
    }

    private ActorButtonCallback mCallback = null;

    /**
     * 构造函数。
     * 
     * @param window
     *            ISTouchWindow。
     * @param parent
     *            父容器。
     */
    public ActorButton(ISTouchWindow window, MyViewGroup parent) {
        super();
        Log.d(TAG, "ActorButton() start");
        mWindow = window;
        mParent = parent;

        // _initView uses both mWindow and mParent, so they must be assigned before this call.
        _initView();
        Log.d(TAG, "ActorButton() end");
    }

    /**
     * 设置主演item数据。
     * 
     * @param itemName
     *            主演名称。
     * @param callback
     *            主演item单击事件接口。
     */
    public void setActorName(String itemName, ActorButtonCallback callback) {
        Log.d(TAG, "setActorName() start");
        // Both arguments must be non-null. If either is null nothing changes, and the previous
        // text and callback stay in place.
        if (itemName != null && callback != null) {
            mActorName.setText(itemName);
            mCallback = callback;

        } else {
            Log.d(TAG, "setActorName() data or itemName is null.");
        }
        Log.d(TAG, "setActorName() end");

    }

    /**
     * 获取主演。
     * 
     * @return 主演
     */
    public String getActorName() {
        Log.d(TAG, "getActorName() start");
        String result = null;
        // Returns null when the text view is absent; otherwise the displayed text, which is empty
        // until setActorName succeeds.
        if (mActorName != null) {
            result = mActorName.getText().toString();
        }

        Log.d(TAG, "getActorName() end");
        return result;
    }

    /**
     * 初始化视图。
     */
    private void _initView() {
        Log.d(TAG, "_initView() start");

        // 设置窗口页面配置
        mViewEpg = mWindow.getLayoutInflater().inflate(R.layout.actor_button, null);

        mParent.addView(mViewEpg);

        mActorName = mViewEpg.findViewById(R.id.btnActor);
        mActorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so a later setActorName swaps the handler
                // without re-registering the listener.
                if (mCallback != null) {
                    mCallback.onClick(mActorName.getText().toString());
                }
            }
        });

        Log.d(TAG, "_initView() end");
    }
}

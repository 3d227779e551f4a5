/*
 * Static full-screen page showing the zhuan_liu_liang layout, whose only control is a back image
 * that finishes the activity. onCreate must look up imageback before initView attaches its click
 * listener. The hardware back key is only logged and then handed to FragmentActivity's default key
 * handling.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.hewoxin.R;

public class ZhuanLiuLiangActivity extends FragmentActivity {
    
    private final String TAG = ZhuanLiuLiangActivity.class.getSimpleName();
    
    private ImageView imageback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuan_liu_liang_layout);
        // The view must be found before initView, which calls setOnClickListener on it.
        imageback = findViewById(R.id.zhuan_liu_liang_back);
        initView();
    }

    private void initView() {
        Log.i(TAG, "initView start ");
        
        imageback.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ZhuanLiuLiangActivity.this.finish();                
            }
        });
        
        Log.i(TAG, "initView end");
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only logs; the break falls through to the superclass call below, so back keeps
                // its normal behaviour.
                Log.i(TAG, "onKeyDown KEYCODE_BACK");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}

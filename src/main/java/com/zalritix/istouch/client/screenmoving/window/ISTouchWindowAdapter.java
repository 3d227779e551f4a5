/*
 * Base window for this package's screens built on ISTouchWindow, with empty or constant-returning
 * bodies for the framework's lifecycle, key, touch, menu and message hooks so subclasses override
 * only what they need. It also owns an optional bottom popup menu. Both the fling handler in
 * mGestureDetector and _showOrCloseMenu call initMenuByPopupWindow while popWindow is null, then
 * show the popup at the bottom of view or dismiss it. When frameLayout and childView are both set,
 * showing re-adds childView to frameLayout and dismissing removes it. isScrollShowMenu lets
 * subclasses turn off swipe-to-show.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zalritix.istouch.framework.window.ISTouchWindow;

/**
 * 外部窗口接口。
 */
public class ISTouchWindowAdapter extends ISTouchWindow {
    private static final String TAG = ISTouchWindowAdapter.class.getSimpleName();
    /**
     * view布局
     */
    protected View view;
    /**
     * 弹出式窗口
     */
    protected PopupWindow popWindow;
    private FrameLayout frameLayout;
    private View childView;

    /**
     * Only onFling acts. The other callbacks return false or do nothing, so no other gesture is
     * reported as consumed.
     */
    GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        /**
         * 按下
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * 甩动
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // distanceY is the vertical distance from the fling's start to its end. A downward
            // fling of at least 100 shows the menu; anything shorter or upward hides it. For
            // example, y going from 200 to 350 gives 150, so the menu is shown.
            float distanceY = e2.getY() - e1.getY();
            if (popWindow == null) {
                initMenuByPopupWindow();
            }
            // Dismissing an already hidden popup is harmless, so any short or upward fling simply
            // hides the menu.
            if (distanceY < 100) {
                popWindow.dismiss();
                if (frameLayout != null && childView != null) {
                    frameLayout.removeView(childView);
                }
            } else {
                popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                if (frameLayout != null && childView != null) {
                    // Removing before adding keeps childView from being added while it still has a
                    // parent, which addView rejects.
                    frameLayout.removeView(childView);
                    frameLayout.addView(childView);
                }
            }
            // Returns false even after showing or hiding the menu, so the fling is not reported as
            // consumed.
            return false;
        }

        /**
         * 表示用户长按住屏幕并且不放
         */
        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * 拖动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        /**
         * 手指按在触摸屏上，它的时间范围在按下起效,在长按之前
         */
        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * 一次单独的轻击抬起操作,也就是轻击一下屏幕，立刻抬起来
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    });

    // 是否可以滑动弹出menu菜单
    protected boolean isScrollShowMenu = true;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);

    }

    @Override
    protected void _resume() {
        super._resume();

    }

    /**
     * 初始化弹出菜单
     */
    private void initMenuByPopupWindow() {
    }

    /**
     * 初始化menu。
     */
    private void initMenuBackground() {

    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as unhandled by this window.
        return false;
    }

    @Override
    protected boolean _onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Toggles on popWindow.isShowing(). Closing removes childView before dismissing, and opening
     * adds childView before showing, so the child is present only while the popup is up.
     */
    public void _showOrCloseMenu() {
        if (popWindow == null) {
            initMenuByPopupWindow();
        }
        if (popWindow.isShowing()) {
            if (frameLayout != null && childView != null) {
                frameLayout.removeView(childView);
            }
            popWindow.dismiss();
        } else {
            if (frameLayout != null && childView != null) {
                frameLayout.removeView(childView);
                frameLayout.addView(childView);
            }
            popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected boolean _onCreateOptionsMenu(Menu menu) {
        // Returns true for menu creation and preparation but false for item selection, so no menu
        // item is handled at this level.
        return true;

    }

    @Override
    protected boolean _onOptionsItemSelected(MenuItem item) {
        return false;

    }

    @Override
    protected void _onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void _onOptionsMenuClosed(Menu menu) {
    }

    @Override
    protected boolean _onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void _onWindowResult(int request, int result, Intent data) {

    }

    @Override
    protected void _onMessage(Message msg) {
    }

    @Override
    protected void _sendMessage(Message message) {

    }
}

/*
 * Abstract base window that wraps the Activity callbacks it overrides so each one logs start and
 * end and forwards to a matching underscore-prefixed abstract hook that subclasses implement.
 * Lifecycle callbacks call the superclass first and then the hook; onPause, onStop and onDestroy
 * also close ToastHint before their hook when it reports showing. Key and touch events go to the
 * hook first and fall back to the Activity default only when the hook returns false, while menu
 * callbacks return the hook's result as is. Messages reach _onMessage through mHandler, and the
 * _startWindow, _startWindowForResult and _closeWindow helpers wrap navigation with transition
 * control and return false instead of throwing.
 */
package com.zalritix.istouch.framework.window;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.zalritix.istouch.framework.dialog.ToastHint;

public abstract class BaseWindow extends Activity {

    
    /**
     * Subclasses declare their own TAG, which hides this one, so the log lines written inside
     * these base methods still use this tag.
     */
    protected static final String TAG = "BaseWindow";
    
    /**************************************************************************************************************************************
     * -------------------------------------------------------- 类成员定义 ---------------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**消息处理器**/
    protected Handler mHandler = new Handler() {

        // Built with no Looper argument, the handler binds to the Looper of the thread that
        // constructs the window, so messages queued from any thread through haveMessage are
        // handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The base handling runs first, then every message goes to the subclass hook; no
            // filtering on msg.what happens here.
            _onMessage(msg);
        }
        
    };
    
    /**************************************************************************************************************************************
     * ------------------------------------------------------ 类实现：消息通讯 -----------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**消息到达的处理**/
    protected abstract void _onMessage(Message msg);
    
    /**
     *  窗体基类消息通讯处理。
     *  
     *  @param msg 消息对象。
     *  
     *  @return
     *      true : 消息已加入队列。
     *      false : 消息加入队列失败。
     */
    public boolean haveMessage(Message msg) {
        Log.d(TAG, "haveMessage() start");
        // sendMessage only queues, and _onMessage runs later on the handler's thread, so true
        // means the message was queued, not handled; it returns false when the Looper is quitting.
        boolean ret = mHandler.sendMessage(msg);
        Log.d(TAG, "haveMessage() end");
        return ret;
    }
    
    /**向全局发送消息**/
    protected abstract void _sendMessage(Message msg);
    
    /**************************************************************************************************************************************
     * ------------------------------------------------------ 类实现：窗体基础 -----------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**窗体初始化**/
    protected abstract void _init(Bundle savedInstanceState);
    
    /**
     *  窗体基类初始化。
     *  
     *  @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before _init so the Activity is set up by the time the subclass hook
        // starts its own initialisation.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() start");
        _init(savedInstanceState);
        Log.d(TAG, "onCreate() end");
    }
    
    
    /**窗体清理**/
    protected abstract void _finish();
    
    /**
     *  窗体基类清理。
     *  
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() start");
        // ToastHint is queried through static calls, so this check is not tied to this window; any
        // hint reported as showing is closed before subclass cleanup, as in onPause and onStop.
        if(ToastHint.isShowing()) {
            ToastHint.close();
        }
        // _finish runs after the Activity's own onDestroy has run, so subclass cleanup such as
        // unregistering from the application comes last.
        _finish();
        Log.d(TAG, "onDestroy() end");
    }
    
    /**窗体激活**/
    protected abstract void _resume();
    
    /**
     *  窗体基类激活。
     *  
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() start");
        _resume();
        Log.d(TAG, "onResume() end");
    }
    
    /**窗体禁活**/
    protected abstract void _pause();
    
    /**
     *  窗体基类禁活。
     *  
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() start");
        if(ToastHint.isShowing()) {
            ToastHint.close();
        }
        _pause();
        Log.d(TAG, "onPause() end");
    }
    
    /**窗体停止**/
    protected abstract void _stop();
    
    /**
     *  窗体基类停止。
     *  
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() start");
        if(ToastHint.isShowing()) {
            ToastHint.close();
        }
        _stop();
        Log.d(TAG, "onStop() end");
    }
    
    /**配置更改**/
    protected abstract void _onConfigurationChanged(Configuration newConfig);
    
    /**
     *  窗体配置更改。
     *  
     *  @param newConfig 配置对象。
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() start");
        _onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() end");
    }
    
    /**启动窗体的返回处理**/
    protected abstract void _onWindowResult(int requestCode, int resultCode, Intent data);
    
    /**
     *  启动窗体的返回处理。
     *  
     *  @param requestCode 被启动窗体的SQN。
     *  @param resultCode 被启动窗体的返回结果。
     *  @param data 被启动窗体的返回数据。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three values pass unchanged, so the hook sees the same requestCode that was given to
        // _startWindowForResult.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() start");
        _onWindowResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() end");
    }
    
    /**************************************************************************************************************************************
     * ------------------------------------------------------ 类实现：窗体事件 -----------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**按键处理**/
    protected abstract boolean _onKeyDown(int keyCode, KeyEvent event);
    
    /**
     *  窗体键盘事件。
     *  
     *  @param keyCode 键值。
     *  @param event 事件对象。
     *  
     *  @return
     *      true : 接受并处理。
     *      false : 不接受不处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() start");
        // The subclass sees the key first; only a false result passes it to Activity.onKeyDown, so
        // returning true for a key such as KEYCODE_BACK keeps the default handling from seeing it.
        boolean ret = _onKeyDown(keyCode, event);
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        Log.d(TAG, "onKeyDown() end");
        return ret;
    }
    
    /**触摸处理**/
    protected abstract boolean _onTouchEvent(MotionEvent event);
    
    /**
     *  窗体触摸事件。
     *  
     *  @param event 事件对象。
     *  
     *  @return
     *      true : 接受并处理。
     *      false : 不接受不处理。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent() start");
        // Same order as key events: the Activity's own touch handling runs only when the hook
        // returns false.
        boolean ret = _onTouchEvent(event);
        if (!ret) {
            ret = super.onTouchEvent(event);
        }
        Log.d(TAG, "onTouchEvent() end");
        return ret;
    }
    
    /**************************************************************************************************************************************
     * ------------------------------------------------------ 类实现：窗体选项菜单 -------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**创建选项菜单**/
    protected abstract boolean _onCreateOptionsMenu(Menu menu);
    
    /**
     *  窗体选项菜单。
     *  
     *  @param menu 菜单对象。
     *  
     *  @return
     *      true : 显示窗体选项菜单。
     *      false : 不显示窗体选项菜单。
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu() start");
        // There is no fallback to the superclass here: the hook's result alone decides whether the
        // menu is shown, so false hides it.
        boolean ret = _onCreateOptionsMenu(menu);
        Log.d(TAG, "onCreateOptionsMenu() end");
        return ret;
    }
    
    /**启动选项菜单**/
    protected abstract boolean _onPrepareOptionsMenu(Menu menu);
    
    /**
     *  窗体选项菜单。
     *  
     *  @param menu 菜单对象。
     *  
     *  @return
     *      true : 显示窗体选项菜单。
     *      false : 不显示窗体选项菜单。
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu() start");
        // As with creation, the hook's result is returned directly and decides whether the menu is
        // displayed this time.
        boolean ret = _onPrepareOptionsMenu(menu);
        Log.d(TAG, "onPrepareOptionsMenu() end");
        return ret;
    }
    
    /**关闭选项菜单**/
    protected abstract void _onOptionsMenuClosed(Menu menu);
    
    /**
     *  关闭选项菜单。
     *  
     *  @param menu 菜单对象。
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Log.d(TAG, "onOptionsMenuClosed() start");
        _onOptionsMenuClosed(menu);
        Log.d(TAG, "onOptionsMenuClosed() end");
    }
    
    /**选项菜单条目选择**/
    protected abstract boolean _onOptionsItemSelected(MenuItem item);
    
    /**
     *  选项菜单条目选择。
     *  
     *  @param item 条目对象。
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() start");
        // Unlike key events, an item the hook leaves unhandled is not passed on to
        // Activity.onOptionsItemSelected; the hook's false is returned as is.
        boolean ret = _onOptionsItemSelected(item);
        Log.d(TAG, "onOptionsItemSelected() end");
        return ret;
    }
    
    /**************************************************************************************************************************************
     * ------------------------------------------------------ 类实现：窗体跳转 -----------------------------------------------------------
     **************************************************************************************************************************************/
    
    /**
     * 窗体跳转
     * 
     * @param intent 内含窗体类名和包名。
     * @param animation
     *         true : 开启动画效果。
     *         false : 关闭动画效果。
     *         
     * @return
     *      true : 成功。
     *      false : 失败。
     */
    public boolean startWindow(Intent intent, boolean animation) {
        Log.d(TAG, "startWindow() start");
        // The public entry only delegates to the protected boolean overload, so overriding that
        // overload in a subclass also changes this method.
        boolean ret = _startWindow(intent, animation);
        Log.d(TAG, "startWindow() end");
        return ret;
    }
    
    /**
     * 窗体跳转。
     * 
     * @param intent 内含窗体类名和包名。
     * @param animation
     *         true : 开启动画效果。
     *         false : 关闭动画效果。
     *         
     * @return
     *      true : 成功。
     *      false : 失败。
     */
    protected boolean _startWindow(Intent intent, boolean animation) {
        Log.d(TAG, "_startWindow() start");
        boolean ret = true;
        try {
            // overridePendingTransition must follow startActivity directly to apply to this
            // transition; passing 0 for both removes the animation, while true leaves the default
            // one in place.
            startActivity(intent);
            if (!animation) {
                overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            // A missing target activity and any other exception both end with a stack trace and
            // false, so callers cannot tell the two cases apart.
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        Log.d(TAG, "_startWindow() end");
        return ret;
    }
    
    /**
     * 窗体跳转。
     * 
     * @param intent 内含窗体类名和包名。
     * @param enterAnim 进入资源SQN。
     * @param exitAnim 退出资源SQN。
     *         
     * @return
     *      true : 成功。
     *      false : 失败。
     */
    protected boolean _startWindow(Intent intent, int enterAnim, int exitAnim) {
        Log.d(TAG, "_startWindow() start");
        boolean ret = true;
        try {
            startActivity(intent);
            // Applied every time; callers pass animation resource ids, and 0 for either side means
            // no animation on that side.
            overridePendingTransition(enterAnim, exitAnim);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        Log.d(TAG, "_startWindow() end");
        return ret;
    }
    
    /**
     * 窗体跳转，需有返回。
     * 
     * @param intent 内含窗体类名和包名。
     * @param requestCode 窗体SQN。
     * @param animation
     *         true : 开启动画效果。
     *         false : 关闭动画效果。
     *         
     * @return
     *      true : 成功。
     *      false : 失败。
     */
    protected boolean _startWindowForResult(Intent intent, int requestCode, boolean animation) {
        Log.d(TAG, "_startWindowForResult() start");
        boolean ret = true;
        try {
            // The result later arrives through onActivityResult and then _onWindowResult, carrying
            // this requestCode to match against.
            startActivityForResult(intent, requestCode);
            if (!animation) {
                overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        Log.d(TAG, "_startWindowForResult() end");
        return ret;
    }
    
    /**
     * 窗体跳转，需有返回。
     * 
     * @param intent 内含窗体类名和包名。
     * @param requestCode 窗体SQN。
     * @param enterAnim 进入资源SQN。
     * @param exitAnim 退出资源SQN。
     *         
     * @return
     *      true : 成功。
     *      false : 失败。
     */
    protected boolean _startWindowForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        Log.d(TAG, "_startWindowForResult() start");
        boolean ret = true;
        try {
            startActivityForResult(intent, requestCode);
            // Same unconditional transition override as the resource-id overload of _startWindow.
            overridePendingTransition(enterAnim, exitAnim);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        Log.d(TAG, "_startWindowForResult() end");
        return ret;
    }
    
    /**
     * 窗体关闭。
     * 
     * @param animation
     *         true : 开启动画效果。
     *         false : 关闭动画效果。
     */
    protected void _closeWindow(boolean animation) {
        Log.d(TAG, "_closeWindow() start");
        // finish only requests closing; the transition override placed right after it sets the
        // exit animation, and 0, 0 removes it.
        finish();
        if (!animation) {
            overridePendingTransition(0, 0);
        }
        Log.d(TAG, "_closeWindow() end");
    }
    
    /**
     * 窗体关闭。
     * 
     * @param enterAnim 进入资源标号。
     * @param exitAnim 退出资源标号。
     */
    protected void _closeWindow(int enterAnim, int exitAnim) {
        Log.d(TAG, "_closeWindow() start");
        finish();
        // Both resource ids are applied as given, with 0 meaning no animation for that side.
        overridePendingTransition(enterAnim, exitAnim);
        Log.d(TAG, "_closeWindow() end");
    }
}

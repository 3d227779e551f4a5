/*
 * Wraps a Thread created in the constructor, so each instance can be started once; start, stop and
 * setPriority all act on that one thread and the volatile mRunning flag it polls.
 */
package com.zalritix.istouch.framework.thread;

import android.util.Log;

/**
 * 处理线程基类
 * 子类实现 _init、_done、_finish、_interrupted。线程体：_init 一次，然后在 stop() 之前反复执行 _done，
 * 每次之间等待 interval 毫秒（0 表示不等待），结束时执行 _finish。被中断时执行 _interrupted。
 * 不继承 Thread（Thread.stop() 是 final），mMainThread 是实际运行的线程。
 */
public abstract class BaseThread {
    private static final String TAG = "BaseThread";

    /**
     * 实际运行的线程
     */
    protected Thread mMainThread = null;

    private final long mInterval;

    private volatile boolean mRunning = true;

    /**
     * 构造函数
     *
     * @param interval 两次 _done 之间的间隔（毫秒）
     */
    public BaseThread(long interval) {
        mInterval = interval;
        mMainThread = new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "run() start");
                try {
                    _init();
                    while (mRunning) {
                        _done();
                        // mRunning is checked again so a stop during _done skips the final sleep.
                        if (mRunning && mInterval > 0) {
                            Thread.sleep(mInterval);
                        }
                    }
                } catch (InterruptedException e) {
                    _interrupted();
                } finally {
                    // _finish runs in finally, so it also follows _interrupted and any runtime
                    // exception from _init or _done; in that exception case the exception leaves
                    // run and the end log is skipped.
                    _finish();
                }
                Log.d(TAG, "run() end");
            }
        };
    }

    /**
     * 启动线程
     */
    public void start() {
        mMainThread.start();
    }

    /**
     * 结束循环，当前 _done 返回后线程结束
     */
    public void stop() {
        // Does not interrupt the thread; if it is sleeping, it ends only after the sleep and the
        // next loop check.
        mRunning = false;
    }

    /**
     * 设置线程优先级
     */
    public void setPriority(int priority) {
        mMainThread.setPriority(priority);
    }

    /**
     * 线程初始化函数
     */
    protected abstract void _init();

    /**
     * 线程处理函数
     */
    protected abstract void _done();

    /**
     * 线程结束函数
     */
    protected abstract void _finish();

    /**
     * 线程终结处理函数
     */
    protected abstract void _interrupted();
}

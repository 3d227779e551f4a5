package com.zalritix.android.mtpi.business.devmgr;

/**
 * 虚拟触屏回调: VTouch tells where the on-screen cursor goes.
 */
public interface VTouchCallback {
    public void onShowCursor(double x, double y);

    public void onUpdateCursor(double x, double y);

    public void onHideCursor();

    public void onChangeCursorToPoint();

    public void onChangeCursorToDrag();
}

/*
 * Supplies a do-nothing implementation of EventCallback, so a listener can extend it and override
 * only the callbacks it needs. Each void method returns at once and each boolean method returns
 * false, with no side effects. No state is kept, so an instance can be passed to
 * MainApplication.setApiManagerCallback without any setup.
 */
package com.zalritix.istouch.client.screenmoving.api;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.business.appmgr.AppManager;

import java.util.ArrayList;

/**
 * Concrete rather than abstract, so it can also be created directly as a callback that ignores
 * every event.
 */
public class EventCallbackAdapter implements EventCallback {

    @Override
    public void onDeviceDiscovery() {
        
        return;
    }
    
    @Override
    public void onDeviceDiscoveryEcho(DeviceInfo deviceInfo, String tag) {
        
        return;
    }

    @Override
    public void onConnect(String clientName, String password, String localIp, int protocol) {

        return;
    }

    @Override
    public void onConnectEcho(boolean success) {
        
        return;
    }

    @Override
    public void onDisconnect() {
        
        return;
    }

    @Override
    public boolean onKey(int key) {

        // False is the result of every boolean callback here; a subclass that handles key, touch
        // or sensor input must override the method to return anything else.
        return false;
    }

    @Override
    public boolean onTouch(int type, double x, double y) {

        return false;
    }

    @Override
    public boolean onSensor(int type, double x, double y, double z) {

        return false;
    }

    @Override
    public boolean onScreenSnap() {
        
        return false;
    }

    @Override
    public boolean onScreenSnapEcho(String screenPath) {
    	
    	return false;
    }

    @Override
    public boolean onShowPix(String path, boolean isAll) {

        return false;
    }

    @Override
    public boolean onShowVideo(String uri, String name, int duration, boolean isPlaying) {
        
        return false;
    }

    @Override
    public boolean onShowVideoEcho(String name, int duration) {
        
        return false;
    }

    @Override
    public boolean onShowAudio(String uri, String name, String artist, String album, int duration, boolean isPlaying) {

        return false;
    }

    @Override
    public boolean onShowAudioEcho(String mediaId, int duration) {
        
        return false;
    }

    @Override
    public boolean onPlayStart() {

        return false;
    }

    @Override
    public boolean onPlayPause() {

        return false;
    }

    /**
     * Stop, next and previous return void, unlike start and pause, so an override of these three
     * cannot report a result to the caller.
     */
    @Override
    public void onPlayStop() {

    	return;
    }

    @Override
    public void onPlayNext() {

    	return;
    }

    @Override
    public void onPlayPrevious() {

    	return;
    }

    @Override
    public boolean onPlaySeek(int time) {
        
        return false;
    }

    @Override
    public boolean onGetSeek() {
        
        return false;
    }

    @Override
    public boolean onGetSeekEcho(int seek) {
        
        return false;
    }
    
    @Override
    public boolean onGetPlayerState() {
    	
    	return false;
    }

    @Override
    public boolean onGetPlayerStateEcho(int playerState) {
    	
    	return false;
    }
    
    @Override
    public boolean onSetDesktop(String url) {
        
        return false;
    }

    @Override
    public boolean onGetAppList() {

        return false;
    }

    @Override
    public boolean onGetAppListEcho(ArrayList<AppManager.AppInfo> infos) {
        
        // The list is neither read nor kept, so overriding is the only way to get at the app list.
        return false;
    }

    @Override
    public boolean onStartApp(String pkgName) {
        
        return false;
    }

    @Override
    public boolean onStopApp(String pkgName) {
        
        return false;
    }

    @Override
    public boolean onCloseAllWindow() {
    	
    	return false;
    }
    
    @Override
    public boolean onSetRotation(String value) {
        
        return false;
    }
}

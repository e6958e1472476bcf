/*
 * An Application subclass that holds app-wide state: a fixed notification id and default alarm
 * volume, an ad flag that starts true, and three screen listeners that other code stores and reads
 * through setters and getters. onCreate runs the base setup first, then initializes and enables
 * AppInitializer, then turns debug mode on from the manifest's debuggable flag and installs a
 * DebugLogger only in that mode.
 */
package com.seltelix;

import android.content.pm.ApplicationInfo;

import com.seltelix.view.activity.MainActivity;

import unnamed.AppInitializer;
import unnamed.BaseApplication;
import unnamed.DebugConfig;
import unnamed.DebugLogger;
import unnamed.Logger;
import unnamed.MapScreen;
import unnamed.LatestScreen;

public final class EarthquakeApp extends BaseApplication {

    public final int notificationId = 1000;

    public final int defaultAlarmVolume = 3;

    public boolean adEnabled = true;

    /**
     * All three listener fields stay null until their setter is called, so getters can return null
     * before registration.
     */
    public LatestScreen.Listener latestListener;

    public MainActivity.MainHandler mainListener;

    public MapScreen.Listener mapListener;

    public EarthquakeApp() {
    }

    public final int getDefaultAlarmVolume() {
        return defaultAlarmVolume;
    }

    public final LatestScreen.Listener getLatestListener() {
        return latestListener;
    }

    public final MainActivity.MainHandler getMainListener() {
        return mainListener;
    }

    public final MapScreen.Listener getMapListener() {
        return mapListener;
    }

    public final int getNotificationId() {
        return notificationId;
    }

    public final boolean isAdEnabled() {
        return adEnabled;
    }

    public final void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public final void setLatestListener(LatestScreen.Listener latestListener) {
        this.latestListener = latestListener;
    }

    public final void setMainListener(MainActivity.MainHandler mainListener) {
        this.mainListener = mainListener;
    }

    public final void setMapListener(MapScreen.Listener mapListener) {
        this.mapListener = mapListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this);
        AppInitializer.setEnabled(true);
        final DebugConfig manager = DebugConfig.INSTANCE;
        // FLAG_DEBUGGABLE is bit 2 of flags; flags of 0x6 give 0x6 & 0x2 = 2, which is not 0, so
        // debug is true.
        final boolean isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        manager.setDebug(isDebuggable);
        // Reads the flag back from DebugConfig, so the logger is installed only once setDebug has
        // run.
        if (manager.isDebug()) {
            Logger.INSTANCE.install(new DebugLogger());
        }
    }
}

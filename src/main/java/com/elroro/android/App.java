/*
 * Keeps a process-wide handle to the Application and to the FlutterEngine, and measures how long
 * the app stayed in the background. Lifecycle callbacks count the activities that are started:
 * when the count drops to zero, backTime is stamped, and when the first activity starts again, the
 * gap is stored in backTimeMillis. Other code reads that gap through getBackTimeMillis and can
 * restart the clock with resetBackTime.
 */
package com.elroro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class App extends Application implements Application.ActivityLifecycleCallbacks{
    /**
     * Assigned in onCreate, so it is null before the Application has been created.
     */
    private static volatile App mInstance;
    private FlutterEngine mFlutterEngine;
    private long backTime, backTimeMillis;
    /**
     * Number of activities between onStart and onStop; zero means no activity is visible.
     */
    private int activityStartCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registering in onCreate means the count sees every activity from the first one on.
        registerActivityLifecycleCallbacks(this);
    }

    public static App getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    public void setFlutterEngine(FlutterEngine engine) {
        mFlutterEngine = engine;
    }

    public long getBackTimeMillis() {
        return backTimeMillis;
    }

    /**
     * Sets the background stamp to now, so the next return from zero started activities measures
     * from this moment.
     */
    public void resetBackTime() {
        backTime = System.currentTimeMillis();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        this.unregisterActivityLifecycleCallbacks(this);
        backTime = 0L;
        backTimeMillis = 0L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creating any activity clears the last measured gap.
        backTimeMillis = 0L;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount ++;
        // Example: the last stop was at 1000 ms and the restart is at 4000 ms, so backTimeMillis
        // becomes 3000. The backTime > 0 test skips the first start, when no stop has been seen
        // yet.
        if(activityStartCount == 1 && backTime > 0L) {
            backTimeMillis = System.currentTimeMillis() - backTime;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount --;
        if(activityStartCount == 0) {
            backTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

/*
 * Acts only on package-added broadcasts that carry data. It writes to whichever TaskManager is
 * current at that moment, so an install after a reset lands in the new task.
 */
package com.elroro.android.java.expand.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elroro.android.App;
import com.elroro.android.java.expand.manager.TaskManager;

/**
 * Records an app installed while a task runs, and counts the time away from the install on.
 */
public class TaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package broadcast the data URI has the form package:name, so its
            // scheme-specific part is the package name.
            TaskManager.getInstance().setAddInstallAppName(intent.getData().getSchemeSpecificPart());
            App.getInstance().resetBackTime();
        }
    }
}

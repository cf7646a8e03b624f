/*
 * A lazily created singleton handler that turns the current TaskManager into JSON on each getTask
 * call. It reads TaskManager.getInstance at call time, so after a reset it reports the new, empty
 * task. isDownloadApp may list the download folders, so a call can read storage.
 */
package com.elroro.android.java.plugin;

import com.elroro.android.java.expand.manager.PlayerManager;
import com.elroro.android.java.expand.manager.TaskManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** "com.lele.task" getTask: the download task of the last rewarded video, as a JSON string. */
public class TaskChannel implements MethodChannel.MethodCallHandler {
    private static volatile TaskChannel mInstance;

    public static TaskChannel getInstance() {
        if (mInstance == null) {
            synchronized (TaskChannel.class) {
                if (mInstance == null) {
                    mInstance = new TaskChannel();
                }
            }
        }
        return mInstance;
    }

    private TaskChannel() {
    }

    public void register(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.task").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"getTask".equals(call.method)) {
            result.notImplemented();
            return;
        }
        TaskManager task = TaskManager.getInstance();
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("finish", task.isFinish());
            jObj.put("download", task.isDownloadApp());
            jObj.put("step_status", task.getTTStepStatus());
            // new JSONArray copies the paths present at this moment from the live list.
            jObj.put("file_paths", new JSONArray(task.getFilePaths()));
            // A null install name or ad source becomes an empty string, so every such field
            // reaches Dart as a string.
            jObj.put("install_app_name", task.getAddInstallAppName() == null ? "" : task.getAddInstallAppName());
            jObj.put("ad_source", PlayerManager.getInstance().getAdSource() == null ? "" : PlayerManager.getInstance().getAdSource());
            result.success(jObj.toString());
        } catch (JSONException e) {
            // Any JSONException answers Dart with error code "-1" and the exception's message.
            result.error("-1", e.getMessage(), null);
        }
    }
}

/*
 * Binds this handler to the engine's messenger; calls are answered synchronously, and any other
 * method name gets notImplemented.
 */
package com.elroro.android.java.plugin;

import com.elroro.android.java.expand.utils.Utils;
import com.google.gson.Gson;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** "com.lele.channel" getChannel: the manifest's site_id and soft_id as a JSON string. */
public class ChannelMethod implements MethodChannel.MethodCallHandler {
    public void register(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.channel").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getChannel".equals(call.method)) {
            // Gson writes the Channel's field names as keys, giving an object with site_id and
            // soft_id; a new Gson is built on each call.
            result.success(new Gson().toJson(Utils.getInstance().getChannel()));
        } else {
            result.notImplemented();
        }
    }
}

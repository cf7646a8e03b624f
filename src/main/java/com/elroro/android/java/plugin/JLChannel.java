/*
 * Registers on the engine's messenger and answers getBackTime straight from App, synchronously;
 * any other method name gets notImplemented.
 */
package com.elroro.android.java.plugin;

import com.elroro.android.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** "com.lele.jl" getBackTime: how long, in ms, the user last stayed away from the app. */
public class JLChannel implements MethodChannel.MethodCallHandler {
    public void register(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.jl").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getBackTime".equals(call.method)) {
            // The count is kept in App, and TaskReceiver resets it on each package install; Dart
            // receives whatever number type App returns.
            result.success(App.getInstance().getBackTimeMillis());
        } else {
            result.notImplemented();
        }
    }
}

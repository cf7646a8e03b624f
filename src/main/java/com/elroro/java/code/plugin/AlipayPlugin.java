/*
 * register must run before any call, since the activity it stores both builds the PayTask and
 * posts the reply. Each valid call starts its own thread, so overlapping calls run concurrent
 * payments.
 */
package com.elroro.java.code.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * "com.lele.alipay" pay: pays the order string with Alipay off the main thread and answers its
 * result map on the main thread.
 */
public class AlipayPlugin implements MethodChannel.MethodCallHandler {
    private Activity mActivity;

    public void register(Activity activity, FlutterEngine flutterEngine) {
        mActivity = activity;
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.alipay").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (!"pay".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // Only a String argument is accepted; a Map or null becomes null and is rejected as empty.
        final String orderInfo = call.arguments instanceof String ? (String) call.arguments : null;
        if (TextUtils.isEmpty(orderInfo)) {
            result.error("-1", "order string is empty", null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment finishes, which is why it runs off the main
                // thread.
                final Map<String, String> payResult = new PayTask(mActivity).payV2(orderInfo, true);
                // The Result is answered on the main thread, so the map is posted back through the
                // activity.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map goes through the standard codec and reaches Dart as a Map of
                        // strings.
                        result.success(payResult);
                    }
                });
            }
        }).start();
    }
}

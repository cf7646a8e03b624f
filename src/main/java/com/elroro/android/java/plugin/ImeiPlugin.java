/*
 * Registers itself on the engine's messenger and answers synchronously on the calling thread. The
 * permission is checked before the IMEI is read, and a failed read or a null value is reduced to
 * an empty string, so Dart always receives a String.
 */
package com.elroro.android.java.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.elroro.android.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** "com.lele.imei" getImei: the device's IMEI, or "" without READ_PHONE_STATE or when the system refuses. */
public class ImeiPlugin implements MethodChannel.MethodCallHandler {
    public void register(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.imei").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"getImei".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Context context = App.getInstance().getContext();
        String imei = null;
        // Without the permission the read is skipped and imei stays null.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } catch (SecurityException e) {
                // The exception is logged and handled like a missing IMEI.
                e.printStackTrace();
            }
        }
        result.success(imei == null ? "" : imei);
    }
}

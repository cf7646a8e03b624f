/*
 * Each getOaid call runs the MSA SDK's InitSdk again and answers from its callback, so the reply
 * comes whenever, and on whatever thread, the SDK calls back.
 */
package com.elroro.android.java.plugin;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.elroro.android.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** "com.lele.oaid" getOaid: the advertising id that the MSA SDK gives, "" when it gives none. */
public class OaidPlugin implements MethodChannel.MethodCallHandler {
    public void register(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lele.oaid").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (!"getOaid".equals(call.method)) {
            result.notImplemented();
            return;
        }
        MdidSdkHelper.InitSdk(App.getInstance().getContext(), false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // An unsupported device and a null supplier both answer an empty string; a Result
                // may be answered only once, and if OnSupport never fires the Dart call never
                // completes.
                result.success(isSupport && supplier != null ? supplier.getOAID() : "");
            }
        });
    }
}

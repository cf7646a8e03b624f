/*
 * Creates the Dart channel for one platform view, then starts the ad load inside its constructor,
 * so loading begins as soon as Flutter creates the view. Each forwarded event is a JSON string
 * tagged with the requested ad id; show, click and reward events are dropped. getView hands
 * Flutter the same ExpandView that hosts the ad.
 */
package com.elroro.android.java.expand.widgets;

import android.view.View;

import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.listener.OnPlayerListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.json.JSONObject;

/**
 * The platform view of a native feed ("1") or banner ("3") ad: its ExpandView's events go to Dart
 * on the channel "topon.native.view_<viewId>" or "topon.banner.view_<viewId>". Params: id, width
 * and height in dp.
 */
public class NativePlatView implements PlatformView {
    private final ExpandView mExpandView;
    private final MethodChannel mChannel;
    private final String mAdPost;

    public NativePlatView(ExpandView expandView, BinaryMessenger messenger, int viewId, Map<String, Object> params, String adType) {
        mExpandView = expandView;
        // Any adType other than "1" gets the banner channel name, although ExpandView loads
        // nothing for types other than "1" and "3".
        mChannel = new MethodChannel(messenger, ("1".equals(adType) ? ExpandPlugin.STREAM_CHANNEL : ExpandPlugin.BANNER_CHANNEL) + "_" + viewId);
        // A missing id stays null and reaches Dart as the text null inside quotes.
        mAdPost = params != null && params.get("id") != null ? String.valueOf(params.get("id")) : null;
        expandView.loadAdv(adType, mAdPost, parseDp(params, "width"), parseDp(params, "height"), new OnPlayerListener() {
            @Override
            public void onSuccess() {
                mChannel.invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
            }

            @Override
            public void onRewardVerify() {
            }

            @Override
            public void onError(int code, String message, String id) {
                // JSONObject.quote escapes the message and adds its quotes, and a null message
                // becomes the quoted text null.
                mChannel.invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
            }

            @Override
            public void onShow(String scene) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose(String ecpm) {
                // ecpm goes as a quoted string, while didViewHeight sends the height as a bare
                // number.
                mChannel.invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\",\"ecpm\":\"" + ecpm + "\"}");
            }

            @Override
            public void onViewHeight(int viewHeight) {
                mChannel.invokeMethod("didViewHeight", "{\"id\":\"" + mAdPost + "\",\"height\":" + viewHeight + "}");
            }
        });
    }

    private static float parseDp(Map<String, Object> params, String key) {
        Object value = params != null ? params.get(key) : null;
        // Only Number values count; a string such as "320", a missing key or null params gives 0.
        return value instanceof Number ? ((Number) value).floatValue() : 0F;
    }

    @Override
    public View getView() {
        return mExpandView;
    }
}

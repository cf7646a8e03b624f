/*
 * Registers one factory under this view type. Each create builds a new TextView on the activity
 * passed at registration, not the context Flutter supplies, and wraps it in an anonymous
 * PlatformView that only returns it.
 */
package com.elroro.android.java.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** The platform view "com.lele.mq.view": a one-line marquee that scrolls the "text" param. */
public class MQViewPlugin {
    public static void registerWith(final Activity activity, FlutterEngine flutterEngine) {
        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory("com.lele.mq.view",
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    public PlatformView create(Context context, int viewId, Object args) {
                        final TextView textView = new TextView(activity);
                        textView.setSingleLine(true);
                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // -1 repeats the marquee without end.
                        textView.setMarqueeRepeatLimit(-1);
                        // A marquee scrolls only while its view is selected, so selecting it
                        // starts the scroll without needing focus.
                        textView.setSelected(true);
                        // Arguments decoded by StandardMessageCodec arrive as a Map; anything else
                        // or a missing key gives empty text, and values that are not strings show
                        // their toString.
                        Object text = args instanceof Map ? ((Map<?, ?>) args).get("text") : null;
                        textView.setText(text != null ? text.toString() : "");
                        return new PlatformView() {
                            @Override
                            public View getView() {
                                return textView;
                            }
                        };
                    }
                });
    }
}

/*
 * Registers one factory under a view type the caller chooses, so the same WebView factory can
 * serve several names. Each create builds a fresh WebView on the context Flutter passes and starts
 * loading at once, with WebView's default settings, since none are changed here.
 */
package com.elroro.android.java.plugin;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** A platform view of the given type: a WebView that loads the "url" param. */
public class XwViewPlugin {
    public static void registerWith(String viewType, FlutterEngine flutterEngine) {
        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(viewType,
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    public PlatformView create(Context context, int viewId, Object args) {
                        final WebView webView = new WebView(context);
                        Object url = args instanceof Map ? ((Map<?, ?>) args).get("url") : null;
                        // Without a "url" entry, or with arguments that are not a Map, the WebView
                        // stays blank.
                        if (url != null) {
                            // toString lets a value that is not a string through as its text.
                            webView.loadUrl(url.toString());
                        }
                        return new PlatformView() {
                            @Override
                            public View getView() {
                                return webView;
                            }
                        };
                    }
                });
    }
}

package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

/** Stand-in for Flutter's PlatformViewFactory: makes the view for each one that Dart creates. */
public abstract class PlatformViewFactory {
    /**
     * The codec is dropped here, while Flutter keeps it.
     */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}

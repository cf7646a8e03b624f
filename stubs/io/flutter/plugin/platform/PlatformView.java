package io.flutter.plugin.platform;

import android.view.View;

/** Stand-in for Flutter's PlatformView: the native view that Dart embeds. */
public interface PlatformView {
    View getView();
}

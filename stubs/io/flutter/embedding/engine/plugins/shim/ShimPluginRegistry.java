package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

/** Stand-in for Flutter's ShimPluginRegistry: a key is taken once a view factory stands under it. */
public class ShimPluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public boolean hasPlugin(String key) {
        // Flutter's registry checks plug-in keys, not view factories.
        return engine.getPlatformViewsController().getRegistry().getFactory(key) != null;
    }
}

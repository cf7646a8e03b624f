package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Flutter's PlatformViewsController, which is its own registry of view factories. */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public PlatformViewsController getRegistry() {
        return this;
    }

    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }

    public PlatformViewFactory getFactory(String viewType) {
        return factories.get(viewType);
    }
}

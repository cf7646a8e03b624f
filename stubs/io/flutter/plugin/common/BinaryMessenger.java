package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's BinaryMessenger: objects pass as they are, with no codec. Calls from Dart
 * find their channel's handler here; calls from native code go to the one Dart-side receiver.
 */
public class BinaryMessenger {
    /** What plays Dart's part: it gets every call that native code makes. */
    public interface DartReceiver {
        void onCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartReceiver dartReceiver;

    public void setDartReceiver(DartReceiver receiver) {
        dartReceiver = receiver;
    }

    public MethodChannel.MethodCallHandler getHandler(String channel) {
        return handlers.get(channel);
    }

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, MethodCall call, MethodChannel.Result result) {
        // With no receiver set, the call is dropped and its result never answered.
        if (dartReceiver != null) {
            dartReceiver.onCall(channel, call, result);
        }
    }
}

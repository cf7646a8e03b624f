/*
 * Drives the app under Robolectric from the Dart side. The constructor first clears static state
 * left in the listed classes, then brings MainActivity up to resumed, then hooks a receiver onto
 * the engine's DartExecutor so that every call native code sends toward Dart is appended to calls.
 * call runs a registered channel handler directly and pumps the main looper until the reply comes,
 * and view builds a platform view from its registered factory. Time moves only through
 * waitSeconds, which advances the main looper's clock, so anything posted with a delay waits for
 * it. on reads the recorded calls back for one channel.
 */
package com.elroro.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.manager.PlayerManager;
import com.elroro.android.java.expand.manager.TaskManager;
import com.elroro.android.java.expand.manager.TopOnManager;
import com.elroro.android.java.expand.utils.Utils;
import com.elroro.android.java.plugin.TaskChannel;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Dart's part under Robolectric: starts App and MainActivity, calls the channels that
 * MainActivity registers, creates their platform views and keeps every call from native code.
 */
public class Dart {
    /** Each call from native code to Dart: "CHANNEL METHOD ARGUMENTS". */
    public final List<String> calls = new ArrayList<>();
    /**
     * Kept so that background and foreground can move the same activity through its lifecycle
     * after setup.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * The engine's DartExecutor. Its handlers are the ones MainActivity registered, and its Dart
     * receiver gets the calls native code makes.
     */
    private final BinaryMessenger messenger;
    /**
     * Ids are handed out in creation order from 0. The tests expect each view to answer on its
     * view type plus "_" plus this id, so the second view made in a test reports on, for example,
     * topon.banner.view_1.
     */
    private int nextViewId;

    public Dart(final PrintStream out) throws Exception {
        // Singletons outlive a test in Robolectric's sandbox: each run starts them afresh. The
        // sandbox drops "final" from the app's fields, so constants are known by their names.
        for (Class<?> type : new Class<?>[]{ExpandPlugin.class, TopOnManager.class, PlayerManager.class,
                TaskManager.class, TaskChannel.class, Utils.class, ATSDK.class}) {
            // Only the class's own fields are visited. A field whose name is already all upper
            // case, such as TAG or GDT_DOWNFILE_PATH1, is taken as a constant and kept; any other
            // static field, such as one named instance, is reset.
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals(field.getName().toUpperCase())) {
                    field.setAccessible(true);
                    // Only boolean primitives get false; every other reset field gets null.
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
        // setup() takes the activity through create, start, resume and visible, so its channels
        // and view factories are registered before any call below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // MainActivityTest asserts that this is the same engine App holds.
        messenger = activity.getFlutterEngine().getDartExecutor();
        messenger.setDartReceiver(new BinaryMessenger.DartReceiver() {
            @Override
            public void onCall(String channel, MethodCall call, MethodChannel.Result result) {
                // The arguments are joined with toString(), so a reply map or JSON text shows as
                // its text and absent arguments show as "null". For example: topon.method.model
                // didSuccess {"id":"m1"}.
                String line = channel + " " + call.method + " " + call.arguments;
                calls.add(line);
                if (out != null) out.println("  dart <- " + line);
            }
        });
    }

    /** A JSON object becomes a Map, as Dart's codec gives it; other JSON stays as it is. */
    public static Object json(String text) throws Exception {
        // A null text gives null arguments, as for getChannel or getTask.
        if (text == null) return null;
        // nextValue decides the type. A quoted string gives a String, so "\"\"" becomes the empty
        // String and JSONObject.quote(...) input becomes the JSON text as a String; numbers and
        // booleans come back as their boxed values.
        Object value = new JSONTokener(text).nextValue();
        if (!(value instanceof JSONObject)) return value;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only the top level becomes a Map. Nested values stay org.json values, so an inner
            // object is still a JSONObject and a JSON null is JSONObject.NULL.
            map.put(key, ((JSONObject) value).get(key));
        }
        return map;
    }

    /** Calls a channel from Dart; returns the reply once it comes, "error CODE: MESSAGE" for an error. */
    public Object call(String channel, String method, String jsonArguments) throws Exception {
        // One-element arrays let the anonymous Result write back values that the waiting loop
        // below reads.
        final Object[] reply = new Object[1];
        final boolean[] done = new boolean[1];
        // The handler runs on the test thread, as if Dart had sent the message. A handler that
        // answers at once sets done before the loop starts.
        messenger.getHandler(channel).onMethodCall(new MethodCall(method, json(jsonArguments)), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
                done[0] = true;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // An error is folded into an ordinary reply and also ends the wait. Code -1 with
                // message "order string is empty" gives "error -1: order string is empty".
                success("error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                success("not implemented");
            }
        });
        // Waits at most 500 rounds of 10 ms, about five seconds of wall time, for a reply that
        // arrives from another thread or from a main-looper task. idle() runs only tasks that are
        // already due, so delayed posts such as a 500 ms ad load do not run here. If no reply
        // comes, null is returned.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs what the handler posted while replying, so calls it makes to Dart are
        // already in calls when this returns. showOnAFinishingActivityFails relies on this.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /** Dart creates a platform view; it is laid out on screen. */
    public View view(String viewType, String jsonParams) throws Exception {
        // Each view gets the next id, and its creation parameters arrive decoded by json(), as a
        // Map for an object.
        View view = activity.getFlutterEngine().getPlatformViewsController().getFactory(viewType)
                .create(activity, nextViewId++, json(jsonParams)).getView();
        // Adding the view to the activity's content attaches and lays it out, which isShown() and
        // the tap search in click need.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 0.1 s lets posts due within 100 ms run. Longer ones, such as an ad load, still need
        // waitSeconds.
        waitSeconds(0.1);
        return view;
    }

    public void waitSeconds(double seconds) {
        // Advances the clock and runs everything that becomes due. 2.5 gives 2500 ms; 0 runs only
        // tasks due now, and fractions below a millisecond are cut off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** The user taps the ad on top; false when no ad shows. */
    public boolean click() {
        ArrayList<View> ads = new ArrayList<>();
        // Matches any view whose content description contains "ad", ignoring case. Views are found
        // in child order, and later children draw over earlier ones, so the last match is taken as
        // the one on top.
        activity.getWindow().getDecorView().findViewsWithText(ads, "ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (ads.isEmpty()) return false;
        ads.get(ads.size() - 1).performClick();
        // Zero seconds still runs the tasks the tap posted for now.
        waitSeconds(0);
        return true;
    }

    public void install(String packageName) {
        // Sends ACTION_PACKAGE_ADDED with data "package:NAME", the form a receiver reads the
        // installed package from. The idle after it delivers the broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        waitSeconds(0);
    }

    public void background() {
        // Pause then stop, as when the user leaves the app. foreground undoes this with restart
        // and resume.
        controller.pause().stop();
    }

    public void foreground() {
        controller.restart().resume();
    }

    /** The calls to Dart on one channel: "METHOD ARGUMENTS". */
    public List<String> on(String channel) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // The space after the channel keeps "topon.method" from also picking up
            // "topon.method.model". The channel prefix and space are cut off, leaving "didSuccess
            // {...}".
            if (call.startsWith(channel + " ")) found.add(call.substring(channel.length() + 1));
        }
        return found;
    }

    /** Reads a private field, where a test drives a listener that the SDK stand-in holds. */
    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is not there.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}

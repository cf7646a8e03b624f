package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for the TopOn/AnyThink ad SDK, which can't be had here. init with a non-empty app id
 * and key makes it ready; a load then succeeds shortly after on the main looper, and before that
 * it fails with an AdError saying so. An ad shows as a plain solid placeholder.
 */
public class ATSDK {
    /** How long a load takes, in ms. */
    private static final long LOAD_MILLIS = 500;
    private static boolean ready;

    public static void init(Context context, String appId, String appKey) {
        // Only records whether id and key are both non-empty; the context is not used.
        ready = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * Empty here, so the logo visibility setting has no effect.
     */
    public static void setAdLogoVisible(boolean visible) {
    }

    /**
     * Empty here, so no network debug logging is turned on.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }

    /** The stand-in's own: runs a load's end on the main looper; error is null when it loaded. */
    public static void load(final LoadEnd end) {
        final AdError error = ready ? null : new AdError("2001", "ATSDK is not initialised: init it with an app id and key first");
        later(new Runnable() {
            @Override
            public void run() {
                end.onEnd(error);
            }
        }, LOAD_MILLIS);
    }

    public interface LoadEnd {
        void onEnd(AdError error);
    }

    /** The stand-in's own: a plain solid view, sized by key_width and key_height when given. */
    public static View placeholder(Context context, int color, Map<String, Object> localExtra) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setContentDescription("ad");
        if (localExtra != null) {
            int width = (Integer) localExtra.get("key_width");
            int height = (Integer) localExtra.get("key_height");
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height > 0 ? height : width / 2));
        }
        return view;
    }

    /** The stand-in's own: what a playing ad reports. */
    public interface PlayEvents {
        void onShow();

        void onClick();

        void onEnd();
    }

    /**
     * The stand-in's own: plays an ad as a placeholder filling parent (the activity's content when
     * parent is null). It reports its show, each tap, and after playMillis goes away and ends.
     */
    public static void play(Activity activity, ViewGroup parent, int color, long playMillis, final PlayEvents events) {
        final ViewGroup group = parent != null ? parent : (ViewGroup) activity.findViewById(android.R.id.content);
        final View view = placeholder(activity, color, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClick();
            }
        });
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        later(new Runnable() {
            @Override
            public void run() {
                events.onShow();
            }
        }, 0);
        later(new Runnable() {
            @Override
            public void run() {
                group.removeView(view);
                events.onEnd();
            }
        }, playMillis);
    }

    private static void later(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }
}

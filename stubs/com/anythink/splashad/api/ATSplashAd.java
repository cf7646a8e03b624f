package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the AnyThink SDK's splash ad (see ATSDK): a loaded ad shows once, as a green
 * placeholder in the container given, for 5 seconds.
 */
public class ATSplashAd {
    private final ATSplashAdListener listener;
    private boolean ready;

    /** defaultAdSource is not used by the stand-in. */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, Object defaultAdSource) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so local extras are dropped, unlike AnyThink, which passes them with the
     * request.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        ATSDK.load(new ATSDK.LoadEnd() {
            @Override
            public void onEnd(AdError error) {
                ready = error == null;
                if (ready) {
                    // Always reports no timeout and never calls onAdLoadTimeout, unlike AnyThink's
                    // timed splash fetch.
                    listener.onAdLoaded(false);
                } else {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) return;
        ready = false;
        final ATAdInfo info = new ATAdInfo(0);
        ATSDK.play(activity, container, Color.rgb(76, 175, 80), 5000, new ATSDK.PlayEvents() {
            @Override
            public void onShow() {
                listener.onAdShow(info);
            }

            @Override
            public void onClick() {
                listener.onAdClick(info);
            }

            @Override
            public void onEnd() {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        });
    }
}

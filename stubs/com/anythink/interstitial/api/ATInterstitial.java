package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the AnyThink SDK's interstitial (see ATSDK): a loaded ad shows once, as a blue
 * placeholder over the activity for 5 seconds.
 */
public class ATInterstitial {
    private ATInterstitialListener listener;
    private boolean ready;

    /**
     * Context and placement id are ignored in this stub, while AnyThink loads ads for the given
     * placement.
     */
    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(new ATSDK.LoadEnd() {
            @Override
            public void onEnd(AdError error) {
                ready = error == null;
                if (ready) {
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        final ATAdInfo info = new ATAdInfo(0);
        ATSDK.play(activity, null, Color.rgb(33, 150, 243), 5000, new ATSDK.PlayEvents() {
            @Override
            public void onShow() {
                listener.onInterstitialAdShow(info);
            }

            @Override
            public void onClick() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            public void onEnd() {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}

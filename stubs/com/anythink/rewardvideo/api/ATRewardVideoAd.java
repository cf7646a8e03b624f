package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the AnyThink SDK's rewarded video (see ATSDK): a loaded ad plays once, as a purple
 * placeholder over the activity for 30 seconds, then rewards and closes. It downloads nothing, so
 * its download listener is only kept.
 */
public class ATRewardVideoAd {
    private ATRewardVideoListener listener;
    private ATAppDownloadListener downloadListener;
    private boolean ready;

    /**
     * Context and placement id are ignored in this stub, while AnyThink loads for that placement.
     */
    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        ATSDK.load(new ATSDK.LoadEnd() {
            @Override
            public void onEnd(AdError error) {
                ready = error == null;
                if (ready) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        final ATAdInfo info = new ATAdInfo(0);
        ATSDK.play(activity, null, Color.rgb(156, 39, 176), 30000, new ATSDK.PlayEvents() {
            @Override
            public void onShow() {
                listener.onRewardedVideoAdPlayStart(info);
            }

            @Override
            public void onClick() {
                listener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void onEnd() {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}

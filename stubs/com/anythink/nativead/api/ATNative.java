package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/** Stand-in for the AnyThink SDK's native ad loader (see ATSDK): a request gives one NativeAd. */
public class ATNative {
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd nativeAd;

    /**
     * Context and placement id are ignored here, while AnyThink requests ads for that placement.
     */
    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        ATSDK.load(new ATSDK.LoadEnd() {
            @Override
            public void onEnd(AdError error) {
                if (error != null) {
                    listener.onNativeAdLoadFail(error);
                    return;
                }
                nativeAd = new NativeAd(localExtra);
                listener.onNativeAdLoaded();
            }
        });
    }

    /** The loaded ad, or null before a request loads. */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}

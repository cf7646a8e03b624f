package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/** Stand-in for the AnyThink SDK's banner view (see ATSDK): a loaded banner shows an orange placeholder. */
public class ATBannerView extends FrameLayout {
    private Map<String, Object> localExtra;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Loads nothing for the placement id, which is ignored. After a fixed delay it adds a solid
     * placeholder sized from localExtra.
     */
    public void loadAd() {
        ATSDK.load(new ATSDK.LoadEnd() {
            @Override
            public void onEnd(AdError error) {
                if (error != null) {
                    listener.onBannerFailed(error);
                    return;
                }
                addView(ATSDK.placeholder(getContext(), Color.rgb(255, 152, 0), localExtra));
                listener.onBannerLoaded();
            }
        });
    }
}

package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;

import java.util.Map;

/** Stand-in for the AnyThink SDK's native ad (see ATSDK): it renders as a cyan placeholder. */
public class NativeAd {
    private final Map<String, Object> localExtra;

    NativeAd(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void renderAdContainer(ViewGroup container) {
        container.addView(ATSDK.placeholder(container.getContext(), Color.rgb(0, 188, 212), localExtra));
    }
}

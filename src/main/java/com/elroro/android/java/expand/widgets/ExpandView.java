/*
 * A FrameLayout that requests an ad from TopOnManager and makes it its only content. loadAdv wires
 * a stream listener that clears old content before each new ad, forwards errors and closes, and on
 * success reports the load and then, after the next layout, the height. The listener field is
 * replaced on each loadAdv, and callbacks read it at call time, so callbacks from an earlier load
 * also reach the latest listener.
 */
package com.elroro.android.java.expand.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;
import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.listener.OnPlayerListener;
import com.elroro.android.java.expand.listener.OnStreamListener;
import com.elroro.android.java.expand.manager.TopOnManager;

/**
 * Loads a native feed ad ("1") or a banner ("3") and shows it inside itself. Its height goes to
 * the listener in dp once it is laid out.
 */
public class ExpandView extends FrameLayout {
    private OnPlayerListener mListener;

    public ExpandView(Context context) {
        super(context);
    }

    public void loadAdv(String adType, String id, float widthDp, float heightDp, OnPlayerListener listener) {
        mListener = listener;
        OnStreamListener streamListener = new OnStreamListener() {
            @Override
            public void onError(int code, String message, String adId) {
                mListener.onError(code, message, adId);
            }

            @Override
            public void onSuccessExpressAd(ATBannerView bannerView) {
                removeAllViews();
                addView(bannerView);
                onShowAd();
            }

            @Override
            public void onSuccessExpressAd(ATNative nativeAd) {
                removeAllViews();
                // The native ad renders itself into this view instead of being added as a child.
                nativeAd.getNativeAd().renderAdContainer(ExpandView.this);
                onShowAd();
            }

            @Override
            public void onClose() {
                // The ad view is removed before the close is reported, with the eCPM read at that
                // moment.
                removeAllViews();
                mListener.onClose(TopOnManager.getInstance().getEcpm());
            }
        };
        // Any adType other than "1" or "3" loads nothing and sends no callback at all.
        if ("1".equals(adType)) {
            // The feed load uses the plugin's activity and ignores heightDp, while the banner uses
            // this view's own context and both sizes.
            TopOnManager.getInstance().loadAdvStream(ExpandPlugin.getInstance().getActivity(), id, 1, widthDp, streamListener);
        } else if ("3".equals(adType)) {
            TopOnManager.getInstance().loadAdvBanner(getContext(), id, widthDp, heightDp, streamListener);
        }
    }

    private void onShowAd() {
        mListener.onSuccess();
        // The size is not known until layout, so a one-shot listener waits for the next layout
        // pass.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed at once, so only the first layout after a show reports a height.
                removeOnLayoutChangeListener(this);
                // Pixels become rounded dp: a view 412 px tall at density 2.75 gives 149.8, so
                // 150.
                mListener.onViewHeight(Math.round((bottom - top) / getResources().getDisplayMetrics().density));
            }
        });
    }
}

/*
 * Feed and banner callbacks: onSuccessExpressAd is overloaded for a loaded ATBannerView or
 * ATNative, beside error and close; ExpandView implements both.
 */
package com.elroro.android.java.expand.listener;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;

public interface OnStreamListener {
    void onError(int code, String message, String id);

    void onSuccessExpressAd(ATBannerView bannerView);

    void onSuccessExpressAd(ATNative nativeAd);

    void onClose();
}

/*
 * Splash callbacks: the loaded ATSplashAd, a load timeout, click and close, plus the base error
 * and show.
 */
package com.elroro.android.java.expand.listener;

import com.anythink.splashad.api.ATSplashAd;

public interface OnSplashListener extends OnBaseListener {
    void onSuccess(ATSplashAd splashAd);

    void onTimeOut();

    void onClick();

    void onClose();
}

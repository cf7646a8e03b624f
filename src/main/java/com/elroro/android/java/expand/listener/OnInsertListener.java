/*
 * Interstitial callbacks: the loaded ATInterstitial, plus click and close, on top of the base
 * error and show.
 */
package com.elroro.android.java.expand.listener;

import com.anythink.interstitial.api.ATInterstitial;

public interface OnInsertListener extends OnBaseListener {
    void onSuccess(ATInterstitial interstitial);

    void onClick();

    void onClose();
}

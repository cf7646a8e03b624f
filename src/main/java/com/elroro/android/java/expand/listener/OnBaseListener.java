/*
 * Error and show callbacks shared by the interstitial, reward and splash listeners.
 */
package com.elroro.android.java.expand.listener;

public interface OnBaseListener {
    void onError(int code, String message, String id);

    void onShow();
}

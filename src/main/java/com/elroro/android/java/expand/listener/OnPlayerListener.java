/*
 * Events that PlayerManager and ExpandView pass up; onClose carries the eCPM string and
 * onViewHeight a height in dp.
 */
package com.elroro.android.java.expand.listener;

public interface OnPlayerListener {
    void onSuccess();

    void onRewardVerify();

    void onError(int code, String message, String id);

    void onShow(String scene);

    void onClick();

    void onClose(String ecpm);

    void onViewHeight(int viewHeight);
}

/*
 * Rewarded-video callbacks: the loaded ATRewardVideoAd, click, close and reward verification, plus
 * the base error and show.
 */
package com.elroro.android.java.expand.listener;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public interface OnRewardListener extends OnBaseListener {
    void onSuccess(ATRewardVideoAd rewardVideoAd);

    void onClick();

    void onClose();

    void onRewardVerify();
}

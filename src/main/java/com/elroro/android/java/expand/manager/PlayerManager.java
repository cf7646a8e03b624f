/*
 * A lazily built singleton that hands each ad request to TopOnManager through an adapter listener
 * and turns the SDK callbacks into OnPlayerListener calls. Each start first swaps in a fresh
 * PublishSubject as the shared status observer, so every later close is emitted on the Observable
 * of the most recent start. A PublishSubject emits only to current subscribers, so the caller must
 * subscribe before the ad closes or the Status is lost. mSplashContainer and mAdSource are
 * instance state that persists across calls.
 */
package com.elroro.android.java.expand.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.bean.Status;
import com.elroro.android.java.expand.bean.Tips;
import com.elroro.android.java.expand.listener.OnPlayerListener;
import com.elroro.android.java.expand.listener.OnRewardListener;
import com.elroro.android.java.expand.listener.OnSplashListener;

import rx.Observable;
import rx.Observer;
import rx.subjects.PublishSubject;

/**
 * Plays splash and rewarded-video ads on ExpandPlugin's activity and passes their events to an
 * OnPlayerListener. The Observable that each start returns emits one Status when its ad closes.
 */
public class PlayerManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PlayerManager mInstance;
    /**
     * Bound to the main looper, so the delayed tip toast runs on the UI thread whichever thread
     * onShow arrives on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives one Status per closed ad; newStatus overwrites it on every start, and
     * setStatusListener can replace it from outside.
     */
    private Observer<Status> mStatusListener;
    /**
     * The full-screen FrameLayout added over the activity for the current splash; null when none
     * is shown.
     */
    private ViewGroup mSplashContainer;
    /**
     * Read by TaskChannel for its ad_source field; this class never sets it itself, only
     * setAdSource does.
     */
    private String mAdSource;

    public static PlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (PlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayerManager();
                }
            }
        }
        return mInstance;
    }

    private PlayerManager() {
    }

    public void setStatusListener(Observer<Status> statusListener) {
        mStatusListener = statusListener;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public void setAdSource(String adSource) {
        mAdSource = adSource;
    }

    /**
     * The subject is never completed here, so a subscriber keeps receiving closes until another
     * start replaces it as the observer.
     */
    private Observable<Status> newStatus() {
        PublishSubject<Status> status = PublishSubject.create();
        mStatusListener = status;
        return status;
    }

    /**
     * The eCPM is whatever TopOnManager reports at the moment of close; with no observer set, the
     * close is dropped.
     */
    private void onAdClose() {
        if (mStatusListener != null) {
            mStatusListener.onNext(new Status(TopOnManager.getInstance().getEcpm()));
        }
    }

    //开屏广告：在活动之上的容器里展示
    public Observable<Status> startScreen(final String id, final String scene, final OnPlayerListener listener) {
        // The subject is swapped in before loading, so that a close from this load reaches the
        // returned Observable.
        Observable<Status> status = newStatus();
        TopOnManager.getInstance().loadAdvOpenScreen(id, new OnSplashListener() {
            @Override
            public void onSuccess(ATSplashAd splashAd) {
                // A cached splash that is still loading comes back here once it has loaded.
                if (!splashAd.isAdReady()) return;
                // onSuccess is reported before the activity check, so one load can give the
                // listener both onSuccess and onError.
                listener.onSuccess();
                Activity activity = ExpandPlugin.getInstance().getActivity();
                // With no live activity the ad is not shown; the error id carries the same 8_6_
                // prefix as the timeout's.
                if (activity == null || activity.isFinishing()) {
                    listener.onError(0, "activity is destroy", "8_6_" + id);
                    return;
                }
                // A new MATCH_PARENT container added as an extra content view sits above the
                // activity's existing layout, so the splash covers the screen.
                mSplashContainer = new FrameLayout(activity);
                activity.addContentView(mSplashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                splashAd.show(activity, mSplashContainer);
            }

            @Override
            public void onTimeOut() {
                // Reported with code 0, the same as the destroyed-activity case, so only the
                // message tells the two apart.
                listener.onError(0, "splash load timeout", "8_6_" + id);
            }

            @Override
            public void onError(int code, String message, String adId) {
                listener.onError(code, message, adId);
            }

            @Override
            public void onShow() {
                listener.onShow(scene);
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onClose() {
                // The overlay is detached so the activity's own layout shows again; a second close
                // finds null and skips this step.
                if (mSplashContainer != null) {
                    ((ViewGroup) mSplashContainer.getParent()).removeView(mSplashContainer);
                    mSplashContainer = null;
                }
                // The Status is emitted even when no container was ever added, for example after
                // the destroyed-activity case.
                onAdClose();
            }
        });
        return status;
    }

    //激励视频：没有提示语时用initAdpop的配置
    public Observable<Status> startReward(String id, final String scene, String tips, int gravity, int delaySecond,
                                          final OnPlayerListener listener) {
        // Each rewarded video starts a fresh TaskManager, so TaskChannel stops reporting the
        // previous video's download state.
        TaskManager.reset();
        Tips defaults = ExpandPlugin.getInstance().getTips();
        // The defaults replace all three values only when tips is null or empty, overriding the
        // caller's gravity and delay too: tips "" with gravity 17 and a default gravity of 80
        // gives 80.
        if (TextUtils.isEmpty(tips) && defaults != null) {
            tips = defaults.getTips();
            gravity = defaults.getGravity();
            delaySecond = defaults.getDelaySecond();
        }
        final String tip = tips;
        final int tipGravity = gravity;
        // Seconds become milliseconds as a long: delaySecond 3 gives 3000, and the 1000L keeps a
        // large value from overflowing int.
        final long tipDelay = delaySecond * 1000L;
        Observable<Status> status = newStatus();
        TopOnManager.getInstance().loadAdvRewardVideo(id, new OnRewardListener() {
            @Override
            public void onSuccess(ATRewardVideoAd rewardVideoAd) {
                listener.onSuccess();
                // The video is shown as soon as it loads, on the plugin's activity, with this same
                // adapter passed as the listener.
                TopOnManager.getInstance().showRewardVideo(ExpandPlugin.getInstance().getActivity(), this);
            }

            @Override
            public void onShow() {
                listener.onShow(scene);
                // No toast is shown when no tip text is left after the defaults are applied.
                if (!TextUtils.isEmpty(tip)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is read when the toast fires, not when it was
                            // scheduled.
                            Toast toast = Toast.makeText(ExpandPlugin.getInstance().getActivity(), tip, Toast.LENGTH_LONG);
                            toast.setGravity(tipGravity, 0, 0);
                            toast.show();
                        }
                    }, tipDelay);
                }
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onRewardVerify() {
                listener.onRewardVerify();
            }

            @Override
            public void onClose() {
                onAdClose();
            }

            @Override
            public void onError(int code, String message, String adId) {
                listener.onError(code, message, adId);
            }
        });
        return status;
    }
}

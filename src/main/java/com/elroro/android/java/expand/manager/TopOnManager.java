/*
 * Loads and shows TopOn ads of five kinds (splash, rewarded video, interstitial, banner and native
 * express) through one lazily created singleton that initializes the SDK at most once. Splash,
 * reward and interstitial each keep one cached ad object and one current listener in fields. Load
 * methods either report the cached ad or build a new one whose SDK callbacks read those fields,
 * and the reset methods clear them. Banner and native loads instead build a fresh inner helper per
 * call with its own listener. Rewarded-video clicks and download events update TaskManager and
 * PlayerManager, and a delayed task on the shared handler marks the task finished when no download
 * has begun 20 seconds after a click.
 */
package com.elroro.android.java.expand.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.elroro.android.App;
import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.listener.OnBaseListener;
import com.elroro.android.java.expand.listener.OnInsertListener;
import com.elroro.android.java.expand.listener.OnRewardListener;
import com.elroro.android.java.expand.listener.OnSplashListener;
import com.elroro.android.java.expand.listener.OnStreamListener;
import com.elroro.android.java.expand.utils.Logger;
import com.elroro.android.java.expand.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public final class TopOnManager
{
	/**
	 * Tag passed to Logger for the download and install traces of the rewarded-video ad.
	 */
	public static final String TAG = "AdTopManager";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile TopOnManager mInstance = null;
	/**
	 * One cached ad per format; each stays non-null from the start of its load until a failure,
	 * close or reset clears it.
	 */
	private ATInterstitial       mInterstitialAD;
	private ATRewardVideoAd      mAtRewardVideoAd;
	private ATSplashAd            mAdSdkSplash;
	/**
	 * Current listeners; every load or show call may replace them, and SDK callbacks read these
	 * fields rather than the listener passed in, so events go to the most recent caller.
	 */
	private OnSplashListener      mSplashListener;
	private OnInsertListener      mInsertListener;
	private OnRewardListener      mRewardVideoListener;
	
	private Handler        mHandler;
	/**
	 * Created lazily on the looper of the thread that first asks for it; the reward click callback
	 * is the caller, so delayed tasks run on that looper.
	 */
	public  Handler        getHandler()
	{
		if (mHandler == null) {mHandler = new Handler(Looper.myLooper());}
		return mHandler;
	}
	
	/**
	 * Drops every pending task on the handler, including the 20-second download check; nothing
	 * happens if the handler was never created.
	 */
	public void resetHandler()
	{
		if (mHandler != null) {mHandler.removeCallbacksAndMessages(null);}
	}
	
	public static TopOnManager getInstance()
	{
		if (mInstance == null)
		{ //double check-locking
			synchronized (TopOnManager.class)
			{
				if (mInstance == null) {mInstance = new TopOnManager();}
			}
		}
		return mInstance;
	}
	
	/**
	 * Set only after ATSDK.init runs, so a call rejected for an empty key or secret can be
	 * retried.
	 */
	private boolean isInit = false;
	/**
	 * Initialize
	 *
	 * @param appKey     TopOn app id
	 * @param appSecrecy TopOn app key
	 */
	public void init(String appKey, String appSecrecy) {init(appKey, appSecrecy, null);}
	
	/**
	 * The overloads fill in defaults and end in the Context version: skey null, isDebug true, and
	 * the context from App.
	 */
	public void init(String appKey, String appSecrecy, OnBaseListener initListener) {init(appKey, appSecrecy, null, initListener);}
	
	/**
	 * Initialize
	 *
	 * @param appKey     TopOn app id
	 * @param appSecrecy TopOn app key
	 * @param skey       unused by the TopOn SDK
	 */
	public void init(String appKey, String appSecrecy, String skey, OnBaseListener initListener) {init(appKey, appSecrecy, skey, true, initListener);}
	
	public void init(String appKey, String appSecrecy, String skey, boolean isDebug, OnBaseListener initListener)
	{init(App.getInstance().getContext(), appKey, appSecrecy, skey, isDebug, initListener);}
	
	/**
	 * Only the first call with a key and secret initializes the SDK; later calls report error code 0 and return without
	 * touching it. Nothing here resets isInit.
	 */
	public void init(Context context, String appKey, String appSecrecy, String skey, boolean isDebug, OnBaseListener initListener)
	{
		if (isInit)
		{
			if (initListener != null) {initListener.onError(0, "sdk repeat init", null);}
			return;
		}
		
		// Either value empty stops the call with error code 0; isInit stays false.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecrecy))
		{
			if (initListener != null) {initListener.onError(0, "appKey or appSecrecy is avail", null);}
			return;
		}
		
		ATSDK.init(context, appKey, appSecrecy);
		// One flag turns on both the ad logo and SDK network logging.
		ATSDK.setAdLogoVisible(isDebug);
		ATSDK.setNetworkLogDebug(isDebug);
		isInit = true;
		// Success is reported through onShow, the only non-error callback used here.
		if (initListener != null) {initListener.onShow();}
	}
	
	/**
	 * Maps an SDK error to an int for listener callbacks: null gives 0, otherwise the SDK's code
	 * is converted by Utils.parseInt.
	 */
	private int parseInt(AdError adError)
	{
		if (adError == null) {return 0;}
		return Utils.getInstance().parseInt(adError.getCode());
	}
	
	/**
	 * Redirects callbacks of an in-flight splash load, because its SDK listener reads
	 * mSplashListener.
	 */
	public void setScreenAdvListener(OnSplashListener screenAdvListener) {mSplashListener = screenAdvListener;}
	
	public ATSplashAd getSplash() {return mAdSdkSplash;}
	
	/**
	 * Clearing both fields makes the next loadAdvOpenScreen build a new ATSplashAd.
	 */
	public void onResetSplash()
	{
		mAdSdkSplash = null;
		mSplashListener = null;
	}
	
	/**
	 * Delegates with type "9".
	 */
	public void loadAdvOpenScreen(String postId, OnSplashListener screenAdvListener) {loadAdvOpenScreen(postId, "9", screenAdvListener);}
	
	/**
	 * @param postId          splash placement id
	 * @param type            not used by this loader
	 * @param splashListener  splash ad callback
	 */
	public void loadAdvOpenScreen(String postId, String type, OnSplashListener splashListener)
	{
		// The tag is built from postId even here, so a null postId yields "8_6_null".
		if (TextUtils.isEmpty(postId))
		{
			if (splashListener != null) {splashListener.onError(0, "postid is empty", "8_6_" + postId);}
			return;
		}
		
		// Stored before the cache check so the cached path and later SDK callbacks both use this
		// listener.
		this.mSplashListener = splashListener;
		//If the splash ad is already cached, report it right away
		if (mAdSdkSplash != null)
		{
			if (splashListener != null) {splashListener.onSuccess(mAdSdkSplash);}
			return;
		}
		
		mAdSdkSplash = new ATSplashAd(App.getInstance().getContext(), postId, new ATSplashAdListener()
		{
			@Override
			public void onAdLoaded(boolean isTimeout)
			{
				// Reads the field, which still holds the new ad, so the listener receives the same
				// object getSplash returns.
				if (mSplashListener != null) {mSplashListener.onSuccess(mAdSdkSplash);}
			}
			
			
			@Override
			public void onAdLoadTimeout()
			{
				if (mSplashListener != null) {mSplashListener.onTimeOut();}
				// After a timeout, failure or dismissal the splash and listener are cleared,
				// forcing a fresh load next time.
				onResetSplash();
			}
			
			@Override
			public void onNoAdError(AdError adError)
			{
				if (mSplashListener != null) {mSplashListener.onError(parseInt(adError), adError.getDesc(), "8_6_" + postId);}
				onResetSplash();
			}
			
			@Override
			public void onAdShow(ATAdInfo entity) {if (mSplashListener != null) {mSplashListener.onShow();}}
			
			@Override
			public void onAdClick(ATAdInfo entity) {if (mSplashListener != null) {mSplashListener.onClick();}}
			
			@Override
			public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo)
			{
				if (mSplashListener != null) {mSplashListener.onClose();}
				onResetSplash();
			}
		}, null);
		
		Map<String, Object> localExtra = new HashMap<>();
		// Screen width and height from Utils go to the SDK as the splash's key_width and
		// key_height.
		localExtra.put("key_width", Utils.getInstance().getScreenWidth());
		localExtra.put("key_height", Utils.getInstance().getScreenHeight());
		mAdSdkSplash.setLocalExtra(localExtra);//Set custom parameters of ad aspect ratio
		mAdSdkSplash.loadAd();
	}
	
	public void setRewardAdvListener(OnRewardListener rewardVideoListener) {mRewardVideoListener = rewardVideoListener;}
	
	public void onResetReward()
	{
		mAtRewardVideoAd = null;
		mRewardVideoListener = null;
	}
	
	/**
	 * The listener is replaced before the ad check, so it receives the "not exist" error; show
	 * leaves the ad cached until a close or failure callback clears it.
	 */
	public void showRewardVideo(Activity activity, OnRewardListener rewardVideoListener)
	{
		if (activity == null || activity.isFinishing())
		{
			if (rewardVideoListener != null) {rewardVideoListener.onError(0, "activity is destroy", "8_4");}
			return;
		}
		
		mRewardVideoListener = rewardVideoListener;
		if (mAtRewardVideoAd == null)
		{
			if (mRewardVideoListener != null) {mRewardVideoListener.onError(0, "reward ad not exist", "8_4");}
			return;
		}
		
		mAtRewardVideoAd.show(activity);
	}
	
	public void loadAdvRewardVideo(String postId, OnRewardListener rewardVideoListener) {loadAdvRewardVideo(postId, "9", rewardVideoListener);}
	
	public void loadAdvRewardVideo(String postId, String type, OnRewardListener rewardVideoListener)
	{
		if (TextUtils.isEmpty(postId))
		{
			if (rewardVideoListener != null) {rewardVideoListener.onError(0, "postid is empty", "8_4_" + postId);}
			return;
		}
		this.mRewardVideoListener = rewardVideoListener;
		// Reused only if the SDK reports it ready; an ad still loading or already used is replaced
		// by a new one.
		if (mAtRewardVideoAd != null && mAtRewardVideoAd.isAdReady())
		{
			if (mRewardVideoListener != null) {mRewardVideoListener.onSuccess(mAtRewardVideoAd);}
			return;
		}
		// A load or failure of an ad that a newer load has replaced is ignored.
		final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(App.getInstance().getContext(), postId);
		// Captured in a final local so callbacks can compare it with the field and tell whether a
		// newer load has replaced them.
		mAtRewardVideoAd = rewardVideoAd;
		mAtRewardVideoAd.setAdListener(new ATRewardVideoListener()
		{
			@Override
			public void onRewardedVideoAdLoaded()
			{
				// Reports only while this ad is still current.
				if (mAtRewardVideoAd == rewardVideoAd && mRewardVideoListener != null) {mRewardVideoListener.onSuccess(mAtRewardVideoAd);}
			}
			
			@Override
			public void onRewardedVideoAdFailed(AdError adError)
			{
				if (mAtRewardVideoAd != rewardVideoAd) {return;}
				// Clears the field before the listener runs, so a load started from onError is not
				// mistaken for a reuse; onResetReward then also clears the listener.
				mAtRewardVideoAd = null;
				if (mRewardVideoListener != null) {mRewardVideoListener.onError(parseInt(adError), adError.getDesc(), "8_4_" + postId);}
				onResetReward();
			}
			
			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo entity)
			{
				// Records the ad source derived from the serving network's firm id when playback
				// starts.
				PlayerManager.getInstance().setAdSource(TaskManager.getInstance().parseAdSource(entity.getNetworkFirmId()));
				if (mRewardVideoListener != null) {mRewardVideoListener.onShow();}
			}
			
			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo entity)
			{
			}
			
			@Override
			public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity)
			{
				// Unlike load failure, this path has no check of the current ad and clears
				// whatever ad and listener are held.
				mAtRewardVideoAd = null;
				if (mRewardVideoListener != null) {mRewardVideoListener.onError(parseInt(adError), adError.getDesc(), "8_4_" + postId);}
				onResetReward();
			}
			
			@Override
			public void onRewardedVideoAdClosed(ATAdInfo entity)
			{
				// Cancels the pending 20-second download check so it cannot fire after the ad
				// closes, then clears ad and listener.
				resetHandler();
				mAtRewardVideoAd = null;
				if (mRewardVideoListener != null) {mRewardVideoListener.onClose();}
				mRewardVideoListener = null;
			}
			
			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo entity)
			{
				//Network firm 8 is GDT, 28 is Kuaishou
				if (8 == entity.getNetworkFirmId())
				{
					// Stores the file listing returned by TaskManager for the matching network's
					// download folder; clicks from any other network set the TT step status to -1.
					TaskManager.getInstance().setGDTDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.GDT_DOWNFILE_PATH1, "3"));
				} else if (28 == entity.getNetworkFirmId())
				{
					TaskManager.getInstance().setKsDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.KS_DOWNFILE_PATH1, "5"));
				} else {TaskManager.getInstance().setTTStepStatus(-1);}
				// The ad source is set again here from the clicked ad's firm id.
				PlayerManager.getInstance().setAdSource(TaskManager.getInstance().parseAdSource(entity.getNetworkFirmId()));
				
				//Finish the task if no download has started 20 seconds after the click
				getHandler().postDelayed(new Runnable()
				{
					// Runs 20 seconds after the click on the handler's looper; any download
					// callback sets downloadApp to true first and so prevents setFinish.
					@Override
					public void run() {if (!TaskManager.getInstance().isDownloadApp()) {TaskManager.getInstance().setFinish(true);}}
				}, 20 * 1000);
				if (mRewardVideoListener != null) {mRewardVideoListener.onClick();}
			}
			
			@Override
			public void onReward(ATAdInfo entity)
			{
				// The SDK reward event reaches the caller as onRewardVerify.
				if (mRewardVideoListener != null) {mRewardVideoListener.onRewardVerify();}
			}
		});
		
		// Every download callback sets downloadApp to true; the step status moves through 1 for
		// start, pause or failure, 2 for finish, and 3 or 4 after install.
		mAtRewardVideoAd.setAdDownloadListener(new ATAppDownloadListener()
		{
			@Override
			public void onDownloadStart(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName)
			{
				Logger.d(TAG, "onDownloadStart:" + entity.toString() + "\n" + "onDownloadStart: totalBytes: " + totalBytes + "\n" + "currBytes:" + currBytes + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName);
				TaskManager.getInstance().setDownloadApp(true);
				// The file name is recorded at start and again at finish, so addFilePath can
				// receive the same name twice.
				TaskManager.getInstance().addFilePath(fileName);
				TaskManager.getInstance().setTTStepStatus(1);
			}
			
			@Override
			public void onDownloadUpdate(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName)
			{
				Logger.d(TAG, "onDownloadUpdate:" + entity.toString() + "\n" + "onDownloadUpdate: totalBytes: " + totalBytes + "\n" + "currBytes:" + currBytes + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName);
				TaskManager.getInstance().setDownloadApp(true);
			}
			
			@Override
			public void onDownloadPause(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName)
			{
				Logger.d(TAG, "onDownloadPause:" + entity.toString() + "\n" + "onDownloadPause: totalBytes: " + totalBytes + "\n" + "currBytes:" + currBytes + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName);
				TaskManager.getInstance().setDownloadApp(true);
				TaskManager.getInstance().setTTStepStatus(1);
			}
			
			@Override
			public void onDownloadFinish(ATAdInfo entity, long totalBytes, String fileName, String appName)
			{
				Logger.d(TAG, "onDownloadFinish:" + entity.toString() + "\n" + "onDownloadFinish: totalBytes: " + totalBytes + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName);
				TaskManager.getInstance().setDownloadApp(true);
				TaskManager.getInstance().setTTStepStatus(2);
				TaskManager.getInstance().addFilePath(fileName);
			}
			
			@Override
			public void onDownloadFail(ATAdInfo entity, long totalBytes, long currBytes, String fileName, String appName)
			{
				Logger.d(TAG, "onDownloadFail:" + entity.toString() + "\n" + "onDownloadFail: totalBytes: " + totalBytes + "\n" + "currBytes:" + currBytes + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName);
				TaskManager.getInstance().setDownloadApp(true);
				TaskManager.getInstance().setTTStepStatus(1);
			}
			
			@Override
			public void onInstalled(ATAdInfo entity, String fileName, String appName)
			{
				Logger.d(TAG, "onInstalled:" + entity.toString() + "\n" + "onInstalled:" + "\n" + "fileName:" + fileName + "\n" + "appName:" + appName + "\n" + "getAddInstallAppName : " + TaskManager.getInstance().getAddInstallAppName());
				// An empty file name leaves downloadApp unchanged and only logs.
				if (!TextUtils.isEmpty(fileName))
				{
					TaskManager.getInstance().setDownloadApp(true);
				} else {Logger.d(TAG, "loadRewardVideo-->\u91cd\u590d\u5b89\u88c5");}
				// Status 3 needs both a file name and a non-empty name from getAddInstallAppName;
				// otherwise 4.
				if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(TaskManager.getInstance().getAddInstallAppName()))
				{
					TaskManager.getInstance().setTTStepStatus(3);
				} else {TaskManager.getInstance().setTTStepStatus(4);}
			}
		});
		
		// Starts the request; outcome arrives through the listener set above.
		mAtRewardVideoAd.load();
	}
	
	public void onResetInsert()
	{
		mInsertListener = null;
		mInterstitialAD = null;
	}
	
	/**
	 * True from the moment a load creates the ad, before the SDK has loaded it.
	 */
	public boolean hasInsertAd() {return mInterstitialAD != null;}
	
	public void showInsertAd(Activity activity) {showInsertAd(activity, null);}
	
	public void showInsertAd(Activity activity, OnInsertListener insertListener)
	{
		// A null listener keeps the one set at load time, so showInsertAd(activity) still reports
		// to the loader's listener.
		if (insertListener != null) {this.mInsertListener = insertListener;}
		if (activity == null || activity.isFinishing())
		{
			if (mInsertListener != null) {mInsertListener.onError(0, "activity is destroy", "8_2");}
			return;
		}
		
		if (mInterstitialAD == null)
		{
			if (mInsertListener != null) {mInsertListener.onError(0, "insert ad not exist", "8_2");}
			return;
		}
		
		// Any throwable from show is reported with code 0 and drops both the ad and the listener.
		try {mInterstitialAD.show(activity);}
		catch (Throwable t)
		{
			t.printStackTrace();
			if (mInsertListener != null) {mInsertListener.onError(0, t.getMessage(), "8_2");}
			onResetInsert();
		}
	}
	
	public void loadAdvInsert(String postId, OnInsertListener insertListener) {loadAdvInsert(postId, "9", insertListener);}
	
	/**
	 * Uses the activity held by ExpandPlugin as the context, which the next overload rejects if
	 * null.
	 */
	public void loadAdvInsert(String postId, String type, OnInsertListener insertListener) {loadAdvInsert(ExpandPlugin.getInstance().getActivity(), postId, type, insertListener);}
	
	public void loadAdvInsert(Context context, String postId, String type, OnInsertListener insertListener)
	{
		if (TextUtils.isEmpty(postId))
		{
			if (insertListener != null) {insertListener.onError(0, "postid is empty", "8_2_" + postId);}
			return;
		}
		
		if (context == null)
		{
			if (insertListener != null) {insertListener.onError(0, "context is null", "8_2_" + postId);}
			return;
		}
		this.mInsertListener = insertListener;
		// A cached interstitial, loaded or still loading, is reported as a success at once.
		if (mInterstitialAD != null)
		{
			if (mInsertListener != null) {mInsertListener.onSuccess(mInterstitialAD);}
			return;
		}
		mInterstitialAD = new ATInterstitial(context, postId);
		mInterstitialAD.setAdListener(new ATInterstitialListener()
		{
			@Override
			public void onInterstitialAdLoaded()
			{
				if (mInsertListener != null) {mInsertListener.onSuccess(mInterstitialAD);}
			}
			
			@Override
			public void onInterstitialAdLoadFail(AdError adError)
			{
				if (mInsertListener != null) {mInsertListener.onError(parseInt(adError), adError.getDesc(), "8_2_" + postId);}
				// Failure clears the ad but keeps the listener, so hasInsertAd turns false and the
				// next load builds a new ad.
				mInterstitialAD = null;
			}
			
			@Override
			public void onInterstitialAdClicked(ATAdInfo adInfo)
			{
				if (mInsertListener != null) {mInsertListener.onClick();}
			}
			
			@Override
			public void onInterstitialAdShow(ATAdInfo adInfo)
			{
				if (mInsertListener != null) {mInsertListener.onShow();}
			}
			
			@Override
			public void onInterstitialAdClose(ATAdInfo adInfo)
			{
				if (mInsertListener != null) {mInsertListener.onClose();}
				// Closing clears only the ad; the listener stays until the next load or
				// onResetInsert.
				mInterstitialAD = null;
			}
			
			@Override
			public void onInterstitialAdVideoStart(ATAdInfo adInfo)
			{
			
			}
			
			@Override
			public void onInterstitialAdVideoEnd(ATAdInfo adInfo)
			{
			
			}
			
			@Override
			public void onInterstitialAdVideoError(AdError adError)
			{
				if (mInsertListener != null) {mInsertListener.onError(parseInt(adError), adError.getDesc(), "8_2_" + postId);}
				mInterstitialAD = null;
			}
		});
		mInterstitialAD.load();
	}
	
	/**
	 * Each call builds its own AdBanner that the manager keeps no reference to, so several banners
	 * can load at once without sharing state.
	 */
	public void loadAdvBanner(Context context, String postId, float widthDp, float heightDp, OnStreamListener streamListener)
	{
		if (TextUtils.isEmpty(postId))
		{
			if (streamListener != null) {streamListener.onError(0, "postid is empty", "8_3_" + postId);}
			return;
		}
		AdBanner adBanner = new AdBanner();
		adBanner.loadAdvBanner(context, postId, widthDp, heightDp, streamListener);
	}
	
	private class AdBanner
	{
		/**
		 * Per-banner state, separate from the manager's shared fields.
		 */
		OnStreamListener mStreamListener;
		private ATBannerView mBannerView;
		public void loadAdvBanner(Context context, String postId, float widthDp, float heightDp, OnStreamListener streamListener)
		{
			this.mStreamListener = streamListener;
			
			mBannerView = new ATBannerView(context);
			mBannerView.setPlacementId(postId);
			
			//Ad size is passed to the SDK in px
			Map<String, Object> localExtra = new HashMap<>();
			localExtra.put("key_width", Utils.getInstance().dpToPxInt(widthDp));
			// Zero height also goes through dpToPxInt; for widthDp 320 and heightDp 0 the SDK gets
			// the px width and dpToPxInt(0), and the layout height below becomes WRAP_CONTENT.
			localExtra.put("key_height", Utils.getInstance().dpToPxInt(heightDp));
			mBannerView.setLocalExtra(localExtra);
			
			//Wrap the height when no positive height is given
			mBannerView.setLayoutParams(new FrameLayout.LayoutParams(Utils.getInstance().dpToPxInt(widthDp), (heightDp > 0.0F) ? Utils.getInstance().dpToPxInt(heightDp) : FrameLayout.LayoutParams.WRAP_CONTENT));
			
			mBannerView.setBannerAdListener(new ATBannerListener()
			{
				@Override
				public void onBannerLoaded()
				{
					// The banner view itself is handed to the caller to place in its layout.
					if (mStreamListener != null) {mStreamListener.onSuccessExpressAd(mBannerView);}
				}
				
				@Override
				public void onBannerFailed(AdError adError)
				{
					if (mStreamListener != null) {mStreamListener.onError(parseInt(adError), adError.getDesc(), "8_3_" + postId);}
					// Failure and close both drop the view reference; the listener is kept.
					mBannerView = null;
				}
				
				@Override
				public void onBannerClicked(ATAdInfo entity)
				{
				}
				
				@Override
				public void onBannerShow(ATAdInfo entity)
				{
				}
				
				@Override
				public void onBannerClose(ATAdInfo entity)
				{
					if (mStreamListener != null) {mStreamListener.onClose();}
					mBannerView = null;
				}
				
				@Override
				public void onBannerAutoRefreshed(ATAdInfo entity)
				{
				}
				
				@Override
				public void onBannerAutoRefreshFail(AdError adError)
				{
				}
			});
			mBannerView.loadAd();
		}
	}
	
	/**
	 * Checks run before any helper is built; each valid call gets its own AdStream.
	 */
	public void loadAdvStream(Activity activity, String postId, int displayCount, float widthDp, final OnStreamListener streamListener)
	{
		if (TextUtils.isEmpty(postId))
		{
			if (streamListener != null) {streamListener.onError(0, "postid is empty", "8_1_" + postId);}
			return;
		}
		
		if (activity == null || activity.isFinishing())
		{
			if (streamListener != null) {streamListener.onError(0, "activity is destroy", "8_1_" + postId);}
			return;
		}
		
		AdStream adStream = new AdStream();
		adStream.loadAdvStream(activity, postId, displayCount, widthDp, streamListener);
	}
	
	//Loads a native express ad with its own listener state
	private class AdStream
	{
		/**
		 * Per-request state, so overlapping native loads report to their own listeners.
		 */
		OnStreamListener    mStreamListener;
		ATNative                     mNativeExpressAD;
		
		public void loadAdvStream(Activity activity, String postId, int displayCount, float widthDp, final OnStreamListener streamListener)
		{
			this.mStreamListener = streamListener;
			// The ATNative is tied to the given activity and passed whole to the listener on
			// success.
			mNativeExpressAD = new ATNative(activity, postId,
			new ATNativeNetworkListener()
			{
				@Override
				public void onNativeAdLoaded()
				{
					if (mStreamListener != null) {mStreamListener.onSuccessExpressAd(mNativeExpressAD);}
				}
				
				@Override
				public void onNativeAdLoadFail(AdError adError)
				{
					// Cleared before the listener runs.
					mNativeExpressAD = null;
					if (mStreamListener != null) {mStreamListener.onError(parseInt(adError), adError.getDesc(), "8_1_" + postId);}
				}
			});
			
			Map<String, Object> localExtra = new HashMap<>();
			//Width in px; a height of 0 lets the SDK scale
			localExtra.put("key_width", Utils.getInstance().dpToPxInt(widthDp));
			localExtra.put("key_height", 0);
			mNativeExpressAD.setLocalExtra(localExtra);//Set custom parameters of ad aspect ratio
			
			// Starts the request; the result arrives through the network listener above.
			mNativeExpressAD.makeAdRequest();
		}
	}
	
	/**
	 * Returns the constant "0" for every ad and every call.
	 */
	public String getEcpm() {return "0";}
}

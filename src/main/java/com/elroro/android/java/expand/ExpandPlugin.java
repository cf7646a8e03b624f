/*
 * Bridges Dart to the ad SDK managers. A singleton handler on the "topon.method" channel
 * dispatches calls that initialise the SDK, preload ads, show splash, interstitial or rewarded
 * ads, and parse pop-up tip settings. Each show builds a short-lived inner helper that opens its
 * own per-type method channel and forwards listener events to Dart as JSON strings. register must
 * run first, because it stores the host activity and the main channel in static fields that later
 * calls read, and it installs the native and banner view factories. Rewarded-ad shows are also
 * reported back to Dart as "adLog" JSON over the main channel.
 */
package com.elroro.android.java.expand;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.interstitial.api.ATInterstitial;
import com.elroro.android.App;
import com.elroro.android.BuildConfig;
import com.elroro.android.java.expand.bean.Channel;
import com.elroro.android.java.expand.bean.Status;
import com.elroro.android.java.expand.bean.Tips;
import com.elroro.android.java.expand.listener.OnInsertListener;
import com.elroro.android.java.expand.listener.OnPlayerListener;
import com.elroro.android.java.expand.manager.PlayerManager;
import com.elroro.android.java.expand.manager.TopOnManager;
import com.elroro.android.java.expand.utils.Logger;
import com.elroro.android.java.expand.utils.Utils;
import com.elroro.android.java.expand.widgets.ExpandView;
import com.elroro.android.java.expand.widgets.NativePlatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ExpandPlugin implements MethodChannel.MethodCallHandler {
    /**
     * The handler is bound to the looper of the thread that first calls getInstance, so work
     * posted through runOnUiThread lands on that thread. That thread is the main thread when
     * getInstance is first called from configureFlutterEngine.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * 原生信息流组件
     */
    public static final String STREAM_CHANNEL = "topon.native.view";
    /**
     * 原生横幅组件
     */
    public static final String BANNER_CHANNEL = "topon.banner.view";
    /** 方法消息通道 */
    public static final String METHOD_CHANNEL = "topon.method";

    private static final String TAG = "GMManager";
    /**
     * This is volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ExpandPlugin mInstance;

    /**
     * These static fields are shared by every helper and are overwritten on each call to register.
     */
    private static Activity mFlutterActivity;
    private static MethodChannel mMethodChannel;
    private static Tips sTips;

    public static ExpandPlugin getInstance() {
        if (mInstance == null) {
            synchronized (ExpandPlugin.class) {
                if (mInstance == null) {
                    mInstance = new ExpandPlugin();
                }
            }
        }
        return mInstance;
    }

    private ExpandPlugin() {
    }

    private void runOnUiThread(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.myLooper());
        }
        mHandler.post(runnable);
    }

    public void register(Activity activity, FlutterEngine flutterEngine) {
        mFlutterActivity = activity;
        // Two factory instances are created, one per view type, each holding the type code that it
        // hands to the views it creates.
        new ExpressFactory().register(flutterEngine, "1", STREAM_CHANNEL);
        new ExpressFactory().register(flutterEngine, "3", BANNER_CHANNEL);
        //注册方法消息通道
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        // Every call, including an unknown method name, ends in success(true). Ad outcomes are not
        // returned through result; they reach Dart later as events on the per-type channels.
        if ("initSDK".equals(call.method)) {
            //初始化SDK
            if (call.argument("key") != null) {
                // SDK initialisation is skipped when key is absent; sec, appName and appChannel
                // may be null.
                new PluginInit().init(call.argument("key"), call.argument("sec"),
                        call.argument("appName"), call.argument("appChannel"));
            }
        } else if ("showSplash".equals(call.method)) {//展示开屏广告
            showAdv("6", call.argument("id"), call.argument("scene"));
        } else if ("showModel".equals(call.method)) {//展示插屏广告
            showAdv("2", call.argument("id"), call.argument("scene"));
        } else if ("showVideo".equals(call.method)) {//展示激励视频广告
            // The parse helpers make a missing or wrongly typed argument degrade to null or 0
            // instead of throwing out of the handler.
            showAdv("4", call.argument("id"), parseStringParams(call, "scene"),
                    parseStringParams(call, "tips"), parseIntParams(call, "gravity"),
                    parseIntParams(call, "delaySecond"));
        } else if ("cache".equals(call.method)) {//预加载广告
            cacheAdv(call.argument("type"), call.argument("id"));
        } else if("initAdpop".equals(call.method)) {//解析弹窗配置
            if (call.arguments != null) {
                // The arguments must be a JSON string. A failed cast or parse keeps the previous
                // sTips.
                try {
                    sTips = new Gson().fromJson((String)call.arguments, new TypeToken<Tips>(){}.getType());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // Dart receives an answer only if a result object was supplied.
        if (result != null) {
            result.success(true);
        }
    }

    private int parseIntParams(MethodCall call, String key) {
        try {
            // A missing key gives 0. A value that is not an Integer, such as a Long or a Double,
            // throws ClassCastException, which is caught, and 0 is returned.
            return call.hasArgument(key) ? (Integer) call.argument(key) : 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    private String parseStringParams(MethodCall call, String key) {
        try {
            // A missing key, or a value that is not a String, both give null.
            return call.hasArgument(key) ? (String) call.argument(key) : null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    //通知dart执行一个方法
    public void invokeMethod(String method, Object arguments) {
        // Calls made before register are silently dropped.
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, arguments);
        }
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, arguments, callback);
        }
    }

    private void cacheAdv(String type, String id) {
        //预加载广告
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) return;
        if ("6".equals(type)) {
            // A null scene and a null listener make this a plain preload; no events reach Dart.
            TopOnManager.getInstance().loadAdvOpenScreen(id, null, null);
        } else if ("2".equals(type)) {
            TopOnManager.getInstance().loadAdvInsert(getActivity(), id, null, null);
        } else if ("4".equals(type)) {
            TopOnManager.getInstance().loadAdvRewardVideo(id, null, null);
        }
    }

    private void showAdv(String adType, String id, String scene) {
        showAdv(adType, id, scene, null, 0, 0);
    }

    /**
     * Type "6" routes to ScreenPlugin, "4" to RewardPlugin and "2" to InsertPlugin. Each call
     * builds a new helper that opens a method channel named for its ad type.
     */
    private void showAdv(String adType, String id, String scene, String tips, int gravity, int delaySecond) {
        //广告展示
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(id)) return;
        if ("6".equals(adType)) {
            new ScreenPlugin().show(id, scene);
        } else if ("4".equals(adType)) {
            new RewardPlugin().show(id, scene, tips, gravity, delaySecond);
        } else if ("2".equals(adType)) {
            new InsertPlugin().show(id, scene);
        }
    }

    private boolean contextAvailability() {
        // Returns false before register has stored an activity, or once the host activity is
        // finishing.
        return !(mFlutterActivity == null || mFlutterActivity.isFinishing());
    }

    public Tips getTips() {
        return sTips;
    }

    public Activity getActivity() {
        return mFlutterActivity;
    }

    /**
     * Sends ad status "3" with error code "0" and an empty event.
     */
    public void reportShowSuccess(String adSource, String adPosition, String adType, String adCode) {
        //展示
        reportAdvEvent(adSource, adPosition, adType, adCode, "3", "0", "");
    }

    public void reportShowFail(String adSource, String adPosition, String adType, String adCode, String errorCode, String event) {
        reportAdvEvent(adSource, adPosition, adType, adCode, "4", errorCode, event);
    }

    public void reportLoadFail(String adSource, String adPosition, String adType, String adCode,
                               String errorCode, String event) {
        //加载失败
    }

    public void reportLoadSuccess(String adSource, String adPosition, String adType, String adCode) {
        //填充

    }

    private void reportAdvEvent(String adSource, String adPosition, String adType, String adCode,
                                String adStatus, String errorCode, String event) {
        //上报广告事件
        if (TextUtils.isEmpty(adCode) || TextUtils.isEmpty(adStatus)) return;
        if (TextUtils.isEmpty(adPosition)) {
            adPosition = "9";//其他位置为9
        }
        JSONObject jObj = new JSONObject();
        try {
            // The site and soft ids come from the channel info that Utils holds, so each log row
            // is tagged with the install's channel.
            Channel channel = Utils.getInstance().getChannel();
            jObj.put("ad_source", adSource);
            jObj.put("ad_type", adType);
            jObj.put("ad_code", adCode);
            jObj.put("ad_position", adPosition);
            jObj.put("site_id", channel.getSite_id());
            jObj.put("soft_id", channel.getSoft_id());
            jObj.put("ad_status", adStatus);
            jObj.put("error_code", errorCode);
            jObj.put("event", event);
            jObj.put("package_name", BuildConfig.APPLICATION_ID);
            jObj.put("app_version", String.valueOf(BuildConfig.VERSION_CODE));
            jObj.put("ad_log_type", "3");
            // The payload goes to Dart as a JSON string. Example: a rewarded show with code "abc"
            // and scene "home" sends ad_type "4", ad_code "abc", ad_position "home" and ad_status
            // "3", plus the package and version fields.
            invokeMethod("adLog", jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common base for the per-ad-type helpers. The named constructor needs App's FlutterEngine to
     * be set already, and it makes this helper the handler for that channel name, which replaces
     * the handler of any earlier helper of the same type. The no-argument constructor leaves
     * mChannel null, so invokeMethod does nothing for such helpers.
     */
    private class BaseMethodChannel implements MethodChannel.MethodCallHandler {
        protected String channelName;
        protected MethodChannel mChannel;
        protected String mAdPost;//广告位ID

        public BaseMethodChannel() {
        }

        public BaseMethodChannel(String channelName) {
            this.channelName = channelName;
            mChannel = new MethodChannel(App.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), this.channelName);
            mChannel.setMethodCallHandler(this);
        }

        protected void invokeMethod(final String method, final Object arguments) {
            try {
                if (mChannel != null) {
                    // Listener callbacks can arrive on SDK threads, and a Flutter channel must be
                    // called on the platform thread, so the call is posted to mHandler rather than
                    // run directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mChannel != null) {
                                mChannel.invokeMethod(method, arguments);
                            }
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * This overload calls the channel directly without posting, so the caller must already be
         * on the platform thread.
         */
        public void invokeMethod(final String method, final Object arguments, MethodChannel.Result callback) {
            try {
                if (mChannel != null) {
                    mChannel.invokeMethod(method, arguments, callback);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        }
    }

    private class PluginInit extends BaseMethodChannel {
        public PluginInit() {
            super();
        }

        //初始化
        public void init(String appId, String secKey, String appName, String appChannel) {
            // Example: if appChannel is empty, the site id comes from Utils' channel info;
            // otherwise appChannel itself is used. appName is not passed on.
            String siteId = TextUtils.isEmpty(appChannel) ? Utils.getInstance().getChannel().getSite_id() : appChannel;
            TopOnManager.getInstance().init(appId, secKey, siteId, null);
        }
    }

    private class RewardPlugin extends BaseMethodChannel {
        public RewardPlugin() {
            super("topon.method.video");
        }

        //激励视频广告
        public void show(String id, String scene, String tips, int gravity, int delaySecond) {
            Logger.d(TAG, "show-->id:" + id + ",scene:" + scene + ",tips:" + tips + ",gravity:" + gravity + ",delaySecond:" + delaySecond);
            // mAdPost belongs to this helper instance, so every event from this show carries its
            // own ad id.
            mAdPost = id;
            PlayerManager.getInstance().startReward(id, scene, tips, gravity, delaySecond, new OnPlayerListener() {
                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String id) {
                    // JSONObject.quote escapes quotes and backslashes in the message, and
                    // String.valueOf turns a null message into the text null. Example: He said
                    // "hi" is sent as "He said \"hi\"".
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow(String scene) {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\",\"scene\":" + JSONObject.quote(String.valueOf(scene)) + "}");
                    // The scene is used as the ad position, and reportAdvEvent turns an empty
                    // scene into "9".
                    ExpandPlugin.getInstance().reportShowSuccess("8", scene, "4", mAdPost);
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose(String ecpm) {
                    // An empty ecpm is sent as "0".
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\",\"ecpm\":\"" +
                            (TextUtils.isEmpty(ecpm) ? "0" : ecpm) + "\"}");
                }

                @Override
                public void onViewHeight(int viewHeight) {

                }
            }).subscribe(new Action1<Status>() {
                @Override
                public void call(Status status) {
                    // The PlayerManager status listener is cleared before close is reported. A
                    // null status sends ecpm "0".
                    PlayerManager.getInstance().setStatusListener(null);
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\",\"ecpm\":\"" + (status != null ? status.getEcpm() : "0") + "\"}");
                }
            });
        }
    }

    private class InsertPlugin extends BaseMethodChannel {
        public InsertPlugin() {
            super("topon.method.model");
        }

        //插屏广告
        public void show(String id, String scene) {
            mAdPost = id;
            // Unlike the splash and rewarded flows, the interstitial is shown here, once loading
            // succeeds.
            TopOnManager.getInstance().loadAdvInsert(getActivity(), id, scene, new OnInsertListener() {
                @Override
                public void onSuccess(ATInterstitial interstitial) {
                    // An activity that is finishing, or a null ad, is reported as didError instead
                    // of being shown.
                    if (contextAvailability() && interstitial != null) {
                        interstitial.show(mFlutterActivity);
                        invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                    } else {
                        invokeMethod("didError", "{\"id\":\"" + mAdPost +
                                "\",\"message\":\"activity is finish or ad not exist!\"}");
                    }
                }

                @Override
                public void onError(int code, String message, String id) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow() {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }
            });
        }
    }

    private class ScreenPlugin extends BaseMethodChannel {
        public ScreenPlugin() {
            super("topon.splash.view");
        }

        //开屏广告
        public void show(String id, String scene) {
            mAdPost = id;
            PlayerManager.getInstance().startScreen(id, scene, new OnPlayerListener() {
                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String id) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow(String scene) {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\",\"scene\":" + JSONObject.quote(String.valueOf(scene)) + "}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose(String ecpm) {
                    // A splash close carries only the id and no ecpm.
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onViewHeight(int viewHeight) {

                }
            }).subscribe(new Action1<Status>() {
                @Override
                public void call(Status status) {
                    PlayerManager.getInstance().setStatusListener(null);
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }
            });
        }
    }

    /**
     * Builds a NativePlatView around a fresh ExpandView for each embedded view that Dart creates.
     * The messenger and the type code set in register are passed to every view.
     */
    private class ExpressFactory extends PlatformViewFactory {
        private BinaryMessenger mMessenger;
        private String adType;

        public ExpressFactory() {
            super(new StandardMessageCodec());
        }

        public ExpressFactory(String type) {
            super(StandardMessageCodec.INSTANCE);
            this.adType = type;
        }

        @Override
        public PlatformView create(Context context, int viewId, Object args) {
            // Creation arguments that are not a Map become null parameters.
            final Map<String, Object> creationParams = args instanceof Map ? (Map) args : null;
            return new NativePlatView(new ExpandView(context), mMessenger, viewId, creationParams, adType);
        }

        public void register(final FlutterEngine engine, final String adType, final String viewType) {
            if (engine == null) return;
            this.adType = adType;
            ShimPluginRegistry pluginRegistry = new ShimPluginRegistry(engine);
            // If the shim registry already reports a plugin under this view type name, the method
            // returns early without setting the messenger or registering the factory.
            if (pluginRegistry.hasPlugin(viewType)) return;
            // The messenger must be set before the factory is registered, because create passes it
            // to every view.
            mMessenger = engine.getDartExecutor().getBinaryMessenger();
            engine.getPlatformViewsController().getRegistry().registerViewFactory(viewType, this);
        }
    }
}

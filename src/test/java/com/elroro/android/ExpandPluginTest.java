/*
 * Each test starts a fresh Dart and drives the ad channel topon.method. It advances the main
 * looper by whole seconds, because ATSDK.load ends only after LOAD_MILLIS (500 ms). It then
 * compares the calls recorded on the per-format channels: topon.splash.view, topon.method.model
 * and topon.method.video. Exact lists pin both order and count, so an extra or repeated callback
 * fails the test.
 */
package com.elroro.android;

import android.view.ViewGroup;

import com.elroro.android.java.expand.listener.OnBaseListener;
import com.elroro.android.java.expand.manager.TopOnManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpandPluginTest {
    /**
     * Both key and sec are non-empty, which ATSDK.init needs to become ready.
     * emptyKeysLeaveInitOpenAndAFailedLoadIsDropped uses an empty sec to keep it unready.
     */
    static final String INIT = "{\"key\":\"a5f0c1\",\"sec\":\"7d3e9b\",\"appName\":\"demo\",\"appChannel\":\"\"}";
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(null);
    }

    @Test
    public void splashShowsInAContainerThatGoesWhenItCloses() throws Exception {
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        // Counts children beforehand so that the checks compare against the starting number rather
        // than a fixed one.
        int children = content.getChildCount();
        dart.call("topon.method", "initSDK", INIT);
        dart.call("topon.method", "showSplash", "{\"id\":\"s1\",\"scene\":\"launch\"}");
        dart.waitSeconds(1);
        // One second is past the 500 ms load, so the splash's container is on screen by now.
        assertEquals(children + 1, content.getChildCount());
        dart.waitSeconds(5);
        // Only didShow carries the scene; didSuccess and didClose carry only the id.
        assertEquals(asList("didSuccess {\"id\":\"s1\"}", "didShow {\"id\":\"s1\",\"scene\":\"launch\"}",
                "didClose {\"id\":\"s1\"}"), dart.on("topon.splash.view"));
        // After the close, the content has its starting number of children again, so the container
        // was removed.
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        dart.call("topon.method", "initSDK", INIT);
        dart.call("topon.method", "showModel", "{\"id\":\"m1\"}");
        dart.waitSeconds(6);
        assertEquals(asList("didSuccess {\"id\":\"m1\"}", "didShow {\"id\":\"m1\"}", "didClose {\"id\":\"m1\"}"),
                dart.on("topon.method.model"));
    }

    @Test
    public void rewardedVideoPlaysWithItsTipAndClosesOnce() throws Exception {
        dart.call("topon.method", "initSDK", INIT);
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\",\"scene\":\"sign\",\"tips\":\"Keep watching\",\"gravity\":48,\"delaySecond\":3}");
        dart.waitSeconds(1);
        // The tap lands on the topmost view described as an ad, which here is the playing video.
        assertTrue(dart.click());
        dart.waitSeconds(3);
        // The toast's text and gravity (48) come from tips and gravity in showVideo's arguments,
        // shown once the three seconds of delaySecond have passed.
        assertEquals("Keep watching", ShadowToast.getTextOfLatestToast());
        assertEquals(48, ShadowToast.getLatestToast().getGravity());
        // Thirty more seconds let the video play out, so didRewardVerify and didClose are in the
        // list. didClose is the only event carrying ecpm.
        dart.waitSeconds(30);
        assertEquals(asList("didSuccess {\"id\":\"r1\"}", "didShow {\"id\":\"r1\",\"scene\":\"sign\"}", "didClick {\"id\":\"r1\"}",
                "didRewardVerify {\"id\":\"r1\"}", "didClose {\"id\":\"r1\",\"ecpm\":\"0\"}"), dart.on("topon.method.video"));
        // The first call on topon.method itself is "adLog " followed by JSON. Cutting the prefix
        // leaves the object, whose site_id and soft_id match what com.lele.channel answers in
        // PluginsTest.
        JSONObject log = new JSONObject(dart.on("topon.method").get(0).substring("adLog ".length()));
        assertEquals("3", log.getString("ad_status"));
        assertEquals("1001", log.getString("site_id"));
        assertEquals("2002", log.getString("soft_id"));
        assertEquals("39410", log.getString("app_version"));
    }

    @Test
    public void initAdpopTipsStandInAndBadJsonKeepsThem() throws Exception {
        dart.call("topon.method", "initSDK", INIT);
        // initAdpop takes JSON text, not a map: quote makes it a JSON string literal, which json()
        // decodes to a String. The second call passes text that is not JSON, and the test expects
        // the earlier tips to stay.
        dart.call("topon.method", "initAdpop", JSONObject.quote("{\"tips\":\"Default tip\",\"gravity\":80,\"delaySecond\":2}"));
        dart.call("topon.method", "initAdpop", JSONObject.quote("not json"));
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\",\"scene\":\"sign\"}");
        // showVideo gives no tips here, so the toast must come from initAdpop's defaults: tip,
        // gravity 80, after two seconds.
        dart.waitSeconds(3);
        assertEquals("Default tip", ShadowToast.getTextOfLatestToast());
        assertEquals(80, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void cachedAdShowsWithoutLoadingAgain() throws Exception {
        dart.call("topon.method", "initSDK", INIT);
        // Type "4" loads the rewarded video r1 ahead of time. One second covers the 500 ms load.
        dart.call("topon.method", "cache", "{\"type\":\"4\",\"id\":\"r1\"}");
        dart.waitSeconds(1);
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        // No wait comes between showVideo and the check, so didSuccess must be recorded within
        // Dart.call itself, which only happens when the ad is already loaded.
        assertEquals("didSuccess {\"id\":\"r1\"}", dart.on("topon.method.video").get(0));
    }

    @Test
    public void showBeforeInitFailsAndAnEmptyIdIsIgnored() throws Exception {
        dart.call("topon.method", "showModel", "{\"id\":\"m1\"}");
        // An empty id is dropped without any call to Dart, which is why exactly one call is
        // expected below.
        dart.call("topon.method", "showVideo", "{\"id\":\"\"}");
        dart.waitSeconds(1);
        assertEquals(1, dart.calls.size());
        // The model's load fails with ATSDK's not-initialised message after the 500 ms delay, so
        // the error is caught by the one-second wait.
        assertTrue(dart.calls.get(0).startsWith("topon.method.model didError {\"id\":\"m1\",\"message\":\"ATSDK is not initialised"));
    }

    @Test
    public void emptyKeysLeaveInitOpenAndAFailedLoadIsDropped() throws Exception {
        // An empty sec leaves ATSDK unready, so the cache below fails and no interstitial is kept.
        dart.call("topon.method", "initSDK", "{\"key\":\"a5f0c1\",\"sec\":\"\"}");
        dart.call("topon.method", "cache", "{\"type\":\"2\",\"id\":\"m1\"}");
        dart.waitSeconds(1);
        assertFalse(TopOnManager.getInstance().hasInsertAd());
        // The earlier failed init does not block a second one with both keys.
        dart.call("topon.method", "initSDK", INIT);
        dart.call("topon.method", "showModel", "{\"id\":\"m1\"}");
        dart.waitSeconds(1);
        // Only one second has passed, so the interstitial has shown but not closed yet.
        assertEquals(asList("didSuccess {\"id\":\"m1\"}", "didShow {\"id\":\"m1\"}"), dart.on("topon.method.model"));
        final String[] error = new String[1];
        // A third init, made directly, is refused at once through onError with "sdk repeat init".
        // The message is read right after the call, with no waiting.
        TopOnManager.getInstance().init("a5f0c1", "7d3e9b", new OnBaseListener() {
            @Override
            public void onError(int code, String message, String id) {
                error[0] = message;
            }

            @Override
            public void onShow() {
            }
        });
        assertEquals("sdk repeat init", error[0]);
    }

    @Test
    public void showOnAFinishingActivityFails() throws Exception {
        dart.call("topon.method", "initSDK", INIT);
        dart.call("topon.method", "cache", "{\"type\":\"2\",\"id\":\"m1\"}");
        dart.call("topon.method", "cache", "{\"type\":\"4\",\"id\":\"r1\"}");
        dart.waitSeconds(1);
        // finish() marks the activity as finishing, while both ads were already loaded by the wait
        // above.
        dart.activity.finish();
        dart.call("topon.method", "showModel", "{\"id\":\"m1\"}");
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        // The interstitial refuses at once. The cached video first reports didSuccess and then
        // fails with "activity is destroy", in this exact order and with nothing else recorded.
        assertEquals(asList("topon.method.model didError {\"id\":\"m1\",\"message\":\"activity is finish or ad not exist!\"}",
                "topon.method.video didSuccess {\"id\":\"r1\"}",
                "topon.method.video didError {\"id\":\"r1\",\"message\":\"activity is destroy\"}"), dart.calls);
    }
}

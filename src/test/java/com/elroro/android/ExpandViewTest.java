/*
 * Creates the ad platform views topon.native.view and topon.banner.view through Dart.view. Each
 * view reports on its own channel, named by its view type and creation id. The tests check the
 * reported heights, the load errors, and what stays inside a view after a failure or a close.
 */
package com.elroro.android;

import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpandViewTest {
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(null);
    }

    @Test
    public void nativeAndBannerViewsReportOnTheirOwnChannels() throws Exception {
        dart.call("topon.method", "initSDK", ExpandPluginTest.INIT);
        // The native view is made first, so it gets id 0 and the banner id 1; their channels end
        // in _0 and _1 to match.
        dart.view("topon.native.view", "{\"id\":\"n1\",\"width\":300}");
        dart.view("topon.banner.view", "{\"id\":\"b1\",\"width\":320,\"height\":50}");
        dart.waitSeconds(1);
        assertEquals(asList("didSuccess {\"id\":\"n1\"}", "didViewHeight {\"id\":\"n1\",\"height\":150}"),
                dart.on("topon.native.view_0"));
        assertEquals(asList("didSuccess {\"id\":\"b1\"}", "didViewHeight {\"id\":\"b1\",\"height\":50}"),
                dart.on("topon.banner.view_1"));
    }

    @Test
    public void bannerWithoutHeightWraps() throws Exception {
        dart.call("topon.method", "initSDK", ExpandPluginTest.INIT);
        dart.view("topon.banner.view", "{\"id\":\"b1\",\"width\":320,\"height\":0}");
        dart.waitSeconds(1);
        // With height 0, ATSDK.placeholder takes half the width, so width 320 reports height 160.
        assertEquals("didViewHeight {\"id\":\"b1\",\"height\":160}", dart.on("topon.banner.view_0").get(1));
    }

    @Test
    public void failedLoadReportsItsErrorAndShowsNothing() throws Exception {
        // The native view is made before initSDK, so its load fails with the not-initialised error
        // once the 500 ms load delay ends.
        ViewGroup feed = (ViewGroup) dart.view("topon.native.view", "{\"id\":\"n1\",\"width\":300}");
        dart.call("topon.method", "initSDK", ExpandPluginTest.INIT);
        // The banner has no id. It fails with "postid is empty" and the id "null", and it is
        // recorded before the native error, because that one waits for the load delay.
        dart.view("topon.banner.view", "{\"width\":320}");
        dart.waitSeconds(1);
        assertEquals(asList("topon.banner.view_1 didError {\"id\":\"null\",\"message\":\"postid is empty\"}",
                "topon.native.view_0 didError {\"id\":\"n1\",\"message\":\"ATSDK is not initialised: init it with an app id and key first\"}"),
                dart.calls);
        // A failed load adds nothing to the native view.
        assertEquals(0, feed.getChildCount());
    }

    @Test
    public void closedBannerLeavesTheView() throws Exception {
        dart.call("topon.method", "initSDK", ExpandPluginTest.INIT);
        ViewGroup view = (ViewGroup) dart.view("topon.banner.view", "{\"id\":\"b1\",\"width\":320,\"height\":50}");
        dart.waitSeconds(1);
        ((ATBannerListener) Dart.field(view.getChildAt(0), "listener")).onBannerClose(new ATAdInfo(0));
        assertEquals("didClose {\"id\":\"b1\",\"ecpm\":\"0\"}", dart.on("topon.banner.view_0").get(2));
        // After the close, the banner has been taken out of the platform view.
        assertEquals(0, view.getChildCount());
    }
}

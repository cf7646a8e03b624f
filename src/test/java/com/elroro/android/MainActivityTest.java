/*
 * Builds the app once and checks its wiring: MainActivity must share App's FlutterEngine, every
 * listed method channel must have a handler on the engine's messenger, and every listed view type
 * must have a factory registered with its PlatformViewsController.
 */
package com.elroro.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewsController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithAppAndRegistersEveryChannelAndView() throws Exception {
        Dart dart = new Dart(null);
        // assertSame requires the very same engine instance, not just an equal one.
        assertSame(dart.activity.getFlutterEngine(), App.getInstance().getFlutterEngine());
        BinaryMessenger messenger = dart.activity.getFlutterEngine().getDartExecutor();
        for (String channel : new String[]{"topon.method", "com.lele.alipay", "com.lele.jl", "com.lele.channel",
                "com.lele.oaid", "com.lele.imei", "com.lele.task"}) {
            assertNotNull(channel, messenger.getHandler(channel));
        }
        PlatformViewsController views = dart.activity.getFlutterEngine().getPlatformViewsController();
        for (String viewType : new String[]{"topon.native.view", "topon.banner.view", "com.lele.web.view", "com.lele.mq.view"}) {
            assertNotNull(viewType, views.getFactory(viewType));
        }
    }
}

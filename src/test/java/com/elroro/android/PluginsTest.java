/*
 * Calls the plugin channels for payment, channel ids, IMEI and OAID, and builds the web and
 * marquee platform views. It checks each reply as Dart would receive it from Dart.call, with
 * errors rendered as "error CODE: MESSAGE".
 */
package com.elroro.android;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(null);
    }

    @Test
    public void payAnswersTheResultMapAndRefusesAnEmptyOrder() throws Exception {
        // The order is a JSON string literal, so the handler gets a String. PayTask.payV2 answers
        // resultStatus 6001, and that map comes back as the reply.
        assertEquals("6001", ((Map<?, ?>) dart.call("com.lele.alipay", "pay", "\"app_id=1&biz_content=x\"")).get("resultStatus"));
        // An empty order gets an error with code -1 instead of a payment attempt.
        assertEquals("error -1: order string is empty", dart.call("com.lele.alipay", "pay", "\"\""));
    }

    @Test
    public void channelAnswersTheManifestIds() throws Exception {
        // getChannel takes no arguments. It answers JSON text with site_id 1001 and soft_id 2002,
        // the values adLog also reports.
        assertEquals("{\"site_id\":\"1001\",\"soft_id\":\"2002\"}", dart.call("com.lele.channel", "getChannel", null));
    }

    @Test
    public void imeiNeedsThePhoneStatePermission() throws Exception {
        shadowOf((TelephonyManager) dart.activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        // The IMEI is already set, yet without READ_PHONE_STATE the answer is the empty string.
        assertEquals("", dart.call("com.lele.imei", "getImei", null));
        shadowOf(dart.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the application holds the permission, the IMEI set on the shadow TelephonyManager
        // comes back unchanged.
        assertEquals("356938035643809", dart.call("com.lele.imei", "getImei", null));
    }

    @Test
    public void oaidStaysTheSame() throws Exception {
        Object oaid = dart.call("com.lele.oaid", "getOaid", null);
        assertFalse(TextUtils.isEmpty((String) oaid));
        // A second call must answer the very same non-empty value.
        assertEquals(oaid, dart.call("com.lele.oaid", "getOaid", null));
    }

    @Test
    public void webAndMarqueeViewsShowTheirParams() throws Exception {
        WebView web = (WebView) dart.view("com.lele.web.view", "{\"url\":\"https://example.com/\"}");
        // The shadow WebView records the last URL loaded, so the url parameter must have been
        // loaded.
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        TextView marquee = (TextView) dart.view("com.lele.mq.view", "{\"text\":\"News\"}");
        assertEquals("News", marquee.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        // A marquee TextView scrolls only while selected, and isShown is true only because
        // Dart.view attached it to the visible content.
        assertTrue(marquee.isSelected() && marquee.isShown());
    }
}

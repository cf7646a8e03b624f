/*
 * Flutter host activity. On creation it registers a TaskReceiver for package-install broadcasts.
 * When the engine is configured, it publishes the engine through App and attaches the app's method
 * channels and platform-view factories to it. The receiver is unregistered again in onDestroy.
 */
package com.elroro.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elroro.android.java.expand.ExpandPlugin;
import com.elroro.android.java.expand.receiver.TaskReceiver;
import com.elroro.android.java.plugin.ChannelMethod;
import com.elroro.android.java.plugin.ImeiPlugin;
import com.elroro.android.java.plugin.JLChannel;
import com.elroro.android.java.plugin.MQViewPlugin;
import com.elroro.android.java.plugin.OaidPlugin;
import com.elroro.android.java.plugin.TaskChannel;
import com.elroro.android.java.plugin.XwViewPlugin;
import com.elroro.java.code.plugin.AlipayPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    private TaskReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        mReceiver = new TaskReceiver();
        this.registerReceiver(mReceiver, filter);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // This must come before the plugins, because channel helpers created later, such as those
        // inside ExpandPlugin, read the engine back from App.getInstance().
        App.getInstance().setFlutterEngine(flutterEngine);
        //注册广告插件
        ExpandPlugin.getInstance().register(this, flutterEngine);
        //注册支付宝支付插件
        new AlipayPlugin().register(this, flutterEngine);
        new JLChannel().register(flutterEngine);
        //注册获取渠道ID方法
        new ChannelMethod().register(flutterEngine);
        MQViewPlugin.registerWith(this, getFlutterEngine());
        //注册网页原生组件
        XwViewPlugin.registerWith("com.lele.web.view", getFlutterEngine());
        //注册安卓OAID获取插件
        new OaidPlugin().register(flutterEngine);
        //注册IMEI获取插件
        new ImeiPlugin().register(flutterEngine);
        //注册接收任务方法
        TaskChannel.getInstance().register(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that follows an onCreate which failed before the
        // receiver was assigned.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}

/*
 * A lazily created singleton of helpers that read from App's context: manifest meta-data as a
 * Channel, lenient int parsing, and screen size and dp conversion taken from the display metrics,
 * fetched again on each call.
 */
package com.elroro.android.java.expand.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.elroro.android.App;
import com.elroro.android.java.expand.bean.Channel;

public class Utils {
    private static volatile Utils mInstance;

    public static Utils getInstance() {
        if (mInstance == null) {
            synchronized (Utils.class) {
                if (mInstance == null) {
                    mInstance = new Utils();
                }
            }
        }
        return mInstance;
    }

    private Utils() {
    }

    /** site_id and soft_id from the application's meta-data; aapt stores numbers as integers. */
    public Channel getChannel() {
        Context context = App.getInstance().getContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns a missing key into the string "null" and an integer value into
            // its decimal text.
            return new Channel(String.valueOf(metaData.get("site_id")), String.valueOf(metaData.get("soft_id")));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of this app's own package yields a Channel of empty strings instead
            // of null.
            return new Channel("", "");
        }
    }

    /** Text that isn't a number gives 0. */
    public int parseInt(String value) {
        try {
            // A null value also gives 0, since Integer.parseInt throws NumberFormatException on
            // null; "12a" gives 0 and "-7" gives -7.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int dpToPxInt(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5, plus 0.5 makes 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    private DisplayMetrics metrics() {
        return App.getInstance().getContext().getResources().getDisplayMetrics();
    }
}

/*
 * Immutable pair of strings, set once in the constructor and read through getters; Gson in
 * ChannelMethod uses these field names as the JSON keys.
 */
package com.elroro.android.java.expand.bean;

/** The site and soft ids of the manifest's meta-data. */
public class Channel {
    private final String site_id;
    private final String soft_id;

    public Channel(String site_id, String soft_id) {
        this.site_id = site_id;
        this.soft_id = soft_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }
}

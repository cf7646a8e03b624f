/*
 * Immutable holder of one string; PlayerManager builds one for each ad close and sends it to its
 * status observer.
 */
package com.elroro.android.java.expand.bean;

/** What a closed ad earned. */
public class Status {
    private final String ecpm;

    public Status(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}

/*
 * There are getters only, with no constructor or setters, so only reflection, such as a JSON
 * parser, can fill these fields; unset ones read null and 0.
 */
package com.elroro.android.java.expand.bean;

/** The default tip of rewarded videos, parsed from initAdpop's JSON. */
public class Tips {
    private String tips;
    private int gravity;
    private int delaySecond;

    public String getTips() {
        return tips;
    }

    public int getGravity() {
        return gravity;
    }

    public int getDelaySecond() {
        return delaySecond;
    }
}

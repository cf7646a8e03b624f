package com.anythink.core.api;

/** Stand-in for the AnyThink SDK's ATAdInfo (see ATSDK): no network stands behind the stand-in's ads. */
public class ATAdInfo {
    private final int networkFirmId;

    /**
     * Holds only a network firm id, unlike AnyThink's ATAdInfo, which also carries ecpm and other
     * ad details.
     */
    public ATAdInfo(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }
}

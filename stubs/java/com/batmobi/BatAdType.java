// Stand-in for the Batmobi SDK's BatAdType (com.batmobi.BatAdType): the ad types a request asks for.
package com.batmobi;

public enum BatAdType {
    NATIVE(1),
    INTERSTITIAL_320X480(2);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

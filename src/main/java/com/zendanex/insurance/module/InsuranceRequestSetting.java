/*
 * Carries the options for one ad request and is made through Builder. The dispatcher reads the ad
 * network list in order as its fallback sequence. The Batmobi loaders read the placement id.
 */
package com.zendanex.insurance.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class InsuranceRequestSetting {
    private List<Integer> adNetworks;
    private String unitId;
    private String placementId;

    public List<Integer> getAdNetworks() {
        return adNetworks;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * SOURCE retention drops the annotation at compile time; here it only holds the network ids
     * that the dispatcher compares against.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADNetwork {
        Integer AD_NETWORK_APPLOVIN = 6;
        Integer AD_NETWORK_BATMOBI = 7;
    }

    public static class Builder {
        private String unitId;

        private String placementId;
        /**
         * The default order tries AppLovin first and Batmobi second. Builder has no setter for
         * this list, so every built setting carries it. Arrays.asList gives a fixed-size list, and
         * build hands that same list to each setting this builder makes.
         */
        private List<Integer> adNetworks = Arrays.asList(ADNetwork.AD_NETWORK_APPLOVIN, ADNetwork.AD_NETWORK_BATMOBI);

        public Builder() {
        }

        public Builder setUnitId(String val) {
            unitId = val;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public InsuranceRequestSetting build() {
            InsuranceRequestSetting adRequestParams = new InsuranceRequestSetting();
            adRequestParams.adNetworks = adNetworks;
            adRequestParams.unitId = unitId;
            adRequestParams.placementId = placementId;
            return adRequestParams;
        }
    }
}

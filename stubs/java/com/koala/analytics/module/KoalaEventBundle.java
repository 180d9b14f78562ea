// Stand-in for the koala analytics module's event (com.koala.analytics.module.KoalaEventBundle):
// an ad id, an event name and its parameters. setAction and setEventName name one field, as do
// setExtra and setParams.
package com.koala.analytics.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder gathers the ad id, event name and a copy of the parameter map, and build passes them to
 * an event whose toString gives the text the agents log.
 */
public class KoalaEventBundle {
    private final String oid;
    private final String eventName;
    private final Map<String, String> params;

    private KoalaEventBundle(Builder builder) {
        oid = builder.oid;
        eventName = builder.eventName;
        params = builder.params;
    }

    @Override
    public String toString() {
        return eventName + " oid=" + oid + " " + params;
    }

    public static class Builder {
        private String oid;
        private String eventName;
        private Map<String, String> params = new HashMap<>();

        public Builder setOid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setAction(String action) {
            return setEventName(action);
        }

        public Builder setParams(Map<String, String> params) {
            this.params = new HashMap<>(params);
            return this;
        }

        public Builder setExtra(Map<String, String> extra) {
            return setParams(extra);
        }

        public KoalaEventBundle build() {
            return new KoalaEventBundle(this);
        }
    }
}

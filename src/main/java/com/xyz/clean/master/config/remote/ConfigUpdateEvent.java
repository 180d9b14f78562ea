/*
 * Message object posted on EventBus when fetched remote config becomes active.
 */
package com.xyz.clean.master.config.remote;

public class ConfigUpdateEvent {

    private boolean enabled = false;

    public ConfigUpdateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

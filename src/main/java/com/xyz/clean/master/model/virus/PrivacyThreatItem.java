/*
 * A VirusItem with no data beyond icon, name and description, reporting PRIVACY_THREAT (2).
 */
package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public class PrivacyThreatItem extends VirusItem {
    public PrivacyThreatItem(Drawable icon, String name, String description) {
        super(icon, name, description);
    }

    @Override
    public int getThreatType() {
        return Type.PRIVACY_THREAT;
    }
}

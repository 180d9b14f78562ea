/*
 * A VirusItem that carries an integer risk level alongside the shared icon, name and description,
 * and reports PROTECTION_THREAT (3) as its type.
 */
package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public class ProtectionThreatItem extends VirusItem {

    private int riskLevel;

    public ProtectionThreatItem(Drawable icon, String name, String description, int riskLevel) {
        super(icon, name, description);
        this.riskLevel = riskLevel;
    }

    @Override
    public int getThreatType() {
        return Type.PROTECTION_THREAT;
    }

    public int getRiskLevel() {
        return riskLevel;
    }
}

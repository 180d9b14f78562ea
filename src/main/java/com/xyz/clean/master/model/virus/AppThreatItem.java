package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public class AppThreatItem extends VirusItem {

    private String packageName;

    /**
     * iconResId is passed on as the Drawable icon. packageName is stored only here, and the type
     * is always APP_THREAT (0).
     */
    public AppThreatItem(Drawable iconResId, String name, String description, String packageName) {
        super(iconResId, name, description);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getThreatType() {
        return Type.APP_THREAT;
    }
}

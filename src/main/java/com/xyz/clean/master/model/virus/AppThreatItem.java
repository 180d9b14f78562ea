package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public class AppThreatItem extends VirusItem {

    private String packageName;

    /**
     * packageName is stored only here, and the type is always APP_THREAT (0).
     */
    public AppThreatItem(Drawable icon, String name, String description, String packageName) {
        super(icon, name, description);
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

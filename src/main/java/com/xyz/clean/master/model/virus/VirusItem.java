/*
 * Base for threat entries. It stores the icon, name and description given to its constructor, and
 * each subclass reports its kind by returning one of the Type constants from getThreatType.
 */
package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public abstract class VirusItem {

    private Drawable icon;
    private String name;
    private String description;

    public VirusItem(Drawable icon, String name, String description) {
        this.icon = icon;
        this.name = name;
        this.description = description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public abstract int getThreatType();
}

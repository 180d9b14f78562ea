/*
 * Holds one app's package name, label, icon and byte sizes for display in a list; the fields are
 * set only by the constructors.
 */
package com.xyz.clean.master.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    private long size;
    private long cacheSize;
    private String packageName;
    private String appName;
    private Drawable icon;
    private int category;
    private boolean selected;

    /**
     * Leaves cacheSize and category at 0 and selected at false.
     */
    public AppItem(String packageName, String appName, Drawable icon, long size) {
        this.size = size;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    /**
     * isSelected is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public AppItem(String packageName, String appName, Drawable icon, long size, long cacheSize, int category, Boolean isSelected) {
        this.size = size;
        this.cacheSize = cacheSize;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.category = category;
        this.selected = isSelected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Returns the primitive field boxed, so the result is never null.
     */
    public Boolean isSelected() {
        return selected;
    }

    public String getPackageName() {
        return packageName;
    }
}

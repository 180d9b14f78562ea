/*
 * Only link can be changed through a method. The other getters return whatever their fields hold,
 * which is null by default.
 */
package com.zendanex.space.ad;

import java.util.Map;

/**
 * A native ad of the service's own: texts, icon, images by size ("1200x628") and the link it
 * opens.
 */
public class AdItem {
    private String title;
    private String description;
    private String callToAction;
    private String iconUrl;
    /**
     * getImageUrls returns this field itself, so a caller's changes to the map show up in the
     * item.
     */
    private Map<String, String> imageUrls;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

// Stand-in for the Batmobi SDK's native ad data (com.batmobi.AdData): the assets the loader reads.
// No ad is ever loaded here, so no instance is handed out.
package com.batmobi;

import java.util.List;

public interface AdData {
    /** Creative type: the ad's big image. */
    String CREATIVE_IMAGE = "image";

    /** Creative type: the ad's icon. */
    String CREATIVE_ICON = "icon";

    /** Title. */
    String getTitle();

    /** Description. */
    String getDescription();

    /** Call-to-action text. */
    String getCallToAction();

    /** Image URL. */
    String getImageUrl();

    /** Star rating. */
    float getRating();

    /** The URLs of one creative type. */
    List getCreativeUrls(Object creativeType);
}

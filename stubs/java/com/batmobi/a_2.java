// Stand-in for the Batmobi SDK's native ad data (com.batmobi.a_2): the assets the loader reads.
// No ad is ever loaded here, so no instance is handed out.
package com.batmobi;

import java.util.List;

public interface a_2 {
    /** Creative type: the ad's big image. */
    String a = "image";

    /** Creative type: the ad's icon. */
    String d = "icon";

    /** Title. */
    String e();

    /** Description. */
    String d();

    /** Call-to-action text. */
    String c();

    /** Image URL. */
    String m();

    /** Star rating. */
    float i();

    /** The URLs of one creative type. */
    List a(Object creativeType);
}

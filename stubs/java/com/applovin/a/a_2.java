// Stand-in for the AppLovin SDK's native ad (com.applovin.a.a_2): the assets the loader reads.
// No ad is ever loaded here, so no instance is handed out.
package com.applovin.a;

import android.content.Context;

public interface a_2 {
    /** Title. */
    String e();

    /** Description. */
    String f();

    /** Main image URL. */
    String g();

    /** Call-to-action text. */
    String h();

    /** Icon URL. */
    String i();

    /** Star rating. */
    float j();

    /** Store name. */
    String k();

    /** Click URL. */
    String l();

    /** Image URL. */
    String m();

    /** Handles a click: opens the ad's target. */
    void a(Context context);
}

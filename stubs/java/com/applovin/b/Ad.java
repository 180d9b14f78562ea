// Stand-in for the AppLovin SDK's full-screen ad type (com.applovin.b.Ad). No ad is ever loaded
// here, so no instance is handed out.
package com.applovin.b;

public interface Ad {
}

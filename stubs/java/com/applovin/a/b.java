// Stand-in for the AppLovin SDK's native ad load listener (com.applovin.a.b).
package com.applovin.a;

import java.util.List;

public interface b {
    /** Native ads were loaded. */
    void a(List<a_2> ads);

    /** The load failed with the given error code. */
    void b(int errorCode);
}

// Stand-in for the Millennial Media ad SDK, which this machine can't reach: only what MMediaNetwork calls.
package com.millennialmedia;

import android.app.Activity;

public final class MMSDK {
    private static boolean initialized;

    private MMSDK() {}

    /**
     * Activity ignored; Millennial Media's initialize uses it.
     */
    public static void initialize(Activity activity) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

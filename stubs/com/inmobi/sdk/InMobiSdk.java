// Stand-in for the InMobi ad SDK, which this machine can't reach: only what InMobiNetwork calls.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    private static boolean initialized;

    private InMobiSdk() {}

    /**
     * Arguments ignored; InMobi's init registers the account id.
     */
    public static void init(Context context, String accountId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}

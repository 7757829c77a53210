// Stand-in for Fabric (io.fabric.sdk.android), which is not served here: it starts the kits it is given
// (only Crashlytics in this app); the stand-in starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}

// Stand-in for Fabric (io.fabric.sdk.android), which is not served: with() logs the kits it is
// started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns nothing here, while Fabric's own with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}

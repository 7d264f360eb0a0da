/*
 * Reads the screen's density scale factor from a context's display metrics, for example 2.0 on an
 * xhdpi screen.
 */
package unnamed;

import android.content.Context;

/**
 * decode is StringCodec's.
 */
public class AppUtils extends StringCodec {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}

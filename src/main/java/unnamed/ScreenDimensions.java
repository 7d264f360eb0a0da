package unnamed;

import android.graphics.Bitmap;

/**
 * Process-wide state shared by the settings screen, the wallpaper and the renderer.
 */
public class ScreenDimensions {
    // Quality 0..5, selecting the grid steps.
    public static int quality;
    public static int powerlink;
    public static int viscosity;
    public static int dropFrequency;
    public static int dropDepth;
    public static int fpsLimit;
    public static boolean vboEnabled;

    public static Float3 overlayColor;
    public static Bitmap backgroundBitmap;
    public static int surfaceWidth;
    public static int surfaceHeight;

}

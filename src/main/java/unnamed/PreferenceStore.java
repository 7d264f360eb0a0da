package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences under the numeric keys 1..7.
 */
public class PreferenceStore {
    /**
     * What a key never saved reads, by key 1..7: quality 2 (the renderer's initial grid steps),
     * powerlink 67, viscosity 33 and drop frequency 25 (WaveSimulation's initial wave speed 0.15,
     * damping 0.008 and drop chance 2 mapped back through GlRenderer.lerp), drop depth 1 (its
     * initial 0.05 lies below the slider's range), 30 fps, VBO off.
     */
    private static final int[] DEFAULTS = {2, 67, 33, 25, 1, 30, 0};

    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public void putInt(int key, int value) {
        preferences.edit().putInt(String.valueOf(key), value).apply();
    }

    public int getInt(int key) {
        return preferences.getInt(String.valueOf(key), DEFAULTS[key - 1]);
    }
}

package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.blogspot.dortetec.colorfulwavefree.R;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Robolectric keeps static state between tests: each test starts with a new renderer and a new
 * preference store, as a new process would. Also reads the private state the tests look at, and
 * uses the widgets as a user does.
 */
public class TestState {
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {GlRenderer.class, PreferenceStore.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /**
     * The water heights of the last frame drawn.
     */
    public static float[][] heights(GlRenderer renderer) throws Exception {
        return read(read(renderer, "waveSimulation"), "currentHeights");
    }

    /**
     * Lets a click animation play and what it posts run.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Moves a SlideSet's seek bar to progress in its dialog and presses OK or Cancel.
     */
    public static void slide(View slideSet, int progress, int button) {
        click(slideSet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.slide_set_dialog_seekbar)).setProgress(progress);
        click(dialog.findViewById(button));
    }
}

package unnamed;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between tests: each test starts with a new renderer and a new
 * preference store, as a new process would. Also reads the private state the tests look at.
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
}

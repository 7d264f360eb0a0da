package unnamed;

/**
 * Stand-in for the coroutine library's system-property reader.
 */
public final class SystemProps {
    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}

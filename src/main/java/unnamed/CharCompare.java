/*
 * Tests two chars for equality, optionally ignoring case.
 */
package unnamed;

abstract class CharCompare extends TextUtils {
    public static final boolean charsMatch(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) != Character.toUpperCase(second)) {
            // This second check runs only when the upper-case forms differ, so a mismatch needs
            // both the upper-case forms and their lowered forms to differ.
            if (Character.toLowerCase(Character.toUpperCase(first)) != Character.toLowerCase(Character.toUpperCase(second))) {
                return false;
            }
        }
        return true;
    }
}

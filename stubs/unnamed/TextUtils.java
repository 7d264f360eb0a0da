package unnamed;

/**
 * Stand-in for the Kotlin runtime's text helper that CharCompare extends; android.text.TextUtils
 * cannot be extended.
 */
abstract class TextUtils {
}

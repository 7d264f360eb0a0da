package unnamed;

/**
 * Stand-in for the renderer's string decoder, which hides its own uniform names. It decodes
 * nothing and returns its input unchanged; ShaderProgram skips a name that the program lacks.
 * TextCodec.decode and AppUtils.decode are this one.
 */
public class StringCodec {
    public static String decode(String s) {
        return s;
    }
}

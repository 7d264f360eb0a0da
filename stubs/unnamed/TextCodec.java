package unnamed;

/**
 * Stand-in: the decode of StringCodec.
 */
public class TextCodec extends StringCodec {
}

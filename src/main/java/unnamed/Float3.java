/*
 * Holds three public, mutable floats; Texture reads them as red, green and blue in 0..1.
 */
package unnamed;

public class Float3 {
    public float r, g, b;

    public Float3(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}

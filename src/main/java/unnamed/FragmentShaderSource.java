/*
 * GLSL ES fragment shader source, stored as bytes, that colours each pixel of the water from the
 * position, normal and laplacian that VertexShaderSource interpolates.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Lights the water with a diffuse and a specular term; its colour follows the time factor, and
 * crests (a negative laplacian) are lighter.
 */
public class FragmentShaderSource {
    /**
     * The varying names must match VertexShaderSource's exactly. Light is 0.3 plus 0.7 times
     * diffuse, so a face turned away still keeps 30% of its colour. A laplacian of -0.02 adds 0.2
     * to each channel, and the gain stops at 0.3 from -0.03 down. Specular is added as white, and
     * alpha is 1.
     */
    public static final byte[] CODE = (
            "precision mediump float;\n"
            + "uniform vec3 uf_camera;\n"
            + "uniform vec3 uf_lightPosition;\n"
            + "uniform float uf_timefactor1;\n"
            + "varying vec3 v_position;\n"
            + "varying vec3 v_normal;\n"
            + "varying float v_laplas;\n"
            + "void main() {\n"
            + "    vec3 n = normalize(v_normal);\n"
            + "    vec3 l = normalize(uf_lightPosition - v_position);\n"
            + "    vec3 e = normalize(uf_camera - v_position);\n"
            + "    float diffuse = max(dot(n, l), 0.0);\n"
            + "    float specular = pow(max(dot(reflect(-l, n), e), 0.0), 32.0);\n"
            + "    vec3 water = mix(vec3(0.0, 0.35, 0.65), vec3(0.45, 0.1, 0.6), uf_timefactor1);\n"
            + "    water += vec3(clamp(-v_laplas * 10.0, 0.0, 0.3));\n"
            + "    gl_FragColor = vec4(water * (0.3 + 0.7 * diffuse) + vec3(specular), 1.0);\n"
            + "}\n").getBytes(StandardCharsets.ISO_8859_1);
}

/*
 * GLSL ES vertex shader source, stored as ISO-8859-1 bytes. It takes each coordinate as a separate
 * float attribute, plus a normal and a laplacian, and projects the position with one matrix.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Places each grid vertex and hands its position, normal and laplacian to the fragment stage.
 */
public class VertexShaderSource {
    /**
     * The position and normal pass on untransformed, so the fragment stage does its lighting in
     * model space, and its camera and light uniforms must be given in that space too.
     */
    public static final byte[] CODE = (
            "attribute float a_x;\n"
            + "attribute float a_y;\n"
            + "attribute float a_z;\n"
            + "attribute float a_laplas;\n"
            + "attribute vec3 a_normal;\n"
            + "uniform mat4 u_modelViewProjectionMatrix;\n"
            + "varying vec3 v_position;\n"
            + "varying vec3 v_normal;\n"
            + "varying float v_laplas;\n"
            + "void main() {\n"
            + "    v_position = vec3(a_x, a_y, a_z);\n"
            + "    v_normal = a_normal;\n"
            + "    v_laplas = a_laplas;\n"
            + "    gl_Position = u_modelViewProjectionMatrix * vec4(v_position, 1.0);\n"
            + "}\n").getBytes(StandardCharsets.ISO_8859_1);
}

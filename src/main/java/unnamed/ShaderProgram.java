/*
 * Builds one OpenGL ES program by compiling a vertex and a fragment shader from byte arrays
 * decoded as ISO-8859-1 and linking them. Each setter makes the program current with glUseProgram,
 * then looks up an attribute or uniform by name. It skips silently when the location is -1, as for
 * a name the linked program doesn't actively use. Camera and light values are written to both a
 * vertex-side and a fragment-side uniform name. All calls need a current GL context on the calling
 * thread.
 */
package unnamed;

import android.opengl.GLES20;

import java.io.UnsupportedEncodingException;
import java.nio.FloatBuffer;

public class ShaderProgram {
    /**
     * Set by linkProgram; if decoding throws, it keeps its default of 0.
     */
    private int programId;

    public ShaderProgram(byte[] vertShaderBody, byte[] fragShaderBody) {
        try {
            // ISO-8859-1 maps each byte to the char of the same value, so each string has exactly
            // as many chars as its array has bytes.
            linkProgram(new String(vertShaderBody, "iso-8859-1"), new String(fragShaderBody, "iso-8859-1"));
        }
        catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The shaders are compiled and attached before linking, and deleted only after linking.
     */
    private void linkProgram(String vertShaderBody, String fragShaderBody) {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertShaderBody);
        GLES20.glCompileShader(vertexShader);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragShaderBody);
        GLES20.glCompileShader(fragmentShader);
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, vertexShader);
        GLES20.glAttachShader(this.programId, fragmentShader);
        GLES20.glLinkProgram(this.programId);
        // Flagged for deletion, the shaders are freed with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * After this call, programId no longer names a live program.
     */
    public void release() {
        GLES20.glDeleteProgram(this.programId);
    }

    /**
     * Points the attribute at client memory with stride 0, meaning tightly packed floats. For
     * example, size 3 reads three consecutive floats per vertex.
     */
    public void setVertexAttribFloats(FloatBuffer buffer, String name, int size) {
        GLES20.glUseProgram(this.programId);
        int location = GLES20.glGetAttribLocation(this.programId, name);
        if (location != -1) {
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
        }
    }

    public void setVertexAttribBuffer(GlVertexBuffer vertexBuffer, String name, int size) {
        GLES20.glUseProgram(this.programId);
        int location = GLES20.glGetAttribLocation(this.programId, name);
        if (location != -1) {
            GLES20.glEnableVertexAttribArray(location);
            // The buffer must be bound while glVertexAttribPointer runs, because offset 0 is taken
            // within the bound buffer. Unbinding afterwards leaves the attribute tied to that
            // buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBufferId());
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * A program that uses only one of the two names just skips the other.
     */
    public void setCamera(float x, float y, float z) {
        setUniform3f(x, y, z, "uv_camera");
        setUniform3f(x, y, z, "uf_camera");
    }

    public void setLightPosition(float x, float y, float z) {
        setUniform3f(x, y, z, "uv_lightPosition");
        setUniform3f(x, y, z, "uf_lightPosition");
    }

    public void setModelViewProjectionMatrix(float[] mat) {
        GLES20.glUseProgram(this.programId);
        int location = GLES20.glGetUniformLocation(this.programId, "u_modelViewProjectionMatrix");
        if (location != -1) {
            // Count 1 and no transpose, so mat must hold 16 floats in column-major order from
            // index 0.
            GLES20.glUniformMatrix4fv(location, 1, false, mat, 0);
        }
    }

    /**
     * Does nothing for a null or unloaded texture, or for a name with no active uniform.
     */
    public void setTexture(Texture textureImpl, String name, int textureUnit) {
        if (textureImpl != null) {
            if (textureImpl.isLoaded()) {
                int activeTexture;
                GLES20.glUseProgram(this.programId);
                int handle = GLES20.glGetUniformLocation(this.programId, name);
                if (handle != -1) {
                    // Units 0 to 7 pick the matching texture unit; for example, unit 2 activates
                    // GL_TEXTURE2, binds the texture there and sets the sampler uniform to 2.
                    if (textureUnit == 0) {
                        activeTexture = GLES20.GL_TEXTURE0;
                    } else if (textureUnit == 1) {
                        activeTexture = GLES20.GL_TEXTURE1;
                    } else if (textureUnit == 2) {
                        activeTexture = GLES20.GL_TEXTURE2;
                    } else if (textureUnit == 3) {
                        activeTexture = GLES20.GL_TEXTURE3;
                    } else if (textureUnit == 4) {
                        activeTexture = GLES20.GL_TEXTURE4;
                    } else if (textureUnit == 5) {
                        activeTexture = GLES20.GL_TEXTURE5;
                    } else if (textureUnit == 6) {
                        activeTexture = GLES20.GL_TEXTURE6;
                    } else if (textureUnit == 7) {
                        activeTexture = GLES20.GL_TEXTURE7;
                    } else {
                        activeTexture = 0;
                    }
                    GLES20.glActiveTexture(activeTexture);
                    GLES20.glBindTexture(textureImpl.getTarget(), textureImpl.getTextureId());
                    GLES20.glUniform1i(handle, textureUnit);
                }
            }
        }
    }

    public void setTimeFactor(float f) {
        setUniform1f(f, "uf_timefactor1");
    }

    /**
     * glUseProgram comes first because glUniform calls write to the program currently in use.
     */
    public void setUniform3f(float x, float y, float z, String name) {
        GLES20.glUseProgram(this.programId);
        int location = GLES20.glGetUniformLocation(this.programId, name);
        if (location != -1) {
            GLES20.glUniform3f(location, x, y, z);
        }
    }

    public void setUniform1f(float f, String name) {
        GLES20.glUseProgram(this.programId);
        int location = GLES20.glGetUniformLocation(this.programId, name);
        if (location != -1) {
            GLES20.glUniform1f(location, f);
        }
    }

    public void setUniformValue(float f) {
        setUniform1f(f, "u_value");
    }
}

/*
 * Owns one OpenGL ES array buffer: it is generated at construction and filled by upload using the
 * usage hint given then. Release deletes it and zeroes the id, so repeat calls do nothing.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GlVertexBuffer {
    private int bufferId;
    private int[] handles;
    private int usage;

    public GlVertexBuffer(int usage) {
        this.usage = usage;
        this.handles = new int[1];
        GLES20.glGenBuffers(1, this.handles, 0);
        this.bufferId = this.handles[0];
    }

    public void release() {
        if (this.bufferId != 0) {
            GLES20.glDeleteBuffers(1, this.handles, 0);
            this.handles[0] = 0;
            this.bufferId = 0;
        }
    }

    public int getBufferId() {
        return this.bufferId;
    }

    public void upload(FloatBuffer data) {
        // Rewinds so the whole buffer is uploaded regardless of earlier reads.
        data.position(0);
        // size in bytes (4 per float)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, this.usage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}

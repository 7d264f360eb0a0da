/*
 * Owns one GL element-array buffer: upload copies a ShortBuffer into it as static data, bind and
 * unbind attach and detach it for indexed draws, and release deletes it.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ShortBuffer;

/**
 * Element-array buffer for the grid's indices, beside GlVertexBuffer. Needs a current GL context.
 */
public class GlIndexBuffer {
    /**
     * A one-slot array because glGenBuffers and glDeleteBuffers take arrays; 0 marks a buffer that
     * is released.
     */
    private int[] handles = new int[1];

    public GlIndexBuffer() {
        GLES20.glGenBuffers(1, this.handles, 0);
    }

    public void upload(ShortBuffer data) {
        // Rewound so GL reads from the start. The size comes from capacity, so 300 indices upload
        // 600 bytes.
        data.position(0);
        // size in bytes (2 per short)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.handles[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, data.capacity() * 2, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void bind() {
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.handles[0]);
    }

    public void unbind() {
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Zeroing the handle turns later calls into no-ops.
     */
    public void release() {
        if (this.handles[0] != 0) {
            GLES20.glDeleteBuffers(1, this.handles, 0);
            this.handles[0] = 0;
        }
    }
}

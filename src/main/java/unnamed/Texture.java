/*
 * Generates a 2D texture, binds it, and sets linear filtering and edge clamping. It then fills the
 * texture from a bitmap or from one RGBA pixel. The texture is left bound after construction, so
 * the filling call and any caller's next texture call act on it. release deletes it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/**
 * A 2D GL texture, from a bitmap or as one pixel of a colour. Needs a current GL context.
 */
public class Texture {
    /**
     * One slot for glGenTextures; it holds 0 once released, which isLoaded checks.
     */
    private int[] handles = new int[1];

    public Texture(Bitmap bitmap) {
        create();
        // Goes to the texture that create just bound, at mip level 0 with no border.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * An opaque colour covers what it overlays; otherwise its alpha is 0.
     */
    public Texture(Float3 color, boolean opaque) {
        create();
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        // Channels scale from 0..1 to a byte and truncate, so 0.5 becomes 127. 1.0 becomes 255,
        // which is stored as the signed byte -1 and read by GL as 255. The buffer is rewound
        // before the upload.
        pixel.put((byte) (color.r * 255)).put((byte) (color.g * 255)).put((byte) (color.b * 255))
                .put((byte) (opaque ? 255 : 0)).position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixel);
    }

    private void create() {
        GLES20.glGenTextures(1, handles, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
        // With no mipmaps and clamping to the edge, GLES 2.0 can sample bitmaps whose sides are
        // not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public boolean isLoaded() {
        return handles[0] != 0;
    }

    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public int getTextureId() {
        return handles[0];
    }

    public void release() {
        if (handles[0] != 0) {
            GLES20.glDeleteTextures(1, handles, 0);
            handles[0] = 0;
        }
    }
}

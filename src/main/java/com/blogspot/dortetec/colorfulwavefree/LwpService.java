package com.blogspot.dortetec.colorfulwavefree;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import unnamed.GlRenderer;
import unnamed.PreferenceStore;
import unnamed.ScreenDimensions;

/**
 * The live wallpaper: each engine draws the process-wide GlRenderer into the wallpaper's surface.
 */
public class LwpService extends GlWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LwpEngine();
    }

    class LwpEngine extends GlEngine {
        private final GlRenderer renderer;

        LwpEngine() {
            // The system can start the wallpaper without the settings screen ever having run, so
            // the saved settings (preference keys 1..7) are loaded here, before the first frame.
            PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());
            ScreenDimensions.quality = prefs.getInt(1);
            ScreenDimensions.powerlink = prefs.getInt(2);
            ScreenDimensions.viscosity = prefs.getInt(3);
            ScreenDimensions.dropFrequency = prefs.getInt(4);
            ScreenDimensions.dropDepth = prefs.getInt(5);
            ScreenDimensions.fpsLimit = prefs.getInt(6);
            ScreenDimensions.vboEnabled = prefs.getInt(7) == 1;
            renderer = GlRenderer.getInstance(getApplicationContext());
            // Replayed in call order once the view exists: the EGL version before the renderer.
            setEglVersion(2);
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            renderer.onTouch(event, 0, 0);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            renderer.setTouchOffset(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }
    }
}

/*
 * Renders a wave simulation through one shared GLSurfaceView renderer. onSurfaceCreated sets GL
 * state. Then onSurfaceChanged sets the projection, picks a camera and grid bounds by orientation,
 * and calls rebuildScene. rebuildScene rebuilds the matrices, releases and recreates the shader
 * program and textures, and loads grid and wave parameters from the static ScreenDimensions
 * settings. Each onDrawFrame first runs any rebuild asked for by requestReset on the GL thread,
 * then sleeps to respect fpsLimit, sets uniforms, and draws the simulation. Touch and offset
 * events go straight to the simulation.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.blogspot.dortetec.colorfulwavefree.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
    /**
     * Single instance, created on the first getInstance call.
     */
    private static GlRenderer instance;

    private ShaderProgram scene;
    private WaveSimulation waveSimulation;
    private Texture backgroundTexture;
    private Texture overlayTexture;
    private Thread glThread;

    /**
     * Set by requestReset and cleared in onDrawFrame, so the rebuild it asks for runs on the GL
     * thread.
     */
    private boolean resetRequested = false;

    // Matrices
    public int[] viewport = new int[4];
    /**
     * Filled by CameraSetup.applyLookAt; only projectionMatrix is written elsewhere, in
     * onSurfaceChanged.
     */
    public float[] modelMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    public float[] invViewMatrix = new float[16];
    public float[] modelViewMatrix = new float[16];
    public float[] projectionMatrix = new float[16];
    public float[] mvpMatrix = new float[16];
    public float[] tempMatrix = new float[16];

    private float density;
    /**
     * Frames drawn so far; it drives the pulse in updateCamera.
     */
    private long frameCount;
    private long fpsWindowStart;
    private int frameCounter;
    private long lastFrameTime;
    private float pulse = 0;

    // Camera setups
    private CameraSetup portraitSetup = new CameraSetup(0.3F, 1.7F, 1.5F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    /**
     * Landscape keeps the same look direction and up vector but moves the eye closer.
     */
    private CameraSetup landscapeSetup = new CameraSetup(0.2F, 1.133F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    private CameraSetup camera = portraitSetup;

    // Dimentions
    private float xMin = -2.1F;
    /**
     * These defaults match portrait; onSurfaceChanged overwrites them for each orientation.
     */
    private float xMax = 1.0F;
    private float yMin = -2.95F;
    private float yMax = 1.2F;

    /**
     * Replaced by the quality level in rebuildScene; these values match level 2.
     */
    private float xStep = 0.03F;
    private float yStep = 0.01F;
    private float xGrowth = 0.03F;
    private float yGrowth = 0.015F;

    private float rippleScale = 1.0F;

    /**
     * Any bitmap still held in the static holder is recycled before a new one replaces it; the
     * overlay colour starts black.
     */
    private GlRenderer(Context context) {
        ScreenDimensions.overlayColor = new Float3(0.0F, 0.0F, 0.0F);
        if(ScreenDimensions.backgroundBitmap != null) ScreenDimensions.backgroundBitmap.recycle();
        ScreenDimensions.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background0);
        this.waveSimulation = new WaveSimulation(xMin, xMax, xStep, yStep, yMin, yMax, xGrowth, yGrowth, this);
        this.density = AppUtils.getDensity(context);
        this.frameCount = 0L;
        this.fpsWindowStart = System.currentTimeMillis();
        this.frameCounter = 0;
        this.lastFrameTime = System.currentTimeMillis();
    }


    /**
     * The counter counts up once per frame and wraps to 0 after it passes 200; the next call then
     * restarts fpsWindowStart, so the window restarts every 201 frames.
     */
    private void updateFps() {
        if (this.frameCounter == 0) { this.fpsWindowStart = System.currentTimeMillis(); }
        if ((this.frameCounter += 1) > 200) {
            this.frameCounter = 0;
        }
    }


    /**
     * Treats t as a percentage; t 50 between 1 and 5 gives 1 + 50 * 4 / 100 = 3, and t outside
     * 0..100 extrapolates.
     */
    private float lerp(int t, float start, float end) { return start + (t * (end - start)) / 100.0F; }


    /**
     * Double-checked creation under the class lock; only the first caller's context is used, as
     * its application context.
     */
    public static GlRenderer getInstance(Context context) {
        if (instance == null) {
            synchronized (GlRenderer.class) {
                if (instance == null) {
                    instance = new GlRenderer(context.getApplicationContext());
                }
            }
        }
        return  instance;
    }


    private void updateCamera() {
        this.scene.setModelViewProjectionMatrix(this.mvpMatrix);
        // Oscillates between 0 and 1 with a period of about 314 frames (2π / 0.02); frameCount 0
        // gives 0.5.
        this.pulse = (float)Math.sin(this.frameCount * 0.02D) * 0.5F + 0.5F;
        this.scene.setTimeFactor(this.pulse);
        this.scene.setUniformValue(density);
        this.scene.setLightPosition(1.5F, 3.0F, 1.0F);
        this.scene.setCamera(this.camera.eyeX, this.camera.eyeY, this.camera.eyeZ);
    }

    /**
     * Issues GL calls, so it must run on the GL thread; applyLookAt reads projectionMatrix, so the
     * projection has to be set first.
     */
    private synchronized void rebuildScene() {
        this.camera.applyLookAt();
        // Release the previous program and textures
        if(this.scene != null) this.scene.release();
        if(this.backgroundTexture != null) this.backgroundTexture.release();
        if(this.overlayTexture != null) this.overlayTexture.release();
        this.backgroundTexture = null;
        this.overlayTexture = null;

        // Selecting workModes
        int workMode = ScreenDimensions.quality;
        // Higher levels use smaller steps and growth for a finer grid and a larger ripple scale; a
        // level outside 0..5 keeps the previous values.
        if(workMode==0) {this.xStep = 0.042F; this.yStep = 0.01F; this.xGrowth = 0.045F; this.yGrowth = 0.015F; this.rippleScale = 6.0F;}
        if(workMode==1) {this.xStep = 0.035F; this.yStep = 0.01F; this.xGrowth = 0.037F; this.yGrowth = 0.015F; this.rippleScale = 7.0F;}
        if(workMode==2) {this.xStep = 0.03F; this.yStep = 0.01F; this.xGrowth = 0.03F; this.yGrowth = 0.015F; this.rippleScale = 9.0F;}
        if(workMode==3) {this.xStep = 0.025F; this.yStep = 0.01F; this.xGrowth = 0.025F; this.yGrowth = 0.01F; this.rippleScale = 12.0F;}
        if(workMode==4) {this.xStep = 0.02F; this.yStep = 0.01F; this.xGrowth = 0.02F; this.yGrowth = 0.01F; this.rippleScale = 14.0F;}
        if(workMode==5) {this.xStep = 0.012F; this.yStep = 0.01F; this.xGrowth = 0.012F; this.yGrowth = 0.01F; this.rippleScale = 17.0F;}


        // Updating wave_simulation
        this.waveSimulation.updateGrid(this.xMin, this.xMax, this.xStep, this.yStep, this.yMin, this.yMax, this.xGrowth, this.yGrowth);
        this.waveSimulation.setUseVbo(ScreenDimensions.vboEnabled);
        // Each level maps through lerp: a viscosity of 0 gives 0.002, and 100 gives 0.02.
        this.waveSimulation.damping = this.lerp(ScreenDimensions.viscosity, 0.002F, 0.02F);
        // Same percentage mapping as damping: powerlink 50 gives 0.125.
        this.waveSimulation.waveSpeed = this.lerp(ScreenDimensions.powerlink, 0.05F, 0.2F);
        this.waveSimulation.dropChance = this.lerp(ScreenDimensions.dropFrequency, 1.0F, 5.0F);
        this.waveSimulation.dropThreshold = this.lerp(ScreenDimensions.dropDepth, 0.1F, 1.5F);

        // Creating the shader program and its textures
        this.scene = new ShaderProgram(VertexShaderSource.CODE, FragmentShaderSource.CODE);
        this.backgroundTexture = new Texture(ScreenDimensions.backgroundBitmap);
        this.overlayTexture = new Texture(ScreenDimensions.overlayColor, false);
        // Each texture is bound with a string decoded at runtime: background with index 0 and
        // overlay with index 1.
        this.scene.setTexture(this.backgroundTexture, StringCodec.decode("4a0c4560685d365e0ebf6bb5c1dcd19bd07c"), 0);
        this.scene.setTexture(this.overlayTexture, TextCodec.decode("6f05580d531ee464ca76c185"), 1);
        this.scene.setUniform1f(this.rippleScale, AppUtils.decode("08531e71131a387c507db289dd748aa4ddc3"));
    }

    public void stepRenderer() {
        // Buffers are released only when the simulation uses VBOs.
        if(this.waveSimulation.isUsingVbo()) this.waveSimulation.releaseBuffers();
    }


    public CameraSetup getCamera() { return this.camera; }

    public Thread getGlThread() { return this.glThread; }

    public void setTouchOffset(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        this.waveSimulation.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }
    public void onTouch(MotionEvent event, int offsetX, int offsetY) {
        this.waveSimulation.onTouch(event, offsetX, offsetY);
    }

    public void requestReset() { this.resetRequested = true; }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The rebuild happens before frameTime is measured, so its cost shortens the sleep that
        // follows.
        if(this.resetRequested) {this.resetRequested = false;this.rebuildScene();}
        long frameTime = System.currentTimeMillis() - this.lastFrameTime;
        // fpsLimit must be positive; 0 throws ArithmeticException. Integer division: 30 fps gives
        // 33 ms.
        long frameInterval = 1000 / ScreenDimensions.fpsLimit;

        // Throttle to the configured frame rate
        if (frameTime < frameInterval)
            try { Thread.sleep(frameInterval - frameTime);
            } catch (InterruptedException e) {}

        // Taken after the sleep, so the next frame measures from the start of this frame's
        // drawing.
        this.lastFrameTime = System.currentTimeMillis();
        updateCamera();
        waveSimulation.draw(scene);
        frameCount += 1L;
        updateFps();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ScreenDimensions.surfaceWidth = width;
        ScreenDimensions.surfaceHeight = height;

        GLES20.glViewport(0, 0, width, height);
        // Reads the viewport back from GL into the viewport array.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.viewport, 0);


        float aspectRatio = (float) width / height;
        float scale = 0.055F;

        // The frustum has half-height 0.055 at near 0.1 and far 10, with width scaled by aspect;
        // 1080x1920 gives a half-width of about 0.031.
        Matrix.frustumM(projectionMatrix, 0, -scale * aspectRatio, scale * aspectRatio, -scale, scale, 0.1F, 10.0F);

        // Setup of renderer's dimensions depending on the screen orientation
        if(width < height) {
            camera = portraitSetup;
            xMin = -2.1f; xMax = 1.0f;
            yMin = -2.95f; yMax = 1.2f;
        } else {
            camera = landscapeSetup;
            xMin = -2.5f; xMax = 1.8f;
            yMin = -2.0f; yMax = 0.9f;
        }
        // Rebuilt here because the projection, camera and bounds have just changed.
        rebuildScene();

        // Restarts frame timing, so the time spent on the rebuild is not counted against the next
        // frame.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Initialization of OpenGL and thread
     *
     * @param config the EGL configuration used for creating the surface
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Depth test with LEQUAL, face culling on and blending off; the current thread is recorded
        // for getGlThread.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        this.glThread = Thread.currentThread();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Inner class, so it writes straight into the renderer's matrix fields.
     */
    class CameraSetup {
        // Camera dimentions
        public float eyeX, eyeY, eyeZ;
        public float centerX, centerY, centerZ;
        public float upX, upY, upZ;

        public CameraSetup(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
            this.eyeX = eyeX;
            this.eyeY = eyeY;
            this.eyeZ = eyeZ;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.upX = upX;
            this.upY = upY;
            this.upZ = upZ;
        }

        /**
         * Sets model to identity, view by lookAt with its inverse, modelView = view * model and
         * mvp = projection * modelView, then resets tempMatrix.
         */
        public void applyLookAt() {
            Matrix.setIdentityM(GlRenderer.this.modelMatrix, 0);
            Matrix.setLookAtM(GlRenderer.this.viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
            Matrix.invertM(GlRenderer.this.invViewMatrix, 0, GlRenderer.this.viewMatrix, 0);
            Matrix.multiplyMM(GlRenderer.this.modelViewMatrix, 0, GlRenderer.this.viewMatrix, 0, GlRenderer.this.modelMatrix, 0);
            Matrix.multiplyMM(GlRenderer.this.mvpMatrix, 0, GlRenderer.this.projectionMatrix, 0, GlRenderer.this.modelViewMatrix, 0);
            Matrix.setIdentityM(GlRenderer.this.tempMatrix, 0);
        }
    }
}

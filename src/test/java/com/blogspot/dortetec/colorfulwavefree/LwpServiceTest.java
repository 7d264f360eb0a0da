/*
 * Robolectric tests that create LwpService's engine as the host would and drive GlRenderer one
 * frame at a time. They check that saved settings load when the engine is built, that frames move
 * the water on their own, that touches and home-screen scrolls shape it where expected, and that
 * changed shared settings reach WaveSimulation after requestReset.
 */
package com.blogspot.dortetec.colorfulwavefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GlRenderer;
import unnamed.PreferenceStore;
import unnamed.ScreenDimensions;
import unnamed.TestState;
import unnamed.WaveSimulation;

@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {
    /**
     * Kept from startWallpaper so tests can send touches and offsets through the engine, as the
     * system would.
     */
    private GlWallpaperService.GlEngine engine;
    private GlRenderer renderer;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    /**
     * Does the host's part: creates the engine, hands it its surface and shows it; GL is the
     * host's, so the renderer's callbacks are driven as the GL thread would.
     */
    private void startWallpaper() {
        // Building the engine runs LwpEngine's constructor, which copies the saved preferences
        // into ScreenDimensions.
        LwpService service = Robolectric.buildService(LwpService.class).create().get();
        engine = (GlWallpaperService.GlEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Format 0 and a 480 by 800 portrait surface; the renderer is then given the same size.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        renderer = GlRenderer.getInstance(RuntimeEnvironment.getApplication());
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        // what glGetIntegerv(GL_VIEWPORT) gives on a device
        System.arraycopy(new int[] {0, 0, 480, 800}, 0, renderer.viewport, 0, 4);
    }

    private void drawFrames(int count) {
        // Runs count frames back to back on the test thread.
        for (int i = 0; i < count; i++) renderer.onDrawFrame(null);
    }

    @Test
    public void wallpaperStartsWithTheSavedSettingsAndAnimates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the engine exists (quality key 1 as 4, fps key 6 as 50), while the statics
        // hold other values, so the asserts pass only if the constructor reloads them.
        PreferenceStore.getInstance(app).putInt(1, 4);
        PreferenceStore.getInstance(app).putInt(6, 50);
        ScreenDimensions.quality = 0;
        ScreenDimensions.fpsLimit = 0;
        startWallpaper();
        assertEquals(4, ScreenDimensions.quality);
        assertEquals(50, ScreenDimensions.fpsLimit);
        // Reads the engine's glView field to confirm that the render mode set in LwpEngine's
        // constructor reached the view.
        GLSurfaceView view = TestState.read(engine, "glView");
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

        float[][] heights = TestState.heights(renderer);
        // Heights are indexed [row][column]; the centre cell is recorded before any frame runs.
        float centre = heights[heights.length / 2][heights[0].length / 2];
        drawFrames(3);
        heights = TestState.heights(renderer);
        // Three untouched frames must lower the centre by more than 0.01, so the water moves
        // without input.
        assertTrue(heights[heights.length / 2][heights[0].length / 2] < centre - 0.01F);
    }

    /**
     * Column of the deepest point after a touch at (x, y) on the screen.
     */
    private int deepestColumnAfterTouch(float x, float y) throws Exception {
        // past the touch cooldown, which runs on the wall clock
        Thread.sleep(350);
        // An ACTION_DOWN at screen pixel (x, y); LwpEngine passes it on with zero offsets.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        drawFrames(2);
        float[][] heights = TestState.heights(renderer);
        // Linear scan for the lowest cell; on a tie the first one found, rows before columns, is
        // kept.
        int deepestRow = 0, deepestColumn = 0;
        for (int row = 0; row < heights.length; row++)
            for (int column = 0; column < heights[row].length; column++)
                if (heights[row][column] < heights[deepestRow][deepestColumn]) {
                    deepestRow = row;
                    deepestColumn = column;
                }
        // Two frames after the touch, the dent must be deeper than 0.2.
        assertTrue(heights[deepestRow][deepestColumn] < -0.2F);
        return deepestColumn;
    }

    @Test
    public void touchPressesTheWaterWhereTouched() throws Exception {
        startWallpaper();
        drawFrames(1);
        // The same screen row at x 120 and 360 of a 480-wide surface, a quarter and three quarters
        // across.
        int left = deepestColumnAfterTouch(120, 500);
        int right = deepestColumnAfterTouch(360, 500);
        // The right dent must lie more than five columns right of the left one, so touch x maps
        // onto columns in order.
        assertTrue(left + " < " + right, left + 5 < right);
    }

    private static float columnSum(float[][] heights, int column) {
        float sum = 0;
        // Sums a column over all rows; a sum near zero means that column is flat.
        for (float[] row : heights) sum += row[column];
        return sum;
    }

    @Test
    public void homeScreenScrollRaisesAnEdgeRidge() throws Exception {
        startWallpaper();
        drawFrames(1);
        // Offset 0.5 with step 0.25 and -240 pixels is the middle of five home screens. One frame
        // later, column 6 near the left edge must sum above 0.5, while column last - 6 stays
        // within 0.1 of flat.
        engine.onOffsetsChanged(0.5F, 0F, 0.25F, 0F, -240, 0);
        drawFrames(1);
        float[][] heights = TestState.heights(renderer);
        int last = heights[0].length - 1;
        assertTrue(columnSum(heights, 6) > 0.5F);
        assertTrue(Math.abs(columnSum(heights, last - 6)) < 0.1F);

        // Scrolling back to 0.25 at -120 pixels must raise the right side instead, so the edge
        // that rises depends on which way the offset moved.
        engine.onOffsetsChanged(0.25F, 0F, 0.25F, 0F, -120, 0);
        drawFrames(1);
        assertTrue(columnSum(TestState.heights(renderer), last - 6) > 0.5F);
    }

    @Test
    public void settingsReachTheRendererOnReset() throws Exception {
        startWallpaper();
        drawFrames(1);
        // Column count before the reset; it is compared afterwards to show that quality 5 gives a
        // finer grid.
        int columns = TestState.heights(renderer)[0].length;
        ScreenDimensions.quality = 5;
        ScreenDimensions.powerlink = 0;
        ScreenDimensions.viscosity = 100;
        ScreenDimensions.dropFrequency = 100;
        ScreenDimensions.dropDepth = 50;
        ScreenDimensions.vboEnabled = true;
        // The statics are written first; requestReset makes the next frame rebuild the simulation
        // from them.
        renderer.requestReset();
        drawFrames(1);
        assertTrue(TestState.heights(renderer)[0].length > columns);
        WaveSimulation simulation = TestState.read(renderer, "waveSimulation");
        // Wave speed, damping and drop chance follow powerlink 0, viscosity 100 and drop frequency
        // 100, the same pairing PreferenceStore's defaults use.
        assertEquals(0.05F, simulation.waveSpeed, 1e-6F);
        assertEquals(0.02F, simulation.damping, 1e-6F);
        assertEquals(5F, simulation.dropChance, 1e-6F);
        assertEquals(0.8F, simulation.dropThreshold, 1e-6F);
        // vboEnabled true must put the rebuilt simulation on vertex buffers.
        assertTrue(simulation.isUsingVbo());
    }
}

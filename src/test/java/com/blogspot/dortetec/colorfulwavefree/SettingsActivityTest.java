/*
 * Robolectric tests of SettingsActivity as a user meets it: the preview and labels on opening, and
 * each setting's path from widget to ScreenDimensions, PreferenceStore and a renderer reset. They
 * also cover defaults when nothing is saved, Cancel leaving a value unchanged, the store cards'
 * market links, and Exit or Back opening the live wallpaper chooser.
 */
package com.blogspot.dortetec.colorfulwavefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestState.click;
import static unnamed.TestState.idle;
import static unnamed.TestState.slide;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.IntSupplier;

import unnamed.GlRenderer;
import unnamed.PreferenceStore;
import unnamed.ScreenDimensions;
import unnamed.TestState;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * findViewById returns the first match in the tree, so an id shared by several widgets reads
     * the first one laid out.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Whether the renderer was asked to reset since the last call.
     */
    private boolean resetRequested() throws Exception {
        // Reflection lets the test read GlRenderer's private flag and clear it, so each check
        // counts only requests made since the last one.
        Field field = GlRenderer.class.getDeclaredField("resetRequested");
        field.setAccessible(true);
        GlRenderer renderer = GlRenderer.getInstance(activity);
        boolean requested = field.getBoolean(renderer);
        field.setBoolean(renderer, false);
        return requested;
    }

    @Test
    public void opensWithPreviewTextAndLivePreview() {
        assertEquals("\"Wave Wallpaper\" version 1.0 \nTouch the preview to make ripples.", text(R.id.preview_text));
        ViewGroup frame = activity.findViewById(R.id.opengl_frame);
        assertTrue(frame.getChildAt(0) instanceof GLSurfaceView);
        assertEquals("Quality", text(R.id.list_selector_ask));
        assertEquals("Get the full version", text(R.id.image_text_text));
    }

    @Test
    public void everySettingIsShownSavedAppliedAndRestored() throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(activity);
        // Discards any request left over from activity set-up before the clicks start.
        resetRequested();
        click(activity.findViewById(R.id.list_selector_quality));
        // Item 5 is the sixth quality entry. Picking it must show Highest, set quality 5, save 5
        // under key 1 and request a reset.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        idle();
        assertEquals("Highest", text(R.id.list_selector_item));
        assertEquals(5, ScreenDimensions.quality);
        assertEquals(5, prefs.getInt(1));
        assertTrue(resetRequested());

        // SlideSet id, preference key, shared field; progress 50 gives 50 on 1..100, 35 on 10..60
        int[][] slides = {{R.id.slide_set_powerlink, 2, 50}, {R.id.slide_set_viscosity, 3, 50},
                {R.id.slide_set_dropfrequency, 4, 50}, {R.id.slide_set_dropdepth, 5, 50}, {R.id.slide_set_fpslimit, 6, 35}};
        // Getters for the shared fields, in the same order as slides.
        IntSupplier[] fields = {() -> ScreenDimensions.powerlink, () -> ScreenDimensions.viscosity,
                () -> ScreenDimensions.dropFrequency, () -> ScreenDimensions.dropDepth, () -> ScreenDimensions.fpsLimit};
        for (int i = 0; i < slides.length; i++) {
            View slideSet = activity.findViewById(slides[i][0]);
            // Each slider is moved to progress 50 and confirmed with OK. The result text, the
            // shared field and the saved key must then agree, and a reset must be requested.
            slide(slideSet, 50, R.id.slide_set_ok_button);
            assertEquals(String.valueOf(slides[i][2]), ((TextView) slideSet.findViewById(R.id.slide_set_result)).getText().toString());
            assertEquals(slides[i][2], fields[i].getAsInt());
            assertEquals(slides[i][2], prefs.getInt(slides[i][1]));
            assertTrue(resetRequested());
        }

        // Clicking the inner CheckBox turns VBOs on from the default of off and saves 1 under key
        // 7.
        activity.findViewById(R.id.check_check_box).performClick();
        assertTrue(ScreenDimensions.vboEnabled);
        assertEquals(1, prefs.getInt(7));
        assertTrue(resetRequested());

        // The statics are cleared before a second activity is built, so the asserts below pass
        // only if it restores the saved values.
        ScreenDimensions.quality = ScreenDimensions.fpsLimit = 0;
        ScreenDimensions.vboEnabled = false;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Highest", text(R.id.list_selector_item));
        assertEquals(5, ScreenDimensions.quality);
        assertEquals(35, ScreenDimensions.fpsLimit);
        assertEquals("35", ((TextView) activity.findViewById(R.id.slide_set_fpslimit).findViewById(R.id.slide_set_result)).getText().toString());
        assertTrue(ScreenDimensions.vboEnabled);
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.check_check_box)).isChecked());
    }

    @Test
    public void unsavedSettingsReadWorkingDefaults() {
        // With nothing saved, PreferenceStore's defaults apply: quality 2 shows Medium, along with
        // 30 fps, drop depth 1 and VBOs off.
        assertEquals("Medium", text(R.id.list_selector_item));
        assertEquals(30, ScreenDimensions.fpsLimit);
        assertEquals(1, ScreenDimensions.dropDepth);
        assertFalse(ScreenDimensions.vboEnabled);
    }

    @Test
    public void cancelLeavesTheSettingAsItWas() {
        View slideSet = activity.findViewById(R.id.slide_set_viscosity);
        // Progress 90 and then Cancel; the text, key 3 and the field must all keep the default 33.
        slide(slideSet, 90, R.id.slide_set_cancel_button);
        assertEquals("33", ((TextView) slideSet.findViewById(R.id.slide_set_result)).getText().toString());
        assertEquals(33, PreferenceStore.getInstance(activity).getInt(3));
        assertEquals(33, ScreenDimensions.viscosity);
    }

    @Test
    public void storeCardsOpenTheirStorePages() {
        int[] cards = {R.id.image_text_full_version, R.id.image_text_rating, R.id.image_text_dancing_shapes,
                R.id.image_text_dancing_shapes_free, R.id.image_text_magic_distortion, R.id.image_text_magic_distortion_free,
                R.id.image_text_surface_wave, R.id.image_text_surface_wave_free};
        // Package suffixes in the same order as cards. Each click must start ACTION_VIEW on a
        // market details link for its package.
        String[] apps = {"colorfulwave", "colorfulwavefree", "dancingshapes", "dancingshapesfree", "magicdistortion",
                "magicdistortionfree", "surfacewave", "surfacewavefree"};
        for (int i = 0; i < cards.length; i++) {
            click(activity.findViewById(cards[i]).findViewById(R.id.image_text_icon));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.blogspot.wallpaperstudio." + apps[i], intent.getDataString());
        }

        // no store app: the click does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so passing here means the click handles that case: nothing starts and
        // the activity does not finish.
        click(activity.findViewById(R.id.image_text_rating).findViewById(R.id.image_text_icon));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Shared by Exit and Back: the activity finishes and starts the live wallpaper chooser with
     * LwpService preselected.
     */
    private void assertOpensWallpaperChooser() {
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, LwpService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void exitAndBackOpenTheWallpaperChooser() {
        click(activity.findViewById(R.id.button_exit));
        assertOpensWallpaperChooser();

        // A new activity is needed because the first one is already finishing.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.onBackPressed();
        assertOpensWallpaperChooser();
    }
}

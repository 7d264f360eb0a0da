/*
 * Settings screen that shows a live preview of the wave renderer in a GLSurfaceView and lets the
 * user tune it. Each control writes its new value into a static field of ScreenDimensions, stores
 * it in PreferenceStore under an integer key from 1 to 7, and asks the shared renderer to reset.
 * At the end of onCreate the saved values are read back into those fields and into the widgets.
 * Other rows open store pages, and the exit button or back key finishes the screen and opens the
 * live wallpaper chooser.
 */
package com.blogspot.dortetec.colorfulwavefree;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.blogspot.dortetec.colorfulwavefree.customize.AnimatedButton;
import com.blogspot.dortetec.colorfulwavefree.customize.Check;
import com.blogspot.dortetec.colorfulwavefree.customize.ImageText;
import com.blogspot.dortetec.colorfulwavefree.customize.ImageTextRealSize;
import com.blogspot.dortetec.colorfulwavefree.customize.SlideSet;
import com.blogspot.dortetec.colorfulwavefree.customize.list_selector.ListSelector;

import unnamed.GlRenderer;
import unnamed.PreferenceStore;
import unnamed.ScreenDimensions;
import unnamed.SelectedRow;

public class SettingsActivity extends AppCompatActivity {

    private CardView glContainer;
    /**
     * Shared singleton that also serves as the preview view's renderer and touch target.
     */
    private GlRenderer renderer;
    private GLSurfaceView glView;
    private PreferenceStore prefs;
    /**
     * Taken from the renderer in onPause and interrupted in onDestroy; stays null if the activity
     * is destroyed without ever pausing.
     */
    private Thread rendererThread;

    private void onRatingClick(View v) {
        openMarketPage("colorfulwavefree");
    }

    private void onDancingShapesClick(View v) {
        openMarketPage("dancingshapes");
    }

    private void pauseGlView() {
        glView.onPause();
    }

    private void resumeGlView() {
        glView.onResume();
    }

    /**
     * Falls back to an empty string if the package lookup fails, so the preview text then shows
     * the version label with no number after it.
     */
    private String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Builds a market URI from a fixed package prefix plus the given suffix, so "surfacewave"
     * yields an id ending in ".surfacewave". Any exception, such as no app being able to handle
     * the intent, is swallowed, and the click then does nothing.
     */
    private void openMarketPage(String app) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.blogspot.wallpaperstudio."+app));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    private void onFullVersionClick(View v) {
        openMarketPage("colorfulwave");
    }

    /**
     * The selected row's index (0 to 5, as added in onCreate) becomes the quality level and is
     * stored under key 1. The static field is written before requestReset, so code that reads
     * ScreenDimensions during the reset sees the new value. The handlers below follow the same
     * order with keys 2 to 7.
     */
    private void onQualityChanged(SelectedRow row) {
        ScreenDimensions.quality = row.index;
        prefs.putInt(1, ScreenDimensions.quality);
        renderer.requestReset();
    }

    private void onDancingShapesFreeClick(View v) {
        openMarketPage("dancingshapesfree");
    }

    private void onMagicDistortionClick(View v) {
        openMarketPage("magicdistortion");
    }

    private void onMagicDistortionFreeClick(View v) {
        openMarketPage("magicdistortionfree");
    }

    private void onSurfaceWaveClick(View v) {
        openMarketPage("surfacewave");
    }

    private void onSurfaceWaveFreeClick(View v) {
        openMarketPage("surfacewavefree");
    }

    private void onExitClick(View v) {
        openLiveWallpaperChooser();
    }

    private void onPowerlinkChanged(Integer value) {
        ScreenDimensions.powerlink = value;
        prefs.putInt(2, ScreenDimensions.powerlink);
        renderer.requestReset();
    }

    private void onViscosityChanged(Integer value) {
        ScreenDimensions.viscosity = value;
        prefs.putInt(3, ScreenDimensions.viscosity);
        renderer.requestReset();
    }

    private void onDropFrequencyChanged(Integer value) {
        ScreenDimensions.dropFrequency = value;
        prefs.putInt(4, ScreenDimensions.dropFrequency);
        renderer.requestReset();
    }

    private void onDropDepthChanged(Integer value) {
        ScreenDimensions.dropDepth = value;
        prefs.putInt(5, ScreenDimensions.dropDepth);
        renderer.requestReset();
    }

    private void onFpsLimitChanged(Integer value) {
        ScreenDimensions.fpsLimit = value;
        prefs.putInt(6, ScreenDimensions.fpsLimit);
        renderer.requestReset();
    }

    /**
     * The store holds ints, so the flag is saved as 1 or 0; onCreate treats only 1 as enabled.
     */
    private void onVboChanged(Boolean value) {
        ScreenDimensions.vboEnabled = value;
        prefs.putInt(7, ScreenDimensions.vboEnabled ? 1 : 0);
        renderer.requestReset();
    }

    //Open Android Live Wallpaper Chooser
    public void openLiveWallpaperChooser() {
        // finish() only schedules the close; the intent below is still started, and the chooser
        // takes this screen's place instead of stacking above it.
        finish();
        Intent intent = new Intent();
        // API 16 and later get the change action with this app's LwpService preselected, while
        // older releases get the generic chooser list. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
        // instance that is already running to the front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LwpService.class));
        }
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it takes the same path as the exit button.
        openLiveWallpaperChooser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context keeps the singletons from holding on to this activity. prefs
        // must be set before the restore at the end of this method and before any change handler
        // runs.
        prefs = PreferenceStore.getInstance(getApplicationContext());
        setContentView(R.layout.settings);
        renderer = GlRenderer.getInstance(getApplicationContext());

        // Produces a two-line label: the quoted app name, the version word and the version name,
        // then a newline and the preview string.
        String previewText = "\"" + getResources().getString(R.string.app_name) + "\" " +
                getResources().getString(R.string._version) + " "+getAppVersionName() + " \n" +
                getResources().getString(R.string._preview);

        ((AppCompatTextView)findViewById(R.id.preview_text)).setText(previewText);

        glContainer = findViewById(R.id.opengl_frame);
        // Touches on the preview are forwarded together with the container's left and top offsets.
        // Returning true claims the whole gesture, so the view keeps receiving the move and up
        // events that follow the down.
        glView = new GLSurfaceView(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int left = glContainer.getLeft();
                int top = glContainer.getTop();
                renderer.onTouch(event, left, top);
                return true;
            }
        };
        // GLSurfaceView needs the client version before setRenderer and setRenderMode after it; ES
        // 2 and continuous drawing are fixed here.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glContainer.addView(glView);

        ImageText imageText = findViewById(R.id.image_text_full_version);
        imageText.setText(getResources().getString(R.string._full_version));
        imageText.setIcon(getResources().getDrawable(R.drawable.colorful_wave));
        imageText.setOnClickListener(this::onFullVersionClick);

        // Six quality rows with ids 0 to 5; the listener passes the chosen SelectedRow on to
        // onQualityChanged.
        ListSelector listSelector = findViewById(R.id.list_selector_quality);
        listSelector.setAsk(getResources().getString(R.string._select_quality));
        listSelector.addItem(0, R.string._quality_0);
        listSelector.addItem(1, R.string._quality_1);
        listSelector.addItem(2, R.string._quality_2);
        listSelector.addItem(3, R.string._quality_3);
        listSelector.addItem(4, R.string._quality_4);
        listSelector.addItem(5, R.string._quality_5);
        listSelector.setOnSelectRowListener(row -> onQualityChanged((SelectedRow) row));

        SlideSet powerlinkSet = findViewById(R.id.slide_set_powerlink);
        // Powerlink, viscosity, drop frequency and drop depth share a range of 1 to 100; the frame
        // limit below uses 10 to 60.
        powerlinkSet.setRange(1, 100);
        powerlinkSet.setAsk(getResources().getString(R.string._select_powerlink));
        powerlinkSet.setOnResultListener(value -> onPowerlinkChanged((Integer) value));

        SlideSet viscositySet = findViewById(R.id.slide_set_viscosity);
        viscositySet.setRange(1, 100);
        viscositySet.setAsk(getResources().getString(R.string._select_viscosity));
        viscositySet.setOnResultListener(value -> onViscosityChanged((Integer) value));

        SlideSet dropFrequencySet = findViewById(R.id.slide_set_dropfrequency);
        dropFrequencySet.setRange(1, 100);
        dropFrequencySet.setAsk(getResources().getString(R.string._select_dropfrequency));
        dropFrequencySet.setOnResultListener(value -> onDropFrequencyChanged((Integer) value));

        SlideSet dropDepthSet = findViewById(R.id.slide_set_dropdepth);
        dropDepthSet.setRange(1, 100);
        dropDepthSet.setAsk(getResources().getString(R.string._select_dropdepth));
        dropDepthSet.setOnResultListener(value -> onDropDepthChanged((Integer) value));

        SlideSet fpsLimitSet = findViewById(R.id.slide_set_fpslimit);
        fpsLimitSet.setRange(10, 60);
        fpsLimitSet.setAsk(getResources().getString(R.string._select_fps));
        fpsLimitSet.setOnResultListener(value -> onFpsLimitChanged((Integer) value));

        Check check = findViewById(R.id.check_vbo_enabled);
        check.setText(getResources().getString(R.string._select_vbo));
        // The listener hands over a Boolean, which onVboChanged unboxes into the static flag.
        check.setOnCheckListener(value -> onVboChanged((Boolean) value));

        ImageTextRealSize imageTextRealSize;

        // Each store row below repeats the same steps with its own text, icon and handler, and
        // calls the sizing methods only after text and icon are set.
        imageTextRealSize = findViewById(R.id.image_text_rating);
        imageTextRealSize.setText(getResources().getString(R.string._rating_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.colorful_wave_free));
        imageTextRealSize.setOnClickListener(this::onRatingClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_dancing_shapes);
        imageTextRealSize.setText(getResources().getString(R.string._dancing_shapes_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.dancing_shapes));
        imageTextRealSize.setOnClickListener(this::onDancingShapesClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_dancing_shapes_free);
        imageTextRealSize.setText(getResources().getString(R.string._dancing_shapes_free_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.dancing_shapes_free));
        imageTextRealSize.setOnClickListener(this::onDancingShapesFreeClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_magic_distortion);
        imageTextRealSize.setText(getResources().getString(R.string._magic_distortion_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.magic_distortion));
        imageTextRealSize.setOnClickListener(this::onMagicDistortionClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_magic_distortion_free);
        imageTextRealSize.setText(getResources().getString(R.string._magic_distortion_free_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.magic_distortion_free));
        imageTextRealSize.setOnClickListener(this::onMagicDistortionFreeClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_surface_wave);
        imageTextRealSize.setText(getResources().getString(R.string._surface_wave_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.surface_wave));
        imageTextRealSize.setOnClickListener(this::onSurfaceWaveClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        imageTextRealSize = findViewById(R.id.image_text_surface_wave_free);
        imageTextRealSize.setText(getResources().getString(R.string._surface_wave_free_text));
        imageTextRealSize.setIcon(getResources().getDrawable(R.drawable.surface_wave_free));
        imageTextRealSize.setOnClickListener(this::onSurfaceWaveFreeClick);
        imageTextRealSize.setIconSize();
        imageTextRealSize.setSmallTextSize();

        AnimatedButton button;

        button = findViewById(R.id.button_exit);
        // Exit shares openLiveWallpaperChooser with the back key.
        button.setOnClickListener(this::onExitClick);

        // restore saved values (preference keys 1..7) into the shared state and the widgets
        listSelector.setSelection(ScreenDimensions.quality = prefs.getInt(1), false);
        // Each assignment expression stores the saved value in ScreenDimensions and passes that
        // same value to its widget.
        powerlinkSet.setResult(ScreenDimensions.powerlink = prefs.getInt(2));
        viscositySet.setResult(ScreenDimensions.viscosity = prefs.getInt(3));
        dropFrequencySet.setResult(ScreenDimensions.dropFrequency = prefs.getInt(4));
        dropDepthSet.setResult(ScreenDimensions.dropDepth = prefs.getInt(5));
        fpsLimitSet.setResult(ScreenDimensions.fpsLimit = prefs.getInt(6));
        // Any saved value other than 1 reads as disabled.
        ScreenDimensions.vboEnabled = prefs.getInt(7) == 1;
        check.setChecked(ScreenDimensions.vboEnabled, false);
    }

    @Override
    protected void onDestroy() {
        // The preview view is removed from the container first; then the thread captured in the
        // last onPause, if there was one, is interrupted.
        glContainer.removeAllViews();
        if (rendererThread!=null)
            rendererThread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing is posted to the main looper rather than done inline, so it runs after this
        // callback and super.onPause have returned. The renderer's GL thread is captured
        // afterwards for use in onDestroy.
        new Handler(getMainLooper()).post(this::pauseGlView);
        super.onPause();
        rendererThread = renderer.getGlThread();
    }

    @Override
    protected void onResume() {
        // Resuming is posted the same way, so it runs after super.onResume returns.
        new Handler(getMainLooper()).post(this::resumeGlView);
        super.onResume();
    }

    @Override
    protected void onStart() {
        // onStart and onStop only delegate to the superclass.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

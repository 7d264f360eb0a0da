/*
 * Robolectric tests of the custom widgets inside a real SettingsActivity layout. They cover
 * AnimatedButton's icon size, click animation, disabling and greying, Check's notified and silent
 * listeners, ImageText and ImageTextRealSize, SlideSet's mapping from seek bar to range and its
 * dialog, and ListSelector's shown and reported selection.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestState.idle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blogspot.dortetec.colorfulwavefree.R;
import com.blogspot.dortetec.colorfulwavefree.SettingsActivity;
import com.blogspot.dortetec.colorfulwavefree.customize.list_selector.ListSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectedRow;
import unnamed.TestState;

/**
 * The widgets as the settings screen lays them out.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private SettingsActivity activity;
    /**
     * The listeners under test append what they are told here, in order, so asserts compare the
     * whole sequence.
     */
    private List<Object> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void animatedButtonSizesItsIconAndAnimatesClicks() {
        AnimatedButton button = activity.findViewById(R.id.button_exit);
        Drawable icon = button.getCompoundDrawables()[0];
        // The icon is square at 70% of button_size, truncated to whole pixels.
        int height = (int) (activity.getResources().getDimension(R.dimen.button_size) * 0.7F);
        assertEquals(height, icon.getBounds().height());
        assertEquals(height, icon.getBounds().width());

        button.setOnClickListener(told::add);
        // The listener is told only after the click animation ends, which idle lets happen. The
        // click made while animating adds no second report.
        button.performClick();
        assertTrue(told.isEmpty());
        button.performClick();
        idle();
        assertEquals(List.of(button), told);

        // While disabled, a click is not reported and the button is drawn at half alpha.
        button.setEnabled(false);
        button.performClick();
        idle();
        assertEquals(1, told.size());
        assertEquals(0.5F, button.getAlpha(), 0F);
    }

    @Test
    public void animatedButtonGraysItsIcon() {
        AnimatedButton button = activity.findViewById(R.id.button_exit);
        Drawable icon = button.getCompoundDrawables()[0];
        Rect bounds = new Rect(icon.getBounds());
        // Greying swaps in a filtered copy with the same bounds and leaves the original
        // unfiltered; ungreying puts back the very same original drawable.
        button.setGray(true);
        Drawable gray = button.getCompoundDrawables()[0];
        assertNotSame(icon, gray);
        assertNotNull(gray.getColorFilter());
        assertNull(icon.getColorFilter());
        assertEquals(bounds, gray.getBounds());
        button.setGray(false);
        assertSame(icon, button.getCompoundDrawables()[0]);
        assertEquals(bounds, icon.getBounds());
    }

    @Test
    public void checkSilencesOneNotification() {
        Check check = activity.findViewById(R.id.check_vbo_enabled);
        List<Object> always = new ArrayList<>();
        check.setOnCheckListener(told::add);
        // told receives notified changes only; always receives all three changes, including the
        // silent one.
        check.setUnnotifiedCheckListener(always::add);
        // Trace: the silent set to true reaches only always. The box click unchecks and reaches
        // both. Setting false again with notify true reaches both, though the state does not
        // change.
        check.setChecked(true, false);
        assertTrue(told.isEmpty());
        check.findViewById(R.id.check_check_box).performClick();
        assertEquals(List.of(false), told);
        check.setChecked(false, true);
        assertEquals(List.of(false, false), told);
        assertEquals(List.of(true, false, false), always);
        assertEquals(activity.getString(R.string._select_vbo), text(check, R.id.check_text));
    }

    @Test
    public void imageTextAnimatesClicksUnlessDisabled() {
        ImageText card = activity.findViewById(R.id.image_text_full_version);
        card.setOnClickListener(told::add);
        // The click lands on the inner icon and reaches the card's listener once idle lets the
        // animation finish.
        card.findViewById(R.id.image_text_icon).performClick();
        idle();
        assertEquals(List.of(card), told);

        card.setEnabled(false);
        card.findViewById(R.id.image_text_icon).performClick();
        idle();
        assertEquals(1, told.size());

        ImageView icon = card.findViewById(R.id.image_text_icon);
        // Passing a null drawable or bitmap still leaves an icon showing; a resource id replaces
        // the icon.
        card.setIcon((Drawable) null);
        assertNotNull(icon.getDrawable());
        card.setIcon((Bitmap) null);
        assertNotNull(icon.getDrawable());
        card.setIcon(R.drawable.surface_wave);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void imageTextRealSizePinsItsIconAndShrinksItsText() {
        ImageTextRealSize card = activity.findViewById(R.id.image_text_rating);
        ImageView icon = card.findViewById(R.id.image_text_icon);
        // The icon height is pinned at both ends to big_image_size, and the text size must equal
        // little_text_size within 0.01 px.
        int size = (int) activity.getResources().getDimension(R.dimen.big_image_size);
        assertEquals(size, icon.getMinimumHeight());
        assertEquals(size, icon.getMaxHeight());
        assertEquals(activity.getResources().getDimension(R.dimen.little_text_size),
                ((TextView) card.findViewById(R.id.image_text_text)).getTextSize(), 0.01F);
    }

    @Test
    public void slideSetMapsItsSeekBarOntoItsRange() {
        SlideSet slideSet = activity.findViewById(R.id.slide_set_fpslimit);
        slideSet.setOnResultListener(told::add);
        // Result 35 on the 10..60 range opens at progress 50, since (35 - 10) / 50 = 0.5. Progress
        // 20 then reads 10 + 50 * 0.2 = 20.
        slideSet.setResult(35);
        slideSet.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.slide_set_dialog_seekbar);
        assertEquals(50, seekBar.getProgress());
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.slide_set_dialog_min));
        assertEquals("60", text(dialog.getWindow().getDecorView(), R.id.slide_set_dialog_max));
        seekBar.setProgress(20);
        assertEquals("20", text(dialog.getWindow().getDecorView(), R.id.slide_set_dialog_value));

        // a click while the dialog is open opens no second dialog
        slideSet.performClick();
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Back closes the dialog without confirming, so the result stays 35 and the listener hears
        // nothing.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("35", text(slideSet, R.id.slide_set_result));
        assertTrue(told.isEmpty());

        // Confirming progress 20 updates the text and reports 20 as an Integer.
        TestState.slide(slideSet, 20, R.id.slide_set_ok_button);
        assertEquals("20", text(slideSet, R.id.slide_set_result));
        assertEquals(List.of(20), told);
    }

    @Test
    public void listSelectorShowsAndReportsTheSelection() {
        ListSelector selector = activity.findViewById(R.id.list_selector_quality);
        selector.setOnSelectRowListener(told::add);
        // Selecting id 4 without notify shows Very high silently; id 1 with notify reports a
        // SelectedRow carrying 1.
        selector.setSelection(4, false);
        assertEquals("Very high", text(selector, R.id.list_selector_item));
        assertTrue(told.isEmpty());
        selector.setSelection(1, true);
        assertEquals(1, ((SelectedRow) told.get(0)).index);

        // idle lets the scale animation end, so the dialog listing all six quality names opens.
        selector.performClick();
        idle();
        assertEquals(6, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        // Picking item 3 closes the dialog, shows High and reports 3 as the second value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("High", text(selector, R.id.list_selector_item));
        assertEquals(3, ((SelectedRow) told.get(1)).index);
    }
}

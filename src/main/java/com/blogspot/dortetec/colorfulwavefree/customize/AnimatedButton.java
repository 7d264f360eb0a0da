/*
 * A button whose clicks first play a scale animation, and the caller's click listener runs only
 * when that animation ends; a flag blocks new animations while one is playing. At construction,
 * init reads the left compound icon, rescales it to 70% of the button_size dimension while keeping
 * its aspect ratio, and keeps it as the original icon. setGray switches the background tint and
 * swaps in a grayscale copy of that icon, built the first time it is needed. Disabled buttons are
 * drawn at half alpha.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import com.blogspot.dortetec.colorfulwavefree.R;

import unnamed.DrawableUtils;
import unnamed.ResourceUtils;

public class AnimatedButton extends AppCompatButton {
    /**
     * Always this; it lets the anonymous animation listener pass the button itself to the click
     * listener.
     */
    private AnimatedButton button;
    private Animation animation;
    /**
     * True from the start of the animation until onAnimationEnd, so clicks in between are ignored.
     */
    private boolean animating;
    /**
     * The caller's listener, run from onAnimationEnd rather than on the touch itself.
     */
    private View.OnClickListener clickListener;
    private Drawable originalIcon;
    /**
     * Built from originalIcon on the first setGray(true) call and reused on later calls.
     */
    private Drawable grayIcon;

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = this;
        animating = false;
        init();
    }

    public AnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        button = this;
        animating = false;
        init();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * The MULTIPLY filter tints the background drawable, gray or dark blue, and the matching icon
     * is set back as the left compound drawable.
     */
    public void setGray(boolean gray) {
        int grayColor = ResourceUtils.getColor(getContext(), android.R.color.darker_gray);
        int blueColor = ResourceUtils.getColor(getContext(),R.color.dark_blue_1);
        Drawable image = null;
        if(gray) {
            getBackground().setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
            if(grayIcon == null) grayIcon = DrawableUtils.toGrayscale(originalIcon);
            image = grayIcon;
        }
        else {
            getBackground().setColorFilter(blueColor, PorterDuff.Mode.MULTIPLY);
            image = originalIcon;
        }
        setCompoundDrawables(image, null, null, null);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if(animation != null) {
            // The view's real listener only starts the animation, and the stored clickListener
            // fires at its end; a null listener still gets this wrapper, so the button animates
            // but nothing is notified.
            listener = view -> onButtonClick(view);
        }
        super.setOnClickListener(listener);
    }

    private void init() {
        button = this;
        // The layout must give the button a left compound drawable, because its bounds are read on
        // the next line.
        originalIcon = getCompoundDrawables()[0];
        Rect imageRect = originalIcon.getBounds();
        // Example: a 48x32 icon gives a ratio of 1.5; with button_size at 40px the new height is
        // 28 and the width 42.
        float imageWidthHeightRatio = imageRect.width() / (float)imageRect.height();
        float ratio = 0.7f;
        float originalHeight = getResources().getDimension(R.dimen.button_size) * ratio;
        Rect newRect = new Rect(0, 0, (int)(originalHeight * imageWidthHeightRatio), (int)originalHeight);
        originalIcon.setBounds(newRect);
        setCompoundDrawables(originalIcon, null, null, null);
        setupAnimation();
    }

    private void setupAnimation() {
        animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(clickListener != null) clickListener.onClick(button);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void onButtonClick(View view) {
        // A disabled button or one already animating does not restart the animation.
        if(isEnabled() & !animating) {
            animating = true;
            button.startAnimation(animation);
        }
    }
}

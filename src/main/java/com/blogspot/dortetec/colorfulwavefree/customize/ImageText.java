/*
 * A card holding an icon button and a text label, inflated through the overridable inflateLayout
 * and wired up in init. A tap on the icon is forwarded to this view's performClick, so icon and
 * card share one click path: the scale animation plays and the caller's listener runs at its end,
 * with a flag blocking repeats meanwhile. setEnabled enables or disables the card and the icon and
 * dims the icon and the text. The setIcon overloads accept a resource id, a bitmap or a drawable,
 * and a null bitmap or drawable shows the empty drawable.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.dortetec.colorfulwavefree.R;

import unnamed.ResourceUtils;

public class ImageText extends ConstraintLayout {
    /**
     * Set to this in the constructors; inflateLayout stores inflate's return value here, which is
     * this parent because the layout is attached to it.
     */
    protected ConstraintLayout root;
    protected AppCompatImageButton iconButton;
    protected AppCompatTextView textView;
    private CardView cardView;
    private Animation animation;
    /**
     * Set when a click starts the animation and cleared in onAnimationEnd.
     */
    private boolean animating;
    private View.OnClickListener clickListener;
    private Context context;

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = this;
        animating = false;
        init(context);
    }

    public ImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = this;
        animating = false;
        init(context);
    }

    private void setupAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reports root, the whole view, as the clicked view.
                if(clickListener != null) clickListener.onClick(root);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void init(Context context) {
        this.context = context;
        inflateLayout();
        cardView = findViewById(R.id.image_text_cardview);
        iconButton = findViewById(R.id.image_text_icon);
        textView = findViewById(R.id.image_text_text);
        setupAnimation();
        // The icon button consumes its own touches, so they are forwarded to root to reach the
        // same listener.
        iconButton.setOnClickListener((v) -> onIconClick(v));
    }

    /**
     * Runs from init inside the constructor, before any subclass field initializers; overrides may
     * rely only on root and on what the constructors set beforehand.
     */
    protected void inflateLayout() {
        root = (ConstraintLayout)inflate(context, R.layout.image_text, this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        cardView.setEnabled(enabled);
        iconButton.setEnabled(enabled);
        // ImageView.setAlpha(int) uses a 0 to 255 scale, so 128 matches the 0.5f used for the
        // text.
        iconButton.setAlpha(enabled ? 255 : 128);
        textView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void onButtonClick(View view) {
        // Clicks while disabled or mid-animation are dropped.
        if(isEnabled() & !animating) {
            animating = true;
            startAnimation(animation);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        // init loads the animation during construction, so any later listener is wrapped to
        // animate first.
        if(animation != null) {
            listener = view -> onButtonClick(view);
        }
        super.setOnClickListener(listener);
    }

    private void onIconClick(View view) {
        // performClick runs whatever listener setOnClickListener installed on this view.
        root.performClick();
    }

    public void setText(String s) {
        textView.setText(s);
    }

    public void setIcon(int resourceId) {
        iconButton.setImageDrawable(ResourceUtils.getDrawable(context, resourceId));
    }

    public void setIcon(Bitmap bitmap) {
        // A null bitmap shows the empty drawable, so the previous image does not stay visible.
        if(bitmap == null) iconButton.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.empty));
        else iconButton.setImageBitmap(bitmap);
    }

    public void setIcon(Drawable drawable) {
        if(drawable == null) iconButton.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.empty));
        else iconButton.setImageDrawable(drawable);
    }
}

/*
 * A variant of ImageText that inflates the image_text_real_size layout instead. It also adds
 * setters that fix the icon height to big_image_size and switch the text to little_text_size.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.dortetec.colorfulwavefree.R;

public class ImageTextRealSize extends ImageText {
    public ImageTextRealSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextRealSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateLayout() {
        // Called from the ImageText constructor; root already holds this there, so its context is
        // available, while the parent's context field is private.
        root = (ConstraintLayout)inflate(root.getContext(), R.layout.image_text_real_size, this);
    }

    public void setIconSize() {
        // Using the same dimension for the minimum and maximum height fixes the icon height.
        iconButton.setMinimumHeight((int)iconButton.getContext().getResources().getDimension(R.dimen.big_image_size));
        iconButton.setMaxHeight((int)iconButton.getContext().getResources().getDimension(R.dimen.big_image_size));
    }

    public void setSmallTextSize() {
        // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the value from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getContext().getResources().getDimension(R.dimen.little_text_size));
    }
}

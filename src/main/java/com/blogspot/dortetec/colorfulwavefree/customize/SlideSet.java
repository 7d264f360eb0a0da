/*
 * A row showing a question and an integer result. Tapping it plays a scale animation, and at the
 * end of that animation a dialog opens with a seek bar to pick a new value between min and max.
 * The seek bar works in progress steps from 0 to 100, and getProgress and progressToValue convert
 * between progress and value with integer arithmetic. OK stores the picked value through setResult
 * and notifies the result listener; cancel only closes the dialog. The animating flag stays set
 * from the tap until the dialog is dismissed, so taps in between open no second dialog.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.dortetec.colorfulwavefree.R;

import unnamed.ValueListener;

public class SlideSet extends ConstraintLayout {
    private AppCompatTextView askView;
    private AppCompatTextView resultView;
    private ValueListener resultListener;
    private Animation animation;
    private Context context;
    private boolean animating;
    /**
     * Current value with its range; the defaults are 0 within 0 to 100.
     */
    private int value;
    private int min;
    private int max;

    public SlideSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        animating = false;
        value = 0;
        min = 0;
        max = 100;
        init(context);
    }

    public SlideSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animating = false;
        value = 0;
        min = 0;
        max = 100;
        init(context);
    }

    private void setupAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog opens only after the tap animation has finished.
                new SlideSetDialog(context).show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.slide_set, this);
        askView = findViewById(R.id.slide_set_ask);
        resultView = findViewById(R.id.slide_set_result);
        setupAnimation();
        setOnClickListener((v) -> onSlideClick(v));
    }

    private void onSlideClick(View view) {
        // Unlike the other widgets, animating is cleared by the dialog's dismiss listener, not at
        // the animation end.
        if(!animating) {
            animating = true;
            startAnimation(animation);
        }
    }

    public void setOnResultListener(ValueListener listener) {
        resultListener = listener;
    }

    public void setAsk(String s) {
        askView.setText(s);
    }

    /**
     * Updates the shown number without calling resultListener; only OK in the dialog does that.
     */
    public void setResult(int r) {
        value = r;
        resultView.setText(String.valueOf(r));
    }

    /**
     * min must differ from max, since getProgress and progressToValue scale by max - min; the
     * current value is not re-checked against the new range.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        askView.setAlpha(enabled ? 1.0f : 0.5f);
        resultView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private int getProgress() {
        // Example: min 10, max 60 and value 35 give (25 * 100) / 50 = 50.
        return (value - min) * 100 / (max - min);
    }

    private int progressToValue(int progress) {
        // Example: progress 33 with min 10 and max 60 gives 10 + 1650 / 100 = 26, since integer
        // division drops the remainder.
        return min + (max - min) * progress / 100;
    }

    private class SlideSetDialog  extends Dialog {
        public SlideSetDialog(Context context) {
            super(context);
            setupContent();
        }

        @Override
        public void dismiss() {
            // The real dismiss is posted to the main looper, so the current callback finishes
            // first; onOkClicked sets the result before the dialog actually closes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callSuperDismiss());
        }

        private void callSuperDismiss() {
            super.dismiss();
        }

        private void setupContent() {
            setContentView(R.layout.slide_set_dialog);
            // The dialog is 95% of the screen width and as tall as its content.
            getWindow().setLayout((int)(getResources().getDisplayMetrics().widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
            setCanceledOnTouchOutside(false);

            AppCompatTextView dialogAsk = findViewById(R.id.slide_set_dialog_title);
            dialogAsk.setText(askView.getText());

            AppCompatTextView minText = findViewById(R.id.slide_set_dialog_min);
            AppCompatTextView maxText = findViewById(R.id.slide_set_dialog_max);
            AppCompatTextView currentValue = findViewById(R.id.slide_set_dialog_value);
            AppCompatSeekBar slideSet = findViewById(R.id.slide_set_dialog_seekbar);
            minText.setText(String.valueOf(min));
            maxText.setText(String.valueOf(max));
            currentValue.setText(String.valueOf(value));
            slideSet.setProgress(getProgress());

            // Clearing animating here lets the row be tapped again once the dialog has closed.
            setOnDismissListener(di -> onDismissed(di));

            slideSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A live preview only; value stays unchanged until OK is pressed.
                    currentValue.setText(String.valueOf(progressToValue(progress)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });

            AnimatedButton okButton = findViewById(R.id.slide_set_ok_button);
            okButton.setOnClickListener(view -> onOkClicked(slideSet, view));

            AnimatedButton cancelButton = findViewById(R.id.slide_set_cancel_button);
            cancelButton.setOnClickListener(view -> onCancelClicked(view));
        }

        private void onDismissed(DialogInterface di) {
            animating = false;
        }

        private void onOkClicked(AppCompatSeekBar view, View v) {
            // The progress is read before dismiss so the chosen position is kept.
            int progress = view.getProgress();
            dismiss();
            setResult(progressToValue(progress));
            // The listener gets the converted value, not the raw progress.
            if(resultListener != null) resultListener.onValue(value);
        }

        private void onCancelClicked(View v) {
            dismiss();
        }
    }
}

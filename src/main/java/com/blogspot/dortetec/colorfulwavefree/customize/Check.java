/*
 * A text label next to a checkbox, inflated from a layout, that passes every checked change to two
 * listeners. The unnotified listener hears every change. The regular listener hears a change only
 * while notifyEnabled is set; setChecked(checked, false) clears that flag for one notification,
 * and notifyListeners sets it back to true afterwards.
 */
package com.blogspot.dortetec.colorfulwavefree.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.dortetec.colorfulwavefree.R;

import unnamed.ValueListener;

public class Check extends ConstraintLayout {
    private AppCompatTextView textView;
    private AppCompatCheckBox checkBox;
    private ValueListener checkListener;
    private ValueListener unnotifiedCheckListener;
    /**
     * One-shot switch: set to false by setChecked and reset to true after each notification.
     */
    private boolean notifyEnabled;
    private Context context;

    public Check(Context context, AttributeSet attrs) {
        super(context, attrs);
        notifyEnabled = true;
        init(context);
    }

    public Check(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notifyEnabled = true;
        init(context);
    }

    private void notifyListeners(boolean checked) {
        if(unnotifiedCheckListener != null) unnotifiedCheckListener.onValue(checked);
        if(notifyEnabled & checkListener != null) checkListener.onValue(checked);
        // Reset here so that a silent setChecked mutes only this one notification.
        notifyEnabled = true;
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.check, this);
        textView = findViewById(R.id.check_text);
        checkBox = findViewById(R.id.check_check_box);
        checkBox.setOnCheckedChangeListener((button, checked) -> onCheckChanged(button, checked));
    }

    public void setOnCheckListener(ValueListener listener) {
        checkListener = listener;
    }

    public void setUnnotifiedCheckListener(ValueListener listener) {
        unnotifiedCheckListener = listener;
    }

    private void onCheckChanged(CompoundButton compoundButton, boolean b) {
        notifyListeners(b);
    }

    public void setText(String s) {
        textView.setText(s);
    }

    public void setChecked(boolean checked, boolean notify) {
        notifyEnabled = notify;
        // CompoundButton fires no change callback when the state is unchanged, so listeners are
        // called directly, which also resets notifyEnabled.
        if(checkBox.isChecked() == checked) {
            notifyListeners(checked);
        } else {
            // The checkbox's change listener then calls notifyListeners with the new state.
            checkBox.setChecked(checked);
        }
    }
}

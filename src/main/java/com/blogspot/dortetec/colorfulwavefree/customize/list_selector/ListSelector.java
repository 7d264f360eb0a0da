package com.blogspot.dortetec.colorfulwavefree.customize.list_selector;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.dortetec.colorfulwavefree.R;

import java.util.ArrayList;

import unnamed.SelectedRow;
import unnamed.ValueListener;

/**
 * Shows a question and the selected item. A click plays the scale animation, then opens a dialog
 * listing the added items; the one picked is shown and reported as a SelectedRow.
 */
public class ListSelector extends ConstraintLayout {
    private AppCompatTextView askView;
    private AppCompatTextView itemView;
    private ValueListener selectListener;
    private Animation animation;
    private boolean animating;
    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    // Position of the shown item in ids, -1 before any selection.
    private int selected = -1;

    public ListSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.list_selector, this);
        askView = findViewById(R.id.list_selector_ask);
        itemView = findViewById(R.id.list_selector_item);
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // animating stays true while the dialog is open; its dismissal clears it.
                showDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        setOnClickListener((v) -> onSelectorClick(v));
    }

    private void onSelectorClick(View view) {
        if(!animating) {
            animating = true;
            startAnimation(animation);
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(askView.getText())
                .setSingleChoiceItems(names.toArray(new String[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    select(which, true);
                })
                .setOnDismissListener(dialog -> animating = false)
                .show();
    }

    public void setAsk(String s) {
        askView.setText(s);
    }

    public void addItem(int id, int stringRes) {
        ids.add(id);
        names.add(getResources().getString(stringRes));
    }

    public void setOnSelectRowListener(ValueListener listener) {
        selectListener = listener;
    }

    /**
     * Shows the item added with id; with notify false the listener is not told.
     */
    public void setSelection(int id, boolean notify) {
        select(ids.indexOf(id), notify);
    }

    private void select(int position, boolean notify) {
        selected = position;
        itemView.setText(names.get(position));
        if(notify && selectListener != null) selectListener.onValue(new SelectedRow(ids.get(position)));
    }
}

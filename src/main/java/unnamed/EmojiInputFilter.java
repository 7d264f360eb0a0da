/*
 * Runs text typed or set into a TextView through EmojiCompat processing while the emoji data is
 * loaded. If the data is still loading or in its default state, the text passes through unchanged
 * and an init callback is registered. Once loading finishes, that callback reprocesses the view's
 * whole text and puts the selection back. The callback holds the view and the filter only weakly.
 * It acts only if this filter is still installed on a view attached to a window.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {
    /**
     * Created lazily by getCallback and kept, so each later filter call registers the same
     * instance.
     */
    private EmojiCompat.InitCallback callback;
    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    private EmojiCompat.InitCallback getCallback() {
        if (this.callback == null) {
            this.callback = new InitCallbackImpl(this.textView, this);
        }
        return this.callback;
    }

    /**
     * Sets a range when both ends are non-negative, otherwise a cursor at whichever end is
     * non-negative. For example, (-1, 5) puts the cursor at 5, and with both ends negative the
     * selection is left unchanged.
     */
    static void setSafeSelection(Spannable spannable, int selectionStart, int selectionEnd) {
        if (selectionStart < 0 || selectionEnd < 0) {
            if (selectionStart >= 0) {
                Selection.setSelection(spannable, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection(spannable, selectionEnd);
            }
        } else {
            Selection.setSelection(spannable, selectionStart, selectionEnd);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Edit mode, as in layout preview tools, bypasses EmojiCompat entirely.
        if (this.textView.isInEditMode()) {
            return source;
        }
        // A failed load passes text through unchanged.
        int loadState = EmojiCompat.get().getLoadState();
        // The loading and default states fall through to the callback registration below; only the
        // succeeded state processes text now.
        if (loadState != EmojiCompat.LOAD_STATE_LOADING) {
            if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                if (loadState != EmojiCompat.LOAD_STATE_DEFAULT) {
                    return source;
                }
            } else {
                if (dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText()) {
                    // the view's own text is being set into an empty field; leave it as is
                }
                else if (source != null) {
                    // Narrows source to the inserted range so process sees only the new chars; the
                    // returned text replaces start..end of the input.
                    if (start != 0 || end != source.length()) {
                        source = source.subSequence(start, end);
                    }
                    source = EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            }
        }
        // Text stays unprocessed for now; the callback reprocesses the whole view once loading
        // completes.
        EmojiCompat.get().registerInitCallback(getCallback());
        return source;
    }

    /**
     * Weak references keep a pending registration from holding the view or filter in memory.
     */
    private static class InitCallbackImpl extends EmojiCompat.InitCallback {
        private final Reference<TextView> viewRef;

        private final Reference<EmojiInputFilter> filterRef;

        InitCallbackImpl(TextView textView, EmojiInputFilter filter) {
            this.viewRef = new WeakReference<>(textView);
            this.filterRef = new WeakReference<>(filter);
        }

        /**
         * Compares by identity against the view's current filters; a null view, filter or filter
         * array gives false.
         */
        private boolean containsFilter(TextView textView, InputFilter targetFilter) {
            InputFilter inputFilter;
            InputFilter[] list;
            if (targetFilter != null && textView != null) {
                if ((list = textView.getFilters()) == null) {
                    return false;
                }
                int length = list.length;
                for (int i = 0; i < length; i++) {
                    inputFilter = list[i];
                    if (inputFilter == targetFilter) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView textView = this.viewRef.get();
            InputFilter inputFilter = this.filterRef.get();
            // Returns early if either reference was cleared or the filter was removed since
            // registration, which also guards textView against null below.
            if (!this.containsFilter(textView, inputFilter)) {
                return;
            }
            if (!textView.isAttachedToWindow()) {
                return;
            }
            CharSequence text = textView.getText();
            CharSequence charSequence = EmojiCompat.get().process(text);
            // The same instance coming back means nothing was replaced, so setText is skipped.
            if (text == charSequence) {
                return;
            }
            // The selection is read from the processed text before setText and then reapplied to
            // that same text.
            int selectionStart = Selection.getSelectionStart(charSequence);
            int selectionEnd = Selection.getSelectionEnd(charSequence);
            textView.setText(charSequence);
            if (charSequence instanceof Spannable) {
                EmojiInputFilter.setSafeSelection((Spannable) charSequence, selectionStart, selectionEnd);
            }
        }
    }

}

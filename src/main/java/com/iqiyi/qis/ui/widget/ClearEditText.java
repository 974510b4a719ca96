/*
 * Turns the right compound drawable set on this EditText into a clear button. The drawable is
 * hidden at first and shown whenever the field has focus and holds text, or whenever text changes
 * to non-empty. It is hidden when the field is emptied or loses focus. A touch released inside the
 * drawable's area empties the field, which in turn hides the drawable through the text watcher.
 */
package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearEditText extends EditText {

    /**
     * Kept so it can be put back after being hidden; null if no right drawable was set.
     */
    private Drawable mRightDrawable;

    /** Whether the EditText has focus. */
    private boolean isHasFocus;


    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Must be read before setClearDrawableVisible(false) below removes it from the view, or it
        // could not be restored later.
        mRightDrawable = getCompoundDrawables()[2];

        this.setOnFocusChangeListener(new FocusChangeListenerImpl());
        this.addTextChangedListener(new TextWatcherImpl());

        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            // Hits the band holding the right drawable, between the total right padding and the
            // plain right padding. With width 600, padding 20, a 40 px drawable and 10 px drawable
            // padding, x must fall between 530 and 580. While the drawable is hidden the two edges
            // coincide, so no tap matches.
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < ((getWidth() - getPaddingRight())));

            if (isInnerWidth) {
                setText("");
            }
        }
        // The event always goes on to EditText, so cursor placement and focus still work.
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean isVisible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        Drawable right = isVisible ? mRightDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    private class TextWatcherImpl implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the button whenever text is non-empty, whether or not the field has focus.
            boolean isVisible = ClearEditText.this.getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);
        }
    }

    private class FocusChangeListenerImpl implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ClearEditText.this.isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = ClearEditText.this.getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                // Losing focus always hides the button, even with text present.
                ClearEditText.this.setClearDrawableVisible(false);
            }
        }
    }
}

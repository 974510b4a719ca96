package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry field of an SMS identity code; length and input type come from the layout.
 */
public class PasswordInputView extends EditText {

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

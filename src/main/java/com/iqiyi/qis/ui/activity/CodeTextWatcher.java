/*
 * TextWatcher on the code field that acts only after each edit; the two earlier hooks are left
 * empty.
 */
package com.iqiyi.qis.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Verifies the identity code as soon as all six digits are in.
 */
class CodeTextWatcher implements TextWatcher {
    private static final int CODE_LENGTH = 6;

    private final QISSendIdentityCodeActivity activity;

    CodeTextWatcher(QISSendIdentityCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on each edit that leaves exactly six characters, so deleting and retyping the last
        // digit verifies again, while pasting seven characters does not.
        if (s.length() == CODE_LENGTH) {
            activity.verifyCode(s.toString());
        }
    }
}

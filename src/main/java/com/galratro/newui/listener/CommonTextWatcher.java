/*
 * After each edit, the underline view's background is set from the text length. The other two
 * TextWatcher callbacks do nothing.
 */
package com.galratro.newui.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galratro.core.res.UIManager;

/** Colours an input's underline: the link colour while the input has text, grey when empty. */
public class CommonTextWatcher implements TextWatcher {

    /**
     * The colour is parsed once. Alpha FF makes it fully opaque.
     */
    private static final int EMPTY_COLOR = Color.parseColor("#FFDDDDDD");

    private final View mUnderline;

    public CommonTextWatcher(View underline) {
        mUnderline = underline;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            // The link colour is looked up by resource name on every non-empty edit.
            // Context.getColor needs API 23.
            mUnderline.setBackgroundColor(mUnderline.getContext()
                    .getColor(UIManager.getColor(mUnderline.getContext(), "zk_primary_link")));
        } else {
            // Deleting the last character turns the underline grey again.
            mUnderline.setBackgroundColor(EMPTY_COLOR);
        }
    }
}

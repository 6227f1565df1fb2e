/*
 * An EditText that always lets the keyboard show its action key: once the superclass has filled
 * the editor info, the no-enter-action flag is cleared from it.
 */
package com.lormelin.happy.gratitudejournal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // This must run after the super call, which is where the flag can be set; every other
        // imeOptions bit is left as it was.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }

}

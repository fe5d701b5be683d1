package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field (the home fragment's search box). */
public class RichEditText extends AppCompatEditText {

    /**
     * This constructor is for building the view in code; the one below is for inflating it from
     * layout XML.
     */
    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

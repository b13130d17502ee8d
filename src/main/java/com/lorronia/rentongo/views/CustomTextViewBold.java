/*
 * An AppCompat text view that switches whatever typeface it was inflated with to its bold style.
 */
package com.lorronia.rentongo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's bold text view, used for headings and names.
 */
public class CustomTextViewBold extends AppCompatTextView {

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTypeface() returns the face set by the layout, so the family is kept and only the
        // bold style is added.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}

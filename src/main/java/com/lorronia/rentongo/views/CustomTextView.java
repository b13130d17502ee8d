/*
 * A plain AppCompat text view that passes the context and layout attributes up and adds no
 * behaviour of its own.
 */
package com.lorronia.rentongo.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's regular text view. It keeps the typeface that the layout gives it.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

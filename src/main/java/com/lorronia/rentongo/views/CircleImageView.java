/*
 * Clips the image view's drawing to a circle centred in the view, with the shorter side as its
 * diameter, so a rectangular picture shows round while AppCompat still draws the image inside that
 * clip.
 */
package com.lorronia.rentongo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its picture cut to the largest circle that fits, as for the user's
 * photo.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * The path is reused on every draw so onDraw allocates nothing, and it is reset and rebuilt
     * each time because the view's size may have changed.
     */
    private final Path circlePath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePath.reset();
        // Example: a 200 by 120 view gets a circle of radius 60 centred at (100, 60), so the
        // strips left and right of it are cut off.
        circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore bracket the clip so it covers only the image and does not stay on
        // the canvas for what is drawn after this view.
        canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Draws a three-line menu icon that morphs into a back arrow, on a 24 dp square. Each line's end
 * points are interpolated between the burger table and the arrow table by one fraction,
 * transformation. animateIconState runs a ValueAnimator on that fraction and invalidates on each
 * step. draw scales the 24-unit square to the bounds and centres it.
 */
package com.lorronia.rentongo.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The toolbar's navigation icon: three lines for the menu (BURGER) that turn into a back arrow
 * (ARROW). animateIconState moves each line from one shape to the other.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW
    }

    public enum Stroke {
        THIN(2);

        private final int widthDp;

        Stroke(int widthDp) {
            this.widthDp = widthDp;
        }
    }

    // The icon is drawn in a square of this many dp.
    private static final float ICON_SIZE = 24f;
    /**
     * Milliseconds for a full move from one shape to the other; a shorter move gets a matching
     * share of it.
     */
    private static final int TRANSFORM_DURATION = 250;
    // Each line as {startX, startY, endX, endY} in the icon square: top, middle, bottom.
    private static final float[][] BURGER_LINES = {{3, 6, 21, 6}, {3, 12, 21, 12}, {3, 18, 21, 18}};
    /**
     * The rows are in the same order as BURGER_LINES, and all three arrow lines start at the tip
     * (4, 12).
     */
    private static final float[][] ARROW_LINES = {{4, 12, 11, 5}, {4, 12, 20, 12}, {4, 12, 11, 19}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    // 0 draws the burger, 1 the arrow, values between a shape on the way.
    private float transformation;
    private ValueAnimator animator;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 1.5 the icon reports 36 px for both sides.
        size = Math.round(ICON_SIZE * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.widthDp * density);
    }

    /**
     * Moves the icon from the shape it shows now to the shape of the given state.
     */
    public void animateIconState(IconState state) {
        if (animator != null) {
            // Cancel leaves transformation where it stopped, so the new animation starts from the
            // shape now shown instead of jumping.
            animator.cancel();
        }
        float target = state == IconState.ARROW ? 1f : 0f;
        animator = ValueAnimator.ofFloat(transformation, target);
        // Duration scales with the distance: from 0.4 to the arrow at 1 takes 250 × 0.6 = 150 ms,
        // and asking for the shape already shown gives 0 ms.
        animator.setDuration((long) (TRANSFORM_DURATION * Math.abs(target - transformation)));
        animator.addUpdateListener(animation -> {
            transformation = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The 24-unit square is fitted to the shorter side. With 60 by 48 bounds the scale is 2,
        // left is 30 − 24 = 6 and top is 0, so the icon is centred across the width.
        float scale = Math.min(bounds.width(), bounds.height()) / ICON_SIZE;
        float left = bounds.exactCenterX() - ICON_SIZE * scale / 2f;
        float top = bounds.exactCenterY() - ICON_SIZE * scale / 2f;
        for (int line = 0; line < BURGER_LINES.length; line++) {
            float[] point = new float[4];
            for (int i = 0; i < 4; i++) {
                // Linear interpolation: at 0.5 the top line starts at (3 + 1 × 0.5, 6 + 6 × 0.5) =
                // (3.5, 9).
                point[i] = BURGER_LINES[line][i] + (ARROW_LINES[line][i] - BURGER_LINES[line][i]) * transformation;
            }
            canvas.drawLine(left + point[0] * scale, top + point[1] * scale, left + point[2] * scale, top + point[3] * scale, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the lines are painted, and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

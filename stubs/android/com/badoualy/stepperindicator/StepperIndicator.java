package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for StepperIndicator (com.badoualy.stepperindicator): a row of one circle per page of
 * a ViewPager, joined by lines. Pages up to the current one are coloured, the current one as a
 * ring, the rest grey; it follows the pager as its page changes.
 */
public class StepperIndicator extends View {

    private static final int DONE_COLOR = Color.rgb(0, 150, 136);
    private static final int TODO_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int stepCount;
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and stroke are fixed here and attrs goes unread, unlike the library, whose XML
        // attributes set sizes and colours.
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager pager) {
        stepCount = pager.getAdapter().getCount();
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * radius + paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + radius + paint.getStrokeWidth();
        float right = getWidth() - getPaddingRight() - radius - paint.getStrokeWidth();
        float gap = stepCount > 1 ? (right - left) / (stepCount - 1) : 0;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < stepCount; i++) {
            float x = stepCount > 1 ? left + i * gap : getWidth() / 2f;
            paint.setColor(i <= currentStep ? DONE_COLOR : TODO_COLOR);
            if (i > 0) {
                canvas.drawLine(x - gap + radius, y, x - radius, y, paint);
            }
            paint.setStyle(i == currentStep ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(x, y, i == currentStep ? radius - paint.getStrokeWidth() / 2 : radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}

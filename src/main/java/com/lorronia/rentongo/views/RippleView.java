/*
 * Records where a touch goes down, and when the click arrives starts a ripple there, or at the
 * centre when no touch was recorded. dispatchDraw draws the circle over the children on each
 * frame, using the time since the start. A posted runnable ends the ripple after rippleDuration
 * and tells the listener.
 */
package com.lorronia.rentongo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a click with a ripple: a circle that grows from the touched point over
 * its content and fades out. The click listener runs at the click; the ripple-complete listener
 * runs when the ripple has played for its whole duration.
 */
public class RippleView extends RelativeLayout {

    /**
     * The ripple's opacity at its start, out of 255; it falls linearly to 0.
     */
    private static final int RIPPLE_ALPHA = 90;

    private int rippleDuration = 400;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Centre of the next ripple; negative until a touch sets it, then the view's centre is used.
    private float touchX = -1, touchY = -1;
    /**
     * The centre of the ripple being shown. It is copied from the touch at the start, so a later
     * touch does not move it.
     */
    private float rippleX, rippleY;
    // Uptime at which the ripple on show started, or -1 when none is playing.
    private long rippleStart = -1;
    private OnRippleCompleteListener onCompletionListener;

    /**
     * Posted for rippleDuration after the start. Clearing rippleStart stops dispatchDraw from
     * drawing, and the listener is told only at this point.
     */
    private final Runnable rippleEnd = new Runnable() {
        @Override
        public void run() {
            rippleStart = -1;
            invalidate();
            if (onCompletionListener != null) {
                onCompletionListener.onComplete(RippleView.this);
            }
        }
    };

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.GRAY);
        // The view is made clickable so that RelativeLayout's touch handling turns a tap into
        // performClick, which starts the ripple.
        setClickable(true);
    }

    public int getRippleDuration() {
        return rippleDuration;
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // Only the down position is recorded here; super decides whether the gesture becomes a
        // click.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        startRipple();
        return super.performClick();
    }

    private void startRipple() {
        // A click during a ripple restarts it. Removing the pending end keeps the earlier ripple
        // from ending the new one early and from calling the listener twice.
        removeCallbacks(rippleEnd);
        rippleX = touchX < 0 ? getWidth() / 2f : touchX;
        rippleY = touchY < 0 ? getHeight() / 2f : touchY;
        // The touch point is reset so that a click without a fresh touch, such as one from code,
        // ripples from the centre.
        touchX = touchY = -1;
        rippleStart = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(rippleEnd, rippleDuration);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleStart < 0) {
            return;
        }
        // Example: 100 ms into a 400 ms ripple gives a fraction of 0.25 and an alpha of (int)(90 ×
        // 0.75) = 67. The Math.max keeps a duration of 0 from dividing by zero.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - rippleStart) / (float) Math.max(1, rippleDuration));
        // The radius reaches the farthest corner: in a 300 by 200 view touched at (50, 50) it is
        // hypot(250, 150) ≈ 291.5.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
        ripplePaint.setAlpha((int) (RIPPLE_ALPHA * (1f - fraction)));
        canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, ripplePaint);
        if (fraction < 1f) {
            // The view keeps redrawing every frame until the circle is full size; that last frame
            // draws it with alpha 0.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Told when a ripple has played to its end.
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}

/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn scaled to fit,
 * and frame, the crop area. fitImage recomputes both whenever the bitmap or the view size changes,
 * so a relayout resets the user's frame. Touch events move or grow frame inside imageRect.
 * getCroppedBitmap maps frame back to bitmap pixels by the same scale.
 */
package com.belrolio.imagecrop.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap fitted to the view with a crop frame over it. Dragging moves the frame, and
 * dragging from near its bottom-right corner sizes it. The frame stays on the image.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final float handle;
    private boolean resizing;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32dp in pixels. It is both the touch distance from the bottom-right corner that starts a
        // resize and the smallest frame side.
        handle = 32 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the image in the view and starts with a square frame of 80% of its shorter side.
     */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole bitmap. A 1000x500 bitmap in a 400x400 view gets scale
        // 0.4 and is drawn 400x200 from y 100 to 300, with a centred 160-pixel square frame.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float side = Math.min(w, h) * 0.8f;
        frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Four strips shade the image outside the frame: full width above and below, and the
        // frame's height on either side, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(x - frame.right) < handle && Math.abs(y - frame.bottom) < handle;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (resizing) {
                    // The frame grows only up to the image edge and shrinks only down to handle.
                    // Only right and bottom move, so the top-left corner stays put.
                    frame.right = Math.max(frame.left + handle, Math.min(imageRect.right, frame.right + dx));
                    frame.bottom = Math.max(frame.top + handle, Math.min(imageRect.bottom, frame.bottom + dy));
                } else {
                    // The step is clamped so the whole frame stays inside imageRect; with 10
                    // pixels left before the right edge, a drag of 25 moves it 10.
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        // Saved on every event, including down, so the first move measures from where the finger
        // landed.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The part of the bitmap under the frame, at the bitmap's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        // Maps view pixels to bitmap pixels. In the example above the scale is 1000/400 = 2.5, so
        // a frame 120 pixels from imageRect.left starts at bitmap x 300 and is 400 wide. The max
        // and min calls keep rounding from going outside the bitmap.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}

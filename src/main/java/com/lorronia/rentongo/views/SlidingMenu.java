/*
 * Moves the activity's content into a layout with two children. The menu sits at index 0, on the
 * left and narrower by behindOffset; the content lies on top of it at full width. One value,
 * openFraction, drives the rest: applyOpenFraction shifts the content right by that share of the
 * menu width and shows or hides the menu, and drawChild shades the menu and draws a shadow at the
 * content's edge. setOpen animates the value and tells the listeners. The touch methods change it
 * directly during a drag and snap it to open or closed when the drag ends.
 */
package com.lorronia.rentongo.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The side menu. It takes the activity's content and lays the menu behind it; opening slides the
 * content to the right, so the menu shows in the space it leaves, all but the behind offset.
 * toggle opens a closed menu and closes an open one; the open and close listeners are told as the
 * menu starts to open or close. While sliding is enabled the menu also follows a drag, and a tap
 * on the content closes an open menu.
 */
public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int SLIDE_DURATION = 250;
    // With TOUCHMODE_MARGIN a drag that opens the menu starts this close to the content's edge.
    private static final int TOUCH_MARGIN_DP = 48;

    private View menu;
    private View content;
    /**
     * Any value other than TOUCHMODE_MARGIN lets a closed menu be dragged open from anywhere.
     */
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Pixels of content left in sight when the menu is open; the menu's width is the view's width
     * minus this.
     */
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    /**
     * The target state, set when an animation starts rather than when the menu is fully shown;
     * openFraction tells how far it has actually moved.
     */
    private boolean open;
    // 0 when the content covers the menu, 1 when the menu is fully open.
    private float openFraction;
    private ValueAnimator animator;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    /**
     * 48 dp converted to pixels, for example 144 at density 3.
     */
    private final int touchMargin;
    /**
     * downX is where the touch went down; lastX is the last x already applied to openFraction
     * during a drag.
     */
    private float downX, lastX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = Math.round(TOUCH_MARGIN_DP * context.getResources().getDisplayMetrics().density);
        fadePaint.setColor(Color.BLACK);
    }

    /**
     * The menu always lies on the LEFT, the only side the app asks for.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        // The pixel width of the shadow strip drawn just left of the content's edge.
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * Sets how much of the content stays in sight while the menu is open.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // The layout is requested again because the menu's measured width depends on this offset.
        requestLayout();
    }

    /**
     * Sets how dark the menu is at the start of opening, from 0 (no shade) to 1 (black).
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * Turns following drags and taps on or off; toggle works either way.
     */
    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    /**
     * Moves the activity's content view into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The first child of the window's content frame is the view set with setContentView. It is
        // detached here so it can be re-parented under this layout.
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View activityContent = contentParent.getChildAt(0);
        contentParent.removeView(activityContent);
        // The content needs a background of its own, or the menu would show through it.
        if (activityContent.getBackground() == null) {
            // Looks up the theme's windowBackground; getResourceId gives 0 when the theme has
            // none.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            activityContent.setBackgroundResource(a.getResourceId(0, 0));
            // Recycle returns the TypedArray to its pool, so it must not be read after this line.
            a.recycle();
        }
        content = activityContent;
        addView(content);
        // This layout then fills the content frame in the place the content left.
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu from a layout and lays it behind the content.
     */
    public void setMenu(int layoutId) {
        if (menu != null) {
            removeView(menu);
        }
        // With attachToRoot false the menu gets layout params for this parent but is not added
        // yet, so it can be inserted at the chosen index.
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Index 0 puts the menu under the content in drawing order, whether it is set before or
        // after attachToActivity.
        addView(menu, 0);
        // Gives the new menu the visibility that matches the current fraction.
        applyOpenFraction();
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // Flips the target state, not the position: a toggle during an animation reverses it from
        // where it stands.
        setOpen(!open, animate);
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void setOpen(boolean open, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        // Computed before open is overwritten, so the listeners fire only on a real change;
        // setOpen with the state already held fires nothing.
        boolean changed = this.open != open;
        this.open = open;
        float target = open ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(openFraction, target);
            // Duration scales with the remaining distance: closing from 0.4 takes 250 × 0.4 = 100
            // ms.
            animator.setDuration((long) (SLIDE_DURATION * Math.abs(target - openFraction)));
            animator.addUpdateListener(animation -> setOpenFraction((float) animation.getAnimatedValue()));
            animator.start();
        } else {
            setOpenFraction(target);
        }
        // The listeners run now, as the movement starts, not when the animation ends.
        if (changed && open && onOpenListener != null) {
            onOpenListener.onOpen();
        } else if (changed && !open && onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    private void setOpenFraction(float openFraction) {
        // Clamped so that a drag past either side stops at fully closed or fully open.
        this.openFraction = Math.max(0f, Math.min(1f, openFraction));
        applyOpenFraction();
    }

    private void applyOpenFraction() {
        if (content != null) {
            // Example: with a width of 1080 and a behindOffset of 200 the menu is 880 wide, so at
            // 0.5 the content moves 440 px right.
            content.setTranslationX(openFraction * getMenuWidth());
        }
        if (menu != null) {
            // The menu is hidden while fully closed so it is not drawn under the content;
            // INVISIBLE still keeps its place in the layout.
            menu.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    private int getMenuWidth() {
        // Returns 0 when the offset is wider than the view, and the content then does not move.
        return Math.max(0, getWidth() - behindOffset);
    }

    private float getContentLeft() {
        // Layout left plus translation is the content's left edge on screen; touches at or right
        // of it count as on the content.
        return content == null ? 0 : content.getLeft() + content.getTranslationX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the size from the spec for EXACTLY and AT_MOST, and uses 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        if (menu != null) {
            // The same width as getMenuWidth, so when fully open the content's left edge meets the
            // menu's right edge.
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        if (menu != null) {
            menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
        }
        // The translation is applied again because the menu width follows the view width, which
        // this layout may have changed.
        applyOpenFraction();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The shade and the shadow are drawn after the child so that they lie over it. The menu is
        // drawn first, so the content later covers whatever part of the shade lies under it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == menu && fadeDegree > 0f) {
            // The menu comes out of the shade as it opens.
            fadePaint.setAlpha((int) (255 * fadeDegree * (1f - openFraction)));
            canvas.drawRect(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom(), fadePaint);
        } else if (child == content && shadowDrawable != null && openFraction > 0f) {
            int contentLeft = (int) getContentLeft();
            // The shadow fills the shadowWidth pixels just left of the content's edge, over the
            // menu.
            shadowDrawable.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
            shadowDrawable.draw(canvas);
        }
        return more;
    }

    // Whether the touch went down where a drag may open the menu.
    private boolean startsAtMargin() {
        // Always true in any touch mode other than the margin one. In margin mode the touch must
        // go down within touchMargin of the view's left, where a closed content's edge lies.
        return touchModeAbove != TOUCHMODE_MARGIN || downX <= touchMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // While the menu is open a touch on the content is the menu's, to close it.
                return open && downX >= getContentLeft();
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // When open, a move left beyond the slop starts a drag; when closed, the touch
                // must start at the margin and move right beyond it. With a slop of 24 and a touch
                // down at 30, moving to 60 gives dx 30 and starts the drag.
                if (open ? dx < -touchSlop : startsAtMargin() && dx > touchSlop) {
                    dragging = true;
                    // The intercepted move is not passed to onTouchEvent, so lastX is set here;
                    // otherwise the first drag step would also count the slop distance.
                    lastX = event.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has seen this touch go down and kept where.
                return open || startsAtMargin();
            case MotionEvent.ACTION_MOVE:
                // Here a move beyond the slop in either direction starts a drag, without
                // onInterceptTouchEvent's rule on direction.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Adds the movement since the last event as a share of the menu width: 88 px
                    // right on an 880 px menu adds 0.1. Cancelling first stops a running animation
                    // from fighting the finger.
                    setOpenFraction(openFraction + (event.getX() - lastX) / Math.max(1, getMenuWidth()));
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to the nearer side: a release at 0.6 opens the menu, and the slide
                    // takes 250 × 0.4 = 100 ms.
                    setOpen(openFraction > 0.5f, true);
                } else if (open && event.getX() >= getContentLeft()) {
                    setOpen(false, true);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Returns to the state held before the drag. The drag never changes open, so
                    // no listener fires.
                    setOpen(open, true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Told when the menu starts to open.
     */
    public interface OnOpenListener {
        void onOpen();
    }

    /**
     * Told when the menu starts to close.
     */
    public interface OnCloseListener {
        void onClose();
    }
}

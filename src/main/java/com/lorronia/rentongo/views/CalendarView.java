/*
 * Draws a grid of eight rows of equal height (month title with arrows, weekday names, then up to
 * six weeks) and seven equal columns. onDraw and onTouchEvent map between cells and days with the
 * same arithmetic, getFirstColumn plus day number, so the two must change together. State is the
 * month on show, the picked day and today; today is captured at construction, so a view kept
 * across midnight still treats the earlier day as today.
 */
package com.lorronia.rentongo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorronia.rentongo.interfaces.CalendarListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A month of days to pick a date from. The top row shows the month with arrows to the months
 * before and after, the next the names of the weekdays, then the days in their weeks. Days before
 * today can't be picked, nor months before this one shown. A tapped day is marked and handed to
 * the CalendarListener, with the time of day of the moment it was picked.
 */
public class CalendarView extends View {

    /**
     * Turned into pixels once in the constructor, for example 120 px at density 3.
     */
    private static final int ROW_HEIGHT_DP = 40;
    /**
     * Six rows cover the worst case: a 31-day month starting in the last column fills cells 6 to
     * 36, that is week rows 0 to 5.
     */
    private static final int WEEK_ROWS = 6;
    // The month title and the weekday names take the two rows above the weeks.
    private static final int HEADER_ROWS = 2;

    private final Calendar today = Calendar.getInstance();
    // The first day of the month on show.
    private final Calendar shownMonth = Calendar.getInstance();
    /**
     * Null until a day is tapped; it stays set while other months are shown, so the mark reappears
     * on returning to its month.
     */
    private Calendar selectedDay;
    private CalendarListener calendarListener;
    private final int rowHeight;
    private final int accentColor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed by Calendar.SUNDAY (1) to SATURDAY (7); the column arithmetic in onDraw never
     * reaches index 0.
     */
    private final String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // For example 40 × 2.5 = 100 px.
        rowHeight = Math.round(ROW_HEIGHT_DP * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity follows the user's font scale, while the rows use density and don't.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setStrokeWidth(density);
        // Reads the theme's colorAccent and falls back to DKGRAY when the theme has none; the
        // TypedArray is recycled right after, as the platform requires.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        accentColor = a.getColor(0, Color.DKGRAY);
        a.recycle();
        // getFirstColumn and the day loop rely on shownMonth being a day 1, and adding months
        // keeps it so, since every month has a day 1.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers, exact or at most; only when unspecified is it
        // seven row heights, giving square cells.
        int width = getDefaultSize(7 * rowHeight, widthMeasureSpec);
        // The eight rows, for example 8 × 120 = 960 px, trimmed by resolveSize when the parent
        // allows less.
        setMeasuredDimension(width, resolveSize((HEADER_ROWS + WEEK_ROWS) * rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        // Ascent is negative, so half of descent plus ascent is too, and subtracting it moves the
        // baseline down to centre the text on a row's middle.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;

        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        canvas.drawText(new SimpleDateFormat("MMMM yyyy").format(shownMonth.getTime()), getWidth() / 2f, rowHeight / 2f - textOffset, textPaint);
        canvas.drawText(">", getWidth() - cellWidth / 2f, rowHeight / 2f - textOffset, textPaint);
        // The back arrow is greyed while this month is on show, matching onTouchEvent, which
        // ignores it then.
        textPaint.setColor(isThisMonth() ? Color.LTGRAY : Color.DKGRAY);
        canvas.drawText("<", cellWidth / 2f, rowHeight / 2f - textOffset, textPaint);
        textPaint.setFakeBoldText(false);

        textPaint.setColor(Color.GRAY);
        for (int column = 0; column < 7; column++) {
            // Maps a column to Calendar weekday 1 to 7 starting at the locale's first day: with
            // Monday (2) first, column 0 gives 2 and column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            int weekday = (shownMonth.getFirstDayOfWeek() - 1 + column) % 7 + 1;
            canvas.drawText(weekdayNames[weekday], (column + 0.5f) * cellWidth, 1.5f * rowHeight - textOffset, textPaint);
        }

        // A clone, so setting the day inside the loop leaves shownMonth on day 1.
        Calendar day = (Calendar) shownMonth.clone();
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Each circle spans 80% of the smaller cell side, so marks in neighbouring cells never
        // touch.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int dayOfMonth = 1; dayOfMonth <= daysInMonth; dayOfMonth++) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // With the month starting in column 3, day 10 is cell 12, drawn in column 12 % 7 = 5
            // of week row 12 / 7 = 1.
            int cell = getFirstColumn() + dayOfMonth - 1;
            float x = (cell % 7 + 0.5f) * cellWidth;
            float y = (HEADER_ROWS + cell / 7 + 0.5f) * rowHeight;
            // The pick wins over today: a picked today is drawn filled, not ringed.
            if (selectedDay != null && isSameDay(day, selectedDay)) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(accentColor);
                canvas.drawCircle(x, y, radius, markPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                if (isSameDay(day, today)) {
                    markPaint.setStyle(Paint.Style.STROKE);
                    markPaint.setColor(accentColor);
                    canvas.drawCircle(x, y, radius, markPaint);
                }
                // onTouchEvent refuses these same days through the same isBeforeToday test.
                textPaint.setColor(isBeforeToday(day) ? Color.LTGRAY : Color.BLACK);
            }
            canvas.drawText(String.valueOf(dayOfMonth), x, y - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP; returning false
        // there would lose the rest of the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Anything other than down or up is left alone, so a cancelled gesture never selects a
        // day.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        // With a width of 700 px and rows of 100 px, a tap at (350, 250) is column 3, row 2, the
        // first week row.
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / rowHeight);
        // The back arrow works only away from this month, so no month before today's can be
        // reached.
        if (row == 0 && column == 0 && !isThisMonth()) {
            shownMonth.add(Calendar.MONTH, -1);
            invalidate();
        } else if (row == 0 && column == 6) {
            shownMonth.add(Calendar.MONTH, 1);
            invalidate();
        } else if (row >= HEADER_ROWS && column >= 0 && column < 7) {
            // Reverses the cell arithmetic of onDraw: row 2, column 3 with first column 3 gives 0
            // × 7 + 3 − 3 + 1 = day 1; taps on empty cells give a day outside 1 to the month's
            // length and are ignored.
            int dayOfMonth = (row - HEADER_ROWS) * 7 + column - getFirstColumn() + 1;
            if (dayOfMonth >= 1 && dayOfMonth <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar picked = Calendar.getInstance();
                // Only year, month and day are set, so the hour, minute and second stay those of
                // now.
                picked.set(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), dayOfMonth);
                // Today itself passes, since isBeforeToday compares whole days.
                if (!isBeforeToday(picked)) {
                    selectedDay = picked;
                    invalidate();
                    if (calendarListener != null) {
                        calendarListener.onDateSelected(picked.getTime());
                    }
                }
            }
        }
        // The up is consumed even when the tap changes nothing, such as on the weekday row.
        return true;
    }

    // The column of the first day of the month on show.
    private int getFirstColumn() {
        // Kept in 0 to 6 by the +7: day 1 on a Sunday (1) with Monday (2) first gives (1 − 2 + 7)
        // % 7 = 6, the last column.
        return (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
    }

    private boolean isThisMonth() {
        // Compares year and month only, so the time of day held in shownMonth plays no part.
        return shownMonth.get(Calendar.YEAR) == today.get(Calendar.YEAR) && shownMonth.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    private boolean isSameDay(Calendar first, Calendar second) {
        // Year plus day of year fixes one date, given both Calendars share a calendar system and
        // time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isBeforeToday(Calendar day) {
        // Whole days only: any later day of this year, or any day of a later year, is not before
        // today.
        return day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR);
    }
}

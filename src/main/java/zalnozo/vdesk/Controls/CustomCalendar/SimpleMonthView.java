/*
 * Draws a month as seven equal columns over seven equal rows: short weekday names starting at the
 * locale's first day of week, then up to six rows of days after the leading blank cells. onDraw
 * and getDayAt compute the same cell grid, so ACTION_UP maps a touch back to the day drawn there.
 * That day becomes selected and the listener receives a Calendar for it.
 */
package zalnozo.vdesk.Controls.CustomCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import zalnozo.vdesk.R;

/**
 * Draws one month as a grid of days under a row of weekday names; highlighted days get a dot and
 * a tapped day is marked and reported to the listener.
 */
public class SimpleMonthView extends View {
    private static final int COLUMNS = 7;
    private static final int DAY_ROWS = 6;
    private static final int ROW_HEIGHT_DP = 40;

    private DateModel month;
    private Set<Integer> highlightedDays = new HashSet<>();
    private int selectedDay = -1;
    private OnDayClickListener onDayClickListener;

    /**
     * Read once, from the default locale, as a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7.
     */
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    /**
     * Indexed by Calendar.DAY_OF_WEEK values 1 to 7; onDraw never reads index 0.
     */
    private final String[] weekDayNames = new DateFormatSymbols().getShortWeekdays();
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, Calendar day);
    }

    public SimpleMonthView(Context context) {
        this(context, null);
    }

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dayPaint.setTextSize(textSize);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setColor(Color.BLACK);
        headerPaint.setTextSize(textSize * 0.85f);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        headerPaint.setColor(getResources().getColor(R.color.materialGrayDark));
        markPaint.setColor(getResources().getColor(R.color.colorAccent));
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));
        Calendar now = Calendar.getInstance();
        month = new DateModel(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    public void setMonth(DateModel month) {
        this.month = month;
        this.selectedDay = -1;
        this.highlightedDays = new HashSet<>();
        invalidate();
    }

    public DateModel getMonth() {
        return month;
    }

    /**
     * Days of the shown month (1 is the first) that get a mark; null clears the marks.
     */
    public void setHighlightedDaySet(Set<Integer> days) {
        // The given set is stored as is and no redraw is requested, so the marks appear on the
        // next draw.
        this.highlightedDays = days != null ? days : new HashSet<Integer>();
    }

    public Set<Integer> getHighlightedDays() {
        return highlightedDays;
    }

    public void setSelectedDay(int day) {
        this.selectedDay = day;
        invalidate();
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    private Calendar getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the time of day and other leftover fields, giving midnight on day 1 of
        // the shown month.
        calendar.clear();
        calendar.set(month.year, month.month, 1);
        return calendar;
    }

    /**
     * Number of empty cells before day 1, counted from the locale's first day of the week.
     */
    private int getLeadingCells(Calendar firstDay) {
        // Adding COLUMNS before the modulo keeps the result non-negative. With a Monday week start
        // (2) and a month starting on Sunday (1), (1 - 2 + 7) % 7 = 6 blank cells.
        return (firstDay.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + COLUMNS) % COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever the parent offers. Height asks for seven 40dp rows, the header plus
        // six day rows, within the height spec.
        int height = resolveSize(rowHeight * (DAY_ROWS + 1), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) (DAY_ROWS + 1);
        // ascent is negative, so half of descent plus ascent is negative. Subtracting it lowers
        // the baseline so the text centres on the cell centre.
        float textOffset = (dayPaint.descent() + dayPaint.ascent()) / 2;

        for (int column = 0; column < COLUMNS; column++) {
            // Turns a column into a DAY_OF_WEEK value starting at firstDayOfWeek and wrapping past
            // 7. With Monday (2), column 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
            int weekDay = (firstDayOfWeek - 1 + column) % COLUMNS + 1;
            canvas.drawText(weekDayNames[weekDay], cellWidth * (column + 0.5f), cellHeight / 2 - textOffset, headerPaint);
        }

        Calendar firstDay = getFirstDayOfMonth();
        int leading = getLeadingCells(firstDay);
        int daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;

        for (int day = 1; day <= daysInMonth; day++) {
            // Cells are counted from 0 across the day rows, and the +1.5 skips the header row and
            // centres within the row. Day 10 with 6 blank cells is cell 15, in column 1 of day row
            // 2.
            int cell = leading + day - 1;
            float centerX = cellWidth * (cell % COLUMNS + 0.5f);
            float centerY = cellHeight * (cell / COLUMNS + 1.5f);

            if (day == selectedDay) {
                canvas.drawCircle(centerX, centerY, radius, selectedPaint);
                // dayPaint is shared by all days, so its colour is set every time: white on the
                // selection circle, black elsewhere.
                dayPaint.setColor(Color.WHITE);
            } else {
                dayPaint.setColor(Color.BLACK);
            }
            canvas.drawText(Integer.toString(day), centerX, centerY - textOffset, dayPaint);

            if (highlightedDays.contains(day)) {
                // The mark sits below the number. On the selected day it uses the now-white
                // dayPaint so it shows on the circle.
                canvas.drawCircle(centerX, centerY + radius * 0.7f, radius * 0.12f, day == selectedDay ? dayPaint : markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what lets this view receive the later
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                int day = getDayAt(event.getX(), event.getY());
                if (day > 0) {
                    setSelectedDay(day);
                    if (onDayClickListener != null) {
                        Calendar calendar = getFirstDayOfMonth();
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        onDayClickListener.onDayClick(this, calendar);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Day number under the point, or -1 for the weekday row and the empty cells.
     */
    private int getDayAt(float x, float y) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) (DAY_ROWS + 1);
        // Reverses onDraw's layout: row -1 is the header band, and subtracting the blank cells
        // turns a cell into a day. Cells before day 1 or past the last day give -1, and so do
        // points outside the grid.
        int row = (int) (y / cellHeight) - 1;
        int column = (int) (x / cellWidth);
        if (row < 0 || row >= DAY_ROWS || column < 0 || column >= COLUMNS) {
            return -1;
        }
        Calendar firstDay = getFirstDayOfMonth();
        int day = row * COLUMNS + column - getLeadingCells(firstDay) + 1;
        return day >= 1 && day <= firstDay.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : -1;
    }
}

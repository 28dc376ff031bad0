package com.solrozo.compactcalendarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A one-month calendar. Tapping a day and changing the month (showNextMonth, showPreviousMonth)
 * are reported to the listener; the callback marks the days.
 */
public class CompactCalendarView extends View {
    private final CompactCalendarController controller = new CompactCalendarController();
    private CompactCalendarViewListener listener;

    /**
     * onDayClick(date) for a tapped day, onMonthScroll(date) with the first day of a newly shown
     * month.
     */
    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the current month in this time zone, with weekday names in this language.
     */
    public void setLocale(TimeZone timeZone, Locale locale) {
        controller.setLocale(timeZone, locale);
        invalidate();
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        controller.setThreeLetters(useThreeLetterAbbreviation);
        invalidate();
    }

    /**
     * The mark put over the tapped day.
     */
    public void setNormalBitmap(Bitmap bitmap) {
        controller.setNormalBitmap(bitmap);
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setCalendarCallback(CompactCalendarController.CalendarCallback callback) {
        controller.setCallback(callback);
        invalidate();
    }

    public void showNextMonth() {
        showMonth(1);
    }

    public void showPreviousMonth() {
        showMonth(-1);
    }

    private void showMonth(int months) {
        Date firstDay = controller.shiftMonth(months);
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(firstDay);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (CompactCalendarController.cellHeight(width) * 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        controller.draw(canvas, getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Date day = controller.dayAt(event.getX(), event.getY(), getWidth());
            if (day != null) {
                invalidate();
                if (listener != null) {
                    listener.onDayClick(day);
                }
            }
        }
        return true;
    }
}

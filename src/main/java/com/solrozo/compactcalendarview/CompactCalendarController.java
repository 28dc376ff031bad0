package com.solrozo.compactcalendarview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lays out and paints one month for CompactCalendarView: a row of weekday names, then the days in
 * rows of seven starting on Monday. Day marks are left to the CalendarCallback.
 */
public class CompactCalendarController {
    private static final int ROWS = 6;

    /**
     * Draws the marks of one day and gives the month's data for a day.
     */
    public interface CalendarCallback {
        /**
         * Marks an ordinary day. dayOfMonth is 1-based, count the days in its month, bean what
         * getMonthData(day) gave, isFuture whether the day lies after today. Returns whether the
         * day's number is drawn after the marks.
         */
        boolean drawDay(Canvas canvas, String dayText, float centerX, float centerY, Paint paint, Calendar day,
                  int dayOfMonth, int count, Object bean, boolean isFuture);

        /**
         * The month data for the day's month, or null while it is not loaded.
         */
        Object getMonthData(Calendar day);

        /**
         * Marks today; its number is drawn on top afterwards.
         */
        void drawToday(Canvas canvas, String dayText, float centerX, float centerY, Paint paint, Calendar day,
               int dayOfMonth, int count, Object bean);
    }

    private TimeZone timeZone = TimeZone.getDefault();
    private Locale locale = Locale.getDefault();
    private boolean threeLetters;
    private Bitmap normalBitmap;
    private CalendarCallback callback;
    private final Calendar month = Calendar.getInstance();
    private Date selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CompactCalendarController() {
        paint.setTextAlign(Paint.Align.CENTER);
        toFirstDay(month);
    }

    void setLocale(TimeZone timeZone, Locale locale) {
        this.timeZone = timeZone;
        this.locale = locale;
        Calendar now = Calendar.getInstance(timeZone, locale);
        month.setTimeZone(timeZone);
        month.setTimeInMillis(now.getTimeInMillis());
        toFirstDay(month);
    }

    void setThreeLetters(boolean threeLetters) {
        this.threeLetters = threeLetters;
    }

    void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    void setCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    /**
     * Moves by whole months and returns the first day of the month now shown.
     */
    Date shiftMonth(int months) {
        month.add(Calendar.MONTH, months);
        return month.getTime();
    }

    static float cellHeight(int width) {
        return width / 7f;
    }

    /**
     * The day under a point of the view, or null outside the month's days.
     */
    Date dayAt(float x, float y, int width) {
        float cellWidth = width / 7f;
        int row = (int) (y / cellHeight(width)) - 1;
        int column = (int) (x / cellWidth);
        if (row < 0 || row >= ROWS || column > 6) {
            return null;
        }
        int dayOfMonth = row * 7 + column - offset() + 1;
        if (dayOfMonth < 1 || dayOfMonth > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selected = day.getTime();
        return selected;
    }

    void draw(Canvas canvas, int width) {
        float cellWidth = width / 7f;
        float cellHeight = cellHeight(width);
        paint.setTextSize(cellHeight / 4);
        String[] names = new DateFormatSymbols(locale).getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            String name = names[column == 6 ? Calendar.SUNDAY : Calendar.MONDAY + column];
            paint.setColor(Color.GRAY);
            canvas.drawText(threeLetters ? name : name.substring(0, 1), cellWidth * (column + 0.5f), cellHeight / 2, paint);
        }
        Calendar today = Calendar.getInstance(timeZone, locale);
        int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        for (int dayOfMonth = 1; dayOfMonth <= count; dayOfMonth++) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            int cell = offset() + dayOfMonth - 1;
            float centerX = cellWidth * (cell % 7 + 0.5f);
            float centerY = cellHeight * (cell / 7 + 1) + cellHeight / 3;
            String dayText = String.valueOf(dayOfMonth);
            boolean isToday = sameDay(day, today);
            Object bean = callback != null ? callback.getMonthData(day) : null;
            paint.setColor(Color.DKGRAY);
            boolean drawNumber = true;
            if (callback != null) {
                if (isToday) {
                    callback.drawToday(canvas, dayText, centerX, centerY, paint, day, dayOfMonth, count, bean);
                    paint.setColor(Color.WHITE);
                } else {
                    drawNumber = callback.drawDay(canvas, dayText, centerX, centerY, paint, day, dayOfMonth, count, bean, day.after(today));
                }
            }
            if (normalBitmap != null && selected != null && sameDay(day, selected)) {
                int size = (int) (cellHeight / 5);
                canvas.drawBitmap(normalBitmap, null, new Rect((int) centerX - size, (int) centerY - 3 * size, (int) centerX + size, (int) centerY - size), null);
            }
            if (drawNumber) {
                canvas.drawText(dayText, centerX, centerY, paint);
            }
        }
    }

    /**
     * Empty cells before the 1st, with weeks starting on Monday.
     */
    private int offset() {
        return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private boolean sameDay(Calendar day, Date date) {
        Calendar other = Calendar.getInstance(timeZone, locale);
        other.setTime(date);
        return sameDay(day, other);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static void toFirstDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}

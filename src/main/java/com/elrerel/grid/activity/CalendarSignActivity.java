/*
 * Shows a month calendar of sign-in records with a status mark under each day and monthly totals
 * below it. initView wires a CompactCalendarView whose draw callbacks look up the month's
 * CalendarBean in signCalendarMap, keyed by DateUtils.formatMonthKey, and paint a bitmap or a
 * one-character label under each day. The first load and every month scroll go through
 * requestMonthData, which asks the presenter registered in attachBaseContext to load data unless
 * the needed months are already cached. onMonthDataLoaded stores the returned months, redraws the
 * calendar and refreshes the totals.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CalendarDate;
import com.elrerel.grid.presenter.activity.CalendarSignActivityPresenter;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.compactcalendarview.CompactCalendarController;
import com.solrozo.compactcalendarview.CompactCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarSignActivity extends BaseActivity
    implements View.OnClickListener {

  private Toolbar toolbar;
  private CompactCalendarView calendarView;
  private TextView currentMonthText;
  private TextView shouldSignCountText, signCountText, workdaySignRateText, normalSignRateText, unsignCountText,
      lateCountText, remoteSignCountText, otherSignCountText;
  /**
   * Decoded once in initView and reused by every draw callback, so drawing a day never decodes a
   * resource.
   */
  private Bitmap involveBitmap, errorBitmap, todayBitmap, laterSignBitmap, todaySignedBitmap;
  /**
   * The month currently on screen; refreshSignStats and requestMonthData both derive the month key
   * from it.
   */
  private Date selectedDate;
  private int selectedDayOfWeek;
  /**
   * Cache of loaded months keyed by the month string the response itself carries. It is filled
   * only by onMonthDataLoaded and read by the draw callbacks, refreshSignStats and
   * requestMonthData.
   */
  public HashMap<String, CalendarDate.CalendarBean> signCalendarMap = new HashMap<>();

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Registers the presenter under this activity before onCreate runs. requestMonthData later
    // finds it again with findActivityCallback and casts it, so that lookup depends on this step.
    ActivityLifecycleDispatcher.registerActivityCallback(this,
        CalendarSignActivityPresenter.class.getName());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The translucent status flag is set before super.onCreate. initHead then pads the toolbar by
    // the status bar height so its content does not sit under the bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
      localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|localLayoutParams.flags);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calendar_sign);
    initHead();
    initView();
  }

  @Override protected void initHead() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    // 兼容4.4版本状态栏颜色
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      toolbar.setPadding(0, getSystemDimen(getResources(), "status_bar_height"), 0, 0);
    }
    // The title is a centered TextView added to the toolbar, not the toolbar's own title.
    TextView textView = new TextView(this);
    textView.setTag("toolBarTv1");
    Toolbar.LayoutParams lp =
        new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    textView.setText("签到情况");
    toolbar.addView(textView, lp);
    toolbar.setNavigationIcon(R.mipmap.back);
    toolbar.setContentInsetStartWithNavigation(0);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        CalendarSignActivity.this.finish();
      }
    });
    toolbar.setBackground(getResources().getDrawable(R.color.btn_blue_hover));
    // 初始时工具栏背景完全透明
    toolbar.getBackground().mutate().setAlpha(0);
  }

  /**
   * Looks up a platform dimension by name. getIdentifier returns 0 when the name is unknown, and
   * in that case this method returns 0 instead of throwing.
   */
  private int getSystemDimen(Resources resources, String key) {
    int id = resources.getIdentifier(key, "dimen", "android");
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }

  /**
   * This activity sets up its own toolbar in initHead.
   */
  @Override public boolean isLoadToolBar() {
    return false;
  }

  @Override protected void initView() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    currentMonthText = (TextView) findViewById(R.id.tv_current_month);
    calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
    shouldSignCountText = (TextView) findViewById(R.id.tv_should_sign_count);
    signCountText = (TextView) findViewById(R.id.tv_sign_count);
    workdaySignRateText = (TextView) findViewById(R.id.tv_workday_sign_rate);
    normalSignRateText = (TextView) findViewById(R.id.tv_normal_sign_rate);
    unsignCountText = (TextView) findViewById(R.id.tv_unsign_count);
    lateCountText = (TextView) findViewById(R.id.tv_late_count);
    remoteSignCountText = (TextView) findViewById(R.id.tv_remote_sign_count);
    otherSignCountText = (TextView) findViewById(R.id.tv_other_sign_count);

    findViewById(R.id.tv_left).setOnClickListener(this);
    findViewById(R.id.tv_right).setOnClickListener(this);

    calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
    // Fixes the calendar to GMT+8 with Chinese day names, whatever the device locale is.
    calendarView.setLocale(TimeZone.getTimeZone("GMT+8"), Locale.CHINESE);
    calendarView.setUseThreeLetterAbbreviation(true);
    involveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.select_involve);
    calendarView.setNormalBitmap(involveBitmap);
    errorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_error);
    todayBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_today);
    laterSignBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.later_sign_bg);
    todaySignedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_today_already);
    calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

      @Override public void onDayClick(Date date) {
        // Only days up to now open the detail screen. For a later day a toast is shown and nothing
        // else happens.
        if (date.after(new Date())) {
          ToastUtil2.showToast(CalendarSignActivity.this, "还未到签到日期");
          return;
        }
        Intent intent = new Intent(CalendarSignActivity.this, CheckSignActivity.class);
        // The detail screen receives the day as the string extra "dateStr" in the format
        // DateUtils.formatDate gives.
        intent.putExtra("dateStr", DateUtils.formatDate(date));
        startActivity(intent);
      }

      @Override public void onMonthScroll(Date date) {
        // The reference comparison is true for any new Date object. In that case the title, the
        // totals from the cache and a data request all follow, in that order.
        if (selectedDate != date) {
          currentMonthText.setText(DateUtils.formatMonthTitle(date));
          selectedDate = date;
          refreshSignStats();
          requestMonthData(date);
        }
      }
    });

    calendarView.setCalendarCallback(new CompactCalendarController.CalendarCallback() {
      @Override
      public boolean drawDay(Canvas canvas, String dayText, float centerX, float centerY, Paint paint, Calendar day,
          int dayOfWeek, int count, Object bean, boolean isMonthDay) {
        return drawDayMark(canvas, dayText, centerX, centerY, paint, day, dayOfWeek, count,
            (CalendarDate.CalendarBean) bean, isMonthDay);
      }

      // Draws the mark for a day that is not today. The bean is the month's CalendarBean from
      // getMonthData, and its items list is indexed with dayOfWeek - 1. If the bean is null or
      // holds fewer items than dayOfWeek, nothing is drawn and false is returned.
      public boolean drawDayMark(Canvas canvas, String dayText, float centerX, float centerY, Paint paint,
          Calendar day, int dayOfWeek, int count, CalendarDate.CalendarBean bean, boolean isMonthDay) {
        boolean shouldContinueDrawDate = false;

        if (bean != null && bean.getItems().size() >= dayOfWeek) {
          int initColor = paint.getColor();
          CalendarDate.ItemsBean item = (CalendarDate.ItemsBean) bean.getItems().get(dayOfWeek - 1);
          Rect rect = new Rect();
          // A 30x30 box just below the day number. For example, centerX 100 and centerY 50 give
          // left 85, top 55, right 115, bottom 85.
          rect.left = (int) (centerX - 15.0f);
          rect.right = (int) (centerX + 15.0f);
          rect.top = (int) (centerY + 5.0f);
          rect.bottom = (int) (centerY + 35.0f);
          // Status 1 draws the normal bitmap and statuses 2, 3 and 4 draw the error bitmap. Any
          // other status falls back to a text label chosen by workStatus.
          if (item.getStatus() == 1) {
            canvas.drawBitmap(involveBitmap, null, rect, null);
          } else if (item.getStatus() == 2 || item.getStatus() == 3 || item.getStatus() == 4) {
            canvas.drawBitmap(errorBitmap, null, rect, null);
          } else {
            if (item.getWorkStatus() == 1 || item.getWorkStatus() == 2) {
              // 请假
              paint.setColor(getResources().getColor(R.color.text_999));
              canvas.drawText("假", centerX, centerY + 28.0f + 2.0f, paint);
            } else if (item.getWorkStatus() == 0) {
              // For workStatus 0 the isMonthDay flag from the controller picks the label: grey-666
              // text when it is true, red text when it is false.
              if (isMonthDay) {
                // 显示工作
                paint.setColor(getResources().getColor(R.color.text_666));
                canvas.drawText("工", centerX, centerY + 28.0f + 2.0f, paint);
              } else {
                // 显示缺勤
                paint.setColor(getResources().getColor(R.color.red));
                canvas.drawText("缺", centerX, centerY + 28.0f + 2.0f, paint);
              }
            }
          }
          // The paint is shared with the controller's own drawing, so its color is restored after
          // the label is drawn.
          paint.setColor(initColor);

          // The result is false for workStatus 1 or 2 and true otherwise. It is handed back to the
          // controller through drawDay.
          shouldContinueDrawDate = (item.getWorkStatus() != 1 && item.getWorkStatus() != 2);
        }

        return shouldContinueDrawDate;
      }

      @Override public Object getMonthData(Calendar calendar) {
        return findCalendarBean(calendar);
      }

      // Returns null for a month that has not been loaded yet, and both draw methods then skip the
      // day.
      public CalendarDate.CalendarBean findCalendarBean(Calendar calendar) {
        String dateKey = DateUtils.formatMonthKey(calendar.getTime());
        return signCalendarMap.get(dateKey);
      }

      @Override
      public void drawToday(Canvas canvas, String dayText, float centerX, float centerY, Paint paint, Calendar day,
          int dayOfWeek, int count, Object bean) {
        drawCurrentDayMark(canvas, dayText, centerX, centerY, paint, day, dayOfWeek, count,
            (CalendarDate.CalendarBean) bean);
      }

      // Same item lookup and 30x30 box as drawDayMark, plus a larger background box grown by 10 on
      // each side, 35 upward and 10 downward. Using the earlier example, the box (85,55,115,85)
      // becomes (75,20,125,95).
      public void drawCurrentDayMark(Canvas canvas, String dayText, float centerX, float centerY, Paint paint,
          Calendar day, int dayOfWeek, int count, CalendarDate.CalendarBean bean) {
        if (bean != null && bean.getItems().size() >= dayOfWeek) {
          int initColor = paint.getColor();
          CalendarDate.ItemsBean item = (CalendarDate.ItemsBean) bean.getItems().get(dayOfWeek - 1);
          Rect rect = new Rect();
          rect.left = (int) (centerX - 15.0f);
          rect.right = (int) (centerX + 15.0f);
          rect.top = (int) (centerY + 5.0f);
          rect.bottom = (int) (centerY + 35.0f);
          if (item.getStatus() == 1) {
            Rect outRect = new Rect(rect);
            outRect.left -= 10;
            outRect.right += 10;
            outRect.top -= 35;
            outRect.bottom += 10;
            canvas.drawBitmap(todayBitmap, null, outRect, null);
            canvas.drawBitmap(todaySignedBitmap, null, rect, null);
          } else if (item.getStatus() == 2 || item.getStatus() == 3 || item.getStatus() == 4) {
            Rect outRect = new Rect(rect);
            outRect.left -= 10;
            outRect.right += 10;
            outRect.top -= 35;
            outRect.bottom += 10;
            canvas.drawBitmap(laterSignBitmap, null, outRect, null);
            canvas.drawBitmap(todaySignedBitmap, null, rect, null);
          } else {
            // Labels for today are white so they show on the today background. isMonthDay is not
            // considered here, so workStatus 0 always shows the same label.
            paint.setColor(getResources().getColor(R.color.white));
            Rect outRect = new Rect(rect);
            outRect.left -= 10;
            outRect.right += 10;
            outRect.top -= 35;
            outRect.bottom += 10;
            canvas.drawBitmap(todayBitmap, null, outRect, null);
            if (item.getWorkStatus() == 1 || item.getWorkStatus() == 2) {
              // 请假
              canvas.drawText("假", centerX, centerY + 28.0f + 2.0f, paint);
            } else if (item.getWorkStatus() == 0) {
              // 显示工作
              canvas.drawText("工", centerX, centerY + 28.0f + 2.0f, paint);
            }
          }
          paint.setColor(initColor);
        }
      }
    });

    currentMonthText.setText(DateUtils.getCurrentMonthTitle());
    selectedDate = new Date();
    // Initial state: the current month, its title, and a data request for it.
    selectedDayOfWeek = selectedDate.getDay();
    requestMonthData(selectedDate);
  }

  /**
   * Ignores a null response. Current and previous months are always cached under their own month
   * strings.
   */
  public void onMonthDataLoaded(Date date, CalendarDate response) {
    if (response != null) {
      signCalendarMap.put(response.getCurr().getMonth(), response.getCurr());
      signCalendarMap.put(response.getPrev().getMonth(), response.getPrev());
      // getMonth compares only month-of-year, so the next month is stored whenever the requested
      // month differs from the current one by that measure.
      if (date.getMonth() != new Date().getMonth()) {
        // 取下一个月的数据
        signCalendarMap.put(response.getNext().getMonth(), response.getNext());
      }
      // invalidate redraws the day marks from the updated cache, and refreshSignStats rewrites the
      // totals for selectedDate's month.
      calendarView.invalidate();
      refreshSignStats();
    }
  }

  public void refreshSignStats() {
    // If the month is not cached, the text views keep whatever values they showed before.
    CalendarDate.CalendarBean calendar = signCalendarMap.get(DateUtils.formatMonthKey(selectedDate));
    if (calendar != null) {
      signCountText.setText(calendar.getSjqdcs() + "次");
      shouldSignCountText.setText(calendar.getYqcs() + "次");
      workdaySignRateText.setText(calendar.getGzrqdl() + "%");
      normalSignRateText.setText(calendar.getZcqdl() + "%");
      unsignCountText.setText(calendar.getWqdcs() + "次");
      lateCountText.setText(calendar.getCdqd() + "次");
      remoteSignCountText.setText(calendar.getYdqd() + "次");
      otherSignCountText.setText(calendar.getFzwrqdcs() + "次");
    }
  }

  /**
   * Works out the neighbouring months by setting MONTH one lower and one higher. Calendar carries
   * over into the year, so January minus one gives December of the year before.
   */
  public void requestMonthData(Date currentDate) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(currentDate);
    int currentMonthInt = calendar.get(Calendar.MONTH);
    calendar.set(Calendar.MONTH, currentMonthInt - 1);
    Date prevDate = calendar.getTime(); // 上一页日期
    calendar.setTime(currentDate);
    calendar.set(Calendar.MONTH, currentMonthInt + 1);
    Date nextDate = calendar.getTime(); // 下一页日期
    // No request is made when the month-of-year matches now and that month is cached, or when the
    // month and both neighbours are all cached. Any other case triggers loadCalendar on the
    // registered presenter.
    if (!(currentDate.getMonth() == new Date().getMonth()
        && signCalendarMap.containsKey(DateUtils.formatMonthKey(currentDate)))
        && !(signCalendarMap.containsKey(DateUtils.formatMonthKey(currentDate))
        && signCalendarMap.containsKey(DateUtils.formatMonthKey(prevDate))
        && signCalendarMap.containsKey(DateUtils.formatMonthKey(nextDate)))) {
      // 请求数据-日历
      ((CalendarSignActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(CalendarSignActivity.this)).loadCalendar(
          currentDate);
    }
  }

  @Override public void onClick(View v) {
    // The left and right arrows page the calendar back and forward one month.
    switch (v.getId()) {
      case R.id.tv_left:
        calendarView.showPreviousMonth();
        break;
      case R.id.tv_right:
        calendarView.showNextMonth();
        break;
    }
  }
}

/*
 * Collects filter choices for an organization list and hands them back to the caller as an
 * activity result. The "flag" extra, read in initView, sets which labels and rows show and how the
 * fields are read later: "social" fills its lists from data passed in through the public setters
 * and picks from them in showSelectPopup, while other modes use string-array resources through
 * showListPopup and showMultiPopup. loadOptions then loads those arrays and restores earlier
 * choices from the launching intent's extras. All popups share one popupWindow field and dim the
 * window while open. Confirm runs returnResult, which turns the shown texts and stored values into
 * extras, then finishes.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Dept;
import com.elrerel.grid.bean.response.Org;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrganizationFliterActivity extends BaseActivity implements View.OnClickListener {
  private Button confirmButton, resetButton;
  private TextView firmTypeView,
      riskTypeView,
      djTypeView,
      otherTypeView,
      gridView,
      typeLabel,
      unitLabel,
      gradeLabel,
      ruleEnterpriseLabel,
      gridNameView,
      dateView,
      startView,
      endView;
  private LinearLayout container;
  private TextView popupSureView;

  private String firmTypeItems[];
  private String riskTypeItems[];
  private String djTypeItems[];
  private String otherTypeItems[];
  private ArrayAdapter<String> adapter;
  private TextView gradeView, ruleEnterpriseView;
  private TabPickerView pickerView;
  private String dangerItems[];
  /**
   * Read from the "flag" extra in initView and compared with "social" and "noPublic" by
   * loadOptions, onClick and returnResult, so initView must run before any of them.
   */
  private String mode = "";

  /**
   * Sent back as "gId"; returnResult overwrites it from gridIds when a grid name is shown, and
   * reset clears it.
   */
  private String gridId = "";
  /** 组织类型 */
  private String orgValue = "";
  /** 评估等级 */
  private String gradeValue = "";
  /** 规上企业 */
  private String ruleEnterpriseValue = "";
  /**
   * Each bean list pairs with a name list below: the names feed a popup adapter, and the beans map
   * a picked name back to its value.
   */
  private List<Org.OrgtypeBean> orgTypes = new ArrayList<>();
  private List<Org.OrgtypeBean> gradeTypes = new ArrayList<>();
  private List<String> orgTypeNames = new ArrayList<>();
  private List<String> gradeNames = new ArrayList<>();
  private List<String> unitNames = new ArrayList<>();

  /**
   * Copied from the start and end views' tags in returnResult, not from their display text.
   */
  private String startTime = "", endTime = "";

  /**
   * Shared by every popup: each show method dismisses and nulls it when one is already showing
   * instead of opening a second, and each close path nulls it again.
   */
  private PopupWindow popupWindow;
  private ImageButton closeButton;
  private List<String> pendingNames = new ArrayList<>();

  /** 纳税等级 */
  private List<Org.OrgtypeBean> taxTypes = new ArrayList<>();

  private List<String> taxNames = new ArrayList<>();
  private String taxValue = "";
  /**
   * Filled by setGridTree from the picker, one "name,ID" entry per grid node.
   */
  private List<String> gridIds = new ArrayList<>();

  /** 弹窗类型 */
  public enum FilterType {
    /** 组织（企业）类型 */
    FIRM,
    /** 安全隐患类型 */
    RISK,
    /** 登记状态 */
    DJ,
    /** 其他 */
    OTHER,
  }
  /** 类型标题 */
  public String typeTitle(FilterType type) {
    // FIRM, RISK and OTHER get their own titles; DJ, the only value left, falls to the last
    // branch.
    return type == FilterType.FIRM
        ? "企业类型"
        : type == FilterType.RISK ? "安全隐患类型" : type == FilterType.OTHER ? "其他" : "登记状态";
  }

  public String[] typeItems(FilterType type) {
    // Returns the arrays loaded in loadOptions, so it gives null if called before that.
    return type == FilterType.FIRM
        ? firmTypeItems
        : type == FilterType.RISK ? riskTypeItems : type == FilterType.OTHER ? otherTypeItems : djTypeItems;
  }

  /**
   * Gives a 1-based position, or -1 when no item matches. For items {"A","B","C"} and "B" it
   * returns 2; loadOptions subtracts 1 again to restore the text, so the two agree.
   */
  public int indexOf(String ndx, String[] items) {
    for (int i = 0; i < items.length; i++) {
      if (TextUtils.equals(ndx, items[i])) {
        return i + 1;
      }
    }
    return -1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_organization_fliter);
    // initView must come before loadOptions: it finds the views and reads mode, and loadOptions
    // needs both.
    initHead();
    initView();
    loadOptions();
  }

  @Override
  protected void initHead() {}

  /**
   * Builds the result intent only; it does not finish the activity, which the confirm case in
   * onClick does right after.
   */
  public void returnResult() {
    Intent i = new Intent();
    // The grid lookup runs only when a grid name is shown, so a hidden or cleared grid row leaves
    // gridId as it was.
    if (!TextUtils.isEmpty(gridView.getText())) {
      // 每项格式为 "名称,ID"
      for (String s : gridIds) {
        if (s.startsWith(gridView.getText().toString() + ",")) {
          // Entries from the grid tree are "名称,ID", so this keeps the ID part. The last entry
          // whose text starts with the shown name plus a comma wins. If none matches, gridId keeps
          // its earlier value.
          gridId = s.split(",")[1];
        }
      }
    }
    i.putExtra("gId", gridId);
    // In "noPublic" mode the type fields go back as int positions from indexOf, but as an empty
    // string when nothing is chosen, so the receiver sees either type under the same key.
    if (mode.equals("noPublic")) {
      if (!TextUtils.isEmpty(firmTypeView.getText())) {
        i.putExtra("firmType", indexOf(firmTypeView.getText().toString(), firmTypeItems));
      } else {
        i.putExtra("firmType", "");
      }
      if (!TextUtils.isEmpty(riskTypeView.getText())) {
        i.putExtra("riskType", indexOf(riskTypeView.getText().toString(), riskTypeItems));
      } else {
        i.putExtra("riskType", "");
      }
      // The tax and rule-enterprise values are sent only while their views show text; the stored
      // values themselves are not checked.
      if (!TextUtils.isEmpty(gradeView.getText())) {
        i.putExtra("tax", taxValue);
      } else {
        i.putExtra("tax", "");
      }
      if (!TextUtils.isEmpty(ruleEnterpriseView.getText())) {
        i.putExtra("isGui", ruleEnterpriseValue);
      } else {
        i.putExtra("isGui", "");
      }
      // Flags are set by substring matching on the comma-joined text built by showMultiPopup or
      // addOtherType. With text "a,c", only the flags for items 0 and 2 are put; absent flags are
      // not put at all.
      if (!TextUtils.isEmpty(otherTypeView.getText())) {
        String s = otherTypeView.getText().toString();
        if (s.contains(otherTypeItems[0])) {
          i.putExtra("isCpc", 1);
        }
        if (s.contains(otherTypeItems[1])) {
          i.putExtra("isUnion", 1);
        }
        if (s.contains(otherTypeItems[2])) {
          i.putExtra("isYlo", 1);
        }
        if (s.contains(otherTypeItems[3])) {
          i.putExtra("isWf", 1);
        }
        if (s.contains(otherTypeItems[4])) {
          i.putExtra("isdenger", 1);
        }
      }

    } else {
      i.putExtra("org", orgValue);
      i.putExtra("grade", gradeValue);
      // In modes other than "noPublic", riskTypeView holds the unit name picked in
      // showSelectPopup, and its raw text is sent as "dept".
      i.putExtra("dept", riskTypeView.getText().toString());
      if (!TextUtils.isEmpty(otherTypeView.getText())) {
        String s = otherTypeView.getText().toString();
        if (s.contains(otherTypeItems[0])) {
          i.putExtra("isCpc", 1);
        }
        if (s.contains(otherTypeItems[1])) {
          i.putExtra("isUnion", 1);
        }
        if (s.contains(otherTypeItems[2])) {
          i.putExtra("isYlo", 1);
        }
        if (s.contains(otherTypeItems[3])) {
          i.putExtra("isWf", 1);
        }
        if (s.contains(otherTypeItems[4])) {
          // The fifth flag goes under "isOutside" here but under "isdenger" in the "noPublic"
          // branch; loadOptions restores only "isdenger".
          i.putExtra("isOutside", 1);
        }
      }
    }

    if (!TextUtils.isEmpty(djTypeView.getText())) {
      i.putExtra("djType", indexOf(djTypeView.getText().toString(), djTypeItems));
    } else {
      i.putExtra("djType", "");
    }
    // If both dates are blank, both extras are empty. Otherwise each is taken from its view's
    // yyyy-MM-dd tag, so a side that was never picked is sent as "".
    if (TextUtils.isEmpty(startView.getText().toString())
        && TextUtils.isEmpty(endView.getText().toString())) {
      i.putExtra("start", "");
      i.putExtra("end", "");
    } else {
      startTime = startView.getTag() == null ? "" : startView.getTag().toString();
      endTime = endView.getTag() == null ? "" : endView.getTag().toString();
      i.putExtra("start", startTime);
      i.putExtra("end", endTime);
    }
    setResult(RESULT_OK, i);
  }

  @Override
  protected void initView() {
    // Created before the views are found because setGridTree and the grid row's click handler both
    // use it.
    pickerView = new TabPickerView(context);
    firmTypeView = (TextView) findViewById(R.id.tv_firmType);
    djTypeView = (TextView) findViewById(R.id.tv_djType);
    riskTypeView = (TextView) findViewById(R.id.tv_riskType);
    otherTypeView = (TextView) findViewById(R.id.tv_otherType);
    confirmButton = (Button) findViewById(R.id.btn_confirm);
    resetButton = (Button) findViewById(R.id.btn_reset);
    gridNameView = (TextView) findViewById(R.id.grid_name);
    gridView = (TextView) findViewById(R.id.tv_grid);
    typeLabel = (TextView) findViewById(R.id.text1);
    unitLabel = (TextView) findViewById(R.id.text2);
    gradeLabel = (TextView) findViewById(R.id.text3);
    gradeView = (TextView) findViewById(R.id.tv_grade);
    ruleEnterpriseView = (TextView) findViewById(R.id.tv_4);
    ruleEnterpriseLabel = (TextView) findViewById(R.id.text4);
    container = (LinearLayout) findViewById(R.id.lin);
    dateView = (TextView) findViewById(R.id.date);
    startView = (TextView) findViewById(R.id.start);
    endView = (TextView) findViewById(R.id.end);
    // A user whose post is "网格员" gets no grid selector, so for them returnResult never matches a
    // grid and gridId stays empty.
    if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost())
        && UserCache.getCurrentUser().getPost().equals("网格员")) {
      gridView.setVisibility(View.GONE);
      gridNameView.setVisibility(View.GONE);
    } else {
      gridNameView.setVisibility(View.VISIBLE);
      gridView.setVisibility(View.VISIBLE);
    }

    if (getIntent() != null) {
      // Later code calls mode.equals without a null check, so the caller is expected to supply
      // this extra.
      mode = getIntent().getStringExtra("flag");
      if (mode.equals("social")) {
        typeLabel.setText("组织类型");
        unitLabel.setText("业务主管单位");
      } else {
        // In non-social modes a "网格员" loses the grade row; any other post gets the rule-enterprise
        // row, the grade row relabelled for tax grade, and the date range.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost())
            && UserCache.getCurrentUser().getPost().equals("网格员")) {
          gradeLabel.setVisibility(View.GONE);
          gradeView.setVisibility(View.GONE);
        } else {

          ruleEnterpriseLabel.setVisibility(View.VISIBLE);
          ruleEnterpriseView.setVisibility(View.VISIBLE);
          gradeLabel.setText("纳税等级");
          container.setVisibility(View.VISIBLE);
          dateView.setVisibility(View.VISIBLE);

        }
      }
    }

    firmTypeView.setOnClickListener(this);
    djTypeView.setOnClickListener(this);
    riskTypeView.setOnClickListener(this);
    otherTypeView.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    resetButton.setOnClickListener(this);
    gridView.setOnClickListener(this);
    gradeView.setOnClickListener(this);
    ruleEnterpriseView.setOnClickListener(this);
    startView.setOnClickListener(this);
    endView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {

    // The same views open different popups by mode: in "social" mode the firm, risk and grade rows
    // use server-fed lists, otherwise resource arrays or the tax list.
    switch (view.getId()) {
      case R.id.end:
        showTimePickerView(endView);
        break;
      case R.id.start:
        showTimePickerView(startView);
        break;
      case R.id.tv_grid:
        pickerView.listener(gridView).show();
        break;
      case R.id.tv_4: // 规上企业
        showSelectPopup("规上企业");
        break;
      case R.id.tv_firmType: // "企业类型，组织类型"
        if (mode.equals("social")) {
          showSelectPopup("组织类型");
        } else {
          showListPopup(view, FilterType.FIRM, firmTypeItems);
        }
        break;
      case R.id.tv_djType:
        showListPopup(view, FilterType.DJ, djTypeItems);
        break;
      case R.id.tv_riskType: // "安全隐患类型", 业务主管单位
        if (mode.equals("social")) {
          showSelectPopup("业务主管单位");
        } else {
          showListPopup(view, FilterType.RISK, riskTypeItems);
        }
        break;
      case R.id.tv_grade: // 纳税等级，评估等级
        if (mode.equals("social")) {
          showSelectPopup("评估等级");
        } else {
          showSelectPopup("纳税等级");
        }
        break;
      case R.id.tv_otherType: // 其他
        showMultiPopup(view, FilterType.OTHER, otherTypeItems);
        break;
      // Clears the texts, the stored values and the start and end tags.
      case R.id.btn_reset:
        firmTypeView.setText("");
        djTypeView.setText("");
        riskTypeView.setText("");
        otherTypeView.setText("");
        gridId = "";
        gradeValue = "";
        orgValue = "";
        gradeView.setText("");
        gridView.setText("");
        ruleEnterpriseValue = "";
        taxValue = "";
        ruleEnterpriseView.setText("");
        startTime = "";
        endTime = "";
        startView.setText("");
        endView.setText("");
        startView.setTag(null);
        endView.setTag(null);
        break;
      case R.id.btn_confirm:
        returnResult();
        // The result is set before finish so the caller receives it.
        finish();
        break;
    }
  }

  private void loadOptions() {
    // Arrays are loaded here, after initView, so they are still null while initView runs.
    firmTypeItems = getResources().getStringArray(R.array.firmTypes);
    riskTypeItems = getResources().getStringArray(R.array.riskTypes);
    djTypeItems = getResources().getStringArray(R.array.djTypes);
    // "social" mode uses a separate other-options array; returnResult reads five entries from
    // either one.
    if (mode.equals("social")) {
      otherTypeItems = getResources().getStringArray(R.array.otherType);
    } else {
      otherTypeItems = getResources().getStringArray(R.array.otherTypes);
    }

    dangerItems = getResources().getStringArray(R.array.danger);
    if (getIntent() != null) {
      Intent intent = getIntent();
      // A default of -1 marks an absent extra; only values above 0 restore a choice.
      int isCps = intent.getIntExtra("isCpc", -1);
      int isUnion = intent.getIntExtra("isUnion", -1);
      int isYlo = intent.getIntExtra("isYlo", -1);
      int isWf = intent.getIntExtra("isWf", -1);
      int isdenger = intent.getIntExtra("isdenger", -1);
      int firmType = intent.getIntExtra("firmType", -1);
      int riskType = intent.getIntExtra("riskType", -1);
      int djType = intent.getIntExtra("djType", -1);
      // Positions are 1-based as written by indexOf, so a firmType of 3 shows firmTypeItems[2].
      if (firmType > 0) {
        firmTypeView.setText(firmTypeItems[firmType - 1]);
      }
      if (djType > 0) {
        djTypeView.setText(djTypeItems[djType - 1]);
      }
      if (riskType > 0) {
        riskTypeView.setText(riskTypeItems[riskType - 1]);
      }
      // Restored flags are appended in array order, giving the same comma-joined text that
      // showMultiPopup builds.
      if (isCps > 0) {
        addOtherType(otherTypeItems[0]);
      }
      if (isUnion > 0) {
        addOtherType(otherTypeItems[1]);
      }
      if (isYlo > 0) {
        addOtherType(otherTypeItems[2]);
      }
      if (isWf > 0) {
        addOtherType(otherTypeItems[3]);
      }
      if (isdenger > 0) {
        addOtherType(otherTypeItems[4]);
      }
    }
  }

  /**
   * Joins with a comma unless the view is empty; for example "a" followed by "c" gives "a,c".
   */
  private void addOtherType(String item) {
    CharSequence current = otherTypeView.getText();
    otherTypeView.setText(TextUtils.isEmpty(current) ? item : current + "," + item);
  }

  /**
   * 展示时间选择器
   */
  public void showTimePickerView(View view) {
    // The picked date is shown in a readable form and stored as the view's tag in yyyy-MM-dd,
    // which returnResult sends.
    final TextView target = (TextView) view;
    TimePickerView pvTime =
        new TimePickerView.Builder(
                OrganizationFliterActivity.this,
                new TimePickerView.OnTimeSelectListener() {
                  @Override
                  public void onTimeSelect(Date date, View v) {//选中事件回调
                    String a = formatDate(date);//格式化了日期

                    target.setText(a);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    target.setTag(format.format(date));


                  }

                })

                .setType(TimePickerView.Type.YEAR_MONTH_DAY)

                .setCancelText("取消")//取消按钮文字

                .setSubmitText("确定")//确认按钮文字

                .e(20)

                .d(20)


                .b(true)

                .a(true)

                .f(Color.BLACK)

                .c(Color.BLACK)

                .a(Color.RED)

                .b(Color.GRAY)

                .setLabel("年", "月", "日", "时", "分", "秒")

                .c(false)

                .build();

    // The picker always opens at the current date, not at the date already chosen.
    Calendar calendar = Calendar.getInstance();

    pvTime.setDate(calendar);

    pvTime.show();

  }

  /**
   * Display form only; for example a date of March 5 shows as "yyyy年03月05日" with the year filled
   * in, and it is never parsed back.
   */
  public String formatDate(Date date) {//格式化时间

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    return sdf.format(date);
  }
  /**
   * 展示菜单项
   * @param type 为 OTHER 时列表为多选
   */
  private void showListPopup(final View anchor, FilterType type, final String items[]) {
    // Acts as a toggle: a call while a popup shows closes it and opens nothing.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      popupWindow = null;
    } else {
      View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
      int width = getWindowManager().getDefaultDisplay().getWidth();
      // The popup is three quarters of the screen width wide and a full width tall, for example
      // 810 by 1080 on a 1080-pixel-wide screen.
      popupWindow = new PopupWindow(popView, width - width / 4, width);
      closeButton = (ImageButton) popView.findViewById(R.id.event_close);
      // Dims the activity while the popup is open; the dismiss listener sets it back to 1.
      WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

      TextView titleView = (TextView) popView.findViewById(R.id.title);
      popupSureView = (TextView) popView.findViewById(R.id.sure);
      // Arrays compare by identity here, so this is true only when the otherTypeItems array itself
      // is passed.
      if (items.equals(otherTypeItems)) {
        popupSureView.setVisibility(View.VISIBLE);
        popupSureView.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      } else {
        popupSureView.setVisibility(View.GONE);
      }
      closeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
              }
            }
          });
      titleView.setText(typeTitle(type));
      ListView listView = (ListView) popView.findViewById(R.id.grid_listView);
      ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.text_view);
      listView.setAdapter(adapter);

      if (type.equals(FilterType.OTHER)) {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      }

      adapter.clear();
      adapter.addAll(Arrays.asList(items));
      adapter.notifyDataSetChanged();

      listView.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
              TextView textView = (TextView) anchor;
              // In that case a tap replaces the text with the single tapped item, colours the row
              // blue and leaves the popup open for the sure button.
              if (items.equals(otherTypeItems)) {
                textView.setText(typeItems(type)[position]);
                ((TextView) view1).setTextColor(Color.BLUE);
              } else {
                ((TextView) anchor).setText(typeItems(type)[position]);
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            }
          });
      // The background drawable together with outside touch lets a tap outside the popup dismiss
      // it, which also runs the alpha restore.
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOnDismissListener(
          new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
            }
          });
      popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  /** 显示多选列表项 */
  private void showMultiPopup(final View anchor, FilterType type, final String items[]) {
    // Same toggle, sizing and dimming as showListPopup, but the text is set only when the sure
    // button is pressed.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      popupWindow = null;
    } else {
      View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
      int width = getWindowManager().getDefaultDisplay().getWidth();
      popupWindow = new PopupWindow(popView, width - width / 4, width);
      closeButton = (ImageButton) popView.findViewById(R.id.event_close);
      WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

      TextView titleView = (TextView) popView.findViewById(R.id.title);
      popupSureView = (TextView) popView.findViewById(R.id.sure);
      popupSureView.setVisibility(View.VISIBLE);
      closeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
              }
            }
          });
      titleView.setText(typeTitle(type));
      final ListView listView = (ListView) popView.findViewById(R.id.grid_listView);
      ArrayAdapter<String> adapter =
          new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice);
      listView.setAdapter(adapter);

      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

      adapter.clear();
      adapter.addAll(Arrays.asList(items));
      adapter.notifyDataSetChanged();

      listView.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
          });
      popupSureView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              TextView textView = (TextView) anchor;
              String content = "";
              for (int j = 0; j < Arrays.asList(items).size(); j++) {
                // A position never touched reads as false, so only checked rows are added, each
                // followed by a comma.
                if (listView.getCheckedItemPositions().get(j)) {

                  content += Arrays.asList(items).get(j) + ",";
                }
              }
              // Removes the trailing comma: "a,c," becomes "a,c", while no checks leaves "" and
              // clears the view.
              content =
                  content.equals("") ? content : content.substring(0, content.length() - 1); // 去掉字符串最后的逗号
              textView.setText(content);
              if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
              }
            }
          });
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOnDismissListener(
          new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
            }
          });
      popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  /**
   * The title picks both the list that fills the adapter and the field the choice is written to;
   * an unknown title gives an empty list.
   */
  private void showSelectPopup(String title) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      popupWindow = null;
    } else {
      View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
      int width = getWindowManager().getDefaultDisplay().getWidth();
      popupWindow = new PopupWindow(popView, width - width / 4, width);
      WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

      TextView titleView = (TextView) popView.findViewById(R.id.title);
      ImageButton closeButton = (ImageButton) popView.findViewById(R.id.event_close);
      closeButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
              }
            }
          });
      titleView.setText(title);
      ListView listView = (ListView) popView.findViewById(R.id.grid_listView);
      // Replaces the shared adapter field on each call, so it always belongs to the newest popup.
      adapter = new ArrayAdapter(OrganizationFliterActivity.this, R.layout.text_view);

      if (title.equals("组织类型")) {
        listView.setAdapter(adapter);

        adapter.clear();
        adapter.addAll(orgTypeNames);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String org = parent.getItemAtPosition(position).toString();
                firmTypeView.setText(org);

                // Cleared first and then set by the last bean whose text equals the choice, so an
                // unmatched name leaves it empty.
                orgValue = "";
                for (int i = 0; i < orgTypes.size(); i++) {
                  if (orgTypes.get(i).getText().equals(org)) {
                    orgValue = orgTypes.get(i).getValue();
                  }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      } else if (title.equals("评估等级")) {

        listView.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(gradeNames);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String grade = parent.getItemAtPosition(position).toString();
                gradeView.setText(grade);

                gradeValue = "";
                for (int i = 0; i < gradeTypes.size(); i++) {
                  if (gradeTypes.get(i).getText().equals(grade)) {
                    gradeValue = gradeTypes.get(i).getValue();
                  }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      } else if (title.equals("业务主管单位")) {

        listView.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(unitNames);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String unit = parent.getItemAtPosition(position).toString();
                // Only the unit name is kept, in riskTypeView; no separate value is stored for it.
                riskTypeView.setText(unit);
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      } else if (title.equals("纳税等级")) {

        listView.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(taxNames);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tax = parent.getItemAtPosition(position).toString();
                gradeView.setText(tax);
                // taxValue is not cleared first, so if no bean text matches it keeps its earlier
                // value.
                for (int i = 0; i < taxTypes.size(); i++) {
                  if (taxTypes.get(i).getText().equals(tax)) {
                    taxValue = taxTypes.get(i).getValue();
                  }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      } else if (title.equals("规上企业")) {

        listView.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(dangerItems);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String danger = parent.getItemAtPosition(position).toString();
                ruleEnterpriseView.setText(danger);
                // Stores the row position as text, for example "1" for the second entry of
                // dangerItems.
                ruleEnterpriseValue = position + "";

                if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
                  popupWindow = null;
                }
              }
            });
      }

      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOnDismissListener(
          new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
            }
          });
      popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  /**
   * Fills the grid picker and caches its "name,ID" list for returnResult's lookup.
   */
  public void setGridTree(List<PickerTree> data) {
    pickerView.data(data);
    gridIds = pickerView.getIds();
  }

  public void setOrgTypes(List<Org.OrgtypeBean> data) {
    // The bean list is replaced but the name list is appended to, so a second call adds its names
    // after the first set.
    this.orgTypes = data;
    for (int i = 0; i < data.size(); i++) {
      orgTypeNames.add(data.get(i).getText());
    }
  }

  public void setGradeTypes(List<Org.OrgtypeBean> data) {
    this.gradeTypes = data;
    for (int i = 0; i < data.size(); i++) {
      gradeNames.add(data.get(i).getText());
    }
  }

  public void setUnits(List<Dept> data) {
    // Only the executive department names are kept; the Dept objects are not stored.
    for (int i = 0; i < data.size(); i++) {
      unitNames.add(data.get(i).getExecutiveDept());
    }
  }

  public void setTaxTypes(List<Org.OrgtypeBean> data) {
    // Same as setOrgTypes: beans replaced, names appended.
    this.taxTypes = data;
    for (int i = 0; i < data.size(); i++) {
      taxNames.add(data.get(i).getText());
    }
  }

  @Override
  protected void attachBaseContext(Context cxt) {
    super.attachBaseContext(cxt);
    // Passes this activity and the fully qualified presenter class name to
    // ActivityLifecycleDispatcher once the base context is attached.
    ActivityLifecycleDispatcher.registerActivityCallback(
        this, "com.elrerel.grid.presenter.activity.OrganizationFliterActivityPresenter");
  }
}

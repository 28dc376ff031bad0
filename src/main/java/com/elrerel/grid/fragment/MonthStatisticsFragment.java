/*
 * Shows a monthly work-log statistics table as a list on top of BaseListFragment, with a header
 * row of up to seven columns, a keyword search box and a year-month picker. The base class fetches
 * rows using createConfig and the parameters from fillParams. parseResponse takes the user rows
 * from the response and meanwhile relabels the header through showTitles and passes the returned
 * month to the host title. showTitles sets showSeventhColumn, which bindItem reads so every row
 * shows or hides its seventh cell to match the header. Searching, clearing the box and picking a
 * month each change a query field and call reload.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.WorkStatisticsActivity;
import com.elrerel.grid.bean.response.MonthStatistics;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.BaseListFragment;
import com.zhy.http.okhttp.callback.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 月度统计
 */
public class MonthStatisticsFragment extends BaseListFragment<MonthStatistics,List<String>> implements WorkStatisticsActivity.OnTimeChangeListener {

    /**
     * Sent as name; null until the first search, then the typed keyword, or an empty string after
     * the box is cleared.
     */
    private String searchKeyword;
    /**
     * Sent as time in yyyy-MM form, set by the picker in refresh; null until a month is chosen.
     */
    private String queryTime;
    /**
     * Month from the latest response, returned by getTitle and shown as the host's title.
     */
    private String monthTime;
    private EditText searchEdit;

    private TextView cell1;
    private TextView cell2;
    private TextView cell3;
    private TextView cell4;
    private TextView cell5;
    private TextView cell6;
    private TextView cell7;
    /**
     * Header cells in column order; showTitles indexes into it and treats the last entry as the
     * optional seventh column.
     */
    private List<TextView> cellViews = new ArrayList<>();
    private List<MonthStatistics.FilterBean> filters = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Set by showTitles and read by bindItem for every row, so rows and header agree on whether
     * column seven shows.
     */
    public boolean showSeventhColumn = true;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view is placed inside the month layout, which holds the header row and
        // search box looked up in onViewCreated.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_work_statistics_month,null,false);
        viewGroup.addView(view);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cell1 = (TextView) view.findViewById(R.id.tv_1);
        cell2 = (TextView) view.findViewById(R.id.tv_2);
        cell3 = (TextView) view.findViewById(R.id.tv_3);
        cell4 = (TextView) view.findViewById(R.id.tv_4);
        cell5 = (TextView) view.findViewById(R.id.tv_5);
        cell6 = (TextView) view.findViewById(R.id.tv_6);
        cell7 = (TextView) view.findViewById(R.id.tv_7);
        // Cleared first so that a re-created view does not append a second set of cells after the
        // stale ones.
        cellViews.clear();
        cellViews.add(cell1);
        cellViews.add(cell2);
        cellViews.add(cell3);
        cellViews.add(cell4);
        cellViews.add(cell5);
        cellViews.add(cell6);
        cellViews.add(cell7);
        getListView2().setHeaderDividersEnabled(true);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setImeActionLabel("搜索",EditorInfo.IME_ACTION_SEARCH);
        //设置为多行文本
        searchEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        searchEdit.setSingleLine(false);
        searchEdit.setMaxLines(5);
        searchEdit.setHorizontallyScrolling(false);
        //键盘动作键或回车时执行搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Any of the search, send or done actions, or a hardware Enter key-down, counts as
                // a search; returning true marks the event as handled.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && event.getKeyCode()
                                == KeyEvent.KEYCODE_ENTER && event.getAction()
                                == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // An empty box only shows a prompt and keeps the previous keyword; the
                    // keyboard is hidden in both cases.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.show(context, "请输入关键字");
                    } else {
                        searchKeyword = searchEdit.getText().toString();
                        reload();
                    }
                    isSearch = true;
                }
                return isSearch;
            }

        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box drops the keyword and reloads the unfiltered list; non-empty
                // edits wait for an action key.
                if (editable.toString().isEmpty()) {
                    searchKeyword = "";
                    reload();
                }
            }
        });
    }

    @NonNull
    @Override
    protected ListConfig createConfig() {
        // Gives the base list its endpoint, its row layout and MonthStatistics as the bean the
        // response is parsed into.
        return new ListConfig("https://api.example/zhzlApp/workRecord/workLogStatistics",R.layout.item_statistics_month) .setBeanClass(MonthStatistics.class);
    }

    @Override
    protected void bindItem(ViewHolder h, List<String> statisticsDetail,int position) {
        TextView itemCell1 = (TextView) h.getView(R.id.tv_1);
        TextView itemCell2 = (TextView) h.getView(R.id.tv_2);
        ImageView itemCell3 = (ImageView) h.getView(R.id.tv_3);
        ImageView itemCell4 = (ImageView) h.getView(R.id.tv_4);
        ImageView itemCell5 = (ImageView) h.getView(R.id.tv_5);
        ImageView itemCell6 = (ImageView) h.getView(R.id.tv_6);
        ImageView itemCell7 = (ImageView) h.getView(R.id.tv_7);
        itemCell7.setVisibility(showSeventhColumn ? View.VISIBLE : View.GONE);
        for (int i = 0; i < statisticsDetail.size(); i++) {
            String value = statisticsDetail.get(i);
            switch (i) {
                case 0:
                    itemCell1.setText(value);
                    break;
                case 1:
                    itemCell2.setText(value);
                    break;
                case 2:
                    if (TextUtils.isEmpty(value)) {
                        itemCell3.setImageDrawable(null);
                    } else {
                        itemCell3.setImageDrawable(getResources().getDrawable(TextUtils.equals("X", value) ? R.mipmap.icon_lack : R.mipmap.icon_normal));
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(value)) {
                        itemCell4.setImageDrawable(null);
                    } else {
                        itemCell4.setImageDrawable(getResources().getDrawable(TextUtils.equals("X", value) ? R.mipmap.icon_lack : R.mipmap.icon_normal));
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(value)) {
                        itemCell5.setImageDrawable(null);
                    } else {
                        itemCell5.setImageDrawable(getResources().getDrawable(TextUtils.equals("X", value) ? R.mipmap.icon_lack : R.mipmap.icon_normal));
                    }
                    break;
                case 5:
                    if (TextUtils.isEmpty(value)) {
                        itemCell6.setImageDrawable(null);
                    } else {
                        itemCell6.setImageDrawable(getResources().getDrawable(TextUtils.equals("X", value) ? R.mipmap.icon_lack : R.mipmap.icon_normal));
                    }
                    break;
                case 6:
                    if (TextUtils.isEmpty(value)) {
                        itemCell7.setImageDrawable(null);
                    } else {
                        itemCell7.setImageDrawable(getResources().getDrawable(TextUtils.equals("X", value) ? R.mipmap.icon_lack : R.mipmap.icon_normal));
                    }
                    break;
            }
        }
    }

    @Override
    protected List<List<String>> parseResponse(Response<MonthStatistics> response)
    {
        // Returns null when there is no data, no host activity or no user rows; otherwise the user
        // rows become the items. The month goes to the host title only when its currentPage is 1,
        // and showTitles runs before the rows are returned, so showSeventhColumn is already set
        // when they bind.
        MonthStatistics statistics = response.getData();
        if (statistics != null) {
            if (getActivity() != null && statistics.getUser() != null && statistics.getUser().size() > 0) {
                if (!TextUtils.isEmpty(statistics.getTime())) {
                    monthTime = statistics.getTime();
                    WorkStatisticsActivity activity = (WorkStatisticsActivity) getActivity();
                    if (activity.currentPage == 1) {
                        activity.setTitle2(monthTime);
                    }
                }
                if (statistics.getTitle() != null && statistics.getTitle().size() > 0) {
                    showTitles(statistics.getTitle());
                }
                return statistics.getUser();
            }
        }
        return null;
    }

    @Override
    protected void fillParams(Map params){
        // type is fixed to month; name and time come from the search box and the picker and may be
        // null.
        params.put("type", "month");
        params.put("name", searchKeyword);
        params.put("time", queryTime);
    }

    @Override
    public void refresh() {
        //当前时间
        Calendar selectedDate = Calendar.getInstance();
        // Limits the picker to between January 2000 and now; picking a month stores it in
        // queryTime as a four-digit year, a dash and a two-digit month, then reloads.
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Only year and month are set, so the lower bound keeps today's day and time of day within
        // January 2000.
        startDate.set(Calendar.YEAR, 2000);
        startDate.set(Calendar.MONTH, Calendar.JANUARY);
        TimePickerView timePickerDialog = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                queryTime = formatter.format(date);
                reload();
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)//显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .e(20)
                .d(20)
                .b(true)
                .a(false)
                .f(0xFF000000)
                .c(0xFF000000)
                .a(0xFFFF0000)
                .b(0xFF888888)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .setRangDate(startDate, selectedDate)
                .build();


        // The picker opens at the current month, not at the previously chosen queryTime.
        timePickerDialog.setDate(Calendar.getInstance());
        timePickerDialog.show();
    }

    @Override
    public String getTitle() {
        // Null until the first response that carries a time.
        return monthTime;
    }

    public void showTitles(List<String> titles) {
        // More than seven titles are ignored entirely. Exactly six titles hide the seventh header
        // cell and clear showSeventhColumn; any other count up to seven shows it and sets the
        // flag.
        if (titles != null) {
            if (titles.size() > cellViews.size()) {
                return;
            }
            for (int i = 0; i < titles.size(); i++) {
                cellViews.get(i).setText(titles.get(i));
            }
            if (titles.size() == 6) {
                cellViews.get(cellViews.size() - 1).setVisibility(View.GONE);
                showSeventhColumn = false;
            } else {
                cellViews.get(cellViews.size() - 1).setVisibility(View.VISIBLE);
                showSeventhColumn = true;
            }
        }
    }

    //是否加载列表
    @Override
    protected boolean isLoadEnabled(){
        return false;
    }

}

/*
 * Shows a weekly table of per-user rows from the work log statistics endpoint inside
 * WorkStatisticsActivity, with a nine-cell header, a keyword search box and a time picker. Each
 * reply supplies the rows, plus optional header titles, a week label and filter options.
 * parseResponse stores these in fields that showTitles, getTitle and the picker read. The search
 * box and the picker set keyword or filterValue and call reload, and fillParams sends type, name
 * and time with every request. isLoadEnabled returns false to the base list.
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.WorkStatisticsActivity;
import com.elrerel.grid.bean.response.WeekStatistics;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.BaseListFragment;
import com.zhy.http.okhttp.callback.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 周工作统计页面
 */
public class WeekStatisticsFragment extends BaseListFragment<WeekStatistics, List<String>> implements WorkStatisticsActivity.OnTimeChangeListener {

    /**
     * Header cells tv_1 to tv_9 in order; the title at index i goes to cell i.
     */
    private List<TextView> titleViews = new ArrayList<>();

    private TextView titleTv1;
    private TextView titleTv2;
    private TextView titleTv3;
    private TextView titleTv4;
    private TextView titleTv5;
    private TextView titleTv6;
    private TextView titleTv7;
    private TextView titleTv8;
    private TextView titleTv9;

    /**
     * Last non-empty week label from a reply; a reply without one keeps the previous value.
     */
    private String weekTime;
    /**
     * Filter options from the latest reply that had any; the picker's chosen index selects one of
     * them.
     */
    private List<WeekStatistics.FilterBean> filters = new ArrayList<>();
    /**
     * Keys shown in the picker, kept in the same order as filters so an index means the same
     * option in both lists.
     */
    private List<String> filterKeys = new ArrayList<>();
    /**
     * Null until a time is picked; sent as the time parameter.
     */
    private String filterValue;
    private EditText searchEdit; // 搜索框
    /**
     * Null until the first search or clear; sent as the name parameter.
     */
    private String keyword; // 搜索关键字

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is added as a child of the week layout, so the header, search box and
        // list are returned as one view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_work_statistics_week, null, false);
        v.addView(view);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv1 = (TextView) view.findViewById(R.id.tv_1);
        titleTv2 = (TextView) view.findViewById(R.id.tv_2);
        titleTv3 = (TextView) view.findViewById(R.id.tv_3);
        titleTv4 = (TextView) view.findViewById(R.id.tv_4);
        titleTv5 = (TextView) view.findViewById(R.id.tv_5);
        titleTv6 = (TextView) view.findViewById(R.id.tv_6);
        titleTv7 = (TextView) view.findViewById(R.id.tv_7);
        titleTv8 = (TextView) view.findViewById(R.id.tv_8);
        titleTv9 = (TextView) view.findViewById(R.id.tv_9);
        // Cleared first so a recreated view does not leave old cells in the list. showTitles only
        // works when there are exactly nine cells.
        titleViews.clear();
        titleViews.add(titleTv1);
        titleViews.add(titleTv2);
        titleViews.add(titleTv3);
        titleViews.add(titleTv4);
        titleViews.add(titleTv5);
        titleViews.add(titleTv6);
        titleViews.add(titleTv7);
        titleViews.add(titleTv8);
        titleViews.add(titleTv9);

        getListView2().setHeaderDividersEnabled(true);

        // 搜索框布局
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        // Allows up to five wrapped lines while keeping the search action on the keyboard.
        searchEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        searchEdit.setSingleLine(false);
        searchEdit.setMaxLines(5);
        searchEdit.setHorizontallyScrolling(false);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, send and done actions, and an Enter key press, all trigger a search.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // An empty box only shows a toast; keyword is left unchanged and nothing
                    // reloads. Returning true consumes the key.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键字");
                        return true;
                    }
                    keyword = searchEdit.getText().toString();
                    reload();
                    return true;
                }
                return false;
            }
        });

        // 搜索输入框文字变化监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box resets keyword to an empty string and reloads, so the
                // unfiltered table returns without pressing search.
                if (editable.toString().isEmpty()) {
                    keyword = "";
                    reload();
                }
            }
        });
    }

    @NonNull
    @Override
    protected ListConfig createConfig() {
        return new ListConfig("https://api.example/zhzlApp/workRecord/workLogStatistics", R.layout.item_statistics_week)
                .withResponseClass(WeekStatistics.class);
    }

    /**
     * Entries 0 and 1 are shown as text. Entries 2 to 8 show the icon when non-empty and clear the
     * image when empty. For example, ["A", "3", "", "x"] leaves cell 3 blank and puts the icon in
     * cell 4. Entries past index 8 are ignored, and cells past the end of a shorter list are not
     * touched.
     */
    @Override
    protected void bindItem(com.calrorio.adapter.ViewHolder viewHolder, List<String> originData, int position) {
        TextView textView1 = (TextView) viewHolder.findView(R.id.tv_1);
        TextView textView2 = (TextView) viewHolder.findView(R.id.tv_2);
        ImageView textView3 = (ImageView) viewHolder.findView(R.id.tv_3);
        ImageView textView4 = (ImageView) viewHolder.findView(R.id.tv_4);
        ImageView textView5 = (ImageView) viewHolder.findView(R.id.tv_5);
        ImageView textView6 = (ImageView) viewHolder.findView(R.id.tv_6);
        ImageView textView7 = (ImageView) viewHolder.findView(R.id.tv_7);
        ImageView textView8 = (ImageView) viewHolder.findView(R.id.tv_8);
        ImageView textView9 = (ImageView) viewHolder.findView(R.id.tv_9);
        for (int i = 0; i < originData.size(); i++) {
            String str = originData.get(i);
            switch (i) {
                case 0:
                    textView1.setText(str);
                    break;
                case 1:
                    textView2.setText(str);
                    break;
                case 2:
                    textView3.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 3:
                    textView4.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 4:
                    textView5.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 5:
                    textView6.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 6:
                    textView7.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 7:
                    textView8.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
                case 8:
                    textView9.setImageDrawable(TextUtils.isEmpty(str) ? null : getResources().getDrawable(R.mipmap.icon_normal));
                    break;
            }
        }
    }

    @Override
    protected List<List<String>> parseResponse(Response<WeekStatistics> response) {
        WeekStatistics weekStatistics = response.getData();

        // A reply that arrives after the fragment has left its activity yields no rows and changes
        // nothing.
        if (weekStatistics != null && getActivity() != null) {
            // Only a non-empty user list updates the label, titles and filters; otherwise null is
            // returned and the previous values stay.
            if (weekStatistics.getUser() != null && weekStatistics.getUser().size() > 0) {
                if (!TextUtils.isEmpty(weekStatistics.getTime())) {
                    weekTime = weekStatistics.getTime();
                }
                WorkStatisticsActivity activity = (WorkStatisticsActivity) getActivity();
                // The activity title is set only when its centre text is empty or the activity's
                // currentPage is 0.
                if (TextUtils.isEmpty(activity.getCenterTextView().getText().toString()) || activity.currentPage == 0) {
                    activity.setTitle2(weekTime);
                }
                if (weekStatistics.getTitle() != null && weekStatistics.getTitle().size() > 0) {
                    showTitles(weekStatistics.getTitle());
                }
                if (weekStatistics.getFilter() != null && weekStatistics.getFilter().size() > 0) {
                    // Replaces the options, then rebuilds filterKeys in the same order.
                    filters = weekStatistics.getFilter();
                    filterKeys.clear();
                    for (WeekStatistics.FilterBean filterBean : filters) {
                        filterKeys.add(filterBean.getKey());
                    }
                }

                return weekStatistics.getUser();
            }
        }

        return null;
    }

    @Override
    protected void fillParams(Map params) {
        params.put("type", "week");
        params.put("name", keyword);
        params.put("time", filterValue);
    }

    public void showTitles(List<String> titles) {
        // Needs exactly nine titles; any other count leaves the header unchanged.
        if (titles == null || titles.size() != titleViews.size()) return;

        for (int i = 0; i < titleViews.size(); i++) {
            TextView textView = titleViews.get(i);
            String title = titles.get(i);
            textView.setText(title);
        }
    }

    @Override
    public void refresh() {
        // Opens a picker of filterKeys. Choosing index 1, for example, sets filterValue to
        // filters.get(1).getValue() and reloads. With no filters yet, the picker is empty.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                filterValue = filters.get(options1).getValue();
                reload();
            }
        });
        builder.setTitleText("选择时间");
        OptionsPickerView pickerView = new OptionsPickerView<>(builder);
        pickerView.setPicker(filterKeys);
        pickerView.show();
    }

    @Override
    public String getTitle() {
        // Null until a reply with a non-empty time has been parsed.
        return weekTime;
    }

    @Override
    protected boolean isLoadEnabled() {
        return false;
    }
}

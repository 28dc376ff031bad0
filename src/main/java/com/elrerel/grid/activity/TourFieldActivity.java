/*
 * Lists a firm's inspection records, either as patrol inspections or as failed spot-check items,
 * depending on whether a "flag" extra is present; that choice sets both the title and the count
 * wording. Every request carries illegal=1 plus the current filter fields and keyword. A keyword
 * search and a result from the filter screen each clear the other's criteria before calling fresh.
 * Filter results come back through onActivityResult under request code 33, and tapping a row opens
 * ScreenDetailActivity with that row's id.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment.RequestConfig;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.TourField;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class TourFieldActivity extends ListRefreshActivity {


    /**
     * Header count label; assigned in onFragmentViewCreated and written by updateTotal.
     */
    private TextView totalHint;
    private String firmId;
    private String total = "";
    private EditText searchEdit;
    private String keyword = ""; // 搜索关键字
    /**
     * Filter criteria from the filter screen; empty until a filter result arrives, and cleared
     * again by a keyword search.
     */
    private String level = "";
    private String typeId = "";
    private String startTime = "";
    private String endTime = "";
    private String deptId = "";
    /**
     * Set only in initHead. It is null when the "flag" extra is absent, which selects the
     * failed-items wording; any non-null value selects the patrol wording.
     */
    private String flag = "";
    /**
     * Optional place type from the intent; it is sent only when non-empty.
     */
    private String placeType = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        fillRow(viewHolder, (TourField.RowsBean) o, position);
    }

    @Override
    protected void initView() {
        // Both extras are read before super.initView; either may be null.
        firmId = getIntent().getStringExtra("id");
        placeType = getIntent().getStringExtra("placeType");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map mapParams) {
        mapParams.put("fId", firmId);
        mapParams.put("limit", getmRow() + "");
        mapParams.put("level", level);
        mapParams.put("typeId", typeId);
        mapParams.put("startTime", startTime);
        mapParams.put("endTime", endTime);
        mapParams.put("deptId", deptId);
        mapParams.put("keyword", keyword);
        // Always sent, marking the query for unqualified items as the inline note says, whichever
        // title is shown.
        mapParams.put("illegal", "1");//不合格项
        // A null or empty placeType leaves the key out of the map rather than sending an empty
        // value.
        if (placeType != null && !placeType.equals("")) {
            mapParams.put("placeType", placeType);
        }
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // TourField here matches the cast in transfromList.
        return getConfig("https://grid-app.example/zhzlApp/firm/firmJcxxCcjcList", R.layout.item_tour_field_info, TourField.class);
    }

    /**
     * Shows the creation date, the type and the user name; the type value goes into the view named
     * for gridding.
     */
    protected void fillRow(ViewHolder vHolder, TourField.RowsBean bean, int position) {
        TextView createDateView, griddingView, recPersonView;
        final View parentView = vHolder.getItemView();
        createDateView = (TextView) parentView.findViewById(R.id.tv_servDate);
        griddingView = (TextView) parentView.findViewById(R.id.tv_gridding);
        recPersonView = (TextView) parentView.findViewById(R.id.tv_recPerson);
        LinearLayout linear = (LinearLayout) parentView.findViewById(R.id.linear);
        // Even positions are white and odd ones get the alternate colour.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        createDateView.setText(StringUtils.format(bean.getCreateDate()));
        griddingView.setText(StringUtils.format(bean.getType()));
        recPersonView.setText(StringUtils.format(bean.getUserName()));
    }

    @Override
    protected List transfromList(Response response) {
        TourField tes = (TourField) response.getData();
        if (tes != null) {
            // The total becomes text by concatenation, e.g. 5 becomes "5".
            total = tes.getTotal() + "";
            List<TourField.RowsBean> datas = tes.getRows();
            updateTotal();
            return datas;
        }
        return null;
    }


    @Override
    protected void initHead() {
        flag = getIntent().getStringExtra("flag");
        if (flag != null) {
            getCenterTextView().setText("巡场检查");
        } else {
            getCenterTextView().setText("抽查不合格项");
        }
    }

    public void updateTotal() {
        // Branches on the same flag as initHead, so the count wording matches the title.
        if (flag != null) {
            totalHint.setText(new SpanUtils(context)
                    .append("共有巡场检查信息")
                    .setForegroundColor(Color.BLACK)
                    .append(total)
                    .setForegroundColor(Color.RED)
                    .append("条")
                    .setForegroundColor(Color.BLACK)
                    .create());
        } else {
            totalHint.setText(new SpanUtils(context)
                    .append("共有抽查不合格项")
                    .setForegroundColor(Color.BLACK)
                    .append(total)
                    .setForegroundColor(Color.RED)
                    .append("条")
                    .setForegroundColor(Color.BLACK)
                    .create());
        }
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        searchEdit = (EditText) headerView.findViewById(R.id.searchView);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the search and done IME actions and a hardware Enter press; the
                // ACTION_DOWN check stops one key press from firing twice, once for its down event
                // and once for its up event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // An empty box shows a prompt and makes no request; the event is still
                    // consumed by returning true.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
                        // A keyword search clears every filter criterion, so results match the
                        // keyword alone.
                        keyword = searchEdit.getText().toString();
                        level = "";
                        typeId = "";
                        startTime = "";
                        endTime = "";
                        deptId = "";
                        fresh();
                    }
                    return true;
                }
                // Other actions fall through to default handling.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the keyword and calls fresh at once; this fires on every
                // edit that leaves the text empty, such as deleting the last character.
                if (s.toString().isEmpty()) {
                    keyword = "";
                    fresh();
                }
            }
        });
        Button btn = (Button) headerView.findViewById(R.id.filterBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskChooseActivity.class);
                intent.putExtra("flag", "tour");
                // Request code 33 ties the chooser's result back to onActivityResult; the "tour"
                // flag is passed to TaskChooseActivity.
                startActivityForResult(intent, 33);
            }
        });
        totalHint = (TextView) headerView.findViewById(R.id.numHint);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row yields null from the header-wrapping adapter, and the check below
                // ignores it.
                TourField.RowsBean bean = (TourField.RowsBean) parent.getAdapter().getItem(position);
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(context, ScreenDetailActivity.class);
                // Only the record's id is passed to the detail screen.
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 33 is applied; any other result keeps the current
        // criteria.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            // Filter values replace the current ones, and the keyword is cleared so the filter
            // alone drives the reload; any extra that is absent becomes null.
            level = data.getStringExtra("level");
            typeId = data.getStringExtra("typeId");
            startTime = data.getStringExtra("start");
            endTime = data.getStringExtra("end");
            deptId = data.getStringExtra("dep");
            keyword = "";
            fresh();
        }
    }
}

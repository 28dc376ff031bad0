/*
 * Shows a paged list of spot checks for one organization, filtered either by a keyword or by
 * level, type, time range and department. Keyword search and the filter screen exclude each other:
 * submitting a keyword clears the filters, and a filter result clears the keyword. After either
 * change, fresh reloads the list with the params built in initRequestParams. A header added in
 * onFragmentViewCreated holds the search box, the filter button and the total-count line, and
 * tapping a row opens its detail screen by id.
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
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Check;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * Description : 抽查检查
 * ClassName : CheckActivity   <P>
 */
public class CheckActivity extends ListRefreshActivity{
    private String orgId="";//组织Id
    private TextView numHintView;
    private String totalText="";//抽查检查总数
    private EditText searchEdit;
    /**
     * An empty string means no filter, and each of these values is sent with every request, empty
     * or not.
     */
    private String keyword="";//搜索关键词
    private String level="";//等级
    private String typeId="";//类型
    private String startTime="";//开始时间
    private String endTime="";//结束时间
    private String deptId="";//部门ID

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object obj, int position) {
        Check.RowsBean rowsBean= (Check.RowsBean) obj;
        fillRow(viewHolder,rowsBean,position);
    }

    @Override
    protected void initView() {
        // Read before super.initView so that orgId is set when the base class setup runs.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("oId",orgId);
        params.put("limit",""+getmRow());
        params.put("offset",""+getmPage());
        // The filter values keep applying to every page request until a new search or a filter
        // result replaces them.
        params.put("level",level);
        params.put("typeId",typeId);
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        params.put("deptId",deptId);
        params.put("keyword",keyword);
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://server.example/zhzlApp/organization/orgJcxxCcjcList", R.layout.activity_organization, Check.class);
    }

    protected void  fillRow(ViewHolder viewHolder, Check.RowsBean rowsBean, int position) {
        TextView text = (TextView) viewHolder.findView(R.id.text1);
        TextView text2 = (TextView) viewHolder.findView(R.id.text2);
        TextView text3 = (TextView) viewHolder.findView(R.id.text3);


        TextView tv = (TextView) viewHolder.findView(R.id.tv_1);
        TextView tv2 = (TextView) viewHolder.findView(R.id.tv_2);
        TextView tv3 = (TextView) viewHolder.findView(R.id.tv_3);


        LinearLayout linearayout4 = (LinearLayout) viewHolder.findView(R.id.linear4);
        LinearLayout linearayout5 = (LinearLayout) viewHolder.findView(R.id.linear5);
        LinearLayout linearayout6 = (LinearLayout) viewHolder.findView(R.id.linear6);
        LinearLayout linearayout7 = (LinearLayout) viewHolder.findView(R.id.linear7);


        // Only three pairs are used here, so groups four to seven are hidden.
        linearayout4.setVisibility(View.GONE);
        linearayout5.setVisibility(View.GONE);
        linearayout6.setVisibility(View.GONE);
        linearayout7.setVisibility(View.GONE);

        LinearLayout linear = (LinearLayout) viewHolder.findView(R.id.linear);

        // Even positions are white and odd ones use the other colour, made fully opaque by ORing
        // with 0xFF000000.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xFF000000 | 16251130);
        }


        text.setText("抽查类型：");
        text2.setText("抽查人：");
        text3.setText("抽查时间：");

        tv.setText(StringUtils.toText(rowsBean.getType()));
        tv2.setText(StringUtils.toText(rowsBean.getUserName()));
        tv3.setText(StringUtils.toText(rowsBean.getCreateDate()));
    }

    @Override
    protected List transfromList(Response response) {
        List<Check.RowsBean> rowsBeans = null;
        Check check= (Check) response.getData();
        // With no data, null is returned and the count line keeps its previous value.
        if (check != null) {
            totalText=""+check.getTotal();
            updateTotalHint();
            rowsBeans = check.getRows();
        }
        return rowsBeans;

    }

    @Override
    protected void initHead() {
        getCenterTextView().setTextColor(Color.WHITE);
        getCenterTextView().setText("抽查检查");
    }

    /**
     * 抽查检查总数
     */
    public void updateTotalHint() {
        numHintView.setText(new SpanUtils(context).append("共有抽查检查信息").setForegroundColor(Color.BLACK).append(totalText).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        // Once a header is added, the ListView wraps the adapter, so the header occupies position
        // 0 and rows start at 1.
        getListView().addHeaderView(headView); // 添加head

        searchEdit = (EditText) headView.findViewById(R.id.searchView);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's send or done action, or on a hardware Enter key-down.
                // Returning true consumes the event; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // An empty box only shows a toast; a non-empty keyword resets every filter to
                    // empty before reloading.
                    if (searchEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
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
                // Clearing the box reloads at once without a keyword and leaves any filters from
                // the filter screen in place.
                if (s.toString().isEmpty()) {
                    keyword = "";
                    fresh();
                }
            }
        });
        //筛选
        Button filterBtn = (Button) headView.findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskChooseActivity.class);
                intent.putExtra("flag", "check");
                // Request code 33 is matched in onActivityResult; the intent carries flag=check.
                startActivityForResult(intent, 33);
            }
        });

        numHintView = (TextView) headView.findViewById(R.id.numHint);

        //设置ListView条目的点击事件
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // The wrapping adapter returns null for the header row, so a tap on the header
                // returns early.
                Check.RowsBean checkList= (Check.RowsBean) adapterView.getAdapter().getItem(position);
                if (checkList == null) {
                    return;
                }
                //根据ID进入到对应的详情

                Intent intent = new Intent(context, ScreenDetailActivity.class);
                intent.putExtra("id", checkList.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 33 is applied. The chosen level, type, start, end and
        // department replace the filters, and the keyword is cleared before reloading.
        if (requestCode==33&&resultCode== Activity.RESULT_OK){
            level =data.getStringExtra("level");
            typeId =data.getStringExtra("typeId");
            startTime =data.getStringExtra("start");
            endTime =data.getStringExtra("end");
            deptId =data.getStringExtra("dep");
            keyword = "";
            fresh();

        }
    }
}

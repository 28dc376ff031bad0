/*
 * Shows a leader's place statistics screen. On creation it reads the title, two query keys and a
 * focus flag from the launching Intent, posts one request, and fills two grids from the reply: one
 * grouped by department and one by category. Each grid is hidden, together with its header block,
 * when its item list is missing or empty, and each header shows the section total followed by a
 * fixed suffix. Tapping a cell in either grid opens RestaurantActivity with that cell's place
 * type, department and key attribute, plus the title and focus flag held in fields, so initHead
 * and loadData must run before any tap.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.DeptBasicByItem;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.CircleView;
import com.elrerel.grid.view.ScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;

public class LeaderPlaceStatisticsDetailActivity extends BaseActivity {

    private LinearLayout statisticsLayout;
    private ScrollGridView statisticsGrid;
    private TextView statisticsText;
    private TextView topNameText;
    private LinearLayout typeLayout;
    private ScrollGridView typeGrid;
    private TextView typeText;
    /**
     * Set in initHead so both click handlers can forward it. nullToEmpty makes it an empty string
     * rather than null when the extra is absent.
     */
    private String title = "";

    /**
     * Read in loadData and passed on unchanged with every cell tap. It stays false when the extra
     * is missing.
     */
    private boolean leadFocus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_place_statistics_detail);
        // initHead sets title before any click can read it. initView must bind the views before
        // the reply arrives, because showDeptStatistics writes to all of them.
        initHead();
        initView();
        loadData();
    }


    @Override
    protected void initHead() {
        title = StringUtils.nullToEmpty(getIntent().getStringExtra("title"));
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(0xffffffff);
    }

    @Override
    protected void initView() {
        statisticsLayout = (LinearLayout) findViewById(R.id.ll_statistics);
        statisticsGrid = (ScrollGridView) findViewById(R.id.gv_statistics);
        statisticsText = (TextView) findViewById(R.id.tv_statistics);
        topNameText = (TextView) findViewById(R.id.tv_topname);

        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeGrid = (ScrollGridView) findViewById(R.id.gv_type);
        typeText = (TextView) findViewById(R.id.tv_type);

    }
    private void loadData(){
        String domainName = StringUtils.nullToEmpty(getIntent().getStringExtra("domainName"));
        String  key = StringUtils.nullToEmpty(getIntent().getStringExtra("key"));
         leadFocus = getIntent().getBooleanExtra("leadFocus", false);
        // The "key" extra is sent as placeTypeMax and "domainName" as placeKeyAttribute. Both are
        // empty strings, not null, when the extra is missing.
        loadDeptStatistics(key,domainName);


    }
    /***
     * 领导通查统计
     */
    public void loadDeptStatistics(String placeTypeMax,String placeKeyAttribute) {
        // The progress dialog opened here is closed in both onError and handleResponse, so every
        // finished request dismisses it.
        showMyDialog();
        String url = "https://api.example/zhzlApp/place/placeJd/deptBasicByItem";

        OkHttpUtils
                .post()
                .addParams("placeTypeMax", placeTypeMax)
                .addParams("placeKeyAttribute", placeKeyAttribute)
                .url(url)
                .build()
                .execute(new ResponseCallBack(DeptBasicByItem.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<DeptBasicByItem>) response, id);
                    }

                    public void handleResponse(Response<DeptBasicByItem> response, int id) {
                        // Only a success flag exactly equal to "1" with non-null data updates the
                        // grids. Any other reply leaves the screen as it was and only closes the
                        // dialog.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            DeptBasicByItem data = response.getData();
                            if (data != null) {
                                showDeptStatistics(data);
                            }
                        }
                        closeMyDialog();
                    }
                });
    }
    /***
     * 领导通查统计
     */
    public void showDeptStatistics(DeptBasicByItem response) {
        // A null dept, a null item list or an empty list all hide the block and its grid. The
        // total and top name below are still written whenever dept exists, even with no items.
        if (response.getDept()==null||response.getDept().getItems() == null || response.getDept().getItems().isEmpty()) {
            statisticsLayout.setVisibility(View.GONE);
            statisticsGrid.setVisibility(View.GONE);
        } else {
            statisticsLayout.setVisibility(View.VISIBLE);
            statisticsGrid.setVisibility(View.VISIBLE);
        }
        if (response.getDept()!=null){
            // A total of 12 is shown as "12" followed by the fixed suffix, because concatenation
            // turns the number into text.
            statisticsText.setText(response.getDept().getTotal()+"家");
            topNameText.setText(response.getDept().getTopName());
        }

        // The department grid uses the layout variant with a circled count. When dept is null, the
        // adapter gets a null list.
        statisticsGrid.setAdapter(new CommonAdapter<DeptBasicByItem.ItemsBean>(
                context, response.getDept() == null ? null : response.getDept().getItems(), R.layout.item_l_image_text_d) {
            @Override
            public void convert(ViewHolder holder, final DeptBasicByItem.ItemsBean item,int position) {

                CircleView redIconText = (CircleView) holder.getView(R.id.cv_count);
                redIconText.setText(item.getCount()+"");
                redIconText.setStrokeWidth(3);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(item.getValue());

            }
        });
        statisticsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The item is taken from the adapter by position, so it always matches the bound
                // data without a separate list.
                DeptBasicByItem.ItemsBean item = (DeptBasicByItem.ItemsBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context,
                        RestaurantActivity.class);
                // An empty or null place type is sent as "all", so the next screen always receives
                // a non-empty type.
                intent.putExtra("type",TextUtils.isEmpty(item.getPlaceTypeMax())?"all":item.getPlaceTypeMax());
                intent.putExtra("departmentId",item.getDeptId());
                intent.putExtra("placeKeyAttribute", item.getPlaceKeyAttribute());
                intent.putExtra("title", title);
                intent.putExtra("leadFocus", leadFocus);
                startActivity(intent);
            }
        });



        // The category block follows the same hide rules as the department block, judged on its
        // own item list.
        if (response.getCategory()==null||response.getCategory().getItems() == null || response.getCategory().getItems().isEmpty()) {
            typeLayout.setVisibility(View.GONE);
            typeGrid.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            typeGrid.setVisibility(View.VISIBLE);
        }
        if (response.getCategory()!=null){
            typeText.setText(response.getCategory().getTotal()+"家");
        }

        // Category cells show a plain count text and an image instead of the circled count.
        typeGrid.setAdapter(new CommonAdapter<DeptBasicByItem.ItemsBean>(
                context, response.getCategory() == null ? null : response.getCategory().getItems(), R.layout.item_l_image_text) {
            @Override
            public void convert(ViewHolder holder, final DeptBasicByItem.ItemsBean item,int position) {
                TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                tv_count.setText(item.getCount()+"");
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(item.getValue());
                ImageView iv = (ImageView) holder.getView(R.id.iv);
                // The image address is SharedState.text joined in front of the item's image path.
                // The firm logo shows while the image loads and also when the load fails.
                Glide.with(LeaderPlaceStatisticsDetailActivity.this.context).load(SharedState.text+item.getImgUrl()).placeholder(R.mipmap.firm_logo)
                        .error(R.mipmap.firm_logo).into(iv);
            }
        });
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                DeptBasicByItem.ItemsBean item = (DeptBasicByItem.ItemsBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context,
                        RestaurantActivity.class);
                // These are the same extras as the department grid sends, so RestaurantActivity
                // gets one shape of Intent from either grid.
                intent.putExtra("type",TextUtils.isEmpty(item.getPlaceTypeMax())?"all":item.getPlaceTypeMax());
                intent.putExtra("departmentId",item.getDeptId());
                intent.putExtra("placeKeyAttribute", item.getPlaceKeyAttribute());
                intent.putExtra("leadFocus", leadFocus);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

    }

}

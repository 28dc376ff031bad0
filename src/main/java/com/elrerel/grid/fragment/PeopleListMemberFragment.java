/*
 * Shows the members of one household as a paged list. The base list fragment calls fillParams to
 * build each request, loads the endpoint set up in createRequestConfig, and unpacks the rows with
 * parseResponse. It then calls convert for each row. The household id comes from the "id" extra of
 * the hosting activity's intent. Each row is a list of label and value pairs. The first two fill
 * the title and name, and any further entries, up to the ninth, reveal extra rows in the item
 * layout.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleDetailHuActivity;
import com.elrerel.grid.bean.response.PeopleMember;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class PeopleListMemberFragment extends BaseListFragment<PeopleMember, PeopleMember.RowsBean> {
    /**
     * Stays "" if the host activity has no intent. If the intent lacks the "id" extra,
     * getStringExtra gives null and that null is sent as the parameter.
     */
    private String memberId = "";//户Id
    private PeopleDetailHuActivity detailActivity;

    @Override
    protected void fillParams(Map<String, String> params) {
        // The cast requires the fragment to be hosted by PeopleDetailHuActivity. Any other host
        // throws ClassCastException here.
        detailActivity=(PeopleDetailHuActivity) getActivity();
        if(detailActivity.getIntent()!=null) {
            memberId = detailActivity.getIntent().getStringExtra("id");
        }
        // offset is sent the page index itself, not a row count. With page size 10, page 2 sends
        // offset "2" and limit "10".
        params.put("offset", "" + super.getPageIndex());//页码
        params.put("limit", "" + super.getPageSize());//每页的个数
        params.put("id", memberId);//户id

    }

    /**
     * @return 请求配置
     */
    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Pairs the household member endpoint with the row layout and the class that the response
        // is parsed into.
        RequestConfig config = new RequestConfig("https://app.example/zhzlApp/person/cyGetFamilyMembers", R.layout.item_peoplelist_items).setResponseClass(PeopleMember.class);
        return config;
    }

    @Override
    protected void convert(ViewHolder viewHolder, PeopleMember.RowsBean obj, int position) {
        viewHolder.findView(R.id.linear).setBackgroundColor(getResources().getColor(R.color.background));
        // A null or empty list leaves the title and name blank. Otherwise entry 0 is the title
        // pair and entry 1 the name pair, with the label from getText and the value from getValue.
        String title_text = obj.getText() != null && obj.getText().size() != 0 ? obj.getText().get(0).getText() : "";
        String title = obj.getText() != null && obj.getText().size() != 0 ? obj.getText().get(0).getValue() : "";
        String name_text = obj.getText() != null && obj.getText().size() != 0 ? obj.getText().get(1).getText() : "";//姓名
        String name = obj.getText() != null && obj.getText().size() != 0 ? obj.getText().get(1).getValue() : "";
        ((TextView)viewHolder.findView(R.id.title_text)).setText(title_text);
        ((TextView)viewHolder.findView(R.id.title)).setText(StringUtils.safeText(title));
        ((TextView)viewHolder.findView(R.id.name_text)).setText(name_text);
        ((TextView)viewHolder.findView(R.id.name)).setText(StringUtils.safeText(name));
        // Entries 2 to 8 each fill one optional label and value pair. Each pair is made visible
        // only if it was gone. For example, a row with 4 entries shows the people type and
        // lookName pairs and leaves tv1 to tv5 as the layout or an earlier bind left them.
        if (obj.getText().size() > 2) {//人口类型
            if(viewHolder.findView(R.id.peopleType).getVisibility()==View.GONE){
                viewHolder.findView(R.id.peopleType).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.peopleType_text).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.peopleType_text)).setText(obj.getText().get(2).getText());
            ((TextView)viewHolder.findView(R.id.peopleType)).setText(StringUtils.safeText(obj.getText().get(2).getValue()));
        }
        if (obj.getText().size() > 3) {
            if(viewHolder.findView(R.id.lookName).getVisibility()==View.GONE){
                viewHolder.findView(R.id.lookName).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.lookName_text).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.lookName_text)).setText(obj.getText().get(3).getText());
            ((TextView)viewHolder.findView(R.id.lookName)).setText(StringUtils.safeText(obj.getText().get(3).getValue()));
        }
        if (obj.getText().size() > 4) {
            if(viewHolder.findView(R.id.tv1_text).getVisibility()==View.GONE){
                viewHolder.findView(R.id.tv1_text).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.tv1).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.tv1_text)).setText(obj.getText().get(4).getText());
            ((TextView)viewHolder.findView(R.id.tv1)).setText(StringUtils.safeText(obj.getText().get(4).getValue()));
        }
        if (obj.getText().size() > 5) {
            if(viewHolder.findView(R.id.tv2_text).getVisibility()==View.GONE){
                viewHolder.findView(R.id.tv2_text).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.tv2).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.tv2_text)).setText(obj.getText().get(5).getText());
            ((TextView)viewHolder.findView(R.id.tv2)).setText(StringUtils.safeText(obj.getText().get(5).getValue()));
        }
        if (obj.getText().size() > 6) {
            if(viewHolder.findView(R.id.tv3_text).getVisibility()==View.GONE){
                viewHolder.findView(R.id.tv3_text).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.tv3).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.tv3_text)).setText(obj.getText().get(6).getText());
            ((TextView)viewHolder.findView(R.id.tv3)).setText(StringUtils.safeText(obj.getText().get(6).getValue()));
        }
        if (obj.getText().size() > 7) {
            if(viewHolder.findView(R.id.tv4_text).getVisibility()==View.GONE){
                viewHolder.findView(R.id.tv4_text).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.tv4).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.tv4_text)).setText(obj.getText().get(7).getText());
            ((TextView)viewHolder.findView(R.id.tv4)).setText(StringUtils.safeText(obj.getText().get(7).getValue()));
        }
        if (obj.getText().size() > 8) {
            if(viewHolder.findView(R.id.tv5_text).getVisibility()==View.GONE){
                viewHolder.findView(R.id.tv5_text).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.tv5).setVisibility(View.VISIBLE);
            }
            ((TextView)viewHolder.findView(R.id.tv5_text)).setText(obj.getText().get(8).getText());
            ((TextView)viewHolder.findView(R.id.tv5)).setText(StringUtils.safeText(obj.getText().get(8).getValue()));
        }
    }

    @Override
    protected List<PeopleMember.RowsBean> parseResponse(Response<PeopleMember> response) {
        // Missing data yields a null row list rather than an empty one, and what happens next is
        // up to the base class.
        return response.getData() != null ? response.getData().getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Lists visit records for a search screen. setKeyword and setFilters store query values and call
 * refreshData, fillParams sends those values together with paging, and convert binds each row.
 * parseResponse either shows a blocking dialog for a query-limit error or reads the rows and
 * pushes the total count to the host activity. The host has to be a WalkSearchActivity, because
 * updateActivityTotal casts to it. Tapping a row opens its detail screen by id.
 */
package com.elrerel.grid.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.WalkDetailActivity;
import com.elrerel.grid.activity.WalkSearchActivity;
import com.elrerel.grid.bean.response.WalkSearch;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class WalkFragment extends BaseListFragment<WalkSearch, WalkSearch.RowsBean> {

    private String keyword="";
    private boolean keywordChanged=false;
    private String groupId="";
    private String typeId="";
    private String visitType="";
    private String personId="";
    private String startTime="";
    private String endTime="";
    private String extraQuery1="";
    private String extraQuery2="";
    /**
     * Last total from the server as a string, e.g. a total of 25 becomes "25"; it is kept so
     * updateActivityTotal can pass it to the host.
     */
    private String total = "";

    private WalkSearchActivity activity;

    @Override
    protected void fillParams(Map<String, String> params) {
        // Every filter is put into the map even when it is empty, so blank filters go out as empty
        // values rather than being left out.
        params.put("offset", "" + super.getPageIndex());
        params.put("limit", "" + super.getPageSize());
        params.put("gId",groupId);
        params.put("pTypeId",typeId);
        params.put("vType",visitType);
        params.put("pId",personId);
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        params.put("keyword",keyword);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://app.example/zhzlApp/visit/list", R.layout.fragment_walk).setResponseClass(WalkSearch.class);
    }

    @Override
    protected void convert(ViewHolder holder, WalkSearch.RowsBean bean, int i) {
        ((TextView) holder.findView(R.id.name)).setText(bean.getName());
        ((TextView) holder.findView(R.id.type)).setText(bean.getPType());
        ((TextView) holder.findView(R.id.walk_type)).setText(bean.getVType());

        ((TextView) holder.findView(R.id.walk_time)).setText(bean.getVisitDate());
        ((TextView) holder.findView(R.id.visite_people)).setText(bean.getVisitUser());
    }

    @Override
    protected List<WalkSearch.RowsBean> parseResponse(Response<WalkSearch> response) {
        List<WalkSearch.RowsBean> rowsBeanList = null;
        // Any non-null error message makes this return null rows; only "requestLimits" also shows
        // a dialog, whose button closes the dialog and finishes the host activity.
        if (response.getErrMsg() != null) {
            if (response.getErrMsg().equals("requestLimits")) new AlertDialog.Builder(context).setTitle("警告").setMessage("您的账号今日查询已达到上限，系统已限制该查询。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }).show();
        } else {
            WalkSearch walkSearch = response.getData();
            // A null data body also yields null rows and leaves the previous total unchanged.
            if (walkSearch != null) {
                total = walkSearch.getTotal()+"";
                updateActivityTotal();
                rowsBeanList = walkSearch.getRows();
            }
        }
        return rowsBeanList;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's adapter so the tapped position maps to the
                // bean shown, and its id is passed to the detail screen.
                WalkSearch.RowsBean bean = (WalkSearch.RowsBean) parent.getAdapter().getItem(position);

                Intent intent = new Intent(context, WalkDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the keyword and reloads at once; the other filters keep their current values.
     */
    public void setKeyword(String keyword) {
        this.keyword=keyword;
        keywordChanged=true;
        refreshData();
    }

    public void setFilters(String groupId,String typeId,String visitType,String personId,String startTime,String endTime,String extraQuery1,String extraQuery2){
        this.groupId=groupId;
        this.typeId=typeId;
        this.visitType=visitType;
        this.personId=personId;
        this.startTime=startTime;
        this.endTime=endTime;
        this.extraQuery1=extraQuery1;
        this.extraQuery2=extraQuery2;
        // A new set of filters clears the keyword, so a filter change never combines with an
        // earlier search text.
        this.keyword="";//重置
        keywordChanged=true;
        refreshData();
    }

    public void updateActivityTotal(){
        activity = (WalkSearchActivity) getActivity();
        // getActivity is null once the fragment is detached, and a finishing activity is skipped,
        // so a late response does not update a screen that is closing.
        if (activity!=null && !activity.isFinishing()) activity.setTotal(total);
    }
}

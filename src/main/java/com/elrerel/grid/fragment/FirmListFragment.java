/*
 * Shows a paged list of firms fetched from a remote list endpoint, with a search box and a filter
 * screen that narrow the query. The base list class takes the URL, row layout and response type
 * from createRequestConfig, asks fillParams for each request's parameters, extracts rows with
 * parseResponse and binds each row with convert. The search and filter values live in fields. The
 * editor action and onActivityResult update those fields and then call refreshData, so the next
 * request carries them.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.OrganizationFliterActivity;
import com.elrerel.grid.activity.OrganizationNoPublicActivity;
import com.elrerel.grid.activity.OrganizationNoPublicDetailActivity;
import com.elrerel.grid.bean.response.FirmInfo;
import com.elrerel.grid.config.SharedState;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * FirmInfo is the parsed response type and RowsBean is the type of one list row.
 */
public class FirmListFragment extends BaseListFragment<FirmInfo, FirmInfo.RowsBean> {
    private String keyword = "";
    /**
     * Each int filter uses -1 for "not set", and fillParams then leaves its parameter out.
     * onActivityResult sets a filter back to -1 when the filter screen returns no value for its
     * key.
     */
    private int cpcFilter = -1;
    private int unionFilter = -1;
    private int yloFilter = -1;
    private int wfFilter = -1;
    private int dangerFilter = -1;
    private int firmType = -1;
    private int djType = -1;
    private int riskType = -1;
    private String groupId = "";
    /**
     * The String filters are put into every request, even when empty, unlike the int filters.
     */
    private String taxRate = "";
    private String extraFilter = "";
    private String regStart = "";
    private String regEnd = "";
    private String guishangFilter = "";
    EditText searchView;

    @Override
    @NonNull
    protected BaseListFragment<FirmInfo, FirmInfo.RowsBean>.RequestConfig createRequestConfig() {
        // The base class reads the URL, row layout and response class from this config for each
        // page request.
        return new RequestConfig("https://api.example/zhzlApp/firm/list", R.layout.item_origanization_no_public_list).setResponseClass(FirmInfo.class);
    }

    @Override
    protected void convert(ViewHolder holder, FirmInfo.RowsBean rowsBean, int p) {
        // Binding stops when there is no host activity or it is finishing, because the logo load
        // below is tied to this fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        TextView tvBuildDate = (TextView) holder.findView(R.id.tv_buildDate);
        TextView tvRegisterCapital = (TextView) holder.findView(R.id.tv_registeredCapital);
        TextView tvLegalName = (TextView) holder.findView(R.id.tv_legalName);
        ImageView ivLogo = (ImageView) holder.findView(R.id.iv_icon);


        tvName.setText(rowsBean.getName());
        tvBuildDate.setText(rowsBean.getBuildDate());
        tvLegalName.setText(rowsBean.getLegalName());
        // A null capital shows as "0" with the unit suffix. A capital of 500 shows as "500" with
        // the same suffix.
        if (rowsBean.getRegisteredCapital() == null) {
            tvRegisterCapital.setText("0" + "万人民币");
        } else {
            tvRegisterCapital.setText(rowsBean.getRegisteredCapital() + "万人民币");
        }
        // The logo path is appended to SharedState.baseUrl, and firm_logo is shown until the image
        // arrives.
        ImageLoader.withFragment(this).load(SharedState.baseUrl + rowsBean.getLogo()).placeholder(R.mipmap.firm_logo).into(ivLogo);
    }

    @Override
    protected List<FirmInfo.RowsBean> parseResponse(Response<FirmInfo> response) {
        // Returns null when the response has no data, and otherwise returns the rows list as
        // parsed.
        List<FirmInfo.RowsBean> favourBean = null;
        FirmInfo data = response.getData();
        if (data != null) {
            favourBean = data.getRows();
        }
        return favourBean;
    }

    @Override
    protected void fillParams(Map<String, String> callParams) {
        // The offset sent here is the base class's page index, not a count of rows.
        callParams.put("limit", String.valueOf(super.getPageSize()));
        callParams.put("offset", String.valueOf(super.getPageIndex()));
        if (!TextUtils.isEmpty(keyword)) {
            callParams.put("name", keyword);
        }
        if (firmType != -1) {
            callParams.put("firmType", firmType + "");
        }
        // The registration date bounds are sent on every request, even when no date range was
        // chosen.
        callParams.put("regDates", regStart);
        callParams.put("regDatee", regEnd);
        if (djType != -1) {
            callParams.put("regState", djType + "");
        }
        if (riskType != -1) {
            callParams.put("riskType", riskType + "");
        }

        if (cpcFilter != -1) {
            callParams.put("isCpc", cpcFilter + "");
        }
        if (unionFilter != -1) {
            callParams.put("isUnion", unionFilter + "");
        }
        if (yloFilter != -1) {
            callParams.put("isYlo", yloFilter + "");
        }
        if (wfFilter != -1) {
            callParams.put("isWf", wfFilter + "");
        }
        if (dangerFilter != -1) {
            callParams.put("isdenger", dangerFilter + "");
        }
        callParams.put("gId", groupId);

        callParams.put("taxesrate", taxRate);
        callParams.put("isguishang", guishangFilter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((OrganizationNoPublicActivity) context).setCenterTitle("非公有制经济组织");
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_organization, null, false);
        // The header with the search box and filter button sits above the data rows in the list.
        getListView3().addHeaderView(header);
        searchView = (EditText) header.findViewById(R.id.searchView);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setSingleLine(true);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs on the IME search or send action, on action id 0, or on an Enter
                // key event. Any other action returns false so the default handling applies.
                if ((actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    // The keyword is stored as typed. An empty keyword makes fillParams send no
                    // name parameter.
                    keyword = searchView.getText().toString();
                    refreshData();
                    return true;
                }
                return false;
            }
        });

        header.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrganizationFliterActivity.class);
                intent.putExtra("flag", "noPublic");
                // Request code 200 is the code that onActivityResult checks for.
                startActivityForResult(intent, 200);
            }
        });
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on the header report a negative id and are ignored. For data rows the id
                // is used as the index into getDataList().
                if (id < 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OrganizationNoPublicDetailActivity.class);
                intent.putExtra("id", getDataList().get((int) id).getId());
                intent.putExtra("flag", "NoPublic");
                startActivity(intent);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters change only when the filter screen returns RESULT_OK with data. Cancelling keeps
        // the current filters.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    cpcFilter = data.getIntExtra("isCpc", -1);
                    unionFilter = data.getIntExtra("isUnion", -1);
                    yloFilter = data.getIntExtra("isYlo", -1);

                    wfFilter = data.getIntExtra("isWf", -1);
                    dangerFilter = data.getIntExtra("isdenger", -1);

                    firmType = data.getIntExtra("firmType", -1);
                    riskType = data.getIntExtra("riskType", -1);
                    djType = data.getIntExtra("djType", -1);
                    groupId = data.getStringExtra("gId");
                    taxRate = data.getStringExtra("tax");

                    regStart = data.getStringExtra("start");
                    regEnd = data.getStringExtra("end");
                    // Applying filters clears the search keyword and the search box, so the
                    // refreshed list is narrowed by the filters alone.
                    keyword = "";
                    searchView.setText("");
                    guishangFilter = data.getStringExtra("isGui");
                    refreshData();
                }
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
    }

    /**
     * Lets code outside the fragment trigger the same refreshData call that the search and filter
     * paths use.
     */
    public void refresh() {
        refreshData();
    }
}

/*
 * Lists either help records or visit records for one person, switched by helpMode, on top of the
 * base list fragment. On each load fillParams reads the person id and filter fields from the host
 * activity, and createRequestConfig picks the endpoint. parseResponse keeps the response body for
 * the count label, and convert writes mode-specific labels into the shared row layout.
 * onViewCreated adds a header with a debounced search box, a filter button that opens
 * GetHelpFilterFragment and the count label. Row clicks open either the help detail fragment or
 * the visit detail activity.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleInfoDetailActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.activity.WalkDetailActivity;
import com.elrerel.grid.bean.response.PeopleGetHelp;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PeopleHelpVisitFragment extends BaseListFragment<PeopleGetHelp, PeopleGetHelp.RowsBean> {

    /**
     * Chooses help records (true) or visit records (false). createRequestConfig, fillParams,
     * convert, the click handlers and updateCountHint all read it, and the list is only consistent
     * while they all see the same value.
     */
    public boolean helpMode = false;
    /**
     * Header label for the total. It is assigned in onViewCreated, so updateCountHint depends on
     * the view existing before a response is parsed.
     */
    private TextView countHint;
    /**
     * Last response body, kept so updateCountHint can read its total. It is null until the first
     * response arrives and whenever a response has no body.
     */
    private PeopleGetHelp helpData;
    private String keyword = "";

    @Override
    protected void fillParams(Map<String, String> params) {
        // limit and keyword go on every request. The other fields depend on the host activity
        // type, so under any other host the request carries just these two.
        params.put("limit", "" + getPageSize());
        params.put("keyword", keyword);
        // In help mode the person goes out as id together with the help filter fields, and in
        // visit mode as pId with the visit filter fields. The fields are read fresh on each load,
        // so values changed on the activity apply on the next refresh.
        if (getActivity() instanceof PeopleManageDetailActivity) {
            if (helpMode) {
                params.put("id", StringUtils.valueOf(((PeopleManageDetailActivity) getActivity()).getRecordId()));
                params.put("helpType", ((PeopleManageDetailActivity) getActivity()).helpType);
                params.put("helpDepartment", ((PeopleManageDetailActivity) getActivity()).helpDepartment);
                params.put("helpSdate", ((PeopleManageDetailActivity) getActivity()).helpStartTime);
                params.put("helpEDate", ((PeopleManageDetailActivity) getActivity()).helpEndTime);
            } else {
                params.put("pId", StringUtils.valueOf(((PeopleManageDetailActivity) getActivity()).getRecordId()));
                params.put("pType", ((PeopleManageDetailActivity) getActivity()).visitScope);
                params.put("vType", ((PeopleManageDetailActivity) getActivity()).visitType);
                params.put("visitUser", ((PeopleManageDetailActivity) getActivity()).visitor);
                params.put("startTime", ((PeopleManageDetailActivity) getActivity()).visitStartTime);
                params.put("endTime", ((PeopleManageDetailActivity) getActivity()).visitEndTime);
            }
        } else if (getActivity() instanceof PeopleInfoDetailActivity) {
            // This host supplies only the person id, under the same id or pId key as above, with
            // no filter fields.
            if (helpMode) {
                params.put("id", StringUtils.valueOf(((PeopleInfoDetailActivity) getActivity()).a));
            } else {
                params.put("pId", StringUtils.valueOf(((PeopleInfoDetailActivity) getActivity()).a));
            }
        }
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        String url = helpMode ? "https://app.example/zhzlApp/person/getHelpList"
                : "https://app.example/zhzlApp/visit/list";
        // Both modes share one row layout and one response class, so convert has to rewrite every
        // label for the active mode.
        return new RequestConfig(url, R.layout.item_peoplelist_item).setResponseClass(PeopleGetHelp.class);
    }

    @Override
    protected void convert(ViewHolder holder, PeopleGetHelp.RowsBean item, int position) {
        // Both branches set all three labels as "label：value" via String.format, so a reused row
        // view keeps no text from an earlier item. A null value prints as "null".
        if (helpMode) {
            ((TextView) holder.findView(R.id.title)).setText(String.format("%s：%s", "救助部门", item.getHelpDepartment()));
            ((TextView) holder.findView(R.id.name)).setText(String.format("%s：%s", "救助类型", item.getHelpType()));
            // peopleType is made visible in case the layout or an earlier use left it GONE. The
            // check avoids a redundant call.
            View peopleType = holder.findView(R.id.peopleType);
            if (peopleType.getVisibility() == View.GONE) {
                peopleType.setVisibility(View.VISIBLE);
            }

            ((TextView) holder.findView(R.id.peopleType)).setText(String.format("%s：%s", "救助时间", item.getHelpDate()));
        } else {
            ((TextView) holder.findView(R.id.title)).setText(String.format("%s：%s", "走访人", item.getVisitUser()));
            ((TextView) holder.findView(R.id.name)).setText(String.format("%s：%s", "走访类型", item.getVType()));
            View peopleType = holder.findView(R.id.peopleType);
            if (peopleType.getVisibility() == View.GONE) {
                peopleType.setVisibility(View.VISIBLE);
            }

            ((TextView) holder.findView(R.id.peopleType)).setText(String.format("%s：%s", "走访时间", item.getVisitDate()));
        }
    }

    @Override
    protected List<PeopleGetHelp.RowsBean> parseResponse(Response<PeopleGetHelp> response) {
        // The body is stored before updateCountHint, which reads helpData. A null body leaves the
        // label unchanged and returns null instead of rows.
        helpData = response.getData();
        updateCountHint();
        return response.getData() != null ? response.getData().getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header was added with no data object, so getItem returns null at its
                // position, and the null check ignores header clicks.
                PeopleGetHelp.RowsBean item = (PeopleGetHelp.RowsBean) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                if (helpMode) {
                    // The detail fragment gets the row id in its arguments and is added while the
                    // parent fragment is hidden. Because the transaction is on the back stack,
                    // Back removes the detail fragment and shows the parent again.
                    HelpDetailFragment helpDetailFragment = new HelpDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    helpDetailFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .hide(getParentFragment())
                            .add(R.id.fragmentContent, helpDetailFragment, helpDetailFragment.getClass().getName())
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Visit rows open a separate activity, with only the row id passed as an
                    // extra.
                    Intent intent = new Intent(context, WalkDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            }
        });
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated without a parent and then added as the list header. This makes the header
        // position 0 and moves each data row down by one.
        View header = layoutInflater.inflate(R.layout.item_peoplelist_header, null, false);
        getItemListView().addHeaderView(header);
        final EditText searchEdit = (EditText) header.findViewById(R.id.searchView);

        header.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHelpFilterFragment fragment = new GetHelpFilterFragment();
                // The filter screen is told which set of filters to show: visit filters when
                // helpMode is false.
                fragment.isVisitMode = !helpMode;
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                        .hide(getParentFragment())
                        .add(R.id.fragmentContent, fragment, fragment.getClass().getName())
                        .addToBackStack(null)
                        .commit();
            }
        });
        countHint = (TextView) header.findViewById(R.id.numHint);

        // Text changes are debounced by 300 ms and switched to the main thread before keyword
        // changes and refreshData runs. For example, keys pressed 100 ms apart produce one search,
        // 300 ms after the last key.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        emitter.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // keyword is set first so that fillParams for the reload sends the new text.
                keyword = s;
                refreshData();
            }
        });
    }

    /**
     * Public entry to reload. fillParams re-reads the host activity fields, so new filter values
     * take effect through this call.
     */
    public void refresh() {
        refreshData();
    }

    private void updateCountHint() {
        // Both branches do nothing while helpData is null. Otherwise they build one spanned string
        // of black text with the total in red. For example, a total of 12 in visit mode gives
        // "共12条走访记录" with 12 in red.
        if (helpMode) {
            if (helpData != null) {
                countHint.setText(new SpanUtils(context).append("共").setForegroundColor(Color.BLACK).append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条救助记录，").setForegroundColor(Color.BLACK)
                    .append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条走访记录").setForegroundColor(Color.BLACK)
                    .create());
            }
        } else {
            if (helpData != null) {
                countHint.setText(new SpanUtils(context).append("共").setForegroundColor(Color.BLACK).append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条走访记录").setForegroundColor(Color.BLACK).create());
            }
        }
    }
}

/*
 * Lists help or visit records for the person held by PeopleManageDetailActivity, switched by
 * helpMode, through the base list fragment. fillParams copies the record id and filter fields from
 * that activity, and createRequestConfig picks the endpoint. parseResponse keeps the body for the
 * count label, and convert fills the shared row layout. onViewCreated builds a header with a
 * debounced search box, a filter button and the count label, and hideSearch can hide the first two
 * after they are wired. Row clicks open either a help detail fragment over the hidden parent or a
 * visit detail activity.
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
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.activity.WalkDetailActivity;
import com.elrerel.grid.bean.response.PeopleGetHelp;
import com.elrerel.grid.util.SpanUtils;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PeopleRecordFragment extends BaseListFragment<PeopleGetHelp, PeopleGetHelp.RowsBean> {

    /**
     * Selects help records (true) or visit records (false). It decides the endpoint, request
     * fields, row labels, click target and count text.
     */
    public boolean helpMode = false;
    /**
     * Read once at the end of onViewCreated, so it only takes effect if it is set before the view
     * is created.
     */
    public boolean hideSearch = false;
    /**
     * Debounced search text, empty at first. It is kept on the fragment so it outlives the header
     * view.
     */
    private String keyword = "";
    private TextView countHint;
    /**
     * Last response body. updateCountHint reads its total without a null check.
     */
    private PeopleGetHelp helpData;

    @Override
    protected void fillParams(Map<String, String> params) {
        // limit and keyword go on every request whatever the mode.
        params.put("limit", "" + getPageSize());
        params.put("keyword", keyword);
        // Every load casts the host to PeopleManageDetailActivity, so hosting this fragment in any
        // other activity makes the cast throw ClassCastException. Filter fields are read fresh
        // each time.
        if (helpMode) {
            params.put("id", ((PeopleManageDetailActivity) getActivity()).getRecordId());
            params.put("helpType", ((PeopleManageDetailActivity) getActivity()).helpType);
            params.put("helpDepartment", ((PeopleManageDetailActivity) getActivity()).helpDepartment);
            params.put("helpSdate", ((PeopleManageDetailActivity) getActivity()).helpStartTime);
            params.put("helpEDate", ((PeopleManageDetailActivity) getActivity()).helpEndTime);
        } else {
            // Visit mode sends the visitor filter under visitBy, and the record id goes in as
            // returned, with no conversion.
            params.put("pId", ((PeopleManageDetailActivity) getActivity()).getRecordId());
            params.put("pType", ((PeopleManageDetailActivity) getActivity()).visitScope);
            params.put("vType", ((PeopleManageDetailActivity) getActivity()).visitType);
            params.put("visitBy", ((PeopleManageDetailActivity) getActivity()).visitor);
            params.put("startTime", ((PeopleManageDetailActivity) getActivity()).visitStartTime);
            params.put("endTime", ((PeopleManageDetailActivity) getActivity()).visitEndTime);
        }
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        String url = helpMode ? "https://app.example/zhzlApp/person/getHelpList"
                : "https://app.example/zhzlApp/visit/list";
        // Both modes share one row layout and one response class. convert rewrites every label
        // for the active mode.
        return new RequestConfig(url, R.layout.item_peoplelist_item).setResponseClass(PeopleGetHelp.class);
    }

    @Override
    protected void convert(ViewHolder holder, PeopleGetHelp.RowsBean item, int position) {
        // Help rows show department, type and date. Visit rows show getName as the visitor, then
        // visit type and date. Each is written as "label：value", and a null value prints as
        // "null".
        if (helpMode) {
            ((TextView) holder.findView(R.id.title)).setText(String.format("%s：%s", "救助部门", item.getHelpDepartment()));
            ((TextView) holder.findView(R.id.name)).setText(String.format("%s：%s", "救助类型", item.getHelpType()));
            // peopleType is shown in case the layout or an earlier use left it GONE.
            View peopleType = holder.findView(R.id.peopleType);
            if (peopleType.getVisibility() == View.GONE) {
                peopleType.setVisibility(View.VISIBLE);
            }

            ((TextView) holder.findView(R.id.peopleType)).setText(String.format("%s：%s", "救助时间", item.getHelpDate()));
        } else {
            ((TextView) holder.findView(R.id.title)).setText(String.format("%s：%s", "走访人", item.getName()));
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
        // helpData is set even when the body is null. updateCountHint runs only when the body
        // exists, because it dereferences helpData directly, and a null body returns null rows.
        helpData = response.getData();
        if (response.getData() != null) {
            updateCountHint();
            return response.getData().getRows();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header carries no data object, so getItem returns null for it and header
                // clicks are ignored.
                PeopleGetHelp.RowsBean item = (PeopleGetHelp.RowsBean) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                if (helpMode) {
                    // The help detail fragment receives the row id and is added with the parent
                    // hidden. It is on the back stack, so Back removes it and shows the parent
                    // again.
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
                    // Visit rows open an activity, with only the row id passed as an extra.
                    Intent intent = new Intent(context, WalkDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            }
        });
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The header becomes position 0 of the list, so data rows start at position 1.
        View header = layoutInflater.inflate(R.layout.item_peoplelist_header, null, false);
        getItemListView().addHeaderView(header);
        final EditText searchEdit = (EditText) header.findViewById(R.id.searchView);

        header.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHelpFilterFragment fragment = new GetHelpFilterFragment();
                // The filter screen shows visit filters when helpMode is false and help filters
                // otherwise.
                fragment.isVisitMode = !helpMode;
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                        .hide(getParentFragment())
                        .add(R.id.fragmentContent, fragment, fragment.getClass().getName())
                        .addToBackStack(null)
                        .commit();
            }
        });
        countHint = (TextView) header.findViewById(R.id.numHint);

        // Each text change emits the full text, and debounce keeps only a value followed by 300 ms
        // of quiet. Keys pressed 100 ms apart therefore give one search. observeOn moves delivery
        // from the computation scheduler to the main thread.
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
                // keyword is set before refreshData so the next request carries it.
                keyword = s;
                refreshData();
            }
        });

        // The controls are hidden after the watcher and click listener are attached, so both stay
        // registered but cannot be reached. The header row and the count label remain visible.
        if (hideSearch) {
            header.findViewById(R.id.filterBtn).setVisibility(View.GONE);
            header.findViewById(R.id.searchView).setVisibility(View.GONE);
        }

    }

    /**
     * Public entry to reload with the current keyword and with the activity fields re-read by
     * fillParams.
     */
    public void refresh() {
        refreshData();
    }

    private void updateCountHint() {
        // Builds one spanned string of black text with the total in red. For example, a total of 7
        // in visit mode reads "共7条走访记录" with 7 in red.
        if (helpMode) {
            countHint.setText(new SpanUtils(context).append("共").setForegroundColor(Color.BLACK).append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条救助记录，").setForegroundColor(Color.BLACK)
                    .append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条走访记录").setForegroundColor(Color.BLACK)
                    .create());
        } else {
            countHint.setText(new SpanUtils(context).append("共").setForegroundColor(Color.BLACK).append(helpData.getTotal() + "").setForegroundColor(Color.RED).append("条走访记录").setForegroundColor(Color.BLACK).create());
        }
    }
}

/*
 * Shows one paged list of records about a person inside PeopleManageDetailActivity. The endpoint,
 * the id parameter and the extra filter fields are all chosen by substring tests on the activity's
 * detail title. createRequestConfig calls initListConfig to pick the URL and id name; the base
 * list class then calls fillParams for each request and parseResponse on each reply, and convert
 * fills each row's label/value pairs from the row's text list. Most request values come from
 * public fields of the host activity, so the fragment relies on being attached to that activity. A
 * year header, a filter button and row clicks either reload this list or hide it behind
 * PeopleSearchFragment or PeopleInfoFragment on the back stack.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.PeopleManageList;
import com.elrerel.grid.util.StringUtils;
import com.solrozo.map.track.manager.TrackingManager;
import com.zhy.http.okhttp.callback.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The first type argument is the reply bean parsed from each response, and the second is the row
 * bean shown per list item. parseResponse maps the first to a list of the second.
 */
public class PeopleDetailListFragment extends BaseListFragment<PeopleManageList, PeopleManageList.RowsBean> {

    /**
     * Detail title copied from the host activity by initListConfig. Every branch in this class
     * tests it with contains, so a title matching several keywords takes the first matching branch
     * in each chain.
     */
    private String title = "";
    /**
     * Endpoint chosen by initListConfig and handed to RequestConfig. It stays empty until that
     * method has run.
     */
    private String requestUrl = "";
    private String keyword = "";
    /**
     * Sent as the year parameter on every request. It is empty until a year is picked in
     * showYearPicker.
     */
    private String year = "";
    /**
     * Name of the request parameter that carries the person or record id, such as "id", "aidsId"
     * or "rId", depending on which title branch matched.
     */
    private String idParamName = "";
    /**
     * Set when the filter button opens PeopleSearchFragment, so that onHiddenChanged rebuilds the
     * config and reloads when this fragment is shown again. Nothing in this class sets it back to
     * false, so every later reshow also reloads.
     */
    private boolean returnedFromFilter = false;

    private PeopleManageList listData;

    // Year header
    private TextView yearView;
    /**
     * Year strings for the picker, newest first. The picker's first option index maps straight
     * into this list.
     */
    private ArrayList<String> yearList;

    private TextView numHintView;

    /**
     * Builds the query for each page. For titles containing one of the listed keywords, the
     * activity's record id is sent under idParamName when it is non-null and non-empty, and
     * personId otherwise; all other titles send personId. For example, a "尿检" title with an empty
     * record id sends personId under "id". The keyword and year follow, and putTypeParams then
     * adds the title-specific filters.
     */
    @Override
    protected void fillParams(Map<String, String> params) {
        // The base class's page index and page size are sent as offset and limit, turned into
        // strings by concatenation with "".
        params.put("offset", super.getPageIndex() + "");
        params.put("limit", super.getPageSize() + "");
        if (title.contains("管理") || title.contains("肇事") || title.contains("医疗") || title.contains("迁入") || title.contains("尿检") ||
                title.contains("心理") || title.contains("管控") || title.contains("评估") || title.contains("戒毒") || title.contains("犯罪记录") ||
                title.contains("违反协议") || title.contains("评估")) {
            if (((PeopleManageDetailActivity) getActivity()).getRecordId() != null && !((PeopleManageDetailActivity) getActivity()).getRecordId().equals("")) {
                params.put(idParamName, ((PeopleManageDetailActivity) getActivity()).getRecordId());
            } else {
                params.put(idParamName, ((PeopleManageDetailActivity) getActivity()).personId);
            }
        } else {
            params.put(idParamName, ((PeopleManageDetailActivity) getActivity()).personId);
        }
        params.put("keyword", keyword);
        params.put("year", year);
        putTypeParams(params);
    }

    /**
     * initListConfig has to run first because requestUrl is still empty before it. The row layout
     * given here is the one convert fills, and replies are parsed into PeopleManageList.
     */
    @NonNull
    @Override
    protected BaseListFragment<PeopleManageList, PeopleManageList.RowsBean>.RequestConfig createRequestConfig() {
        initListConfig();
        BaseListFragment<PeopleManageList, PeopleManageList.RowsBean>.RequestConfig listInfoBeanRequestConfig = new RequestConfig(requestUrl, R.layout.item_peoplelist_items)
                .setResponseClass(PeopleManageList.class);
        return listInfoBeanRequestConfig;
    }

    @Override
    protected void convert(ViewHolder helper, PeopleManageList.RowsBean data, int position) {
        // Entry 0 is read whenever the text list is non-empty, and entry 1 only when it holds at
        // least two entries. A missing entry leaves its leading fields as "".
        String titleText = data.getText() != null && data.getText().size() != 0 ? data.getText().get(0).getText() : "";
        String parameter = data.getText() != null && data.getText().size() != 0 ? data.getText().get(0).getValue() : "";
        String nameText = data.getText() != null && data.getText().size() > 1 ? data.getText().get(1).getText() : "";
        String name = data.getText() != null && data.getText().size() > 1 ? data.getText().get(1).getValue() : "";

        ((TextView) helper.findView(R.id.title_text)).setText(titleText);
        ((TextView) helper.findView(R.id.title)).setText(StringUtils.formatValue(parameter));
        ((TextView) helper.findView(R.id.name_text)).setText(nameText);
        ((TextView) helper.findView(R.id.name)).setText(StringUtils.formatValue(name));
        // Entries 2 to 8 each fill one optional label/value pair, and only when the list is long
        // enough. All pairs are first switched to GONE, so a pair without an entry in the current
        // row stays hidden.
        for (int viewId : new int[]{R.id.peopleType, R.id.peopleType_text, R.id.lookName, R.id.lookName_text,
                R.id.tv1_text, R.id.tv1, R.id.tv2_text, R.id.tv2, R.id.tv3_text, R.id.tv3,
                R.id.tv4_text, R.id.tv4, R.id.tv5_text, R.id.tv5}) {
            helper.findView(viewId).setVisibility(View.GONE);
        }
        // A null text list returns only after every optional pair has been hidden. Only the four
        // leading fields remain, and they were set to empty text above.
        if (data.getText() == null) {
            return;
        }
        // Each check tests size > index. With five entries, for example, the pairs for indexes 2,
        // 3 and 4 are shown and tv2 to tv5 stay hidden. Labels are set as received, while values
        // pass through StringUtils.formatValue.
        if (data.getText().size() > 2) {
            if (helper.findView(R.id.peopleType).getVisibility() == View.GONE) {
                helper.findView(R.id.peopleType).setVisibility(View.VISIBLE);
                helper.findView(R.id.peopleType_text).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.peopleType_text)).setText(data.getText().get(2).getText());
            ((TextView) helper.findView(R.id.peopleType)).setText(StringUtils.formatValue(data.getText().get(2).getValue()));
        }
        if (data.getText().size() > 3) {
            if (helper.findView(R.id.lookName).getVisibility() == View.GONE) {
                helper.findView(R.id.lookName).setVisibility(View.VISIBLE);
                helper.findView(R.id.lookName_text).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.lookName_text)).setText(data.getText().get(3).getText());
            ((TextView) helper.findView(R.id.lookName)).setText(StringUtils.formatValue(data.getText().get(3).getValue()));
        }
        if (data.getText().size() > 4) {
            if (helper.findView(R.id.tv1_text).getVisibility() == View.GONE) {
                helper.findView(R.id.tv1_text).setVisibility(View.VISIBLE);
                helper.findView(R.id.tv1).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.tv1_text)).setText(data.getText().get(4).getText());
            ((TextView) helper.findView(R.id.tv1)).setText(StringUtils.formatValue(data.getText().get(4).getValue()));
        }
        if (data.getText().size() > 5) {
            if (helper.findView(R.id.tv2_text).getVisibility() == View.GONE) {
                helper.findView(R.id.tv2_text).setVisibility(View.VISIBLE);
                helper.findView(R.id.tv2).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.tv2_text)).setText(data.getText().get(5).getText());
            ((TextView) helper.findView(R.id.tv2)).setText(StringUtils.formatValue(data.getText().get(5).getValue()));
        }
        if (data.getText().size() > 6) {
            if (helper.findView(R.id.tv3_text).getVisibility() == View.GONE) {
                helper.findView(R.id.tv3_text).setVisibility(View.VISIBLE);
                helper.findView(R.id.tv3).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.tv3_text)).setText(data.getText().get(6).getText());
            ((TextView) helper.findView(R.id.tv3)).setText(StringUtils.formatValue(data.getText().get(6).getValue()));
        }
        if (data.getText().size() > 7) {
            if (helper.findView(R.id.tv4_text).getVisibility() == View.GONE) {
                helper.findView(R.id.tv4_text).setVisibility(View.VISIBLE);
                helper.findView(R.id.tv4).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.tv4_text)).setText(data.getText().get(7).getText());
            ((TextView) helper.findView(R.id.tv4)).setText(StringUtils.formatValue(data.getText().get(7).getValue()));
        }
        if (data.getText().size() > 8) {
            if (helper.findView(R.id.tv5_text).getVisibility() == View.GONE) {
                helper.findView(R.id.tv5_text).setVisibility(View.VISIBLE);
                helper.findView(R.id.tv5).setVisibility(View.VISIBLE);
            }
            ((TextView) helper.findView(R.id.tv5_text)).setText(data.getText().get(8).getText());
            ((TextView) helper.findView(R.id.tv5)).setText(StringUtils.formatValue(data.getText().get(8).getValue()));
        }
    }

    /**
     * Keeps the whole reply in listData and returns its rows. When the reply carries no data,
     * listData keeps its previous value and null goes back to the base class.
     */
    @Override
    protected List<PeopleManageList.RowsBean> parseResponse(Response<PeopleManageList> response) {
        PeopleManageList results = response.getData();
        List<PeopleManageList.RowsBean> rows = null;
        if (results != null) {
            listData = results;
            rows = results.getRows();
        }
        return rows;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both headers are inflated, but only one is added to the list: z_head for the exact title
        // "年度动态", and item_peoplelist_header for every other title. title is the value
        // initListConfig last set; if that has not run yet it is empty, and the ordinary header is
        // used.
        final View header = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        View header1 = getActivity().getLayoutInflater().inflate(R.layout.z_head, null, false);
        if (title.equals("年度动态")) {
            getListView3().addHeaderView(header1);
        } else {
            getListView3().addHeaderView(header);
        }

        // The year views are bound from z_head even when that header is not in the list. The
        // picker wiring below therefore runs for every title, but it can only be tapped on screen
        // for the "年度动态" list.
        yearView = header1.findViewById(R.id.tv_current_year);
        ImageView timeChoice = header1.findViewById(R.id.iv_time_choice);
        yearList = new ArrayList<>();
        int year = TrackingManager.getCurrentYear();
        // Builds 31 entries, from the current year back to thirty years before it. Index 0 is the
        // current year and index 30 is the oldest.
        for (int i = 0; i <= 30; i++) {
            yearList.add(year - i + "");
        }

        timeChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });

        // The search and filter views come from the ordinary header, so for "年度动态" they are set up
        // but never shown.
        EditText searchView = (EditText) header.findViewById(R.id.searchView);
        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);

        // The search field is never drawn. It is made GONE here and at most switched to INVISIBLE
        // below, which keeps its layout space without showing it.
        searchView.setVisibility(View.GONE);
        // The filter button appears only for the five titles whose requests carry startDate and
        // endDate in putTypeParams.
        if (title.contains("年度需求") || title.contains("销假") || title.contains("肇事") || title.contains("医疗") || title.contains("奖惩")) {
            filterBtn.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.INVISIBLE);
        } else {
            filterBtn.setVisibility(View.GONE);
        }

        numHintView = (TextView) header.findViewById(R.id.numHint);
        numHintView.setVisibility(View.GONE);

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is tested again at click time, with the same five keywords that
                // decided whether the button is shown.
                if (title.contains("年度需求") || title.contains("销假") || title.contains("肇事") || title.contains("医疗") || title.contains("奖惩")) {
                    // Set before the transaction, so that showing this fragment again after the
                    // search fragment is popped triggers a reload in onHiddenChanged.
                    returnedFromFilter = true;

                    // This fragment is hidden rather than replaced, so its views and list state
                    // survive while PeopleSearchFragment is on top. addToBackStack lets the back
                    // key undo the hide and the add together.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .hide(PeopleDetailListFragment.this)
                            .add(R.id.fragmentContent, new PeopleSearchFragment(), PeopleSearchFragment.class.getName())
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from parent.getAdapter() rather than the fragment's own
                // adapter. Because a header view is added, the ListView wraps the adapter, and
                // only the wrapped one indexes by the same position the click reports. The header
                // (null item) and rows whose info is null do nothing on click.
                PeopleManageList.RowsBean data = (PeopleManageList.RowsBean) parent.getAdapter().getItem(position);
                if (data != null && data.getInfo() != null) {
                    // The detail fragment receives the title and the whole row. Passing the row
                    // through putSerializable requires RowsBean to be Serializable.
                    PeopleInfoFragment detailFragment = new PeopleInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putSerializable("data", data);
                    detailFragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .hide(PeopleDetailListFragment.this)
                            .add(R.id.fragmentContent, detailFragment, PeopleInfoFragment.class.getName())
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
    }

    /**
     * Sets the adapter on the list again when the base class has one, then pushes this list's
     * title back to the activity header.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getAdapter3() != null)
            getListView3().setAdapter(getAdapter3());
        // The type check keeps the title update from running when the host is some other activity.
        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setDetailTitle(String.format(title));
        }
    }

    /**
     * Runs when a hide or show transaction changes this fragment, which is how it comes back after
     * the search or detail fragment is popped. The title is restored first. A reload follows only
     * after the filter was used, and it calls initListConfig first so the config matches the
     * activity's current title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() instanceof PeopleManageDetailActivity)
                ((PeopleManageDetailActivity) getActivity()).setDetailTitle(String.format(title));
            if (returnedFromFilter) {
                initListConfig();
                refreshData();
            }
        }
    }
    /**
     * Clears the date range on the host activity. putTypeParams reads that range for the five
     * date-filtered titles, so the next list in the same activity does not start with these dates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PeopleManageDetailActivity) getActivity()).startDate="";
        ((PeopleManageDetailActivity) getActivity()).endDate="";
    }
    /**
     * Picks requestUrl and idParamName from the activity's detail title through a chain of
     * contains tests, checked in order and stopping at the first match. A title matching none
     * falls back to the getShbzList endpoint with "id". The method also refreshes title, which the
     * rest of the fragment reads.
     */
    private void initListConfig() {
        // name comes from the launching intent's "title" extra, with the two line-broken suffixes
        // and any remaining newlines removed, and only the "犯罪" branch reads it. The extra has to
        // be present, since replace is called directly on the result.
        String name = getActivity().getIntent().getStringExtra("title").replace("\n人口", "").replace("\n人员", "").replace("\n", "");
        title = ((PeopleManageDetailActivity) getActivity()).getDetailTitle();

        if (title.contains("尿检")) {
            requestUrl = "https://portal.example/zhzlApp/person/njjlList";
            idParamName = "id";
        } else if (title.contains("子女经费")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getChildAllowanceList";
        } else if (title.contains("社会保障")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getShbzList";
        } else if (title.contains("年度动态")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getNddtList";
        } else if (title.contains("年度需求")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getNdxqList";
        } else if (title.contains("救助记录")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/getHelpList";
        } else if (title.contains("共同生活")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/tempHelp/getTogetherLivingList";
        } else if (title.contains("家庭主要成员")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/leftBehindPerson/getLbFamilyMembersList";
        } else if (title.contains("犯罪")) {
            if (name.contains("艾滋病")) {
                requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/aids/crimeDeatil";
                idParamName = "aidsId";
            } else if (name.contains("吸毒")) {
                idParamName = "id";
                requestUrl = "https://portal.example/zhzlApp/person/crimeList";
            } else {
                requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/basePplRelease/crimeDeatil";
                idParamName = "aidsId";
            }
        } else if (title.contains("请假")) {
            requestUrl = "https://portal.example/zhzlApp/person/qxjjlList";
            idParamName = "id";
        } else if (title.contains("变更")) {
            // 变更, 矫正小组, 奖惩 and 请销假 are the branches that send the id as "rId" instead of "id".
            idParamName = "rId";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/basePplRectification/baseChangePlaceQuery";
        } else if (title.contains("矫正小组")) {
            idParamName = "rId";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/basePplRectification/correctiveTeamDeatil";
        } else if (title.contains("稳控")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/heresyPerson/getControlPersonList";
        } else if (title.contains("管理人员")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getManagerPersonList";
        } else if (title.contains("肇事")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getCtroubleList";
        } else if (title.contains("医疗")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getMedicalRecorsList";
        } else if (title.contains("迁入迁出")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getMoveRecordList";
        } else if (title.contains("奖惩")) {
            idParamName = "rId";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/basePplRectification/rewardDeatil";
        } else if (title.contains("脱管")) {
            // 脱管 and 漏管 use the same getMoveRecordList endpoint as the 迁入迁出 branch.
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getMoveRecordList";
        } else if (title.contains("漏管")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getMoveRecordList";
        } else if (title.contains("心理")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/xlfdList";
        } else if (title.contains("管控")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/bfgkList";
        } else if (title.contains("评估")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/pgjlList";
        } else if (title.contains("事件信息")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/getCaseList";
        } else if (title.contains("五权")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/fiveRightJoin";
        } else if (title.contains("房屋")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/housListByCq";
        } else if (title.contains("戒毒场所")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/jdddbgjlList";
        } else if (title.contains("戒毒记录")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/jdqkList";
        } else if (title.contains("违反协议")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/wfxyList";
        } else if (title.contains("车辆")) {
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/person/car";
        } else if (title.contains("请销假")) {
            idParamName = "rId";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusControl/basePplRectification/baseLeaveQuery";
        } else {
            // A title matching no keyword ends here, using the same endpoint and id name as the
            // "社会保障" branch.
            idParamName = "id";
            requestUrl = "https://portal.example/zhzlApp/realPerson/focusService/disabledPerson/getShbzList";
        }
    }

    /**
     * Adds the filter values for the title's category, read from the host activity's public fields
     * each time a page is requested. The first five branches send only a startDate/endDate pair.
     * The person-category branches send marital status, the birthday range and education, plus
     * keys of their own. Only the first matching branch runs; a title matching none adds nothing,
     * leaving just the fields from fillParams.
     */
    private void putTypeParams(Map<String, String> params) {
        // These five keywords match the ones that show the filter button, so a filtered list
        // always sends the activity's current date range.
        if (title.contains("年度需求")) {
            params.put("startDate", ((PeopleManageDetailActivity) getActivity()).startDate);
            params.put("endDate", ((PeopleManageDetailActivity) getActivity()).endDate);
        } else if (title.contains("肇事")) {
            params.put("startDate", ((PeopleManageDetailActivity) getActivity()).startDate);
            params.put("endDate", ((PeopleManageDetailActivity) getActivity()).endDate);
        } else if (title.contains("医疗")) {
            params.put("startDate", ((PeopleManageDetailActivity) getActivity()).startDate);
            params.put("endDate", ((PeopleManageDetailActivity) getActivity()).endDate);
        } else if (title.contains("销假")) {
            params.put("startDate", ((PeopleManageDetailActivity) getActivity()).startDate);
            params.put("endDate", ((PeopleManageDetailActivity) getActivity()).endDate);
        } else if (title.contains("奖惩")) {
            params.put("startDate", ((PeopleManageDetailActivity) getActivity()).startDate);
            params.put("endDate", ((PeopleManageDetailActivity) getActivity()).endDate);
        } else if (title.contains("刑满释放")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("charges", ((PeopleManageDetailActivity) getActivity()).charges);
            params.put("riskAssessment", ((PeopleManageDetailActivity) getActivity()).riskAssessment);
            params.put("goeson", ((PeopleManageDetailActivity) getActivity()).goeson);
            params.put("resetSituation", ((PeopleManageDetailActivity) getActivity()).resetSituation);
            params.put("personType", ((PeopleManageDetailActivity) getActivity()).personType);
        } else if (title.contains("社区矫正")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("caseType", ((PeopleManageDetailActivity) getActivity()).caseType);
            params.put("startcorDate", ((PeopleManageDetailActivity) getActivity()).startcorDate);
            params.put("endcorDate", ((PeopleManageDetailActivity) getActivity()).endcorDate);
            params.put("foursit", ((PeopleManageDetailActivity) getActivity()).foursit);
            params.put("threesit", ((PeopleManageDetailActivity) getActivity()).threesit);
        } else if (title.contains("精神病")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("riskAss", ((PeopleManageDetailActivity) getActivity()).riskAss);
            params.put("dType", ((PeopleManageDetailActivity) getActivity()).dType);
        } else if (title.contains("重点上访")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("followType", ((PeopleManageDetailActivity) getActivity()).followType);
            params.put("visitState", ((PeopleManageDetailActivity) getActivity()).visitState);
            params.put("visitType", ((PeopleManageDetailActivity) getActivity()).visitType);
            params.put("visitReason", ((PeopleManageDetailActivity) getActivity()).visitReason);
        } else if (title.contains("青少年")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("followType", ((PeopleManageDetailActivity) getActivity()).followType);
            params.put("msup", ((PeopleManageDetailActivity) getActivity()).msup);
            params.put("personType", ((PeopleManageDetailActivity) getActivity()).personType);
        } else if (title.contains("邪教")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree);
            params.put("heresyType", ((PeopleManageDetailActivity) getActivity()).heresyType);
            params.put("startJoinDate", ((PeopleManageDetailActivity) getActivity()).startJoinDate);
            params.put("endJoinDate", ((PeopleManageDetailActivity) getActivity()).endJoinDate);
            params.put("heresySit", ((PeopleManageDetailActivity) getActivity()).heresySit);
        } else if (title.contains("残疾")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("disabilityType", ((PeopleManageDetailActivity) getActivity()).disabilityType);
            params.put("disabilityLevel", ((PeopleManageDetailActivity) getActivity()).disabilityLevel);
            params.put("disabilityStartDate", ((PeopleManageDetailActivity) getActivity()).disabilityStartDate);
            params.put("disabilityEndDate", ((PeopleManageDetailActivity) getActivity()).disabilityEndDate);
            params.put("disabilityReasons", ((PeopleManageDetailActivity) getActivity()).disabilityReasons);
            params.put("treatmentMethods", ((PeopleManageDetailActivity) getActivity()).treatmentMethods);
        } else if (title.contains("留守")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("leftBehindType", ((PeopleManageDetailActivity) getActivity()).leftBehindType);
            params.put("difficult", ((PeopleManageDetailActivity) getActivity()).difficult);
        } else if (title.contains("低保")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("healthCondition", ((PeopleManageDetailActivity) getActivity()).healthCondition);
            params.put("lowType", ((PeopleManageDetailActivity) getActivity()).lowType);
            params.put("residenceType", ((PeopleManageDetailActivity) getActivity()).residenceType);
            params.put("isNewMC", ((PeopleManageDetailActivity) getActivity()).isNewMC);
            params.put("isCX", ((PeopleManageDetailActivity) getActivity()).isCX);
        } else if (title.contains("临时")) {
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus);
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education);
            params.put("healthCondition", ((PeopleManageDetailActivity) getActivity()).healthCondition);
            params.put("difficultyCardNum", ((PeopleManageDetailActivity) getActivity()).difficultyCardNum);
            params.put("isLow", ((PeopleManageDetailActivity) getActivity()).isLow);
            params.put("difficultyType", ((PeopleManageDetailActivity) getActivity()).difficultyType);
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree);
        }
    }

    /**
     * Opens a one-column picker over yearList. Choosing an entry shows it in the header, stores it
     * as the year parameter and reloads the list through refreshData.
     */
    public void showYearPicker() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen index into yearList; index 0 is the current year.
                String year = yearList.get(options1);
                yearView.setText(year);
                // The field is read back from the view, so it holds exactly the text shown. The
                // local year above shadows the field, which is why the qualified this is needed.
                PeopleDetailListFragment.this.year = yearView.getText().toString();
                PeopleDetailListFragment.this.refreshData();
            }
        });

        builder.setTitleText("选择年份");
        OptionsPickerView pvOptions = new OptionsPickerView(builder);
        // Passing a single list makes a single column, so only options1 carries a selection in the
        // callback above.
        pvOptions.setPicker(yearList);
        pvOptions.show();
    }
}

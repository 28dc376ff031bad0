/*
 * Shows a paged, searchable list of people for one category, lets the user filter it, open a
 * person's detail, and add, modify or cancel focus on a person. The host activity's "title" intent
 * extra selects the category: its keywords pick the request endpoint (initListUrl, called from
 * createRequestConfig), the filter fields sent with each page (addFilterParams, called from
 * fillParams), the header count text (updateCountText, called from parseResponse) and the module
 * names used when cancelling focus. Filter values live as public fields on
 * PeopleManageDetailActivity, which filter fragments swapped into the same container fill in and
 * onDestroy resets to empty strings. Many paths cast getActivity() to PeopleManageDetailActivity
 * without a check, so this fragment must be hosted by that activity.
 */
package com.elrerel.grid.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseListFragment;
import com.calrorio.logger.Logger;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.AddMainPeopleDataActivity;
import com.elrerel.grid.activity.AddOverseasPeopleActivity;
import com.elrerel.grid.activity.ModifyMainPeopleDataActivity;
import com.elrerel.grid.activity.PeopleAddActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.PeopleManageList;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.PeopleManageDetailActivityPresenter;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * List fragment typed on the whole response (PeopleManageList) and its row type (RowsBean); the
 * base class drives paging, calling fillParams for each request and parseResponse for each reply.
 */
public class PeopleManageFragment extends BaseListFragment<PeopleManageList, PeopleManageList.RowsBean> {
    /**
     * Holds the intent title with only "\n" removed; filled in onResume and onHiddenChanged, so it
     * is still "" during onCreate and until the first resume.
     */
    private String title = ""; //标题
    /**
     * Endpoint chosen by initListUrl; it stays "" until createRequestConfig runs.
     */
    private String listUrl = ""; //请求接口
    /**
     * Latest debounced search text, sent as the "keyword" parameter; it starts empty, so the first
     * page is requested without a search term.
     */
    private String keyword = "";
    /**
     * Last response body; updateCountText reads its total, so it must be assigned before that
     * call.
     */
    private PeopleManageList manageList;
    /**
     * Count line in the list header; it is only assigned in onViewCreated, so updateCountText
     * depends on the header already having been inflated.
     */
    private TextView numHintView;
    /**
     * Main-thread handler that setupActions uses to post the delayed overseas-button check.
     */
    private Handler handler; //处理延迟
    /**
     * Becomes true in onViewCreated when the user's action codes contain "person_detail"; it
     * decides which item-click listener gets installed.
     */
    private boolean hasPersonDetailAction = false;
    /**
     * True only when the cached user's action codes contain "personnel_edit"; together with the
     * activity's editable flag it gates the add, modify and cancel-focus controls.
     */
    private boolean canEdit = false;
    /**
     * Row whose cancel-focus button was tapped last; it is set just before the cancel dialog
     * opens.
     */
    private PeopleManageList.RowsBean pendingRow;

    /**
     * Reads the edit permission from the cached user before installing the top-bar actions; a null
     * user or null code list leaves canEdit false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The handler is created first because setupActions, called at the end of this method,
        // posts to it.
        handler = new Handler();
        super.onCreate(savedInstanceState);
        UserInfo info = UserCache.getCurrentUser();
        if (info != null) {
            List<String> actionCodes = info.getActionCodes();
            canEdit = actionCodes != null && actionCodes.contains("personnel_edit");
        }
        // Installs the top-bar buttons right away; title is still empty here, so the overseas
        // check relies on the activity's center text rather than this field.
        setupActions();
    }

    //填充Params(也加了一些固定的数据)
    @Override
    protected void fillParams(Map<String, String> params) {
        // Paging values come from the base class unchanged; a page index of 2 with page size 10
        // sends offset "2" and limit "10". Category filters are appended after the search keyword.
        params.put("offset", "" + super.getPageIndex());
        params.put("limit", "" + super.getPageSize());
        params.put("keyword", keyword);
        addFilterParams(params);
    }

    /**
     * Builds the request config once: initListUrl has to run first, because the endpoint is read
     * from listUrl when the config is constructed.
     */
    @Override
    @NonNull
    protected RequestConfig createRequestConfig() {
        initListUrl();
        return new RequestConfig(listUrl, R.layout.item_peoplelist_item).setResponseClass(PeopleManageList.class);
    }

    /**
     * Binds one row. Views are only changed when the matching data is present, so a recycled
     * holder keeps whatever visibility and text it had for rows that lack a field.
     */
    @Override
    protected void convert(ViewHolder holder, PeopleManageList.RowsBean item, int position) {
        // Debug trace of each bind, keyed by adapter position.
        Log.d("yeying", "bindItemData " + position);
        // getText() holds label/value pairs: pair 0 feeds the title line and pair 1 feeds the name
        // line, each shown as label followed by StringUtils.formatValue(value). A null or empty
        // list yields "" for all four parts; for example a pair with label "A" and value "B" shows
        // "A" + formatValue("B").
        String key = (item.getText() == null || item.getText().size() == 0) ? "" : (item.getText().get(0).getText());
        String name = (item.getText() == null || item.getText().size() == 0) ? "" : (item.getText().get(0).getValue());
        String sex = (item.getText() == null || item.getText().size() == 0) ? "" : (item.getText().get(1).getText());
        String desc = (item.getText() == null || item.getText().size() == 0) ? "" : (item.getText().get(1).getValue());
        ((TextView) holder.findView(R.id.title)).setText(String.format("%s%s", key, StringUtils.formatValue(name)));
        ((TextView) holder.findView(R.id.name)).setText(String.format("%s%s", sex, StringUtils.formatValue(desc)));

        // A third pair, present only when the list has more than 2 entries, goes into peopleType;
        // peopleType is made visible only when lookName is currently GONE.
        if (item.getText() != null && item.getText().size() > 2) {
            if (holder.findView(R.id.lookName).getVisibility() == View.GONE) {
                holder.findView(R.id.peopleType).setVisibility(View.VISIBLE);
            }
            ((TextView) holder.findView(R.id.peopleType)).setText(String.format("%s%s", item.getText().get(2).getText(), StringUtils.formatValue(item.getText().get(2).getValue())));
        }

        // A fourth pair goes into lookName, which is made visible first if it was GONE.
        if (item.getText() != null && item.getText().size() > 3) {
            if (holder.findView(R.id.lookName).getVisibility() == View.GONE) {
                holder.findView(R.id.lookName).setVisibility(View.VISIBLE);
            }
            ((TextView) holder.findView(R.id.lookName)).setText(String.format("%s%s", item.getText().get(3).getText(), StringUtils.formatValue(item.getText().get(3).getValue())));
        }

        // Age is shown only when non-null; an empty string leaves the view visible but blank.
        if (item.getAge() != null) {
            if (holder.findView(R.id.age).getVisibility() == View.GONE) {
                holder.findView(R.id.age).setVisibility(View.VISIBLE);
            }

            ((TextView) holder.findView(R.id.age)).setText(TextUtils.isEmpty(item.getAge()) ? "" : item.getAge());
        }

        // Sex follows the same rule as age: null leaves the view untouched, and empty shows a
        // blank visible view.
        if (item.getSex() != null) {
            if (holder.findView(R.id.sex).getVisibility() == View.GONE) {
                holder.findView(R.id.sex).setVisibility(View.VISIBLE);
            }
            ((TextView) holder.findView(R.id.sex)).setText(TextUtils.isEmpty(item.getSex()) ? "" : item.getSex());
        }

        // The visit/add button appears for every category whose title lacks "境外".
        if (!title.contains("境外")) {
            holder.findView(R.id.add_visite).setVisibility(View.VISIBLE);
            // The click looks the row up again by position in the current data list instead of
            // using item.
            holder.findView(R.id.add_visite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String id = "";
                    PeopleManageList.RowsBean bean;
                    // An empty data list makes the click do nothing.
                    if (getDataList() != null && !getDataList().isEmpty()) {
                        bean = getDataList().get(position);
                        // The "name" extra carries the value of pair 0 and the "id" extra carries
                        // the row's pId.
                        id = (bean.getText() == null || bean.getText().size() == 0) ? "" : (bean.getText().get(0).getValue());

                        Intent intent = new Intent(context, PeopleAddActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("name", id);
                        intent.putExtra("id", bean.getpId());
                        // The request is started on the activity with code 1000, so the activity's
                        // onActivityResult receives the result, not this fragment.
                        getActivity().startActivityForResult(intent, 1000);
                    }
                }
            });
        }

        // Modify and cancel-focus appear only when the user has "personnel_edit" and the host
        // activity is marked editable.
        if (canEdit && ((PeopleManageDetailActivity) getActivity()).editable) {
            TextView modifyView = (TextView) holder.findView(R.id.modify);
            modifyView.setVisibility(View.VISIBLE);
            modifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ModifyMainPeopleDataActivity.class);
                    // The modify screen gets both the row id and its pId plus the category title.
                    intent.putExtra("id", item.getId());
                    intent.putExtra("pId", item.getpId());
                    intent.putExtra("title", title);
                    getActivity().startActivityForResult(intent, 1000);
                }
            });
            TextView cancelFocusView = (TextView) holder.findView(R.id.cancelFocus);
            cancelFocusView.setVisibility(View.VISIBLE);
            cancelFocusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the row, then opens the reason dialog with the row's pId and id,
                    // which are later sent to the presenter.
                    pendingRow = item;
                    showCancelDialog(item.getpId(), item.getId());
                }
            });

            // For "境外" titles both buttons are hidden again right after being shown, so overseas
            // rows never offer modify or cancel-focus.
            if (title.contains("境外")) {
                cancelFocusView.setVisibility(View.GONE);
                modifyView.setVisibility(View.GONE);
            }
        }

        // The color field drives the row background and tip icon: empty gives a white background
        // and no icon, "green" and "yellow" set their background and a toast on the icon, and any
        // other non-empty value shows the icon but leaves the background and click listener from
        // the previous binding.
        final ImageView iconView = (ImageView) holder.findView(R.id.iv_tips);
        if (TextUtils.isEmpty(item.getColor())) {
            iconView.setVisibility(View.GONE);
            holder.getItemView().setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.getColor(), "green")) {
                holder.getItemView().setBackgroundColor(getResources().getColor(R.color.item_bg_green));
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil2.showToast(getActivity(), "本月取消关注");
                    }
                });
            } else if (TextUtils.equals(item.getColor(), "yellow")) {
                holder.getItemView().setBackgroundColor(getResources().getColor(R.color.item_bg_yellow));
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil2.showToast(getActivity(), "本月转为刑满释放人员");
                    }
                });
            }
        }

        // Only an audit status of "0" disables cancel-focus; empty, "2" and every other value
        // enable it.
        if (TextUtils.isEmpty(item.getAuditStatus())) {
            holder.findView(R.id.cancelFocus).setEnabled(true);
        } else if (TextUtils.equals(item.getAuditStatus(), "0")) {
            holder.findView(R.id.cancelFocus).setEnabled(false);
        } else if (TextUtils.equals(item.getAuditStatus(), "2")) {
            holder.findView(R.id.cancelFocus).setEnabled(true);
        } else {
            holder.findView(R.id.cancelFocus).setEnabled(true);
        }
    }

    /**
     * Turns a reply into rows for the base list. Any non-null error message returns null, and only
     * "requestLimits" also shows a dialog. On success the body is kept and the count text
     * refreshed before the rows are returned; a null body returns null.
     */
    @Override
    protected List<PeopleManageList.RowsBean> parseResponse(Response<PeopleManageList> response) {
        if (response.getErrMsg() != null) {
            if (response.getErrMsg().equals("requestLimits")) {
                // Non-cancelable warning; its only button dismisses the dialog and finishes the
                // host activity, so the user cannot stay on a list that is blocked.
                new AlertDialog.Builder(context)
                        .setTitle("警告")
                        .setMessage("您的账号今日查询已达到上限，系统已限制该查询。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
            }
        } else {
            if (response.getData() != null) {
                // Stored before updateCountText, which reads the total from this field.
                manageList = response.getData();
                updateCountText();

                // Returns the rows for this page; paging and appending are handled by the base
                // class.
                return response.getData().getRows();
            }
        }

        // Reached on any error message or a missing body.
        return null;
    }

    /**
     * Adds the search/count header and wires search, filter and item clicks. The header takes list
     * position 0, so every item click maps position p to data index p - 1.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with a null parent, as ListView headers do not need layout params from a parent
        // here.
        View header = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView3().addHeaderView(header);

        final EditText searchView = (EditText) header.findViewById(R.id.searchView);
        // Restores the last keyword, so a view rebuilt after returning from a filter screen shows
        // the active search.
        searchView.setText(keyword);
        searchView.setHint("姓名/公民身份号码");
        numHintView = (TextView) header.findViewById(R.id.numHint);

        // Text changes are wrapped in an Observable and debounced by 300 ms: only the last text
        // after a 300 ms pause goes on. For example, three keystrokes 100 ms apart trigger a
        // single refresh about 300 ms after the third. RxJava's debounce emits on its computation
        // scheduler, so observeOn moves delivery back to the main thread before the list is
        // touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                searchView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change is emitted, including clearing the box; an empty string
                        // resets keyword and reloads the list unfiltered.
                        e.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }).debounce(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).//防抖300ms
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The keyword is assigned before refreshData, so the next fillParams sends
                        // it.
                        keyword = s;
                        refreshData();
                    }

                });

        // The filter button replaces this fragment in fragmentContent with a filter screen and
        // adds the change to the back stack. In that state the fragment's view is destroyed but
        // onDestroy is not reached, so the filter fields on the activity survive until the user
        // comes back.
        header.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: "吸毒" is tested before the other keywords. "户籍", "流动" and "老年" use
                // PeopleFilterFragment2, and "境外" and every other title use OtherFilterFragment.
                if (title.contains("吸毒")) {
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                            .replace(R.id.fragmentContent, new DrugFilterFragment())
                            .addToBackStack(null).commit();
                } else {
                    if (title.contains("户籍") || title.contains("流动") || title.contains("老年")) {
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                .replace(R.id.fragmentContent, new PeopleFilterFragment2())
                                .addToBackStack(null).commit();

                    } else if (title.contains("境外")) {
                        // Overseas titles get OtherFilterFragment without hiding the top-bar
                        // button.
                        OtherFilterFragment manageFilterFragment = new OtherFilterFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                .replace(R.id.fragmentContent, manageFilterFragment)
                                .addToBackStack(null).commit();

                    } else {
                        ((PeopleManageDetailActivity) getActivity()).hideRightButton();
                        // Only this fallback branch hides the activity's right button before
                        // opening the filter.
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                .replace(R.id.fragmentContent, new OtherFilterFragment())
                                .addToBackStack(null).commit();
                    }
                }
            }
        });

        // Scans the current user's action codes for "person_detail"; a null list leaves the flag
        // false.
        if (UserCache.getCurrentUser().getActionCodes() != null) {
            for (int i = 0; i < UserCache.getCurrentUser().getActionCodes().size(); i++) {
                if (TextUtils.equals(UserCache.getCurrentUser().getActionCodes().get(i), "person_detail")) {
                    hasPersonDetailAction = true;
                    break;
                }
            }
        }

        // Without "person_detail", only titles containing "户籍", "流动" or "境外" can open a detail;
        // every other category just shows a toast.
        if (!hasPersonDetailAction) {
            getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header row and is ignored.
                    if (position < 1) {
                        return;
                    }
                    if (title.contains("户籍") || title.contains("流动") || title.contains("境外")) {
                        // "流动" rows identify the person by pId, while "户籍" and "境外" rows use id.
                        if (title.contains("流动")) {
                            ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(position - 1).getpId();
                        } else {
                            ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(position - 1).getId();
                        }

                        ((PeopleManageDetailActivity) getActivity()).selectedRow = getDataList().get(position - 1);

                        // Uses hide plus add instead of replace, so this list keeps its view,
                        // scroll position and data; onHiddenChanged runs when the detail is
                        // popped. The detail fragment is tagged with its class name.
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim).hide(PeopleManageFragment.this).add(R.id.fragmentContent,
                                new PeopleManageDetailFragment(), PeopleManageDetailFragment.class.getName())
                                .addToBackStack(null).commit();
                    } else {
                        // Shown for categories that need the detail permission.
                        ToastUtil2.showToast(context, "权限受限制,无法查看详情");
                    }
                }
            });
        } else {
            // With "person_detail", every category opens the detail screen.
            getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Skips the header at position 0, as in the other listener.
                    if (position < 1) {
                        return;
                    }
                    // Here "流动", "老年", "吸毒" and "境外" use pId, and all other categories use id; the
                    // selected row is also handed to the activity for the detail fragment.
                    if (title.contains("流动") || title.contains("老年") || title.contains("吸毒") || title.contains("境外")) {
                        ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(position - 1).getpId();
                    } else {
                        ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(position - 1).getId();
                    }

                    ((PeopleManageDetailActivity) getActivity()).selectedRow = getDataList().get(position - 1);
                    // Same hide-and-add transaction as above, so returning shows this list
                    // unchanged.
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim).hide(PeopleManageFragment.this).add(R.id.fragmentContent,
                            new PeopleManageDetailFragment(), PeopleManageDetailFragment.class.getName())
                            .addToBackStack(null).commit();
                }
            });
        }
    }

    /**
     * When the list is shown again, for example after the detail fragment is popped, the title and
     * top bar are restored. When it is hidden, the add button is removed so it does not stay on
     * the detail screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Example: a title "X\n人员" becomes "X人员", and the center text becomes "X人员信息".
            title = getActivity().getIntent().getStringExtra("title").replace("\n", "");

            if (getActivity() instanceof PeopleManageDetailActivity) {
                ((PeopleManageDetailActivity) getActivity()).setCenterText(String.format("%s信息", title));
            }

            setupActions();
        } else {
            // Mirrors the condition under which setupActions showed the button.
            if (canEdit && ((PeopleManageDetailActivity) getActivity()).editable) {
                ((PeopleManageDetailActivity) getActivity()).hideRightButton();
            }
        }
    }

    /**
     * Shows the "新增" (add) button for editors, then 50 ms later runs addOverseasButton. For
     * overseas titles that second showRightButton call comes after the first one.
     */
    private void setupActions() {
        if (canEdit && ((PeopleManageDetailActivity) getActivity()).editable) {
            ((PeopleManageDetailActivity) getActivity()).showRightButton("新增", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add screen receives the category title and is started on the activity
                    // with request code 1000, like the other edit screens.
                    Intent intent = new Intent(getActivity(), AddMainPeopleDataActivity.class);
                    intent.putExtra("title", title);
                    getActivity().startActivityForResult(intent, 1000);
                }
            });
        }

        // The overseas check runs on the main thread 50 ms later and reads the activity's center
        // text at that moment, not the title field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOverseasButton();
            }
        }, 50);
    }

    //这里添加 topbar 的上创建境外新增
    public void addOverseasButton() {
        // The null and type check covers the delayed call arriving after the fragment has left its
        // activity.
        if (getActivity() != null && getActivity() instanceof PeopleManageDetailActivity) {
            // This local title shadows the field and includes the "信息" suffix added by
            // setCenterText; for example a field value "境外人员" gives "境外人员信息", and that full text
            // is passed to the add screen.
            final String title = ((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString();
            if (!TextUtils.isEmpty(title) && title.contains("境外")) {
                ((PeopleManageDetailActivity) getActivity()).showRightButton("新增", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AddOverseasPeopleActivity.class);
                        intent.putExtra("title", title);
                        // Same request code 1000 as the other add and modify screens, delivered to
                        // the activity.
                        getActivity().startActivityForResult(intent, 1000);
                    }
                });
            }
        }
    }

    /**
     * Re-attaches the adapter to the list view, re-reads the title, refreshes the top bar, and for
     * "境外" titles reloads on every resume; other categories keep their loaded rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A list view rebuilt after coming back from a filter screen is given the existing
        // adapter, so it shows the rows already loaded.
        if (getAdapter3() != null) {
            getListView3().setAdapter(getAdapter3());
        }
        title = getActivity().getIntent().getStringExtra("title");
        // Only "\n" is removed here, while initListUrl also drops "\n人口" and "\n人员": "A\n人员" is
        // "A人员" in this field but "A" in initListUrl.
        title = title.replace("\n", "");

        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setCenterText(String.format("%s信息", title));
            setupActions();
        }

        if (title.contains("境外")) {
            // Each resume of an overseas list, including returns from its add screen, reloads from
            // the first page.
            refreshData();
        }
    }

    /**
     * Resets every filter field on the host activity to "", so a later list in the same activity
     * starts unfiltered. getActivity() is still attached here because onDetach follows onDestroy.
     * This runs only when the fragment itself is destroyed, not when its view is torn down for a
     * filter screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PeopleManageDetailActivity) getActivity()).ownerUnit = "";
        ((PeopleManageDetailActivity) getActivity()).filterName = "";
        ((PeopleManageDetailActivity) getActivity()).filterCardNum = "";
        ((PeopleManageDetailActivity) getActivity()).overseasStartBirthday = "";
        ((PeopleManageDetailActivity) getActivity()).overseasEndBirthday = "";
        ((PeopleManageDetailActivity) getActivity()).controlSituation = "";
        ((PeopleManageDetailActivity) getActivity()).gridId = "";
        ((PeopleManageDetailActivity) getActivity()).gender = "";
        ((PeopleManageDetailActivity) getActivity()).drugSources = "";
        ((PeopleManageDetailActivity) getActivity()).drugReason = "";
        ((PeopleManageDetailActivity) getActivity()).detoxificationSituation = "";
        ((PeopleManageDetailActivity) getActivity()).degreeConcern = "";
        ((PeopleManageDetailActivity) getActivity()).drugerType = "";
        ((PeopleManageDetailActivity) getActivity()).maritalStatus = "";
        ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = "";
        ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = "";
        ((PeopleManageDetailActivity) getActivity()).education = "";
        ((PeopleManageDetailActivity) getActivity()).followType = "";
        ((PeopleManageDetailActivity) getActivity()).route = "";
        ((PeopleManageDetailActivity) getActivity()).charges = "";
        ((PeopleManageDetailActivity) getActivity()).followType = "";
        ((PeopleManageDetailActivity) getActivity()).riskAssessment = "";
        ((PeopleManageDetailActivity) getActivity()).releaseFilter = "";
        ((PeopleManageDetailActivity) getActivity()).goeson = "";
        ((PeopleManageDetailActivity) getActivity()).resetSituation = "";
        ((PeopleManageDetailActivity) getActivity()).caseType = "";
        ((PeopleManageDetailActivity) getActivity()).startCorDate = "";
        ((PeopleManageDetailActivity) getActivity()).endCorDate = "";
        ((PeopleManageDetailActivity) getActivity()).fourSit = "";
        ((PeopleManageDetailActivity) getActivity()).threeSit = "";
        ((PeopleManageDetailActivity) getActivity()).riskAss = "";
        ((PeopleManageDetailActivity) getActivity()).psychiatricType = "";
        ((PeopleManageDetailActivity) getActivity()).visitReason = "";
        ((PeopleManageDetailActivity) getActivity()).visitState = "";
        ((PeopleManageDetailActivity) getActivity()).visitType = "";
        ((PeopleManageDetailActivity) getActivity()).msup = "";
        ((PeopleManageDetailActivity) getActivity()).concernDegree = "";
        ((PeopleManageDetailActivity) getActivity()).heresyType = "";
        ((PeopleManageDetailActivity) getActivity()).startJoinDate = "";
        ((PeopleManageDetailActivity) getActivity()).endJoinDate = "";
        ((PeopleManageDetailActivity) getActivity()).heresySit = "";
        ((PeopleManageDetailActivity) getActivity()).disabilityEndDate = "";
        ((PeopleManageDetailActivity) getActivity()).disabilityType = "";
        ((PeopleManageDetailActivity) getActivity()).disabilityLevel = "";
        ((PeopleManageDetailActivity) getActivity()).disabilityStartDate = "";
        ((PeopleManageDetailActivity) getActivity()).disabilityReasons = "";
        ((PeopleManageDetailActivity) getActivity()).treatmentMethods = "";
        ((PeopleManageDetailActivity) getActivity()).leftBehindType = "";
        ((PeopleManageDetailActivity) getActivity()).difficult = "";
        ((PeopleManageDetailActivity) getActivity()).healthCondition = "";
        ((PeopleManageDetailActivity) getActivity()).lowType = "";
        ((PeopleManageDetailActivity) getActivity()).residenceType = "";
        ((PeopleManageDetailActivity) getActivity()).isNewMC = "";
        ((PeopleManageDetailActivity) getActivity()).isCX = "";
        ((PeopleManageDetailActivity) getActivity()).difficultyCardNum = "";
        ((PeopleManageDetailActivity) getActivity()).isLow = "";
        ((PeopleManageDetailActivity) getActivity()).difficultyType = "";
        ((PeopleManageDetailActivity) getActivity()).guardian = "";
        ((PeopleManageDetailActivity) getActivity()).gCardNum = "";
        ((PeopleManageDetailActivity) getActivity()).helperName = "";
        ((PeopleManageDetailActivity) getActivity()).childrenType = "";
        ((PeopleManageDetailActivity) getActivity()).isDisability = "";
        ((PeopleManageDetailActivity) getActivity()).isSeriousIll = "";
        ((PeopleManageDetailActivity) getActivity()).nationality = "";
        ((PeopleManageDetailActivity) getActivity()).illegalAct = "";
        ((PeopleManageDetailActivity) getActivity()).mlmType = "";
        ((PeopleManageDetailActivity) getActivity()).mlmProduct = "";
        ((PeopleManageDetailActivity) getActivity()).startUnempDate = "";
        ((PeopleManageDetailActivity) getActivity()).endUnempDate = "";
        ((PeopleManageDetailActivity) getActivity()).pPersonType = "";
        ((PeopleManageDetailActivity) getActivity()).employmentInt = "";
        ((PeopleManageDetailActivity) getActivity()).trainInt = "";
        ((PeopleManageDetailActivity) getActivity()).startCheckDate = "";
        ((PeopleManageDetailActivity) getActivity()).endCheckDate = "";
        ((PeopleManageDetailActivity) getActivity()).rAddr = "";
        ((PeopleManageDetailActivity) getActivity()).concernReason = "";
        ((PeopleManageDetailActivity) getActivity()).companyName = "";
        ((PeopleManageDetailActivity) getActivity()).dangerousType = "";
        ((PeopleManageDetailActivity) getActivity()).workPlace = "";
        ((PeopleManageDetailActivity) getActivity()).quaCard = "";
        ((PeopleManageDetailActivity) getActivity()).createStartDate = "";
        ((PeopleManageDetailActivity) getActivity()).createEndDate = "";
        ((PeopleManageDetailActivity) getActivity()).createUser = "";
        ((PeopleManageDetailActivity) getActivity()).releasePersonType = "";
        ((PeopleManageDetailActivity) getActivity()).teenagerType = "";
        ((PeopleManageDetailActivity) getActivity()).issueDateStartDate = "";
        ((PeopleManageDetailActivity) getActivity()).issueDateEndDate = "";
        ((PeopleManageDetailActivity) getActivity()).poorAttr = "";
        ((PeopleManageDetailActivity) getActivity()).outPoorAttr = "";
        ((PeopleManageDetailActivity) getActivity()).visitStartDate = "";
        ((PeopleManageDetailActivity) getActivity()).visitEndDate = "";
        ((PeopleManageDetailActivity) getActivity()).visitStatus = "";
    }

    /**
     * Picks the endpoint from the intent title after stripping "\n人口", "\n人员" and then any
     * remaining "\n". The first matching keyword wins; for example "吸毒\n人员" becomes "吸毒" and
     * selects the drug-user endpoint. A title that matches nothing falls back to that same
     * drug-user endpoint.
     */
    private void initListUrl() {
        String title = getActivity().getIntent().getStringExtra("title").replace("\n人口", "").replace("\n人员", "").replace("\n", "");
        if (title.contains("吸毒")) {
            listUrl = "https://grid-app.example/zhzlApp/person/drugUser";
        } else if (title.contains("老年")) {
            listUrl = "https://grid-app.example/zhzlApp/person/lonelyOldPerson";
        } else if (title.contains("户籍")) {
            listUrl = "https://grid-app.example/zhzlApp/person/loadFamilyPersonList";
        } else if (title.contains("困境")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/difficultyClildren/getDifficultyChildrenList";
        } else if (title.contains("艾滋病")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/aids/aidsQuery";
        } else if (title.contains("刑满释放")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/basePplRelease/basePplReleaseQuery";
        } else if (title.contains("社区矫正")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/basePplRectification/basePplRectificationQuery";
        } else if (title.contains("精神")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/psychiatricPerson/getPsychiatricPersonList";
        } else if (title.contains("信访")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/basePplVisit/basePplVisitQuery";
        } else if (title.contains("青少年")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/basePplTeenagers/basePplTeenagersQuery";
        } else if (title.contains("邪教")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/heresyPerson/getHeresyPersonList";
        } else if (title.contains("残疾")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/disabledPerson/getDisabledPersonList";
        } else if (title.contains("留守")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/leftBehindPerson/getLeftBehindPersonList";
        } else if (title.contains("低保")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/lowPerson/getLowPersonList";
        } else if (title.contains("临时")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/tempHelp/getTempHelpPersonList";
        } else if (title.contains("境外")) {
            listUrl = "https://grid-app.example/zhzlApp/person/getForeignList";
        } else if (title.contains("失业")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/unemployment/getunemploymentList";
        } else if (title.contains("育龄")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/marWoman/getMarWomanList";
        } else if (title.contains("寄递业从业")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/deliveryMan/getdeliveryManList";
        } else if (title.contains("危险品从业")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/dangerous/getdangerousList";
        } else if (title.contains("传销")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/mlm/getmlmList";
        } else if (title.contains("其他")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusControl/others/getothersList";
        } else if (title.contains("贫困")) {
            listUrl = "https://grid-app.example/zhzlApp/realPerson/focusService/poorPerson/getPoorPersonList";
        } else {
            listUrl = "https://grid-app.example/zhzlApp/person/drugUser";
        }
    }

    /**
     * Copies filter values from the host activity into the request. Name and gender are always
     * sent, even when "", and cardNum only when non-empty. The title's keyword then adds category
     * fields, and the visit fields are appended for every category.
     */
    private void addFilterParams(Map<String, String> params) {
        // Strips the title the same way as initListUrl, so both methods test the same text.
        String title = getActivity().getIntent().getStringExtra("title").replace("\n人口", "").replace
                ("\n人员", "").replace("\n", "");

        //一些简单固定的筛选参数
        params.put("name", ((PeopleManageDetailActivity) getActivity()).filterName); //姓名
        // Leaving out an empty card number keeps the parameter absent for most categories; the
        // "境外" branch puts it back unconditionally, because Map.put replaces the earlier entry.
        if (!TextUtils.isEmpty(((PeopleManageDetailActivity) getActivity()).filterCardNum)) {
            params.put("cardNum", ((PeopleManageDetailActivity) getActivity()).filterCardNum); //身份证
        }

        params.put("gender", ((PeopleManageDetailActivity) getActivity()).gender);//性别

        // The branch order matches initListUrl for most keywords. Grid id is sent as "dwdm" here
        // and for most categories, but as "gId" for the "传销", "失业", "育龄", "其他", "寄递" and "危险"
        // branches.
        if (title.contains("吸毒")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("ssdwbs", ((PeopleManageDetailActivity) getActivity()).ownerUnit);//所属单位
            params.put("controlSituation", ((PeopleManageDetailActivity) getActivity()).controlSituation); //管控情况
            params.put("drugSources", ((PeopleManageDetailActivity) getActivity()).drugSources); //毒品来源
            params.put("drugReason", ((PeopleManageDetailActivity) getActivity()).drugReason); //原因
            params.put("detoxificationSituation", ((PeopleManageDetailActivity) getActivity()).detoxificationSituation); //戒毒情况
            params.put("degreeConcern", ((PeopleManageDetailActivity) getActivity()).degreeConcern); //关注程度
            params.put("drugerType", ((PeopleManageDetailActivity) getActivity()).drugerType); //吸毒人员类型
        } else if (title.contains("境外")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("ssdwbs", ((PeopleManageDetailActivity) getActivity()).ownerUnit);//所属单位
            params.put("cardNum", ((PeopleManageDetailActivity) getActivity()).filterCardNum); //身份证
            params.put("name", ((PeopleManageDetailActivity) getActivity()).filterName); //姓名
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).overseasStartBirthday); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).overseasEndBirthday);
            params.put("createStartDate", ((PeopleManageDetailActivity) getActivity()).createStartDate); //采集时间
            params.put("createEndDate", ((PeopleManageDetailActivity) getActivity()).createEndDate);
            params.put("createUser", ((PeopleManageDetailActivity) getActivity()).createUser); //采集人员
            params.put("nationality", ((PeopleManageDetailActivity) getActivity()).nationality); //国籍地区
            params.put("gender", ((PeopleManageDetailActivity) getActivity()).gender); //性别
        } else if (title.contains("户籍") || title.contains("老年")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
        } else if (title.contains("困境")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("guardian", ((PeopleManageDetailActivity) getActivity()).guardian); //监护人
            params.put("gCardNum", ((PeopleManageDetailActivity) getActivity()).gCardNum); //监护人身份证
            params.put("helperName", ((PeopleManageDetailActivity) getActivity()).helperName); //帮助人
            params.put("childrenType", ((PeopleManageDetailActivity) getActivity()).childrenType); //困境儿童类别
            params.put("isDisability", ((PeopleManageDetailActivity) getActivity()).isDisability); //是否有残疾人证
            params.put("isLow", ((PeopleManageDetailActivity) getActivity()).isLow); //是否低保
            params.put("isSeriousIll", ((PeopleManageDetailActivity) getActivity()).isSeriousIll); //是否重大疾病
        } else if (title.contains("艾滋病")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("followType", ((PeopleManageDetailActivity) getActivity()).followType); //随访类型
            params.put("route", ((PeopleManageDetailActivity) getActivity()).route); //传播途径
        } else if (title.contains("刑满释放")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("charges", ((PeopleManageDetailActivity) getActivity()).charges); //犯罪罪名
            params.put("riskAssessment", ((PeopleManageDetailActivity) getActivity()).riskAssessment); //风险评估值
            params.put("goeson", ((PeopleManageDetailActivity) getActivity()).goeson); //接续情况
            params.put("resetSituation", ((PeopleManageDetailActivity) getActivity()).resetSituation);
            // The release-person type field is sent under the key "personType".
            params.put("personType", ((PeopleManageDetailActivity) getActivity()).releasePersonType); //刑满释放人员类型
        } else if (title.contains("社区矫正")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("caseType", ((PeopleManageDetailActivity) getActivity()).caseType);
            // Server keys differ in case from the field names here: startCorDate goes out as
            // "startcorDate", and fourSit/threeSit as "foursit"/"threesit".
            params.put("startcorDate", ((PeopleManageDetailActivity) getActivity()).startCorDate); //矫正时间
            params.put("endcorDate", ((PeopleManageDetailActivity) getActivity()).endCorDate);
            params.put("foursit", ((PeopleManageDetailActivity) getActivity()).fourSit); //四类人员
            params.put("threesit", ((PeopleManageDetailActivity) getActivity()).threeSit); //三涉人员
        } else if (title.contains("精神病")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("riskAss", ((PeopleManageDetailActivity) getActivity()).riskAss); //风险评估
            params.put("dType", ((PeopleManageDetailActivity) getActivity()).psychiatricType); //精神病类型
        } else if (title.contains("信访")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("followType", ((PeopleManageDetailActivity) getActivity()).followType); //随访类型
            params.put("visitState", ((PeopleManageDetailActivity) getActivity()).visitState);
            params.put("visitType", ((PeopleManageDetailActivity) getActivity()).visitType);
            params.put("visitReason", ((PeopleManageDetailActivity) getActivity()).visitReason); //上访原因
        } else if (title.contains("青少年")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("followType", ((PeopleManageDetailActivity) getActivity()).followType); //随访类型
            params.put("msup", ((PeopleManageDetailActivity) getActivity()).msup);
            params.put("teenagerType", ((PeopleManageDetailActivity) getActivity()).teenagerType); //青少年类型
        } else if (title.contains("邪教")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
            params.put("heresyType", ((PeopleManageDetailActivity) getActivity()).heresyType); //邪教人员类型
            params.put("startJoinDate", ((PeopleManageDetailActivity) getActivity()).startJoinDate); //加入时间
            params.put("endJoinDate", ((PeopleManageDetailActivity) getActivity()).endJoinDate);
            params.put("heresySit", ((PeopleManageDetailActivity) getActivity()).heresySit); //邪教组织情况
        } else if (title.contains("残疾")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("disabilityType", ((PeopleManageDetailActivity) getActivity()).disabilityType); //残疾人类型
            params.put("disabilityLevel", ((PeopleManageDetailActivity) getActivity()).disabilityLevel); //残疾级别
            params.put("disabilityStartDate", ((PeopleManageDetailActivity) getActivity()).disabilityStartDate); //残疾开始时间
            params.put("disabilityEndDate", ((PeopleManageDetailActivity) getActivity()).disabilityEndDate);
            params.put("disabilityReasons", ((PeopleManageDetailActivity) getActivity()).disabilityReasons); //残疾原因
            params.put("treatmentMethods", ((PeopleManageDetailActivity) getActivity()).treatmentMethods); //治疗办法
            params.put("issueDateStartDate", ((PeopleManageDetailActivity) getActivity()).issueDateStartDate); //发证时间
            params.put("issueDateEndDate", ((PeopleManageDetailActivity) getActivity()).issueDateEndDate);
        } else if (title.contains("留守")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("leftBehindType", ((PeopleManageDetailActivity) getActivity()).leftBehindType); //留守类型
            params.put("difficult", ((PeopleManageDetailActivity) getActivity()).difficult); //困难程度
        } else if (title.contains("低保")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("healthCondition", ((PeopleManageDetailActivity) getActivity()).healthCondition); //健康状况
            params.put("lowType", ((PeopleManageDetailActivity) getActivity()).lowType); //低保类型
            params.put("residenceType", ((PeopleManageDetailActivity) getActivity()).residenceType); //居住类型
            params.put("isNewMC", ((PeopleManageDetailActivity) getActivity()).isNewMC);
            params.put("isCX", ((PeopleManageDetailActivity) getActivity()).isCX);
        } else if (title.contains("临时")) {
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("maritalStatus", ((PeopleManageDetailActivity) getActivity()).maritalStatus); //婚姻状况
            params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate); //出生日期
            params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            params.put("education", ((PeopleManageDetailActivity) getActivity()).education); //文化程度
            params.put("healthCondition", ((PeopleManageDetailActivity) getActivity()).healthCondition); //健康状况
            params.put("difficultyCardNum", ((PeopleManageDetailActivity) getActivity()).difficultyCardNum); //困难证号
            params.put("isLow", ((PeopleManageDetailActivity) getActivity()).isLow); //是否低保
            params.put("difficultyType", ((PeopleManageDetailActivity) getActivity()).difficultyType); //困难类型
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
        } else if (title.contains("传销")) {
            // From here on, the grid id goes out under "gId" instead of "dwdm".
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("illegalAct", ((PeopleManageDetailActivity) getActivity()).illegalAct); //违法行为
            params.put("mlmType", ((PeopleManageDetailActivity) getActivity()).mlmType); //传销类别
            params.put("mlmProduct", ((PeopleManageDetailActivity) getActivity()).mlmProduct); //传销产品
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
        } else if (title.contains("失业")) {
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("startUnempDate", ((PeopleManageDetailActivity) getActivity()).startUnempDate); //失业开始时间
            params.put("endUnempDate", ((PeopleManageDetailActivity) getActivity()).endUnempDate);
            params.put("pPersonType", ((PeopleManageDetailActivity) getActivity()).pPersonType); //人员类型
            params.put("employmentInt", ((PeopleManageDetailActivity) getActivity()).employmentInt); //就业意向
            params.put("trainInt", ((PeopleManageDetailActivity) getActivity()).trainInt); //培训意向
        } else if (title.contains("育龄")) {
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("startCheckDate", ((PeopleManageDetailActivity) getActivity()).startCheckDate); //检查时间
            params.put("endCheckDate", ((PeopleManageDetailActivity) getActivity()).endCheckDate);
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
        } else if (title.contains("其他")) {
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("rAddr", ((PeopleManageDetailActivity) getActivity()).rAddr); //房屋地址
            params.put("concernReason", ((PeopleManageDetailActivity) getActivity()).concernReason); //关注原因
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
        } else if (title.contains("寄递")) {
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("companyName", ((PeopleManageDetailActivity) getActivity()).companyName); //企业名称
        } else if (title.contains("危险")) {
            params.put("gId", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("dangerousType", ((PeopleManageDetailActivity) getActivity()).dangerousType); //危险品种类
            params.put("workPlace", ((PeopleManageDetailActivity) getActivity()).workPlace); //工作场所
            params.put("quaCard", ((PeopleManageDetailActivity) getActivity()).quaCard); //是否持有上岗证
            params.put("concernDegree", ((PeopleManageDetailActivity) getActivity()).concernDegree); //关注程度
        } else if (title.contains("贫困")) {
            // The poverty branch sends gender again, which replaces the same entry put earlier.
            params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).gridId);
            params.put("gender", ((PeopleManageDetailActivity) getActivity()).gender); //性别
            params.put("poorAttr", ((PeopleManageDetailActivity) getActivity()).poorAttr); //贫困属性
            params.put("outPoorAttr", ((PeopleManageDetailActivity) getActivity()).outPoorAttr); //脱贫属性
        }

        // The visit range and status are added for every category after the branch; visitStatus is
        // sent under the key "visitSit".
        params.put("visitStartDate", ((PeopleManageDetailActivity) getActivity()).visitStartDate); //访问开始时间
        params.put("visitEndDate", ((PeopleManageDetailActivity) getActivity()).visitEndDate); //访问结束时间
        params.put("visitSit", ((PeopleManageDetailActivity) getActivity()).visitStatus); //访问情况
    }

    /**
     * Writes the header count line using the title field, with the total in red between black
     * text. For example a total of 12 under a "残疾" title reads "本网格共有残疾人员12人", with "12" in red.
     * The first matching keyword wins, and any other title gets the generic "本网格共有…人" form.
     */
    private void updateCountText() {
        if (title.contains("吸毒")) {
            numHintView.setText(new SpanUtils(context).append("本网格有吸毒患者").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("老年")) {
            numHintView.setText(new SpanUtils(context).append("本网格有老年人").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("户籍")) {
            // Every red number in this household message is the same getTotal() value.
            numHintView.setText(new SpanUtils(context).append("本网格共").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("户,").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人。").setForegroundColor(Color.BLACK).append("其中党员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人,").setForegroundColor(Color.BLACK).append("孤寡老人").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).append("贫困人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人,").setForegroundColor(Color.BLACK).append("吸毒人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人,").setForegroundColor(Color.BLACK).append("刑满释放").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人!").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("困境")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有困境儿童").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("艾滋病")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有艾滋病危险人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("刑满释放")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有刑满释放人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("社区矫正")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有社区矫正人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("精神")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有精神障碍人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("信访")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有信访人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("青少年")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有重点青少年").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("邪教")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有邪教人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("残疾")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有残疾人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("留守")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有留守人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("低保")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有低保人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("临时")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有临时救助人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("困难")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有困难儿童").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("境外")) {
            // The overseas message sets only the number's color explicitly; the surrounding text
            // keeps the view's default color.
            numHintView.setText(new SpanUtils(context).append("本网格现已采集").append(String.valueOf(manageList.getTotal())).setForegroundColor(Color.RED).append("人").create());
        } else if (title.contains("失业")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有失业人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("育龄")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有育龄妇女").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("寄递业从业")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有寄递业从业人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("危险品从业")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有危险品从业人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("传销")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有传销人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else if (title.contains("其他")) {
            numHintView.setText(new SpanUtils(context).append("本网格共有其他人员").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        } else {
            numHintView.setText(new SpanUtils(context).append("本网格共有").setForegroundColor(Color.BLACK).append("" + manageList.getTotal()).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
        }
    }

    /**
     * Only logs the teardown; list state and filter fields are left in place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("------------------>list1");
    }

    /**
     * Builds a reason dialog for cancelling focus on the person (pId, id). The date field is
     * pre-filled with today's date via DateUtils, and submit is refused while the reason is empty.
     * The dialog is closed before submitCancelFocus is called with the displayed date text and the
     * reason.
     */
    public void showCancelDialog(final String pId, final String id) {
        final Dialog dialog = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_cancel_focus, null, false);
        final TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        final EditText etSubmit = (EditText) view.findViewById(R.id.et_submit);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        final TextView btnSubmit = (TextView) view.findViewById(R.id.btn_submit);

        tvTime.setText(DateUtils.formatDate(System.currentTimeMillis()));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for length 0, so a reason of spaces is accepted.
                if (TextUtils.isEmpty(etSubmit.getText().toString())) {
                    ToastUtil2.showToast(getActivity(), "取消关注原因不能为空");
                    return;
                }
                dialog.cancel();

                // Sends the date exactly as shown in the dialog, formatted by
                // DateUtils.formatDate.
                submitCancelFocus(pId, id, tvTime.getText().toString(), etSubmit.getText().toString());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Must be requested before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Integer math divides first: a 1080 px screen gives 1080 / 4 * 3 = 810 px, and 1081 px
        // also gives 810. The width is set on the window after show().
        lp.width = ScreenUtils.getScreenWidth(getActivity()) / 4 * 3;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Maps the title to a module name ("focusControl" or "focusService") and a function name, then
     * asks the activity's presenter to unfocus the person. Titles with no match (for example "户籍",
     * "流动", "境外", "失业", "育龄", "寄递") return without sending anything. This method does not refresh
     * the list; the host can call reload or reloadIfReady afterwards.
     */
    public void submitCancelFocus(String pId, String id, String cancelTime, String cancelReason) {
        String moduleIdentifyName = "";
        String funcIdentifyName = "";
        // Keywords are tested in order and some are short ("刑满", "矫正", "精神"), while later ones
        // need fuller phrases such as "艾滋病人员" or "老年人".
        if (title.contains("刑满")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "basePplRelease";
        } else if (title.contains("矫正")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "basePplRectification";
        } else if (title.contains("精神")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "psychiatricPerson";
        } else if (title.contains("吸毒")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "drug";
        } else if (title.contains("信访")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "basePplVisit";
        } else if (title.contains("青少年")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "basePplTeenagers";
        } else if (title.contains("艾滋病人员")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "aids";
        } else if (title.contains("传销人员")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "mlm";
        } else if (title.contains("其他人员")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "others";
        } else if (title.contains("危险品从业人员")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "dangerous";
        } else if (title.contains("邪教人员")) {
            moduleIdentifyName = "focusControl";
            funcIdentifyName = "heresyPerson";
        } else if (title.contains("残疾人员")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "disabledPerson";
        } else if (title.contains("困境儿童")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "difficultyClildren";
        } else if (title.contains("老年人")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "lonelyOldPerson";
        } else if (title.contains("留守人员")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "leftBehindPerson";
        } else if (title.contains("低保人员")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "lowPerson";
        } else if (title.contains("临时救助")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "tempHelp";
        } else if (title.contains("贫困人员")) {
            moduleIdentifyName = "focusService";
            funcIdentifyName = "poorPerson";
        } else {
            return;
        }
        // The presenter is looked up through ActivityLifecycleDispatcher by host activity; a null
        // result means no request is sent and nothing tells the user.
        PeopleManageDetailActivityPresenter peopleFocusPresenter = (PeopleManageDetailActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(getActivity());
        if (peopleFocusPresenter != null) {
            peopleFocusPresenter.unfocusPerson(moduleIdentifyName, funcIdentifyName, pId, id, cancelTime, cancelReason);
        }
    }

    /**
     * Refreshes only after the list view, adapter and data list all exist; before onViewCreated
     * has run, the call does nothing.
     */
    public void reloadIfReady() {
        if (getListView3() != null && getAdapter3() != null && getDataList() != null) {
            refreshData();
        }
    }

    /**
     * Refreshes unconditionally, with the current keyword and filter fields, through the base
     * class's refreshData.
     */
    public void reload() {
        refreshData();
    }
}

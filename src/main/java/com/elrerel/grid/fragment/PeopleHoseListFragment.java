/*
 * Shows a paged list of people for one category and lets the user search it, filter it, open a
 * person's detail and, on the floating-person list, record that a person has flowed out. The
 * category comes from the host activity's "title" intent extra. createRequestConfig runs first and
 * sets the list endpoint and the category. After that, fillParams builds each request from the
 * search keyword and the filter fields held by PeopleManageDetailActivity, parseResponse passes
 * the rows on to convert, and updateHeader fills the count line above the list. The flow-out
 * dialog, its option popups and the three-level grid picker share fragment fields for the chosen
 * codes, the chosen names and the option lists.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.bigkoo.pickerview.TimePickerView;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.calrorio.logger.Logger;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.bean.response.PeopleHose;
import com.elrerel.grid.bean.response.Statistic;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited calls used below (getPageSize, getListView3, getAdapter3, getDataList,
 * refreshData, showLoading and hideLoading) reach this fragment through this base class. It is
 * typed with the response body PeopleHose and the row type RowsBean.
 */
public class PeopleHoseListFragment extends BaseListFragment<PeopleHose, PeopleHose.RowsBean> {
    /**
     * Sent as the keyword parameter. The debounced text watcher and the search-icon tap set it.
     * Opening the filter screen clears it, so a filter request does not also carry the old search
     * text.
     */
    private String keyword = "";
    /**
     * Endpoint for the list request. resolveListUrl sets it before the RequestConfig is built.
     */
    private String listUrl = "";
    /**
     * The intent title with its line breaks removed, for example "流动\n人口" becomes "流动人口".
     * updateHeader, openFilter, the item click and updateToolbarButtons choose their branch from
     * it. onResume and onHiddenChanged set it.
     */
    private String title = "";
    /**
     * Decides whether a long press offers deletion. While it is false, the long-click listener
     * returns false and the press is not consumed.
     */
    private boolean deleteEnabled = false;
    /**
     * Body of the last successful list response. updateHeader reads its total and text from it,
     * and the delete action reads the pId of the long-pressed row from its rows.
     */
    private PeopleHose hoseData;
    /**
     * Category with the suffix removed, for example "流动\n人口" becomes "流动". fillParams and convert
     * test it with contains.
     */
    private String personType = "";
    /**
     * Root of the fragment's window. The grid popup and the option popup use it as their anchor
     * for showAtLocation.
     */
    private ViewGroup rootView;
    private PopupWindow typePopup;
    private AlertDialog flowDialog;
    /**
     * Count line in the list header. updateHeader and loadStatistic write its text, and
     * onViewCreated may hide it on the pending-change list.
     */
    private TextView hintView;
    /**
     * Content view of flowDialog. onViewCreated inflates it once and every flow-out click reuses
     * it, so its listeners always belong to the row that was opened last.
     */
    private View dialogView;

    @Override
    protected void fillParams(Map<String, String> params) {
        // Page size sent as text, for example a page size of 20 becomes "20".
        params.put("limit", super.getPageSize() + "");
        params.put("keyword", keyword);
        params.put("dwdm", ((PeopleManageDetailActivity) getActivity()).dwdm);
        params.put("cardNum", ((PeopleManageDetailActivity) getActivity()).cardNum);
        params.put("name", ((PeopleManageDetailActivity) getActivity()).name);
        params.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
        params.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
        params.put("createStartDate", ((PeopleManageDetailActivity) getActivity()).createStartDate);
        params.put("createEndDate", ((PeopleManageDetailActivity) getActivity()).createEndDate);
        params.put("createUser", ((PeopleManageDetailActivity) getActivity()).createUser);
        params.put("nationality", ((PeopleManageDetailActivity) getActivity()).nationality);
        params.put("gender", ((PeopleManageDetailActivity) getActivity()).gender);
        // personType is sent only for the resident and household-register lists. The check uses
        // this fragment's personType, which comes from the intent title. The value sent is the
        // activity's personTypeCode, which the filter screen sets.
        if (!TextUtils.isEmpty(personType) && (personType.contains("常住") || personType.contains("户籍"))) {
            params.put("personType", ((PeopleManageDetailActivity) getActivity()).personTypeCode);
        }
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // This must run before the RequestConfig is built. It sets listUrl, and it also sets
        // personType, which fillParams and convert read later.
        resolveListUrl();
        // Rows are inflated from item_peoplehose_item, and each response is parsed into PeopleHose
        // before parseResponse sees it.
        return new RequestConfig(listUrl, R.layout.item_peoplehose_item)
                .setResponseClass(PeopleHose.class);
    }


    /**
     * Binds one row. Row views are reused, so the tv_type and flowOut branches below set
     * visibility on every bind. On the floating list, the flow-out button gets a fresh listener
     * each time that captures this row's item.
     */
    @Override
    protected void convert(ViewHolder holder, final PeopleHose.RowsBean item, int position) {
        ((TextView) holder.findView(R.id.name)).setText(String.format("%s%s", "出生日期:", item.getBirthDate() == null ? ("") : (item.getBirthDate())));
        ((TextView) holder.findView(R.id.title)).setText(String.format("%s%s", "姓名:", item.getName() == null ? ("") : (item.getName())));
        ((TextView) holder.findView(R.id.sex)).setText(TextUtils.isEmpty(item.getSex()) ? ("") : (item.getSex()));
        ((TextView) holder.findView(R.id.age)).setText(TextUtils.isEmpty(item.getAge()) ? ("") : (item.getAge()));

        // The address line may be hidden in the layout, so it is made visible before the address
        // text is written.
        if (holder.findView(R.id.peopleType).getVisibility() == View.GONE) {
            holder.findView(R.id.peopleType).setVisibility(View.VISIBLE);
        }
        ((TextView) holder.findView(R.id.peopleType)).setText(String.format("%s%s", "实际门(楼)详址:", StringUtils.toDisplayText(item.getActualAddr())));


        // Resident list: T values "1", "2" and "3" show 户籍, 流动 and 境外. Household-register list:
        // "0" and "1" show 流出 and 常住. Every other category hides the label.
        TextView tv_type = ((TextView) holder.findView(R.id.tv_type));
        if (personType.contains("常住")) {
            tv_type.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", item.getT())) {
                tv_type.setText("户籍");
            } else if (TextUtils.equals("2", item.getT())) {
                tv_type.setText("流动");
            } else if (TextUtils.equals("3", item.getT())) {
                tv_type.setText("境外");
            }
        } else if (personType.contains("户籍")) {
            tv_type.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", item.getT())) {
                tv_type.setText("流出");
            } else if (TextUtils.equals("1", item.getT())) {
                tv_type.setText("常住");
            }
        } else {
            tv_type.setVisibility(View.GONE);
        }
        // On the floating list the address is limited to one line, at most 950 px wide and ending
        // in an ellipsis, and the flow-out button is shown. Other lists hide that button.
        if (personType.contains("流动")) {
            ((TextView) holder.findView(R.id.peopleType)).setMaxLines(1);
            ((TextView) holder.findView(R.id.peopleType)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) holder.findView(R.id.peopleType)).setMaxWidth(950);
            holder.findView(R.id.flowOut).setVisibility(View.VISIBLE);
            holder.findView(R.id.flowOut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built once and reused for every row. dialogView is shared, so
                    // each click rebinds the texts and listeners to the current item. Each option
                    // list is fetched on every open while it is still empty.
                    if (flowDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        flowDialog = builder.setView(dialogView).setCancelable(false).create();
                    }
                    if (flowReasons.size() == 0) {
                        loadDomainOptions("flowReason");
                    }
                    if (placeTypes.size() == 0) {
                        loadDomainOptions("placeType");
                    }
                    ((TextView) dialogView.findViewById(R.id.textView1)).setText(String.format("%s%s", "公民身份号码:", TextUtils.isEmpty(item.getCardNum()) ? ("") : item.getCardNum()));
                    ((TextView) dialogView.findViewById(R.id.textView2)).setText(String.format("%s%s", "姓名:", TextUtils.isEmpty(item.getName()) ? ("") : item.getName()));
                    // The views below are looked up again in the shared dialogView on each click.
                    // The listeners set on them replace those from the previous click, which is
                    // why each listener captures this row's item.
                    final TextView time = dialogView.findViewById(R.id.textView4);
                    final RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.group);
                    final RadioButton know = (RadioButton) dialogView.findViewById(R.id.know);
                    final RadioButton unKnow = (RadioButton) dialogView.findViewById(R.id.unKonw);
                    final LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.linear);
                    final TextView gridTv = dialogView.findViewById(R.id.textView34);
                    final TextView flowReason = dialogView.findViewById(R.id.textView35);
                    final EditText address = dialogView.findViewById(R.id.textView36);
                    final TextView placeTv = dialogView.findViewById(R.id.textView37);
                    // The default flow-out date is today, built without zero padding. For example,
                    // Calendar month index 2 and day 9 give "-3-9", while a date chosen in
                    // showDatePicker is written zero-padded as "-03-09".
                    Calendar now = Calendar.getInstance();
                    time.setText(String.valueOf(now.get(Calendar.YEAR)) + "-" + String.valueOf(now.get(Calendar.MONTH) + 1) + "-" + String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
                    // The dialog is dismissed before the option popup opens. showOptionPopup shows
                    // it again once an option is picked.
                    flowReason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (flowDialog != null) {
                                flowDialog.dismiss();
                            }
                            showOptionPopup(flowReasons, flowReason);
                        }
                    });
                    placeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (flowDialog != null) {
                                flowDialog.dismiss();
                            }
                            showOptionPopup(placeTypes, placeTv);
                        }
                    });
                    // Checking the "know" button shows the extra fields and sets hasReason. Any
                    // other check, including the -1 that clearCheck reports, hides those fields
                    // and empties them, so stale values are neither validated nor sent.
                    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int check) {
                            if (check == know.getId()) {
                                linearLayout.setVisibility(View.VISIBLE);
                                hasReason = true;
                            } else {
                                linearLayout.setVisibility(View.GONE);
                                gridTv.setText("");
                                flowReason.setText("");
                                address.setText("");
                                placeTv.setText("");
                                hasReason = false;
                            }
                        }
                    });
                    // If the grid tree is still empty, this click starts loading it. The popup is
                    // still built right away, and the response later fills it through
                    // setupAdapter. A second click while the popup is open closes it instead.
                    gridTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (gridTrees.size() == 0) {
                                loadGridTree();
                            }
                            if (flowDialog != null) {
                                flowDialog.dismiss();
                            }
                            if (gridPopup != null && gridPopup.isShowing()) {
                                gridPopup.dismiss();
                                gridPopup = null;
                            } else {
                                View convertView = LayoutInflater.from(context).inflate(R.layout.z_pop_grid, null);
                                int popupWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                int popupHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                                // The popup is full width and one third of the display height, for
                                // example 640 px on a display 1920 px high.
                                gridPopup = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (popupHeight / 3));
                                // The window is dimmed to half opacity while the popup is up. The
                                // dismiss listener below sets it back to full opacity.
                                WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
                                reportList1 = convertView.findViewById(R.id.report_list1);
                                reportList2 = convertView.findViewById(R.id.report_list2);
                                reportList3 = convertView.findViewById(R.id.report_list3);

                                reportList1.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                                reportList2.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                                reportList3.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

                                LinearLayoutManager mManager1 = new LinearLayoutManager(context);
                                LinearLayoutManager mManager2 = new LinearLayoutManager(context);
                                LinearLayoutManager mManager3 = new LinearLayoutManager(context);

                                reportList1.setLayoutManager(mManager1);
                                reportList2.setLayoutManager(mManager2);
                                reportList3.setLayoutManager(mManager3);
                                // With a cached tree the three levels are filled now. Otherwise
                                // loadGridTree fills them when its response arrives.
                                if (gridTrees.size() != 0) {
                                    setupAdapter(gridTrees);
                                }

                                // "Sure" accepts the selection only when leafSelected is true. The
                                // chosen name then goes into the grid field, the popup closes and
                                // the dialog returns. Otherwise a toast asks for the next level.
                                TextView sure = convertView.findViewById(R.id.sure);
                                sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // only a grid without further levels may be chosen
                                        if (leafSelected) {
                                            gridTv.setText(selectedName);
                                            if (gridPopup != null && gridPopup.isShowing()) {
                                                gridPopup.dismiss();
                                                gridPopup = null;
                                            }
                                            if (flowDialog != null) {
                                                flowDialog.show();
                                            }
                                        } else {
                                            ToastUtil2.showToast(context, "请选择下一层");
                                        }

                                    }
                                });

                                gridPopup.setOutsideTouchable(false);
                                gridPopup.setFocusable(true);
                                gridPopup.setBackgroundDrawable(new BitmapDrawable());
                                gridPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1f);
                                    }
                                });
                                // Shown at the bottom centre of the root view, with
                                // setFocusable(true) and outside touches not closing it.
                                gridPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }

                    });
                    time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDatePicker(view);
                        }
                    });
                    // Cancel hides the dialog and resets it. clearCheck and then checking unKnow
                    // both trigger the radio listener's else branch, which also sets hasReason to
                    // false.
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            flowDialog.dismiss();
                            group.clearCheck();
                            unKnow.setChecked(true);
                            time.setText("");
                            gridTv.setText("");
                            flowReason.setText("");
                            address.setText("");
                            placeTv.setText("");
                            linearLayout.setVisibility(View.GONE);
                        }
                    });
                    dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The date is checked first. Only when hasReason is set are the grid,
                            // reason, address and place type checked, in that order. The first
                            // empty field shows its toast, and no request is sent.
                            if (TextUtils.isEmpty(time.getText().toString())) {
                                ToastUtil2.showToast(context, "请选择流出时间");
                            } else if (hasReason && gridTv.getText().toString().equals("")) {
                                ToastUtil2.showToast(context, "请选择所属网格");
                            } else if (hasReason && flowReason.getText().toString().equals("")) {
                                ToastUtil2.showToast(context, "请选择流出事由");
                            } else if (hasReason && address.getText().toString().equals("")) {
                                ToastUtil2.showToast(context, "请填写地址");
                            } else if (hasReason && placeTv.getText().toString().equals("")) {
                                ToastUtil2.showToast(context, "请选择住房类型");
                            } else {
                                showLoading();
                                // The body carries the row's pId and the shown date. With a reason
                                // it adds inGId, taken as selectedCode from the grid picker, and
                                // reason and place values looked up in valueMap by their displayed
                                // text.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", item.getpId());
                                params.put("flowDate", time.getText().toString());
                                if (hasReason) {
                                    params.put("inGId", selectedCode);
                                    params.put("flowReason", valueMap.get(flowReason.getText().toString()));
                                    params.put("rAddr", address.getText().toString());
                                    params.put("placeType", valueMap.get(placeTv.getText().toString()));
                                }
                                OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                                        .url("https://app.example/zhzlApp/person/outPerson")
                                        .content(JsonSerializer.getInstance().toJson(params))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                // On a network error the dialog stays open with its
                                                // entries, so the user can try again.
                                                hideLoading();
                                                Logger.log("-------->" + "PeopleFlowFragment:" + e.getMessage());
                                                ToastUtil2.showToast(context, "流出失败");
                                            }

                                            @Override
                                            public void onResponse(String body, int id) {
                                                // Any response resets the dialog as Cancel does.
                                                // Success is judged by finding the substring
                                                // "success":1 in the raw body, and on success the
                                                // list is reloaded.
                                                hideLoading();
                                                flowDialog.dismiss();
                                                group.clearCheck();
                                                unKnow.setChecked(true);
                                                time.setText("");
                                                gridTv.setText("");
                                                flowReason.setText("");
                                                address.setText("");
                                                placeTv.setText("");
                                                linearLayout.setVisibility(View.GONE);
                                                if (!body.contains("\"success\":1")) {
                                                    ToastUtil2.showToast(context, "流出失败");
                                                } else {
                                                    ToastUtil2.showToast(context, "流出成功");
                                                    refreshData();
                                                }
                                            }
                                        });

                            }
                        }
                    });
                    flowDialog.show();

                }
            });
        } else {
            holder.findView(R.id.flowOut).setVisibility(View.GONE);
        }
    }


    /**
     * There are three outcomes. A non-null errMsg returns null and, for "requestLimits", shows a
     * dialog that cannot be cancelled and whose button finishes the activity. A non-null data
     * returns its rows after the header is updated. Anything else returns null.
     */
    @Override
    protected List<PeopleHose.RowsBean> parseResponse(Response<PeopleHose> response) {

        if (response.getErrMsg() != null) {
            if (response.getErrMsg().equals("requestLimits")) {
                new AlertDialog.Builder(context).setTitle("警告").setMessage("您的账号今日查询已达到上限，系统已限制该查询。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();


            }
            return null;
        } else if (response.getData() != null) {
            // The body is stored before updateHeader runs because updateHeader reads its total and
            // text.
            this.hoseData = response.getData();
            updateHeader();
            return response.getData().getRows();

        }
        return null;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flow-out dialog content is inflated here, so it exists before any row click can open
        // the dialog.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.z_text_text_input_item, null, false);
        rootView = (ViewGroup) view.getRootView();

        final View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        // The header takes list position 0, so the click handlers below subtract 1 to index the
        // data.
        getListView3().addHeaderView(headerView);
        final EditText searchEdit = headerView.findViewById(R.id.searchView);
        searchEdit.setHint("姓名/公民身份号码");
        hintView = headerView.findViewById(R.id.numHint);
        // Drawable index 2 is the right-hand compound drawable. Returning false in every case
        // leaves normal EditText touch handling, such as focus and the cursor, to proceed.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable drawable = searchEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // a tap on the right-hand icon runs the search with the current text
                if (motionEvent.getX() > searchEdit.getWidth()
                        - searchEdit.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // A single value is emitted, waits out the 300 ms debounce and reaches the
                    // consumer on the main thread. The consumer reads the field's current text,
                    // not the emitted value.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> onTextChangeEmitter) throws Exception {
                            onTextChangeEmitter.onNext("333");
                        }
                    }).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String text) throws Exception {
                                    // A keyword search clears the activity's filter fields, except
                                    // gender and personTypeCode, so it is not combined with an
                                    // earlier filter.
                                    keyword = searchEdit.getText().toString();
                                    ((PeopleManageDetailActivity) getActivity()).dwdm = "";
                                    ((PeopleManageDetailActivity) getActivity()).cardNum = "";
                                    ((PeopleManageDetailActivity) getActivity()).name = "";
                                    ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = "";
                                    ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = "";
                                    ((PeopleManageDetailActivity) getActivity()).createStartDate = "";
                                    ((PeopleManageDetailActivity) getActivity()).createEndDate = "";
                                    ((PeopleManageDetailActivity) getActivity()).createUser = "";
                                    ((PeopleManageDetailActivity) getActivity()).nationality = "";
                                    refreshData();
                                }
                            });
                }
                return false;
            }
        });
        // debounced search while typing
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> onTextChangeEmitter) throws Exception {
                // The watcher is attached when the stream is subscribed and emits on every text
                // change. With the 300 ms debounce, only a value followed by 300 ms of quiet gets
                // through, so quickly typing "ab" leads to one refresh with "ab".
                searchEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        onTextChangeEmitter.onNext(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        })
                .debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) throws Exception {
                // The text is stored as the keyword, the same filter fields are cleared as for the
                // icon tap, and the list is reloaded.
                keyword = text;
                ((PeopleManageDetailActivity) getActivity()).dwdm = "";
                ((PeopleManageDetailActivity) getActivity()).cardNum = "";
                ((PeopleManageDetailActivity) getActivity()).name = "";
                ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = "";
                ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = "";
                ((PeopleManageDetailActivity) getActivity()).createStartDate = "";
                ((PeopleManageDetailActivity) getActivity()).createEndDate = "";
                ((PeopleManageDetailActivity) getActivity()).createUser = "";
                ((PeopleManageDetailActivity) getActivity()).nationality = "";
                refreshData();
            }
        });
        if (getActivity() instanceof PeopleManageDetailActivity) {
            // The check runs 50 ms later and reads the centre title as it stands then. onResume
            // sets that title after onViewCreated. On the pending-change list the filter button
            // and the count line are hidden.
            hintView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString().contains("待变更")) {
                        headerView.findViewById(R.id.filterBtn).setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
        headerView.findViewById(R.id.filterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = "";
                // The keyword is cleared first, so the filter screen's values are not combined
                // with the last search.
                openFilter();
            }
        });
        // Opens the detail of the tapped person by writing ids into the activity and then adding
        // the detail fragment.
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, final long l) {
                // position 0 is the header view
                if (i < 1) {
                    return;
                }
                // The floating list passes the row's pId as personId, and other lists pass id. The
                // resident list also passes T as residentType, and the pending-change list passes
                // personType as changeType.
                if (title.contains("流动")) {
                    ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(i - 1).getpId();
                } else {
                    ((PeopleManageDetailActivity) getActivity()).personId = getDataList().get(i - 1).getId();
                }

                if(title.contains("常住")){
                    ((PeopleManageDetailActivity) getActivity()).residentType = getDataList().get(i - 1).getT();
                }else if(title.contains("待变更")){
                    ((PeopleManageDetailActivity) getActivity()).changeType = getDataList().get(i - 1).getPersonType();
                }
                if (getActivity() instanceof PeopleManageDetailActivity) {
                    ((PeopleManageDetailActivity) getActivity()).pId = getDataList().get(i - 1).getpId();
                }
                // This fragment is hidden, not replaced, so its view and list state survive.
                // Popping the back stack shows it again and calls onHiddenChanged(false).
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                        .hide(PeopleHoseListFragment.this)
                        .add(R.id.fragmentContent, new PeopleManageDetailFragment())
                        .addToBackStack(null).commit();
            }
        });
        getListView3().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (!deleteEnabled) {
                    return false;
                } else {
                    // The positive button carries the cancel label and only closes the dialog. The
                    // delete request runs from the negative button, which carries the confirm
                    // label.
                    AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setMessage("确认删除此条人口？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int j) {
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, int j) {
                                    showLoading();
                                    Map<String, String> params = new ArrayMap<String, String>();
                                    // Rows are read from the stored response at i - 1 because of
                                    // the header offset.
                                    params.put("id", hoseData.getRows().get(i - 1).getpId());
                                    OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                                            .url("https://app.example/zhzlApp/person/deleteFlowPerson")
                                            .content(JsonSerializer.getInstance().toJson(params))
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Logger.log("-------->" + "PeopleManageListHoseFragment:" + e.getMessage());
                                                    ToastUtil2.showToast(context, "删除失败");
                                                    hideLoading();
                                                }

                                                @Override
                                                public void onResponse(String body, int id) {
                                                    hideLoading();
                                                    // On success the dialog closes and the list reloads.
                                                    // On a failed body or a network error the dialog
                                                    // stays open.
                                                    if (body.contains("\"success\":1")) {
                                                        dialogInterface.dismiss();
                                                        ToastUtil2.showToast(context, "删除成功");
                                                        refreshData();
                                                    } else {
                                                        ToastUtil2.showToast(context, "删除失败");
                                                    }
                                                }
                                            });
                                }
                            }).create();
                    dialog.show();
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    return true;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list adapter is attached again whenever one exists when the fragment resumes.
        if (getAdapter3() != null) {
            getListView3().setAdapter(getAdapter3());
        }
        // The activity must carry a "title" extra, because calling replace on a missing extra
        // throws. The centre title becomes, for example, "流动人口信息", which matches the exact
        // comparisons in updateToolbarButtons and onHiddenChanged.
        title = getActivity().getIntent().getStringExtra("title").replace("\n", "");
        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setCenterTitle(String.format("%s信息", title));
            updateToolbarButtons();
        }
    }

    private void resolveListUrl() {
        // The suffixes "\n人口" and "\n人员" are removed before any remaining line break. The checks
        // then run household, floating, resident, outflow, pending-change, and an unknown category
        // falls back to the household endpoint. For example, "常住\n人口" becomes "常住", which selects
        // the resident list.
        personType = getActivity().getIntent().getStringExtra("title").replace("\n人口", "").replace("\n人员", "").replace("\n", "");
        if (personType.contains("户籍")) {
            listUrl = "https://app.example/zhzlApp/person/loadFamilyPersonList";
        } else if (personType.contains("流动")) {
            listUrl = "https://app.example/zhzlApp/person/flowPerson";
        } else if (personType.contains("常住")) {
            listUrl = "https://app.example/zhzlApp/person/getResidentList";
        } else if (personType.contains("流出")) {
            listUrl = "https://app.example/zhzlApp/person/getOutflowList";
        } else if (personType.contains("待变更")) {
            listUrl = "https://app.example/zhzlApp/person/getChangePersonList";
        } else {
            listUrl = "https://app.example/zhzlApp/person/loadFamilyPersonList";
        }
    }

    private void updateHeader() {
        // Nothing is written while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            if (title.contains("流动")) {
                UserInfo userInfo = UserCache.getCurrentUser();
                if (userInfo != null) {
                    List<String> actionCodes = userInfo.getActionCodes();
                    if (actionCodes != null && !actionCodes.isEmpty()) {
                        int addLimit = actionCodes.indexOf("exactly_person_edit");
                        String currenTitle = ((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString();
                        if (addLimit != -1 && !isHidden() && TextUtils.equals(currenTitle, "流动人口信息")) {
                        }
                    }
                }
                // Floating and overseas lists show the collected total, from the body's total, in
                // red between fixed texts. Household and resident lists load a statistic text
                // instead, and the outflow list shows its own total sentence. The pending-change
                // list leaves the line as it is.
                hintView.setText(new SpanUtils(context).append("本网格现已采集").append(String.valueOf(hoseData.getTotal())).setForegroundColor(Color.RED).append("人").create());

            } else if (title.contains("境外")) {
                hintView.setText(new SpanUtils(context).append("本网格现已采集").append(String.valueOf(hoseData.getTotal())).setForegroundColor(Color.RED).append("人").create());
            } else if (title.contains("户籍")) {
                loadStatistic("https://app.example/zhzlApp/person/loadFamilyPersonStatistics");
                UserInfo userInfo = UserCache.getCurrentUser();
                if (userInfo != null) {
                    List<String> actionCodes = userInfo.getActionCodes();
                    if (actionCodes != null && !actionCodes.isEmpty()) {
                        int addLimit = actionCodes.indexOf("exactly_person_edit");
                        String currenTitle = ((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString();
                        if (addLimit != -1 && !isHidden() && TextUtils.equals(currenTitle, "户籍人口信息")) {
                        }
                    }
                }
            } else if (title.contains("常住")) {
                loadStatistic("https://app.example/zhzlApp/person/loadResidentPersonStatistics");
            } else if (title.contains("流出")) {
                hintView.setText(new SpanUtils(context).append("本网格共").append(String.valueOf(hoseData.getTotal())).setForegroundColor(Color.RED).append("流出人口").create());
            } else if (title.contains("待变更")) {
            } else {
                // Other categories show the body's text. The spans are rebuilt only when the plain
                // text differs from what is already shown.
                if (!hintView.getText().toString().equals(hoseData.getText())) {
                    String hint = hoseData.getText() == null ? "" : hoseData.getText();
                    // digits in the hint are shown in red
                    Spannable spannable = new SpannableString(hint);
                    char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                    // Each character that is a digit gets its own red span. In "共12人", for
                    // example, indices 1 and 2 turn red.
                    for (int i = 0; i < hint.length(); i++) {
                        for (char c : chars) {
                            if (c == hint.charAt(i)) {
                                spannable.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            }
                        }
                    }
                    hintView.setText(spannable);
                }
            }
        }
    }

    private void openFilter() {
        // The floating list opens PeopleFilterFragment. Resident and household lists open
        // PeopleFilterFragment2 with time, birth-time and person filters and their category. Other
        // lists open it with only the time and birth-time flags. Each screen replaces this
        // fragment and is put on the back stack, so this view is destroyed until the user goes
        // back.
        if (title.contains("流动")) {
            PeopleFilterFragment filter = new PeopleFilterFragment();
            getActivity().getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                    .replace(R.id.fragmentContent, filter)
                    .addToBackStack(null).commit();
        } else if (title.contains("常住")) {
            PeopleFilterFragment2 filter = new PeopleFilterFragment2();
            filter.timeFilterEnabled = true;
            filter.birthTimeMode = true;
            filter.personFilterEnabled = true;
            filter.personType = "常住";
            getActivity().getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                    .replace(R.id.fragmentContent, filter)
                    .addToBackStack(null).commit();
        } else if (title.contains("户籍")) {
            PeopleFilterFragment2 filter = new PeopleFilterFragment2();
            filter.timeFilterEnabled = true;
            filter.birthTimeMode = true;
            filter.personFilterEnabled = true;
            filter.personType = "户籍";
            getActivity().getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                    .replace(R.id.fragmentContent, filter)
                    .addToBackStack(null).commit();
        } else {
            PeopleFilterFragment2 filter = new PeopleFilterFragment2();
            filter.timeFilterEnabled = true;
            filter.birthTimeMode = true;
            getActivity().getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                    .replace(R.id.fragmentContent, filter)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the title is rebuilt, and only the pending-change,
        // household and floating lists reload. The toolbar button is reconsidered every time.
        if (!hidden) {
            title = getActivity().getIntent().getStringExtra("title").replace("\n", "");
            if (getActivity() instanceof PeopleManageDetailActivity) {
                ((PeopleManageDetailActivity) getActivity()).setCenterTitle(String.format("%s信息", title));
                if (TextUtils.equals(((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText(), "待变更人口信息")
                        || TextUtils.equals(((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText(), "户籍人口信息")
                        || TextUtils.equals(((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText(), "流动人口信息")) {
                    refreshData();
                }
            }
            updateToolbarButtons();
        } else {
            ((PeopleManageDetailActivity) context).hideRightButton();
        }
        // Runs whether the fragment was hidden or shown.
        updateHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((PeopleManageDetailActivity) context).hideRightButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PeopleManageDetailActivity) getActivity()).dwdm = "";
        ((PeopleManageDetailActivity) getActivity()).cardNum = "";
        ((PeopleManageDetailActivity) getActivity()).name = "";
        ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = "";
        ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = "";
        ((PeopleManageDetailActivity) getActivity()).createStartDate = "";
        ((PeopleManageDetailActivity) getActivity()).createEndDate = "";
        ((PeopleManageDetailActivity) getActivity()).createUser = "";
        ((PeopleManageDetailActivity) getActivity()).nationality = "";
        ((PeopleManageDetailActivity) getActivity()).personTypeCode = "";
    }

    /**
     * Hides the flow-out dialog, opens a year-month-day picker set to the current date, and when a
     * date is chosen writes it to the tapped view's text and tag and shows the dialog again.
     */
    public void showDatePicker(View view) {
        if (flowDialog != null) {
            flowDialog.dismiss();
        }
        final TextView dateView = (TextView) view;
        TimePickerView pickerDialog = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Zero-padded, for example the ninth of March gives "-03-09" after the year.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateView.setText(sdf.format(date));
                dateView.setTag(sdf.format(date));
                if (flowDialog != null) {
                    flowDialog.show();
                }
            }
        })

                .setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消").setSubmitText("确定")
                .e(20).d(20).b(true).a(true).f(Color.BLACK)
                .c(Color.BLACK).a(Color.RED).b(Color.GRAY)
                .setLabel("年", "月", "日", "时", "分", "秒").c(false).build();
        Calendar calendar = Calendar.getInstance();
        pickerDialog.setDate(calendar);
        pickerDialog.show();
    }

    /**
     * Display texts of the two option lists. loadDomainOptions appends to them, and the flow-out
     * click fetches again while a list is empty.
     */
    private List<String> flowReasons = new ArrayList<>();
    private List<String> placeTypes = new ArrayList<>();
    // option text -> option value, for flow reasons and place types
    private ArrayMap<String, String> valueMap = new ArrayMap<>();
    /**
     * True while the "know" option is checked. It decides whether grid, reason, address and place
     * are required and sent.
     */
    private boolean hasReason = false;

    /**
     * A toggle: if the option popup is open it is closed, otherwise it is built with the given
     * texts. Picking one writes it into target, closes the popup and shows flowDialog again.
     */
    private void showOptionPopup(final List<String> options, final TextView target) {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
            typePopup = null;
        } else {
            View optionView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // Width is three quarters of the screen width and height equals the width. For
            // example, 1080 gives 1080 - 270 = 810 wide and 1080 high.
            typePopup = new PopupWindow(optionView, width - width / 4, width);
            WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
            ((TextView) optionView.findViewById(R.id.title)).setText("请选择");
            optionView.findViewById(R.id.event_close).setVisibility(View.GONE);
            ListView listView = (ListView) optionView.findViewById(R.id.grid_listView);
            typeAdapter = new ArrayAdapter<String>(context, R.layout.text_view);
            listView.setAdapter(typeAdapter);
            typeAdapter.clear();
            typeAdapter.addAll(options);
            typeAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String s = adapterView.getItemAtPosition(i).toString();
                    target.setText(s);
                    if (typePopup != null && typePopup.isShowing()) {
                        typePopup.dismiss();
                        typePopup = null;
                    }
                    if (flowDialog != null) {
                        flowDialog.show();
                    }
                }
            });
            // Unlike the grid popup, this one closes on an outside touch, and its dismiss listener
            // restores window opacity.
            typePopup.setOutsideTouchable(true);
            typePopup.setFocusable(true);
            typePopup.setBackgroundDrawable(new BitmapDrawable());
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1f);
                }
            });
            typePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        }

    }

    /**
     * Posts the keyword and the activity's filter fields as JSON to the given statistics endpoint.
     * The hint first shows the collected total. A response whose success is "1" and that carries
     * data replaces it with the statistic text, with its digits in red.
     */
    private void loadStatistic(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("dwdm", ((PeopleManageDetailActivity) getActivity()).dwdm);
            jsonObject.put("cardNum", ((PeopleManageDetailActivity) getActivity()).cardNum);
            jsonObject.put("name", ((PeopleManageDetailActivity) getActivity()).name);
            jsonObject.put("startBirthdayDate", ((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
            jsonObject.put("endBirthdayDate", ((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
            jsonObject.put("createStartDate", ((PeopleManageDetailActivity) getActivity()).createStartDate);
            jsonObject.put("createEndDate", ((PeopleManageDetailActivity) getActivity()).createEndDate);
            jsonObject.put("createUser", ((PeopleManageDetailActivity) getActivity()).createUser);
            jsonObject.put("nationality", ((PeopleManageDetailActivity) getActivity()).nationality);
            jsonObject.put("gender", ((PeopleManageDetailActivity) getActivity()).gender);
        } catch (JSONException e) {
            // A JSONException here is only logged, and whatever fields were already added are
            // still sent.
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .content(jsonObject.toString())
                .build()
                .execute(new ResponseCallBack<Statistic>(Statistic.class) {
                    @Override
                    public void onResponse(Response<Statistic> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            Statistic statistic = response.getData();
                            if (statistic != null) {
                                String dres = statistic.getText() == null ? "" : statistic.getText();
                                // digits in the statistic text are shown in red
                                Spannable spannable = new SpannableString(dres);
                                char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                                for (int i = 0; i < dres.length(); i++) {
                                    for (char c : chars) {
                                        if (c == dres.charAt(i)) {
                                            spannable.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        }
                                    }
                                }
                                hintView.setText(spannable);
                            }
                        }

                    }
                });
        // Set right after the request is issued. It stays until a successful statistic response
        // overwrites it.
        hintView.setText(new SpanUtils(context).append("本网格现已采集").append(String.valueOf(hoseData.getTotal())).setForegroundColor(Color.RED).append("人").create());
    }

    private ArrayAdapter<String> typeAdapter;

    public void updateToolbarButtons() {
        // Adds an add button to the activity's toolbar for the floating or household list, while
        // the activity is not finishing.
        if (!((Activity) context).isFinishing()) {

            UserInfo userInfo = UserCache.getCurrentUser();
            if (title.contains("流动")) {
                if (userInfo != null) {
                    List<String> actionCodes = userInfo.getActionCodes();
                    if (actionCodes != null && !actionCodes.isEmpty()) {
                        // indexOf returns -1 when the user lacks the "exactly_person_edit" action
                        // code. The button also needs the fragment to be visible and the centre
                        // title to match exactly.
                        int addLimit = actionCodes.indexOf("exactly_person_edit");
                        String currenTitle = ((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString();
                        if (addLimit != -1 && !isHidden() && TextUtils.equals(currenTitle, "流动人口信息")) {
                            ((PeopleManageDetailActivity) context).setRightButton("新增", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                            .replace(R.id.fragmentContent, new PeopleManageFlowAddFragment(), PeopleManageFlowAddFragment.class.getName())
                                            .addToBackStack(null).commit();
                                }
                            });
                        }
                    }
                }
            }
            if (title.contains("户籍")) {
                if (userInfo != null) {
                    List<String> actionCodes = userInfo.getActionCodes();
                    if (actionCodes != null && !actionCodes.isEmpty()) {
                        int addLimit = actionCodes.indexOf("exactly_person_edit");
                        String currenTitle = ((PeopleManageDetailActivity) getActivity()).getCenterTextView().getText().toString();
                        if (addLimit != -1 && !isHidden() && TextUtils.equals(currenTitle, "户籍人口信息")) {
                            ((PeopleManageDetailActivity) context).setRightButton("新增", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                            .replace(R.id.fragmentContent, new PeopleDataAddFragment(), PeopleDataAddFragment.class.getName())
                                            .addToBackStack(null).commit();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * State of the three-level grid picker. The lists and adapters are replaced each time the
     * popup or setupAdapter is built. selectedCode1 and selectedCode2 track the chosen first- and
     * second-level ids. selectedCode and selectedName hold the current pick, and leafSelected
     * tells "Sure" whether that pick has no further level.
     */
    private PopupWindow gridPopup;
    private RecyclerView reportList1;
    private RecyclerView reportList2;
    private RecyclerView reportList3;
    private ReportTypeAdapter levelAdapter1;
    private ReportTypeAdapter levelAdapter2;
    private ReportTypeAdapter levelAdapter3;
    private List<EventTypeItem> gridItems1 = new ArrayList<>();
    private List<EventTypeItem> gridItems2 = new ArrayList<>();
    private List<EventTypeItem> gridItems3 = new ArrayList<>();
    private String selectedCode1 = "";
    private String selectedCode2 = "";
    private String selectedCode = "";
    private String selectedName = "";
    private boolean leafSelected = false;

    /**
     * Posts an empty body to the grid tree endpoint. A successful, non-empty tree is put into the
     * picker and cached in gridTrees.
     */
    public void loadGridTree() {
        showLoading();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/person/gridAllTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<GridTree>>(List.class, GridTree.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Response<List<GridTree>> responses, int id) {
                        if (TextUtils.equals(responses.getSuccess(), "1")) {
                            List<GridTree> trees = responses.getData();
                            if (trees != null && !trees.isEmpty()) {
                                // setupAdapter writes to reportList1 to reportList3, which the
                                // grid click handler assigns right after it starts this request.
                                setupAdapter(trees);
                                // Failed or empty responses leave gridTrees empty, so the next
                                // grid click fetches again.
                                gridTrees = trees;
                            }
                        }
                        hideLoading();
                    }
                });


    }

    private List<GridTree> gridTrees = new ArrayList<>();

    /**
     * Requests the option domain named in the query string. Every flow-reason and place-type entry
     * in the reply is appended to its list and entered into valueMap. A success other than "1"
     * shows a toast.
     */
    public void loadDomainOptions(String name) {
        showLoading();
        String url = "https://app.example/zhzlApp/system/queryDomains?domainNames=" + name;
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .content("")
                .build()
                .execute(new ResponseCallBack<ChooseData>(ChooseData.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Logger.log(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Response<ChooseData> responses, int id) {
                        hideLoading();
                        if (responses.getSuccess().equals("1")) {
                            if (responses.getData().getFlowReason() != null) {
                                for (ChooseData.FlowReasonBean bean : responses.getData().getFlowReason()) {
                                    flowReasons.add(bean.getText());
                                    valueMap.put(bean.getText(), bean.getValue());
                                }
                            }
                            if (responses.getData().getPlaceType() != null) {
                                for (ChooseData.PlaceTypeBean bean : responses.getData().getPlaceType()) {
                                    placeTypes.add(bean.getText());
                                    valueMap.put(bean.getText(), bean.getValue());
                                }
                            }

                        } else {
                            ToastUtil2.showToast(context, "获取选项数据失败");
                        }


                    }
                });
    }

    /**
     * Fills the three levels from the tree: level 1 gets every top grid, level 2 the children of
     * the first grid, and level 3 the children of that grid's first child. New adapters and click
     * handlers are then created for each level. The gridItems lists are shared with the adapters,
     * so handlers change them in place and notify.
     */
    public void setupAdapter(final List<GridTree> trees) {
        if (trees != null && trees.size() > 0) {
            gridItems1.clear();
            gridItems2.clear();
            gridItems3.clear();
            for (GridTree tree : trees) {
                EventTypeItem item = new EventTypeItem();
                item.setValue(tree.getId());
                item.setText(tree.getName());
                gridItems1.add(item);
            }
            // By default the first top grid counts as chosen, so a level 2 click can find its
            // parent before any level 1 click.
            selectedCode1 = gridItems1.get(0).getValue();
            if (trees.get(0).getChildren() != null && trees.get(0).getChildren().size() > 0) {
                for (GridTree.Children c : trees.get(0).getChildren()) {
                    EventTypeItem item = new EventTypeItem();
                    item.setValue(c.getId());
                    item.setText(c.getName());
                    gridItems2.add(item);
                }
            }
            if (trees.get(0).getChildren() != null && trees.get(0).getChildren().size() > 0
                    && trees.get(0).getChildren().get(0).getChildren() != null && trees.get(0).getChildren().get(0).getChildren().size() > 0) {
                for (GridTree.Children c : trees.get(0).getChildren().get(0).getChildren()) {
                    EventTypeItem item = new EventTypeItem();
                    item.setValue(c.getId());
                    item.setText(c.getName());
                    gridItems3.add(item);
                }
            }
        }
        levelAdapter1 = new ReportTypeAdapter(context, gridItems1);
        reportList1.setAdapter(levelAdapter1);
        levelAdapter1.setItemClickListener(new ReportTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick2(View view) {
                // gridItems1 was built in tree order, so the clicked row's adapter position
                // indexes trees directly.
                int posiotin = reportList1.getChildAdapterPosition(view);
                TextView tv = view.findViewById(R.id.tv_value);
                selectedCode1 = tv.getTag().toString();
                if (trees.get(posiotin).getChildren() != null && trees.get(posiotin).getChildren().size() > 0) {
                    if (trees.get(posiotin).getChildren().get(0).getChildren() != null && trees.get(posiotin).getChildren().get(0).getChildren().size() > 0) {
                        selectedCode = trees.get(posiotin).getChildren().get(0).getChildren().get(0).getId();
                        selectedName = trees.get(posiotin).getChildren().get(0).getChildren().get(0).getName();
                        leafSelected = false;
                    } else {
                        selectedCode = trees.get(posiotin).getChildren().get(0).getId();
                        selectedName = trees.get(posiotin).getChildren().get(0).getName();
                        leafSelected = true;
                    }
                } else {
                    selectedName = tv.getText().toString();
                    selectedCode = selectedCode1;
                    leafSelected = true;
                }
                // Level 2 is rebuilt from the clicked grid's children and level 3 is emptied.
                // leafSelected ends false if the clicked grid has children, and true if it has
                // none.
                gridItems2.clear();
                gridItems3.clear();
                if (trees != null && trees.size() > 0) {
                    for (GridTree tree : trees) {
                        if (tree.getChildren() != null && tree.getChildren().size() > 0
                                && selectedCode1.equals(tree.getId())) {
                            leafSelected = false;
                            for (GridTree.Children c : tree.getChildren()) {
                                EventTypeItem item = new EventTypeItem();
                                item.setValue(c.getId());
                                item.setText(c.getName());
                                gridItems2.add(item);
                            }
                            break;
                        }
                        leafSelected = true;
                    }
                }
                // Only rows currently attached are reset to white. The clicked row is then
                // highlighted.
                for (int i = 0; i < reportList1.getChildCount(); i++) {
                    reportList1.getChildAt(i).setBackgroundResource(R.color.white);
                    TextView t = reportList1.getChildAt(i).findViewById(R.id.tv_value);
                    t.setTextColor(getResources().getColor(R.color.text_666));
                }
                for (int i = 0; i < reportList2.getChildCount(); i++) {
                    reportList2.getChildAt(i).setBackgroundResource(R.color.white);
                    TextView t = reportList2.getChildAt(i).findViewById(R.id.tv_value);
                    t.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                tv.setTextColor(getResources().getColor(R.color.text_333));
                levelAdapter2.notifyDataSetChanged();
                levelAdapter3.notifyDataSetChanged();
                // The selection ends as the clicked row's tag and text. For example, a top grid
                // with no children leaves leafSelected true, so "Sure" accepts it.
                selectedCode = tv.getTag().toString();
                selectedName = tv.getText().toString();
                // Level 2 is shown only when it has entries.
                if (gridItems2.size() != 0) {
                    reportList2.setVisibility(View.VISIBLE);
                } else {
                    reportList2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick2(View view) {

            }
        });


        levelAdapter2 = new ReportTypeAdapter(context, gridItems2);
        reportList2.setAdapter(levelAdapter2);
        levelAdapter2.setItemClickListener(new ReportTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick2(View view) {
                int posiotion = reportList2.getChildAdapterPosition(view);
                TextView tv = view.findViewById(R.id.tv_value);
                selectedCode2 = tv.getTag().toString();
                // An exception in this lookup is logged and sets leafSelected to true. The loop
                // below sets it again.
                try {
                    if (trees.get(posiotion).getChildren().get(0).getChildren() != null && trees.get(posiotion).getChildren().get(0).getChildren().size() > 0) {
                        selectedCode = trees.get(posiotion).getChildren().get(0).getChildren().get(0).getId();
                        selectedName = trees.get(posiotion).getChildren().get(0).getChildren().get(0).getName();
                        leafSelected = false;
                    } else {
                        selectedName = tv.getText().toString();
                        selectedCode = selectedCode2;
                        leafSelected = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    leafSelected = true;
                }
                // Level 3 is rebuilt from the children of the clicked child under selectedCode1.
                // leafSelected ends false if that child has children, and true otherwise.
                gridItems3.clear();
                if (trees != null && trees.size() > 0) {
                    for (GridTree tree : trees) {
                        if (tree.getChildren() != null && tree.getChildren().size() > 0
                                && selectedCode1.equals(tree.getId())) {
                            leafSelected = false;
                            for (GridTree.Children c : tree.getChildren()) {
                                if (c.getChildren() != null && c.getChildren().size() > 0
                                        && selectedCode2.equals(c.getId())) {
                                    leafSelected = false;
                                    for (GridTree.Children gc : c.getChildren()) {
                                        EventTypeItem item = new EventTypeItem();
                                        item.setValue(gc.getId());
                                        item.setText(gc.getName());
                                        gridItems3.add(item);
                                    }
                                    break;
                                }
                                leafSelected = true;
                            }
                            break;
                        }
                        leafSelected = true;
                    }
                }
                for (int i = 0; i < reportList2.getChildCount(); i++) {
                    reportList2.getChildAt(i).setBackgroundResource(R.color.white);
                    TextView t = reportList2.getChildAt(i).findViewById(R.id.tv_value);
                    t.setTextColor(getResources().getColor(R.color.text_666));
                }
                for (int i = 0; i < reportList3.getChildCount(); i++) {
                    reportList3.getChildAt(i).setBackgroundResource(R.color.white);
                    TextView t = reportList3.getChildAt(i).findViewById(R.id.tv_value);
                    t.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                tv.setTextColor(getResources().getColor(R.color.text_333));
                levelAdapter3.notifyDataSetChanged();
                // The selection ends as the clicked level-2 row. Level 3 is shown only when it has
                // entries.
                selectedCode = tv.getTag().toString();
                selectedName = tv.getText().toString();
                if (gridItems3.size() != 0) {
                    reportList3.setVisibility(View.VISIBLE);
                } else {
                    reportList3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick2(View view) {

            }
        });

        levelAdapter3 = new ReportTypeAdapter(context, gridItems3);
        reportList3.setAdapter(levelAdapter3);
        levelAdapter3.setItemClickListener(new ReportTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick2(View view) {
                // Level 3 is the deepest, so any pick here is a leaf and can be confirmed.
                int p = reportList3.getChildAdapterPosition(view);
                TextView tv = view.findViewById(R.id.tv_value);
                for (int i = 0; i < reportList3.getChildCount(); i++) {
                    reportList3.getChildAt(i).setBackgroundResource(R.color.white);
                    TextView t = reportList3.getChildAt(i).findViewById(R.id.tv_value);
                    t.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                tv.setTextColor(getResources().getColor(R.color.text_333));
                selectedCode = tv.getTag().toString();
                selectedName = tv.getText().toString();
                leafSelected = true;
            }

            @Override
            public void onItemLongClick2(View view) {

            }
        });

    }

    /**
     * Lists EventTypeItem rows, showing each item's text with its value in the tag. The click
     * handlers in setupAdapter read the selected code from that tag.
     */
    static class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private Context context;
        private List<EventTypeItem> items;
        private ReportTypeAdapter.ItemClickListener listener = null;

        public ReportTypeAdapter(Context context, List<EventTypeItem> items) {
            this.context = context;
            this.items = items;
        }

        public void setItemClickListener(ReportTypeAdapter.ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_report_type, parent, false);
            ReportTypeAdapter.ReportTypeHolder holder = new ReportTypeAdapter.ReportTypeHolder(view);
            // The adapter itself listens to every row and passes the clicked row view on. The
            // receiver recovers the position through getChildAdapterPosition.
            view.setOnClickListener(this);
            return holder;
        }

        /**
         * The value stored as the tag is what the click handlers copy into selectedCode.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ReportTypeAdapter.ReportTypeHolder) holder).valueView.setText(items.get(position).getText());
            ((ReportTypeHolder) holder).valueView.setTag(items.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            // The size of the list given at construction, which the fragment clears and refills in
            // place before it notifies.
            return items.size();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick2(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick2(v);
            }
            // Returning false leaves the long press unconsumed after the listener has run.
            return false;
        }

        class ReportTypeHolder extends RecyclerView.ViewHolder {
            private TextView valueView;

            public ReportTypeHolder(View v) {
                super(v);
                valueView = (TextView) v.findViewById(R.id.tv_value);
            }
        }

        /**
         * Callbacks that receive the clicked row view rather than a position.
         */
        public interface ItemClickListener {
            void onItemClick2(View view);

            void onItemLongClick2(View view);
        }
    }
}

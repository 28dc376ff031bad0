/*
 * Builds an advanced-search filter form whose fields depend on the logged-in user's post.
 * onViewCreated inflates ViewStub blocks: managers get a full set including a grid chooser, and
 * everyone else gets four blocks pre-filled from the host activity. The host is either
 * PeopleManageDetailActivity or PeopleFlowActivity, and its public fields act as shared state.
 * Reset clears those fields, and done copies the form into them and pops the back stack. On the
 * manager path the presenter loads a grid tree, which returns through setPickerData to fill the
 * TabPickerView and the id list used to map a chosen grid name to an id.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.PeopleManageFlowFilterFragmentPresenter;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 信息流入 筛选页面
 */
public class PeopleFilterFragment extends BaseFragment implements View.OnClickListener {

    // 是否是网格员登录(false),是否是管理员登录(true)
    public boolean isManager = false;

    // 选择区域
    private View chooseBlock;
    /**
     * Inflated only on the manager path and null otherwise, so any use must first check isManager.
     */
    private TextView chooseInput;

    // 网格选择框
    private TabPickerView gridPicker;
    private List<String> nameList = new ArrayList<>();
    private List<String> codeList = new ArrayList<>();
    private List<String> labelList = new ArrayList<>();
    private String selectedGridId = "";

    // 身份证
    private View idNumberBlock;
    /**
     * Exists on both paths, like the name, birth-date and collection-date inputs below.
     */
    private TextView idNumberInput;

    // 姓名
    private View nameBlock;
    private TextView nameInput;

    // 出生日期
    private View birthBlock;
    private TextView birthStartInput;
    private TextView birthEndInput;

    // 采集人
    private View collectorBlock;
    /**
     * Manager path only. The done handler reads it only when isManager is true.
     */
    private TextView collectorInput;

    // 采集日期
    private View collectDateBlock;
    private TextView collectDateStartInput;
    private TextView collectDateEndInput;

    private ArrayMap<String, String> paramMap = new ArrayMap<>();

    /**
     * Filled from gridPicker.getIds() by setPickerData. The done handler treats each entry as a
     * name and an id joined by a comma. It stays empty until the presenter delivers data, so a
     * grid chosen before then maps to nothing.
     */
    private List<String> gridIds = new ArrayList<>();
    private SparseArrayCompat<List<String>> indexMap = new SparseArrayCompat<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flow_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on every view creation and filled later through setPickerData. It is only shown
        // from the chooser, which exists only for managers.
        gridPicker = new TabPickerView(context);
        // An empty post keeps isManager false, so such users get the grid-staff form. Otherwise
        // any post that does not contain the fixed marker string counts as a manager.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost()))
            isManager = !UserCache.getCurrentUser().getPost().contains("\u7f51\u683c\u5458");

        // Each ViewStub can be inflated only once. The branch below decides which blocks exist,
        // and stubs left uninflated leave their fields null.
        ViewStub chooseStub = (ViewStub) view.findViewById(R.id.viewStub1);
        ViewStub idNumberStub = (ViewStub) view.findViewById(R.id.viewStub2);
        ViewStub nameStub = (ViewStub) view.findViewById(R.id.viewStub3);
        ViewStub birthStub = (ViewStub) view.findViewById(R.id.viewStub4);
        ViewStub collectorStub = (ViewStub) view.findViewById(R.id.viewStub5);
        ViewStub collectDateStub = (ViewStub) view.findViewById(R.id.viewStub6);

        // Reset and done are wired on both paths. Everything else is wired per branch.
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);

        // Found through the registration made in onAttach, which runs before this method. Only the
        // manager path uses it.
        PeopleManageFlowFilterFragmentPresenter presenter = (PeopleManageFlowFilterFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (isManager) {   // 管理员登录
            chooseBlock = chooseStub.inflate();
            idNumberBlock = idNumberStub.inflate();
            nameBlock = nameStub.inflate();
            birthBlock = birthStub.inflate();
            collectorBlock = collectorStub.inflate();
            collectDateBlock = collectDateStub.inflate();

            ((TextView) chooseBlock.findViewById(R.id.itemTitle_choose)).setText("\u6240\u5c5e\u7f51\u683c");
            chooseInput = (TextView) chooseBlock.findViewById(R.id.itemContent_choose);
            chooseInput.setOnClickListener(this);
            chooseInput.setTag(chooseInput);

            ((TextView) idNumberBlock.findViewById(R.id.itemTitle_input)).setText("\u516c\u6c11\u8eab\u4efd\u53f7\u7801");
            idNumberInput = (TextView) idNumberBlock.findViewById(R.id.itemContent_input);
            idNumberInput.setHint("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801");
            // A numeric input type gives the soft keyboard digits for the ID number.
            idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);


            ((TextView) nameBlock.findViewById(R.id.itemTitle_input)).setText("\u59d3\u540d");
            nameInput = (TextView) nameBlock.findViewById(R.id.itemContent_input);
            nameInput.setHint("\u8bf7\u8f93\u5165\u59d3\u540d");

            ((TextView) birthBlock.findViewById(R.id.itemTitle_time)).setText("\u51fa\u751f\u65e5\u671f");
            birthStartInput = (TextView) birthBlock.findViewById(R.id.itemContent_time_start);
            birthStartInput.setOnClickListener(this);
            birthEndInput = (TextView) birthBlock.findViewById(R.id.itemContent_time_end);
            birthEndInput.setOnClickListener(this);

            ((TextView) collectorBlock.findViewById(R.id.itemTitle_input)).setText("\u91c7\u96c6\u4eba");
            collectorInput = (TextView) collectorBlock.findViewById(R.id.itemContent_input);
            collectorInput.setHint("\u8bf7\u8f93\u5165\u91c7\u96c6\u4eba\u59d3\u540d");

            ((TextView) collectDateBlock.findViewById(R.id.itemTitle_time)).setText("\u91c7\u96c6\u65e5\u671f");
            collectDateStartInput = (TextView) collectDateBlock.findViewById(R.id.itemContent_time_start);
            collectDateStartInput.setOnClickListener(this);
            collectDateEndInput = (TextView) collectDateBlock.findViewById(R.id.itemContent_time_end);
            collectDateEndInput.setOnClickListener(this);

            // Starts the grid-tree load. The result arrives later through setPickerData, and the
            // chooser has nothing to map until then.
            if (isManager)
                presenter.loadGridTree();

        } else {    // 网格员登录
            // The chooser and collector stubs stay uninflated here, so chooseInput and
            // collectorInput remain null.
            idNumberBlock = idNumberStub.inflate();
            nameBlock = nameStub.inflate();
            collectDateBlock = collectDateStub.inflate();
            birthBlock = birthStub.inflate();


            ((TextView) idNumberBlock.findViewById(R.id.itemTitle_input)).setText("\u516c\u6c11\u8eab\u4efd\u53f7\u7801");
            idNumberInput = (TextView) idNumberBlock.findViewById(R.id.itemContent_input);
            idNumberInput.setHint("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801");
            idNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);


            ((TextView) nameBlock.findViewById(R.id.itemTitle_input)).setText("\u59d3\u540d");
            nameInput = (TextView) nameBlock.findViewById(R.id.itemContent_input);
            nameInput.setHint("\u8bf7\u8f93\u5165\u59d3\u540d");

            ((TextView) birthBlock.findViewById(R.id.itemTitle_time)).setText("\u51fa\u751f\u65e5\u671f");
            birthStartInput = (TextView) birthBlock.findViewById(R.id.itemContent_time_start);
            birthStartInput.setOnClickListener(this);
            birthEndInput = (TextView) birthBlock.findViewById(R.id.itemContent_time_end);
            birthEndInput.setOnClickListener(this);

            ((TextView) collectDateBlock.findViewById(R.id.itemTitle_time)).setText("\u91c7\u96c6\u65e5\u671f");
            collectDateStartInput = (TextView) collectDateBlock.findViewById(R.id.itemContent_time_start);
            collectDateStartInput.setOnClickListener(this);
            collectDateEndInput = (TextView) collectDateBlock.findViewById(R.id.itemContent_time_end);
            collectDateEndInput.setOnClickListener(this);

            // Pre-fills the form from the host's stored filter, so reopening it shows the last
            // applied values. Only this grid-staff branch does so, which means managers always
            // start with empty fields.
            if (getActivity() instanceof PeopleManageDetailActivity) {
                idNumberInput.setText(((PeopleManageDetailActivity) getActivity()).cardNum);
                nameInput.setText(((PeopleManageDetailActivity) getActivity()).name);
                birthStartInput.setText(((PeopleManageDetailActivity) getActivity()).startBirthdayDate);
                birthEndInput.setText(((PeopleManageDetailActivity) getActivity()).endBirthdayDate);
                collectDateStartInput.setText(((PeopleManageDetailActivity) getActivity()).createStartDate);
                collectDateEndInput.setText(((PeopleManageDetailActivity) getActivity()).createEndDate);
            } else if (getActivity() instanceof PeopleFlowActivity) {
                idNumberInput.setText(((PeopleFlowActivity) getActivity()).idNumber);
                nameInput.setText(((PeopleFlowActivity) getActivity()).name);
                birthStartInput.setText(((PeopleFlowActivity) getActivity()).birthStart);
                birthEndInput.setText(((PeopleFlowActivity) getActivity()).birthEnd);
                collectDateStartInput.setText(((PeopleFlowActivity) getActivity()).collectStart);
                collectDateEndInput.setText(((PeopleFlowActivity) getActivity()).collectEnd);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Clears every stored filter field on the host, including grid id and collector,
                // on either path. Unlike done, reset leaves the form open.
                if (getActivity() instanceof PeopleManageDetailActivity) {
                    ((PeopleManageDetailActivity) getActivity()).dwdm = "";
                    ((PeopleManageDetailActivity) getActivity()).name = "";
                    ((PeopleManageDetailActivity) getActivity()).cardNum = "";
                    ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = "";
                    ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = "";
                    ((PeopleManageDetailActivity) getActivity()).createStartDate = "";
                    ((PeopleManageDetailActivity) getActivity()).createEndDate = "";
                    ((PeopleManageDetailActivity) getActivity()).createUser = "";
                } else if (getActivity() instanceof PeopleFlowActivity) {
                    ((PeopleFlowActivity) getActivity()).gridId = "";
                    ((PeopleFlowActivity) getActivity()).name = "";
                    ((PeopleFlowActivity) getActivity()).idNumber = "";
                    ((PeopleFlowActivity) getActivity()).birthStart = "";
                    ((PeopleFlowActivity) getActivity()).birthEnd = "";
                    ((PeopleFlowActivity) getActivity()).collectStart = "";
                    ((PeopleFlowActivity) getActivity()).collectEnd = "";
                    ((PeopleFlowActivity) getActivity()).collector = "";
                }
                // chooseInput and collectorInput are cleared only for managers, because on the
                // other path those views were never inflated.
                if (isManager) {
                    selectedGridId = "";
                    chooseInput.setText("");
                    idNumberInput.setText("");
                    nameInput.setText("");
                    birthStartInput.setText("");
                    birthEndInput.setText("");
                    collectorInput.setText("");
                    collectDateStartInput.setText("");
                    collectDateEndInput.setText("");
                } else {
                    idNumberInput.setText("");
                    nameInput.setText("");
                    birthStartInput.setText("");
                    birthEndInput.setText("");
                    collectDateStartInput.setText("");
                    collectDateEndInput.setText("");
                }
                break;
            case R.id.done:
                if (isManager) {
                    // An entry matches when it starts with the chosen name followed by a comma. The
                    // id is the second comma-separated field, and the first match wins. For
                    // example, "A1" picks "1001" from "A1,1001". If nothing matches, or the
                    // chooser is blank, the host keeps its previous gridId.
                    if (chooseInput != null && !chooseInput.getText().toString().equals("")) {
                        // 条目格式为 "网格名称,网格ID"
                        for (String gridId : gridIds) {
                            if (gridId.startsWith(chooseInput.getText().toString() + ",")) {

                                if (getActivity() instanceof PeopleManageDetailActivity) {
                                    ((PeopleManageDetailActivity) getActivity()).dwdm = gridId.split(",")[1];
                                } else if (getActivity() instanceof PeopleFlowActivity) {
                                    ((PeopleFlowActivity) getActivity()).gridId = gridId.split(",")[1];
                                }
                                break;
                            }
                        }
                    }

                    // Every field except the grid id is overwritten from the form, even when the
                    // text is empty. The grid id changes only through the match above.
                    if (getActivity() instanceof PeopleManageDetailActivity) {
                        ((PeopleManageDetailActivity) getActivity()).name = nameInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).cardNum = idNumberInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = birthStartInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = birthEndInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).createStartDate = collectDateStartInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).createEndDate = collectDateEndInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).createUser = collectorInput.getText().toString();
                    } else if (getActivity() instanceof PeopleFlowActivity) {
                        ((PeopleFlowActivity) getActivity()).name = nameInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).idNumber = idNumberInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).birthStart = birthStartInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).birthEnd = birthEndInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).collectStart = collectDateStartInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).collectEnd = collectDateEndInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).collector = collectorInput.getText().toString();
                    }
                } else {
                    // The grid id and collector on the host are left untouched here, since this
                    // path has no views for them.
                    if (getActivity() instanceof PeopleManageDetailActivity) {
                        ((PeopleManageDetailActivity) getActivity()).name = nameInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).cardNum = idNumberInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).startBirthdayDate = birthStartInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).endBirthdayDate = birthEndInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).createStartDate = collectDateStartInput.getText().toString();
                        ((PeopleManageDetailActivity) getActivity()).createEndDate = collectDateEndInput.getText().toString();
                    } else if (getActivity() instanceof PeopleFlowActivity) {
                        ((PeopleFlowActivity) getActivity()).name = nameInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).idNumber = idNumberInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).birthStart = birthStartInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).birthEnd = birthEndInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).collectStart = collectDateStartInput.getText().toString();
                        ((PeopleFlowActivity) getActivity()).collectEnd = collectDateEndInput.getText().toString();
                    }
                }
                // Closes the form only after the values are written to the host.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // The birth and collection blocks reuse the same start and end ids, so these two cases
            // serve all four date fields, and v is whichever TextView was clicked.
            case R.id.itemContent_time_start:
                showDatePicker(v);
                break;
            case R.id.itemContent_time_end:
                showDatePicker(v);
                break;
            case R.id.itemContent_choose:
                // Binds the picker's result to chooseInput and shows whatever data setPickerData
                // last supplied.
                gridPicker.listener(chooseInput)
                        .show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the title is restored whenever this fragment
        // comes back to the front.
        if (getActivity() instanceof PeopleManageDetailActivity)
            ((PeopleManageDetailActivity) getActivity()).setTitleText(String.format("%s", "\u9ad8\u7ea7\u641c\u7d22"));

        if (getActivity() instanceof PeopleFlowActivity)
            ((PeopleFlowActivity) getActivity()).setTitleText(String.format("%s", "\u9ad8\u7ea7\u641c\u7d22"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 注册 Presenter 对 Fragment 生命周期的监听
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleManageFlowFilterFragmentPresenter");
    }

    /**
     * The view must be a TextView, or the cast fails. A picked date is written both as its text
     * and as its tag, formatted as a four-digit year, two-digit month and two-digit day joined by
     * hyphens.
     */
    public void showDatePicker(View view) {
        final TextView textView = (TextView) view;
        TimePickerView.Builder builder = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A fresh formatter is built for each pick and formats in the device's default
                // time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(sdf.format(date));
                // 保存date数据
                textView.setTag(sdf.format(date));
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("\u53d6\u6d88")//取消按钮文字
                .setSubmitText("\u786e\u5b9a")//确认按钮文字
                .e(20)
                .d(20)
                .b(true)
                .a(true)
                .f(0xFF000000)
                .c(0xFF000000)
                .a(Color.RED)
                .b(Color.GRAY)
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "\u79d2")
                .c(false);
        TimePickerView pvTime = builder.build();
        // The picker always opens on the current system time, not on the date already in the
        // field.
        pvTime.setDate(Calendar.getInstance());// 获取系统时间
        pvTime.show();
    }


    /**
     * Receives the grid tree and replaces gridIds with the picker's id list, which the done
     * handler then searches by name.
     */
    public void setPickerData(List<PickerTree> pickerData) {
        gridPicker.data(pickerData);
        gridIds = gridPicker.getIds();
    }

}

package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.view.DropDownPopup;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advanced search of a key-population list. Besides name, id number and grid it offers one
 * drop-down per option list the presenter loads for the list's type; "确定" writes the chosen codes
 * into the host's filter fields of the same order and goes back to the list, which reloads.
 */
public class OtherFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Per list type (first match in the title wins, in the presenter's order): the host filter
     * field and the label of each option list, in the order the presenter puts them.
     */
    private static final String[][][] FILTER_FIELDS = {
            {{"艾滋病"}, {"gender", "性别"}, {"maritalStatus", "婚姻状况"}, {"followType", "关注类型"}, {"visitState", "收治情况"}},
            {{"刑满释放"}, {"gender", "性别"}, {"charges", "罪名"}, {"riskAssessment", "危险性评估"}},
            {{"社区矫正"}, {"gender", "性别"}, {"caseType", "矫正类别"}, {"fourSit", "四史情况"}, {"threeSit", "三涉情况"}},
            {{"精神"}, {"riskAss", "危险性评估等级"}, {"psychiatricType", "诊断类型"}},
            {{"信访"}, {"gender", "性别"}, {"maritalStatus", "婚姻状况"}, {"followType", "关注类型"}, {"visitState", "信访状态"}},
            {{"青少年"}, {"gender", "性别"}, {"msup", "监护情况"}, {"followType", "关注类型"}, {"teenagerType", "人员类型"}},
            {{"邪教"}, {"gender", "性别"}, {"heresySit", "痴迷程度"}, {"maritalStatus", "婚姻状况"}},
            {{"残疾"}, {"gender", "性别"}, {"disabilityType", "残疾类别"}, {"disabilityLevel", "残疾等级"}, {"treatmentMethods", "康复方式"}},
            {{"留守"}, {"gender", "性别"}, {"leftBehindType", "留守类型"}},
            {{"低保"}, {"gender", "性别"}, {"healthCondition", "健康状况"}, {"lowType", "低保类型"}, {"residenceType", "户口性质"}, {"isNewMC", "是否参加新农合"}, {"isCX", "是否参加城乡居民养老保险"}},
            {{"临时"}, {"gender", "性别"}, {"healthCondition", "健康状况"}, {"isLow", "是否低保"}, {"difficultyType", "困难类型"}, {"concernDegree", "关注程度"}},
            {{"困境"}, {"gender", "性别"}},
            {{"境外"}, {"gender", "性别"}, {"nationality", "国籍"}},
            {{"传销"}, {"gender", "性别"}, {"concernDegree", "关注程度"}, {"illegalAct", "违法行为"}, {"mlmType", "传销类型"}, {"mlmProduct", "传销产品"}},
            {{"失业"}, {"gender", "性别"}, {"pPersonType", "人员类型"}, {"employmentInt", "就业意向"}, {"trainInt", "培训意向"}},
            {{"育龄"}, {"gender", "性别"}, {"concernDegree", "关注程度"}},
            {{"寄递"}, {"gender", "性别"}},
            {{"危险"}, {"gender", "性别"}, {"dangerousType", "危险品类型"}, {"concernDegree", "关注程度"}},
            {{"其他"}, {"gender", "性别"}, {"concernDegree", "关注程度"}, {"concernReason", "关注原因"}},
            {{"贫困"}, {"gender", "性别"}, {"poorAttr", "贫困户属性"}, {"outPoorAttr", "脱贫类型"}},
    };

    private EditText nameInput;
    private EditText cardNumInput;
    private TextView gridView;
    private TabPickerView gridPicker;
    private DropDownPopup optionPopup;
    private String[][] fields = new String[0][];
    private TextView[] optionViews = new TextView[0];
    private SparseArrayCompat<List<String>> options = new SparseArrayCompat<>();
    private Map<String, String> optionValues = new HashMap<>();

    @Override
    public String bindPresenterClass() {
        return "com.elrerel.grid.presenter.fragment.PeopleManageNormalListFilterFragmentPresenter";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_list_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput = (EditText) view.findViewById(R.id.filter_name);
        cardNumInput = (EditText) view.findViewById(R.id.filter_card_num);
        gridView = (TextView) view.findViewById(R.id.filter_grid);
        gridView.setOnClickListener(this);
        view.findViewById(R.id.filter_reset).setOnClickListener(this);
        view.findViewById(R.id.filter_done).setOnClickListener(this);
        optionPopup = new DropDownPopup(context, getActivity().getWindow(), (ViewGroup) view);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.filter_rows);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        fields = filterFields();
        optionViews = new TextView[fields.length];
        for (int i = 0; i < fields.length; i++) {
            TextView optionView = new TextView(context);
            optionView.setHint(fields[i][1]);
            optionView.setGravity(android.view.Gravity.CENTER_VERTICAL);
            optionView.setTag(i);
            optionView.setOnClickListener(this);
            rows.addView(optionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            optionViews[i] = optionView;
        }
        if (getActivity() instanceof PeopleManageDetailActivity) {
            PeopleManageDetailActivity activity = (PeopleManageDetailActivity) getActivity();
            nameInput.setText(activity.filterName);
            cardNumInput.setText(activity.filterCardNum);
            activity.setTitleText("高级搜索");
        }
        restoreOptions();
    }

    /**
     * Host field and label of each option list, for the list type named by the "title" extra.
     */
    protected String[][] filterFields() {
        String title = getActivity().getIntent().getStringExtra("title").replace("\n", "");
        for (String[][] type : FILTER_FIELDS) {
            if (title.contains(type[0][0])) {
                String[][] typeFields = new String[type.length - 1][];
                System.arraycopy(type, 1, typeFields, 0, typeFields.length);
                return typeFields;
            }
        }
        return new String[][]{{"gender", "性别"}};
    }

    /**
     * options holds the shown texts of each option list by position; values maps a shown text to
     * the code sent.
     */
    public void setChooseData(SparseArrayCompat<List<String>> options, Map<String, String> values) {
        this.options = options;
        this.optionValues = values;
        restoreOptions();
    }

    /**
     * Shows in each option view the text whose code the host currently keeps for that field.
     */
    private void restoreOptions() {
        if (!(getActivity() instanceof PeopleManageDetailActivity) || options == null || optionValues == null) {
            return;
        }
        for (int i = 0; i < optionViews.length; i++) {
            List<String> items = options.get(i);
            if (items == null) {
                continue;
            }
            try {
                Object code = PeopleManageDetailActivity.class.getField(fields[i][0]).get(getActivity());
                for (String item : items) {
                    if (code != null && !"".equals(code) && code.equals(optionValues.get(item))) {
                        optionViews[i].setText(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setGridTree(List<PickerTree> gridTree) {
        gridPicker = new TabPickerView(context).data(gridTree).listener(gridView).title("所属网格");
        gridView.setVisibility(View.VISIBLE);
        if (getActivity() instanceof PeopleManageDetailActivity) {
            String gridId = ((PeopleManageDetailActivity) getActivity()).gridId;
            for (String id : gridPicker.getIds()) {
                String[] parts = id.split(",");
                if (!TextUtils.isEmpty(gridId) && parts.length > 1 && parts[1].equals(gridId)) {
                    gridView.setText(parts[0]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_grid:
                if (gridPicker != null) {
                    gridPicker.show();
                }
                break;
            case R.id.filter_reset:
                nameInput.setText("");
                cardNumInput.setText("");
                gridView.setText("");
                for (TextView optionView : optionViews) {
                    optionView.setText("");
                }
                break;
            case R.id.filter_done:
                applyFilter();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                List<String> items = options.get((Integer) v.getTag());
                if (items != null && !items.isEmpty()) {
                    optionPopup.setItems(items).bindTo((TextView) v).toggle();
                }
                break;
        }
    }

    /**
     * Only a PeopleManageDetailActivity host keeps the filter; other hosts just go back.
     */
    private void applyFilter() {
        if (!(getActivity() instanceof PeopleManageDetailActivity)) {
            return;
        }
        PeopleManageDetailActivity activity = (PeopleManageDetailActivity) getActivity();
        activity.filterName = nameInput.getText().toString();
        activity.filterCardNum = cardNumInput.getText().toString();
        // Picker ids read "name,id"; the grid shown is mapped back to its id.
        activity.gridId = "";
        if (gridPicker != null && !TextUtils.isEmpty(gridView.getText())) {
            for (String id : gridPicker.getIds()) {
                if (id.startsWith(gridView.getText().toString() + ",")) {
                    activity.gridId = id.split(",")[1];
                }
            }
        }
        for (int i = 0; i < fields.length; i++) {
            String value = optionValues.get(optionViews[i].getText().toString());
            try {
                PeopleManageDetailActivity.class.getField(fields[i][0]).set(activity, value == null ? "" : value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Search;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the deleted and the added place lists: grid, place types and key attributes, the
 * last two chosen several at a time. "确定" returns RESULT_OK with the extras gId, placeTypeMax and
 * placeKeyAttribute (lists of the chosen keys); "removeGrid" hides the grid choice.
 */
public class DeletedPlaceFliterActivity extends BaseActivity implements View.OnClickListener {

    private TextView gridView;
    private TextView placeTypeView;
    private TextView keyAttributeView;
    private TabPickerView gridPicker;
    private final List<String> placeTypeNames = new ArrayList<>();
    private final List<String> placeTypeKeys = new ArrayList<>();
    private final List<String> keyAttributeNames = new ArrayList<>();
    private final List<String> keyAttributeKeys = new ArrayList<>();
    private boolean[] placeTypeChecked = new boolean[0];
    private boolean[] keyAttributeChecked = new boolean[0];

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.DeletedPlaceFliterActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_people_list_filter);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("高级搜索");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // The shared filter layout's name and id-number inputs are not used for places.
        findViewById(R.id.filter_name).setVisibility(View.GONE);
        findViewById(R.id.filter_card_num).setVisibility(View.GONE);
        gridView = (TextView) findViewById(R.id.filter_grid);
        gridView.setOnClickListener(this);
        LinearLayout rows = (LinearLayout) findViewById(R.id.filter_rows);
        placeTypeView = addRow(rows, "场所类型");
        keyAttributeView = addRow(rows, "重点属性");
        findViewById(R.id.filter_reset).setOnClickListener(this);
        findViewById(R.id.filter_done).setOnClickListener(this);
    }

    private TextView addRow(LinearLayout rows, String hint) {
        TextView row = new TextView(this);
        row.setHint(hint);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOnClickListener(this);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        return row;
    }

    public void showGridTree(List<PickerTree> gridTree) {
        gridPicker = new TabPickerView(this).data(gridTree).listener(gridView).title("所属网格");
        if (!getIntent().getBooleanExtra("removeGrid", false)) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    public void showPlaceTypes(List<Search.PlaceTypeBean> placeTypes) {
        placeTypeNames.clear();
        placeTypeKeys.clear();
        for (Search.PlaceTypeBean type : placeTypes) {
            placeTypeNames.add(type.getValue());
            placeTypeKeys.add(String.valueOf(type.getKey()));
        }
        placeTypeChecked = new boolean[placeTypeNames.size()];
    }

    public void showPlaceKeyAttributes(List<Search.PlaceKeyAttributeBean> keyAttributes) {
        keyAttributeNames.clear();
        keyAttributeKeys.clear();
        for (Search.PlaceKeyAttributeBean attribute : keyAttributes) {
            keyAttributeNames.add(attribute.getValue());
            keyAttributeKeys.add(attribute.getKey());
        }
        keyAttributeChecked = new boolean[keyAttributeNames.size()];
    }

    @Override
    public void onClick(View v) {
        if (v == placeTypeView) {
            chooseSeveral(placeTypeView, placeTypeNames, placeTypeChecked);
        } else if (v == keyAttributeView) {
            chooseSeveral(keyAttributeView, keyAttributeNames, keyAttributeChecked);
        } else if (v.getId() == R.id.filter_grid) {
            gridPicker.show();
        } else if (v.getId() == R.id.filter_reset) {
            gridView.setText("");
            placeTypeChecked = new boolean[placeTypeNames.size()];
            keyAttributeChecked = new boolean[keyAttributeNames.size()];
            placeTypeView.setText("");
            keyAttributeView.setText("");
        } else if (v.getId() == R.id.filter_done) {
            returnResult();
        }
    }

    /**
     * Lets several names be ticked; the row then shows them joined by "、".
     */
    private void chooseSeveral(final TextView row, final List<String> names, final boolean[] checked) {
        if (names.isEmpty()) {
            return;
        }
        final boolean[] ticked = checked.clone();
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(names.toArray(new String[0]), ticked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ticked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.arraycopy(ticked, 0, checked, 0, checked.length);
                        row.setText(TextUtils.join("、", pick(names, checked)));
                    }
                }).show();
    }

    private static ArrayList<String> pick(List<String> items, boolean[] checked) {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                picked.add(items.get(i));
            }
        }
        return picked;
    }

    private void returnResult() {
        String gridId = "";
        // Picker ids read "name,id"; the grid shown is mapped back to its id.
        if (gridPicker != null && !TextUtils.isEmpty(gridView.getText())) {
            for (String id : gridPicker.getIds()) {
                if (id.startsWith(gridView.getText().toString() + ",")) {
                    gridId = id.split(",")[1];
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("gId", gridId);
        intent.putExtra("placeTypeMax", pick(placeTypeKeys, placeTypeChecked));
        intent.putExtra("placeKeyAttribute", pick(keyAttributeKeys, keyAttributeChecked));
        setResult(RESULT_OK, intent);
        finish();
    }
}

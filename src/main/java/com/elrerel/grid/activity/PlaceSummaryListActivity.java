package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PlaceClaimFragment;
import com.elrerel.grid.presenter.activity.PlaceSummaryListActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.util.List;

/**
 * Place claim libraries (场所认领), one tab per claim level: "1" county, "2" township/street, "3"
 * community. "操作" lets places be ticked and moved together: out to a higher library, or in to a
 * grid of the user's.
 */
public class PlaceSummaryListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private static final String[] LEVEL_NAMES = {"县级认领库", "乡镇/街道认领库", "社区认领库"};
    private final PlaceClaimFragment[] levelFragments = new PlaceClaimFragment[LEVEL_NAMES.length];
    private int currentLevel = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PlaceSummaryListActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("场所认领");
        getCenterTextView().setTextColor(Color.WHITE);
        Button operateButton = getRightButton1();
        operateButton.setText("操作");
        operateButton.setTextColor(Color.WHITE);
        operateButton.setBackgroundColor(Color.TRANSPARENT);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperations();
            }
        });
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(LEVEL_NAMES[i]));
            levelFragments[i] = (PlaceClaimFragment) getSupportFragmentManager().findFragmentByTag(LEVEL_NAMES[i]);
            if (levelFragments[i] == null) {
                levelFragments[i] = new PlaceClaimFragment();
                transaction.add(R.id.ll_containt, levelFragments[i], LEVEL_NAMES[i]);
            }
            levelFragments[i].setClaimLevel(String.valueOf(i + 1));
            if (i > 0) {
                transaction.hide(levelFragments[i]);
            } else {
                transaction.show(levelFragments[i]);
            }
        }
        transaction.commit();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        levelFragments[currentLevel].disableSelection();
        currentLevel = tab.getPosition();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < levelFragments.length; i++) {
            if (i == currentLevel) {
                transaction.show(levelFragments[i]);
            } else {
                transaction.hide(levelFragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void showOperations() {
        // The county library ("1") has no higher library, so it only offers inflow.
        final String[] operations = currentLevel == 0
                ? new String[]{"选择", "全选", "流入", "取消选择"}
                : new String[]{"选择", "全选", "流出", "流入", "取消选择"};
        new AlertDialog.Builder(this).setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaceClaimFragment fragment = levelFragments[currentLevel];
                String operation = operations[which];
                if (TextUtils.equals(operation, "选择")) {
                    fragment.enableSelection();
                } else if (TextUtils.equals(operation, "全选")) {
                    fragment.enableSelection();
                    fragment.selectAllLoaded();
                } else if (TextUtils.equals(operation, "取消选择")) {
                    fragment.disableSelection();
                } else if (TextUtils.isEmpty(fragment.getCheckedIds())) {
                    ToastUtil2.showToast(context, "请选择场所");
                } else if (TextUtils.equals(operation, "流出")) {
                    chooseFlowOutLevel(fragment.getCheckedIds());
                } else {
                    getPresenter2().loadGridTree();
                }
            }
        }).show();
    }

    /**
     * A library can pass its places to any library above it; levels count down to "1".
     */
    private void chooseFlowOutLevel(final String ids) {
        final String[] targets = new String[currentLevel];
        System.arraycopy(LEVEL_NAMES, 0, targets, 0, currentLevel);
        final int[] selected = {currentLevel - 1};
        new AlertDialog.Builder(this).setTitle("流出到")
                .setSingleChoiceItems(targets, selected[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter2().flowOut(ids, String.valueOf(selected[0] + 1));
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * The grid the ticked places flow into is picked from the tree the presenter loaded.
     */
    public void showGridTree(List<PickerTree> gridTree) {
        final TabPickerView picker = new TabPickerView(context).data(gridTree).title("流入网格");
        picker.setSelectEnd(true);
        picker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String result) {
                for (String id : picker.getIds()) {
                    if (id.startsWith(result + ",")) {
                        getPresenter2().flowIn(levelFragments[currentLevel].getCheckedIds(), String.valueOf(currentLevel + 1), id.split(",")[1]);
                        break;
                    }
                }
            }
        });
        picker.show();
    }

    /**
     * After a flow out or in, the current library drops its ticks and reloads.
     */
    public void refreshList() {
        levelFragments[currentLevel].disableSelection();
        levelFragments[currentLevel].reload();
    }

    private PlaceSummaryListActivityPresenter getPresenter2() {
        return ActivityLifecycleDispatcher.findActivityCallback(this);
    }
}

package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.EvaluateFragment;

/**
 * Closed events waiting for an evaluation, and those already evaluated.
 */
public class EventEvaluateActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_evaluate);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件评价");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("待评价"));
        tabLayout.addTab(tabLayout.newTab().setText("已评价"));
        tabLayout.addOnTabSelectedListener(this);
        EvaluateFragment pendingFragment = (EvaluateFragment) getSupportFragmentManager().findFragmentByTag("pending");
        EvaluateFragment evaluatedFragment = (EvaluateFragment) getSupportFragmentManager().findFragmentByTag("evaluated");
        boolean restored = pendingFragment != null && evaluatedFragment != null;
        if (!restored) {
            pendingFragment = new EvaluateFragment();
            evaluatedFragment = new EvaluateFragment();
        }
        // Sent as isPj: "0" lists events still to evaluate, "1" the evaluated ones.
        evaluatedFragment.pjFlag = "1";
        fragments = new Fragment[]{pendingFragment, evaluatedFragment};
        if (restored) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragments[0])
                    .hide(fragments[1])
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ll_containt, fragments[0], "pending")
                    .add(R.id.ll_containt, fragments[1], "evaluated")
                    .hide(fragments[1])
                    .commit();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[1 - tab.getPosition()])
                .show(fragments[tab.getPosition()])
                .commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.HandUpFragment;

/**
 * Hung-up events: those waiting to be handled, and those already handled.
 */
public class EventHandUpActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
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
        getCenterTextView().setText("挂起事件");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("待处置"));
        tabLayout.addTab(tabLayout.newTab().setText("已处置"));
        tabLayout.addOnTabSelectedListener(this);
        // hangupState "1" is the hung-up list that opens the handling screen; "2" the handled one.
        // After a recreate the restored fragments are taken back by tag instead of adding two more.
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[]{fm.findFragmentByTag("1"), fm.findFragmentByTag("2")};
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragments[0] == null || fragments[1] == null) {
            fragments = new Fragment[]{HandUpFragment.newInstance("1"), HandUpFragment.newInstance("2")};
            transaction.add(R.id.ll_containt, fragments[0], "1")
                    .add(R.id.ll_containt, fragments[1], "2");
        }
        transaction.show(fragments[0])
                .hide(fragments[1])
                .commit();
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

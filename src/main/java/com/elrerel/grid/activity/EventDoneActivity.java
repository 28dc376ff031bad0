package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.TodoDealingFragment;
import com.elrerel.grid.fragment.TodoDealtFragment;

/**
 * Events the user has handled: still in progress, and closed.
 */
public class EventDoneActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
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
        getCenterTextView().setText("已办事件");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("办理中"));
        tabLayout.addTab(tabLayout.newTab().setText("已办结"));
        tabLayout.addOnTabSelectedListener(this);
        Fragment dealing = getSupportFragmentManager().findFragmentByTag("dealing");
        Fragment dealt = getSupportFragmentManager().findFragmentByTag("dealt");
        if (dealing != null && dealt != null) {
            fragments = new Fragment[]{dealing, dealt};
            getSupportFragmentManager().beginTransaction()
                    .show(dealing)
                    .hide(dealt)
                    .commit();
            return;
        }
        fragments = new Fragment[]{new TodoDealingFragment(), new TodoDealtFragment()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ll_containt, fragments[0], "dealing")
                .add(R.id.ll_containt, fragments[1], "dealt")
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

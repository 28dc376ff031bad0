/*
 * Shows party activities on two tabs, an overview and the user's own activities, each backed by a
 * fragment in one shared container. Fragments are looked up by tag before being created, so
 * existing instances are reused. Switching tabs hides every fragment in the manager and then shows
 * only the chosen one. The header's add button opens the create screen with type 0 and is visible
 * only while the second tab is selected.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PartyActivitiesFragment;
import com.elrerel.grid.fragment.PartyActivitiesFragment2;

import java.util.List;

/**
 * 党建+活动
 */

public class PartyActivitiesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;

    private PartyActivitiesFragment2 activityOverviewFragment;
    private PartyActivitiesFragment myActivityFragment;
    private Button rightButton;

    /**
     * The order fixes tab positions: position 0 is the overview and 1 is the user's activities,
     * matching the switch in onTabSelected.
     */
    private final String[] tabTitles = {
            "活动总览",
            "我的活动"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_evaluate);
        initHead();
        initView();

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("党建活动");
        getCenterTextView().setTextColor(Color.WHITE);

        rightButton = getRightButton1();
        rightButton.setText("新增");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT); //设置背景色透明
        rightButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(context, CreatePartyActivitiesActivity.class);
                 intent.putExtra("type",0);
                 startActivity(intent);

             }
        });
        // Hidden at start because the overview tab is shown first; onTabSelected switches it on
        // and off.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        for(String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not reach onTabSelected, and the overview fragment is added directly
        // below.
        tabLayout.setOnTabSelectedListener(this);

        // Looking up by the class-name tag first reuses a fragment the manager restored after
        // recreation instead of adding a second one.
        activityOverviewFragment = (PartyActivitiesFragment2) getSupportFragmentManager().findFragmentByTag(PartyActivitiesFragment2.class.getName());
        if (activityOverviewFragment == null) {
            activityOverviewFragment = new PartyActivitiesFragment2();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_containt, activityOverviewFragment, PartyActivitiesFragment2.class.getName()).commit();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every fragment first leaves only the chosen one visible, whichever was shown
        // before.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null && !fragmentList.isEmpty()) {
            for(Fragment item : fragmentList) {
                transaction.hide(item);
            }
        }
        switch (tab.getPosition()) {
            case 0:
                rightButton.setVisibility(View.GONE);
                activityOverviewFragment=(PartyActivitiesFragment2) fm.findFragmentByTag(PartyActivitiesFragment2.class.getName());
                if (activityOverviewFragment==null){
                    activityOverviewFragment=new PartyActivitiesFragment2();
                }
                if (!activityOverviewFragment.isAdded()){    // 先判断是否被add过
                    transaction.add(R.id.ll_containt, activityOverviewFragment,PartyActivitiesFragment2.class.getName());
                }
                transaction.show(activityOverviewFragment) ;
                break;

            case 1:
                rightButton.setVisibility(View.VISIBLE);
                myActivityFragment = (PartyActivitiesFragment) fm.findFragmentByTag("myActivity");
                if (myActivityFragment == null) {
                    myActivityFragment= new PartyActivitiesFragment();
                }

                if (!myActivityFragment.isAdded()){    // 先判断是否被add过
                    transaction.add(R.id.ll_containt, myActivityFragment,"myActivity");
                }
                transaction.show(myActivityFragment) ;
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state was saved, at the
        // cost of losing this change if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

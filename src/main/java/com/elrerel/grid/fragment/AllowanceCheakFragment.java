package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.AllowanceCheckActivity;

import java.util.List;

/**
 * Hosts two child lists, unreviewed and reviewed, swapped by hide/show inside ll_containt.
 */
public class AllowanceCheakFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private AllowanceCheckActivity activity;
    /**
     * Order matters: positions 0 and 1 in onTabSelected follow this array.
     */
    private final String[] tabTitles = {"未审核", "已审核"};
    private FlowPersonFragment uncheckedFragment;
    private PeopleHoseFragment checkedFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_money,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (AllowanceCheckActivity) getActivity();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        for (String tabTitle : tabTitles) {
            // TabLayout selects the first added tab itself, but the listener is attached
            // afterwards, so no onTabSelected fires for it. The first fragment is therefore added
            // by hand below.
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        tabLayout.setOnTabSelectedListener(this);
        uncheckedFragment = (FlowPersonFragment) getChildFragmentManager().findFragmentByTag(FlowPersonFragment.class.getName());
        if(uncheckedFragment == null){
            uncheckedFragment = new FlowPersonFragment();
        }
        // The tag must be the class name, since onTabSelected looks fragments up by it.
        if(!uncheckedFragment.isAdded()){
            getChildFragmentManager().beginTransaction().add(R.id.ll_containt, uncheckedFragment, uncheckedFragment.getClass().getName()).commit();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every child is hidden first, so only the chosen one is visible after commit.
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (final Fragment f : fragments) {
                transaction.hide(f);
            }
        }

        switch (tab.getPosition()) {
            case 0:
                // Look up by tag before creating, so a fragment added earlier is reused rather
                // than added a second time.
                uncheckedFragment = (FlowPersonFragment) fm.findFragmentByTag(FlowPersonFragment.class.getName());
                if(uncheckedFragment == null){
                    uncheckedFragment = new FlowPersonFragment();
                }
                if(!uncheckedFragment.isAdded()){
                    transaction.add(R.id.ll_containt, uncheckedFragment, uncheckedFragment.getClass().getName());
                }
                transaction.show(uncheckedFragment);
                break;

            case 1:
                checkedFragment = (PeopleHoseFragment) fm.findFragmentByTag(PeopleHoseFragment.class.getName());
                if(checkedFragment == null){
                    checkedFragment = new PeopleHoseFragment();
                }
                if(!checkedFragment.isAdded()){
                    transaction.add(R.id.ll_containt, checkedFragment, checkedFragment.getClass().getName());
                }
                transaction.show(checkedFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

/*
 * Shows four tabs of money activities for one organization, each backed by a child fragment placed
 * in the ll_containt container. onViewCreated builds the tabs, registers this fragment as their
 * listener, and adds the first child directly. Each tab selection hides every child fragment, then
 * creates the chosen one on first use or finds it by its class-name tag, and shows it in the same
 * transaction. Every child receives the organization id from the host MoneyActivity's "id" intent
 * extra.
 */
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
import com.elrerel.grid.activity.MoneyActivity;

import java.util.List;

public class MoneyFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private CashFlowFragment businessFragment;//业务活动
    private InvestmentFragment investmentFragment;//投资活动
    private FundraisingFragment financingFragment;//筹资活动
    private OrgOtherFragment otherFragment;//其他

    private MoneyActivity moneyActivity;
    /**
     * The order of these titles matches the tab positions 0 to 3 handled in onTabSelected.
     */
    private final String[] tabTitles = {"业务活动", "投资活动", "筹资活动", "其他"};

    private String activityId = "";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_money, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MoneyActivity, since its intent supplies the organization id.
        moneyActivity = (MoneyActivity) getActivity();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The listener is set after the tabs are added, so selecting the first tab during setup
        // fires no callback. That is why the first child is added directly below.
        tabLayout.setOnTabSelectedListener(this);

        // Looking up by class-name tag first reuses a child the manager already holds, instead of
        // adding a duplicate.
        businessFragment = (CashFlowFragment) getChildFragmentManager().findFragmentByTag(CashFlowFragment.class.getName());
        if (businessFragment == null) {
            businessFragment = new CashFlowFragment();
        }

        activityId = moneyActivity.getIntent().getStringExtra("id");
        // If the intent has no "id" extra, the child receives null.
        businessFragment.setOrgId(activityId);
        if (!businessFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.ll_containt, businessFragment, businessFragment.getClass().getName()).commit();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding every known child before showing the chosen one leaves only one child visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                transaction.hide(f);
            }
        }

        // Each case follows the same steps: look up by tag or create, set the organization id, add
        // the child if it is not yet added, then show it.
        switch (tab.getPosition()) {
            case 0:
                businessFragment = (CashFlowFragment) fragmentManager.findFragmentByTag(CashFlowFragment.class.getName());
                if (businessFragment == null) {
                    businessFragment = new CashFlowFragment();
                }
                // The id is read again from the intent on every selection and set on the child
                // each time.
                activityId = moneyActivity.getIntent().getStringExtra("id");
                businessFragment.setOrgId(activityId);

                if (!businessFragment.isAdded()) {
                    transaction.add(R.id.ll_containt, businessFragment, businessFragment.getClass().getName());
                }
                transaction.show(businessFragment);
                break;

            case 1:
                investmentFragment = (InvestmentFragment) fragmentManager.findFragmentByTag(InvestmentFragment.class.getName());
                if (investmentFragment == null) {
                    investmentFragment = new InvestmentFragment();
                }
                activityId = moneyActivity.getIntent().getStringExtra("id");
                investmentFragment.setOrgId(activityId);

                if (!investmentFragment.isAdded()) {
                    transaction.add(R.id.ll_containt, investmentFragment, investmentFragment.getClass().getName());
                }
                transaction.show(investmentFragment);
                break;

            case 2:
                financingFragment = (FundraisingFragment) fragmentManager.findFragmentByTag(FundraisingFragment.class.getName());
                if (financingFragment == null) {
                    financingFragment = new FundraisingFragment();
                }
                activityId = moneyActivity.getIntent().getStringExtra("id");
                financingFragment.setOrgId(activityId);

                if (!financingFragment.isAdded()) {
                    transaction.add(R.id.ll_containt, financingFragment, financingFragment.getClass().getName());
                }
                transaction.show(financingFragment);
                break;

            case 3:
                otherFragment = (OrgOtherFragment) fragmentManager.findFragmentByTag(OrgOtherFragment.class.getName());
                if (otherFragment == null) {
                    otherFragment = new OrgOtherFragment();
                }
                activityId = moneyActivity.getIntent().getStringExtra("id");
                otherFragment.setOrgId(activityId);

                if (!otherFragment.isAdded()) {
                    transaction.add(R.id.ll_containt, otherFragment, otherFragment.getClass().getName());
                }
                transaction.show(otherFragment);
                break;
            default:
                break;
        }
        // The hides, any add and the show are committed together in one transaction.
        transaction.commit();
    }

    /**
     * Unselecting and reselecting change nothing, so reselecting the current tab keeps the visible
     * child as it is.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}

package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Help records and visit records of the open person, one tab each. The lists read their filters
 * from the host activity, which GetHelpFilterFragment fills before it calls refresh().
 */
public class PeopleGetHelpTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_money, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        if (pages.isEmpty()) {
            addPages();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < pages.size(); i++) {
                Fragment restored = getChildFragmentManager().findFragmentByTag("page" + i);
                if (restored != null) {
                    if (restored instanceof PeopleHelpVisitFragment && pages.get(i) instanceof PeopleHelpVisitFragment) {
                        ((PeopleHelpVisitFragment) restored).helpMode = ((PeopleHelpVisitFragment) pages.get(i)).helpMode;
                    }
                    pages.set(i, restored);
                    continue;
                }
                transaction.add(R.id.ll_containt, pages.get(i), "page" + i);
                if (i > 0) {
                    transaction.hide(pages.get(i));
                }
            }
            transaction.commit();
        }
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // A single list needs no tab strip.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Fills the pages, one addPage call per tab in tab order.
     */
    protected void addPages() {
        PeopleHelpVisitFragment helpList = new PeopleHelpVisitFragment();
        helpList.helpMode = true;
        addPage("救助记录", helpList);
        addPage("走访记录", new PeopleHelpVisitFragment());
    }

    protected void addPage(String title, Fragment page) {
        titles.add(title);
        pages.add(page);
    }

    /**
     * Reloads every list from its first page with the host's current filters.
     */
    public void refresh() {
        for (Fragment page : pages) {
            if (page instanceof PeopleHelpVisitFragment && page.isAdded()) {
                ((PeopleHelpVisitFragment) page).refresh();
            } else if (page instanceof PeopleFlowFragment && page.isAdded()) {
                ((PeopleFlowFragment) page).reload();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == tab.getPosition()) {
                transaction.show(pages.get(i));
            } else {
                transaction.hide(pages.get(i));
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
}

/*
 * Shows the flow-trace screen: it titles the header and places one PeopleFlowFragment into the
 * layout container, reusing any instance already registered under the fragment's class-name tag.
 * The person id is read from the launching intent's "id" extra into a public field.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PeopleFlowFragment;

public class DataPeopleItemActivity extends BaseActivity {
    //流动轨迹碎片
    private PeopleFlowFragment traceFragment;
    /**
     * Holds the intent's "id" extra once initView has run; it starts empty and becomes null if the
     * extra is absent.
     */
    public String personId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_normal);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("流动轨迹");
    }

    @Override
    protected void initView() {
        personId=getIntent().getStringExtra("id");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looking the fragment up by tag before creating one keeps a recreated activity from
        // stacking a second fragment over the restored one.
        traceFragment=(PeopleFlowFragment) fm.findFragmentByTag(PeopleFlowFragment.class.getName());
        if (traceFragment == null) {
            traceFragment=new PeopleFlowFragment();
            transaction.add(R.id.ll_containt, traceFragment, traceFragment.getClass().getName());
        }
        transaction.commit();

    }
}

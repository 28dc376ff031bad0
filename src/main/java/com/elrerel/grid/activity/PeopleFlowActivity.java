package com.elrerel.grid.activity;

import com.elrerel.grid.R;
import com.elrerel.grid.fragment.FlowInFragment;

/**
 * Registers a person flowing in (人员流动). The form is a FlowInFragment, which installs its own
 * "保存" action on the toolbar.
 */
public class PeopleFlowActivity extends PeopleHostActivity {

    @Override
    protected void initHead() {
        super.initHead();
        getCenterTextView().setText("人员流动");
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new FlowInFragment(), FlowInFragment.class.getName())
                    .commit();
        }
    }
}

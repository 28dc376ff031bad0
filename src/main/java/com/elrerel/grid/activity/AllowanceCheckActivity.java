/*
 * Shows the allowance review screen: it sets the activity_check_fragment layout and the 低保审核
 * title, and its own initView adds nothing.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;

public class AllowanceCheckActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_fragment);
        initHead();
        initView();
    }
    @Override
    protected void initHead() {
        getCenterTextView().setText("低保审核");
    }
    @Override
    protected void initView() {


    }
}

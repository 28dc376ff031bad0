/*
 * Shows the to-do screen: it sets the activity_todo layout and a white title, and initView is
 * empty, so nothing else is set up.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;

public class TodoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("待办事项");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

    }
}

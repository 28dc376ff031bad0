/*
 * Shows the notice screen's layout with a white title; nothing else is bound, so initView is left
 * empty.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;

public class NoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("通知公告");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

    }
}

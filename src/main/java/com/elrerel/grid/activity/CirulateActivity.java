package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.CirulateFragment;

/**
 * Events circulated to the user for reading.
 */
public class CirulateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        initHead();
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            initView();
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("传阅事件");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, new CirulateFragment()).commit();
        }
    }
}

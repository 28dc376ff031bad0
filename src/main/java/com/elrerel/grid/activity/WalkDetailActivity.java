package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PeopleDetailFragment;

/**
 * One visit record (its id in the "id" extra), shown by PeopleDetailFragment, whose presenter
 * loads it.
 */
public class WalkDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_host);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("走访详情");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new PeopleDetailFragment())
                    .commit();
        }
    }
}

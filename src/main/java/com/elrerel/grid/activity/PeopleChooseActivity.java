package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PeopleChooseFragment;

/**
 * Picks a type from the two-level list of PeopleChooseFragment; "确定" returns the one marked as
 * RESULT_OK with the extras name and id.
 */
public class PeopleChooseActivity extends BaseActivity {

    private PeopleChooseFragment chooseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_host);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("选择");
        getCenterTextView().setTextColor(Color.WHITE);
        Button confirmButton = getRightButton1();
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFragment.confirm();
            }
        });
    }

    @Override
    protected void initView() {
        chooseFragment = (PeopleChooseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        if (chooseFragment == null) {
            chooseFragment = new PeopleChooseFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, chooseFragment)
                    .commit();
        }
    }

    public void choosePeople(String name, String id) {
        returnResult(name, id);
    }

    public void returnResult(String name, String id) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        setResult(RESULT_OK, intent);
        finish();
    }
}

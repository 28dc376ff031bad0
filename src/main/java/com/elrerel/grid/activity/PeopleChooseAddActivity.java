package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.ChoosePeopleAddFragment;

/**
 * Picks a check object (firm or place) and returns it as RESULT_OK with the extras name, id, type
 * and subType.
 */
public class PeopleChooseAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_host);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("选择检查对象");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new ChoosePeopleAddFragment())
                    .commit();
        }
    }

    public void onItemChosen(String name, String id, String type, String subType) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("subType", subType);
        setResult(RESULT_OK, intent);
        finish();
    }
}

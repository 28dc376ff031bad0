package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PeopleChooseFragment2;
import com.elrerel.grid.fragment.PeopleVisiteChooseFragment;

/**
 * Picks the person to visit and returns it as RESULT_OK with the extras name, pId, pType, pTypeId,
 * phone and cardNum. With "flag" "people" the person is searched by name (PeopleChooseFragment2),
 * otherwise chosen by person type and area (PeopleVisiteChooseFragment).
 */
public class PeopleAddChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_host);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("选择走访对象");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, "people".equals(getIntent().getStringExtra("flag"))
                            ? new PeopleChooseFragment2() : new PeopleVisiteChooseFragment())
                    .commit();
        }
    }

    public void onPeopleChosen(String name, String pId, String pType, String pTypeId, String phone, String cardNum) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("pId", pId);
        intent.putExtra("pType", pType);
        intent.putExtra("pTypeId", pTypeId);
        intent.putExtra("phone", phone);
        intent.putExtra("cardNum", cardNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void choosePerson(String name, String pId, String pType, String pTypeId, String phone, String cardNum) {
        onPeopleChosen(name, pId, pType, pTypeId, phone, cardNum);
    }
}

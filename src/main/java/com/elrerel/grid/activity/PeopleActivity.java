/*
 * Entry screen for people visits: after setting the title, it wires two text views that open
 * PeopleAddActivity for a new visit or WalkSearchActivity to search.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;

public class PeopleActivity extends BaseActivity {

    private TextView addPeopleView;
    private TextView peopleSearchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initHead and initView because both look up views in it.
        setContentView(R.layout.activity_people);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("人员走访");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        addPeopleView = (TextView)findViewById(R.id.add_people);
        peopleSearchView = (TextView)findViewById(R.id.people_search);

        addPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeopleAddActivity.class);
                startActivity(intent);
            }
        });

        peopleSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WalkSearchActivity.class));
            }
        });

    }
}

/*
 * Screen for recording a new visit. The header's save button opens a dialog offering to save only
 * or to save and turn the visit into an event. Both choices look up the fragment tagged
 * "peopleAddFragment" and call submit(false) or submit(true) on it. openFactWithDetail closes this
 * screen and opens FactActivity carrying the given VisitDetail.
 */
package com.elrerel.grid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.PeopleAddFragment;

public class PeopleAddActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_add);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("新增走访");
        getCenterTextView().setTextColor(Color.WHITE);
        // The base class's first right header button is repurposed as a transparent white "save"
        // button.
        saveButton = getRightButton1();
        saveButton.setText("保存");
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndVisitDialog();
            }
        });
    }

    private Button saveButton;

    @Override
    protected void initView() {

    }


    public void showEndVisitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否结束走访，并保存走访结果?");
        // The negative button is "save and convert to event", which passes true to submit; the
        // positive button saves only.
        builder.setNegativeButton("保存并转事件", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PeopleAddFragment frg = (PeopleAddFragment)getSupportFragmentManager().findFragmentByTag("peopleAddFragment");
                // If no fragment carries that tag, the choice does nothing.
                if(frg != null) {
                    frg.submit(true);
                }
            }
        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PeopleAddFragment frg = (PeopleAddFragment)getSupportFragmentManager().findFragmentByTag("peopleAddFragment");
                if(frg != null) {
                    frg.submit(false);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the activity is finishing, for example after openFactWithDetail has
        // called finish().
        if(!isFinishing()) {
            super.onBackPressed();
        }
    }

    public void openFactWithDetail(VisitDetail visitDetail) {
        // finish() comes first so this screen leaves the back stack; the following startActivity
        // still opens FactActivity with the detail under "visitDetail".
        finish();
        Intent intent =new Intent(this, FactActivity.class);
        intent.putExtra("visitDetail", visitDetail);
        startActivity(intent);
    }
}

package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.WalkFragment;
import com.elrerel.grid.util.SpanUtils;

/**
 * Search of visit records (走访查询): a keyword, or the filters PeopleSearchActivity returns, narrow
 * the WalkFragment list; the count of matches shows above it.
 */
public class WalkSearchActivity extends BaseActivity {

    private WalkFragment walkFragment;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_search);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("走访查询");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        totalView = (TextView) findViewById(R.id.walk_total);
        final EditText keywordInput = (EditText) findViewById(R.id.walk_keyword);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    walkFragment.setKeyword(keywordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.walk_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(new Intent(WalkSearchActivity.this, PeopleSearchActivity.class), 1);
            }
        });
        if (getSupportFragmentManager().findFragmentById(R.id.walk_content) instanceof WalkFragment) {
            walkFragment = (WalkFragment) getSupportFragmentManager().findFragmentById(R.id.walk_content);
        } else {
            walkFragment = new WalkFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.walk_content, walkFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            walkFragment.setFilters(data.getStringExtra("gId"), data.getStringExtra("pType"), data.getStringExtra("vType"),
                    data.getStringExtra("visitBy"), data.getStringExtra("start"), data.getStringExtra("end"), "", "");
        }
    }

    public void setTotal(String total) {
        totalView.setText(new SpanUtils(context).append("共").setForegroundColor(Color.BLACK).append(total)
                .setForegroundColor(Color.RED).append("条走访记录").setForegroundColor(Color.BLACK).create());
    }
}

/*
 * Shows the handling-details screen by handing the intent's "id" extra to a DealDetailFragment
 * under the argument key "ID". The fragment is added only when none with its class-name tag is
 * present, so after recreation the restored fragment stays and the newly built instance is
 * dropped.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.DealDetailFragment;

public class DealDetailsActivity extends BaseActivity {

    private String detailText = "";
    private String itemId = "";
    private int countA = 0;
    private int countB = 0;
    private ViewGroup contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealdetails);

        contentView = (ViewGroup) findViewById(android.R.id.content);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("处理详情");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

        FragmentManager fm = getSupportFragmentManager();
                    //开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        DealDetailFragment newFragment=new DealDetailFragment();
        itemId=getIntent().getStringExtra("id");
        Bundle data = new Bundle();//数据
        data.putString("ID", itemId);
        // The "123" comparison only writes a log line; it does not change what is shown.
        if(itemId.equals("123")) {
            Logger.log("__-------__>6");
        }
        newFragment.setArguments(data);
            //把fragment加载到 frameLayout 中
        if (fm.findFragmentByTag(newFragment.getClass().getName()) == null) {
            transaction.add(R.id.frameLayout,newFragment,newFragment.getClass().getName());
        }
         //提交事务
        transaction.commit();


    }

}

package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.StringUtils;

/**
 * 个人信息 of the logged-in user; the photo path comes in the "photo" extra.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("个人信息");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        Glide.with(this).load(SharedState.text + StringUtils.nullToEmpty(getIntent().getStringExtra("photo")))
                .placeholder(R.mipmap.moren).error(R.mipmap.moren).into((ImageView) findViewById(R.id.iv_info_photo));
        UserInfo user = UserCache.getCurrentUser();
        if (user != null) {
            ((TextView) findViewById(R.id.tv_info_name)).setText("姓名：" + StringUtils.nullToEmpty(user.getUserName()));
            ((TextView) findViewById(R.id.tv_info_account)).setText("账号：" + StringUtils.nullToEmpty(user.getAccount()));
            ((TextView) findViewById(R.id.tv_info_depart)).setText("部门：" + StringUtils.nullToEmpty(user.getDepartName()));
            ((TextView) findViewById(R.id.tv_info_post)).setText("职务：" + StringUtils.nullToEmpty(user.getPost()));
            ((TextView) findViewById(R.id.tv_info_phone)).setText("电话：" + StringUtils.nullToEmpty(user.getPhone()));
        }
    }
}

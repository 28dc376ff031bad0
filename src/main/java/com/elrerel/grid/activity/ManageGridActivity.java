/*
 * Shows the grid accounts linked to the logged-in user as a plain list of their display names. A
 * CommonAdapter binds each AccountUser from the cached current user to the R.layout.text row.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;

import java.util.List;

public class ManageGridActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_grid);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("管辖网格");
    }


    @Override
    protected void initView() {

        ListView listView = (ListView)findViewById(R.id.listView);

        // Needs a logged-in user in UserCache. Each row's item view is cast to TextView, so the
        // R.layout.text root must be a TextView.
        List<UserInfo.AccountUser> users = UserCache.getCurrentUser().getAccountUsers();
        CommonAdapter<UserInfo.AccountUser> usersAdapter = new CommonAdapter<UserInfo.AccountUser>(this,users,R.layout.text) {
            @Override
            public void convert(ViewHolder holder, UserInfo.AccountUser s, int position) {
                ((TextView)holder.getItemView()).setText(s.getDisplayName());
            }
        };

        listView.setAdapter(usersAdapter);
    }
}

/*
 * Lists the accounts linked to the current user, marks the one in use, and after confirmation asks
 * a presenter to switch to another one. The presenter is registered by class name in
 * attachBaseContext and looked up from the same dispatcher when the user confirms, so registration
 * must happen before any click. goToMainActivity restarts the main screen with a changeRole flag.
 */
package com.elrerel.grid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.ChangeRoleActivityPresenter;

import java.util.List;

/**
 * Description : 切换角色
 */
public class ChangeRoleActivity extends BaseActivity{
    private ListView roleListView;
    private String currentUserId;
    private List<UserInfo.AccountUser> accountUsers;
    private AlertDialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate, lets findActivityCallback return this presenter
        // later; the cast in showConfirmDialog depends on this class name.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ChangeRoleActivityPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_role);
        roleListView = (ListView) findViewById(R.id.listview);
        // Expects UserCache to hold a current user. Both the id used for highlighting and the
        // account list are read from it once here and are not refreshed.
        currentUserId = UserCache.getCurrentUser().getUserId();
        accountUsers = UserCache.getCurrentUser().getAccountUsers();
        initHead();
        initView();

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("切换角色");
    }

    @Override
    protected void initView() {
        roleListView.setAdapter(new CommonAdapter<UserInfo.AccountUser>(this, accountUsers, R.layout.item_change_role) {
            @Override
            public void convert(ViewHolder holder, final UserInfo.AccountUser accountUser, int position) {
                TextView tv = (TextView) holder.findView(R.id.tv_text);
                ImageView imageView = (ImageView) holder.findView(R.id.iv);
                tv.setText(accountUser.getDisplayName());
                // The row whose user id equals the current one gets the highlight colour and a
                // visible marker image. Every other row is grey with the image gone, so recycled
                // rows are reset either way.
                if (accountUser.getUserId().equals(currentUserId)) {
                    tv.setTextColor(getResources().getColor(R.color.blue_click));
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.text_666));
                    imageView.setVisibility(View.GONE);
                }
            }
        });

        /*
        * 某一项点击事件
        * */
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accountUsers directly because this list has no header view.
                final UserInfo.AccountUser accountUser = accountUsers.get(position);
                showConfirmDialog(accountUser.getDisplayName(), accountUser);
            }
        });
    }

    private void showConfirmDialog(String des, final UserInfo.AccountUser accountUser) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive button does anything beyond dismissing; the neutral 取消 button
                // just closes the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 确认
                        // 根据当前userId跟accountUserId的比对, 不同时才请求切换用户
                        if (!TextUtils.equals(accountUser.getUserId(), currentUserId)) {
                            // The presenter switches roles only when the chosen user id differs
                            // from the current one, so picking the current account does nothing.
                            ChangeRoleActivityPresenter changeRoleActivityPresenter = ((ChangeRoleActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(ChangeRoleActivity.this));
                            changeRoleActivityPresenter.changeRole(accountUser.getUserId());
                        }
                        break;
                }
            }
        };
        dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setTitle("提示");
        dialog.setMessage("切换为" + des);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", listener);
        // Touching outside does not close the dialog, so the user has to answer with a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * 重新启动 MainActivity
     */
    public void goToMainActivity() {
        Intent intent = new Intent(ChangeRoleActivity.this, MainActivity.class);
        // CLEAR_TOP together with NEW_TASK clears any activities above an existing MainActivity,
        // and the intent carries changeRole=true to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("changeRole", true);
        startActivity(intent);
    }

}

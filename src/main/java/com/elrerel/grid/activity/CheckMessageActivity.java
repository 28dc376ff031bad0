package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SendCode;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Binds an untrusted device by SMS. Started by the login presenter when login answers XR_1, with
 * the phone, username and password as extras; a verified code logs the user in.
 */
public class CheckMessageActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeEdit;
    private Button sendCodeButton;
    private String username;
    private String password;
    /**
     * Filled by a successful send-code answer; its ticket goes with the code.
     */
    private SendCode sendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_find);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("设备验证");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        EditText phoneEdit = (EditText) findViewById(R.id.ed_find_phone);
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        phoneEdit.setEnabled(false);
        codeEdit = (EditText) findViewById(R.id.ed_find_sms);
        sendCodeButton = (Button) findViewById(R.id.bt_find_sms);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.bt_find_sms_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_find_sms:
                startCountdown();
                sendSmsCode();
                break;
            case R.id.bt_find_sms_submit:
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtil2.showToast(this, "请输入验证码");
                } else {
                    checkDeviceCode(codeEdit.getText().toString().trim());
                }
                break;
        }
    }

    private void startCountdown() {
        sendCodeButton.setText("59秒");
        sendCodeButton.setClickable(false);
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(61, TimeUnit.SECONDS))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (59 - aLong == 0) {
                            sendCodeButton.setClickable(true);
                            sendCodeButton.setText("重新获取");
                        } else if (59 - aLong > 0)
                            sendCodeButton.setText(59 - aLong + "秒");
                    }
                });
    }

    private void sendSmsCode() {
        OkHttpUtils.get()
                .url("https://api.example/iam/admin/sendCode")
                .addParams("userId", username)
                .build()
                .execute(new ResponseCallBack<SendCode>(SendCode.class) {
                    @Override
                    public void onResponse(Response<SendCode> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            sendCode = response.getData();
                        } else if (TextUtils.equals(response.getSuccess(), "0")) {
                            ToastUtil2.showToast(CheckMessageActivity.this, response.getErrMsg());
                        }
                    }
                });
    }

    private void checkDeviceCode(String code) {
        BaseApp.getInstance().clearCookies();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("userId", username);
            requestJson.put("password", password);
            requestJson.put("code", code);
            if (sendCode != null) {
                requestJson.put("ticket", sendCode.getTicket());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestJson.toString())
                .url("https://api.example/zhzlApp/user/checkDeviceCode")
                .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            onVerified(response.getData());
                        } else if (TextUtils.equals(response.getSuccess(), "0")) {
                            ToastUtil2.showToast(CheckMessageActivity.this, response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeMyDialog();
                        ToastUtil2.showToast(CheckMessageActivity.this, "验证失败");
                    }
                });
    }

    /**
     * Same login bookkeeping as the login screen, then the leader or the normal home replaces
     * the login task.
     */
    private void onVerified(UserInfo userInfo) {
        UserCache.setCurrentUser(userInfo);
        PrefsUtil.putString(this, "username", username);
        PrefsUtil.putString(this, "password", password);
        PrefsUtil.putString(this, "zz2zx", "");
        PushControlService.registerAlias(this, userInfo.getAccount());
        UserOnlineService.start(this);
        List<String> actionCodes = userInfo.getActionCodes();
        boolean isLeader = actionCodes != null && actionCodes.indexOf("app_Leader") != -1;
        Intent intent = new Intent(this, isLeader ? LeaderMainActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setResult(RESULT_OK);
        startActivity(intent);
        finish();
    }
}

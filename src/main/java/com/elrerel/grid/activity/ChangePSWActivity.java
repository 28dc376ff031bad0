/*
 * Lets the signed-in user set a new password using an SMS code. onCreate builds the header and
 * then the form. The SMS button starts a 59-second countdown on itself and requests a code,
 * keeping the server's reply in the sendCode field. The submit button validates the form, then
 * posts the new password, the typed code and the stored ticket as JSON. A success reply clears
 * saved sign-in data, unregisters the push alias and relaunches the login screen; any other reply
 * only shows a toast.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SendCode;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.PrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 修改密码
 * ClassName : ChangePSWActivity   <P>
 */
public class ChangePSWActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private CheckBox showPasswordCheckBox;
    private Button sendCodeButton;
    private Button submitButton;
    /**
     * Set only by a successful SMS request and null until then, in which case the submit body
     * carries no ticket.
     */
    private SendCode sendCode;
    private TextView newPasswordLabel, confirmPasswordLabel;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change);
        getIntent();
        // initHead must run before initView, because initView relabels the password fields only
        // when the title text already equals 修改密码.
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("修改密码");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        sendCodeButton = (Button) findViewById(R.id.bt_setting_sms);
        sendCodeButton.setOnClickListener(this);
        newPasswordLabel = (TextView) findViewById(R.id.tv1);
        confirmPasswordLabel = (TextView) findViewById(R.id.tv2);
        hintView = (TextView) findViewById(R.id.tv_hint);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.ck);
        // Toggles both password fields together: checked shows the text in plain form, unchecked
        // masks it again.
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Without a cached user the phone field is left empty.
        if (UserCache.getCurrentUser() != null) {
            String phoneNumber = UserCache.getCurrentUser().getPhone();     // 对于手机号文本内容的处理
            phoneEdit.setText(phoneNumber);
        }
        phoneEdit.setEnabled(false);                                        // 使手机号的编辑框不可修改, 只能查看
        if (TextUtils.equals(getCenterTextView().getText().toString(),"修改密码")) {
            newPasswordLabel.setText("输入新密码");                          // 修改提示文本内容
            confirmPasswordLabel.setText("确认新密码");
            newPasswordEdit.setHint("输入新密码");
            confirmPasswordEdit.setHint("确认新密码");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_setting_sms: // 获取验证码, sendCodeButton变为不可点击
            hintView.setVisibility(View.VISIBLE);
            // The button is made unclickable inside startCountdown, so another code can only be
            // requested after the countdown reaches zero.
            startCountdown();
            break;

        case R.id.bt_submit: // 提交数据,校验数据

            // Checks run in order and only the first failing one shows a toast; the request is
            // sent only when all of them pass.
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtil2.showToast(ChangePSWActivity.this, "短信校验码不能为空");
            } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
                ToastUtil2.showToast(ChangePSWActivity.this, "新密码不能为空");
            } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                ToastUtil2.showToast(ChangePSWActivity.this, "确认密码不能为空");
            }else if (!TextUtils.equals(newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString())){
                ToastUtil2.showToast(ChangePSWActivity.this, "密码与确认密码不一致");
            }else if(newPasswordEdit.getText().toString().trim().length()>20||newPasswordEdit.getText().toString().trim().length()<6){
                ToastUtil2.showToast(ChangePSWActivity.this, "密码长度6到20位");
            }
            else { // 提交修改密码
                // Passes the sendCode field as it stands at submit time, so a code request that
                // has not been answered yet contributes no ticket.
                submitNewPassword(sendCode, newPasswordEdit.getText().toString(),
                        codeEdit.getText().toString());
            }
            break;
        default:
            break;

        }
    }

    private void startCountdown() {
        // Shows 59 at once because the interval's first tick only arrives after one second.
        sendCodeButton.setText("59秒");
        sendCodeButton.setClickable(false);
        // Tick n, counted from 0 with one tick per second, displays 59 - n. Tick 0 at 1 s shows
        // 59秒, and tick 59 at 60 s re-enables the button with 重新获取. The 61-second timer then ends
        // the stream, and any later negative value is ignored.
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
        // The SMS request is keyed by the user's account, sent under the name userId, or by an
        // empty string when no user is cached.
        String usId = "";
        if (UserCache.getCurrentUser() != null) {
            String userId = UserCache.getCurrentUser().getAccount();
            usId = userId;
        }
        sendSmsCode(usId);
    }

    private void sendSmsCode(String userId) {
        OkHttpUtils.get().url("https://server.example/iam/admin/sendCode")
                .addParams("userId", userId)
                .build()
                .execute(new ResponseCallBack(SendCode.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        // handleResponse is an extra method of this anonymous callback and is
                        // reached only through this cast of the untyped response.
                        handleResponse((Response<SendCode>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are left to the base callback; no toast is shown here.
                        super.onError(call, e, id);
                    }
                    public void handleResponse(Response<SendCode> response, int id) {
                        // Success "1" keeps the data for its ticket, "0" shows the server's
                        // errMsg, and any other value changes nothing.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            sendCode = response.getData();
                        } else if (TextUtils.equals(response.getSuccess(), "0")) {
                            ToastUtil2.showToast(ChangePSWActivity.this, response.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Builds a JSON body with rpwd and code, and adds userId and ticket only when their sources
     * are non-null. This userId is the user's id, not the account that the SMS request used.
     */
    private void submitNewPassword(final SendCode sendCode, String rpwd, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rpwd", rpwd);
            jsonObject.put("code", code);
            if (UserCache.getCurrentUser() != null) {
                String userId = UserCache.getCurrentUser().getUserId();
                jsonObject.put("userId", userId);
            }
            if (sendCode != null) {
                String ticket = sendCode.getTicket();
                jsonObject.put("ticket", ticket);
            }
        } catch (Exception e) {
            // A failure while building only prints the trace; the request is still posted with
            // whatever keys were added before it.
            e.printStackTrace();
        }

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        String requestBody = jsonObject.toString();
        OkHttpUtils.postString()
                .mediaType(MEDIA_TYPE)
                .content(requestBody)
                .url("https://server.example/iam/validate/setUserPwd").build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures print the trace and show a generic 修改失败 toast.
                        e.printStackTrace();
                        ToastUtil2.showToast(ChangePSWActivity.this, "修改失败");
                    }


                    public void handleResponse(String response, int id) {
                        // An empty body is ignored, and a body that is not JSON only prints the
                        // trace, so neither case gives the user feedback.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String success = jsonObject.optString("success");
                                String data = jsonObject.optString("data");
                                String errMsg = jsonObject.optString("errMsg");
                                // On success all saved sign-in aids are cleared before the login
                                // screen is relaunched: auto sign-in is turned off, the stored
                                // password and zz2zx are emptied, the push alias is removed and
                                // the map helper is cleared.
                                if (TextUtils.equals(success, "1")) {
                                    ToastUtil2.showToast(ChangePSWActivity.this, "修改成功");
                                    AutoSignUtil.setAutoSign(ChangePSWActivity.this, false);
                                    PrefsUtil.putString(ChangePSWActivity.this, "password", "");
                                    PrefsUtil.putString(ChangePSWActivity.this, "zz2zx", "");
                                    PushControlService.unregisterAlias(ChangePSWActivity.this);
                                    BaseApp.getInstance().getMapHelper().clear();
                                    BaseApp.getInstance().relaunchActivity(LoginActivity.class);
                                }else{
                                    // Any success value other than "1" lands here; errMsg may be
                                    // empty, since optString returns "" for a missing key.
                                    ToastUtil2.showToast(ChangePSWActivity.this, errMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}

/*
 * Lets the signed-in user set or change a password through an SMS code, sent as rpwd to the setPwd
 * endpoint. The SMS button starts a 59-second countdown and requests a code, and it keeps the
 * returned SendCode so its ticket can go with the later submit. The submit button checks the code
 * and both password fields on the device, then posts the new password as JSON. When the screen is
 * started with a hashCode extra, it writes 1 into RequestInterceptors.chainStates when the user
 * leaves by back or navigation, and 2 after a successful save. The title extra picks the header
 * text, and the header text in turn picks the field labels.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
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
import com.elrerel.grid.bean.response.SendCode;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.RequestInterceptors;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetSensitiveDataActivity extends BaseActivity implements View.OnClickListener {
    private Button bt1;
    private TextView tv1;
    private TextView tv2;

    private EditText et1;
    private EditText etPhone;
    private EditText etNewPass;
    private EditText et3;
    private Button btSubmit;
    private CheckBox ckPass;
    private TextView tvHint;
    /**
     * -1 means no key was passed. Any other value is used as the key into
     * RequestInterceptors.chainStates when the screen closes.
     */
    private int hashCode = -1;
    /**
     * Set only when the SMS request reports success "1". It stays null otherwise, and then the
     * submit body carries no ticket.
     */
    private SendCode sendCode;
    private String phone = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_sensitive_data);
        Intent intent = getIntent();
        if (intent != null){
            hashCode = intent.getIntExtra("hashCode",-1);
            // getStringExtra returns null when the extra is absent, which replaces the empty
            // default. TextUtils.isEmpty in initHead treats that null as empty.
            phone = intent.getStringExtra("phone");
            title = intent.getStringExtra("title");
        }
        // initHead must run before initView, because initView picks its labels by reading the
        // header text set here.
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        if (!TextUtils.isEmpty(title)) {
            getCenterTextView().setText(title);
        } else {
            // Default header when no title is passed. This exact string is also the first one that
            // initView matches.
            getCenterTextView().setText("修改敏感数据密码");
        }
        getCenterTextView().setTextColor(0xffffffff);
         setNavigationOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Leaving through the navigation icon records 1 for this key before closing.
                 if (hashCode != -1){
                     RequestInterceptors.chainStates.put(hashCode,1);
                 }
                 finish();
             }
         });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the navigation handler, so the system back key also records 1 before the screen
        // closes.
        if (hashCode != -1) {
            RequestInterceptors.chainStates.put(hashCode,1);
        }
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        bt1 = (Button) findViewById(R.id.bt_setting_sms);
        bt1.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        etPhone = (EditText) findViewById(R.id.et_phone);
        et1 = (EditText) findViewById(R.id.et_code);
        et3 = (EditText) findViewById(R.id.et_new_password);
        etNewPass = (EditText) findViewById(R.id.et_confirm_password);

        btSubmit = (Button) findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        ckPass = (CheckBox) findViewById(R.id.ck);
        // Toggles both password fields together between plain and masked text.
        ckPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton check, boolean isPress) {
                if (isPress) {
                    et3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        etPhone.setText(phone);
        // The phone passed in is shown but cannot be edited.
        etPhone.setEnabled(false);
        // The labels depend on the exact header string. The first and third titles get the same
        // labels, and the second gets its own. Any other title keeps the labels from the layout.
        if (TextUtils.equals(getCenterTextView().getText().toString(),"修改敏感数据密码")){
            tv1.setText("输入新密码");
            tv2.setText("确认新密码");
            et3.setHint("输入新密码");
            etNewPass.setHint("确认新密码");
        }else if (TextUtils.equals(getCenterTextView().getText().toString(),"设置敏感数据密码")){
            tv1.setText("请输入密码");
            tv2.setText("请确认密码");
            et3.setHint("请输入密码");
            etNewPass.setHint("请确认密码");
        }else if (TextUtils.equals(getCenterTextView().getText().toString(),"重置敏感数据密码")){
            tv1.setText("输入新密码");
            tv2.setText("确认新密码");
            et3.setHint("输入新密码");
            etNewPass.setHint("确认新密码");
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting_sms:

                tvHint.setVisibility(View.VISIBLE);

                // The label shows 59 at once, because the first interval tick (value 0) only
                // arrives one second later and shows 59 again.
                bt1.setText("59秒");
                bt1.setClickable(false);
                // aLong counts 0, 1, 2… once a second, so the label reads 59 - aLong. At aLong 59,
                // about 60 seconds in, the button becomes clickable and shows the retry text. The
                // 61-second timer ends the stream about one tick later, while 59 - aLong is still
                // <= 0, so the retry state holds.
                Observable.interval(1l, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(Observable.timer(61L, TimeUnit.SECONDS))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (59 - aLong <= 0) {
                                    bt1.setClickable(true);
                                    bt1.setText("重新获取");
                                } else {
                                    bt1.setText(59 - aLong + "秒");
                                }

                            }
                        });


                //请求短信
                String account = "";
                // The account of the cached user is sent as the userId parameter. It is an empty
                // string when no user is cached.
                if (UserCache.getCurrentUser() != null){
                    account = UserCache.getCurrentUser().getAccount();
                }
                requestSendCode(account);

                break;
            case R.id.bt_submit:

                // The checks run in order: code, new password, confirmation, match, then length.
                // The first one that fails shows a toast and stops the submit.
                if (TextUtils.isEmpty(et1.getText().toString())){

                    ToastUtil2.showToast(this,"短信校验码不能为空");
                    return;

                }

                if (TextUtils.isEmpty(et3.getText().toString())){
                    ToastUtil2.showToast(this,"新密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etNewPass.getText().toString())){
                    ToastUtil2.showToast(this,"确认密码不能为空");
                    return;
                }

                //判断两次密码是否一致
                if (!TextUtils.equals(et3.getText().toString(),etNewPass.getText().toString())){
                    ToastUtil2.showToast(this,"密码与确认密码不一致");
                    return;
                }
                // Length is measured after trimming. For example, "  abcde " trims to 5 characters
                // and is rejected. The untrimmed text is what gets compared and sent.
                if (et3.getText().toString().trim().length() > 20 || et3.getText().toString().trim().length() < 6){
                    ToastUtil2.showToast(this,"密码长度6到20位");
                    return;
                }

                // Passes the sendCode field, which is still null if no SMS request has succeeded.
                submitNewPassword(sendCode,et3.getText().toString(),et1.getText().toString());
                break;
        }
    }

    /**
     * 请求短息验证码
     */

    private void requestSendCode(String userId) {
        // A GET request with userId. Success "1" stores the data and "0" shows errMsg. Other
        // values show nothing, and network errors go only to super.onError.
        OkHttpUtils.get().url("https://portal.example/iam/admin/sendCode")
                .addParams("userId",userId)
                .build()
                .execute(new ResponseCallBack<SendCode>(SendCode.class) {
                    @Override
                    public void onResponse(Response<SendCode> response, int id) {
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            sendCode = response.getData();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            ToastUtil2.showToast(ForgetSensitiveDataActivity.this,response.getErrMsg());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    private void submitNewPassword(SendCode sendCode,String rpwd, String code){
        JSONObject object = new JSONObject();
        // rpwd and code are always put. userId is added only with a cached user, and ticket only
        // when sendCode exists. If put fails, the error is printed and the partly filled object is
        // still posted.
        try {
            object.put("rpwd",rpwd);
            object.put("code",code);
            if (UserCache.getCurrentUser()!=null){
                object.put("userId",UserCache.getCurrentUser().getUserId());
            }
            if (sendCode!=null){
                object.put("ticket",sendCode.getTicket());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .url("https://portal.example/iam/validate/setPwd")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                       // An empty response body is ignored, with no toast, and the screen stays
                       // open.
                       if (!TextUtils.isEmpty(response)){
                           try {
                               JSONObject jsonObject = new JSONObject(response);
                               String success = jsonObject.optString("success");
                               String data = jsonObject.optString("data");
                               String errMsg = jsonObject.optString("errMsg");

                               // Success needs both success "1" and data "1". Success "1" with any
                               // other data shows the failure toast. Any other success value shows
                               // the server's errMsg, which optString gives as "" when missing.
                               if (TextUtils.equals(success,"1")){
                                   if (TextUtils.equals(data,"1")){
                                       ToastUtil2.showToast(ForgetSensitiveDataActivity.this ,"设置成功");
                                       if (hashCode != -1){
                                           // Writes 2 before finishing, so a saved password leaves
                                           // a different value than a plain exit, which writes 1.
                                           RequestInterceptors.chainStates.put(hashCode,2);
                                       }
                                       finish();
                                   }else {
                                       ToastUtil2.showToast(ForgetSensitiveDataActivity.this ,"设置失败");
                                   }
                               }else {
                                   ToastUtil2.showToast(ForgetSensitiveDataActivity.this ,errMsg);
                               }


                           } catch (JSONException e) {
                               // Unparseable JSON is logged and reported to the user as a failure.
                               e.printStackTrace();
                               ToastUtil2.showToast(ForgetSensitiveDataActivity.this ,"设置失败");
                           }
                       }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are only printed. No toast is shown and the screen stays
                        // open.
                        e.printStackTrace();
                    }
                });
    }
}

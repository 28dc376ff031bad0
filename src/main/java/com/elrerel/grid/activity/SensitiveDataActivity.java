/*
 * Asks the user for the sensitive-data password, checks it against a server endpoint and records
 * the outcome in RequestInterceptors.chainStates under the caller's hash code. The hash and phone
 * come from the launching intent. Leaving by the navigation button or back writes 1, switching to
 * the reset screen writes 0 and passes the hash on, and a verified password writes 2 before
 * finishing. Input length is checked locally before any request is sent.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.util.RequestInterceptors;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key into chainStates; it stays -1 when the intent lacks the extra, so states are then stored
     * under -1.
     */
    private int callerHash = -1;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitive_data);
        Intent intent = getIntent();
        if (null != intent) {
            callerHash = intent.getIntExtra("hashCode", -1);
            phone = intent.getStringExtra("phone");
        }
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("身份验证");
        getCenterTextView().setTextColor(Color.WHITE);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without verifying stores state 1 for the caller's hash, and
                // onBackPressed does the same.
                RequestInterceptors.chainStates.put(callerHash,1);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        RequestInterceptors.chainStates.put(callerHash,1);
        super.onBackPressed();
    }
    private Button loginButton;
    private TextView forgetView;
    private EditText passwordInput;

    @Override
    protected void initView() {
        loginButton = (Button) findViewById(R.id.bt_login_submit);
        loginButton.setOnClickListener(this);
        forgetView = (TextView) findViewById(R.id.tv_forget);
        forgetView.setClickable(true);
        forgetView.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_submit:
                // The empty check uses the raw text, but the 6 to 20 length range is checked on
                // the trimmed text, and the untrimmed text is what gets sent. Example: "  abc  "
                // passes the empty check but trims to length 3 and is rejected.
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtil2.showToast(this, "密码不能为空");
                } else if (passwordInput.getText().toString().trim().length() > 20 || passwordInput.getText().toString().trim().length() < 6) {
                    ToastUtil2.showToast(this, "密码长度6到20位");
                } else {
                    submitPassword(passwordInput.getText().toString());
                }
                break;
            case R.id.tv_forget:
                // State 0 is stored before handing over to the reset screen, which receives the
                // same hash and phone, and then this screen finishes.
                RequestInterceptors.chainStates.put(callerHash,0);
                Intent intent = new Intent(this, ForgetSensitiveDataActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("hashCode", callerHash);
                intent.putExtra("title", "重置敏感数据密码");
                startActivity(intent);
                finish();
                break;
            default:
        }
    }

    /**
     * Sends the password as the rpwd field of a JSON body.
     */
    private void submitPassword(String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("rpwd", password);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().
                mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .url("https://app.example/iam/validate/checkPwd").build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                    parseResult((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged: no toast appears and chainStates is
                        // left untouched.
                        e.printStackTrace();
                    }

                    // There are three outcomes. Success "1" with data "1" verifies, shows a toast,
                    // stores state 2 and finishes. Success "1" with other data reports a wrong
                    // password and stays on the screen. Any other success value shows the server's
                    // errMsg. An empty body or unparsable JSON does nothing visible.
                    public void parseResult(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.optString("success");
                                String data = jsonObject.optString("data");
                                String msg = jsonObject.optString("errMsg");
                                if (TextUtils.equals(success, "1")) {
                                    if (TextUtils.equals(data, "1")) {
                                        ToastUtil2.showToast(SensitiveDataActivity.this, "验证通过");
                                        RequestInterceptors.chainStates.put(callerHash,2);
                                        finish();
                                    } else {
                                        ToastUtil2.showToast(SensitiveDataActivity.this, "密码输入错误");
                                    }
                                } else {
                                    ToastUtil2.showToast(SensitiveDataActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


    }
}

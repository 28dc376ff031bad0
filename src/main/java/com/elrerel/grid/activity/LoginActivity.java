/*
 * Drives the login screen, which signs in by username and password, by phone number and SMS code,
 * or by a ticket taken from the launching intent or its URI. Credentials can arrive as intent
 * extras or be restored from preferences; in that case onStart fills the form and may log in
 * without a click. Every network step goes through the presenter returned by getPresenter5, which
 * attachBaseContext registers before onCreate runs. showVerifyDialog and navigateAfterLogin are
 * public entry points for the later steps: a device verification dialog, and the jump to the
 * leader or ordinary main screen.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.IApplication;
import com.calrorio.app.ModuleApplicaiton;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.LoginActivityPresenter;
import com.elrerel.grid.receiver.WorkTrackTimingReceiver;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.UnderlineTextView;
import com.solrozo.map.track.manager.TrackingManager;
import com.zhy.http.okhttp.ChangeIpInterceptor;
import com.zhy.http.okhttp.OkHttpApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the login mode, the form views and any intent credentials as state shared between the
 * lifecycle callbacks and the click handlers.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText usernameInput;
    private AppCompatEditText passwordInput;
    private AppCompatButton loginButton;
    private ImageView usernameIcon;
    private ImageView passwordIcon;
    private TextView forgetView;
    private UnderlineTextView accountTab;
    private UnderlineTextView phoneTab;
    private TextView sendSmsView;
    /**
     * 0 selects username/password login and 1 selects phone/SMS login; initView replaces this
     * default with the mode saved under loginFlag.
     */
    private int loginMode = 0;
    private Dialog verifyDialog;
    /**
     * Can become null when the intent lacks the extra, because getStringExtra overwrites the empty
     * default.
     */
    private String intentUsername = "";   // intent-provided creds
    private String intentPassword = "";   // intent-provided creds
    /**
     * Set only when both the username and password extras are non-empty, and never cleared here.
     * It stops saved preferences from auto-filling the form and makes the verify dialog submit the
     * intent's credentials.
     */
    private boolean credentialsFromIntent; // intent-provided creds
    /**
     * Besides counting empty-field clicks, it gates auto-login: onStart tries it only while the
     * count is still zero, and onActivityResult sets it to 1 for the same effect.
     */
    private int failedLoginCount;   // 输入框为空时点击登录的次数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before applyIntentExtras, because setLoginMode inside it clears both
        // inputs and would wipe extras filled in earlier.
        setContentView(R.layout.activity_login);
        initHead();
        initView();
        applyIntentExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets applyIntentExtras and the next onStart read the new
        // extras instead of the launch ones.
        setIntent(intent);
        applyIntentExtras();
    }

    private void applyIntentExtras() {
        intentUsername = getIntent().getStringExtra("username");
        intentPassword = getIntent().getStringExtra("password");
        String intentToken = getIntent().getStringExtra("token");
        getIntent().getStringExtra("phone");
        // Both values must be non-empty, and TextUtils.isEmpty treats a missing (null) extra as
        // empty. A partial pair is therefore ignored, and the token extra, which may itself be
        // null, is not stored.
        if (!TextUtils.isEmpty(intentUsername) && !TextUtils.isEmpty(intentPassword)) {
            credentialsFromIntent = true;
            BaseApp.getInstance().setToken(intentToken);
            usernameInput.setText(intentUsername);
            passwordInput.setText(intentPassword);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 从 extra 或 uri 中解析 ticket
        String ticket = "";
        Intent intent = getIntent();
        if (intent != null) {
            // The extra takes precedence; the URI query parameter is read only when the extra is
            // missing or empty.
            ticket = intent.getStringExtra("ticket");
            if (TextUtils.isEmpty(ticket)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    ticket = uri.getQueryParameter("ticket");
                }
            }
        }
        // The literal text null is rejected as well as an empty value, so a URI such as
        // ?ticket=null does not start a ticket login.
        if (!TextUtils.isEmpty(ticket) && !TextUtils.equals("null", ticket)) {
            getPresenter5().loginWithTicket(ticket);
        } else if (failedLoginCount <= 0) {   // 尚未点击过登录时尝试自动登录
            autoFillSavedLogin();
        }
    }

    private void autoFillSavedLogin() {
        if (credentialsFromIntent) return;  // intent creds take priority over saved ones
        String savedUsername = PrefsUtil.getStringOr(this, "username", "");
        String savedPassword = PrefsUtil.getStringOr(this, "password", "");
        // The value saved under zz2zx is consulted only when no username is saved.
        String savedToken = PrefsUtil.getStringOr(this, "zz2zx", "");
        if (!TextUtils.isEmpty(savedUsername)) {
            usernameInput.setText(savedUsername);
            Intent intent = getIntent();
            // The exit extra suppresses the automatic password login and leaves only the username
            // filled in; a missing saved password also prevents it.
            if (intent != null && !intent.hasExtra("exit") && !TextUtils.isEmpty(savedPassword)) {
                passwordInput.setText(savedPassword);
                loginWithPassword();
            }
        } else if (!TextUtils.isEmpty(savedToken)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean isLoadToolBar() {
        return false;
    }

    @Override
    public void initHead() {
    }

    @Override
    public void initView() {
        usernameInput = (AppCompatEditText) findViewById(R.id.ed_username);
        passwordInput = (AppCompatEditText) findViewById(R.id.ed_passwordd);
        loginButton = (AppCompatButton) findViewById(R.id.bt_login);
        usernameIcon = (ImageView) findViewById(R.id.name);
        passwordIcon = (ImageView) findViewById(R.id.password);
        forgetView = (TextView) findViewById(R.id.forget);
        forgetView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Focus swaps the field's icon for its active image. Gaining focus also recolours the
        // login button, which keeps that colour after focus leaves.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    usernameIcon.setImageResource(R.mipmap.named);
                    loginButton.setBackgroundColor(getResources().getColor(R.color.blue_click));
                } else {
                    usernameIcon.setImageResource(R.mipmap.name);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordIcon.setImageResource(R.mipmap.passworded);
                    loginButton.setBackgroundColor(getResources().getColor(R.color.blue_click));
                } else {
                    passwordIcon.setImageResource(R.mipmap.password);
                }
            }
        });
        sendSmsView = (TextView) findViewById(R.id.tv_send_sms);
        // setFlags replaces all paint flags with the underline flag alone.
        sendSmsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sendSmsView.setOnClickListener(this);
        accountTab = (UnderlineTextView) findViewById(R.id.tv_flag_account);
        phoneTab = (UnderlineTextView) findViewById(R.id.tv_flag_phone);
        accountTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        // Restores the last tab chosen; setLoginMode writes the same value back and resets both
        // inputs.
        loginMode = PrefsUtil.getIntOr(this, "loginFlag", 0);
        setLoginMode(loginMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Counting happens before validation, so clicks that the login methods reject for
                // an empty field still count.
                countLoginFailures();   // 输入框为空时计数，超过15次后开启日志模式
                if (loginMode == 0) {
                    loginWithPassword();
                } else if (loginMode == 1) {
                    loginWithSms();
                }
                break;
            case R.id.forget:
                startActivity(new Intent(context, ForgetActivity.class));
                break;
            case R.id.tv_flag_account:
                setLoginMode(0);
                break;
            case R.id.tv_flag_phone:
                setLoginMode(1);
                break;
            case R.id.tv_send_sms:
                sendSmsCode();
                break;
        }
    }

    /**
     * Persists the mode under loginFlag and rebuilds the form for it, so switching to either tab
     * discards typed text. A mode other than 0 or 1 is saved but leaves the views unchanged.
     */
    public void setLoginMode(int mode) {
        loginMode = mode;
        PrefsUtil.putInt(this, "loginFlag", loginMode);
        if (loginMode == 1) {
            sendSmsView.setVisibility(View.VISIBLE);
            usernameInput.setText("");
            passwordInput.setText("");
            usernameInput.setHint("手机号");
            passwordInput.setHint("验证码");
            // The visible-password type shows the SMS code as plain text instead of masking it.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            accountTab.setUnderlineVisible(false);
            phoneTab.setUnderlineVisible(true);
        } else if (loginMode == 0) {
            sendSmsView.setVisibility(View.GONE);
            usernameInput.setText("");
            passwordInput.setText("");
            usernameInput.setHint("用户名");
            passwordInput.setHint("密码");
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            accountTab.setUnderlineVisible(true);
            phoneTab.setUnderlineVisible(false);
        }
    }

    /**
     * Trims and checks both fields, then hands them to the presenter; an empty field shows a toast
     * and stops. autoFillSavedLogin also calls it after placing the saved values in the inputs.
     */
    private void loginWithPassword() {
        String username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil2.showToast(this, "请输入账号");
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil2.showToast(this, "请输入密码");
            return;
        }
        getPresenter5().loginWithPassword(username, password);
    }

    private void loginWithSms() {
        String phone = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.showToast(this, "请输入手机号");
            return;
        }
        String code = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.showToast(this, "请输入验证码");
            return;
        }
        // The number must pass StringUtils.isPhoneNumber and be at least 8 characters long; a
        // 7-digit string is rejected here even if the pattern accepted it.
        if (!StringUtils.isPhoneNumber(phone) || phone.length() < 8) {
            ToastUtil2.showToast(this, "请输入正确的手机号格式");
            return;
        }
        getPresenter5().loginByPhoneCode(phone, code);
    }

    private void sendSmsCode() {
        String phone = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.showToast(this, "请输入手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone) || phone.length() < 8) {
            ToastUtil2.showToast(this, "请输入正确的手机号格式");
            return;
        }
        // The view is disabled for the countdown, so a code cannot be requested again until the
        // countdown ends.
        sendSmsView.setText("59秒");
        sendSmsView.setClickable(false);
        // interval first emits 0 after one second, so remaining runs 59, 58 … 1 and reaches 0 on
        // the tick with num 59, about 60 seconds in, which re-enables the view. The 61-second
        // timer then ends the stream and leaves room for that last tick to arrive.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(59 + 2, TimeUnit.SECONDS))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        long remaining = 59 - num;
                        if (remaining <= 0) {
                            sendSmsView.setClickable(true);
                            sendSmsView.setText("发送验证码");
                        } else {
                            sendSmsView.setText(remaining + "秒");
                        }
                    }
                });
        // The request goes out immediately; the countdown runs whether or not it succeeds.
        getPresenter5().sendVerificationCode(usernameInput.getText().toString());
    }

    /**
     * Replaces any dialog already showing, so verifyDialog refers only to the latest one, which
     * onDestroy dismisses. The phone field is read-only. Submitting needs a non-empty code and
     * passes it to checkDeviceCode with either the intent's credentials or the current form
     * values.
     */
    public void showVerifyDialog(String phone) {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        verifyDialog = new Dialog(this, R.style.record_voice_dialog);
        verifyDialog.setContentView(R.layout.verify_find);
        EditText phoneInput = (EditText) verifyDialog.findViewById(R.id.ed_find_phone);
        phoneInput.setEnabled(false);
        phoneInput.setText(phone);
        EditText codeInput = (EditText) verifyDialog.findViewById(R.id.ed_find_sms);
        Button sendSmsBtn = (Button) verifyDialog.findViewById(R.id.bt_find_sms);
        sendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSmsCountdown(sendSmsBtn);
            }
        });
        Button submitBtn = (Button) verifyDialog.findViewById(R.id.bt_find_sms_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtil2.showToast(context, "请输入验证码");
                    return;
                }
                // Intent credentials win, so a login launched by extras is confirmed with those
                // even if the form text has since changed.
                if (credentialsFromIntent) {
                    getPresenter5().checkDeviceCode(intentUsername, intentPassword, codeInput.getText().toString().trim());
                } else {
                    getPresenter5().checkDeviceCode(usernameInput.getText().toString(),
                            passwordInput.getText().toString(), codeInput.getText().toString().trim());
                }
            }
        });
        // Touching outside does not close the dialog, but the back key still cancels it.
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setCancelable(true);
        WindowManager.LayoutParams params = verifyDialog.getWindow().getAttributes();
        // 80 is subtracted from the screen width reported by ScreenUtils; on a width of 1080 the
        // dialog is 1000 wide.
        params.width = ScreenUtils.getScreenWidth(this) - 80;
        verifyDialog.getWindow().setAttributes(params);
        verifyDialog.show();
    }

    /**
     * Runs the same 59-second countdown as sendSmsCode, here on the dialog's button. It requests a
     * code for the trimmed main username input, not for the phone shown in the dialog, and skips
     * the phone-format check.
     */
    private void startSmsCountdown(final Button btn) {
        String username = usernameInput.getText().toString().trim();
        btn.setText("59秒");
        btn.setClickable(false);
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(59 + 2, TimeUnit.SECONDS))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        long remaining = 59 - num;
                        if (remaining <= 0) {
                            btn.setClickable(true);
                            btn.setText("发送验证码");
                        } else {
                            btn.setText(remaining + "秒");
                        }
                    }
                });
        getPresenter5().sendVerificationCode(username.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
    }

    /**
     * Looks up the presenter registered for this activity. When none is found, it registers one by
     * class name and looks again. attachBaseContext normally registers it first, so the fallback
     * only covers a lookup that returns null.
     */
    public LoginActivityPresenter getPresenter5() {
        LoginActivityPresenter presenter = (LoginActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter == null) {
            ActivityLifecycleDispatcher.registerActivityCallback(this,
                    "com.elrerel.grid.presenter.activity.LoginActivityPresenter");
            presenter = (LoginActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        }
        return presenter;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate, makes the presenter available to the earliest
        // getPresenter5 calls.
        ActivityLifecycleDispatcher.registerActivityCallback(this,
                "com.elrerel.grid.presenter.activity.LoginActivityPresenter");
    }

    // 启动在线服务并按权限跳转到领导或普通主页面
    public void navigateAfterLogin() {
        // Account binding and track timing start only when both a map helper and a current user
        // exist; the online service starts in every case.
        if (BaseApp.getInstance().getMapHelper() != null && UserCache.getCurrentUser() != null) {
            BaseApp.getInstance().getMapHelper().bindAccount(UserCache.getCurrentUser().getAccount());
            TrackingManager.startTiming(LoginActivity.this, WorkTrackTimingReceiver.class);
        }
        UserOnlineService.start(LoginActivity.this);
        boolean isLeader = false;
        if (UserCache.getCurrentUser() != null) {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                // A user counts as a leader when the action codes contain app_Leader. With a null
                // user, or null or empty codes, the ordinary MainActivity opens.
                int action_flag = actionCodes.indexOf("app_Leader");
                if (action_flag != -1) {
                    isLeader = true;
                }
            }
        }
        if (isLeader) {
            startActivity(new Intent(this, LeaderMainActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the login screen, so back from the main screen does not return here.
        finish();
    }

    /**
     * Counts clicks made while either field is empty. From the 16th such click onward, each click
     * turns logging on: OkHttp is initialised again with true and Logger stops being silent. If at
     * that point the username is filled and the password empty, the username text is first
     * assigned to ChangeIpInterceptor.ip.
     */
    private void countLoginFailures() {   // 输入框为空时计数，超过15次后开启日志模式
        if (usernameInput.getText().toString().isEmpty() || passwordInput.getText().toString().isEmpty()) {
            failedLoginCount++;
            final int ALERT_THRESHOLD = 15;
            if (failedLoginCount > ALERT_THRESHOLD) {
                if (!TextUtils.isEmpty(usernameInput.getText().toString()) && TextUtils.isEmpty(passwordInput.getText().toString())) {
                    String changeIp = usernameInput.getText().toString();
                    ChangeIpInterceptor.ip = changeIp;
                }
                IApplication okHttpApp = ModuleApplicaiton.getInstance()
                        .findIApplication("com.zhy.http.okhttp.OkHttpApplication");
                // Reinitialisation is skipped when the OkHttp module cannot be found.
                if (okHttpApp != null) {
                    ((OkHttpApplication) okHttpApp).initOkHttp(true);
                }
                ToastUtil2.showToastCond(this, "开启了日志模式", true);
                Logger.setSilent(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = getIntent();
        // With the exit extra, back also ends the whole app once this screen finishes.
        if (intent != null && intent.hasExtra("exit")) {
            BaseApp.getInstance().exitApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 0 sets the counter to 1, which stops a later
        // onStart from auto-filling or auto-logging in.
        if (requestCode == 0 && Activity.RESULT_OK == resultCode) {
            failedLoginCount = 1;
        }
    }

}

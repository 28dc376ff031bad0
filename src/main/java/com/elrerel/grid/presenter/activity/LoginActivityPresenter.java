/*
 * Runs the login screen's password, device-code, phone-code and single sign-on ticket logins, plus
 * a request for a verification code. Each login shows a progress dialog, and on success "1" it
 * caches the returned user, writes preference entries, registers a push alias from the account and
 * asks the activity to navigate. Failure bodies that cannot be parsed as UserInfo are reparsed as
 * raw JSON whose errMsg is itself a JSON string; its errCode picks between a verification step, a
 * device-limit toast and a no-permission toast. sendVerificationCode stores the ticket that the
 * code-based logins later attach.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.google.gson.JsonSyntaxException;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.activity.CheckMessageActivity;
import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SendCode;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the LoginActivity reference and the last SendCode result across requests. The permission
 * callbacks are empty, so the storage permission outcome does not change the flow.
 */
public class LoginActivityPresenter extends ActivityCallbacksBase implements PermissionListener {

    /**
     * Can be null if creation was missed or the activity was of another type; onActivityStarted
     * and each login method recover it, the latter through
     * ActivityLifecycleDispatcher.findActivity.
     */
    private LoginActivity loginActivity;

    /**
     * Written only by a successful sendVerificationCode; while it is null, checkDeviceCode and
     * loginByPhoneCode send no ticket field.
     */
    private SendCode sendCodeResult;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The instanceof guard means attaching to any other activity type leaves loginActivity
        // null instead of throwing.
        if (activity instanceof LoginActivity) {

            loginActivity = (LoginActivity) activity;
            // Requests external storage read and write with code 100; the results go to the empty
            // onSucceed and onFailed, so login proceeds either way.
            com.yanzhenjie.permission.AndPermission.with(activity)
                    .requestCode(100)
                    .permission(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Sets the reference only if it is still unset, so an activity captured in
        // onActivityCreated is kept.
        if (loginActivity == null) {
            if (activity instanceof LoginActivity) {
                loginActivity = (LoginActivity) activity;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Posts user id and password as JSON. Success and "0" replies arrive in onResponse, while a
     * reply that cannot be parsed as UserInfo lands in onError as a JsonSyntaxException and is
     * decoded by hand.
     */
    public void loginWithPassword(final String username,final String password){

        // Clearing cookies first keeps the login request from carrying the previous session's
        // cookies.
        BaseApp.getInstance().clearCookies();
        JSONObject requestJson = new JSONObject();
        // With the Android JSONObject, a null username or password removes that key instead of
        // throwing, so the request is sent without it.
        try {
            requestJson.put("userId",username);
            requestJson.put("password",password);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Looks up the activity registered for this presenter when none was captured through the
        // lifecycle callbacks.
        if (loginActivity == null){
            loginActivity = (LoginActivity) ActivityLifecycleDispatcher.findActivity(this);
        }
        loginActivity.showMyDialog();
        String url = "https://api.example/zhzlApp/user/newLogin";
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestJson.toString())
                .url(url)
                .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        // Success "1" caches the user, saves username and password, and blanks the
                        // zz2zx entry; "0" shows the server message; any other value only closes
                        // the dialog.
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            UserCache.setCurrentUser(response.getData());
                            PrefsUtil.putString(loginActivity,"username",username);
                            PrefsUtil.putString(loginActivity,"password",password);
                            PrefsUtil.putString(loginActivity,"zz2zx","");
                            // The push alias comes from the returned account, not from the typed
                            // username.
                            PushControlService.registerAlias(loginActivity,response.getData().getAccount());
                            loginActivity.navigateAfterLogin();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            ToastUtil2.showToast(loginActivity,response.getErrMsg());
                        }
                        loginActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base handler runs first; the dialog is then closed whatever the
                        // cause.
                        super.onError(call, e, id);
                        loginActivity.closeMyDialog();
                        // Only a parse failure is decoded further, because a failure body does not
                        // fit UserInfo, so its raw text from getOriginalResponse() is parsed
                        // again. Example: a body with success "0" and errMsg
                        // "{\"errCode\":\"XR_1\",\"phone\":..,\"token\":..}" leads to the phone
                        // check screen.
                        if (e instanceof JsonSyntaxException){
                            try {
                                JSONObject resonseJson = new JSONObject(getOriginalResponse());
                                if (TextUtils.equals(resonseJson.optString("success"),"0")){
                                    String errMsg = resonseJson.optString("errMsg");
                                    // errMsg holds a JSON object encoded as a string. If it is
                                    // plain text, the JSONException is caught below and only
                                    // logged, so nothing is shown.
                                    JSONObject errMsgJson = new JSONObject(errMsg);
                                   final String errCode = errMsgJson.optString("errCode");
                                   final JSONObject errJson= errMsgJson;
                                    // XR_1 stores the returned token on the app, then opens
                                    // CheckMessageActivity for a result with the phone, username
                                    // and password as extras.
                                    if (TextUtils.equals(errCode,"XR_1")){
                                        //切换认证方式   1:手机
                                        final String phone = errMsgJson.optString("phone");
                                        String token = errMsgJson.optString("token");
                                        BaseApp.getInstance().setToken(token);
                                        Intent intent = new Intent(loginActivity, CheckMessageActivity.class);
                                        intent.putExtra("phone",phone);
                                        intent.putExtra("username",username);
                                        intent.putExtra("password",password);
                                        loginActivity.startActivityForResult(intent,0);
                                    }else {
                                        if (TextUtils.equals(errCode,"XR_2")){
                                            // Posted through runOnUiThread so the toast is shown
                                            // on the main thread whichever thread delivers
                                            // onError.
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(loginActivity, "非信任设备，达到绑定上限，解绑后再登录");
                                                }
                                            });

                                        }else if (TextUtils.equals(errCode,"noPermission")){
                                            // noPermission prefers the nested errMsg of the
                                            // decoded error object and falls back to a fixed text.
                                            // Any errCode other than the three handled here shows
                                            // nothing beyond closing the dialog.
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TextUtils.isEmpty(errJson.optString("errMsg"))){
                                                        ToastUtil2.showToast(loginActivity, "当前用户没有手机端访问权限");
                                                    }else {
                                                        ToastUtil2.showToast(loginActivity, errJson.optString("errMsg"));
                                                    }

                                                }
                                            });

                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Follows the loginWithPassword flow but adds the entered code and, if one was sent earlier,
     * its ticket. The request goes to the device-code endpoint.
     */
    public void checkDeviceCode(final String userId, final String password, String code) {
        BaseApp.getInstance().clearCookies();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("userId",userId);
            requestJson.put("password",password);
            requestJson.put("code",code);
            // The ticket is added only when sendVerificationCode has already succeeded; otherwise
            // the field is absent.
            if (sendCodeResult!=null){
                requestJson.put("ticket",sendCodeResult.getTicket());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (loginActivity == null){
            loginActivity = (LoginActivity) ActivityLifecycleDispatcher.findActivity(this);
        }
        loginActivity.showMyDialog();
        String url = "https://api.example/zhzlApp/user/checkDeviceCode";
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestJson.toString())
                .url(url)
                .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        // Saves userId under the same username key that loginWithPassword uses,
                        // together with the password.
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            UserCache.setCurrentUser(response.getData());
                            PrefsUtil.putString(loginActivity,"username",userId);
                            PrefsUtil.putString(loginActivity,"password",password);
                            PrefsUtil.putString(loginActivity,"zz2zx","");
                            PushControlService.registerAlias(loginActivity,response.getData().getAccount());
                            loginActivity.navigateAfterLogin();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            // A "0" reply shows the server's errMsg; the dialog is closed after
                            // any parsed reply.
                            ToastUtil2.showToast(loginActivity,response.getErrMsg());
                        }
                        loginActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Like the other logins, the dialog is closed before the error body is
                        // examined.
                        loginActivity.closeMyDialog();
                        if (e instanceof JsonSyntaxException){
                            try {
                                // Same two-level decoding as in loginWithPassword: the outer body,
                                // then errMsg parsed again as JSON.
                                JSONObject resonseJson = new JSONObject(getOriginalResponse());
                                if (TextUtils.equals(resonseJson.optString("success"),"0")){
                                    String errMsg = resonseJson.optString("errMsg");
                                    JSONObject errMsgJson = new JSONObject(errMsg);
                                    final String errCode = errMsgJson.optString("errCode");
                                    final JSONObject errJson= errMsgJson;
                                    // Unlike loginWithPassword, XR_1 here stays on this screen:
                                    // the token is still stored, and the verify dialog for the
                                    // returned phone is shown on the main thread.
                                    if (TextUtils.equals(errCode,"XR_1")){
                                        //切换认证方式   1:手机
                                        final String phone = errMsgJson.optString("phone");
                                        String token = errMsgJson.optString("token");
                                        BaseApp.getInstance().setToken(token);
                                        loginActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loginActivity.showVerifyDialog(phone);
                                            }
                                        });

                                    }else {
                                        // XR_2 only toasts the fixed device-limit message on the
                                        // main thread.
                                        if (TextUtils.equals(errCode,"XR_2")){
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(loginActivity, "非信任设备，达到绑定上限，解绑后再登录");
                                                }
                                            });

                                        }else if (TextUtils.equals(errCode,"noPermission")){
                                            // Same noPermission handling as in loginWithPassword:
                                            // the nested errMsg when present, otherwise the fixed
                                            // text.
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TextUtils.isEmpty(errJson.optString("errMsg"))){
                                                        ToastUtil2.showToast(loginActivity, "当前用户没有手机端访问权限");
                                                    }else {
                                                        ToastUtil2.showToast(loginActivity, errJson.optString("errMsg"));
                                                    }

                                                }
                                            });

                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                // Malformed error bodies are only logged; the user sees no
                                // message.
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Storage permission results are ignored; login does not depend on them.
     */
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    /**
     * Exchanges a single sign-on ticket by GET. Cookies are not cleared and no manual error
     * decoding is done, so a reply that fails to parse only closes the dialog.
     */
    public void loginWithTicket(String ticket) {
        if ( loginActivity == null){
            loginActivity = (LoginActivity) ActivityLifecycleDispatcher.findActivity(this);
        }
        loginActivity.showMyDialog();
        String url = "https://api.example/zhzlApp/sso/getTicketToken";
        OkHttpUtils.get()
                .url(url)
                .addParams("ticket",ticket)
        .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            UserCache.setCurrentUser(response.getData());
                            // Empty username and password entries are written, so no password
                            // credentials remain stored after a ticket login.
                            PrefsUtil.putString(loginActivity,"username","");
                            PrefsUtil.putString(loginActivity,"password","");
                            PrefsUtil.putString(loginActivity,"zz2zx","");
                            PushControlService.registerAlias(loginActivity,response.getData().getAccount());
                            loginActivity.navigateAfterLogin();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            ToastUtil2.showToast(loginActivity,response.getErrMsg());
                        }
                        loginActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        loginActivity.closeMyDialog();
                    }
                });
    }


    /**
     * Requests a code for userId without a dialog or activity lookup. A success replaces
     * sendCodeResult, so this call must complete before checkDeviceCode or loginByPhoneCode if
     * they are to send its ticket.
     */
    public void sendVerificationCode(String userId) {
        String url = "https://api.example/iam/admin/sendCode";
        OkHttpUtils.get()
                .url(url)
                .addParams("userId",userId)
                .build()
                .execute(new ResponseCallBack<SendCode>(SendCode.class) {
                    @Override
                    public void onResponse(Response<SendCode> response, int id) {
                        // Only a success reply stores the result; a "0" reply toasts the server
                        // message and keeps any earlier sendCodeResult.
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            sendCodeResult = response.getData();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            ToastUtil2.showToast(loginActivity,response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport and parse failures are left to the base callback, and
                        // sendCodeResult is unchanged.
                        super.onError(call, e, id);

                    }
                });
    }

    /**
     * Posts phone and code as JSON, with the stored ticket if there is one. On success only the
     * phone is saved as the username; the password entry keeps its old value.
     */
    public void loginByPhoneCode(final String phone, String code) {
        BaseApp.getInstance().clearCookies();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("phone",phone);
            requestJson.put("code",code);
            // Same ticket rule as checkDeviceCode: the field is sent only after a successful
            // sendVerificationCode.
            if (sendCodeResult !=null){
                requestJson.put("ticket",sendCodeResult.getTicket());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        if (loginActivity == null){
            loginActivity = (LoginActivity) ActivityLifecycleDispatcher.findActivity(this);
        }
        loginActivity.showMyDialog();

        String url = "https://api.example/zhzlApp/user/loginByCode";
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestJson.toString())
                .url(url)
                .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            UserCache.setCurrentUser(response.getData());
                            // The phone number takes the username entry's place, so the next
                            // screen open shows the phone rather than a user id.
                            PrefsUtil.putString(loginActivity,"username",phone);
                            PrefsUtil.putString(loginActivity,"zz2zx","");
                            PushControlService.registerAlias(loginActivity,response.getData().getAccount());
                            loginActivity.navigateAfterLogin();
                        }else if (TextUtils.equals(response.getSuccess(),"0")){
                            ToastUtil2.showToast(loginActivity,response.getErrMsg());
                        }
                        loginActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Error handling follows the other two JSON logins, with the dialog closed
                        // before decoding.
                        super.onError(call, e, id);
                        loginActivity.closeMyDialog();
                        if (e instanceof JsonSyntaxException){
                            try {
                                JSONObject resonseJson = new JSONObject(getOriginalResponse());
                                if (TextUtils.equals(resonseJson.optString("success"),"0")){
                                    String errMsg = resonseJson.optString("errMsg");
                                    JSONObject errMsgJson = new JSONObject(errMsg);
                                    final String errCode = errMsgJson.optString("errCode");
                                    final JSONObject errJson= errMsgJson;
                                    // XR_1 shows the verify dialog for the phone in the error
                                    // body; unlike the other two paths, no token is stored here.
                                    if (TextUtils.equals(errCode,"XR_1")){
                                        //切换认证方式   1:手机验证
                                        final String errPhone = errMsgJson.optString("phone");
                                        loginActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loginActivity.showVerifyDialog(errPhone);
                                            }
                                        });

                                    }else {
                                        // XR_2 shows the same fixed device-limit toast as the
                                        // other paths.
                                        if (TextUtils.equals(errCode,"XR_2")){
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.showToast(loginActivity, "非信任设备，达到绑定上限，解绑后再登录");
                                                }
                                            });

                                        }else if (TextUtils.equals(errCode,"noPermission")){
                                            // noPermission uses the nested errMsg when present,
                                            // otherwise the fixed text.
                                            loginActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TextUtils.isEmpty(errJson.optString("errMsg"))){
                                                        ToastUtil2.showToast(loginActivity, "当前用户没有手机端访问权限");
                                                    }else {
                                                        ToastUtil2.showToast(loginActivity, errJson.optString("errMsg"));
                                                    }

                                                }
                                            });

                                        }
                                    }

                                }
                            } catch (JSONException e1) {

                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
}

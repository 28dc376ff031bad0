/*
 * Lets the user type a new password twice and reset it. onCreate sets the layout, then initHead
 * titles the bar and initView wires the eye toggle, the focus highlights and the submit button.
 * submit trims both entries and rejects an empty one. On a mismatch it shows a centered popup and
 * dims the window. On a match it hands the password to the presenter callback that
 * attachBaseContext registered for this activity, opens SuccessActivity and finishes.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.presenter.activity.SetPSWActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;

public class SetPSWActivity extends BaseActivity implements View.OnClickListener{

    private EditText passwordEdit;
    private EditText passwordEdit1;
    private ImageView passwordSwitch;
    private Button btn;
    /**
     * True while both fields mask their text; each eye click flips it, so the two fields always
     * share one visibility state.
     */
    private boolean isEye=true;
    /**
     * Hold the trimmed entries from the most recent submit; they are overwritten on every tap of
     * the button.
     */
    private String passwrod="";
    private String password1="";
    /**
     * Kept as a field so the confirm button's listener can dismiss it; a fresh popup is built on
     * each mismatch.
     */
    private PopupWindow popupWindow;

    private Button besure;
    private ViewGroup main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpsw);
        initHead();
        initView();

    }
    @Override
    protected void initHead() {

        getCenterTextView().setText("重置密码");
        getCenterTextView().setTextColor(-1);
    }

    @Override
    protected void initView() {
        passwordEdit = findViewById(R.id.password);

        passwordEdit1 = findViewById(R.id.psw);
        passwordSwitch = findViewById(R.id.eye);
        btn = findViewById(R.id.btn);

        main = (ViewGroup)findViewById(android.R.id.content);

        passwordSwitch.setOnClickListener(this);
        btn.setOnClickListener(this);

        // Gaining focus in either field recolors the button; nothing here restores the color when
        // focus is lost.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    btn.setBackgroundColor(getResources().getColor(R.color.colorSendName8));
                }
            }
        });
        passwordEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    btn.setBackgroundColor(getResources().getColor(R.color.colorSendName8));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.eye:
                // Masked now, so switch both fields to plain text and show the open-eye icon; the
                // else branch reverses all three steps.
                if (isEye){
                    passwordSwitch.setImageResource(R.mipmap.eye);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isEye=false;
                }else {
                    passwordSwitch.setImageResource(R.mipmap.visiable);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isEye=true;
                }


                break;

            case R.id.btn:
                submit();
                break;
            default:
                break;

        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the callback is registered by the time submit
        // looks it up with findActivityCallback.
        ActivityLifecycleDispatcher.registerActivityCallback(this, SetPSWActivityPresenter.class.getName());
    }

    private void submit() {
        // validate
       passwrod = passwordEdit.getText().toString().trim();
        password1 = passwordEdit1.getText().toString().trim();
        if (TextUtils.isEmpty(passwrod)||TextUtils.isEmpty(password1)){
            ToastUtil2.showToast(this,"密码不得为空");
            return;
        }

        if (!passwrod.equals(password1)){
            Logger.log("lllll------------------>");
            View view = LayoutInflater.from(this).inflate(R.layout.pop_psw, main, false);
            besure= view.findViewById(R.id.besure);
            besure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            int width = getWindowManager().getDefaultDisplay().getWidth(); //获取屏幕宽
            int height = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高

            // Sized from the screen: on a 1080x1920 display the popup is 930 wide and 480 tall,
            // and true makes it focusable.
            popupWindow = new PopupWindow(view,width-150,height/4,true);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Every dismissal, by the confirm button or by an outside tap, restores full window
            // opacity.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(getWindow(), 1f);
                }
            });
            popupWindow.showAtLocation(main, Gravity.CENTER,0, 0);
            setWindowAlpha(getWindow(), 0.4f);
        }else {
            Logger.log("fqwefqwef=-----------------");

            SetPSWActivityPresenter activityCallback = (SetPSWActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
            // When no callback is found, no reset request is sent, yet the success screen still
            // opens.
            if (activityCallback != null){
                activityCallback.resetPassword(passwrod);

            }

            startActivity(new Intent(this,SuccessActivity.class));
            finish();
        }

    }
    /*
     * 设置窗体的透明度
     * @param window 窗体对象
     * @param alpha 透明度
     * */
    private void setWindowAlpha(Window window, Float alpha) {
        // The alpha applies to the whole activity window; FLAG_DIM_BEHIND is added on each call
        // and never cleared here.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
}

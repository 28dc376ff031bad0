/*
 * Handles the first step of a password reset. The user enters a phone number; the screen generates
 * a five-digit code, sends it to that number by SMS, and then checks the number and code before
 * moving on. The code is kept only in field m. A successful send starts a one-minute SendCodeTimer
 * that counts down on the send button and clears m when it ends, so a code matches only until then
 * or until the next send. On a match, the phone number is passed to SetPSWActivity and this screen
 * finishes.
 */
package com.elrerel.grid.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.util.ToastUtil2;

import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{
    private EditText phone,code;
    private ImageView phoneIcon,codeIcon;
    private Button next,send;
    /**
     * Created once in initView and started again after each successful send.
     */
    private SendCodeTimer mTimer;
    private String text ="";
    /**
     * Code awaiting confirmation. It is empty before any send, after a failed send and after the
     * timer finishes, and an empty value is always rejected at the check.
     */
    private String m = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // SEND_SMS is requested with request code 1 if not yet granted. Without it, sending raises
        // the SecurityException that onClick catches.
        if (ContextCompat.checkSelfPermission(context,Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.SEND_SMS},1);
        initHead();
        initView();
    }
    @Override
    protected void initHead() {
        getCenterTextView().setText("忘记密码");
        getCenterTextView().setTextColor(Color.WHITE);
    }
    @Override
    protected void initView() {
        phone = (EditText) findViewById(R.id.num);
        code = (EditText) findViewById(R.id.yanzheng);
        phoneIcon = (ImageView) findViewById(R.id.phone);
        codeIcon = (ImageView) findViewById(R.id.yanimage);
        next =(Button) findViewById(R.id.next);
        send = (Button) findViewById(R.id.send);
        // 60 000 ms total with a 1 000 ms interval, so the countdown label updates about once per
        // second for one minute.
        mTimer = new SendCodeTimer(60 * 1000, 1000);
        send.setOnClickListener(this);
        next.setOnClickListener(this);
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the icon to its highlighted variant and recolors the matching
                // button. Losing focus restores only the icon, so the button keeps its new color.
                if(hasFocus){
                    phoneIcon.setImageResource(R.mipmap.phoned);
                    send.setBackgroundColor(getResources().getColor(R.color.colorSendName8));
                } else {
                    phoneIcon.setImageResource(R.mipmap.phone);
                }
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    codeIcon.setImageResource(R.mipmap.yanzhenged);
                    next.setBackgroundColor(getResources().getColor(R.color.colorSendName8));
                } else {
                    codeIcon.setImageResource(R.mipmap.yanzheng);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send:
                SecureRandom secureRandom = new SecureRandom();
                // Reset before generating, so any earlier code stops matching as soon as the
                // button is pressed, even if the number then fails validation.
                m = "";
                for (int i = 0; i < 5; i++) {
                    // Each digit is drawn independently from 0 to 9 and appended as text, so
                    // leading zeros survive; for example, digits 0, 4, 7, 1, 9 give "04719".
                    int random = secureRandom.nextInt(10);
                    m+=random;
                }
                text = this.phone.getText().toString().trim();
                // Requires eleven digits starting with 1 and a second digit from 3 to 9. For
                // example, 13812345678 passes and 12812345678 fails.
                boolean isPhone =isValidPhone(text);
                if (isPhone==true) {
                    try {
                        sendSms(text,"你的激活码是：" + m + "");
                    } catch (SecurityException e) {
                        // On failure the new code is discarded, and break leaves the switch early,
                        // skipping the success toast and the timer.
                        m = "";
                        ToastUtil2.showToast(context, "激活码发送失败");
                        break;
                    }
                    ToastUtil2.showToast(context, "激活码发送成功");
                    mTimer.start();
                }else {
                   ToastUtil2.showToast(context, "请输入正确的手机号码");
                }
            break;
            case R.id.next:
                text = this.phone.getText().toString().trim();
                // Tests the untrimmed text. A field of only spaces passes here but then fails
                // isValidPhone, because trimming leaves it empty.
                if (TextUtils.isEmpty(this.phone.getText()) ){
                    ToastUtil2.showToast(context, "请输入手机号码");
                    return;
                }
                boolean validPhone =isValidPhone(text);
                if (validPhone==false){
                    ToastUtil2.showToast(context, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(this.code.getText()) ){
                    ToastUtil2.showToast(context, "请输入验证码");
                    return;
                }
                // Rejects when no code is pending, whether never sent, failed or expired by the
                // timer. Otherwise the trimmed input must equal the code exactly.
                if (TextUtils.isEmpty(m) || !m.equals(this.code.getText().toString().trim())){
                    ToastUtil2.showToast(context, "验证码错误");
                    return;
                }
                Intent intent = new Intent(context, SetPSWActivity.class);
                intent.putExtra("phone", text);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // SetPSWActivity does not return here.
                finish();

            break;
        }
    }
    /**
     * Returns false for blank input. A null argument throws, because trim is called before any
     * check; the pattern is compiled on every call.
     */
    public static boolean isValidPhone(String phone) {
        if(phone.trim().length() > 0){
            Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        return false;
    }
    public class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 42 300 ms remaining shows as 42
            // seconds.
            send.setText(millisUntilFinished / 1000 + "秒");
            send.setBackgroundColor(getResources().getColor(R.color.colorTextG1));
        }
            @Override
        public void onFinish() {
                // Clearing the code when the countdown ends makes the check reject it from then
                // on.
                m="";
            send.setText("获取验证码");
            send.setBackgroundColor(getResources().getColor(R.color.colorSendName8));

        }
    }
    /**
     * divideMessage splits the content into SMS-sized parts, and each part is sent separately.
     * Each send gets a broadcast PendingIntent wrapping an empty intent as its sent callback and
     * no delivery callback.
     */
    public  void sendSms(String desNum, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(content);
        for (String text : divideContents) {
            smsManager.sendTextMessage(desNum, null, text,
                    PendingIntent.getBroadcast(context, 0, new Intent(), 0), null);
        }
    }

}

/*
 * Lets the user write a log entry of up to 1000 characters, with photos from an embedded picker,
 * and send it through the presenter registered in attachBaseContext. Tapping the header's send
 * button disables the button and calls showDialog. showDialog works out the log type from the
 * current user's action codes. Users holding the "wgyhdrz" code pick between two types in a
 * dialog; everyone else submits directly with type "1". The button view is passed along with the
 * submission. showResultAndFinish hands a refresh flag back to the caller when it closes the
 * screen.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.WriteWorkLogActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

import java.util.List;

public class WriteWorkLogActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView contentNumView;
    private PickPhotoFragment pickPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_log_write);
        initHead();
        initView();
        // Fresh start: create and add the picker. After recreation, reuse the instance the
        // fragment manager restored instead of adding a duplicate.
        if (savedInstanceState == null) {
            pickPhotoFragment = PickPhotoFragment.newInstance(4, 3);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo, pickPhotoFragment).commit();
        } else {
            pickPhotoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo);
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText(String.format("%s","写日志"));
        getCenterTextView().setTextColor(getResources().getColor(R.color.white));
        Button head_right_btn = getRightButton1();
        head_right_btn.setTextColor(Color.WHITE);
        head_right_btn.setText("发送");
        head_right_btn.setBackgroundColor(Color.TRANSPARENT);
        head_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled before anything else so a second tap cannot open another dialog or
                // submit twice. The view is handed to submitWorkLog; this class enables it again
                // only when the choice dialog is cancelled.
                v.setEnabled(false);
                showDialog(v);

            }
        });
    }

    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.work_log_content);
        contentNumView = (TextView) findViewById(R.id.work_log_contentNum);
        // Starting counter: count 0 in red, limit 1000 in black.
        contentNumView.setText(new SpanUtils(context).append("当前共").append("0").setForegroundColor(0xffff0000)
                .append("个字,").append("允许输入").append("1000").setForegroundColor(0xff000000).append("字以内").create());
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit the text is cut to its first 1000 characters. That re-enters this
                // method with length 1000 and updates the counter. For example, pasting 20
                // characters into 990 gives 1010, which is cut back to 1000.
                if (s.length() <= 1000) {
                    contentNumView.setText(new SpanUtils(WriteWorkLogActivity.this.context).append("当前共").append("" + s.length()).setForegroundColor(0xffff0000)
                            .append("个字,").append("允许输入").append("1000").setForegroundColor(0xff000000).append("字以内").create());
                } else {
                    contentEdit.setText(s.subSequence(0, 1000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Registers the presenter by class name; showDialog looks it up each time it submits.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.WriteWorkLogActivityPresenter");
    }


    public void showResultAndFinish(boolean refresh, String message) {
        ToastUtil2.showToast(context, message);
        if (refresh) {
            // RESULT_OK with a true "refresh" extra tells a caller that started this screen for a
            // result to reload. When refresh is false, no result is set and the screen stays open.
            Intent it = new Intent();
            it.putExtra("refresh", true);
            setResult(RESULT_OK,it);
            finish();
        }
    }

    public void showDialog(final View v) {
        // One-element arrays let the anonymous dialog listeners change values held by this method,
        // because Java only lets them capture final locals.
        final String[] type = {"1"};

        // With no user, no action codes, or codes without "wgyhdrz", the type stays "1" and the
        // else branch submits without a dialog.
        UserInfo currentUser = UserCache.getCurrentUser();
        if (currentUser != null) {
            List<String> actionCodes = currentUser.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                if (actionCodes.indexOf("wgyhdrz") != -1) {
                    type[0] = "2";
                }
            }
        }


        if (TextUtils.equals(type[0], "2")) {
            final String[] choice = new String[]{"1"};
            new AlertDialog.Builder(context)
                    .setTitle("请选择")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(new String[]{"网格日志", "活动日志"}, 1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    choice[0] = "1";
                                    break;
                                case 1:
                                    choice[0] = "2";
                                    break;
                            }
                            type[0] = choice[0];
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                // The confirming button is registered through setNegativeButton. The presenter is
                // looked up at this moment, and v is passed on still disabled.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WriteWorkLogActivityPresenter callback = (WriteWorkLogActivityPresenter)
                            ActivityLifecycleDispatcher.findActivityCallback(WriteWorkLogActivity.this);
                    callback.submitWorkLog(contentEdit.getText().toString(), pickPhotoFragment.getSelectedPhotos(), type[0], v);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A back press or a tap outside ends here. Without this, the send button would
                    // stay disabled with nothing submitted.
                    v.setEnabled(true);
                }
            }).show();
        } else {
            // No dialog is shown: type "1" and the disabled button go straight to the presenter.
            WriteWorkLogActivityPresenter callback = (WriteWorkLogActivityPresenter)
                    ActivityLifecycleDispatcher.findActivityCallback(WriteWorkLogActivity.this);
            callback.submitWorkLog(contentEdit.getText().toString(), pickPhotoFragment.getSelectedPhotos(), type[0], v);
        }
    }


}

/*
 * Lets the user write a post of one of two kinds, chosen by the "isExp" intent extra, with a title
 * of up to 40 characters, a body of up to 500 and photos from an embedded picker.
 * attachBaseContext registers the presenter before onCreate runs. onCreate then builds the header,
 * the fields and the picker, in that order. Tapping the header's submit button opens a dialog for
 * the report level, kept in reportToTown. Confirming sends the title, body, level and selected
 * photos to the presenter's submitWorkExp. showToastAndFinish shows a message and closes the
 * screen when its refresh flag is true.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.presenter.activity.WriteWorkExpActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

/**
 * 写工作动态/经验交流
 */

public class WriteWorkExpActivity extends BaseActivity {
    public boolean isExp;//true 写经验交流 false 写工作动态
    /**
     * True means the first dialog choice, false the second. It is reset to true whenever the
     * dialog closes, so it matches the first item, which is checked by default the next time the
     * dialog opens.
     */
    public boolean reportToTown = true;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView contentNumView;
    private PickPhotoFragment pickPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_exp);
        // Read once here; defaults to false when the extra is absent.
        isExp = getIntent().getBooleanExtra("isExp", false);
        initHead();
        initView();
        // On a fresh start the picker is created and added. After recreation the fragment manager
        // has already restored it, so it is looked up by its container id instead of being added a
        // second time.
        if (savedInstanceState == null) {
            pickPhotoFragment = PickPhotoFragment.newInstance(4, 3);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo, pickPhotoFragment).commit();
        } else {
            pickPhotoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo);
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText(String.format("%s", isExp ? "新增经验交流" : "新增工作动态"));
        getCenterTextView().setTextColor(getResources().getColor(R.color.white));
        // Looked up once and captured by the listener. This depends on the registration in
        // attachBaseContext, which Android runs before onCreate.
        final WriteWorkExpActivityPresenter activityCallback = (WriteWorkExpActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(WriteWorkExpActivity.this);
        Button head_right_btn = getRightButton1();
        head_right_btn.setTextColor(Color.WHITE);
        head_right_btn.setText("提交");
        head_right_btn.setBackgroundColor(Color.TRANSPARENT);
        head_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] choice = new String[]{"上报到镇（园区）","上报到区级"};
                // A new dialog is built on every tap, with item 0 checked to match reportToTown's
                // default of true.
                new AlertDialog.Builder(context)
                        .setTitle("请选择上报类型")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A back press or a tap outside cancels the dialog; the default is
                                // restored so a later dialog starts consistent.
                                reportToTown = true;
                            }
                        })
                        .setSingleChoiceItems(choice, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 gives true and item 1 gives false.
                                reportToTown = which == 0;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                reportToTown = true;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The fields are read at tap time, so their current text is sent.
                                // titleEdit and contentEdit are set in initView, which onCreate
                                // runs right after initHead and before any tap can happen.
                                activityCallback.submitWorkExp(isExp, titleEdit.getText().toString(),
                                        contentEdit.getText().toString(), reportToTown, pickPhotoFragment.getSelectedPhotos());
                                reportToTown = true;
                            }
                        }).create().show();

            }
        });
    }

    @Override
    protected void initView() {
        titleEdit = (EditText) findViewById(R.id.work_exp_title);
        contentEdit = (EditText) findViewById(R.id.work_exo_content);
        // The body starts with eight spaces so the first paragraph opens indented. They are
        // appended before the watchers below are attached, so they do not trigger them.
        contentEdit.append("        ");
        contentNumView = (TextView) findViewById(R.id.work_exp_contentNum);

        // Starting counter: count 0 shown in red, limit 500 in black.
        contentNumView.setText(new SpanUtils(context).append("当前共").append("0").setForegroundColor(0xffff0000)
                .append("个字,").append("允许输入").append("500").setForegroundColor(0xff000000).append("字").create());

        titleEdit.addTextChangedListener(new TextLengthWatcher(titleEdit));
        contentEdit.addTextChangedListener(new TextLengthWatcher(contentEdit));
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        // The selection ends are ordered with min and max because the start can be
                        // past the end after a backward selection. With an empty selection the
                        // eight spaces are simply inserted at the cursor.
                        contentEdit.getText().replace(Math.min(contentEdit.getSelectionStart(), contentEdit.getSelectionEnd()),
                                Math.max(contentEdit.getSelectionStart(), contentEdit.getSelectionEnd()), "        ");

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the spaces go in.
                return false;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Registers the presenter by its class name. This must happen here, since initHead looks
        // it up during onCreate.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.WriteWorkExpActivityPresenter");
    }


    /**
     * Always shows the message. The screen closes only when refresh is true; otherwise it stays
     * open so the user can keep editing.
     */
    public void showToastAndFinish(boolean refresh, String message) {
        ToastUtil2.showToast(context, message);
        if (refresh) {
            finish();
        }
    }


    /**
     * One instance per field. It switches on the watched view's id to apply that field's limit.
     */
    private class TextLengthWatcher implements TextWatcher {
        private EditText editText;

        public TextLengthWatcher(EditText et) {
            editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (editText.getId()) {
                case R.id.work_exp_title:
                    if (s.length() > 40) {
                        // Setting the first 40 characters re-enters this method with length 40,
                        // which passes the check, so the toast appears once. Pasting 45
                        // characters, for example, keeps the first 40.
                        titleEdit.setText(s.subSequence(0, 40));
                        ToastUtil2.showToast(WriteWorkExpActivity.this.context, "标题最多可输入40个字");
                    }
                    break;
                case R.id.work_exo_content:

                    if (s.length() > 500) {
                        // Truncating re-enters this method with length 500. That second pass takes
                        // the else branch and updates the counter to 500.
                        contentEdit.setText(s.subSequence(0, 500));
                    } else {
                        contentNumView.setText(new SpanUtils(WriteWorkExpActivity.this.context).append("当前共").append("" + s.length()).setForegroundColor(0xffff0000)
                                .append("个字,").append("允许输入").append("500").setForegroundColor(0xff000000).append("字").create());
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }


}

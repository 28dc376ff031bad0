/*
 * Collects a reply: free text capped at 200 characters with a live counter, photos and videos from
 * a child PickPhotoFragment, a voice clip from a child RecordFragment, and optional agree/reject
 * and dealing/dealed choices. Each choice pair acts as a two-way switch that responds only while
 * its section is visible. The host reveals a section through selectAgree, selectDealing or
 * selectDealed, which must run after onViewCreated has bound the views. Submitting checks for
 * text, asks for confirmation, then hands everything to the ReplyFragmentPresenter found through
 * the registration made in onAttach; returnResult later closes the host with RESULT_OK.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ReplyActivity;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.presenter.fragment.ReplyFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

/**
 * 填写回复的表单
 */

public class ReplyFormFragment extends BaseFragment {
    // 语音录制
    private RecordFragment voiceRecorderFragment;

    // 图片视频多选
    private PickPhotoFragment photoPickerFragment;

    /**
     * Built afresh on every submit tap that passes the empty check; only the latest instance is
     * kept.
     */
    private AlertDialog confirmDialog;

    // 编辑框
    private EditText messageInput;
    // 回复
    private Button submitButton;

    private TextView remindText;
    /**
     * Text captured when the submit button is tapped; confirmListener sends this value, so edits
     * made while the dialog is open are not included.
     */
    private String content;
    /**
     * Assigned only in returnResult, from the host activity.
     */
    private ReplyActivity replyActivity;
    // 审核
    private LinearLayout agreeLayout;
    /**
     * With rejectCheck forms an exclusive pair: each click listener checks one view and unchecks
     * the other.
     */
    private AppCompatCheckedTextView agreeCheck;
    /**
     * replyResult, sent as the first argument to submitReply, stays the empty string until a
     * choice is made; agree sets "1" and reject sets "0".
     */
    private AppCompatCheckedTextView rejectCheck;
    // 同意与否
    private String replyResult = "";
    // 处理状态
    private LinearLayout dealStatusLayout;
    /**
     * Paired with dealedCheck like the agree/reject views; dealing maps dealStatus to "0" and
     * dealed maps it to "1".
     */
    private AppCompatCheckedTextView dealingCheck;
    private AppCompatCheckedTextView dealedCheck;
    /**
     * Public, so code outside the class can read the chosen status; it stays empty until a dealing
     * choice is made.
     */
    public String dealStatus = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.item_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks for an existing child by tag first, because the child fragment manager restores
        // its children after a configuration change; adding unconditionally would stack a second
        // picker into the same container.
        photoPickerFragment = (PickPhotoFragment) getChildFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        if (photoPickerFragment == null) {
            photoPickerFragment = PickPhotoFragment.newInstance(4, 3);
            if (!photoPickerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.ll_pick_photo_video, photoPickerFragment, "pickPhotoVideoFragment").commit();
            }
        }

        // Same reuse-by-tag pattern for the voice recorder child hosted in ll_pick_voice.
        voiceRecorderFragment = (RecordFragment) getChildFragmentManager().findFragmentByTag("recordeFragment");
        if (voiceRecorderFragment == null) {
            voiceRecorderFragment = RecordFragment.newInstance();
            if (!voiceRecorderFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.ll_pick_voice, voiceRecorderFragment, "recordeFragment").commit();
            }
        }

        agreeLayout = (LinearLayout) view.findViewById(R.id.ll_agree);
        agreeCheck = (AppCompatCheckedTextView) view.findViewById(R.id.cv_agree);
        rejectCheck = (AppCompatCheckedTextView) view.findViewById(R.id.cv_reject);
        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the section is hidden, so replyResult changes only while the
                // choice is on screen.
                if (agreeLayout.getVisibility() == View.VISIBLE) {
                    rejectCheck.setChecked(false);
                    agreeCheck.setChecked(true);
                    replyResult = "1";
                }
            }
        });
        rejectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeLayout.getVisibility() == View.VISIBLE) {
                    rejectCheck.setChecked(true);
                    agreeCheck.setChecked(false);
                    replyResult = "0";
                }
            }
        });
        dealStatusLayout = (LinearLayout) view.findViewById(R.id.ll_deal_statue);
        dealingCheck = (AppCompatCheckedTextView) view.findViewById(R.id.cv_dealing);
        dealedCheck = (AppCompatCheckedTextView) view.findViewById(R.id.cv_dealed);
        dealingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same visibility guard as the agree pair, keeping dealStatus unchanged while the
                // status section is hidden.
                if (dealStatusLayout.getVisibility() == View.VISIBLE) {
                    dealedCheck.setChecked(false);
                    dealingCheck.setChecked(true);
                    dealStatus = "0";
                }
            }
        });
        dealedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dealStatusLayout.getVisibility() == View.VISIBLE) {
                    dealedCheck.setChecked(true);
                    dealingCheck.setChecked(false);
                    dealStatus = "1";
                }
            }
        });

        remindText = (TextView) view.findViewById(R.id.remind);
        // Seeds the counter with a count of 0 before any typing; afterTextChanged rebuilds the
        // same text with the current count.
        remindText.setText(new SpanUtils(context)
                .append("当前共").append("0").setForegroundColor(0xffd5403b)
                .append("个字，允许输入").append("200")
                .setForegroundColor(0xff000000).append("字以内").create()
        );

        messageInput = (EditText) view.findViewById(R.id.message);
        messageInput.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged; its length is what the counter
            // displays.
            private CharSequence beforeText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence oriString, int i, int i1, int i2) {
                beforeText = oriString;
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // The selection is read after the edit, so for a typed character the cursor sits
                // just past that character.
                selectionStart = messageInput.getSelectionStart();
                selectionEnd = messageInput.getSelectionEnd();
                remindText.setText(new SpanUtils(context)
                        .append("当前共").append(beforeText.length() + "").setForegroundColor(0xffd5403b)
                        .append("个字，允许输入").append("200")
                        .setForegroundColor(0xff000000).append("字以内").create()
                );
                // When the text exceeds 200 characters, the character just before the cursor is
                // removed and the cursor is put back where that character was. setText re-enters
                // this watcher.
                if (beforeText.length() > 200) {
                    // Example: with the cursor at 201 after typing, delete(200, 201) removes the
                    // character at index 200, and tempSelection becomes 200.
                    edt.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    messageInput.setText(edt);
                    // Math.min clamps the restored cursor to the text length, so setSelection is
                    // never given an index past the end.
                    messageInput.setSelection(Math.min(tempSelection, messageInput.getText().length()));
                }
            }
        });
        submitButton = (Button) view.findViewById(R.id.button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; text made only of whitespace passes
                // and reaches the dialog.
                content = messageInput.getText().toString();
                if (content.equals("")) {
                    ToastUtil2.showToast(context, "内容不得为空");
                } else {
                    confirmDialog = new AlertDialog.Builder(context).create();
                    confirmDialog.setTitle("提示");
                    confirmDialog.setMessage("是否确定提交？");
                    // Both buttons share confirmListener, which acts only on BUTTON_POSITIVE; the
                    // neutral button just lets the dialog close.
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", confirmListener);
                    confirmDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", confirmListener);
                    confirmDialog.show();
                }
            }
        });
    }

    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The lookup depends on the registration made in onAttach; when it returns
                    // null, confirming does nothing and no reply is sent. Media lists and the
                    // voice recording are read from the child fragments at this moment, not at the
                    // submit tap.
                    ReplyFragmentPresenter fragmentPresenter = (ReplyFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(ReplyFormFragment.this);
                    if (fragmentPresenter != null)
                        fragmentPresenter.submitReply(replyResult, content,
                                photoPickerFragment.getImageList(),
                                photoPickerFragment.getVideoList(),
                                photoPickerFragment.getVideoCoverList(),
                                voiceRecorderFragment.getRecordedVoice());
                    break;
                default:
                    break;
            }
        }
    };

    // 反馈客户端回复结果
    public void returnResult() {
        // The cast requires the host to be a ReplyActivity; RESULT_OK is set before finish so the
        // caller's onActivityResult receives it.
        replyActivity = (ReplyActivity) getActivity();
        Intent intent = new Intent(context, TodoDetail.class);
        getActivity().setResult(Activity.RESULT_OK, intent);
        replyActivity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers under the presenter's class name, so findFragmentCallback in confirmListener
        // can later return the ReplyFragmentPresenter cast there.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.ReplyFragmentPresenter");
    }

    public void selectAgree() {
        // Reveals the section and preselects agree, so replyResult is "1" even if the user never
        // taps; these views are null until onViewCreated runs.
        agreeLayout.setVisibility(View.VISIBLE);
        replyResult = "1";
        rejectCheck.setChecked(false);
        agreeCheck.setChecked(true);
    }

    public void selectDealing() {
        // Preselects dealing with "0"; selectDealed below is its mirror with "1".
        dealStatusLayout.setVisibility(View.VISIBLE);
        dealStatus = "0";
        dealingCheck.setChecked(true);
        dealedCheck.setChecked(false);
    }

    public void selectDealed() {
        dealStatusLayout.setVisibility(View.VISIBLE);
        dealStatus = "1";
        dealingCheck.setChecked(false);
        dealedCheck.setChecked(true);
    }

    public void setDealedText(String dealed) {
        // Only relabels the view; the dealStatus values stay "0" and "1" whatever the text says.
        dealedCheck.setText(dealed);
    }

    public void setDealingText(String dealing) {
        dealingCheck.setText(dealing);
    }
}

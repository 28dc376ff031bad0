/*
 * Builds a form for reporting an event with a title, content capped at 500 characters and picked
 * photos, and hands it to a presenter. onAttach registers the presenter class by name with
 * ActivityLifecycleDispatcher, and the submit handler later looks it up for this fragment, so
 * registration has to come before any submit. onViewCreated adds or restores the child photo
 * picker and binds the form views. It keeps a live character counter and validates input before
 * calling uploadImages with a size derived from the screen width.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.utils.ScreenUtils;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.presenter.fragment.UpEventFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

/*
 * 事件上传
 */

public class UpEventFragment extends BaseFragment {


    private int imageSize;//图片截取尺寸

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_event_add,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //引入图片选择Fragment
        if (savedInstanceState == null) {
            // Only a fresh creation adds the picker; after a restore the child manager has already
            // recreated it, so it is found by container id instead of adding a second copy.
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            getChildFragmentManager().beginTransaction().add(R.id.photo_choose, photoFragment).commit();
        } else {
            photoFragment = (PickPhotoFragment) getChildFragmentManager().findFragmentById(R.id.photo_choose);
        }

        //表单元素
        titleEdit = (EditText) view.findViewById(R.id.title);
        contentEdit = (EditText) view.findViewById(R.id.content);
        logView = (TextView) view.findViewById(R.id.log);
        submitButton = (Button) view.findViewById(R.id.submit);

        //图片尺寸
        imageSize = (int) (ScreenUtils.getScreenWidth(context)/4.3);

        //显示当前字数
        SpanUtils spanUtils = new SpanUtils(context);
        // The counter starts at 0 of 500, and the same span is rebuilt after each edit in the
        // watcher below.
        spanUtils.append("当前共").append("0").setForegroundColor(Color.rgb(213,64,59))
                .append("个字，允许输入").append("500").setForegroundColor(Color.BLACK).append("字以内");
        logView.setText(spanUtils.create());

        //输入响应，限定输入字数
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the text reference passed in before the edit; its length drives both the
                // counter and the 500-character check in afterTextChanged.
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //获取光标处
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                //显示当前字数
                SpanUtils spanUtils = new SpanUtils(context);
                spanUtils.append("当前共").append(""+previousText.length()).setForegroundColor(Color.rgb(213,64,59))
                        .append("个字，允许输入").append("500").setForegroundColor(Color.BLACK).append("字以内");
                logView.setText(spanUtils.create());
                // Over the limit, the character just before the cursor is removed: with the cursor
                // at 501 after typing, delete(500, 501) drops it and the cursor is set back to
                // 500, clamped to the text length.
                if (previousText.length()>500){
                    editable.delete(selectionStart-1,selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // setText re-enters this watcher with the shortened text, which refreshes the
                    // counter again.
                    contentEdit.setText(editable);
                    contentEdit.setSelection(Math.min(tempSelection, contentEdit.getText().length()));
                }
            }
        });


        //提交改正
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty title or content first, then no photos, and only
                // then the upload; each failure shows a toast and stops there.
                if (contentEdit.getText().toString().equals("") || titleEdit.getText().toString().equals("")){
                    ToastUtil2.showToast(context,"内容、标题不得为空");
                } else if (photoFragment.getSelectedPhotos().size()==0){
                    ToastUtil2.showToast(context,"请上传图片");
                } else {
                    // If no presenter is registered for this fragment, the tap does nothing.
                    UpEventFragmentPresenter presenter=(UpEventFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(UpEventFragment.this);
                    if (presenter!=null){
                        presenter.uploadImages(titleEdit.getText().toString(),contentEdit.getText().toString(),photoFragment.getSelectedPhotos(),imageSize);
                    }
                }

            }
        });



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, in onAttach, makes the presenter available before onViewCreated wires
        // up the submit button.
        ActivityLifecycleDispatcher.registerFragmentCallback(this,"com.elrerel.grid.presenter.fragment.UpEventFragmentPresenter");
    }

    private EditText titleEdit;//标题
    private EditText contentEdit;//内容
    private TextView logView;//字数显示
    private Button submitButton;//提交按钮
    private PickPhotoFragment photoFragment;//图片选择器
}

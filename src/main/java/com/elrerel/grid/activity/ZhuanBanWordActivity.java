/*
 * Collects a receiver and a message and submits an event transfer through a
 * ZhuanBanWordActivityPresenter that is registered in attachBaseContext. The intent extras "id",
 * "gId" and "action" decide how the receiver is picked. When action equals a fixed value, the
 * presenter loads a list of Wgy for the grid and showPeoplePopup stores the picked user's id as
 * the tag of personText. Otherwise ZhuanBanActivity is opened for request 111 and its result fills
 * personText and transferTargetId. Submit reads the receiver id from whichever of those two
 * sources matches the action.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Wgy;
import com.elrerel.grid.presenter.activity.ZhuanBanWordActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.util.List;

public class ZhuanBanWordActivity extends BaseActivity implements View.OnClickListener {
    private TextView    personText;
    private EditText    messageEdit;
    private Button      cancelButton;
    private Button      submitButton;
    private PopupWindow peoplePopup;
    private View        contentView;
    /**
     * Receiver name and id returned by ZhuanBanActivity; used only on the path that does not use
     * the popup.
     */
    private String      selectedPerson      = "";
    private String      eventId    = "";
    private String      gridId        = "";
    private String      transferTargetId        = "";
    private String      action        = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhuang);

        initHead();

        initView();
    }

    @Override protected void initHead() {
        getCenterTextView().setText("事件转办");
    }

    @Override protected void initView() {
        eventId = getIntent().getStringExtra("id");
        gridId = getIntent().getStringExtra("gId");
        action = getIntent().getStringExtra("action");

        // The root content view, used as the anchor when the people popup is shown centred.
        contentView = findViewById(android.R.id.content);

        personText = ((TextView) findViewById(R.id.person));
        messageEdit = ((EditText) findViewById(R.id.message));
        cancelButton = ((Button) findViewById(R.id.cancel));
        submitButton = ((Button) findViewById(R.id.submit));

        personText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person:
                // The same fixed action test is repeated at submit, so the receiver is always
                // taken from the same source that set it.
                if (TextUtils.equals(action, "网格长转办")) {
                    ZhuanBanWordActivityPresenter presenter = (ZhuanBanWordActivityPresenter)
                            ActivityLifecycleDispatcher
                            .findActivityCallback(this);
                    if (presenter != null) {
                        presenter.loadWgyList(gridId);
                    }
                } else {
                    Intent intent = new Intent(this, ZhuanBanActivity.class);
                    intent.putExtra("id", eventId);
                    // Request code 111 must match the case in onActivityResult or the returned
                    // receiver is dropped.
                    startActivityForResult(intent, 111);
                }
                break;

            case R.id.cancel:
                finish();
                break;

            case R.id.submit:
                // Checks only the displayed name; the id sent below comes from the tag or from
                // transferTargetId, depending on the action.
                if (TextUtils.isEmpty(personText.getText().toString())) {
                    ToastUtil2.showToast(context, "接收人不得为空");
                } else {
                    if (TextUtils.equals(action, "网格长转办")) {
                        ZhuanBanWordActivityPresenter presenter = (ZhuanBanWordActivityPresenter)
                                ActivityLifecycleDispatcher.findActivityCallback(this);
                        if (presenter != null) {
                            // The tag holds the userId set when a person is picked in
                            // showPeoplePopup.
                            presenter.submitEvent(eventId, messageEdit.getText().toString(),
                                    (String) personText.getTag(), action);
                        }
                    } else {
                        ZhuanBanWordActivityPresenter presenter = (ZhuanBanWordActivityPresenter)
                                ActivityLifecycleDispatcher.findActivityCallback(this);
                        if (presenter != null) {
                            presenter.submitEvent(eventId, messageEdit.getText().toString(),
                                    transferTargetId, action);
                        }
                    }
                }
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111:
                // Cancelled or failed results leave the previous receiver unchanged.
                if (resultCode == RESULT_OK) {
                    selectedPerson = data.getStringExtra("people");
                    transferTargetId = data.getStringExtra("tId");
                    personText.setText(selectedPerson);
                }
                break;
        }
    }

    /**
     * Sets RESULT_OK for the caller and closes; the intent's target class is not launched, because
     * the intent only carries the result.
     */
    public void returnToTodo() {
        Intent i = new Intent(this, TodoDetailActivity.class);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // 注册IPresenter声明周期
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter" +
                ".activity.ZhuanBanWordActivityPresenter");
    }

    /**
     * Acts as a toggle: if the popup is showing it is dismissed and dropped, otherwise a new one
     * is built. Its width is three quarters of the screen width and its height equals the screen
     * width, so a 1080 px wide screen gives 810 by 1080.
     */
    public void showPeoplePopup(final List<Wgy> people) {
        if (this.peoplePopup != null && peoplePopup.isShowing()) {
            peoplePopup.dismiss();
            peoplePopup = null;
        } else {
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_people, null);

            WindowManager manager = getWindowManager();
            @SuppressWarnings("deprecation")
            int width = manager.getDefaultDisplay().getWidth();
            this.peoplePopup = new PopupWindow(contentView, width - width/4, width);

            View event_close = contentView.findViewById(R.id.event_close);
            // Dims the activity window behind the popup; the dismiss listener below restores full
            // opacity.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            event_close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View arg0) {
                    if (peoplePopup != null && peoplePopup.isShowing()) {
                        peoplePopup.dismiss();
                        peoplePopup = null;
                    }
                }
            });
            title.setText("请选择人");
            ListView gridListView = (ListView) contentView.findViewById(R.id.grid_listView);

            CommonAdapter<Wgy> adapter = new CommonAdapter<Wgy>(this, people,
                    R.layout
                            .text_view) {
                @Override public void convert(ViewHolder holder, Wgy item, int position) {
                    TextView text = (TextView) holder.findView(R.id.text);
                    text.setText(item.getUserName());
                }
            };

            gridListView.setAdapter(adapter);
            gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The position indexes the same list that the adapter displays, so it maps
                    // directly to the tapped person.
                    Wgy people1 = people.get(position);
                    personText.setText(people1.getUserName());
                    personText.setTag(people1.getUserId());
                    if (peoplePopup != null && peoplePopup.isShowing()) {
                        peoplePopup.dismiss();
                        peoplePopup = null;
                    }
                }
            });
            peoplePopup.setOutsideTouchable(true);
            // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
            peoplePopup.setBackgroundDrawable(new BitmapDrawable());
            peoplePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });

            // 设置好参数之后再show
            peoplePopup.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
        }
    }
}

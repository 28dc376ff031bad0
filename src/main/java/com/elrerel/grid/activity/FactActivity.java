/*
 * Hosts the event-report form fragment and adds a toolbar button that opens a popup of actions.
 * onCreate reuses or adds the single FactFragment, stores the launching intent's extras, sets up
 * the header, and schedules a delayed read of four flags from the fragment. An action picked in
 * the popup is passed to the fragment's submitReport. Saving a draft goes straight through, while
 * any other action first asks for confirmation. Back always returns RESULT_OK, and onDestroy
 * dismisses any popup or dialog that is still showing.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.FactFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件上报
 *
 */
public class FactActivity extends BaseActivity {

    /**
     * The four flags stay false until the delayed read scheduled in initView runs.
     */
    public Button operateButton;
    public boolean isReadOnly;
    public boolean isEditable;
    public boolean draftEnabled;
    public boolean isLocked;

    /**
     * Holds the last item picked in the popup; the confirm button reads it when pressed, so it is
     * the action being confirmed.
     */
    public String selectedAction = "";

    public FactFragment fragment;

    /*巡户信息*/
    public CheckDetail checkDetail;
    /*走访信息*/
    public VisitDetail visitDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact);

        //防止创建两个Fragment
        fragment = (FactFragment) getSupportFragmentManager().findFragmentByTag("factFragment");
        // After a configuration change the fragment manager restores the fragment under the same
        // tag, so a new fragment is created and added only when none is found.
        if (fragment == null) {
            fragment = new FactFragment();
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss performs the add later on the main thread and does not
                // throw if the activity state has already been saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.ll_containt, fragment, "factFragment")
                        .commitAllowingStateLoss();
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Each of these is null when the caller did not supply it; position then loses its
            // empty default.
            createEvent = intent.getStringExtra("createEvent");
            position=intent.getStringExtra("pos");
            checkDetail=(CheckDetail)intent.getSerializableExtra("checkDetail");
            visitDetail=(VisitDetail)intent.getSerializableExtra("visitDetail");
        }
        initHead();
        initView();
    }

    private String createEvent;

    public String getCreateEvent() {
        return createEvent;
    }

    /**
     * Created with the activity on the main thread; it is used only for the delayed flag read.
     */
    private Handler handler = new Handler();

    private String position="";

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件上报");
        getCenterTextView().setTextColor(Color.WHITE);

        // Uses the base class's first right-hand toolbar button as the operate button, and the
        // popup is anchored below it.
        operateButton = getRightButton1();
        operateButton.setText("操作");
        operateButton.setTextColor(Color.WHITE);
        operateButton.setBackgroundColor(Color.TRANSPARENT);

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called with no actions, so the popup lists only the draft item, and only when
                // draftEnabled is false.
                showOperationMenu();
            }
        });

        // 左上角的回退按钮
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击回退按钮
                FactActivity.this.onBackPressed();
                FactActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        // The 200 ms delay gives the fragment transaction committed in onCreate time to run before
        // its bind methods are called; until then all four flags keep their false default.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isEditable = fragment.bindRiverEvent();
                draftEnabled = fragment.bindOtherEvent();
                isReadOnly = fragment.bindCheckEvent();
                isLocked = fragment.bindVisitEvent();
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // An empty result intent with RESULT_OK is set before the default back handling finishes
        // the activity.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    private PopupWindow popupWindow;
    private AlertDialog confirmDialog;

    /**
     * Each given action becomes a popup row in order, followed by the draft item when draftEnabled
     * is false; with no actions and draftEnabled true, the popup is empty.
     */
    public void showOperationMenu(String... actions) {
        ListView listView = new ListView(this);
        listView.setBackgroundColor(getResources().getColor(R.color.layout));
        final List<String> items = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                items.add(action);
            }
        }
        if (!draftEnabled) {
            items.add("保存草稿箱");
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(this, items, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView textView = (TextView) holder.findView(android.R.id.text1);
                textView.setText(item);
            }
        };


        listView.setAdapter(adapter);
        //操作列表，点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAction = items.get(position);

                // Saving a draft skips confirmation and closes the popup at once.
                if (TextUtils.equals(selectedAction, "保存草稿箱")) {
                    if (fragment != null) {
                        fragment.submitReport(selectedAction);
                    }
                    popupWindow.dismiss();
                    return;
                }

                // Every other action is submitted only from the positive button, which also closes
                // the popup; the neutral button closes only the dialog and leaves the popup open.
                confirmDialog = new AlertDialog.Builder(context).create();
                confirmDialog.setTitle("提示");
                confirmDialog.setMessage("是否确认提交");
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (fragment != null) {
                            fragment.submitReport(selectedAction);
                        }
                        popupWindow.dismiss();
                    }
                });
                confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });

        // The popup is one third of the screen width, so a width of 1080 gives 360; the final true
        // makes the popup focusable.
        popupWindow = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAsDropDown(operateButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup and the dialog here stops them from outliving the activity's
        // window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }
}

/*
 * Collects the details needed to dispatch an event from inside ReplyActivity and submits them
 * through SendOrderFragmentPresenter. onViewCreated fills the fields from values held by
 * ReplyActivity and asks the presenter for the event's default user. Taps on the fields call
 * presenter loaders, and the public show and set methods take loaded lists and fill the fields or
 * pop up pickers. Each chosen item keeps its display text in a TextView and its id in that view's
 * tag, and the tags are read back at submission. The activity's save button opens a confirm
 * dialog, and confirmListener validates, builds a SendOrder and hands it to the presenter with the
 * picked media and recordings. ReplyActivity.category decides which fields are required and which
 * user fields are sent.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ReplyActivity;
import com.elrerel.grid.activity.ReportSearchActivity;
import com.elrerel.grid.bean.request.SendOrder;
import com.elrerel.grid.bean.response.DataDep;
import com.elrerel.grid.bean.response.DefaultEventUser;
import com.elrerel.grid.bean.response.GridPeople;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.presenter.fragment.SendOrderFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollListView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in the widgets themselves rather than in model fields: labels hold names, tags
 * hold ids, and the two unit adapters hold the chosen departments.
 */
public class SendOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index 0 is the default shown in selectTypeText, and the unit click handlers compare the
     * label against index 0 to choose between loadDeptLlrTree and loadDeptTree.
     */
    private static final String[] targetOptions = new String[]{"联络人", "处置人"};

    private TextView messageHint;
    private TextView typeHint;
    private TextView gridHint;
    private TextView timeHint;
    private TextView gridPeopleHint;
    private TextView firstUnitHint;
    private TextView selectTypeHint;
    private EditText messageInput;
    private TextView remindText;
    private RecordFragment recordFragment;
    private ScrollListView firstUnitList;
    private ScrollListView secondUnitList;
    private TextView typeText;
    private TextView gridText;
    private TextView gridPeopleText;
    private EditText timeLimitInput;
    private TextView timeUnitText;
    private TextView firstUnitText;
    private TextView selectTypeText;

    //网格员悬浮框
    private PopupWindow gridPeoplePopup;
    //子布局
    private RelativeLayout peopleLayout;
    /**
     * peopleLayout and unitLayout are only shown or hidden through setPeopleLayoutVisibility and
     * setUnitLayoutVisibility, which need onViewCreated to have run first.
     */
    private LinearLayout unitLayout;
    private TextView secondUnitText;

    //第一个单位列表
    private CommonAdapter<DataDep> firstUnitAdapter;
    //第二个单位列表
    private CommonAdapter<DataDep> secondUnitAdapter;

    /**
     * Kept as the anchor view for showing the grid-people popup in the centre of the screen.
     */
    private View rootView;
    private TabPickerView tabPicker;
    /**
     * Source of category, eventId, gridId, event type and time-limit values. It is assigned in
     * both lifecycle callbacks because onViewCreated runs before onActivityCreated.
     */
    private ReplyActivity replyActivity;
    private PickPhotoFragment pickPhotoFragment;
    /**
     * Only used for the empty check on the save button. Submission reads messageInput again.
     */
    private String messageText;
    /**
     * A new dialog is built on every save click, and this field holds the latest one.
     */
    private AlertDialog confirmDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Besides taking the activity reference, this callback makes the activity's save button
        // visible and wires it. messageInput is already assigned by now because onViewCreated ran
        // earlier.
        replyActivity = (ReplyActivity) getActivity();
        //显示保存按钮
        replyActivity.saveButton.setVisibility(View.VISIBLE);
        replyActivity.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText = messageInput.getText().toString();
                // Only the message is checked before confirming, and whitespace counts as content
                // here. The full field check runs in validateInput after the user confirms.
                if (messageText.equals("")) {
                    ToastUtil2.showToast(context, "内容不得为空");
                } else {
                    confirmDialog = new AlertDialog.Builder(context).create();
                    confirmDialog.setTitle("提示");
                    confirmDialog.setMessage("是否确定提交？");
                    // Both buttons share confirmListener, which tells them apart by the button
                    // constant it receives.
                    confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", confirmListener);
                    confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", confirmListener);
                    confirmDialog.show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_send_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // onViewCreated runs before onActivityCreated, so the activity reference may still be null
        // at this point.
        if (replyActivity == null) {
            replyActivity = (ReplyActivity) getActivity();
        }
        //子布局
        peopleLayout = (RelativeLayout) view.findViewById(R.id.rl_grid_peolpe);
        unitLayout = (LinearLayout) view.findViewById(R.id.ll_unit);
        //小标签
        messageHint = (TextView) view.findViewById(R.id.tv_message_hint);
        // Every required label gets a red asterisk and two spaces, followed by the label's own
        // layout text in dark grey. The label reads its text before overwriting it.
        messageHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + messageHint.getText().toString()).setForegroundColor(0xff333333).create());
        typeHint = (TextView) view.findViewById(R.id.tv_type_hint);
        gridHint = (TextView) view.findViewById(R.id.tv_grid_hint);
        timeHint = (TextView) view.findViewById(R.id.tv_time_hint);
        gridPeopleHint = (TextView) view.findViewById(R.id.tv_grid_people_hint);
        firstUnitHint = (TextView) view.findViewById(R.id.tv_first_unit_hint);
        selectTypeHint = (TextView) view.findViewById(R.id.tv_select_type_hint);

        typeHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + typeHint.getText().toString()).setForegroundColor(0xff333333).create());
        gridHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + gridHint.getText().toString()).setForegroundColor(0xff333333).create());
        timeHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + timeHint.getText().toString()).setForegroundColor(0xff333333).create());
        selectTypeHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + selectTypeHint.getText().toString()).setForegroundColor(0xff333333).create());

        // For category "网格长处理" the people label is replaced with fixed text. Every other category
        // keeps the layout's label.
        if (TextUtils.equals(replyActivity.category, "网格长处理")) {
            gridPeopleHint.setText(new SpanUtils(context).
                    append("*").setForegroundColor(0xffd5403b).
                    append("  网  格  长").setForegroundColor(0xff333333).create());
        } else {
            gridPeopleHint.setText(new SpanUtils(context).
                    append("*").setForegroundColor(0xffd5403b).
                    append("  " + gridPeopleHint.getText().toString()).setForegroundColor(0xff333333).create());
        }
        firstUnitHint.setText(new SpanUtils(context).
                append("*").setForegroundColor(0xffd5403b).
                append("  " + firstUnitHint.getText().toString()).setForegroundColor(0xff333333).create());
        //属性控件
        typeText = (TextView) view.findViewById(R.id.tv_type);
        gridText = (TextView) view.findViewById(R.id.tv_grid);
        gridPeopleText = (TextView) view.findViewById(R.id.tv_grid_people);
        timeLimitInput = (EditText) view.findViewById(R.id.ed_time);
        timeUnitText = (TextView) view.findViewById(R.id.tv_time_unit);
        firstUnitText = (TextView) view.findViewById(R.id.tv_first_unit);
        secondUnitText = (TextView) view.findViewById(R.id.tv_second_unit);
        selectTypeText = (TextView) view.findViewById(R.id.tv_select_type);
        // Starts on the first option, so unit pickers load the loadDeptLlrTree variant until the
        // user picks another target.
        selectTypeText.setText(targetOptions[0]);
        firstUnitList = (ScrollListView) view.findViewById(R.id.lv_first_unit);
        secondUnitList = (ScrollListView) view.findViewById(R.id.lv_second_unit);
        // Both unit lists start empty and render each DataDep's name in the same way. They are
        // filled only by showFirstUnitPicker and showSecondUnitPicker.
        firstUnitAdapter = new CommonAdapter<DataDep>(context, new ArrayList<DataDep>(), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, DataDep item, int position) {
                TextView textView = (TextView) holder.findView(android.R.id.text1);
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextSize(15);
                textView.setText(item.getName());
            }
        };
        secondUnitAdapter = new CommonAdapter<DataDep>(context, new ArrayList<DataDep>(), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, DataDep item, int position) {
                TextView textView = (TextView) holder.findView(android.R.id.text1);
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextSize(15);
                textView.setText(item.getName());
            }
        };

        firstUnitList.setAdapter(firstUnitAdapter);
        secondUnitList.setAdapter(secondUnitAdapter);

        // Tapping a chosen unit asks for confirmation, then removes the entry at the tapped
        // position from the adapter's list and redraws it.
        firstUnitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final List<DataDep> items = firstUnitAdapter.getItems();
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("是否删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                items.remove(position);
                                firstUnitAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Same confirm-and-remove flow as the first list, applied to the second-unit adapter.
        secondUnitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final List<DataDep> items = secondUnitAdapter.getItems();
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("是否删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                items.remove(position);
                                secondUnitAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Initial type and grid come from the activity, with the display name in the text and the
        // id in the tag. The tags are what confirmListener later sends as event type and grid id.
        typeText.setText(replyActivity.eventTypeName);
        typeText.setTag(replyActivity.eventType);
        gridText.setText(replyActivity.gridName);
        gridText.setTag(replyActivity.gridId);
        timeLimitInput.setText(replyActivity.timeLimit);
        // When the activity carries no unit the label shows "天". confirmListener applies the same
        // default when it builds the order.
        if (TextUtils.isEmpty(replyActivity.timeLimitUnit)) {
            timeUnitText.setText("天");
        } else {
            timeUnitText.setText(replyActivity.timeLimitUnit);
        }
        // Requests the default user for this event and grid. showGridUser is the public method
        // that takes the resulting DefaultEventUser.
        getPresenter11().loadDefaultUser(replyActivity.eventId, replyActivity.gridId);

        // The fragment itself handles these clicks, and onClick dispatches them by view id.
        typeText.setOnClickListener(this);
        gridText.setOnClickListener(this);
        gridPeopleText.setOnClickListener(this);
        firstUnitText.setOnClickListener(this);
        secondUnitText.setOnClickListener(this);
        selectTypeText.setOnClickListener(this);
        //照片、视频
        pickPhotoFragment = (PickPhotoFragment) getChildFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        if (pickPhotoFragment == null) {
            pickPhotoFragment = PickPhotoFragment.newInstance(4, 3);
            if (!pickPhotoFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.ll_pick_photo_video, pickPhotoFragment, "pickPhotoVideoFragment").commit();
            }
        }
        //录音
        recordFragment = (RecordFragment) getChildFragmentManager().findFragmentByTag("recordeFragment");
        if (recordFragment == null) {
            recordFragment = RecordFragment.newInstance();
            if (!recordFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.ll_pick_voice, recordFragment, "recordeFragment").commit();
            }
        }
        // The counter starts at 0 of the 200-character limit. The text watcher below rewrites it
        // on every edit.
        remindText = (TextView) view.findViewById(R.id.remind);
        remindText.setText(new SpanUtils(context).append("当前共").append("0").setForegroundColor(
                0xffd5403b).append("个字，允许输入").append("200").setForegroundColor(0xff000000).append("字以内").create());
        // Assigned only here, and read by the save-button handler, validateInput and
        // confirmListener.
        messageInput = (EditText) view.findViewById(R.id.message);
        messageInput.addTextChangedListener(new TextWatcher() {

            // temp keeps the text passed to beforeTextChanged, and its length is read in
            // afterTextChanged.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so it points just past the newly inserted
                // text.
                selectionStart = messageInput.getSelectionStart();
                selectionEnd = messageInput.getSelectionEnd();
                remindText.setText(new SpanUtils(context).append("当前共").append(temp.length() + "").setForegroundColor(
                        0xffd5403b).append("个字，允许输入").append("200").setForegroundColor(0xff000000).append("字以内").create());
                // Above 200 characters, the text from one before the cursor to the selection end
                // is deleted and written back, and the cursor is put back where that text began.
                // The counter above is written before this trim.
                if (temp.length() > 200) {
                    // Typing one character into 200 leaves 201 with the cursor at 201. delete(200,
                    // 201) removes that character, and the cursor is set back to 200, clamped to
                    // the text length.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    messageInput.setText(s);
                    messageInput.setSelection(Math.min(tempSelection, messageInput.getText().length()));
                }
            }
        });
    }

    /**
     * Returns true when input is invalid, showing a toast for the first failing check only. The
     * order is type, grid, time limit, the category's own requirement, then the message. The three
     * grid categories need a grid person. "职能部门处理" needs at least one first-unit entry. "上报县中心"
     * and any other category add no check. For example, "职能部门处理" with an empty first-unit list
     * toasts and returns true, so nothing is submitted.
     */
    private boolean validateInput() {
        boolean invalid = true;
        if (TextUtils.isEmpty(typeText.getText().toString())) {
            ToastUtil2.showToast(context, "请选择事件类型");
        } else if (TextUtils.isEmpty(gridText.getText().toString())) {
            ToastUtil2.showToast(context, "请选择所属网格");
        } else if (TextUtils.isEmpty(timeLimitInput.getText().toString())) {
            ToastUtil2.showToast(context, "请填写处理期限");
        } else {
            if (TextUtils.equals(replyActivity.category, "网格员立案核实")) {
                if (TextUtils.isEmpty(gridPeopleText.getText().toString())) {
                    ToastUtil2.showToast(context, "请选择网格员");
                    return invalid;
                }
            } else if (TextUtils.equals(replyActivity.category, "网格员处理")) {
                if (TextUtils.isEmpty(gridPeopleText.getText().toString())) {
                    ToastUtil2.showToast(context, "请选择网格员");
                    return invalid;
                }
            } else if (TextUtils.equals(replyActivity.category, "网格长处理")) {
                if (TextUtils.isEmpty(gridPeopleText.getText().toString())) {
                    ToastUtil2.showToast(context, "请选择网格员");
                    return invalid;
                }
            } else if (TextUtils.equals(replyActivity.category, "职能部门处理")) {
                if (firstUnitAdapter.getItems().isEmpty()) {
                    ToastUtil2.showToast(context, "请选择首接责任单位");
                    return invalid;
                }
            } else if (TextUtils.equals(replyActivity.category, "上报县中心")) {
                //无需额外校验
            }
            // The message is checked last and is the only path that sets the result to valid.
            if (TextUtils.isEmpty(messageInput.getText().toString())) {
                ToastUtil2.showToast(context, "请填写处理意见");
            } else {
                invalid = false;
            }
        }
        return invalid;
    }

    public void finishWithResult() {
        // Sets RESULT_OK on the hosting activity so the screen that started it gets a success
        // result, then finishes that activity.
        replyActivity = (ReplyActivity) getActivity();
        Intent intent = new Intent(context, TodoDetail.class);
        getActivity().setResult(Activity.RESULT_OK, intent);
        replyActivity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Calling the getter here registers the presenter on attach, before onViewCreated asks it
        // to load the default user.
        getPresenter11();
    }

    public SendOrderFragmentPresenter getPresenter11() {
        // On the first call no callback exists yet, so it registers one by class name and looks it
        // up again. Later calls return the registered callback.
        ActivityCallbacksBase callbacks = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (callbacks == null) {
            // This class-name string must stay in step with SendOrderFragmentPresenter's fully
            // qualified name. Renaming or moving that class requires updating it, or the cast
            // below fails.
            ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.SendOrderFragmentPresenter");
            callbacks = ActivityLifecycleDispatcher.findFragmentCallback(this);
        }
        return (SendOrderFragmentPresenter) callbacks;
    }

    /**
     * Lets outside code show or hide the grid-people row. It touches a view bound in
     * onViewCreated.
     */
    public void setPeopleLayoutVisibility(int visibility) {
        peopleLayout.setVisibility(visibility);
    }

    /**
     * Lets outside code show or hide the unit section. It also needs onViewCreated to have run.
     */
    public void setUnitLayoutVisibility(int visibility) {
        unitLayout.setVisibility(visibility);
    }

    /**
     * Prefers the grid user unless the category is "网格长处理", and falls back to the grid master
     * otherwise. For a master category with a grid user present, the master branch still runs. If
     * the chosen source is null and the master is null too, the field is left as it was. The label
     * is "dept/user" and the tag is the user id.
     */
    public void showGridUser(DefaultEventUser defaultEventUser) {
        if (defaultEventUser.getGrid() != null && !TextUtils.equals(replyActivity.category, "网格长处理")
                ) {
            gridPeopleText.setText(defaultEventUser.getGrid().getDeptName() + "/" +
                    defaultEventUser.getGrid().getUserName());
            gridPeopleText.setTag(defaultEventUser.getGrid().getUserId());
        } else if (defaultEventUser.getGridMaster() != null) {
            gridPeopleText.setText(defaultEventUser.getGridMaster().getDeptName() + "/" +
                    defaultEventUser.getGridMaster().getUserName());
            gridPeopleText.setTag(defaultEventUser.getGridMaster().getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                Intent intent = new Intent(context, ReportSearchActivity.class);
                // Request code 666 must match the check in onActivityResult that applies the
                // chosen report type.
                startActivityForResult(intent, 666);
                break;
            case R.id.tv_grid:
                getPresenter11().loadGridTree();
                break;
            case R.id.tv_grid_people:
                // The master category loads grid masters and every other category loads grid
                // people. Both are keyed by the grid id stored in gridText's tag.
                if (TextUtils.equals(replyActivity.category, "网格长处理")
                        ) {
                    getPresenter11().loadGridMasterPeople((String) gridText.getTag());
                } else {
                    getPresenter11().loadGridPeople((String) gridText.getTag());
                }
                break;
            case R.id.tv_select_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择处置对象：");
                // The dialog always preselects index 0, not the option currently shown.
                builder.setSingleChoiceItems(targetOptions, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectTypeText.setText(targetOptions[which]);
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.tv_first_unit:
                // The chosen target option picks the loader, and "first" or "second" names the
                // list the result is meant for.
                if (TextUtils.equals(selectTypeText.getText().toString(), targetOptions[0])) {
                    getPresenter11().loadDeptLlrTree("first", (String) gridText.getTag());
                } else {
                    getPresenter11().loadDeptTree("first", (String) gridText.getTag());
                }
                break;
            case R.id.tv_second_unit:
                if (TextUtils.equals(selectTypeText.getText().toString(), targetOptions[0])) {
                    getPresenter11().loadDeptLlrTree("second", (String) gridText.getTag());
                } else {
                    getPresenter11().loadDeptTree("second", (String) gridText.getTag());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only for OK results of request 666, and only when it carries a
        // non-empty id, so an empty pick keeps the previous type.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            String type = data.getExtras().getString("reportType");
            String id = data.getExtras().getString("id");
            if (!TextUtils.isEmpty(id)) {
                typeText.setText(type);
                typeText.setTag(id);
            }
        }
    }

    /**
     * Each call builds a new picker and replaces tabPicker, and the listener reads ids from
     * whatever tabPicker holds when selection completes.
     */
    public void showGridPicker(final List<PickerTree> items) {
        tabPicker = new TabPickerView(context);
        tabPicker.data(items);
        tabPicker.setSelectEnd(true);
        tabPicker.listener(new TabPickerView.OnCompleteListener() {
            // The id is kept on the listener instance, so it holds the last matched id between
            // completions of the same picker.
            String id = "";

            @Override
            public void onComplete(String text) {
                try {
                    for (String key : tabPicker.getIds()) {
                        // Each picker key is matched by starting with the chosen text and a
                        // comma, and the id is taken as its second comma-separated field. A key
                        // "Town A,17" selected as "Town A" gives id "17". Only the first matching
                        // key is used, and an empty selection matches nothing.
                        if (!TextUtils.isEmpty(text) && key.startsWith(text + ",")) {
                            id = key.split(",")[1];
                            // A new grid clears the chosen grid person and its tag, since people
                            // are loaded per grid. The user must pick again, and validateInput
                            // will block submission until then.
                            gridText.setText(text);
                            gridText.setTag(id);

                            gridPeopleText.setText("");
                            gridPeopleText.setTag("");
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tabPicker.show();
    }

    /**
     * The first-unit list holds at most one entry: each pick clears the list before adding.
     * confirmListener sends entry 0 as the next user.
     */
    public void showFirstUnitPicker(final List<PickerTree> items) {
        tabPicker = new TabPickerView(context);
        tabPicker.data(items);
        tabPicker.setSelectEnd(true);
        tabPicker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String text) {
                for (String key : tabPicker.getIds()) {
                    if (!TextUtils.isEmpty(text) && key.startsWith(text + ",")) {
                        String id = key.split(",")[1];

                        DataDep dataDep = new DataDep();
                        dataDep.setId(id);
                        dataDep.setName(text);
                        firstUnitAdapter.getItems().clear();
                        firstUnitAdapter.getItems().add(dataDep);
                        firstUnitAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        tabPicker.show();
    }

    /**
     * The second-unit list accumulates picks. A pick whose id is already present is ignored, so
     * picking "B,15" twice leaves one entry with id 15.
     */
    public void showSecondUnitPicker(final List<PickerTree> items) {
        tabPicker = new TabPickerView(context);
        tabPicker.data(items);
        tabPicker.setSelectEnd(true);
        tabPicker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String text) {
                for (String key : tabPicker.getIds()) {
                    if (!TextUtils.isEmpty(text) && key.startsWith(text + ",")) {
                        String id = key.split(",")[1];

                        boolean exists = false;
                        for (DataDep dataDep : secondUnitAdapter.getItems()) {
                            if (TextUtils.equals(dataDep.getId(), id)) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            DataDep dataDep = new DataDep();
                            dataDep.setId(id);
                            dataDep.setName(text);
                            secondUnitAdapter.getItems().add(dataDep);
                            secondUnitAdapter.notifyDataSetChanged();
                        }

                        // The loop stops at the first matching key whether or not the unit was
                        // added.
                        break;
                    }
                }
            }
        });
        tabPicker.show();
    }

    /**
     * Any popup still showing is dismissed first, so at most one people popup exists at a time.
     */
    public void showGridPeoplePopup(String name, final List<GridPeople> peoples) {
        if (gridPeoplePopup != null && gridPeoplePopup.isShowing()) {
            gridPeoplePopup.dismiss();
            gridPeoplePopup = null;
        }
        //视图展示
        View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        //获取屏幕宽度
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Width is three quarters of the screen width and height equals the screen width. For
        // example, a width of 1080 gives an 810 by 1080 popup.
        gridPeoplePopup = new PopupWindow(view, width - width / 4, width);
        //设置背景颜色,使整个背景变暗
        WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
        //关闭按钮
        ImageButton eventClose = (ImageButton) view.findViewById(R.id.event_close);
        eventClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is cleared after dismissing, so a later showGridPeoplePopup builds
                // a fresh popup.
                if (gridPeoplePopup != null && gridPeoplePopup.isShowing()) {
                    gridPeoplePopup.dismiss();
                    gridPeoplePopup = null;
                }
            }
        });
        //悬浮框标题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(name);
        //人员列表
        ListView listView = (ListView) view.findViewById(R.id.grid_listView);
        listView.setAdapter(new CommonAdapter<GridPeople>(context, peoples, R.layout.text_view) {
            @Override
            public void convert(ViewHolder holder, GridPeople item, int position) {
                TextView textView = (TextView) holder.findView(R.id.text);
                textView.setText(item.getDeptName() + "/" + item.getUserName());
                textView.setTag(item.getUserId());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a person stores "dept/user" as the label and the user id as a String
                // tag, which confirmListener casts back to String.
                if (peoples != null && !peoples.isEmpty()) {
                    GridPeople people = peoples.get(position);
                    gridPeopleText.setText(people.getDeptName() + "/" + people.getUserName());
                    gridPeopleText.setTag(String.valueOf(people.getUserId()));
                }
                // Dismissing fires the dismiss listener, which restores the window alpha dimmed
                // when the popup opened.
                gridPeoplePopup.dismiss();
            }
        });
        //设置PopupWindow以外的区域是否可点击
        gridPeoplePopup.setOutsideTouchable(true);
        // A background drawable is set together with outside touchability so that touches outside
        // the popup dismiss it.
        gridPeoplePopup.setBackgroundDrawable(new BitmapDrawable());
        //监听当PopupWindow关闭的时候，还原背景颜色
        gridPeoplePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity. The matching dim to 0.5 happens when the popup is
                // created.
                WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1f);
            }
        });
        //设置PopupWindow显示的界面
        gridPeoplePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still open when the fragment is destroyed, which also runs the
        // alpha restore.
        if (gridPeoplePopup != null && gridPeoplePopup.isShowing()) {
            gridPeoplePopup.dismiss();
        }
    }

    /**
     * Only the positive button does any work. It looks up the registered presenter without
     * registering one, then submits only when the presenter exists and validateInput reports no
     * problem.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE://"确定"按钮的逻辑
                    SendOrderFragmentPresenter presenter = (SendOrderFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(SendOrderFragment.this);
                    if (presenter != null && !validateInput()) {
                        SendOrder sendOrder = new SendOrder();
                        sendOrder.setEId(replyActivity.eventId);
                        sendOrder.setGId((String) gridText.getTag());
                        sendOrder.setEventType((String) typeText.getTag());
                        sendOrder.setCategoryName(typeText.getText().toString());
                        sendOrder.setComments(messageInput.getText().toString());
                        sendOrder.setCategory(replyActivity.category);
                        // The cy user is always sent empty, and every other user field depends on
                        // the category below.
                        sendOrder.setCyUser("");
                        if (TextUtils.equals(replyActivity.category, "网格员立案核实")
                                ) {
                            // The three grid categories send the chosen person's id as next user
                            // with an empty other user. Categories not listed here never set the
                            // next or other user.
                            sendOrder.setNextUser((String) gridPeopleText.getTag());
                            sendOrder.setOtherUser("");
                        } else if (TextUtils.equals(replyActivity.category, "网格员处理")) {
                            sendOrder.setNextUser((String) gridPeopleText.getTag());
                            sendOrder.setOtherUser("");
                        } else if (TextUtils.equals(replyActivity.category, "网格长处理")) {
                            sendOrder.setNextUser((String) gridPeopleText.getTag());
                            sendOrder.setOtherUser("");
                            // Only the grid-master category adds this fixed value.
                            sendOrder.setWgzclly("ZJSLYSL");
                        } else if (TextUtils.equals(replyActivity.category, "职能部门处理")) {
                            // Entry 0 is always present here, because validateInput already
                            // required a first unit for this category.
                            sendOrder.setNextUser(firstUnitAdapter.getItems().get(0).getId());
                            List<DataDep> secondUnits = secondUnitAdapter.getItems();
                            String otherUser = "";
                            StringBuilder usersBuilder = new StringBuilder();
                            if (secondUnits != null && !secondUnits.isEmpty()) {
                                for (DataDep dataDep : secondUnits) {
                                    // Second-unit ids are joined with ";", and the trailing
                                    // separator is removed below. Ids 12 and 15 become "12;15",
                                    // and an empty list sends "".
                                    usersBuilder.append(dataDep.getId()).append(";");
                                }
                                otherUser = usersBuilder.toString();
                                if (otherUser.endsWith(";")) {
                                    otherUser = otherUser.substring(0, otherUser.length() - 1);
                                }
                            }
                            sendOrder.setOtherUser(otherUser);
                        }
                        // The time limit is sent exactly as typed. The unit comes from the
                        // activity, defaulting to "天" as on screen.
                        sendOrder.setTimeLimit(timeLimitInput.getText().toString());
                        if (TextUtils.isEmpty(replyActivity.timeLimitUnit)) {
                            sendOrder.setTimeLimitUnit("天");
                        } else {
                            sendOrder.setTimeLimitUnit(replyActivity.timeLimitUnit);
                        }

                        // The built order is handed to the presenter first, then submission is
                        // started with the picked photos, videos, thumbnails and recordings.
                        presenter.setSendOrder(sendOrder);
                        presenter.submitOrder(pickPhotoFragment.getPickedPhotos(),
                                pickPhotoFragment.getPickedVideos(),
                                pickPhotoFragment.getPickedThumbnails(),
                                recordFragment.getRecords());
                    }
                    break;
                // Cancel does nothing further, and the dialog closes itself when one of its
                // buttons is pressed.
                case AlertDialog.BUTTON_NEUTRAL://"取消"按钮
                    break;
            }
        }
    };
}

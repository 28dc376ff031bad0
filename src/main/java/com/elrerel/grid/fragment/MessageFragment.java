package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MessageDynamicActivity;
import com.elrerel.grid.activity.MessageEventActivity;
import com.elrerel.grid.activity.MessageExpActivity;
import com.elrerel.grid.activity.MessageNoticeActivity;
import com.elrerel.grid.activity.MessageSearchActivity;
import com.elrerel.grid.activity.MessageTourActivity;
import com.elrerel.grid.activity.MessageWorkLogActivity;
import com.elrerel.grid.activity.MessageWorkWarnActivity;
import com.elrerel.grid.bean.response.MessageGroup;
import com.elrerel.grid.presenter.fragment.MessageFragmentPresenter;
import com.elrerel.grid.util.ClearEditText;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息 Fragment
 */
public class MessageFragment extends BaseFragment {

    private ListView listView;
    private CommonAdapter<MessageGroup> adapter;
    private List<MessageGroup> messageGroups;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter with ActivityLifecycleDispatcher as early as possible, so it
        // already exists when onResume calls requestData.
        getPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance. The adapter wraps this same list object, so
        // setMessages changes its contents in place and never replaces the reference.
        messageGroups = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setDivider(null);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list's grandparent supplies the height for the empty view below.
        View v = (View) listView.getParent().getParent();
        final View parent = v;

        // Posted so it runs after layout. Before layout, getHeight() returns 0 and the empty view
        // would collapse.
        parent.post(new Runnable() {
            @Override
            public void run() {
                View emptyView = View.inflate(context, R.layout.layout_empty, null);
                // The empty view takes the full height of the outer container, so the placeholder
                // fills the screen area rather than wrapping its content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight());
                ((ViewGroup) listView.getParent()).addView(emptyView, params);
                // ListView shows this view instead of itself whenever the adapter has no items,
                // including after setMessages receives null or an empty list.
                listView.setEmptyView(emptyView);
            }
        });

        adapter = new CommonAdapter<MessageGroup>(getActivity(), messageGroups, R.layout.item_message) {
            @Override
            public void convert(ViewHolder holder, MessageGroup messageGroup, int position) {
                View view = holder.getItemView();
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
                ImageView view1 = (ImageView) view.findViewById(R.id.iv_tour);
                TextView view2 = (TextView) view.findViewById(R.id.tv_title);
                TextView view3 = (TextView) view.findViewById(R.id.tv_intr);
                TextView view4 = (TextView) view.findViewById(R.id.tv_time);
                BadgeView view5 = (BadgeView) view.findViewById(R.id.tv_num);

                // Badge text is capped at three characters: 150 shows as "99+", 99 shows as "99",
                // and 0 shows as "0".
                int unReadCount = messageGroup.getUnReadCount();
                String numStr = "";
                if (unReadCount > 99) {
                    numStr = "99+";
                } else {
                    numStr = unReadCount+"";
                }
                view5.setText(numStr);

                String content = messageGroup.getContent();
                view3.setText(content);

                String date = messageGroup.getCreateDate();
                view4.setText(date);

                // Matching here is case-sensitive, while setMessages filters case-insensitively.
                // For a type no branch matches, title and icon are not set.
                if (TextUtils.equals(messageGroup.getType(), "workdynamic")) {
                    view2.setText("部门动态");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_department_dynamic));
                } else if (TextUtils.equals(messageGroup.getType(), "event")) {
                    view2.setText("事件提醒");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_event_notify));
                } else if (TextUtils.equals(messageGroup.getType(), "workexperience")) {
                    view2.setText("经验交流");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_exp_contacts));
                } else if (TextUtils.equals(messageGroup.getType(), "announcement")) {
                    view2.setText("通知公告");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_notice));
                } else if (TextUtils.equals(messageGroup.getType(), "check")) {
                    view2.setText("巡场检查");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_tour));
                } else if (TextUtils.equals(messageGroup.getType(), "worklog")) {
                    view2.setText("工作日志");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.work_log));
                }else if(TextUtils.equals(messageGroup.getType(), "workCountWarn")){//工作量预警
                    view2.setText("智能提醒");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_work_warn));
                }else if(TextUtils.equals(messageGroup.getType(), "workWarn")){//工作预警
                    view2.setText("工作消息");
                    view1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_auto_warn));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageGroup messageGroup = (MessageGroup) adapter.getItem((int) id);
                // Each known type opens its own screen and passes the type string as "bType".
                // workCountWarn is the exception and switches tabs instead.
                if (TextUtils.equals(messageGroup.getType(), "workdynamic")) {
                    /* 部门动态 */
                    Intent intent = new Intent(getActivity(), MessageDynamicActivity.class);
                    intent.putExtra("bType","workdynamic");
                    startActivity(intent);
                } else if (TextUtils.equals(messageGroup.getType(), "event")) {
                    /* 事件提醒 */
                    Intent intent = new Intent(getActivity(), MessageEventActivity.class);
                    intent.putExtra("bType","event");
                    startActivity(intent);
                } else if (TextUtils.equals(messageGroup.getType(), "workexperience")) {
                    /* 经验交流 */
                    Intent intent = new Intent(getActivity(), MessageExpActivity.class);
                    intent.putExtra("bType","workexperience");

                    startActivity(intent);
                } else if (TextUtils.equals(messageGroup.getType(), "announcement")) {
                    /* 通知公告 */
                    Intent intent = new Intent(getActivity(), MessageNoticeActivity.class);
                    intent.putExtra("bType","announcement");
                    startActivity(intent);
                } else if (TextUtils.equals(messageGroup.getType(), "check")) {
                    /* 网格巡场 */
                    Intent intent = new Intent(getActivity(), MessageTourActivity.class);
                    intent.putExtra("bType","check");
                    startActivity(intent);
                } else if (TextUtils.equals(messageGroup.getType(), "worklog")) {
                    /* 工作日志 */
                    Intent intent = new Intent(getActivity(), MessageWorkLogActivity.class);
                    intent.putExtra("bType","worklog");
                    startActivity(intent);
                }else if(TextUtils.equals(messageGroup.getType(), "workCountWarn")){//工作量预警
                    // Only works when hosted by MainActivity, where it switches to statistics tab
                    // 3. In any other host the click does nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).showStatisticsTab(3);
                    }
                }else if(TextUtils.equals(messageGroup.getType(), "workWarn")) {//工作预警
                    Intent intent = new Intent(getActivity(), MessageWorkWarnActivity.class);
                    intent.putExtra("bType","workWarn");
                    startActivity(intent);
                }
            }
        });

        final ClearEditText text = (ClearEditText) view.findViewById(R.id.mClearEditText);
        text.setHint("搜索");
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        text.setImeActionLabel("请输入关键词搜索", EditorInfo.IME_ACTION_SEARCH);
        // Multi-line input that wraps at up to 5 lines instead of scrolling horizontally.
        text.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setSingleLine(false);
        text.setMaxLines(5);
        text.setHorizontallyScrolling(false);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // IME actions deliver a null event, so the event is only checked for a hardware
                // Enter key-down.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))
                {
                    //隐藏键盘
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            text.getWindowToken(),
                            0);
                    // An empty box shows a hint and does not navigate. Text made only of spaces is
                    // not empty and is searched as entered.
                    if (text.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
                        Intent intent = new Intent(getActivity(), MessageSearchActivity.class);
                        intent.putExtra("keyWords", text.getText().toString());
                        startActivity(intent);
                        // Cleared after launching the search, so the box is empty on return.
                        text.setText("");
                    }
                    // Consumes the key or action whether or not a search started.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * If no presenter can be obtained, nothing is loaded and nothing is reported.
     */
    private void requestData() {
        if (getPresenter() != null) {
            getPresenter().loadMessages();
        }
    }

    public void refresh() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so unread counts update after returning from a message screen.
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * Called with the loaded groups. If the view has not been created yet (adapter is null), the
     * data is dropped. Null or empty input clears the list, which shows the empty view.
     */
    public void setMessages(List<MessageGroup> messages) {
        if (adapter != null) {
            List<MessageGroup> messageGroupList = new ArrayList<>();
            if (messages != null && messages.size() > 0) {
                // Sorts the caller's list in place, using MessageGroup's natural ordering.
                Collections.sort(messages);
                for (int i = 0; i < messages.size(); i++) {
                    MessageGroup messageGroup = messages.get(i);
                    String type = messageGroup.getType();
                    // Groups with a null or empty type are skipped. Only the eight listed types
                    // are kept, compared ignoring case.
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equalsIgnoreCase("workdynamic") || type.equalsIgnoreCase("event") || type.equalsIgnoreCase("workexperience")
                                || type.equalsIgnoreCase("check") || type.equalsIgnoreCase("worklog") || type.equalsIgnoreCase("announcement")
                                ||type.equalsIgnoreCase("workCountWarn")||type.equalsIgnoreCase("workWarn")) {
                            messageGroupList.add(messageGroup);
                        }
                    }
                }
            }
            messageGroups.clear();
            messageGroups.addAll(messageGroupList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the presenter bound to this fragment and registers one by class name if none exists
     * yet. The name string must match the presenter's fully qualified class name. Returns null if
     * the bound callback is some other type.
     */
    public MessageFragmentPresenter getPresenter() {
        ActivityCallbacksBase fragmentCallback = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (fragmentCallback == null) {
            ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.MessageFragmentPresenter");
            fragmentCallback = ActivityLifecycleDispatcher.findFragmentCallback(this);
        }
        if (fragmentCallback instanceof MessageFragmentPresenter) {
            return (MessageFragmentPresenter) fragmentCallback;
        } else {
            return null;
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Goes through getPresenter, which registers a presenter when none exists.
        getPresenter().reloadMessages();
    }
}

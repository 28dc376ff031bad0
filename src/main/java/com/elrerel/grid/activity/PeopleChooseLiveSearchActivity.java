/*
 * Searches people by typed text and lets the user call one from the results. Pressing send, done
 * or enter hides the keyboard and passes the text to the presenter registered in
 * attachBaseContext. updateResults and updateOnlineStatus are the entry points for showing and
 * redrawing results. Tapping a result either invites it into a new room or opens a live host
 * session with it, chosen by its dataSource.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserSearchResult;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.PeopleChooseLiveSearchActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.solrozo.video.model.BeCallingActivity;
import com.solrozo.video.model.LiveHostActivity;
import com.solrozo.video.model.LiveMessageSender;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PeopleChooseLiveSearchActivity extends BaseActivity {
    private ListView resultListView;
    private CommonAdapter resultAdapter;

    private EditText searchEditText;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registers the presenter under its class name so search() can look it up with
        // findActivityCallback.
        ActivityLifecycleDispatcher.registerActivityCallback(this, PeopleChooseLiveSearchActivityPresenter.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_choose_live_search);

        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("连接对象");
        getCenterTextView().setTextColor(Color.WHITE);

        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() follows the back handling so the screen is closed afterwards.
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        resultListView = (ListView) findViewById(R.id.listView);

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and done may arrive with or without a KeyEvent, and the null check guards
                // the enter-key test. Enter counts only on key down, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            searchEditText.getWindowToken(), 0);

                    search(searchEditText.getText().toString());

                    // Returning true marks the action consumed; any other action returns false and
                    // gets default handling.
                    return true;
                }
                return false;
            }
        });

        resultAdapter = new CommonAdapter<UserSearchResult>(this, new ArrayList<UserSearchResult>(), R.layout.item_user_search_result) {
            @Override
            public void convert(ViewHolder holder, UserSearchResult item, int position) {
                View view = holder.getItemView();
                TextView name = (TextView) view.findViewById(R.id.tv_user_name);
                TextView deprt = (TextView) view.findViewById(R.id.tv_user_intr);

                name.setText(item.getUserName());
                deprt.setText(item.getDepName());

                // Online people are drawn in blue_click, offline ones in text_333.
                if (item.isOnline()) {
                    name.setTextColor(getResources().getColor(R.color.blue_click));
                } else {
                    name.setTextColor(getResources().getColor(R.color.text_333));
                }
            }
        };
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserSearchResult item = (UserSearchResult) resultAdapter.getItem(position);
                // dataSource "1", the same value that marks a PC entry in the tree screen, selects
                // the invite path; any other value goes to connectToUser.
                if(TextUtils.equals(item.getDataSource(), "1")){
                    callUser(item);
                }else{
                    connectToUser(item);
                }
            }
        });
    }

    /**
     * 是连接用户
     */
    private void connectToUser(final UserSearchResult item) {
        // Only online people can be connected, and never the logged-in user. A false return from
        // startLiveHost shows the re-login toast, and the screen finishes whenever a connection
        // was attempted.
        if (item.isOnline()) {
            String userId = item.getUserId();
            if (TextUtils.equals(userId, UserCache.getCurrentUser().getUserId())) {
                Toast.makeText(this, "您不能选择自己", Toast.LENGTH_LONG).show();
            } else {
                if (!LiveHostActivity.startLiveHost(userId, item.getUserName())) {
                    ToastUtil2.showToast(this, "请重新登录");
                }
                finish();
            }
        } else {
            Toast.makeText(this, "该用户当前不在线，请选择在线用户", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Invites the result's userId into a new room. The dialog stays up until the callback fires,
     * and only success opens the calling screen.
     */
    private void callUser(final UserSearchResult item) {
        showMyDialog();
        // Room id is a random non-negative int as text, drawn from the whole range so that two
        // invites made at the same time do not share a room.
        String roomId = "" + new SecureRandom().nextInt(Integer.MAX_VALUE);

        int code = LiveMessageSender.sendInviteBeCalled(item.getUserId(), roomId, "pc", new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d("live", "sendInviteBeCalledRoom onSuccess");
                closeMyDialog();

                // Skips launching the calling screen when the callback lands after the screen
                // began finishing.
                if (!isFinishing()) {
                    BeCallingActivity.start(PeopleChooseLiveSearchActivity.this, roomId);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                closeMyDialog();
                Log.d("live", "onError" + errMsg + " module " + module + " errorCode" + errCode);

                if (!isFinishing()) {
                    // 6011 and 6004 each pick their own toast; 6004 also checks whether the live
                    // SDK still reports a login.
                    if (errCode == 6011) {
                        Toast.makeText(PeopleChooseLiveSearchActivity.this, "对方未上线", Toast.LENGTH_LONG).show();
                    } else if (errCode == 6004) {
                        boolean login = ILiveLoginManager.getInstance().isLogin();
                        if (!login) {
                            Toast.makeText(PeopleChooseLiveSearchActivity.this, "请重新登陆", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PeopleChooseLiveSearchActivity.this, "发起通讯失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PeopleChooseLiveSearchActivity.this, "发起通讯失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A non-zero return means the send failed at once, and its code is shown in the toast.
        if (code != 0) {
            Toast.makeText(this, "发起通讯失败 errorCode " + code, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the listed results with the given list.
     */
    public void updateResults(List<UserSearchResult> filter) {
        resultAdapter.setItems(filter);
    }

    /**
     * Redraws the rows from the adapter's current items; the argument is only written to the log
     * as JSON.
     */
    public void updateOnlineStatus(List<UserSearchResult> items) {
        resultAdapter.notifyDataSetChanged();
        Log.d("lisi", "updateOnlineStatus" + JsonSerializer.getInstance().toJson(items).toString());
    }

    /**
     * Looks up the registered presenter and passes it the raw text unchanged, empty text included.
     */
    private void search(String s) {
        PeopleChooseLiveSearchActivityPresenter presenter = (PeopleChooseLiveSearchActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        presenter.searchUsers(s);
    }
}

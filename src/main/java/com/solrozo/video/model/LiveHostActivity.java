/*
 * Runs the calling side of a one-to-one video call. On creation it fetches a room id over HTTP and
 * creates a live room with the Tencent iLive SDK in the "LiveMaster" role. Only after that
 * succeeds does it ring locally and send a call invite to the target user, with a 20-second
 * timeout that quits the room if nobody answers. Incoming group text is either a chat line,
 * appended to the shared messages list behind the ListView adapter, or a control message for this
 * room and target that ends the call or swaps the video views. Clicks toggle the camera and mic,
 * switch cameras, shrink the video to a quarter-size window for chatting, and send chat text.
 * Avatars are fetched per user and cached in userAvatars.
 */
package com.solrozo.video.model;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;
import com.solrozo.R;
import com.solrozo.video.VideoApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives member-status, login-status, room-disconnect and message callbacks; it registers with
 * the two dispatchers in onCreate and unregisters in onDestroy.
 */
public class LiveHostActivity extends BaseActivity implements View.OnClickListener, ILiveMemStatusLisenter
        , ILiveLoginManager.TILVBStatusListener, ILiveRoomOption.onRoomDisconnectListener, ILVLiveConfig.ILVLiveMsgListener {

    /**
     * 主动通话
     */

    private final String logTag = "DemoHost";
    /**
     * SDK container for the video sub-views; layoutVideoViews sizes view 0 to fill it and stacks
     * the others as quarter-size thumbnails.
     */
    private AVRootView rootView;
    /**
     * Both start true and are flipped only in onClick, where the matching icon is updated from the
     * new value.
     */
    private boolean cameraOn = true, micOn = true;
    private boolean isReady = false;
    /**
     * True while the video is shrunk to a quarter of the screen so the chat list shows; read by
     * layoutVideoViews and dispatchTouchEvent.
     */
    private boolean smallWindowMode;
    private ViewGroup callingLayout;
    private ListView messageList;
    private EditText commentInput;
    private TextView callNameView;
    private ImageView callImage;
    private TextView commitButton;
    private CommonAdapter chatAdapter;
    /**
     * Set only when the room-id request succeeds; onDestroy and the timeout still send a quit
     * message with whatever value it holds.
     */
    private String roomId = "";
    /**
     * The callee's id from the "targetId" extra; compared with member updates and with the room
     * and user of incoming control messages.
     */
    private String targetId = "";
    /**
     * Created only after the invite is sent successfully, so it stays null until then; both cancel
     * sites check for null.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Maps a user id to an avatar path that is appended to UserSession.imageBaseUrl; filled by
     * loadAvatar when toCallImage is false.
     */
    private HashMap<String, String> userAvatars = new HashMap<>();

    @Override
    protected void initHead() {
        // The title shows the "targetName" extra passed by startLiveHost.
        getCenterTextView().setText(getIntent().getStringExtra("targetName"));
    }

    /**
     * The keep-screen-on flag is set before super.onCreate and setContentView, so the window has
     * it from its first layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持屏幕重亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_host);
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, targetId keeps its empty initial value.
            targetId = intent.getStringExtra("targetId");
        }

        rootView = (AVRootView) findViewById(R.id.arv_root);
        rootView.setGravity(2);
        ILVLiveManager.getInstance().setAvVideoView(rootView);//设置初始化场景的摄像头画面显示控件

        // From here on this activity gets chat, control and force-offline callbacks, until
        // onDestroy removes it.
        LiveMessageDispatcher.getInstance().addListener(this);
        LoginStatusDispatcher.getInstance().addListener(this);

        // When the SDK creates its sub-views, camera 0 is enabled so the local picture appears.
        rootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                ILiveRoomManager.getInstance().enableCamera(0, true);
            }
        });
        // Asynchronous: its callback either creates the room, which leads to the invite, or closes
        // the activity.
        requestRoomId();
        initHead();
        initView();
        // Passing true puts the target's avatar into the calling screen image instead of the chat
        // cache.
        loadAvatar(targetId, true);
    }

    @Override
    protected void initView() {
        callingLayout = (ViewGroup) findViewById(R.id.layout_calling);
        callNameView = (TextView) findViewById(R.id.tv_call_name);
        callNameView.setText(getIntent().getStringExtra("targetName"));

        callImage = (ImageView) findViewById(R.id.iv_call_image);

        messageList = (ListView) findViewById(R.id.msgListview);

        findViewById(R.id.iv_to_chat).setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.et_comment);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        // The adapter shares the messages list with onClick and onNewTextMsg, which add to it
        // before refreshing the adapter.
        chatAdapter = new CommonAdapter<LiveChartMessage>(this, messages, R.layout.item_live_comment) {

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Every refresh scrolls to the last row, so new chat lines stay in view.
                messageList.setSelection(getCount() - 1);
            }

            @Override
            public void convert(ViewHolder holder, LiveChartMessage item, int position) {
                ImageView leftImage = (ImageView) holder.findView(R.id.iv_left);
                BubbleTextView leftText = (BubbleTextView) holder.findView(R.id.tv_left);
                BubbleTextView rightText = (BubbleTextView) holder.findView(R.id.tv_right);
                ImageView rightImage = (ImageView) holder.findView(R.id.iv_right);
                TextView left_name = (TextView) holder.findView(R.id.tv_left_name);
                TextView right_name = (TextView) holder.findView(R.id.tv_right_name);
                // The user's own messages are drawn on the right side of the row and everyone
                // else's on the left; the views for the other side are hidden.
                if (item.isSelf()) {
                    rightText.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                    right_name.setVisibility(View.VISIBLE);

                    leftImage.setVisibility(View.GONE);
                    leftText.setVisibility(View.GONE);
                    left_name.setVisibility(View.GONE);

                    right_name.setText(item.getName());
                    rightText.setText(item.getText());
                    // With a cached avatar path the image is loaded directly. Without one, a
                    // placeholder is shown and loadAvatar is requested; its response caches the
                    // path and refreshes the list, so this row is rebound with the real image.
                    // Each bind that happens before that response arrives sends another request.
                    if (userAvatars.get(item.getUserid()) != null) {
                        if (!isFinishing()) {
                            Glide.with(LiveHostActivity.this)
                                    .load(UserSession.imageBaseUrl + userAvatars.get(item.getUserid()))
                                    .crossFade()
                                    .placeholder(R.drawable.iv_chat_more)
                                    .into(rightImage);
                        }
                    } else {
                        Glide.with(LiveHostActivity.this)
                                .load(Integer.valueOf(R.drawable.iv_chat_more))
                                .into(rightImage);
                        loadAvatar(item.getUserid(), false);
                    }
                } else {
                    rightText.setVisibility(View.GONE);
                    rightImage.setVisibility(View.GONE);
                    right_name.setVisibility(View.GONE);

                    leftImage.setVisibility(View.VISIBLE);
                    leftText.setVisibility(View.VISIBLE);
                    left_name.setVisibility(View.VISIBLE);

                    left_name.setText(item.getName());
                    leftText.setText(item.getText());
                    if (userAvatars.get(item.getUserid()) != null) {
                        if (!isFinishing()) {
                            Glide.with(LiveHostActivity.this)
                                    .load(UserSession.imageBaseUrl + userAvatars.get(item.getUserid()))
                                    .placeholder(R.drawable.iv_chat_more)
                                    .into(leftImage);
                        }
                    } else {
                        Glide.with(LiveHostActivity.this)
                                .load(Integer.valueOf(R.drawable.iv_chat_more))
                                .into(leftImage);
                        loadAvatar(item.getUserid(), false);
                    }
                }
                TextView tv = (TextView) holder.findView(R.id.tv_time);
                // The time header shows on the first row and on any row whose minute differs from
                // the row above. For example, messages at 10:05:10 and 10:05:50 both fall in
                // minute 10:05, so the second hides its header, while one at 10:06:01 shows
                // "10:06".
                if (position == 0) {
                    tv.setText(formatTime(item.getTime()));
                    tv.setVisibility(View.VISIBLE);
                } else if ((getItem(position - 1).getTime() / 1000 / 60) == (item.getTime() / 1000 / 60)) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(formatTime(item.getTime()));
                    tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean areAllItemsEnabled() {
                // All rows are disabled, so list items do not react to taps.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };

        messageList.setAdapter(chatAdapter);
    }

    /**
     * Formats a millisecond timestamp as 24-hour hours and minutes in the device's time zone; for
     * example, 2:07:33 pm becomes "14:07".
     */
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    /**
     * 房间号
     */
    private void requestRoomId() {
        // The response is expected to be JSON with an integer "success" field and the room id as a
        // string in "data".
        OkHttpUtils.get()
                .url(UserSession.baseUrl + LiveApi.GET_ROOM_ID)
                .build()
                .execute(new GenericsCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleRoomId((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure ends the call screen, because no room can be created
                        // without an id.
                        Toast.makeText(LiveHostActivity.this, "获取房间号失败", Toast.LENGTH_SHORT).show();
                        Logger.log("onError" + e.getMessage());
                        LiveHostActivity.this.finish();
                    }

                    public void handleRoomId(String response, int id) {
                        // Only success == 1 stores the id and goes on to createRoom2. An empty
                        // body, any other success value or unparsable JSON falls through to the
                        // failure toast and finish.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("success") == 1) {
                                    roomId = jsonObject.getString("data");
                                    createRoom2();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(LiveHostActivity.this, "获取房间号失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle changes are forwarded so the SDK can pause and resume its capture and
        // rendering.
        ILVLiveManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown: cancel the timeout, free the ringtone, tell the target we left, turn off the
        // active camera, stop receiving callbacks, then shut down the SDK manager.
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (ringtonePool != null) {
            ringtonePool.release();
        }
        // Sent on every destroy, including when the other side has already quit or the room was
        // never created.
        LiveMessageSender.sendQuitRoom(targetId, roomId);
        // An active camera id of -1 means no camera is running, so nothing needs disabling.
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);
        }
        LiveMessageDispatcher.getInstance().removeListener(this);
        LoginStatusDispatcher.getInstance().removeListener(this);
        ILVLiveManager.getInstance().onDestory();
    }

    /*******************************************************************************************************
     * 摄像头以及麦克风操作部分
     ******************************************************************************************************/

    @Override
    public void onClick(View v) {
        // Toggles the current camera using the new cameraOn value; the icon follows the same
        // value.
        if (v.getId() == R.id.iv_camera) {
            cameraOn = !cameraOn;
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), cameraOn);
            ((ImageView) findViewById(R.id.iv_camera)).setImageResource(cameraOn ? R.drawable.ic_camera_on : R.drawable.ic_camera_off);
        } else if (v.getId() == R.id.iv_switch) {
            Log.v(logTag, "switch->cur: " + ILiveRoomManager.getInstance().getActiveCameraId() + "/" + ILiveRoomManager.getInstance().getCurCameraId());
            if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
                // 1 - id flips between cameras 0 and 1, so an active 0 becomes 1; with no active
                // camera it switches to camera 0.
                ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getActiveCameraId());
            } else {
                ILiveRoomManager.getInstance().switchCamera(0);
            }
        } else if (v.getId() == R.id.iv_mic) {
            micOn = !micOn;
            ILiveRoomManager.getInstance().enableMic(micOn);
            ((ImageView) findViewById(R.id.iv_mic)).setImageResource(micOn ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
        } else if (v.getId() == R.id.iv_cancel_call) {
            finish();
        } else if (v.getId() == R.id.iv_to_chat) {
            Log.d("liwen", "iv_to_chat");
            // Leaving small mode: the root goes back to full screen size, the views are re-laid
            // out, the controls reappear, and the root no longer takes clicks.
            if (smallWindowMode) {
                rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(
                        LiveHostActivity.this);
                rootView.getLayoutParams().height = ScreenUtils.getScreenHeight(
                        LiveHostActivity.this);
                rootView.setLayoutParams(rootView.getLayoutParams());
                layoutVideoViews();
                smallWindowMode = false;
                findViewById(R.id.iv_to_chat).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_controller).setVisibility(View.VISIBLE);
                rootView.setOnClickListener(null);
            } else {
                // Entering small mode: the root shrinks to a quarter of each screen side
                // (1080x1920 becomes 270x480), the controls hide, and a click on the root now
                // restores full screen through the arv_root branch.
                rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(
                        LiveHostActivity.this) / 4;
                rootView.getLayoutParams().height = ScreenUtils.getScreenHeight(
                        LiveHostActivity.this) / 4;
                rootView.setLayoutParams(rootView.getLayoutParams());
                layoutVideoViews();
                smallWindowMode = true;
                findViewById(R.id.iv_to_chat).setVisibility(View.GONE);
                findViewById(R.id.ll_controller).setVisibility(View.GONE);
                rootView.setOnClickListener(this);
            }
        } else if (v.getId() == R.id.arv_root) {
            // Tapping the small video acts like the chat button, which toggles back to full
            // screen.
            findViewById(R.id.iv_to_chat).performClick();
        } else if (v.getId() == R.id.btn_commit) {
            String text = commentInput.getText().toString();
            // Text must be 1 to 30 characters. A valid message is shown locally before sending,
            // and taken out again with a toast when the send fails.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(LiveHostActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else if (text.length() > 30) {
                Toast.makeText(LiveHostActivity.this, "内容不能超过30字", Toast.LENGTH_SHORT).show();
            } else {
                // The trailing true marks the message as the user's own, so the adapter draws it
                // on the right; the local time drives the minute header.
                final LiveChartMessage message = new LiveChartMessage("chat", text,
                        UserSession.getUserName(),
                        UserSession.getUserId(), true);
                message.setTime(System.currentTimeMillis());
                messages.add(message);
                chatAdapter.setItems(messages);
                commentInput.setText("");
                LiveMessageSender.sendChatMessage(
                        text, roomId, new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                if (!isFinishing()) {
                                    // Rolls back the optimistic add by removing that same message
                                    // object from the list and refreshing; this is skipped once
                                    // the activity is finishing.
                                    messages.remove(message);
                                    chatAdapter.setItems(messages);
                                    Toast.makeText(LiveHostActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Reads the root view's private "mVideoArr" field by reflection; if the field is missing or
     * inaccessible, the exception is only printed and the layout stays as it was. View 0 fills the
     * root, and each later view is a quarter-size thumbnail placed startX from the right edge and
     * stacked down by its height plus a margin. For a 1080x1920 root with startX 20 and margin 12,
     * view 1 sits at left 1080-270-20 = 790, top 20, and view 2 at top 20+480+12 = 512.
     */
    public void layoutVideoViews() {
        Class clazz = rootView.getClass();
        try {
            Field field = clazz.getDeclaredField("mVideoArr");
            field.setAccessible(true);
            AVVideoView[] videoViews = (AVVideoView[]) field.get(rootView);
            int position = 0;
            int startX = 20;
            int margin = 12;

            if (!smallWindowMode) {
                startX = 20;
                margin = 12;
            } else {
                // In small mode the root is smaller, so the offsets are larger relative to it. For
                // a 270x480 root, view 1 is 67x120 (integer division) at left 270-67-50 = 153, top
                // 50.
                startX = 50;
                margin = 30;
            }
            if (videoViews != null && videoViews.length > 0) {
                for (int i = 0; i < videoViews.length; ++i) {
                    if (i == 0) {
                        videoViews[i].setPosLeft(0);
                        videoViews[i].setPosTop(0);
                        videoViews[i].setPosWidth(rootView.getLayoutParams().width);
                        videoViews[i].setPosHeight(rootView.getLayoutParams().height);
                        Log.d("liwen", "(arvRoot.getWidth()" +
                                rootView.getLayoutParams().width);
                        Log.d("liwen", "(arvRoot.height()" +
                                rootView.getLayoutParams().height);
                    } else {
                        videoViews[i].setPosLeft(rootView.getLayoutParams().width -
                                rootView.getLayoutParams().width / 4 - startX);
                        videoViews[i].setPosTop(startX + position);
                        position += rootView.getLayoutParams().height / 4 + margin;
                        videoViews[i].setPosWidth(rootView.getLayoutParams().width / 4);
                        videoViews[i].setPosHeight(rootView.getLayoutParams().height / 4);
                    }
                    // Applies the positions just set to the view.
                    videoViews[i].autoLayout();
                }

            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        Logger.log("onNetTextMsg " + text.getText() + "-------SenderId------" + SenderId, new Object[0]);
        // Group messages are first tried as chat; a "chat" item is stamped with the local receive
        // time, shown, and the method returns. Other types, parse errors and non-group messages
        // fall through to control handling.
        if (text.getType() == ILVText.ILVTextType.eGroupMsg) {
            try {
                LiveChartMessage item = LiveChartMessage.getInstacne(text.getText());
                if (item.getType().equals("chat")) {
                    item.setTime(System.currentTimeMillis());
                    messages.add(item);
                    chatAdapter.notifyDataSetChanged();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Parse failures are caught and printed, so a malformed message is simply dropped.
            LiveMessage message = LiveMessage.getInstacne(text.getText());
            // Control messages count only when they match the current room and target, so messages
            // about other calls are ignored.
            if (message.isSomeRoomAndUser(roomId, targetId)) {
                if (TextUtils.equals(message.getType(), "quitRoom")) {
                    Toast.makeText(this, "对方已退出房间", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (TextUtils.equals(message.getType(), "exitLive")) {
                    Toast.makeText(this, "对方已退出房间", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (TextUtils.equals(message.getType(), "res")) {
                    // A "res" reply ends the ringing state either way. Sta "0" means the request
                    // was refused and the screen closes; any other value swaps video views 0 and
                    // 1.
                    stopCall();
                    if (TextUtils.equals("0", message.getSta())) {
                        Toast.makeText(this, "对方拒绝了您的请求", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        rootView.swapVideoView(0, 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile) {

    }

    @Override
    public void onNewOtherMsg(TIMMessage message) {

    }

    @Override
    public void onForceOffline(int error, String message) {
        // The toast uses the application context because this activity finishes right after.
        Toast.makeText(VideoApplication.context, "您的账号已经其他地方登录，请重新登录", Toast.LENGTH_LONG).show();
        Logger.log("onForceOffline");
        // The session is cleared and a quit is sent, then this screen closes and a login screen is
        // started by intent action. NEW_TASK and CLEAR_TOP are set, plus an "exit" extra.
        UserSession.clear();
        LiveMessageSender.sendQuitRoom(targetId, roomId);
        finish();
        Intent intent = new Intent();
        intent.setAction("com.elrerel.grid.ACCOUNT_LOGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("exit", "");
        startActivity(intent);
    }

    /**
     * Converts the string room id through CallStateRegistry with -1 as the fallback; on -1 no room
     * is created and the screen stays open without a call.
     */
    private void createRoom2() {
        int roomIdNum = CallStateRegistry.getRoomId(roomId, -1);
        if (-1 != roomIdNum) {
            // sdk 后台创建房间
            ILVLiveRoomOption memberOption = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                    .autoCamera(-1 != ILiveRoomManager.getInstance().getActiveCameraId())
                    .videoMode(0)
                    .controlRole("LiveMaster")
                    .setRoomMemberStatusLisenter(this)
                    .roomDisconnectListener(this)
                    .autoFocus(true);

            // Creates the room as host: autoCamera is on only when a camera is already active, and
            // this activity gets member-status and disconnect callbacks.
            ILVLiveManager.getInstance().createRoom(roomIdNum, memberOption, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The invite is sent only after the room exists, so the callee can join it.
                    startCall();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Toast.makeText(LiveHostActivity.this, "创建房间失败", Toast.LENGTH_LONG).show();
                    finish();
                    if (module.equals("IMSDK") && errCode == 10021) {
                    }
                    Logger.log("create failed:------" + module + "------" + errCode + "------" + errMsg, new Object[0]);
                }
            });
        }
    }

    public SoundPool ringtonePool = null;

    /**
     * Builds a two-stream pool on the music stream, using the Builder on API 21 and later and the
     * older constructor before that. It returns the sample id from load, which completes
     * asynchronously; each call replaces ringtonePool with a new pool.
     */
    private int initRingtone() {
        int ringId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            ringtonePool = builder.build();
        } else {
            ringtonePool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        ringId = ringtonePool.load(getApplicationContext(), R.raw.phone_ring, 1);
        return ringId;
    }

    private void startCall() {
        if (!isFinishing()) {
            final int ringtoneId = initRingtone();
            // Play must wait for loading to finish, so it runs in the load-complete listener.
            ringtonePool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Loop -1 repeats the ring until the pool is released in stopCall or
                    // onDestroy; both volumes are 1 and the rate is normal.
                    ringtonePool.play(ringtoneId, 1, 1, 1, -1, 1);
                }
            });
            Logger.log("发送消息 targetId " + targetId);
            // Failure can be reported two ways: a non-zero return at once, or onError later.
            // Either one closes the screen, and success starts the 20-second timeout.
            int ret = LiveMessageSender.sendCallInvite(
                    targetId, roomId, "phone", new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.log("发送消息成功");
                            startTimeout();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            Logger.log("发送消息失败");
                            Toast.makeText(LiveHostActivity.this, "发送请求失败 errCode " + errCode + " errMsg " + errMsg, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
            if (ret != 0) {
                Toast.makeText(this, "发送请求失败 errorCode " + ret, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 启动主动通话的Activity
     *
     * @param roomId 对方用户ID
     * @param hosts  对方名称
     * @return SDK未初始化时返回false
     */
    public static boolean startLiveHost(String roomId, String hosts) {
        if (ILiveSDK.getInstance().getAppId() == 0)
            return false;
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(VideoApplication.context, LiveHostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("targetId", roomId);
        intent.putExtra("targetName", hosts);

        VideoApplication.context.startActivity(intent);
        return true;
    }

    /**
     * When the target appears in a member update, the call is treated as answered: the ringing and
     * the timeout stop. It returns false in every case.
     */
    @Override
    public boolean onEndpointsUpdateInfo(int updateList, String[] updateUserList) {
        if (!isFinishing() && updateUserList != null) {
            for (String userId : updateUserList) {
                if (targetId.equals(userId)) {
                    stopCall();
                }
            }
        }
        return false;
    }

    public void startTimeout() {
        // Runs 20 seconds with ticks ignored; if not cancelled first, it sends a quit to the
        // target and closes the screen.
        timeoutTimer = new CountDownTimer(20 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LiveMessageSender.sendQuitRoom(targetId, roomId);
                if (!isFinishing()) {
                    finish();
                }
            }
        }.start();
    }

    /**
     * Hides the calling overlay, cancels the timeout if it was started, and releases the ringtone
     * pool; it can be reached from both a "res" reply and a member update.
     */
    public void stopCall() {
        callingLayout.setVisibility(View.GONE);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (ringtonePool != null) {
            ringtonePool.release();
        }
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        // Losing the room connection ends the call screen; onDestroy then does the usual teardown.
        Logger.log("errCode " + errMsg);
        finish();
    }

    /**
     * Initialized with the instance, so it already exists when initView passes it to the adapter.
     */
    private List<LiveChartMessage> messages = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In small mode, a finger-up to the right of a quarter of the screen width and above a
        // third of its height restores full screen and hides the keyboard. The event is consumed
        // there; on a 1080x1920 screen that means x > 270 and y < 640.
        if (smallWindowMode && ev.getAction() == MotionEvent.ACTION_UP && ev.getX() > ScreenUtils.getScreenWidth(
                this) / 4 && ev.getY() < ScreenUtils.getScreenHeight(
                this) / 3) {
            findViewById(R.id.iv_to_chat).performClick();
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    commentInput.getWindowToken(),
                    0);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * POSTs {"userIds": userId} as JSON and uses the first LivePeopleInfo's perUrl from the
     * response. When toCallImage is true the path goes into the calling image; otherwise it is
     * cached and the chat list is refreshed. An empty or null list, or a finishing activity,
     * changes nothing.
     */
    public void loadAvatar(final String userId, final boolean toCallImage) {
        JSONObject object = new JSONObject();
        try {
            object.put("userIds", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(UserSession.baseUrl + "webIm/getUserInfo")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, LivePeopleInfo.class}) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleAvatarResponse((Response<List<LivePeopleInfo>>) response, id);
                    }

                    public void handleAvatarResponse(Response<List<LivePeopleInfo>> response, int id) {
                        List<LivePeopleInfo> list = response.getData();
                        if (!isFinishing() && list != null && list.size() > 0) {
                            if (toCallImage) {
                                Glide.with(LiveHostActivity.this)
                                        .load(UserSession.imageBaseUrl + list.get(0).getPerUrl())
                                        .crossFade()
                                        .placeholder(R.drawable.moren)
                                        .into(callImage);
                            } else {
                                userAvatars.put(userId, list.get(0).getPerUrl());
                                // The refresh rebinds the rows, which now find the cached path,
                                // and the adapter's override scrolls to the last row.
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}

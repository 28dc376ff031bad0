/*
 * Runs one guest's side of an interactive live video room: it reads roomId, userId and role from
 * the launching intent (built by startLiveGuest), joins the room with role-dependent options and
 * registers with LiveMessageDispatcher and LoginStatusDispatcher for chat, command and login
 * events. Incoming group text is parsed as JSON, either as a chat line for the message list or as
 * a control command that toggles mic or camera, changes the guest's role, swaps the main video or
 * closes the screen. The cameraOn and micOn flags mirror the device state and change only through
 * onClick or the role-change callbacks. chatMode shrinks the video to a quarter of the screen and
 * repositions the SDK's sub-views by reflection. The exiting flag makes sure the room is left and
 * announced at most once.
 */
package com.solrozo.video.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.core.impl.ILVBRoom;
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
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦用户demo界面，此demo演示接听端
 */
public class LiveGuestActivity extends BaseActivity implements View.OnClickListener, ILiveMemStatusLisenter, ILiveLoginManager.TILVBStatusListener, ILiveRoomOption.onExceptionListener, ILVLiveConfig.ILVLiveMsgListener {
    private  final int defaultCode=0;
    private final String logTag = "DemoLiveGuest";
    private AVRootView videoRootView;
    /**
     * Mirrors the local camera state; joinRoom2 sets it by role, onClick flips it, and
     * setCameraEnabled compares against it so a remote command only acts when the state really
     * differs.
     */
    private boolean cameraOn = true;
    /**
     * Same contract as cameraOn, for the microphone; kept in step with the SDK only because every
     * change goes through the iv_mic click path or a role-change callback.
     */
    private boolean micOn = true;
    private boolean pendingFlag = false;
    private String roomId = "";
    private String userId = "";
    private String role = "";
    /**
     * Identifier currently bound to view slot 0; while empty, userId is treated as the main
     * identifier by both onEndpointsUpdateInfo and switchMainVideo.
     */
    private String mainUserId="";
    /**
     * Guards leaveRoom so the quit/exit notification goes out at most once across onBackPressed,
     * onDestroy and the quitRoom reply path.
     */
    private boolean exiting = false;
    /**
     * True while the video root is shrunk to a quarter-screen to reveal the chat; selects the
     * margins in layoutVideoViews and enables the tap-to-restore check in dispatchTouchEvent.
     */
    private boolean chatMode = false;
    private ListView msgListView;
    private EditText commentEditText;
    private TextView commitButton;
    private CommonAdapter messageAdapter;
    /**
     * Backing list shared with messageAdapter; local sends and received chat lines are appended
     * here, and a failed send is removed again.
     */
    private List<LiveChartMessage> messages = new ArrayList<>();
    /**
     * Maps a user id to an avatar path that is appended to UserSession.imageBaseUrl; filled
     * asynchronously by loadUserInfo, and while an id has no entry every bind of its row starts
     * another fetch.
     */
    private HashMap<String,String> imagesCache=new HashMap<>();
    // -------------------------------------
    // onCreate onResume 等生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake for the whole call, since the user may watch video without
        // touching the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_guest);
        Intent intent = getIntent();
        // Without an intent the three fields keep their empty-string defaults, which joinRoom2
        // then has to reject.
        if (intent != null) {
            roomId = intent.getStringExtra("roomId");
            userId = intent.getStringExtra("userId");
            role = intent.getStringExtra("role");
        }
        // 初始化view
        videoRootView = (AVRootView) findViewById(R.id.arv_root);
        videoRootView.setGravity(2);
        // Hands the root view to the live manager so room video has a target to render into; done
        // before joinRoom2 starts the join.
        ILVLiveManager.getInstance().setAvVideoView(videoRootView);
        // These registrations deliver onNewTextMsg, onNewOtherMsg and onForceOffline here;
        // onDestroy removes them, so they are paired with this activity's lifetime.
        LiveMessageDispatcher.getInstance().addListener(this);
        LoginStatusDispatcher.getInstance().addListener(this);
        videoRootView.bindIdAndView(1,1, UserSession.getUserId());
        joinRoom2();
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("视频通讯");
    }
    @Override
    protected void initView() {
        msgListView=(ListView) findViewById(R.id.msgListview);
        findViewById(R.id.iv_to_chat).setOnClickListener(this);
        commentEditText= (EditText) findViewById(R.id.et_comment);
        commitButton= (TextView) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);


        // Each row binds one LiveChartMessage from the shared list: own messages use the
        // right-hand bubble, avatar and name, others the left-hand ones, plus an optional minute
        // header.
        messageAdapter=new CommonAdapter<LiveChartMessage>(this, messages, R.layout.item_live_comment) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                msgListView.setSelection(getCount() - 1);
            }

            @Override
            public void convert(ViewHolder helper, final LiveChartMessage item, int position) {
                Log.d("yeying","bindData");
                ImageView leftIv=(ImageView) helper.findView(R.id.iv_left);
                BubbleTextView leftTv=(BubbleTextView)helper.findView(R.id.tv_left);
                BubbleTextView rightTv=(BubbleTextView)helper.findView(R.id.tv_right);
                ImageView rightIv=(ImageView)helper.findView(R.id.iv_right);
                TextView leftPerName=(TextView)helper.findView(R.id.tv_left_name);
                TextView rightPerName=(TextView)helper.findView(R.id.tv_right_name);
                // Both branches set the visibility of all six views explicitly because ViewHolder
                // rows are reused and may still show the other side's layout.
                if(item.isSelf()){
                    rightTv.setVisibility(View.VISIBLE);
                    rightIv.setVisibility(View.VISIBLE);
                    rightPerName.setVisibility(View.VISIBLE);
                    leftIv.setVisibility(View.GONE);
                    leftTv.setVisibility(View.GONE);
                    leftPerName.setVisibility(View.GONE);
                    rightPerName.setText(item.getName());
                    rightTv.setText(item.getText());
                    // A cached path is loaded with Glide as imageBaseUrl + path, with a
                    // placeholder; the load is skipped once the activity is finishing.
                    if(imagesCache.get(item.getUserid())!=null) {
                        if(!isFinishing()) {
                            Glide.with(LiveGuestActivity.this).load(UserSession.imageBaseUrl+imagesCache.get(item.getUserid())).crossFade().placeholder(R.drawable.iv_chat_more).into(rightIv);
                        }
                    }
                    else{
                        // No cached path yet: show the placeholder drawable and fetch the profile;
                        // loadUserInfo refreshes the adapter when a non-empty path arrives, which
                        // rebinds this row.
                        Glide.with(LiveGuestActivity.this).load(Integer.valueOf(R.drawable.iv_chat_more)).into(rightIv);
                        loadUserInfo(item.getUserid());

                    }
                }else{
                    rightTv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.GONE);
                    rightPerName.setVisibility(View.GONE);
                    leftIv.setVisibility(View.VISIBLE);
                    leftTv.setVisibility(View.VISIBLE);
                    leftPerName.setVisibility(View.VISIBLE);
                    leftPerName.setText(item.getName());
                    leftTv.setText(item.getText());
                    Log.d("yeying","this is liveguest listview userid is "+item.getUserid()+" imagesCache.get(liveMessage.getUserid() is "+imagesCache.get(item.getUserid()));
                    if(imagesCache.get(item.getUserid())!=null) {
                        if(!isFinishing()) {
                            Glide.with(LiveGuestActivity.this).load(UserSession.imageBaseUrl+imagesCache.get(item.getUserid())).crossFade().placeholder(R.drawable.iv_chat_more).into(leftIv);
                        }
                    }
                    else{
                        Glide.with(LiveGuestActivity.this).load(Integer.valueOf(R.drawable.iv_chat_more)).into(leftIv);
                        loadUserInfo(item.getUserid());

                    }

                }
                TextView tv = (TextView) helper.findView(R.id.tv_time);
                // The time header shows for the first row and otherwise only when the minute
                // differs from the previous row's, found by integer division of milliseconds by
                // 60000: 125000 and 179999 both give 2 (header hidden), 180000 gives 3 (header
                // shown).
                if (position == 0) {
                    tv.setText(formatTime(item.getTime()));
                    tv.setVisibility(View.VISIBLE);
                } else {
                    if (getItem(position - 1).getTime()/1000/60 == item.getTime()/1000/60) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setText(formatTime(item.getTime()));
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Together with isEnabled below, this makes no row clickable or selectable, so the
                // list only displays messages.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };
        msgListView.setAdapter(messageAdapter);

    }
    /**
     * 格式化时间
     */
    public static String formatTime(long time) {

        // A new formatter per call, using the default locale and time zone; only hours and minutes
        // are kept, so messages on different days can show the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }
    /**
     * Reads AVRootView's private mVideoArr through reflection and positions each sub-view: index 0
     * fills the whole root, the others are stacked down the right edge at a quarter of the root's
     * size. If the field is missing or not accessible, the exception is printed and the layout
     * stays as it was.
     */
    public void layoutVideoViews(){
        Class classType = videoRootView.getClass();
        try {
            Field field=classType.getDeclaredField("mVideoArr");
            field.setAccessible(true);
            int topMargin = 0,leftMargin,verticalSpacing;
            AVVideoView[] videoArr=(AVVideoView[])field.get(videoRootView);
            // Margins depend on the mode: 20 left and 12 spacing at full screen, 50 and 30 in chat
            // mode.
            if(!chatMode){
                leftMargin=20;
                verticalSpacing=12;
            }else{
                leftMargin=50;
                verticalSpacing=30;
            }
            //居右


            if(videoArr!=null&&videoArr.length>0){
                for(int i=0;i<videoArr.length;i++){
                    if(i==0){
                        videoArr[i].setPosLeft(0);
                        videoArr[i].setPosTop(0);
                        // Reads the layout params rather than the measured size because onClick
                        // has just assigned them and no layout pass has run yet, so getWidth would
                        // still return the old value.
                        videoArr[i].setPosWidth(videoRootView.getLayoutParams().width);
                        videoArr[i].setPosHeight(videoRootView.getLayoutParams().height);
                        Log.d("yeying","(arvRoot.getWidth()"+videoRootView.getLayoutParams().width);
                        Log.d("yeying","(arvRoot.height()"+videoRootView.getLayoutParams().height);


                    }
                    else{
                        // leftMargin serves as both the right inset and the top offset. Example
                        // with a 1080×1920 root and leftMargin 20: left = 1080 − 270 − 20 = 790,
                        // size 270×480, tops 20, 512, 1004, since each view adds 480 + 12 to
                        // topMargin.
                        videoArr[i].setPosLeft(videoRootView.getLayoutParams().width - videoRootView.getLayoutParams().width / 4 - leftMargin);
                        videoArr[i].setPosTop(leftMargin + topMargin);
                        topMargin += videoRootView.getLayoutParams().height / 4 + verticalSpacing;
                        videoArr[i].setPosWidth((int) (videoRootView.getLayoutParams().width / 4));
                        videoArr[i].setPosHeight((int) (videoRootView.getLayoutParams().height / 4));
                    }
                    // Applies the positions just set; without this call the new values would not
                    // take effect.
                    videoArr[i].autoLayout();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the live manager so the SDK follows the
        // activity lifecycle.
        ILVLiveManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and the quitRoom path set exiting first, so a room left that way is not announced
        // again here; the listeners are removed in every case.
        if (!exiting) {
            leaveRoom();
            exiting = true;
        }
        LiveMessageDispatcher.getInstance().removeListener(this);
        LoginStatusDispatcher.getInstance().removeListener(this);
        ILVLiveManager.getInstance().onDestory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Flips the flag, applies it to the current camera through the SDK, then updates the icon;
        // setCameraEnabled reuses this path so all three stay consistent.
        if (id == R.id.iv_camera) {
            cameraOn = !cameraOn;
            Log.d("yeying", "enable isCameraOn " +cameraOn);
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), cameraOn);
            ((ImageView) findViewById(R.id.iv_camera)).setImageResource(cameraOn ? R.drawable.ic_camera_on : R.drawable.ic_camera_off);
        } else if (id == R.id.iv_switch) {
            Log.v(logTag, "switch->cur: " + ILiveRoomManager.getInstance().getActiveCameraId() + "/" + ILiveRoomManager.getInstance().getCurCameraId());
            // With an active camera, 1 − id toggles between ids 0 and 1 (active 1 switches to 0);
            // when the SDK reports -1, camera 0 is chosen.
            if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
                ILiveRoomManager.getInstance().switchCamera(1-ILiveRoomManager.getInstance().getActiveCameraId());
            } else {
                ILiveRoomManager.getInstance().switchCamera(0);
            }
        } else if (id == R.id.iv_mic) {
            micOn = !micOn;
            Log.d("yeying", "enable mic " + micOn);
            ILiveRoomManager.getInstance().enableMic(micOn);
            ((ImageView) findViewById(R.id.iv_mic)).setImageResource(micOn ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);

        } else if (id == R.id.iv_cancel_call) {
            // Finishing leads to onDestroy, which sends the leave notification unless exiting is
            // already set.
            finish();
        } else if (id == R.id.iv_to_chat) {
            Log.d("yeying","iv_to_chat");
            // Toggles chat mode. Leaving it restores the root to full screen, re-lays out the
            // sub-views, shows the controls and removes the root's click listener. Entering it
            // shrinks the root to a quarter of the screen (1080×1920 becomes 270×480), hides the
            // controls and makes a tap on the video switch back. layoutVideoViews must run after
            // the params are set because it reads them.
            if(chatMode){
                videoRootView.getLayoutParams().width= ScreenUtils.getScreenWidth(this);;
                videoRootView.getLayoutParams().height=ScreenUtils.getScreenHeight(this);;
                videoRootView.setLayoutParams(videoRootView.getLayoutParams());
                layoutVideoViews();
                chatMode=false;
                findViewById(R.id.iv_to_chat).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_controller).setVisibility(View.VISIBLE);
                videoRootView.setOnClickListener(null);

            }
            else{

                // 画中画中的窗口视频如何动态修改，如何在隐藏小窗口
                // 除了主屏默认的全屏窗口，其他3个窗口
                // 1，加左右窗口，对老的实现方式有什么影响，比如2人视频的时候，需不需要动态的修改布局方式
                videoRootView.getLayoutParams().width= ScreenUtils.getScreenWidth(this) / 4;
                videoRootView.getLayoutParams().height= ScreenUtils.getScreenHeight(this) / 4;
                videoRootView.setLayoutParams(videoRootView.getLayoutParams());
                layoutVideoViews();
                chatMode=true;
                findViewById(R.id.iv_to_chat).setVisibility(View.GONE);
                findViewById(R.id.ll_controller).setVisibility(View.GONE);
                videoRootView.setOnClickListener(this);
            }

        } else if (id == R.id.arv_root) {
            // A tap on the shrunk video reuses the toggle above instead of repeating its steps.
            findViewById(R.id.iv_to_chat).performClick();
        } else if (id == R.id.btn_commit) {
            // Empty input or more than 30 characters only shows a toast. Otherwise the message is
            // shown at once with the local time, the field is cleared, and the entry is removed
            // again if sending fails.
            String content = commentEditText.getText().toString();
            // 检查是否为空
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
                // 检查是否多于30个字
            } else if (content.length() > 30) {
                Toast.makeText(this,"内容不能超过30字",Toast.LENGTH_SHORT).show();
            } else {
                final LiveChartMessage liveChartMessage=new LiveChartMessage("chat",content,UserSession.getUserName(),UserSession.getUserId(),true);
                liveChartMessage.setTime(System.currentTimeMillis());
                messages.add(liveChartMessage);
                messageAdapter.setItems(messages);
                // 发送消息
                commentEditText.setText("");
                LiveMessageSender.sendChatMessage( content,  roomId,new ILiveCallBack(){

                    // Nothing to do on success because the entry is already in the list.
                    @Override
                    public void onSuccess(Object data) {
                    }
                    @Override
                    public void onError(String module, int errCode, String msg) {
                        // On failure the same instance added above is removed and the list
                        // refreshed, unless the activity is finishing.
                        if (!isFinishing()) {
                            messages.remove(liveChartMessage);
                            messageAdapter.setItems(messages);
                            Toast.makeText(LiveGuestActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
    @Override
    public void onNewTextMsg(ILVText lvtext, String SenderId, TIMUserProfile userProfile) {
        Log.d("live","onNextTextMsg "+lvtext.getText()+"-------SenderId------"+SenderId);
        // Group text is first tried as a chat line; "chat" types get the local receive time, are
        // appended, and end the method. Any other type, or a parse exception, falls through to
        // command handling.
        if(lvtext.getType()== ILVText.ILVTextType.eGroupMsg){
            try {
                LiveChartMessage msg=LiveChartMessage.getInstacne(lvtext.getText());
                if(msg.getType().equals("chat")){
                    msg.setTime(System.currentTimeMillis());
                    messages.add(msg);
                    messageAdapter.notifyDataSetChanged();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Commands addressed to this room and user are applied in full; commands for the room
            // alone only act on "mainrender". Any exception while parsing or handling is printed
            // and the message is dropped.
            LiveMessage message= LiveMessage.getInstacne(lvtext.getText());
            if(message.isSomeRoomAndUser(roomId,userId)){
                if (TextUtils.equals("stopInteract",message.getType())) {//踢人下麦
                    if (!isFinishing()) {
                        // stopInteract starts the role change back to "Guest"; the notifications
                        // are sent from the callback in stepDownFromMic.
                        stepDownFromMic();
                    }
                }else if(TextUtils.equals("invite",message.getType())) {//邀请举手上麦
                    Log.d("live","upToVideoMember "+lvtext.getText()+"-------SenderId------"+SenderId);
                    if(!isFinishing()) {
                        upToVideo();
                    }
                }else if (TextUtils.equals("exitLive",message.getType())) {//管理员关闭直播
                    if(!isFinishing()){
                        Toast.makeText(this, "直播已被关闭", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if( TextUtils.equals(message.getType(),"quitRoom")){//退出房间
                    // On quitRoom, a quit reply goes back to the sender, and the activity sets
                    // exiting and finishes only after that reply succeeds; on failure it is logged
                    // and the screen stays open.
                    if (!exiting) {
                        Toast.makeText(this, "直播已被关闭", Toast.LENGTH_SHORT).show();
                        LiveMessageSender.sendQuitRoomWithCallback(SenderId, roomId, new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                Logger.log("发送消息成功 ");
                                if(!isFinishing()) {
                                    exiting = true;
                                    finish();
                                }

                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                Logger.log("发送消息失败 " + module + "------" + errCode + "------" + errMsg);
                            }
                        });
                    }
                }else  if (TextUtils.equals("openMic",message.getType())) {
                    if(!isFinishing()) {
                        Toast.makeText(this, "您已打开麦克风", Toast.LENGTH_SHORT).show();
                        // setMicEnabled clicks only when the state differs: with micOn true,
                        // closeMic turns it off, and a second closeMic does nothing.
                        setMicEnabled(true);
                    }
                } else if (TextUtils.equals("closeMic",message.getType())) {
                    if(!isFinishing()) {
                        Toast.makeText(this, "您已被禁用麦克风", Toast.LENGTH_SHORT).show();
                        setMicEnabled(false);
                    }
                }else if (TextUtils.equals("openCamera",message.getType())) {
                    if(!isFinishing()) {
                        Toast.makeText(this, "您已打开摄像头", Toast.LENGTH_SHORT).show();
                        setCameraEnabled(true);
                    }
                } else if (TextUtils.equals("closeCamera",message.getType())) {
                    if(!isFinishing()) {
                        Toast.makeText(this, "您已被禁用摄像头", Toast.LENGTH_SHORT).show();
                        setCameraEnabled(false);
                    }
                } else if( TextUtils.equals("mainrender",message.getType())) {
                    if(!isFinishing()) {
                        // Swaps which stream is shown in the main view; the same command also
                        // arrives room-wide in the branch below.
                        switchMainVideo(message.getUserid());
                    }
                }

            }else if(message.isSomeRoom(roomId) ){
                if( TextUtils.equals("mainrender",message.getType())) {
                    if(!isFinishing()) {
                        switchMainVideo(message.getUserid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String senderId, TIMUserProfile userInfo) {
        // 用户自定义消息，信令消息，可以根据自己的需求实现信令
    }

    @Override
    public void onNewOtherMsg(TIMMessage message) {
        // Accepts a message with no conversation or peer, a non-group conversation, or a group
        // whose peer equals roomId; it then scans every element for a group-deleted system
        // element, which closes the screen.
        if(message.getConversation() == null || message.getConversation().getPeer() == null
                || message.getConversation().getType() != TIMConversationType.Group
                || roomId.equals(message.getConversation().getPeer())) {
            for (int i = 0; i < message.getElementCount(); ++i) {
                if (message.getElement(i) == null)
                    continue;
                TIMElem elem = message.getElement(i);
                if (elem.getType() == TIMElemType.GroupSystem){
                    TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) elem;
                    if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == timGroupSystemElem.getSubtype()) {
                        //群解散，也是被踢出群类型
                        if(!isFinishing()) {
                            Toast.makeText(this, "直播已被关闭", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onForceOffline(int error, String message) {
        //用户被踢，用此接口接收被踢事件，SDK内部不会做任何动作，需要重新登录
        // 可弹窗提示用户被踢，点击按钮，执行app自己的登录逻辑
        Toast.makeText(VideoApplication.context, "您的账号已经其他地方登录，请重新登录", Toast.LENGTH_LONG).show();
        UserSession.clear();
        finish();
        Intent intent=new Intent();
        intent.setAction("com.elrerel.grid.ACCOUNT_LOGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exit", "");
        startActivity(intent);
    }
    /**
     * 使用ILiveRoomOption 加入房间，互动直播
     */
    private void joinRoom2() {
        // The room string is converted with a default of -1; -1 stops here with a toast, and the
        // activity stays open without joining.
        int roomIdInt = CallStateRegistry.getRoomId(roomId, -1);
        if(-1 == roomIdInt) {
            Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
            return;
        }
        ILVLiveRoomOption memberOption;
        // 设置角色身份
        if (TextUtils.equals("Guest", role)) {
            memberOption = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                    .controlRole("Guest")//角色
                    .videoMode(0)
                    .setRoomMemberStatusLisenter(this) // 房间成员变化的事件
                    .autoCamera(false)
                    .exceptionListener(this) //异常-被踢下线的回调
                    .autoMic(false);
            cameraOn=false;
            micOn=false;
        }else {
            memberOption = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                    .controlRole("LiveGuest")//角色
                    .videoMode(0)
                    .exceptionListener(this) //异常-被踢下线的回调
                    .setRoomMemberStatusLisenter(this); // 房间成员变化的事件
            cameraOn=true;
            micOn=true;
        }
        //开始加入房间
        ILVLiveManager.getInstance().joinRoom(roomIdInt, memberOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // 加入房间成功
                LiveMessageSender.sendCallAccepted(userId,roomId);
                showController();

            }

            @Override
            public void onError(String moudle, int errCode, String errMsg) {
                Logger.log("create failed:" + moudle + "|" + errCode + "|" + errMsg);
                Toast.makeText(LiveGuestActivity.this, "房间已不存在", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * 下麦
     */
    private void stepDownFromMic() {
        // Changes the role to "Guest". On success the local video view is closed, a stop
        // notification is sent and both flags are cleared. On failure the end notification is sent
        // instead. UI work is skipped when finishing.
        Logger.log("开始下麦");
        //开始下麦流程
        ILVLiveManager.getInstance().downToNorMember("Guest", new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (!isFinishing()){
                    videoRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
                    Toast.makeText(LiveGuestActivity.this, "您已下麦", Toast.LENGTH_SHORT).show();
                    LiveMessageSender.sendStopInteractStart(userId,roomId);
                    cameraOn=false;
                    micOn=false;
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("下麦失败," + errMsg);
                LiveMessageSender.sendStopInteractEnd(userId,roomId);
            }
        });
    }

    /**
     * 接受连麦邀请
     *
     */
    private void upToVideo() {
        Log.d("live","upToVideoMember ");
        // Changes the role to "LiveGuest", passing true for both boolean arguments. On success the
        // start notification is sent and both flags are set; on failure the end notification is
        // sent and logged.
        ILVLiveManager.getInstance().upToVideoMember("LiveGuest", true, true, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d("live","upToVideoMember  onSuccess");
                if(!isFinishing()) {
                    Toast.makeText(LiveGuestActivity.this, "您已上麦", Toast.LENGTH_SHORT).show();
                    LiveMessageSender.sendInteractStart(userId, roomId);
                    micOn=true;
                    cameraOn=true;
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.d("live","upToVideoMember  onError");
                LiveMessageSender.sendInteractEnd(userId,roomId);
                Logger.log("上麦失败," + errMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key finishes the activity in super, and the room is announced as left once;
        // onDestroy then sees exiting and does not repeat it.
        super.onBackPressed();
        if (!exiting) {
            leaveRoom();
            exiting = true;
        }
    }

    /**
     *  退出房间
     *
     */
    public void leaveRoom() {
        // "LiveGuest" sends quitRoom; every other role, including "Guest" and null, sends
        // exitLive.
        if (TextUtils.equals(role, "LiveGuest")) {
            LiveMessageSender.sendQuitRoom(userId,roomId);
        }else {
            LiveMessageSender.sendExitLive(userId,roomId);
        }


    }

    /**
     * 显示底部的控制按钮
     */
    private void showController() {
        findViewById(R.id.ll_controller).setVisibility(View.VISIBLE);
    }

    /**
     * 进入连麦界面，SDK未初始化时返回false
     *
     * @param roomId   房间号
     * @param userId   用户ID
     * @param role     角色
     */
    public static boolean startLiveGuest(String roomId, String userId, String role) {
        // An app id of 0 is taken to mean the SDK is not set up, and no activity is started.
        // NEW_TASK is needed because the start uses the application context, not an activity.
        if (ILiveSDK.getInstance().getAppId() == 0) {
            return false;
        }
        Intent intent = new Intent(VideoApplication.context, LiveGuestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roomId", roomId);
        intent.putExtra("userId", userId);
        intent.putExtra("role", role);
        VideoApplication.context.startActivity(intent);
        return true;
    }

    // 成员变化
    @Override
    public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
        // Returns true only when it forwarded events itself. For event id 2, a list that contains
        // userId finishes the activity at once. Otherwise each identifier is sorted: the local
        // user or the current main id goes into filterList, and any other identifier sets
        // isDispatch.
        boolean result = false;
        if(isFinishing()) {
            return result;
        }
        if(updateList == null) return result;
        if(eventid== 2){
            for (String identifier : updateList) {
                if (TextUtils.equals(identifier, userId)) {
                    finish();
                    return true;
                }
            }
        }
        List<String> filterList = new ArrayList<>();
        boolean isDispatch = false;
        for (int i = 0; i < updateList.length; ++i) {
            String identifier = updateList[i];
            // Before any switchMainVideo call, userId counts as the main identifier.
            String curMainId = TextUtils.isEmpty(mainUserId) ? userId : mainUserId;
            if (!identifier.equals(UserSession.getUserId()) && !identifier.equals(curMainId)){
                isDispatch = true;
            }else{
                filterList.add(identifier);
            }
        }

        // Filtered ids are forwarded only if some other id was present. Example: with main id "A",
        // the list [self, "B"] forwards [self] and returns true, while [self] alone forwards
        // nothing and returns false.
        if(isDispatch) {
            if(filterList.size()>0){
                ((ILVBRoom) ILiveRoomManager.getInstance()).onEndPointEvent(eventid, filterList.toArray(new String[filterList.size()]));
            }
            result = true;
        }
        return result;
    }




    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        // Room exceptions are only logged, with no change to the UI or room state.
        Log.d("live","onException exceptionId "+exceptionId+" errCode "+errCode+" errMsg "+errMsg);
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In chat mode, an ACTION_UP right of the first quarter of the width and above the first
        // third of the height restores full screen, hides the keyboard and consumes the event. On
        // 1080×1920 that means x > 270 and y < 640.
        if (chatMode &&  ev.getAction() == MotionEvent.ACTION_UP&&ev.getX()>ScreenUtils.getScreenWidth(this) / 4&&ev.getY()<ScreenUtils.getScreenHeight(this) / 3) {
            findViewById(R.id.iv_to_chat).performClick();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * POSTs {"userIds": id} as JSON to apiBaseUrl + "webIm/getUserInfo". The parameter userId
     * hides the field, so the cache key is the requested id, not this activity's user.
     */
    public void loadUserInfo(String userId){
        JSONObject json = new JSONObject();
        try {
            json.put("userIds", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(UserSession.apiBaseUrl+ "webIm/getUserInfo")
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<List<LivePeopleInfo>>(List.class,LivePeopleInfo.class){
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response< List<LivePeopleInfo >>)response,id);
                    }

                    public void handleResponse(Response < List<LivePeopleInfo >> response, int id) {
                        List<LivePeopleInfo> data = response.getData();
                        if (!isFinishing()) {
                            if(data!=null&&data.size()>0){
                                // The first entry's path is cached even when empty, which stops
                                // further fetches for that id; the list is refreshed only for a
                                // non-empty path.
                                imagesCache.put(userId, data.get(0).getPerUrl());
                                if(!TextUtils.isEmpty(data.get(0).getPerUrl())){
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                });
    }
    public void setMicEnabled(boolean enabled){
        // Acts through a simulated click so the flag, the SDK call and the icon all change
        // together.
        if(enabled!=micOn){
            findViewById(R.id.iv_mic).performClick();
        }
    }
    public void setCameraEnabled(boolean enabled){
        // Same pattern as setMicEnabled, for the camera.
        if(enabled!=cameraOn){
            findViewById(R.id.iv_camera).performClick();
        }
    }
    /**
     * Does nothing when slot 0 already shows the requested id. Otherwise the local user's own id
     * is mapped to userId, onEndPointEvent(4) is fired for the old main id, slot 0 is rebound to
     * the new id, and onEndPointEvent(3) is fired for it. mainUserId is updated, which
     * onEndpointsUpdateInfo then uses.
     */
    public void switchMainVideo(String userIdTemp){
        Log.d("yeying","arvRoot.getViewByIndex(0).getIdentifier()"+videoRootView.getViewByIndex(0).getIdentifier());
        if(!TextUtils.equals(videoRootView.getViewByIndex(0).getIdentifier(),userIdTemp)){
            Log.d("yeying","switchMainVideo id is "+userIdTemp);
            if(userIdTemp.equals(UserSession.getUserId())){//设置成摄像头流
                userIdTemp=userId;
            }
            String curMainId = TextUtils.isEmpty(this.mainUserId) ? userId : this.mainUserId;
            ((ILVBRoom) ILiveRoomManager.getInstance()).onEndPointEvent(4, new String[]{curMainId});
            Log.d("yeying","mainUserId id is "+userIdTemp);
            mainUserId = userIdTemp;
            videoRootView.bindIdAndView(0,1, mainUserId);
            ((ILVBRoom) ILiveRoomManager.getInstance()).onEndPointEvent(3, new String[]{mainUserId});
        }
    }
}

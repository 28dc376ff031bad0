/*
 * Routes incoming live-SDK messages and decides how to answer call invitations. onNewTextMsg
 * parses point-to-point texts into LiveMessage and either answers the sender through
 * LiveMessageSender, opens a room, or shows the incoming-call screen through readyLive. Messages
 * it does not consume are forwarded to every registered listener; custom and other messages are
 * always forwarded. The listener list also doubles as the record of open call screens:
 * hasLiveActivity and finishLiveAndOpenRoom scan it for LiveGuestActivity, LiveHostActivity or
 * BeCallingActivity. A MessageFilter, set and cleared by callers, decides whether a reply that
 * carries a message id is expected.
 */
package com.solrozo.video.model;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calrorio.logger.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveConfig.ILVLiveMsgListener;
import com.tencent.livesdk.ILVText;
import com.solrozo.video.VideoApplication;

import java.util.Iterator;
import java.util.LinkedList;

public class LiveMessageDispatcher implements ILVLiveConfig.ILVLiveMsgListener{
    private String currentRoomId= "";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LiveMessageDispatcher instance;
    /**
     * Delivery order is insertion order, and each listener appears at most once; the list is not
     * synchronized.
     */
    private LinkedList<ILVLiveMsgListener> listeners =new LinkedList<>();
    /**
     * While null, every incoming message that carries a message id is declined.
     */
    private MessageFilter messageFilter;
    /**
     * Holds only the most recent dialog made by showProgressDialog, so dismissProgressDialog can
     * reach only that one.
     */
    private ProgressDialog progressDialog;

    public interface MessageFilter {
        boolean isHandled(String messageId);
    }

    public static LiveMessageDispatcher getInstance(){
        if(instance ==null){
            synchronized (LiveMessageDispatcher.class) {
                if (instance == null) {
                    instance = new LiveMessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void clearMessageFilter(){
        messageFilter = null;
    }


    public void setMessageFilter(MessageFilter messageFilter){
        this.messageFilter = messageFilter;
    }

    public void addListener(ILVLiveMsgListener listener){
        // Duplicates are ignored (by equals), so a listener is never called twice for one message.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(ILVLiveMsgListener listener){
        listeners.remove(listener);
    }

    /**
     * Listeners only receive a text message when no branch below returns early; a message that is
     * declined or that opens a room stops here.
     */
    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        Logger.log( "收到主动直播消息--------->    "+text.getText()+"------SenderId-----"+SenderId);
        // Drops the message entirely, forwarding included, within 5000 ms of
        // UserSession.lastActivityTime; e.g. activity at 10000 and a message at 14000 give 4000 <
        // 5000, so it is ignored.
        if(System.currentTimeMillis() - UserSession.lastActivityTime < 5000){
            return;
        }
        // Only C2C texts are parsed; group and other texts go straight to the listeners.
        if(text.getType() == ILVText.ILVTextType.eC2CMsg ) {
            try{
                LiveMessage message = LiveMessage.getInstacne(text.getText());

                String roomid = message.getRoomid();
                String userid = message.getUserid();
                String type = message.getType();
                String name = message.getName();
                String messageId = message.getMessageId();
                String sta = message.getSta();

                // A non-empty message id marks a message sent with
                // LiveMessageSender.sendInviteBeCalled, which is checked against the filter.
                if(!TextUtils.isEmpty(messageId)){//收到回调消息
                    if(messageFilter !=null){
                        if(messageFilter.isHandled(messageId)){
                            // A "res" with sta "0" is a decline and ends handling here; any other
                            // message whose id the filter knows closes the current live screen and
                            // joins the room as "Guest". A null type throws here and lands in the
                            // catch below.
                            if(type.equals("res")&&TextUtils.equals(sta, "0")){//接受到请求消息的回调内容
                                return;
                            }else {
                                finishLiveAndOpenRoom(roomid, userid, "Guest");
                                return;
                            }
                        }else{
                            // The filter does not know this id, so the sender receives a decline.
                            LiveMessageSender.sendCallDeclined(userid, roomid);//直接拒绝任何连麦
                            return;
                        }
                    }else {
                        LiveMessageSender.sendCallDeclined(userid, roomid);//直接拒绝任何通话
                        return;
                    }
                }else {
                    // getCallState returns the given default of -1 when the room has no recorded
                    // state, so a "call" is shown only for a room with known state; linked "phone"
                    // picks the "LiveGuest" role.
                    if (CallStateRegistry.getCallState(roomid, -1) != -1 && TextUtils.equals(type, "call")) {
                        readyLive(userid, roomid, name, TextUtils.equals("phone", message.getLinked()) ? "LiveGuest" : "Guest");
                    } else if (TextUtils.equals(type, "quitRoom")||TextUtils.equals(type, "exitLive")) {
                        TextUtils.equals(currentRoomId, roomid);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Iterates a copy so a listener may add or remove itself during the callback without a
        // ConcurrentModificationException.
        Iterator<ILVLiveMsgListener> iterator = new LinkedList<>(listeners).iterator();
        while (iterator.hasNext()){
            ILVLiveMsgListener listener = iterator.next();
            listener.onNewTextMsg(text,SenderId,userProfile);
        }
    }

    /**
     * Finishes the first LiveGuestActivity or LiveHostActivity found among the listeners, then
     * opens the room as a guest. When a screen was finished, a progress dialog covers a 2000 ms
     * wait before the new room starts; otherwise it is posted with no delay.
     */
    public void finishLiveAndOpenRoom(final String roomId, final String userId,final String role) {
        Logger.log("finishLiveAndOpen");
        boolean isFinish = false;
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ILVLiveMsgListener listener = listeners.get(i);
                if (listener instanceof LiveGuestActivity) {
                    ((LiveGuestActivity) listener).finish();
                    isFinish = true;
                    Logger.log("finishLiveAndOpen liveGuestActivity");
                    break;
                } else if (listener instanceof LiveHostActivity) {
                    ((LiveHostActivity) listener).finish();
                    Logger.log("finishLiveAndOpen liveHostActivity");
                    isFinish = true;
                    break;
                }
            }
        }
        this.currentRoomId = "";
        if(isFinish){
            showProgressDialog();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveGuestActivity.startLiveGuest(roomId, userId, role);
                // Does nothing when no dialog is showing, as in the zero-delay case.
                dismissProgressDialog();
                Logger.log("finishLiveAndOpen openLiveRoom");
            }
        }, isFinish ? 2000 : 0);

    }

    /**
     * True when any listener is a guest, host or incoming-call screen, meaning the user is already
     * busy with a call.
     */
    public boolean hasLiveActivity() {
        boolean hasLiveActivity = false;
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ILVLiveMsgListener listener = listeners.get(i);
                if (listener instanceof LiveGuestActivity) {
                    hasLiveActivity = true;
                    break;
                } else if (listener instanceof LiveHostActivity) {
                    hasLiveActivity = true;
                    break;

                } else if (listener instanceof BeCallingActivity) {
                    hasLiveActivity = true;
                    break;
                }
            }

        }
        return hasLiveActivity;
    }

     /**
      * Does nothing without an application context; otherwise declines when a call screen is
      * already open, or alerts the user and shows BeCallingActivity.
      */
     public void readyLive(final String userId, final String roomId,final String name,final String role) {
        Logger.log("readyLive");
        if(VideoApplication.context == null ) {
            return;
        }

        // A busy user makes the caller receive sendCallDeclined instead of a second incoming-call
        // screen.
        if(hasLiveActivity()){
            LiveMessageSender.sendCallDeclined(userId, roomId);
        }else {
            //来电提示
            notifyIfLocked();//来电提醒
            // 唤醒屏幕
            wakeScreenAndUnlock();
            BeCallingActivity.startBeCalling(VideoApplication.context, roomId, userId,name,role);
        }
    }

    public void showProgressDialog() {
        // An application context has no window token. The TYPE_TOAST window type lets the dialog
        // show without an activity where the platform still allows it; otherwise it is not shown.
        progressDialog = new ProgressDialog(VideoApplication.context);
        if(progressDialog.getWindow() != null){
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onNewCustomMsg(ILVCustomCmd customCmd, String id, TIMUserProfile profile) {
        // Custom messages are never filtered here; each listener gets them, again over a snapshot
        // of the list.
        Iterator<ILVLiveMsgListener> iterator = new LinkedList<>(listeners).iterator();
        while (iterator.hasNext()){
            ILVLiveMsgListener listener = iterator.next();
            listener.onNewCustomMsg(customCmd,id,profile);
        }
    }

    @Override
    public void onNewOtherMsg(TIMMessage timMessage) {
        Iterator<ILVLiveMsgListener> iterator = new LinkedList<>(listeners).iterator();
        while (iterator.hasNext()){
            ILVLiveMsgListener listener = iterator.next();
            listener.onNewOtherMsg(timMessage);
        }
    }

    /**
     * When the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it on as it is
     * acquired, and it is released at once, leaving the normal screen timeout. A secure lock
     * screen (PIN, pattern, password) is left in place; only a non-secure keyguard is disabled.
     */
    private void wakeScreenAndUnlock() {
        final PowerManager powerManager = (PowerManager) VideoApplication.context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock bright = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            bright.acquire(10000);
            bright.release();
        }

        KeyguardManager km = (KeyguardManager) VideoApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardSecure()) {
            return;
        }
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unlock");
        kl.reenableKeyguard();
        kl.disableKeyguard();
    }


    /**
     * Posts the call notification only while the lock screen restricts input, so an unlocked
     * device shows just the BeCallingActivity screen.
     */
    public void notifyIfLocked(){
        Context context = VideoApplication.context;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode  = km.inKeyguardRestrictedInputMode();
        if(inKeyguardRestrictedInputMode){
        NotificationHelper.showCallNotification(context);
    }
    }
}

/*
 * Builds and sends point-to-point control messages for the call flow, plus group chat text. Each
 * method fills a LiveMessage with a type, an optional sta flag, a room id or message id, and the
 * current user's name and id from UserSession, then sends its JSON as a C2C ILVText addressed to
 * the given user id via ILVLiveManager.sendOnlineText. Every method returns without sending when
 * UserSession has no user id. Methods that take an ILiveCallBack pass it on; the others attach one
 * that only logs success or failure with the payload. On the receiving side
 * LiveMessageDispatcher.onNewTextMsg reads these same fields.
 */
package com.solrozo.video.model;

import android.text.TextUtils;
import android.util.Log;

import com.calrorio.logger.Logger;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVText;

public class LiveMessageSender {
    /**
     * A "res" with sta "1". It carries no message id, so a receiving LiveMessageDispatcher takes
     * the no-id path and passes it on to its listeners.
     */
    public static void  sendCallAccepted(String userId, final String roomId) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }

        LiveMessage message = new LiveMessage();
        message.setType("res");
        message.setSta("1");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        // Kept final so the anonymous callback can log the exact payload that was sent.
        final String json = message.getJson();
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, json);
        Log.d("sendText","发送消息 "+json);
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + json);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + json + " erroeMsg " + errMsg);

            }
        });

    }

    /**
     * A "res" with sta "0". This is the reply LiveMessageDispatcher sends when a user is busy, has
     * no filter, or does not recognise a message id.
     */
    public static void  sendCallDeclined(String userId, final String roomId) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        LiveMessage message = new LiveMessage();
        message.setType("res");
        message.setSta("0");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        final String json = message.getJson();
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, json);
        Log.d("sendText","发送消息 "+json);
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + json);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + json + " erroeMsg " + errMsg);

            }
        });

    }
    /**
     * A "call" with room id and linked value; a receiving dispatcher shows the incoming-call
     * screen for it when it holds a call state for that room, using role "LiveGuest" when linked
     * is "phone". Returns 8021 without sending when no user is logged in, otherwise the SDK's own
     * return value.
     */
    public static int  sendCallInvite(String userId, String roomId,String linked, ILiveCallBack callBack) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return 8021;
        }

        LiveMessage message = new LiveMessage();
        message.setType("call");
        message.setRoomid(roomId);
        message.setLinked(linked);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());

        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        return ILVLiveManager.getInstance().sendOnlineText(text, callBack);

    }

    /**
     * Sets a message id instead of a room id, so a receiving dispatcher sends it through its
     * MessageFilter: it is accepted only when the filter reports the id handled, otherwise it is
     * answered with a decline. Returns 8021 when no user is logged in.
     */
    public static int  sendInviteBeCalled(String userId, String messageId, String linked, ILiveCallBack callBack) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return 8021;
        }

        LiveMessage message = new LiveMessage();
        message.setType("call");
        message.setMessageId(messageId);
        message.setLinked(linked);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());

        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        Logger.log("sendInviteBeCalledRoom  " + message.getJson());
        return ILVLiveManager.getInstance().sendOnlineText(text, callBack);

    }

    /**
     * An "interact" with sta "1"; sendInteractEnd sends the same type with sta "0".
     */
    public static void sendInteractStart(String userId,final String roomId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        // Final because both callbacks call getJson again when logging.
        final LiveMessage message = new LiveMessage();
        message.setType("interact");
        message.setSta("1");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }

    /**
     * The sta "0" counterpart of sendInteractStart, with the same logging callback.
     */
    public static void sendInteractEnd(String userId,final String roomId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveMessage message = new LiveMessage();
        message.setType("interact");
        message.setSta("0");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }

    /**
     * An "exitLive" without sta. A receiving dispatcher recognises this type and then hands it to
     * its listeners.
     */
    public static void sendExitLive(String userId, final String roomId) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }

        final LiveMessage message = new LiveMessage();
        message.setType("exitLive");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }

    /**
     * A "stopInteract" with sta "1"; sendStopInteractEnd sends sta "0".
     */
    public static void sendStopInteractStart(String userId,final String roomId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveMessage message = new LiveMessage();
        message.setType("stopInteract");
        message.setSta("1");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }
    /**
     * The sta "0" counterpart of sendStopInteractStart.
     */
    public static void sendStopInteractEnd(String userId,final String roomId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveMessage message = new LiveMessage();
        message.setType("stopInteract");
        message.setSta("0");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }

    /**
     * Same message as sendQuitRoom, but outcome goes to the caller's callback. With no logged-in
     * user it returns before sending, and that callback is never invoked.
     */
    public static void sendQuitRoomWithCallback(String userId, final String roomId, ILiveCallBack callBack){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveMessage message = new LiveMessage();
        message.setType("quitRoom");
        message.setSta("1");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, callBack);
    }

    /**
     * A "quitRoom" with sta "1"; the outcome is only logged.
     */
    public static void sendQuitRoom(String userId, final String roomId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveMessage message = new LiveMessage();
        message.setType("quitRoom");
        message.setSta("1");
        message.setRoomid(roomId);
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        ILVText text = new ILVText<>(ILVText.ILVTextType.eC2CMsg, userId, message.getJson());
        ILVLiveManager.getInstance().sendOnlineText(text, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("发送消息成功 " + message.getJson());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.log("发送消息失败 " + message.getJson() + " erroeMsg " + errMsg);

            }
        });
    }

    /**
     * Sends a "chat" message to the IM group of the current room through sendText, not
     * point-to-point. With no logged-in user the callback is never invoked.
     */
    public static void sendChatMessage(String text,String roomId, ILiveCallBack callBack){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        final LiveChartMessage message = new LiveChartMessage();
        message.setType("chat");
        message.setName(UserSession.getUserName());
        message.setUserid(UserSession.getUserId());
        message.setRoomid(roomId);
        message.setText(text);

        // The group id comes from ILiveRoomManager, so the roomId argument only fills the payload
        // and does not choose where the message goes.
        ILVText ilvText = new ILVText<>(ILVText.ILVTextType.eGroupMsg, ILiveRoomManager.getInstance().getIMGroupId(), message.getJson());
        ILVLiveManager.getInstance().sendText(ilvText, callBack);

    }
}

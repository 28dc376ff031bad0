package com.solrozo.monitor;

import android.content.Intent;
import android.net.Uri;

/**
 * Plays one camera of the monitoring platform: the camera's stream on the platform server, signed
 * in with the platform account, on MonitorPlayActivity through the camera SDK's player (the "hik"
 * scheme picks its device engine).
 */
public class MonitorPlayer {
    private final String serverAddress;
    private final String userName;
    private final String password;
    private String cameraCode;
    private String playParam;

    public MonitorPlayer(String serverAddress, String userName, String password) {
        this.serverAddress = serverAddress;
        this.userName = userName;
        this.password = password;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    /**
     * The page's full request, passed on with the stream.
     */
    public void setPlayParam(String playParam) {
        this.playParam = playParam;
    }

    public void play() {
        Uri stream = new Uri.Builder().scheme("hik")
                .encodedAuthority(Uri.encode(userName) + ":" + Uri.encode(password) + "@" + serverAddress)
                .appendPath(cameraCode)
                .build();
        Intent intent = new Intent(MonitorApplication.context, MonitorPlayActivity.class);
        intent.setData(stream);
        intent.putExtra("playParam", playParam);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MonitorApplication.context.startActivity(intent);
    }
}

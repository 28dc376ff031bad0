package com.solrozo.monitor;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.solrozo.R;

/**
 * Plays the camera stream at the intent's data on a SurfaceView through the camera SDK's live
 * player, and shows what the player reports: its messages, or why it could not start.
 */
public class MonitorPlayActivity extends BaseActivity {
    private MediaPlayer player;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_play);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("视频监控");
    }

    @Override
    protected void initView() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_monitor);
        stateView = (TextView) findViewById(R.id.tv_monitor_state);
        stateView.setText("正在连接");
        try {
            player = MediaPlayer.createLive(getIntent().getData());
            player.setMessageCallback(new MediaPlayerMessageCallback() {
                @Override
                public void onMessageCallback(final int messageId, int arg1, int arg2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateView.setText(messageId == 1 ? "播放中" : "播放失败：码流头无法打开");
                        }
                    });
                }
            });
            player.start(surfaceView, getIntent().getData());
        } catch (MediaPlayerException | PlayerException | PNetSDKException | DNetSDKException e) {
            stateView.setText("播放失败：" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }
}

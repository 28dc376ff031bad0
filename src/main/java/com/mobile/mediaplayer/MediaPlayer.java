package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.File;
import java.util.Calendar;

/**
 * MediaPlayer 播放控制基类: plays a camera stream on a SurfaceView. getState is 1 while frames
 * are drawn, 0 otherwise.
 */
public abstract class MediaPlayer {

    /**
     * A player of the live stream at uri; NetSDKEngineFactory picks its engine by the uri's scheme.
     */
    public static MediaPlayer createLive(Uri uri) throws MediaPlayerException {
        return new Live(uri);
    }

    public abstract void start(SurfaceView surfaceView) throws DNetSDKException, MediaPlayerException, PNetSDKException;

    public abstract void start(SurfaceView surfaceView, Uri uri) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException;

    public abstract void stop();

    public abstract void resume() throws MediaPlayerException, DNetSDKException, PNetSDKException, PlayerException;

    public abstract void pause() throws MediaPlayerException, PlayerException, DNetSDKException, PNetSDKException;

    public abstract void fast() throws MediaPlayerException, DNetSDKException, PNetSDKException;

    public abstract void slow() throws MediaPlayerException, DNetSDKException, PNetSDKException;

    public abstract void setPlayPosition(float value) throws MediaPlayerException;

    protected abstract float getPlayPosition() throws MediaPlayerException, DNetSDKException;

    public abstract Calendar getOSDTime() throws MediaPlayerException, PlayerException;

    public abstract void createViewSurface(SurfaceHolder mainSurface) throws PlayerException, MediaPlayerException;

    public abstract void destroyViewSurface();

    public abstract void capture(String picPath, String picName) throws PlayerException, MediaPlayerException;

    public abstract File captureThumbnailPicture(String picThumbPath, String picThumbName) throws PlayerException, MediaPlayerException;

    public abstract void startRecord(String videoPath, String videoName) throws MediaPlayerException;

    public abstract void stopRecord();

    public abstract void startAudio() throws PlayerException, MediaPlayerException;

    public abstract void stopAudio();

    public abstract long getStreamRate();

    public abstract int getState();

    public abstract void setMessageCallback(MediaPlayerMessageCallback messageCallback) throws MediaPlayerException;
}

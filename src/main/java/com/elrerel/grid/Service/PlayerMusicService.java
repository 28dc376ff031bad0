package com.elrerel.grid.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.elrerel.grid.R;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a looping MediaPlayer on R.raw.silent and starts itself again from onDestroy.
 */
public class PlayerMusicService extends Service {

    private MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // A missing "trackVideoPlay" flag is treated as false, and the player is
                        // released.
                        if (!getTrackPrefs().getBoolean("trackVideoPlay",
                                false)) {
                            releasePlayer();
                        }
                    }
                });
    }

    private void initPlayer() {
        mediaPlayer = MediaPlayer.create(getApplicationContext(),
                R.raw.silent);
        mediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                playMusic();
            }
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void playMusic() {
        // Reuse the existing player so a repeated start does not create a second one
        if (mediaPlayer == null) {
            initPlayer();
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Destroying the service always asks for a new instance, so this alone never leaves it
        // stopped.
        startService(new Intent(getApplicationContext(), PlayerMusicService.class));
    }

    public SharedPreferences getTrackPrefs() {
        // MODE_MULTI_PROCESS makes these preferences reload values written by other processes.
        return getSharedPreferences("track", Context.MODE_MULTI_PROCESS);
    }
}

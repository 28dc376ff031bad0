/*
 * Shows the voice recording and voice playback dialogs as fragments under the fixed tags
 * recordVoice and playVoice. Each method first removes any fragment already under its tag, then
 * shows a new dialog under that same tag.
 */
package com.elrerel.grid.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.github.library.RecorderVoice.PlayVoiceDialog;
import com.github.library.RecorderVoice.RecordVoiceDialog;

public class VoiceDialogUtil {
    //录音对话框
    public static void showRecordDialog(FragmentActivity activity, RecordVoiceDialog.OnRecordFinishListener listener) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The removal is committed only when an old dialog exists; otherwise the transaction is
        // dropped unused.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("recordVoice");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        RecordVoiceDialog mRecorderDialog = new RecordVoiceDialog();

        //录音完成后，点击确定。
        mRecorderDialog.setOnRecordFinishListener(listener);
        mRecorderDialog.show(activity.getSupportFragmentManager(), "recordVoice");
    }
    //播放对话框
    public static void showPlayDialog(FragmentActivity activity, String path) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("playVoice");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        // The path to play goes in through the constructor of the new dialog.
        PlayVoiceDialog mPlayDialog = new PlayVoiceDialog(path);
        mPlayDialog.show(activity.getSupportFragmentManager(), "playVoice");
    }

}

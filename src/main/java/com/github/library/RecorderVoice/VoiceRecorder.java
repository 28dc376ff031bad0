package com.github.library.RecorderVoice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file.
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /**
     * Record listener under the name the web bridge uses; it gets the same three values as
     * RecordVoiceDialog.OnRecordFinishListener.
     */
    public abstract static class OnRecordListener implements RecordVoiceDialog.OnRecordFinishListener {
        public abstract void onRecorded(long recordTime, String content, String filePath);

        @Override
        public void onRecordFinish(long time, String data, String path) {
            onRecorded(time, data, path);
        }
    }

    /**
     * Starts a new recording in dir. Returns false when the recorder cannot start.
     */
    public boolean start(File dir) {
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        return true;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Stops and returns the recorded length in milliseconds.
     */
    public long stop() {
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write.
            e.printStackTrace();
            duration = 0;
            file.delete();
        }
        recorder.release();
        recorder = null;
        return duration;
    }

    public File getFile() {
        return file;
    }

    /**
     * The length as the dialogs show it, e.g. 65000 ms gives 1'05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%d'%02d\"", seconds / 60, seconds % 60);
    }
}

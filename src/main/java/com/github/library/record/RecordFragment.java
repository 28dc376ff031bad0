package com.github.library.record;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.RecorderVoice.RecordVoiceDialog;
import com.github.library.audio.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds at most one voice clip: 录音 records one through RecordVoiceDialog, tapping the clip plays
 * it, 删除 drops it. Read-only instances only play a clip set from outside. The getters under
 * their several names all return the clip's path, as a list that is empty without a clip.
 */
public class RecordFragment extends Fragment {
    private String path;
    private String seconds = "";
    private boolean readOnly;
    private Button recordButton;
    private TextView clipView;
    private Button deleteButton;

    public static RecordFragment newInstance() {
        return newInstance(false);
    }

    public static RecordFragment newInstance(boolean readOnly) {
        RecordFragment fragment = new RecordFragment();
        fragment.readOnly = readOnly;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            readOnly = savedInstanceState.getBoolean("readOnly", readOnly);
            path = savedInstanceState.getString("path");
            seconds = savedInstanceState.getString("seconds", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("readOnly", readOnly);
        outState.putString("path", path);
        outState.putString("seconds", seconds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        recordButton = new Button(getContext());
        recordButton.setText("录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordVoiceDialog dialog = new RecordVoiceDialog();
                dialog.setOnRecordFinishListener(new RecordVoiceDialog.OnRecordFinishListener() {
                    @Override
                    public void onRecordFinish(long time, String data, String path) {
                        seconds = String.valueOf(time);
                        showRecord(path);
                    }
                });
                dialog.show(getChildFragmentManager(), "recordVoice");
            }
        });
        clipView = new TextView(getContext());
        clipView.setPadding(24, 24, 24, 24);
        clipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudioPlayer(path).play();
            }
        });
        deleteButton = new Button(getContext());
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        layout.addView(recordButton);
        layout.addView(clipView);
        layout.addView(deleteButton);
        refreshView();
        return layout;
    }

    private void refreshView() {
        if (clipView == null) {
            return;
        }
        boolean hasClip = !TextUtils.isEmpty(path);
        clipView.setText("▶ " + seconds + "\"");
        clipView.setVisibility(hasClip ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(!readOnly && !hasClip ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(!readOnly && hasClip ? View.VISIBLE : View.GONE);
    }

    private void showRecord(String path) {
        this.path = path;
        refreshView();
    }

    private ArrayList<String> records() {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            list.add(path);
        }
        return list;
    }

    public ArrayList<String> getRecordFile() {
        return records();
    }

    public ArrayList<String> getRecordPath() {
        return records();
    }

    public ArrayList<String> getVoicePath() {
        return records();
    }

    public ArrayList<String> getRecordedFiles() {
        return records();
    }

    public ArrayList<String> getRecords() {
        return records();
    }

    public ArrayList<String> getRecordList() {
        return records();
    }

    public ArrayList<String> getVoices() {
        return records();
    }

    public ArrayList<String> getRecordIds() {
        return records();
    }

    public ArrayList<String> getRecording() {
        return records();
    }

    public ArrayList<String> getRecordedVoice() {
        return records();
    }

    public String getSeconds() {
        return seconds;
    }

    /**
     * Takes the length in seconds, or the clip's file, whose length is then read from it.
     */
    public void setSeconds(String value) {
        if (TextUtils.isDigitsOnly(value)) {
            seconds = value;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(value);
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                seconds = millis == null ? "" : String.valueOf(Long.parseLong(millis) / 1000);
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                seconds = "";
                releaseQuietly(retriever);
            }
        }
        refreshView();
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioPath(String path) {
        showRecord(path);
    }

    public void setPath(String path) {
        showRecord(path);
    }

    public void setPlayPath(String path) {
        showRecord(path);
    }

    public void setVoicePath(String path) {
        showRecord(path);
    }

    public void loadRecord(String path) {
        showRecord(path);
    }

    /**
     * The id of a stored clip is its path; "" means the page has none.
     */
    public void setRecordId(String id) {
        showRecord(id);
    }

    /**
     * "0" stops a clip that is playing.
     */
    public void setPlayState(String state) {
        if (TextUtils.equals("0", state)) {
            new AudioPlayer(path).stop();
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        refreshView();
    }

    public void clear() {
        path = null;
        seconds = "";
        refreshView();
    }

    public void clearRecord() {
        clear();
    }
}

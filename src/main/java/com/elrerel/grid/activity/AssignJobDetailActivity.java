/*
 * Shows one assigned task and, when it has an audio attachment, plays it through an embedded
 * RecordFragment. onCreate adds the fragment hidden, or finds it again after recreation, and
 * initHead reads the task id. showDetail then fills the text views, collects the audio files from
 * the attachments and reveals the fragment only if it found at least one. The first audio file is
 * downloaded on a worker thread, and its local path is handed to the fragment back on the UI
 * thread.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.util.ThreadUtils;
import com.github.library.FileDeal.FilesBean;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssignJobDetailActivity extends BaseActivity {

    private TextView numberView;
    private TextView titleView;
    private TextView type1View;
    private TextView type2View;
    private TextView contentView;
    private TextView limitTimeView;
    private TextView nameView;
    private TextView createDateView;
    private String assignId = "";
    /**
     * Found again by the tag "recordeFragment" after recreation, so the tag used when adding it
     * must stay the same.
     */
    private RecordFragment recordFragment;
    /**
     * Written by the download worker and read in the UI-thread callback that follows it.
     */
    private File downloadedFile = null;
    /**
     * Audio attachments gathered by showDetail; it is never cleared, so a repeated call appends
     * the same files again, though only the first entry is played.
     */
    private List<FilesBean> attachments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_job_detail);
        initHead();
        initView();
        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores it and adding again would create a second copy. A separate commit hides it
        // until showDetail finds audio.
        if (savedInstanceState == null){
            recordFragment = RecordFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.ll_voice,recordFragment,"recordeFragment").commit();
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commit();
        }else{
            recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("recordeFragment");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.AssignJobDetailActivityPresenter");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of OK for request 222 is passed up: this activity reports OK to its own caller
        // and closes.
        if(requestCode == 222&&resultCode==RESULT_OK){
            setResult(RESULT_OK,new Intent(context,TaskStateActivity.class));
            finish();
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("指派详情");
        getCenterTextView ().setTextColor (Color.WHITE);
        // Task id from the launching intent; showDetail later overwrites it with the id from the
        // loaded detail.
        assignId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        numberView = (TextView)findViewById(R.id.id);
        titleView = (TextView)findViewById(R.id.title);
        type1View = (TextView)findViewById(R.id.type);
        type2View = (TextView)findViewById(R.id.type_two);
        contentView = (TextView)findViewById(R.id.content);
        limitTimeView = (TextView)findViewById(R.id.time);
        nameView = (TextView)findViewById(R.id.name);
        createDateView = (TextView)findViewById(R.id.data);
    }
    public void showDetail(CheckDetail detail){
        numberView.setText(detail.getNum());
        titleView.setText(detail.getTitle());
        type1View.setText(detail.getType1());
        type2View.setText(detail.getType2());
        contentView.setText(detail.getTaskDescription());
        String limitTime =  detail.getLimitTime();
        // The limit time is formatted through DateUtils.formatDate, while the create date is shown
        // as received.
        limitTimeView.setText(DateUtils.formatDate(limitTime));
        nameView.setText(detail.getName());
        createDateView.setText(detail.getCreateDate());
        assignId = detail.getId();

        List<FilesBean> files = detail.getFiles();

        if(files!=null&&!files.isEmpty()){
            for (FilesBean bean:files){
                String fileName = bean.getFileName();
                // Classification uses the lowercased extension; video types are skipped
                // explicitly, and any type outside the audio set is ignored as well.
                String fileType = FileUtil.getExtension(fileName);
                if(TextUtils.equals(fileType.toLowerCase(),"mp4")
                        ||TextUtils.equals(fileType.toLowerCase(),"3gp")
                        ||TextUtils.equals(fileType.toLowerCase(),"rmvb")
                        ||TextUtils.equals(fileType.toLowerCase(),"avi")
                        ||TextUtils.equals(fileType.toLowerCase(),"mkv")
                        ||TextUtils.equals(fileType.toLowerCase(),"dvd")
                        ){
                    // video files are skipped
                }else if(TextUtils.equals(fileType.toLowerCase(),"amr")
                        ||TextUtils.equals(fileType.toLowerCase(),"mp3")
                        ||TextUtils.equals(fileType.toLowerCase(),"aac")
                        ||TextUtils.equals(fileType.toLowerCase(),"wav")
                        ||TextUtils.equals(fileType.toLowerCase(),"wma")){
                    attachments.add(bean);
                }

            }
        }
        if(attachments!=null&&!attachments.isEmpty()){
            // The player is shown as soon as an audio file is known, before its download finishes.
            getSupportFragmentManager().beginTransaction().show(recordFragment).commit();

            //下载
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the first audio attachment is fetched, from SharedState.text followed
                    // by its visit path. future.get() blocks, which is why this runs on a
                    // ThreadUtils worker and not the UI thread.
                    FutureTarget<File> future = Glide.with(context).load(SharedState.text+attachments.get(0).getVisitPath ()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        downloadedFile = future.get();
                    } catch (Exception e) {
                        // A failed download leaves downloadedFile as it was, so the UI step below
                        // sets no path.
                        e.printStackTrace();
                    }
                    // Views and fragments may only be touched on the UI thread, hence the hop back
                    // before setting the audio path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(downloadedFile!=null){
                                recordFragment.setAudioPath(downloadedFile.getPath());
                            }
                        }
                    });
                }
            });


        }else{
            // With no audio found, the player stays hidden.
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

package com.elrerel.grid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.github.library.FileDeal.FilesBean;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.Short;
import com.elrerel.grid.bean.response.TodoTaskDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.ShortCache;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenNoFinishActivity extends BaseActivity {
    private TextView idView;
    private TextView numView;
    private TextView titleView;
    private TextView typeView;
    private TextView typeTwoView;
    private TextView locationView;
    private TextView contentView;
    private TextView timeView;
    private TextView nameView;//指派人编码
    private TextView dataView;//指派时间
    private String taskId = "";
    private Button rightButton;
    private RecordFragment recordFragment;
    /**
     * Ends the screen only when the "data" extra equals "close"; any other value of that extra
     * leaves the screen open.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getString("data").equals("close")) {
                returnToTaskState();
            }
        }
    };
    private File audioFile = null;
    /**
     * Audio attachments gathered by fillDetail, which appends without clearing, so repeated calls
     * add to it; only the entry at index 0 is ever downloaded.
     */
    private List<FilesBean> mediaFiles;

    public ScreenNoFinishActivity() {
        mediaFiles = new ArrayList<>();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task_nofinish);
        initHead();
        initView();
        // On first creation the fragment is added under the tag "recordeFragment"; after
        // recreation the fragment manager restores it, so it is looked up by that same tag instead
        // of being added a second time.
        if (savedInstanceState == null) {
            recordFragment = RecordFragment.newInstance(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.ll_voice, recordFragment, "recordeFragment");
            ft.commit();
            // The player stays hidden until fillDetail finds at least one audio attachment.
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commit();
        } else {
            recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("recordeFragment");
        }

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("任务详情");
        getCenterTextView().setTextColor(Color.WHITE);
        // Initial task id from the launching intent; fillDetail later replaces it with the loaded
        // item's id, which the right button then forwards.
        taskId = getIntent().getStringExtra("id");
        rightButton = getRightButton1();
        rightButton.setText(getResources().getString(R.string.screen));
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScreenAddActivity.class);
                intent.putExtra("id", taskId);
                intent.putExtra("flag", "TaskDetail");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Registration here is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("add.broadcast.action");
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void initView() {
        idView = (TextView) findViewById(R.id.id);
        numView = (TextView) findViewById(R.id.num);
        titleView = (TextView) findViewById(R.id.title);
        typeView = (TextView) findViewById(R.id.type);
        typeTwoView = (TextView) findViewById(R.id.type_two);
        locationView = (TextView) findViewById(R.id.location);
        contentView = (TextView) findViewById(R.id.content);
        timeView = (TextView) findViewById(R.id.time);
        nameView = (TextView) findViewById(R.id.name);
        dataView = (TextView) findViewById(R.id.data);
    }

    /**
     * Fills the views from a loaded task, then decides whether to show the player based on the
     * audio attachments in item.getFiles().
     */
    public void fillDetail(TodoTaskDetail item) {
        idView.setText(item.getNum());
        titleView.setText(item.getTitle());
        typeView.setText(item.getType1());
        typeTwoView.setText(item.getType2());
        locationView.setText(item.getCheckPlace());
        contentView.setText(item.getDescription());
        String limtetime = item.getLimitTime();
        timeView.setText(DateUtils.format(limtetime));
        nameView.setText(item.getAssigner());//指派人编码
        // numView shows the assigner's phone, not a task number.
        numView.setText(item.getAssignerPhone());//指派人等于电话
        dataView.setText(item.getAssignTime());//派时间
        taskId = item.getId();
        //附件中的音频部分
        List<FilesBean> filesBeanList = item.getFiles();
        if (filesBeanList != null && !filesBeanList.isEmpty()) {
            for (FilesBean item1 : filesBeanList) {
                String fileType = FileUtil.getExtension(item1.getFileName());
                // The extension is lowercased before comparison, so "note.AMR" matches "amr" and
                // is kept, while "clip.mp4" matches a video type and is skipped. Any unlisted
                // extension is ignored.
                if (TextUtils.equals(fileType.toLowerCase(), "mp4")
                        || TextUtils.equals(fileType.toLowerCase(), "3gp")
                        || TextUtils.equals(fileType.toLowerCase(), "rmvb")
                        || TextUtils.equals(fileType.toLowerCase(), "avi")
                        || TextUtils.equals(fileType.toLowerCase(), "mkv")
                        || TextUtils.equals(fileType.toLowerCase(), "dvd")) {

                } else if (TextUtils.equals(fileType.toLowerCase(), "amr")
                        || TextUtils.equals(fileType.toLowerCase(), "mp3")
                        || TextUtils.equals(fileType.toLowerCase(), "aac")
                        || TextUtils.equals(fileType.toLowerCase(), "wav")
                        || TextUtils.equals(fileType.toLowerCase(), "wma")) {
                    mediaFiles.add(item1);//判断是否为音频类型的
                }
            }
        }
        // mediaFiles is created in the constructor, so in practice only the emptiness check
        // decides between showing and hiding.
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            getSupportFragmentManager().beginTransaction().show(recordFragment).commit();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {

                    // The URL is SharedState.text followed by the attachment's visit path.
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, and
                    // future.get() blocks, which is why this runs on a worker thread.
                    FutureTarget<File> future = Glide.with(context).load(SharedState.text + mediaFiles.get(0).getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    try {
                        // On any download failure audioFile keeps its previous value, null on the
                        // first load, and the fragment receives no path.
                        audioFile = future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The fragment must be updated on the UI thread, so the path is posted back
                    // from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (audioFile != null) {
                                recordFragment.setVoicePath(audioFile.getPath());
                            }
                        }
                    });
                }
            });

        } else {
            getSupportFragmentManager().beginTransaction().hide(recordFragment).commit();
        }


    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Attaches the presenter by its fully qualified class name, so renaming or moving that
        // class requires changing this string too.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ScreenNoFinishActivityPresenter");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return for request 222 closes this screen with RESULT_OK, the same outcome
        // as returnToTaskState.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            //添加任务返回时
            Intent intent = new Intent(context, TaskStateActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * 返回刷新
     */
    private void returnToTaskState() {
        Intent intent = new Intent(context, TaskStateActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //判断是否需要继续录音
        if (ShortCache.getCachedShort() != null) {
            String flag = ShortCache.getCachedShort().getVoice();
            Logger.d("-------------->flag", flag);
            if (flag.equals("detail")) {
                Logger.d("--------------->add");
                Intent intent = new Intent(context, ScreenAddActivity.class);
                startActivity(intent);
                Short s = new Short();
                s.setVoice("");
                ShortCache.setCachedShort(s);
            } else if (flag.equals("index")) {
                Intent intent = new Intent(context, ScreenIndexActivity.class);
                startActivity(intent);
                Short s = new Short();
                s.setVoice("");
                ShortCache.setCachedShort(s);
            }
        }


    }
}

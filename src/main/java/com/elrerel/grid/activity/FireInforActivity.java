/*
 * Displays one Fire record and lets the user fetch the file attached to it. If the file is already
 * stored locally it is opened directly; otherwise it is downloaded. initView picks a storage
 * directory once and wires the "more" button. showFire stores the record, fills the text views and
 * shows that button only when the record names a file. A click copies SharedState.text into the
 * base-URL field, then calls openOrDownloadFile, which joins that base with the record's visit
 * path. The downloadFiles list is shared between the click path and the download callbacks, so a
 * file already being fetched is not requested twice.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.FileDeal.OpenFile;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Fire;
import com.elrerel.grid.config.SharedState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FireInforActivity extends BaseActivity {
    private TextView name,num,mHeight,build,upFloor,bottomFloor,more;
    private ImageView image;
    private Fire fire;
    /**
     * Directory in which attachments are looked up, saved and opened; it is set once in initView
     * and is empty until then.
     */
    private String storagePath="";
    private FileDownUtil downUtil;
    private String text="";
    private boolean isOpen=false;
    /**
     * Names of files whose downloads are in flight. An entry is added just before a download
     * starts and is removed in both the success and the failure callback.
     */
    private final List<String> downloadFiles = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire);
        initHead();
        initView();
    }
    @Override
    protected void initHead() {
        getCenterTextView().setText("消防信息");
        getCenterTextView().setTextColor(Color.WHITE);
    }
    @Override
    protected void initView() {
        String state = Environment.getExternalStorageState();//获取共享空间容器
        // Uses the app-specific external files directory only when external storage is mounted,
        // otherwise the internal files directory.
        if (state.equals(Environment.MEDIA_MOUNTED)){
            //外部存储空间
            storagePath=context.getExternalFilesDir(null).getAbsolutePath();
        }else {
            //内部存储空间
            storagePath=context.getFilesDir().getAbsolutePath();
        }
        downUtil = new FileDownUtil(context);
        name =(TextView) findViewById(R.id.name);
        num =(TextView) findViewById(R.id.num);
        mHeight =(TextView) findViewById(R.id.mHeight);
        build =(TextView) findViewById(R.id.build);
        upFloor =(TextView) findViewById(R.id.upFloor);
        bottomFloor =(TextView) findViewById(R.id.bottomFloor);
        more =(TextView) findViewById(R.id.more);
        image=(ImageView) findViewById(R.id.image);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The base URL is read from shared state at click time rather than in initView, so
                // each request uses the value current at that moment.
                setBaseUrl(SharedState.text);
                openOrDownloadFile();
            }
        });
    }
    /**
     * Must run after initView, because it writes into the views found there. It keeps the record
     * so the click handler can later read its file name and visit path.
     */
    public void showFire(Fire fire) {
        this.fire=fire;
        name.setText(fire.getFireManagerName());
        num.setText(fire.getFireManagerphone());
        mHeight.setText(fire.getFireBuildingHeight());
        build.setText(fire.getFireBuildingArchitectureName());
        upFloor.setText(fire.getFireGroundNum());
        bottomFloor.setText(fire.getFireUndergroundNum());
        // A record without a file name hides the button, so the download option is offered only
        // for records that carry one.
        if (this.fire.getFileName()!=null){
            more.setVisibility(View.VISIBLE);
        }else{
            more.setVisibility(View.GONE);
        }
    }
    public void setBaseUrl(String text){
        this.text=text;
    }
    /**
     * Resolves the local file as storagePath plus the record's file name. A name already in
     * downloadFiles only shows a notice and returns. A missing file starts a download from base
     * URL plus visit path, and an existing file is opened at once. Any exception is caught and
     * reported with a toast.
     */
    public void openOrDownloadFile() {
        try {
            File file = new File(storagePath+File.separator+fire.getFileName());
            // Checked before the existence test, so repeated clicks during a download only repeat
            // the notice instead of starting another request.
            if (downloadFiles.contains(fire.getFileName())) {
                ToastUtil2.showToast(context,fire.getFileName()+"正在下载....");
                return;
            }
            if (!file.exists()) {
                ToastUtil2.showToast(this, fire.getFileName()+"正在下载...");
                // Recorded before download() is called, so a second click arriving before any
                // callback already sees the name.
                downloadFiles.add(fire.getFileName());
                downUtil.url(text+fire.getVisitPath())
                        .fileName(fire.getFileName())
                        .listener(new FileDownUtil.OnCompleteListener() {
                            @Override
                            public void onSuccess(File file) {
                                ToastUtil2.showToast(context, fire.getFileName()+"已下载");
                                // After success the file exists, so later clicks take the open
                                // branch instead of downloading again.
                                downloadFiles.remove(fire.getFileName());
                                // Passing false for ownerOnly makes the file readable by every
                                // user, not only this app's own user ID.
                                file.setReadable(true,false);
                                if (isOpen==true) OpenFile.openFile(context,file);

                            }
                            @Override
                            public void startDownLoad() {}
                            @Override
                            public void onFailed() {
                                ToastUtil2.showToast(context, fire.getFileName()+"下载失败");
                                // Clearing the entry after a failure lets the next click try the
                                // download again.
                                downloadFiles.remove(fire.getFileName());
                            }
                        }).download();
            } else {
                file.setReadable(true,false);
                OpenFile.openFile(context,file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showToast(context, "文件打开失败");
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registers this activity with the lifecycle dispatcher under a presenter class name given
        // as a string. It is done in attachBaseContext, which runs before onCreate.
        ActivityLifecycleDispatcher.registerActivityCallback(this,"com.elrerel.grid.presenter.activity.FireInforActivityPresenter");
    }
}

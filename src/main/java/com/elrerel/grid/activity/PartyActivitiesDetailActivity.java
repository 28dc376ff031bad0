/*
 * Shows one party activity read-only, taking its data either from the server by id or whole from
 * the launching Intent. onCreate reads the extras, builds the header and binds the widgets, and
 * onResume then picks the source by activityType. Type 0 calls loadDetail, whose callback passes
 * the parsed response to showDetail, while type 1 passes the Intent's serialized detail straight
 * to showDetail. showDetail fills the text fields and, when there are files, a grid of image and
 * video thumbnails. Tapping a thumbnail opens a photo preview or a video player, and videos with a
 * server id are downloaded before they play.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PartyActivitiesDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollGridView;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zzhoujay.richtext.RichText;

import java.io.File;

import okhttp3.Call;

public class PartyActivitiesDetailActivity extends BaseActivity {

    //0默认      1是有数据
    private int activityType = 0;
    /**
     * Used only as the request id in loadDetail and as the id handed to the edit screen.
     */
    private String activityId = "";
    /**
     * Shown as the header text, and it also decides in initHead whether the edit button appears.
     */
    private String title = "";

    private EditText titleEdit;
    private TextView timeText;
    private LinearLayout releaseInfoLayout;
    private TextView releaseTimeText;
    private TextView releasePersonText;
    private TextView deptText;
    private TextView typeText;
    private EditText contentEdit;
    private LinearLayout photoLayout;
    private ScrollGridView fileGrid;

    private Button editButton;

    /**
     * Filled only from the Intent and read only when activityType is 1; detail fetched by
     * loadDetail goes straight to showDetail and is not stored here.
     */
    private PartyActivitiesDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_activities_detail);
        // Must run before initHead, because the header text and the edit button depend on title
        // and activityType.
        loadIntentExtras();
        initHead();

        // Binds the widgets that showDetail writes into, so it has to finish before onResume
        // renders anything.
        initView();
        initData();
    }

    private void loadIntentExtras() {
        activityType = getIntent().getIntExtra("type", 0);
        // getStringExtra yields null when the extra is absent; loadDetail turns a null id into an
        // empty string.
        activityId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Null when no "data" extra was sent; showDetail then does nothing.
        detail = (PartyActivitiesDetail)getIntent().getSerializableExtra("data");
    }

    /**
     * Left empty because the data is loaded or shown in onResume instead.
     */
    private void initData() {

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(Color.WHITE);
        // The edit button is added only when the title equals this exact string and the detail
        // comes from the server (type 0).
        if(TextUtils.equals("我的活动",title)&&activityType==0){
            editButton = getRightButton1();
            editButton.setText("编辑");
            editButton.setTextColor(Color.WHITE);
            editButton.setBackgroundColor(Color.TRANSPARENT);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the creation screen in type 1 mode for this id; on return, onResume
                    // runs again and reloads the edited activity from the server.
                    Intent intent = new Intent(context,CreatePartyActivitiesActivity.class);
                    intent.putExtra("id",activityId);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initView() {
        titleEdit = (EditText)findViewById(R.id.ed_title);
        timeText = (TextView)findViewById(R.id.tv_time);
        releaseInfoLayout = (LinearLayout)findViewById(R.id.ll_release_info);
        releaseTimeText = (TextView)findViewById(R.id.tv_release_time);
        releasePersonText = (TextView)findViewById(R.id.tv_release_person);
        deptText = (TextView)findViewById(R.id.tv_dept);
        typeText = (TextView)findViewById(R.id.tv_type);
        contentEdit = (EditText)findViewById(R.id.ed_content);
        photoLayout = (LinearLayout)findViewById(R.id.ll_photo);
        fileGrid = (ScrollGridView)findViewById(R.id.gv_file);
        // Both fields only display data here, so editing is switched off.
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);
    }

    public void showDetail(final PartyActivitiesDetail detail){
        if(detail!=null){
            titleEdit.setText(detail.getTitle());
            timeText.setText(detail.getActiveDate());
            // Release status "1" shows the release person and date; "0", null or any other value
            // hides the whole release block.
            if(TextUtils.equals("0",detail.getReleaseStatus())){
                releaseInfoLayout.setVisibility(View.GONE);
            }else if(TextUtils.equals("1",detail.getReleaseStatus())){
                releaseInfoLayout.setVisibility(View.VISIBLE);
                releasePersonText.setText(detail.getReleaseBy());
                releaseTimeText.setText(detail.getReleaseDate());
            }else{
                releaseInfoLayout.setVisibility(View.GONE);
            }
            // Type codes "1" to "8" map to fixed labels; any other value, including null, leaves
            // typeText with whatever it showed before.
            if(TextUtils.equals("1",detail.getActiveType())){
                typeText.setText("三会一课");
            }else if(TextUtils.equals("2",detail.getActiveType())){
                typeText.setText("组织生活会");
            }else if(TextUtils.equals("3",detail.getActiveType())){
                typeText.setText("主题党日");
            }else if(TextUtils.equals("4",detail.getActiveType())){
                typeText.setText("统一活动日");
            }else if(TextUtils.equals("5",detail.getActiveType())){
                typeText.setText("志愿者活动");
            }else if(TextUtils.equals("6",detail.getActiveType())){
                typeText.setText("社会组织活动");
            }else if(TextUtils.equals("7",detail.getActiveType())){
                typeText.setText("走访慰问活动");
            }else if(TextUtils.equals("8",detail.getActiveType())){
                typeText.setText("其他");
            }
            deptText.setText(detail.getOrgName());
            // The content is treated as rich text and rendered by RichText into the disabled edit
            // text; null or empty content leaves the field untouched.
            if(!TextUtils.isEmpty(detail.getContent())){
                RichText.from(detail.getContent()).into(contentEdit);
            }
            // A null or empty file list hides the whole photo section, so the grid gets no
            // adapter.
            if(detail.getFiles()==null||detail.getFiles().isEmpty()){
                photoLayout.setVisibility(View.GONE);
            }else{
                photoLayout.setVisibility(View.VISIBLE);
                // Each file becomes one square cell; the adapter and the click listener below both
                // read the same detail.getFiles() list.
                fileGrid.setAdapter(new CommonAdapter<PartyActivitiesDetail.FileBean>(context,detail.getFiles(),R
                        .layout.item_square_image) {
                    @Override
                    public void convert(ViewHolder h,PartyActivitiesDetail.FileBean item,int pos) {
                        ImageView iv = (ImageView) h.findView(R.id.iv);
                        String category = item.getCategory();
                        // Images load visitPath as it is when the file's id is empty, and
                        // SharedState.text + visitPath when the id is set.
                        if(TextUtils.equals("图片",category)){
                            if(TextUtils.isEmpty(item.getId())){
                                Glide.with(context).load(item.getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                            }else{
                                Glide.with(context).load(SharedState.text+item.getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                            }
                        }else if(TextUtils.equals("视频",category)){
                            // Videos show their thumbnail's visitPath if a thumbnail object
                            // exists, otherwise the video's own visitPath, with the same id-based
                            // prefix rule; any category other than the two checked gets no image
                            // load.
                            if(item.getThumbnail()!=null){
                                if(TextUtils.isEmpty(item.getId())){
                                    Glide.with(context).load(item.getThumbnail().getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                                }else{
                                    Glide.with(context).load(SharedState.text+item.getThumbnail().getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                                }
                            }else{
                                if(TextUtils.isEmpty(item.getId())){
                                    Glide.with(context).load(item.getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                                }else{
                                    Glide.with(context).load(SharedState.text+item.getVisitPath()).thumbnail(0.2f).crossFade().placeholder(R.drawable.placeholder).error(R.mipmap.error).into(iv);
                                }
                            }
                        }
                    }
                });
                fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position indexes the same list the adapter was built from, so
                        // the tapped cell and bean match.
                        final PartyActivitiesDetail.FileBean bean = detail.getFiles().get(position);
                        String category = bean.getCategory();
                        if(TextUtils.equals("图片",category)){
                            // The same id rule as the thumbnails applies: an empty id previews
                            // visitPath directly, and a set id previews it with the
                            // SharedState.text prefix.
                            if(TextUtils.isEmpty(bean.getId())){
                                PreViewActivity.startWithPath(context,bean.getVisitPath());
                            }else{
                                PreViewActivity.startWithPath(context,SharedState.text+bean.getVisitPath());
                            }
                        }else if(TextUtils.equals("视频",category)){
                            // A video with an empty id is played straight from visitPath, and its
                            // cover path is passed without a prefix.
                            if(TextUtils.isEmpty(bean.getId())){
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                if(bean.getThumbnail()!=null&&bean.getThumbnail().getVisitPath()!=null){
                                    intent.putExtra("coverpath",bean.getThumbnail().getVisitPath());
                                }
                                intent.putExtra("path",bean.getVisitPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }else{
                                // A video with an id is first downloaded from the prefixed path
                                // under its fileName, and only the local file is handed to the
                                // player.
                                new FileDownUtil(context).url(SharedState.text+bean.getVisitPath()).fileName(bean.getFileName())
                                        .download(new FileDownUtil.OnCompleteListener() {
                                            @Override
                                            public void onSuccess(File file) {
                                                closeMyDialog();
                                                Intent intent = new Intent(context,TCVideoPreviewActivity.class);
                                                if(bean.getThumbnail()!=null&&bean.getThumbnail().getVisitPath()!=null){
                                                    // The cover is still remote, so it gets the prefix,
                                                    // while the video path below is the downloaded file.
                                                    intent.putExtra("coverpath",SharedState.text+bean.getThumbnail().getVisitPath());
                                                }
                                                intent.putExtra("path",file.getPath());
                                                intent.putExtra("isDelVideo", true);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFailed() {
                                                // Failure and start callbacks post their dialog and
                                                // toast work through runOnUiThread, so it runs on
                                                // the main thread whichever thread the download
                                                // utility calls back on.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        closeMyDialog();
                                                        ToastUtil2.showToast(context,"下载失败，请稍后");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void startDownLoad() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showMyDialog();
                                                        ToastUtil2.showToast(context,"下载中，请稍后");
                                                    }
                                                });
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so type 0 fetches again each time (for
        // example after editing) and type 1 redraws the Intent's detail.
        if(activityType==0){
            loadDetail(activityId);
        }else if(activityType==1){
            showDetail(detail);
        }
    }

    private void loadDetail(String activityId) {
        // The progress dialog opened here is closed in both onResponse and onError.
        showMyDialog();
        // GET request with the id as its only parameter; emptyIfNull sends a null id as an empty
        // string.
        OkHttpUtils.get()
                .addParams("id", StringUtils.emptyIfNull(activityId))
                .url("https://app.example/zhzlApp/dangjian/witOrgActivity/activityDetail")
                .build().execute(new ResponseCallBack<PartyActivitiesDetail>(PartyActivitiesDetail.class) {
            @Override
            public void onResponse(Response<PartyActivitiesDetail> response,int id) {
                closeMyDialog();
                // A null response or null data only closes the dialog, and the screen keeps its
                // previous content.
                if(response!=null&&response.getData()!=null){
                    showDetail(response.getData());
                }
            }

            @Override
            public void onError(Call call,Exception e,int id) {
                // The base callback handles the error first; the dialog is closed afterwards.
                super.onError(call,e,id);
                closeMyDialog();
            }
        });
    }
}

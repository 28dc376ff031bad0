/*
 * Maintains a list of attachments (images, one video and one voice or audio clip), shown as
 * file-name rows in a grid, each with a delete button. Every entry lives in uploadFiles, which
 * backs the adapter, and is also recorded in a per-category list. Entries with a non-empty id,
 * already on the server, go to imageFiles, videoFiles or audioFiles; entries without one go to the
 * local path lists, and videos also add their cover to coverPaths. Adding, deleting and
 * addUploadFiles keep both sides in step and then call refreshView. Tapping a row previews or
 * plays it, downloading server copies first; setMediaEnabled must come before onViewCreated to
 * take effect.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseFragment;
import com.calrorio.util.ThreadUtils;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.github.library.FileDeal.FileDownUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.github.library.RecorderVoice.RecordVoiceDialog;
import com.github.library.RecorderVoice.VoicePlayer;
import com.github.library.pickphoto.PickPhotoImageLoader;
import com.github.library.pickphoto.BoxingNewActivity;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.RecordingProblemsActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.view.ScrollGridView;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.solrozo.rtmp.TCVideoRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadPickFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout cameraLayout;
    private LinearLayout videoLayout;
    private LinearLayout speakLayout;
    private ScrollGridView gridView;

    /**
     * The most recent picker selection; handed back to the Boxing picker as preselected items and
     * pruned when a local image row is deleted.
     */
    private List<BaseMedia> pickedMedia = new ArrayList<>();

    /**
     * Backing list of the grid adapter: every row shown, server and local alike.
     */
    private List<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Paths of local entries, those without an id, by category; voice and audio recordings share
     * localAudioPaths, and coverPaths holds one cover per local video.
     */
    private List<String> localImagePaths = new ArrayList<>();
    private List<String> localAudioPaths = new ArrayList<>();
    private List<String> localVideoPaths = new ArrayList<>();
    private List<String> coverPaths = new ArrayList<>();

    /**
     * Server entries, identified by a non-empty id, by category; audio and voice both go to
     * audioFiles.
     */
    private List<UploadFile> imageFiles = new ArrayList<>();
    private List<UploadFile> audioFiles = new ArrayList<>();
    private List<UploadFile> videoFiles = new ArrayList<>();

    /**
     * Extras from the last video recording result; only the path and the cover are put into the
     * attachment list.
     */
    private String videoCoverPath;
    private String videoPath;
    private String videoDesc;
    private int videoResult;
    private int videoType;
    private ImageView cameraIcon;
    private ImageView videoIcon;
    private ImageView speakIcon;
    private LinearLayout mediaContainer;
    /**
     * Defaults to false, which leaves the grid and the three add buttons disabled unless
     * setMediaEnabled(true) runs before onViewCreated.
     */
    private boolean enabled;

    /**
     * Each getter returns the fragment's own list rather than a copy, so callers see later
     * changes, and any change they make alters the counts checked in onClick.
     */
    public List<String> getLocalImagePaths() {
        return localImagePaths;
    }

    public List<String> getLocalAudioPaths() {
        return localAudioPaths;
    }

    public List<String> getLocalVideoPaths() {
        return localVideoPaths;
    }

    public List<String> getCoverPaths() {
        return coverPaths;
    }

    public List<UploadFile> getImageFiles() {
        return imageFiles;
    }

    public List<UploadFile> getAudioFiles() {
        return audioFiles;
    }

    public List<UploadFile> getVideoFiles() {
        return videoFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.z_fragment_pick, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs PickPhotoImageLoader only when Boxing has no loader yet, so a loader set
        // elsewhere is kept.
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            PickPhotoImageLoader loader = new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(loader);
        }
        gridView = (ScrollGridView) view.findViewById(R.id.content);
        cameraIcon = (ImageView) view.findViewById(R.id.camera);
        videoIcon = (ImageView) view.findViewById(R.id.video);
        speakIcon = (ImageView) view.findViewById(R.id.speak);
        mediaContainer = (LinearLayout) view.findViewById(R.id.linear);

        cameraLayout = (LinearLayout) view.findViewById(R.id.camera_lin);
        videoLayout = (LinearLayout) view.findViewById(R.id.video_lin);
        speakLayout = (LinearLayout) view.findViewById(R.id.speak_lin);
        cameraLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        speakLayout.setOnClickListener(this);
        // Same visibility rule as refreshView, so entries added before the view existed show at
        // once.
        if (uploadFiles.isEmpty()) {
            mediaContainer.setVisibility(View.GONE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
        }
        // Each row shows the file name and a delete icon; the position is captured when the row is
        // bound.
        gridView.setAdapter(new CommonAdapter<UploadFile>(context, uploadFiles, R.layout.z_text_delete) {
            @Override
            public void convert(ViewHolder holder, UploadFile uploadFile, final int position) {
                TextView data = (TextView) holder.findView(R.id.text);
                data.setText(uploadFile.getFileName());
                ImageView delete = (ImageView) holder.findView(R.id.image);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UploadFile deleteFile = uploadFiles.get(position);
                        // The positive slot carries the cancel label and only dismisses; the
                        // negative slot carries the confirm label and performs the deletion.
                        new AlertDialog.Builder(context).setCancelable(true).setMessage("确认删除？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Categories are the strings for image (图片), video (视频), audio
                                // (音频) and voice (语音). A server entry is dropped from its server
                                // list; a local entry has its path removed instead.
                                if (!TextUtils.isEmpty(deleteFile.getId())) {
                                    if (TextUtils.equals("图片", deleteFile.getCategory()))
                                        imageFiles.remove(deleteFile);
                                    if (TextUtils.equals("视频", deleteFile.getCategory()))
                                        videoFiles.remove(deleteFile);
                                    if (TextUtils.equals("音频", deleteFile.getCategory()))
                                        audioFiles.remove(deleteFile);
                                    if (TextUtils.equals("语音", deleteFile.getCategory()))
                                        audioFiles.remove(deleteFile);
                                } else {
                                    if (TextUtils.equals("图片", deleteFile.getCategory())) {
                                        localImagePaths.remove(deleteFile.getVisitPath());
                                        // Removes the first BaseMedia with the same path; the
                                        // break ends the loop right after the removal, so the
                                        // for-each iterator is never advanced over the changed
                                        // list.
                                        for (BaseMedia baseMedia : pickedMedia) {
                                            if (TextUtils.equals(baseMedia.getPath(), deleteFile.getVisitPath())) {
                                                pickedMedia.remove(baseMedia);
                                                break;
                                            }
                                        }
                                    }
                                    if (TextUtils.equals("视频", deleteFile.getCategory())) {
                                        localVideoPaths.remove(deleteFile.getVisitPath());
                                        // The cover path is removed only when the entry carries a
                                        // thumbnail.
                                        if (deleteFile.getThumbnail() != null)
                                            coverPaths.remove(deleteFile.getThumbnail().getVisitPath());
                                    }
                                    if (TextUtils.equals("音频", deleteFile.getCategory()))
                                        localAudioPaths.remove(deleteFile.getVisitPath());
                                    if (TextUtils.equals("语音", deleteFile.getCategory()))
                                        localAudioPaths.remove(deleteFile.getVisitPath());
                                }
                                // The display row is removed last, after the category lists, and
                                // then the grid and the container visibility are refreshed.
                                uploadFiles.remove(deleteFile);
                                refreshView();
                            }
                        }).create().show();
                    }
                });
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Server entries opened from a RecordingProblemsActivity get that activity's
                // upload path as a prefix; local entries use their path as is.
                final UploadFile uploadFile = uploadFiles.get(position);
                String uploadPath = uploadFile.getVisitPath();
                if (!TextUtils.isEmpty(uploadFile.getId())) {
                    if (getActivity() != null && getActivity() instanceof RecordingProblemsActivity) {
                        uploadPath = ((RecordingProblemsActivity) getActivity()).getUploadPath() + uploadFile.getVisitPath();
                    }
                }
                if (TextUtils.equals("图片", uploadFile.getCategory())) {
                    // Images of either kind open in PreViewActivity with the resolved path.
                    PreViewActivity.startWithPath(context, uploadPath);
                }
                if (TextUtils.equals("视频", uploadFile.getCategory())) {
                    if (!TextUtils.isEmpty(uploadFile.getId())) {
                        // Server videos are first downloaded from SharedState.text plus the visit
                        // path, not from the activity's upload path, and the preview starts from
                        // the downloaded file; the cover path gets the same SharedState.text
                        // prefix.
                        new FileDownUtil(BaseApp.getInstance()).url(SharedState.text + uploadFile.getVisitPath()).fileName(uploadFile.getFileName()).download(new FileDownUtil.SimpleResponse() {
                            @Override
                            public void onResponse(File file) {
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                intent.putExtra("path", file.getPath());
                                if (uploadFile.getThumbnail() != null)
                                    intent.putExtra("coverpath", SharedState.text + uploadFile.getThumbnail().getVisitPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Local videos preview straight from their path, with the local cover
                        // path.
                        Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                        intent.putExtra("path", uploadPath);
                        if (uploadFile.getThumbnail() != null)
                            intent.putExtra("coverpath", uploadFile.getThumbnail().getVisitPath());
                        intent.putExtra("isDelVideo", true);
                        startActivity(intent);
                    }
                }
                // Audio and voice are handled identically: server copies are downloaded and then
                // played, and local ones are played from their path.
                if (TextUtils.equals("音频", uploadFile.getCategory())) {
                    if (!TextUtils.isEmpty(uploadFile.getId())) {
                        new FileDownUtil(BaseApp.getInstance()).url(SharedState.text + uploadFile.getVisitPath()).fileName(uploadFile.getFileName()).download(new FileDownUtil.SimpleResponse() {
                            @Override
                            public void onResponse(File file) {
                                VoicePlayer.getInstance(BaseApp.getInstance()).play(file.getPath());
                            }
                        });
                    } else {
                        VoicePlayer.getInstance(BaseApp.getInstance()).play(uploadPath);
                    }
                }
                if (TextUtils.equals("语音", uploadFile.getCategory())) {
                    if (!TextUtils.isEmpty(uploadFile.getId())) {
                        new FileDownUtil(BaseApp.getInstance()).url(SharedState.text + uploadFile.getVisitPath()).fileName(uploadFile.getFileName()).download(new FileDownUtil.SimpleResponse() {
                            @Override
                            public void onResponse(File file) {
                                VoicePlayer.getInstance(BaseApp.getInstance()).play(file.getPath());
                            }
                        });
                    } else {
                        VoicePlayer.getInstance(BaseApp.getInstance()).play(uploadPath);
                    }
                }
            }
        });
        // enabled is applied only here, so a later setMediaEnabled call has no visible effect
        // until the view is created again.
        gridView.setEnabled(enabled);
        cameraLayout.setEnabled(enabled);
        videoLayout.setEnabled(enabled);
        speakLayout.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_lin:
                // Images are capped at 3 across local and server entries, and video and voice at 1
                // each; at the cap a toast is shown and nothing opens.
                if (localImagePaths.size() + imageFiles.size() >= 3) {
                    ToastUtil2.showToast(context, "图片最多添加3张，请长按删除图片后再添加");
                    return;
                }
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                // The picker's max counts only server images, because its result replaces every
                // local image. For example, with 1 server image and 2 local ones the picker allows
                // 2, and picking 2 yields 3 in total.
                config.needGif().needCamera(R.mipmap.picker_ic_camera).withMediaPlaceHolderRes(R.drawable.placeholder).withMediaCheckedRes(R.mipmap.error).withMaxCount(3 - imageFiles.size());
                // The cast holds because pickedMedia is created as an ArrayList; request code 233
                // is matched in onActivityResult.
                Boxing.of(config).withIntent(context, BoxingNewActivity.class, (ArrayList<BaseMedia>) pickedMedia).start(UploadPickFragment.this, 233);
                break;
            case R.id.video_lin:
                if (localVideoPaths.size() + videoFiles.size() >= 1) {
                    ToastUtil2.showToast(context, "视频最多添加1个，请长按删除视频后再录制");
                    return;
                }
                // Request code 333 is matched in onActivityResult for the recorded video.
                startActivityForResult(new Intent(context, TCVideoRecordActivity.class), 333);
                break;
            case R.id.speak_lin:
                if (localAudioPaths.size() + audioFiles.size() >= 1) {
                    ToastUtil2.showToast(context, "语音最多添加1个，请长按删除语音后再录制");
                    return;
                }
                showVoiceRecorder(new RecordVoiceDialog.OnRecordFinishListener() {
                    @Override
                    public void onRecordFinish(long time, String data, String path) {
                        // A recorded voice clip has no id, so it is tracked as a local entry.
                        UploadFile uploadFile = new UploadFile();
                        uploadFile.setVisitPath(path);
                        uploadFile.setCategory("语音");
                        uploadFile.setFileName(fileNameFromPath(path));
                        uploadFiles.add(uploadFile);
                        localAudioPaths.add(path);
                        refreshView();
                    }
                });
                break;
        }
    }


    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both RESULT_OK and a non-null intent; a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<BaseMedia> medias = Boxing.getResult(data);
                // An empty or missing selection leaves the list untouched but still refreshes the
                // grid.
                if (medias != null && !medias.isEmpty()) {
                    // Drops only local image rows; server images, which carry an id, survive the
                    // new selection.
                    Iterator<UploadFile> iterator = uploadFiles.iterator();
                    while (iterator.hasNext()) {
                        UploadFile next = iterator.next();
                        if (TextUtils.equals(next.getCategory(), "图片") && TextUtils.isEmpty(next.getId()))
                            iterator.remove();
                    }
                    localImagePaths.clear();
                    for (BaseMedia media : medias) {
                        UploadFile uploadFile = new UploadFile();
                        uploadFile.setVisitPath(media.getPath());
                        uploadFile.setCategory("图片");
                        uploadFile.setFileName(fileNameFromPath(media.getPath()));
                        uploadFiles.add(uploadFile);
                        localImagePaths.add(media.getPath());
                    }
                    // pickedMedia is replaced as a whole, so the next picker launch preselects
                    // exactly this selection.
                    pickedMedia.clear();
                    pickedMedia.addAll(medias);
                }
                refreshView();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            // Reads the recording activity's extras; the cover becomes a Thumbnail of the image
            // category attached to the video entry.
            videoPath = data.getStringExtra("path");
            videoCoverPath = data.getStringExtra("coverpath");
            videoDesc = data.getStringExtra("descmsg");
            videoResult = data.getIntExtra("result", -1);
            videoType = data.getIntExtra("type", -1);
            UploadFile uploadFile = new UploadFile();
            uploadFile.setVisitPath(videoPath);
            uploadFile.setCategory("视频");
            uploadFile.setFileName(fileNameFromPath(videoPath));
            UploadFile.Thumbnail thumbnail = new UploadFile.Thumbnail();
            thumbnail.setVisitPath(videoCoverPath);
            thumbnail.setCategory("图片");
            thumbnail.setFileName(fileNameFromPath(videoCoverPath));
            uploadFile.setThumbnail(thumbnail);
            uploadFiles.add(uploadFile);
            // The video path and its cover are appended as a pair, which the delete handler
            // removes together.
            localVideoPaths.add(videoPath);
            coverPaths.add(videoCoverPath);
            refreshView();
        }
    }

    private void showVoiceRecorder(RecordVoiceDialog.OnRecordFinishListener onRecordFinishListener) {
        // Any existing dialog tagged recordVoice is removed in its own committed transaction
        // before a new one is shown, so a stale recorder dialog is taken off first.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("recordVoice");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            fragmentTransaction.commit();
        }
        RecordVoiceDialog voiceRecorder = new RecordVoiceDialog();
        voiceRecorder.setOnRecordFinishListener(onRecordFinishListener);
        voiceRecorder.show(getChildFragmentManager(), "recordVoice");
    }

    /**
     * Returns the part after the last slash, or an empty string when the path is null, empty or
     * has no slash: "/sdcard/DCIM/a.jpg" gives "a.jpg", while "a.jpg" gives "".
     */
    private String fileNameFromPath(String filePath) {
        String fileName = "";
        if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * A null or empty list is ignored. The sorting work is posted to the main looper, so it runs
     * after the current main-thread task. No limit or duplicate check is made; calling twice with
     * the same files lists them twice.
     */
    public void addUploadFiles(final List<UploadFile> upLoadFiles) {
        if (upLoadFiles != null && !upLoadFiles.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (UploadFile uploadFile : upLoadFiles) {
                        if (!TextUtils.isEmpty(uploadFile.getId())) {
                            if (TextUtils.equals("图片", uploadFile.getCategory()))
                                imageFiles.add(uploadFile);
                            if (TextUtils.equals("视频", uploadFile.getCategory()))
                                videoFiles.add(uploadFile);
                            if (TextUtils.equals("音频", uploadFile.getCategory()))
                                audioFiles.add(uploadFile);
                            if (TextUtils.equals("语音", uploadFile.getCategory()))
                                audioFiles.add(uploadFile);
                        } else {
                            if (TextUtils.equals("图片", uploadFile.getCategory()))
                                localImagePaths.add(uploadFile.getVisitPath());
                            if (TextUtils.equals("视频", uploadFile.getCategory()))
                                localVideoPaths.add(uploadFile.getVisitPath());
                            if (TextUtils.equals("音频", uploadFile.getCategory()))
                                localAudioPaths.add(uploadFile.getVisitPath());
                            if (TextUtils.equals("语音", uploadFile.getCategory()))
                                localAudioPaths.add(uploadFile.getVisitPath());
                        }
                    }
                    // The given objects themselves are appended, after each has been filed under
                    // its server or local list.
                    uploadFiles.addAll(upLoadFiles);
                    // runOnUiThread runs the refresh at once because this code already executes on
                    // the main thread; the refresh is skipped when the fragment has no activity.
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            });
        }
    }

    public void refreshView() {
        // Needs the views bound in onViewCreated; hides the container when there is nothing to
        // show, and makes the adapter redraw from uploadFiles.
        if (uploadFiles.isEmpty()) {
            mediaContainer.setVisibility(View.GONE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
        }
        ((CommonAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    public void setMediaEnabled(boolean enabled) {
        // Only stores the flag; onViewCreated applies it to the grid and the add buttons.
        this.enabled = enabled;
    }
}

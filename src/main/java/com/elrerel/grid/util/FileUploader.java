/*
 * Uploads a batch of local image, video, audio and document files, each as its own multipart post,
 * then sends one JSON request built from the server ids that come back. start() sets pendingCount
 * to the number of listed files that exist on disk and fires every upload at once. Each finished
 * or abandoned upload posts message 275 to a main-looper handler, which runs the listener and the
 * JSON post once the number of collected ids equals pendingCount. Failed uploads post 276 and show
 * a retry dialog, where Cancel lowers pendingCount so the batch can still finish. Images and video
 * covers pass through ImageCompressor first.
 */
package com.elrerel.grid.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calrorio.logger.Logger;
import com.github.library.compress.ImageCompressor;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.UploadFile;
import com.solrozo.video.VideoApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class FileUploader {

    /**
     * Server ids of uploads that succeeded with data, in the order responses arrive; its size is
     * compared with pendingCount and the whole list is handed to the JsonBodyBuilder.
     */
    private List<String> uploadedIds = new ArrayList<>();
    /**
     * -100 means no batch is waiting: a list size can never equal it, so 275 messages outside a
     * batch do nothing. start() replaces it with the file count, and the handler puts it back when
     * the batch completes.
     */
    private int pendingCount = -100;
    /**
     * Upload endpoint for the multipart posts; start() fills in a fixed endpoint if it is still
     * empty.
     */
    private String url;
    private BatchUploadListener listener;

    // 各类型文件路径列表
    private List<String> imagePaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Cover paths matched to videoPaths by index; a video whose index is past the end of this list
     * is uploaded without a cover.
     */
    private List<String> videoCovers = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> documentPaths = new ArrayList<>();
    /**
     * Maps each upload's key to its server id: the original image path for images, not the
     * compressed copy's path, and the video, audio or document path otherwise.
     */
    private Map<String,String> pathIdMap = new HashMap<>();
    // 上传完成的文件列表
    private List<UploadFile> uploadedFiles = new ArrayList<>();

    /**
     * Target of the final JSON post; when empty, postJson sends nothing and only the listener
     * hears of completion.
     */
    private String jsonUrl;
    private JsonBodyBuilder bodyBuilder;
    /**
     * Receives the JSON post's result and, through message 276, an error for every failed upload
     * attempt.
     */
    private Callback callback;

    public void setUrl(String url) {
        this.url = url;
    }

    // 275：单个文件处理完成，全部完成后提交JSON；276：上传失败
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The total is re-checked on every 275 rather than messages being counted; with 3
            // files, the batch ends on the message that follows the third id, and the reset to
            // -100 stops later 275 messages from posting the JSON again.
            if (msg.what == 275) {
                if (uploadedIds.size() == pendingCount) {
                    pendingCount = -100;
                    if (listener!=null) {
                        listener.onAllUploaded(uploadedFiles);
                    }
                    postJson(jsonUrl, bodyBuilder, callback);
                    // Drops any 275 or 276 messages still queued so none act on the finished
                    // batch.
                    handler.removeCallbacksAndMessages(null);
                }
            }else if (msg.what == 276){
                if (callback != null) {
                    // No Call object exists here, only a generic exception, so the JSON callback
                    // is told once for each failed attempt.
                    callback.onError(null,new Exception("上传失败"),0);
                }
            }
        }
    };

    /**
     * Copies each non-empty list into this instance's own lists, so later changes to the caller's
     * lists do not alter the batch; null or empty lists leave the field empty.
     */
    private FileUploader(String jsonUrl, JsonBodyBuilder bodyBuilder, Callback callback,
                         List<String> images, List<String> videos, List<String> covers, List<String> audios, List<String> documents) {
        this.jsonUrl = jsonUrl;
        this.bodyBuilder = bodyBuilder;
        this.callback = callback;
        if (images != null && !images.isEmpty()) {
            this.imagePaths.addAll(images);
        }
        if (videos != null && !videos.isEmpty()) {
            this.videoPaths.addAll(videos);
        }
        if (covers != null && !covers.isEmpty()) {
            this.videoCovers.addAll(covers);
        }
        if (audios != null && !audios.isEmpty()) {
            this.audioPaths.addAll(audios);
        }
        if (documents != null && !documents.isEmpty()) {
            this.documentPaths.addAll(documents);
        }
    }

    /**
     * Skips the request when the URL is null or empty; otherwise the builder turns uploadedIds
     * into the body, so the builder must be non-null whenever the URL is set.
     */
    private void postJson(String tempJsonUrl, JsonBodyBuilder tempBodyBuilder, Callback tempCallback) {
        if (!TextUtils.isEmpty(tempJsonUrl)) {
            OkHttpUtils
                    .postString()
                    .url(tempJsonUrl)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(tempBodyBuilder.buildJson(uploadedIds))
                    .build()
                    .execute(tempCallback);
        }
    }

    public void upload() {
        start();
    }

    /**
     * Call setUrl and setListener before this, since both are read right away and an empty batch
     * runs the listener synchronously.
     */
    public void start() {
        if (TextUtils.isEmpty(url)) {
            url = "https://app.example/zhzlApp/common/uploadFile";
        }
        // Covers alone do not make a batch: with no other files, the listener gets the empty list
        // and the JSON goes out at once with no ids.
        if (imagePaths.isEmpty() && videoPaths.isEmpty() && audioPaths.isEmpty() && documentPaths.isEmpty()) {
            if (listener!=null) {
                listener.onAllUploaded(uploadedFiles);
            }
            postJson(jsonUrl, bodyBuilder, callback);
        } else {
            // Covers are not counted; each video, with or without a cover, counts as one file.
            // Paths that do not exist on disk are not counted, since they send no message.
            pendingCount = countExisting(imagePaths) + countExisting(videoPaths) + countExisting(audioPaths) + countExisting(documentPaths);
            uploadImages();
            uploadVideos();
            uploadAudios();
            uploadDocuments();
            // Sent after every upload has been started, so the total is checked once more; when no
            // listed file exists, pendingCount is 0 and this message alone completes the batch.
            handler.sendEmptyMessage(275);
        }
    }

    /**
     * Counts the paths whose file exists at the moment of the call.
     */
    private static int countExisting(List<String> paths) {
        int count = 0;
        for (String p : paths) {
            if (new File(p).exists()) {
                count++;
            }
        }
        return count;
    }

    private void uploadImages() {
        if (!imagePaths.isEmpty()) {
            for (final String imagePath : imagePaths) {
                // The compressed file is what gets uploaded, while the original imagePath is
                // passed on as the pathIdMap key.
                ImageCompressor.compress(BaseApp.getInstance(), new File(imagePath), new ImageCompressor.OnCompressListener(){

                    @Override
                    public void onCompressed(File file) {
                        uploadFileWithKey(file.getPath(), "图片",imagePath);
                    }
                });
            }
        }
    }

    private void uploadVideos() {
        if (!videoPaths.isEmpty()) {
            for (int i = 0; i < videoPaths.size(); i++) {
                // Pairs by index: with 3 videos and 2 covers, videos 0 and 1 go with covers 0 and
                // 1, video 2 is uploaded alone, and any extra covers are ignored.
                if (i < videoCovers.size()) {
                    uploadVideoWithCover(videoPaths.get(i), "视频", videoCovers.get(i));
                } else {
                    uploadFile(videoPaths.get(i), "视频");
                }
            }
        }
    }

    private void uploadAudios() {
        if (!audioPaths.isEmpty()) {
            for (String audioPath : audioPaths) {
                uploadFile(audioPath, "语音");
            }
        }
    }

    private void uploadDocuments() {
        if (!documentPaths.isEmpty()) {
            for (String documentPath : documentPaths) {
                uploadFile(documentPath, "文档");
            }
        }
    }

    // 上传单个文件，并关联key
    private void uploadFileWithKey(final String path, final String type, final String key) {
        // A missing file is skipped without sending any message, which is why countExisting leaves
        // such paths out of pendingCount.
        final File file = new File(path);
        if (file.exists()) {
            Logger.log("----上传的文件大小----"+formatSize(file.length()));
            String name = file.getName();
            // For images, everything up to the last colon in the name is dropped, so "a:b.jpg" is
            // sent as "b.jpg".
            if (TextUtils.equals(type, "图片") && name.contains(":")){
                name = name.substring(name.lastIndexOf(":") + 1);
            }
            final String retryName = name;
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("category", type)
                    .addFile("file", name, file)
                    .build()
                    .execute(new ResponseCallBack<UploadFile>(UploadFile.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // The positive button reruns the whole upload with the same arguments,
                            // and Cancel lowers pendingCount; message 276 goes out at once, before
                            // the user chooses.
                            showRetryDialog(retryName, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadFileWithKey(path, type, key);
                                }
                            });
                            handler.sendEmptyMessage(276);
                        }

                        @Override
                        public void onResponse(Response<UploadFile> response, int id) {
                            // Only the success string "1" counts; any other value is handled like
                            // a network error, with a retry dialog and message 276.
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                UploadFile uploadFile = response.getData();
                                if (uploadFile != null) {
                                    uploadedIds.add(uploadFile.getId());
                                    pathIdMap.put(key, uploadFile.getId()); // 关联key和id
                                    uploadedFiles.add(uploadFile);
                                } else {
                                    // A success with no data adds no id, so the expected total
                                    // shrinks by one to keep the size comparison reachable.
                                    pendingCount = pendingCount - 1;
                                }
                                handler.sendEmptyMessage(275);
                            } else {
                                showRetryDialog(retryName, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadFileWithKey(path, type, key);
                                    }
                                });
                                handler.sendEmptyMessage(276);
                            }
                        }
                    });
        }
    }

    // 上传单个文件（不带key，以路径关联id）
    private void uploadFile(final String path, final String type) {
        // Same flow as uploadFileWithKey, except that the path itself becomes the pathIdMap key;
        // videos, audio and documents come through here.
        final File file = new File(path);
        if (file.exists()) {
            Logger.log("----上传的文件大小----"+formatSize(file.length()));
            String name = file.getName();
            if (TextUtils.equals(type, "图片") && name.contains(":")){
                name = name.substring(name.lastIndexOf(":") + 1);
            }
            final String retryName = name;
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("category", type)
                    .addFile("file", name, file)
                    .build()
                    .execute(new ResponseCallBack<UploadFile>(UploadFile.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            showRetryDialog(retryName, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadFile(path,type);
                                }
                            });
                            handler.sendEmptyMessage(276);
                        }
                        @Override
                        public void onResponse(Response<UploadFile> response, int id) {
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                UploadFile uploadFile = response.getData();
                                if (uploadFile != null) {
                                    uploadedIds.add(uploadFile.getId());
                                    pathIdMap.put(path, uploadFile.getId());
                                    uploadedFiles.add(uploadFile);
                                } else {
                                    pendingCount = pendingCount - 1;
                                }
                                handler.sendEmptyMessage(275);
                            } else {
                                showRetryDialog(retryName, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadFile(path,type);
                                    }
                                });
                                handler.sendEmptyMessage(276);
                            }
                        }
                    });
        }
    }

    // 上传视频和缩略图（fileCover）
    private void uploadVideoWithCover(final String videoPath, final String type, String coverPath) {
        // A missing video returns without any message, matching countExisting; a missing cover
        // falls back to a plain upload of the video alone.
        final File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }
        final File coverFile = new File(coverPath);
        Logger.log("----上传的文件大小----"+formatSize(videoFile.length()));

        if (coverFile.exists()) {
            // 压缩缩略图
            ImageCompressor.compress(BaseApp.getInstance(), coverFile, new ImageCompressor.OnCompressListener(){

                @Override
                public void onCompressed(File file) {
                    String name = file.getName();
                    // Here the colon trimming applies to the compressed cover's name, while the
                    // video is sent under its own name unchanged.
                    if (name.contains(":")){
                        name = name.substring(name.lastIndexOf(":") + 1);
                    }
                    final String retryName = name;
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addParams("category", type)
                            .addFile("file", videoFile.getName(), videoFile)
                            .addFile("fileCover", retryName, file) // 使用fileCover上传缩略图
                            .build()
                            .execute(new ResponseCallBack<UploadFile>(UploadFile.class) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    // The dialog names the video, not the cover, and a retry
                                    // compresses the cover again before resending both.
                                    showRetryDialog(videoFile.getName(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            uploadVideoWithCover(videoPath,type,coverPath);
                                        }
                                    });
                                    handler.sendEmptyMessage(276);
                                }
                                @Override
                                public void onResponse(Response<UploadFile> response, int id) {
                                    if (TextUtils.equals(response.getSuccess(), "1")) {
                                        UploadFile uploadFile = response.getData();
                                        if (uploadFile != null) {
                                            uploadedIds.add(uploadFile.getId());
                                            // Keyed by the video path; the cover gets no entry of
                                            // its own.
                                            pathIdMap.put(videoPath, uploadFile.getId());
                                            uploadedFiles.add(uploadFile);
                                        } else {
                                            pendingCount = pendingCount - 1;
                                        }
                                        handler.sendEmptyMessage(275);
                                    } else {
                                        showRetryDialog(videoFile.getName(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                uploadVideoWithCover(videoPath,type,coverPath);
                                            }
                                        });
                                        handler.sendEmptyMessage(276);
                                    }
                                }
                            });
                }
            });
        } else {
            uploadFile(videoPath, type);
        }
    }

    /**
     * Filled as uploads succeed, so it is complete only once onAllUploaded has run; the field
     * itself is returned, not a copy.
     */
    public Map<String,String> getPathIdMap(){
        return pathIdMap;
    }

    public void setListener(BatchUploadListener mlistener) {
        this.listener = mlistener;
    }

    // 批量上传回调
    public interface BatchUploadListener {
        /**
         * Called when the batch completes, from the handler or, for an empty batch, straight from
         * start(), with every UploadFile gathered in response order.
         */
        void onAllUploaded(List<UploadFile> uploadFiles);
    }

    /**
     * Collects the path lists and hands them to the private constructor; the JSON URL, body
     * builder and callback are fixed once in its own constructor.
     */
    public static class Builder {
        private List<String> imagePaths;
        private List<String> videoPaths;
        private List<String> videoCovers;
        private List<String> audioPaths;
        private List<String> documentPaths;


        private String url;
        private FileUploader.JsonBodyBuilder bodyBuilder;
        private Callback callback;

        /**
         * This url is where the final JSON goes, not the upload endpoint, which is set afterwards
         * with setUrl on the built instance.
         */
        public Builder(String url, FileUploader.JsonBodyBuilder bodyBuilder, Callback callback) {
            this.url = url;
            this.bodyBuilder = bodyBuilder;
            this.callback = callback;
        }

        public Builder setImages(List<String> images) {
            this.imagePaths = images;
            return this;
        }

        public Builder setVideos(List<String> videos, List<String> covers) {
            this.videoPaths = videos;
            this.videoCovers = covers;
            return this;
        }

        /**
         * Puts the files on the image list, so they are compressed and sent with the image
         * category.
         */
        public Builder setFiles(List<String> files) {
            return setImages(files);
        }

        public Builder setAudios(List<String> audios) {
            this.audioPaths = audios;
            return this;
        }

        private FileUploader instance;
        /**
         * Each call makes a new FileUploader from the current lists; the instance field keeps only
         * the latest one.
         */
        public FileUploader build() {
            instance = new FileUploader(url, bodyBuilder, callback, imagePaths, videoPaths, videoCovers, audioPaths, documentPaths);
            return instance;
        }

        public FileUploader build2() {
            return build();
        }

    }

    // JSON body 构建器
    public interface JsonBodyBuilder {

        /**
         * Turns the collected ids, in the order responses arrived, into the JSON body; the list
         * may be empty.
         */
        String buildJson(List<String> ids);
    }

    /**
     * Picks the unit from powers of 1024 and prints two decimals, so 1536 gives "1.50K" and 512
     * gives "512.00B"; the "#.00" pattern prints 0 as ".00B".
     */
    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        } else {
            return df.format((double) size / 1073741824) + "G";
        }
    }

    /**
     * Each failure builds its own dialog; the positive button runs the given retry listener, and
     * only the neutral one settles the file's share of the batch.
     */
    private void showRetryDialog(String fileName,DialogInterface.OnClickListener listener) {
        AlertDialog dialogAlert = new AlertDialog.Builder(VideoApplication.context).create();
        dialogAlert.setTitle("提示");
        dialogAlert.setMessage(fileName+"没有上传成功，是否重新上传？");
        dialogAlert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        dialogAlert.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Giving up on this file shrinks the total by one, so 2 collected ids and a
                // pendingCount of 3 become a match once it is 2.
                pendingCount = pendingCount - 1;
                handler.sendEmptyMessage(275);
                dialog.dismiss();
            }
        });
        // The user must pick a button, since outside taps and the back key do nothing.
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.setCancelable(false);
        dialogAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        if (dialogAlert.getWindow() != null) {
            // It is built on an application context with no activity window, so it is given a
            // system window type: TYPE_APPLICATION_OVERLAY from O on, TYPE_PHONE from N, TYPE_TOAST
            // below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialogAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

            } else {
                dialogAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

            }
        }
        dialogAlert.show();
    }
}

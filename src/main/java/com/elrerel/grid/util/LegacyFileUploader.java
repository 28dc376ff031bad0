/*
 * Uploads single files on demand to a fixed endpoint and, once the count of stored ids reaches the
 * number given to the constructor, posts one JSON body built from those ids to the given URL. Each
 * success with the "1" flag posts message 275 to a main-looper handler that compares the id total
 * with expectedCount. With a count of 0, the constructor sends 275 at once, so the JSON goes out
 * with no ids.
 */
package com.elrerel.grid.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrorio.logger.Logger;
import com.elrerel.grid.bean.response.UploadFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

@Deprecated
public class LegacyFileUploader {

    private List<String> uploadedIds = new ArrayList<>();
    /**
     * Number of ids to wait for, taken from the constructor's type argument; after a non-zero
     * batch posts its JSON it becomes -100, so later 275 messages post nothing.
     */
    private int expectedCount = -100;
    /**
     * Target of the JSON post; the upload endpoint is fixed inside uploadFile.
     */
    private String url;

    private LegacyFileUploader.BodyBuilder bodyBuilder;
    private Callback callback;

    // 275：单个文件上传完成，达到预期数量后提交JSON
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 275) {
                if (expectedCount == 0){
                    postJson(url, bodyBuilder, callback);
                }else{
                    if (uploadedIds.size() == expectedCount) {
                        expectedCount = -100;
                        postJson(url, bodyBuilder, callback);
                    }
                }
            }
        }
    };


    /**
     * type is the expected number of uploads, not a file category; 2 means the JSON goes out once
     * the second id is stored.
     */
    public LegacyFileUploader(int type, String url, LegacyFileUploader.BodyBuilder bodyBuilder, Callback callback) {
        this.expectedCount = type;
        this.url = url;
        this.bodyBuilder = bodyBuilder;
        this.callback = callback;
        if (type == 0){
            handler.sendEmptyMessage(275);
        }
    }


    /**
     * Missing files are ignored and send no message; the caller calls this once per expected file
     * and gets each success's data, possibly null, before its id is stored.
     */
    public void uploadFile(final String type, final File file, final UploadListener listener) {

        if (file.exists()) {
            Logger.log("----上传的文件大小----"+formatSize(file.length()));
            OkHttpUtils
                    .post()
                    .url("https://app.example/zhzlApp/common/uploadFile")
                    .addParams("category", type)
                    .addFile("file", file.getName(), file)
                    .build()
                    .execute(new ResponseCallBack<UploadFile>(UploadFile.class) {
                        // Failures add no id and are passed to the caller's callback.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (LegacyFileUploader.this.callback != null) {
                                LegacyFileUploader.this.callback.onError(call, e, id);
                            }
                        }

                        @Override
                        public void onResponse(Response<UploadFile> response, int id) {
                            // Responses whose flag is not "1" are dropped: no id, no message and
                            // no callback.
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                if (listener != null) {
                                    listener.onUploaded(response.getData());
                                }
                                UploadFile uploadFile = response.getData();
                                if (uploadFile != null) {
                                    uploadedIds.add(uploadFile.getId());
                                }
                                handler.sendEmptyMessage(275);
                            }

                        }
                    });
        }
    }

    /**
     * Sends the JSON built from every id gathered so far; the builder must be non-null.
     */
    private void postJson(String url, LegacyFileUploader.BodyBuilder builder, Callback callback) {
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(builder.buildJson(uploadedIds))
                .build()
                .execute(callback);
    }

    public interface UploadListener {
        void onUploaded(UploadFile uploadFile);
    }

    // JSON body 构建器
    public interface BodyBuilder {

        String buildJson(List<String> ids);
    }

    /**
     * Uses the same 1024-based units and "#.00" pattern as FileUploader's private copy, but is
     * public here.
     */
    public static String formatSize(long size) {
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
}

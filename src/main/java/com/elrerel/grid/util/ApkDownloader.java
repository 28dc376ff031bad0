package com.elrerel.grid.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.config.SharedState;

import java.io.File;

/**
 * Downloads through the system DownloadManager, which shows the progress in the notification bar.
 * Attachments go to "zhichengDownload" on external storage, where the screens look for them; the
 * app update goes to the app's own download folder.
 */
public class ApkDownloader {

    /**
     * The downloaded update, set once its download has finished. Null before that.
     */
    public static String apkPath;

    public static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Downloads an attachment given by its path on the file server. The receiver hears every
     * finished download and tells its own by the returned id.
     */
    public static long download(String visitPath, String fileName, BroadcastReceiver receiver, Context context) {
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SharedState.text + visitPath));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir("zhichengDownload", fileName);
        return getDownloadManager(context).enqueue(request);
    }

    /**
     * Downloads the app update from the full url. When it has finished, apkPath names the file,
     * and with installWhenDone the installer opens at once.
     */
    public static void download(String url, String fileName, final boolean installWhenDone) {
        final Context context = BaseApp.getInstance();
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        final long id = getDownloadManager(context).enqueue(request);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                context.unregisterReceiver(this);
                if (file.exists()) {
                    apkPath = file.getPath();
                    if (installWhenDone) {
                        install(apkPath);
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.getInstance(), "com.elrerel.grid.fileprovider", new File(path)), "application/vnd.android.package-archive");
        BaseApp.getInstance().startActivity(intent);
    }
}

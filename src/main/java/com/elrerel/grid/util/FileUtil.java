package com.elrerel.grid.util;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.elrerel.grid.app.BaseApp;

import java.io.File;

public class FileUtil {

    /**
     * The part after the last dot, e.g. "a.b.JPG" gives "JPG". A name without a dot, or null,
     * gives "".
     */
    public static String getExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    public static String getExtensionName(String fileName) {
        return getExtension(fileName);
    }

    /**
     * Creates the folder and its parents when missing and returns the path unchanged.
     */
    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getDirPath(String path) {
        return ensureDir(path);
    }

    /**
     * A VIEW intent for the file with the MIME type its extension names, or null when the
     * extension names no known type, so there is nothing to open it with.
     */
    public static Intent getOpenFileIntent(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()).toLowerCase());
        if (type == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.getInstance(), "com.elrerel.grid.fileprovider", file), type);
        return intent;
    }

    public static Intent getOpenIntent(File file) {
        return getOpenFileIntent(file);
    }
}

package com.calrorio.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * The name of the process this code runs in, or null when it cannot be read.
     */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Before API 28 the name is the process's command line, ended by a NUL byte.
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Picks an engine from the Uri scheme; a null Uri, a missing scheme or an unknown scheme gives
 * null.
 */
package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngineFactory {

    private static final String DEVICE_MARK = "hik";
    private static final String PLATFORM_MARK = "rtsp";

    //根据url类型创建NetSDKEngine对象
    public static NetSDKEngine createNetSDKEngine(Uri url) {

        NetSDKEngine netSDKEngine = null;

        if (null != url) {
            String scheme = url.getScheme();

            if (scheme != null) {
                scheme = scheme.toLowerCase();

                // Matching is a case-insensitive substring check, and "hik" is tested first: "HIK"
                // gives DNetSDKEngine, "rtsp" gives PNetSDKEngine.
                if (scheme.contains(DEVICE_MARK)) {
                    netSDKEngine = new DNetSDKEngine();
                } else if (scheme.contains(PLATFORM_MARK)) {
                    netSDKEngine = new PNetSDKEngine();
                }
            }

        }

        return netSDKEngine;
    }

}

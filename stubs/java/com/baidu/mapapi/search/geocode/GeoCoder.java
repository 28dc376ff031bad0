// Stands in for Baidu Map search's GeoCoder (com.baidu.mapapi.search.geocode): answers "not found"
// (see Answer) to the listener set when the answer comes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Answer;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        Answer.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(new GeoCodeResult());
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        Answer.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
            }
        });
        return true;
    }

    /** Ends this search: an answer still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }
}

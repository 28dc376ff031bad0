// Stands in for Baidu Map search's PoiSearch (com.baidu.mapapi.search.poi): answers "not found"
// (see Answer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Answer;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        Answer.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    /** Ends this search: an answer still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }
}

/*
 * Pairs a live identifier with its liveRtmp string; both are plain string fields with getters and
 * setters and no validation.
 */
package com.elrerel.grid.bean.response;

public class Live {

    private String liveId;
    private String liveRtmp;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveRtmp() {
        return liveRtmp;
    }

    public void setLiveRtmp(String liveRtmp) {
        this.liveRtmp = liveRtmp;
    }
}

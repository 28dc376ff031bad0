/*
 * Carries mileage and online-time values as strings, so callers must parse them before arithmetic;
 * nothing is validated here.
 */
package com.elrerel.grid.bean.response;

public class MileageTime {

    private String mileage;
    private String onlineTime;

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }
}

package com.elrerel.grid.bean.response;

import com.baidu.mapapi.model.LatLng;

/**
 * 历史轨迹 车辆集合
 */

public class LatLngInfo {
    /**
     * Public fields with no accessors, so any holder can change them directly.
     */
    public String tag;
    public String address;
    public LatLng latLng; // 坐标系 百度地图
    public String time; // 上传时间
    public String id; // 车牌ID
}

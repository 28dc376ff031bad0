package com.elrerel.grid.bean.request;

import java.util.List;

public class ExpAdd {

    private String content;
    private String title;
    private List<String> files;
    private String address;
    private String latitude;
    private String longitude;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

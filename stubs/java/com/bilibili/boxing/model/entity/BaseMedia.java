// Stands in for Boxing's BaseMedia (com.bilibili.boxing.model.entity): one picked file, known by its path.
package com.bilibili.boxing.model.entity;

import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {

    protected String id;
    protected String path;

    protected BaseMedia(String id, String path) {
        this.id = id;
        this.path = path;
    }

    /** The file's path. */
    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseMedia && path != null && path.equals(((BaseMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

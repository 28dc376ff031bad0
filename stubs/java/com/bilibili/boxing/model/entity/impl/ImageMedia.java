// Stands in for Boxing's ImageMedia (com.bilibili.boxing.model.entity.impl): an image file and
// whether it is selected.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;

public class ImageMedia extends BaseMedia {

    /** A GIF bigger than this is not offered for selection. */
    private static final long MAX_GIF_SIZE = 1024 * 1024;

    private boolean selected;

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether it is selected. */
    public boolean isSelected() {
        return selected;
    }

    /** Whether it is a GIF too big to select. */
    public boolean isGifOverSize() {
        return path != null && path.toLowerCase().endsWith(".gif") && new File(path).length() > MAX_GIF_SIZE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel in) {
            ImageMedia media = new ImageMedia(in.readString(), in.readString());
            media.selected = in.readInt() == 1;
            return media;
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}

// Stands in for Boxing (com.bilibili.boxing): starts a picker activity with the configuration and the
// current selection, and reads the picked media back from its result; get() keeps the current
// configuration, withIntent(context, cls, selected, index) opens the preview at index.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {

    public static final String EXTRA_SELECTED_MEDIA = "com.bilibili.boxing.Boxing.selected_media";
    public static final String EXTRA_ALBUM_ID = "com.bilibili.boxing.Boxing.album_id";
    public static final String EXTRA_START_POS = "com.bilibili.boxing.Boxing.start_pos";

    private Intent intent;

    public static Boxing of(BoxingConfig config) {
        BoxingManager.getInstance().setBoxingConfig(config);
        return new Boxing();
    }

    public static Boxing get() {
        return new Boxing();
    }

    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECTED_MEDIA);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        return withIntent(context, cls, null);
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<BaseMedia> selected) {
        intent = new Intent(context, cls);
        if (selected != null) intent.putParcelableArrayListExtra(EXTRA_SELECTED_MEDIA, selected);
        return this;
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<BaseMedia> selected, int index) {
        intent = new Intent(context, cls);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_MEDIA, selected);
        intent.putExtra(EXTRA_START_POS, index);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivity(intent);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}

// Stands in for Boxing's picker activity base AbsBoxingActivity (com.bilibili.boxing): on create it
// asks the subclass for the picker fragment (onCreateBoxingView(selected)); the fragment answers the
// picked media through onBoxingFinish(Intent, List).
package com.bilibili.boxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBoxingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<BaseMedia> selected = getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        onCreateBoxingView(selected != null ? selected : new ArrayList<BaseMedia>());
    }

    /** The configuration the picker was started with. */
    public BoxingConfig getBoxingConfig() {
        return BoxingManager.getInstance().getBoxingConfig();
    }

    /** Adds the picker fragment, which starts with the given selection, and returns it. */
    public abstract AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias);

    /** The pick is done: data holds the picked media under Boxing's key. */
    public abstract void onBoxingFinish(Intent data, List<BaseMedia> medias);
}

/*
 * Picker screen that hosts a BoxingNewCameraFragment in content_layout under a toolbar whose
 * navigation icon acts as back. onCreateBoxingView looks up an existing fragment by tag and
 * otherwise creates one seeded with the given selection, storing it in the field.
 * setupPickAlbumText then reads that field when not in video mode. The finished result intent is
 * returned with RESULT_OK and the activity closes.
 */
package com.github.library.pickphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingActivity;
import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.github.library.R;

import java.util.ArrayList;
import java.util.List;

public class BoxingNewCameraActivity extends AbsBoxingActivity {
    /**
     * Null until onCreateBoxingView assigns it.
     */
    private BoxingNewCameraFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxing);
        setupToolbar();
        // Outside video mode this dereferences fragment, so onCreateBoxingView must have assigned
        // it first.
        setupPickAlbumText(getBoxingConfig());
    }

    @NonNull
    @Override
    public AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias) {
        fragment = (BoxingNewCameraFragment) getSupportFragmentManager().findFragmentByTag("com.github.library.pickphoto.BoxingNewFragment");
        // A fragment already restored under the tag is reused, so re-creation does not add a
        // duplicate.
        if (fragment == null) {
            fragment = (BoxingNewCameraFragment) BoxingNewCameraFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, fragment, "com.github.library.pickphoto.BoxingNewFragment")
                    .commit();
        }
        return fragment;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.nav_top_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupPickAlbumText(BoxingConfig config) {
        TextView title = (TextView) findViewById(R.id.pick_album_txt);
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            title.setText(R.string.boxing_video_title);
            // Passing nulls removes every drawable around the video title.
            title.setCompoundDrawables(null, null, null, null);
        } else {
            // In image modes the fragment takes over filling and updating the title view.
            fragment.setTitleText(title);
        }
    }

    @Override
    public void onBoxingFinish(Intent data, @Nullable List<BaseMedia> medias) {
        setResult(RESULT_OK, data);
        finish();
    }
}

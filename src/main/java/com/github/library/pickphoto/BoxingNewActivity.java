/*
 * Hosts the media picker screen: it inflates the shared layout, makes the toolbar's navigation
 * icon act as back, and puts the picker fragment into content_layout. onCreateBoxingView either
 * reuses the fragment the fragment manager already holds under its tag or creates one seeded with
 * the given selection. It keeps that fragment in the field setupPickAlbumText reads. The album
 * title view gets either a fixed video title or is handed to the fragment to manage. When picking
 * ends, the result intent goes back unchanged with RESULT_OK.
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

public class BoxingNewActivity extends AbsBoxingActivity {
    /**
     * Assigned only in onCreateBoxingView and null until that runs.
     */
    private BoxingNewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxing);
        setupToolbar();
        // setupPickAlbumText reads fragment outside video mode, so fragment must already be
        // assigned through onCreateBoxingView(ArrayList) before this call.
        setupPickAlbumText(getBoxingConfig());
    }

    @NonNull
    @Override
    public AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias) {
        fragment = (BoxingNewFragment) getSupportFragmentManager().findFragmentByTag("com.github.library.pickphoto.BoxingNewFragment");
        // After the activity is re-created, the fragment manager already holds the old fragment
        // under this tag, so it is reused instead of stacking a second copy.
        if (fragment == null) {
            fragment = (BoxingNewFragment) BoxingNewFragment.newInstance().setSelectedBundle(medias);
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
        // Video mode needs no fragment here: the title text is fixed and its compound drawables
        // are cleared.
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            title.setText(R.string.boxing_video_title);
            title.setCompoundDrawables(null, null, null, null);
        } else {
            fragment.setTitleText(title);
        }
    }

    @Override
    public void onBoxingFinish(Intent data, @Nullable List<BaseMedia> medias) {
        // The medias argument is not used; the caller gets the selection only through data.
        setResult(RESULT_OK, data);
        finish();
    }
}

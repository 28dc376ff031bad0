// Stands in for Boxing's preview activity base AbsBoxingViewActivity (com.bilibili.boxing): reads the
// selection, album and start position it was started with, and loads the album's images a page at a
// time for the subclass (showMedia(List, total)); the subclass starts that in startLoading().
package com.bilibili.boxing;

import android.support.v7.app.AppCompatActivity;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBoxingViewActivity extends AppCompatActivity {

    private static final int PAGE_SIZE = 1000;

    /** The selection it was started with. */
    public ArrayList<BaseMedia> getSelectedImages() {
        ArrayList<BaseMedia> selected = getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        return selected != null ? selected : new ArrayList<BaseMedia>();
    }

    /** The album it shows (there is one: all images). */
    public String getAlbumId() {
        return getIntent().getStringExtra(Boxing.EXTRA_ALBUM_ID);
    }

    /** The position it starts at. */
    public int getStartPos() {
        return getIntent().getIntExtra(Boxing.EXTRA_START_POS, 0);
    }

    /** The most images that may be selected. */
    public int getMaxCount() {
        return BoxingManager.getInstance().getBoxingConfig().getMaxCount();
    }

    /** Loads one page of the album and answers it with the album's size. */
    public void loadMedias(int page, String albumId) {
        List<BaseMedia> all = AbsBoxingViewFragment.images();
        int from = Math.min(page * PAGE_SIZE, all.size());
        showMedia(new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size()))), all.size());
    }

    /** Marks each of the medias that is in selected as selected. */
    public void checkSelectedMedia(ArrayList<BaseMedia> medias, ArrayList<BaseMedia> selected) {
        for (BaseMedia media : medias) {
            if (media instanceof ImageMedia) ((ImageMedia) media).setSelected(selected.contains(media));
        }
    }

    /** Starts showing: the selection, or the album's first page. */
    public abstract void startLoading();

    public abstract void showMedia(List<BaseMedia> medias, int totalCount);
}

/*
 * Shows images full-screen in a pager and can let the user toggle each one in or out of a
 * selection. In one mode the pages are the passed-in selection. In the other, album pages are
 * requested through loadMedias, and showMedia appends each result and chains the next request
 * until the page count is covered. The activity and its pager adapter share one mediaList, and
 * currentMedia tracks the visible page for the menu checkbox. Both the OK button and back return
 * the selection with RESULT_OK plus a flag saying which one ended the screen.
 */
package com.github.library.pickphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bilibili.boxing.AbsBoxingViewActivity;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.github.library.R;
import com.bilibili.boxing_impl.BoxingResHelper;
import com.bilibili.boxing_impl.ui.BoxingRawImageFragment;
import com.bilibili.boxing_impl.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreViewActivity extends AbsBoxingViewActivity {

    private Toolbar toolbar;
    HackyViewPager viewPager;
    ProgressBar loadingBar;
    private PreviewPagerAdapter pagerAdapter;
    private ArrayList<BaseMedia> selectedMedia;
    private Button okButton;
    private MenuItem selectedMenuItem;
    private ImageMedia currentMedia;
    /**
     * True when the config's isNeedLoading is set; pages then come from album loading rather than
     * the passed selection.
     */
    private boolean singleMode;
    /**
     * From isNeedEdit; when false the choose bar and menu checkbox are hidden, so the selection
     * cannot change.
     */
    private boolean selectable;
    /**
     * Pages shown by the pager; the adapter holds this very list, so appending here and notifying
     * the adapter adds pages.
     */
    private ArrayList<BaseMedia> mediaList;
    /**
     * Lets showMedia set the title only for the first delivered page.
     */
    private boolean firstTitlePending = true;
    /**
     * Number of the last album page requested; the first request uses 0.
     */
    private int loadCount;
    /**
     * Set to currentIndex on every request and pre-incremented into the 1-based title position.
     */
    private int pageNumber;
    private int totalCount;
    /**
     * Set once the pager has jumped to currentIndex, so pages arriving later do not pull the user
     * back there.
     */
    private boolean pageLoaded;
    private int currentIndex;
    private String albumId;
    private int maxCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxing_view);
        setupToolbar();
        initData();
        initViews();
        startLoading();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.nav_top_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initData() {
        selectedMedia = getSelectedImages();
        albumId = getAlbumId();
        currentIndex = getStartPos();
        singleMode = BoxingManager.getInstance().getBoxingConfig().isNeedLoading();
        selectable = BoxingManager.getInstance().getBoxingConfig().isNeedEdit();
        maxCount = getMaxCount();
        mediaList = new ArrayList<>();
        // The pager gets a separate copy of the selection, so unselecting an image removes it from
        // selectedMedia but keeps its page.
        if (!singleMode && selectedMedia != null) {
            mediaList.addAll(selectedMedia);
        }
    }

    private void initViews() {
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        okButton = (Button) findViewById(R.id.image_items_ok);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Without edit rights the choose bar is hidden and the OK button gets no listener.
        if (!selectable) {
            findViewById(R.id.item_choose_layout).setVisibility(View.GONE);
        } else {
            updateOkButton();
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(false);
                }
            });
        }
    }

    private void updateOkButton() {
        if (selectable) {
            int count = selectedMedia.size();
            // The denominator never falls below the count: 5 selected with maxCount 3 reads 5/5,
            // while 2 selected reads 2/3.
            int max = Math.max(selectedMedia.size(), maxCount);
            okButton.setText(getString(R.string.boxing_image_preview_ok_fmt,
                    String.valueOf(count),
                    String.valueOf(max)));
            // OK stays disabled while nothing is selected.
            okButton.setEnabled(count > 0);
        }
    }

    private void finishWithResult(boolean isBackPressed) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("com.bilibili.boxing.Boxing.selected_media", selectedMedia);
        // Both exits return RESULT_OK, so this flag is what lets the caller tell back from OK.
        intent.putExtra("com.bilibili.boxing_impl.ui.BoxingViewActivity.type_back", isBackPressed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false shows no menu; the invalidateOptionsMenu calls in syncViewPagerPosition
        // and onPageSelected rebuild it so the icon matches currentMedia.
        if (selectable) {
            getMenuInflater().inflate(R.menu.activity_boxing_image_viewer, menu);
            selectedMenuItem = menu.findItem(R.id.menu_image_item_selected);
            if (currentMedia != null) {
                updateMenuIcon(currentMedia.isSelected());
            } else {
                updateMenuIcon(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_image_item_selected) {
            if (currentMedia != null) {
                // At the limit, adding is refused with a toast, but an already selected image can
                // still be unselected.
                if (selectedMedia.size() >= maxCount && !currentMedia.isSelected()) {
                    int toastResId = R.string.boxing_max_image_over_fmt;
                    Toast.makeText(this, getString(toastResId, maxCount), Toast.LENGTH_SHORT).show();
                } else {
                    if (currentMedia.isSelected()) {
                        unselectCurrent();
                    } else {
                        // The contains check keeps the same media object from being added twice.
                        if (!selectedMedia.contains(currentMedia)) {
                            // 过大的 gif 不允许主动选择
                            if (currentMedia.isGifOverSize()) {
                                Toast.makeText(getApplicationContext(), R.string.boxing_gif_too_big, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            currentMedia.setSelected(true);
                            selectedMedia.add(currentMedia);
                        }
                    }
                    updateOkButton();
                    updateMenuIcon(currentMedia.isSelected());
                }
                return true;
            }
            // Before any page has become current the tap is left unhandled.
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void unselectCurrent() {
        if (selectedMedia.contains(currentMedia)) {
            selectedMedia.remove(currentMedia);
        }
        // The flag is cleared even when the object was not in the list.
        currentMedia.setSelected(false);
    }

    private void updateMenuIcon(boolean isSelected) {
        if (selectable) {
            int resId;
            if (isSelected) {
                resId = BoxingResHelper.getMediaCheckedRes();
            } else {
                resId = BoxingResHelper.getMediaUncheckedRes();
            }
            selectedMenuItem.setIcon(resId);
        }
    }

    @Override
    public void startLoading() {
        if (!singleMode) {
            // currentIndex must be a valid index into selectedMedia here, or get throws.
            currentMedia = (ImageMedia) selectedMedia.get(currentIndex);
            toolbar.setTitle(getString(R.string.boxing_image_preview_title_fmt,
                    String.valueOf(currentIndex + 1),
                    String.valueOf(selectedMedia.size())));
            loadingBar.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            pagerAdapter.setMedia(mediaList);
            // The pager starts at 0 by default, so only a later start position needs an explicit
            // jump.
            if (currentIndex > 0 && currentIndex < selectedMedia.size()) {
                viewPager.setCurrentItem(currentIndex, false);
            }
        } else {
            // Requests page loadCount, 0 at first; the adapter gets the still empty shared list,
            // which fills as showMedia appends.
            requestMediaPage(albumId, currentIndex, loadCount);
            pagerAdapter.setMedia(mediaList);
        }
    }

    private void requestMediaPage(String bucketId, int index, int page) {
        // pageNumber receives the start index, not the page; showMedia turns it into the 1-based
        // title position.
        pageNumber = index;
        loadMedias(page, bucketId);
    }

    @Override
    public void showMedia(@Nullable List<BaseMedia> medias, int totalCount) {
        // A null result or zero total stops the chain, since loadMoreIfNeeded is then not reached.
        if (medias != null && totalCount > 0) {
            mediaList.addAll(medias);
            pagerAdapter.notifyDataSetChanged();
            checkSelectedMedia(mediaList, selectedMedia);
            syncViewPagerPosition();
            if (toolbar != null && firstTitlePending) {
                // With currentIndex 4 and a total of 120 the first title reads 5/120.
                toolbar.setTitle(getString(R.string.boxing_image_preview_title_fmt,
                        String.valueOf(++pageNumber),
                        String.valueOf(totalCount)));
                firstTitlePending = false;
            }
            loadMoreIfNeeded(totalCount);
        }
    }

    private void syncViewPagerPosition() {
        int position = currentIndex;
        if (viewPager == null || position < 0) {
            return;
        }
        // Once enough pages have arrived to cover currentIndex, the pager jumps there a single
        // time and replaces the loading bar; until then the bar stays visible.
        if (position < mediaList.size() && !pageLoaded) {
            viewPager.setCurrentItem(currentIndex, false);
            currentMedia = (ImageMedia) mediaList.get(position);
            loadingBar.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            pageLoaded = true;
            invalidateOptionsMenu();
        } else if (position >= mediaList.size()) {
            loadingBar.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    private void loadMoreIfNeeded(int totalCount) {
        this.totalCount = totalCount;
        // With totalCount 2500, pageNeeded is 2: after page 0 the chain requests pages 1, 2 and 3,
        // then stops because loadCount 3 exceeds 2.
        int pageNeeded = totalCount / 1000;
        if (loadCount <= pageNeeded) {
            loadCount++;
            requestMediaPage(albumId, currentIndex, loadCount);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (selectedMedia != null) {
            // Selection and album id are written under the Boxing keys before the superclass saves
            // its own state.
            outState.putParcelableArrayList("com.bilibili.boxing.Boxing.selected_media", selectedMedia);
        }
        outState.putString("com.bilibili.boxing.Boxing.album_id", albumId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back, including the toolbar arrow, returns the current selection with the back flag set
        // to true.
        finishWithResult(true);
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The guard skips positions not yet in mediaList; the shown total is the album total
            // in loading mode and the list size otherwise.
            if (toolbar != null && position < mediaList.size()) {
                toolbar.setTitle(getString(R.string.boxing_image_preview_title_fmt,
                        String.valueOf(position + 1),
                        singleMode ? String.valueOf(totalCount) : String.valueOf(mediaList.size())));
                currentMedia = (ImageMedia) mediaList.get(position);
                invalidateOptionsMenu();
            }
        }
    }

    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Same object the activity appends to; null until setMedia runs, which getCount treats as
         * zero pages.
         */
        private ArrayList<BaseMedia> mediaList;

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page wraps one item cast to ImageMedia, so every item must be an ImageMedia.
            return BoxingRawImageFragment.newInstance((ImageMedia) mediaList.get(position));
        }

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        public void setMedia(ArrayList<BaseMedia> media) {
            this.mediaList = media;
            notifyDataSetChanged();
        }
    }


    public static void startWithPaths(Context context, List<String> paths, int index) {
        // A default image loader is registered if none is set, even when the call then returns
        // early for missing paths.
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            PickPhotoImageLoader pickPhotoImpl = new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(pickPhotoImpl);
        }
        if(paths==null || paths.isEmpty()) return;
        ArrayList<BaseMedia> images = new ArrayList<>();
        for (String path : paths) {
            ImageMedia imageMedia = new ImageMedia("", path);
            imageMedia.setPath(path);
            images.add(imageMedia);
        }
        // context is cast to Activity to start the preview, so it must be one.
        Boxing.get().withIntent(context, PreViewActivity.class, images, index).start((Activity) context);
    }

    public static void startWithPath(Context context, String path) {
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            PickPhotoImageLoader pickPhotoImpl = new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(pickPhotoImpl);
        }
        // Null or empty paths return without launching anything.
        if(TextUtils.isEmpty(path)) return;
        ArrayList<BaseMedia> images = new ArrayList<>();
        ImageMedia imageMedia = new ImageMedia("", path);
        imageMedia.setPath(path);
        images.add(imageMedia);
        Boxing.get().withIntent(context, PreViewActivity.class, images).start((Activity) context);
    }
}

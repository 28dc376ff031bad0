package com.github.library.pickphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.solrozo.rtmp.TCVideoRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked photos and at most one recorded video, with an add tile at the end. The add
 * tile opens the photo picker (or, unless in single mode, offers recording a video); tapping an
 * entry previews it, a long press removes it. Paths double as ids: the id getters return the same
 * lists as the path getters under their other names.
 */
public class PickPhotoFragment extends Fragment {
    private static final int REQUEST_PICK = 233;
    private static final int REQUEST_VIDEO = 333;

    private int columns;
    private int maxCount;
    /** Only a video, recorded through the add tile; getSelectedPaths then answers the video. */
    boolean videoOnly;
    private boolean editable = true;
    private boolean singleMode;
    private boolean videoDeletable = true;
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> videos = new ArrayList<>();
    private ArrayList<String> covers = new ArrayList<>();
    private GridAdapter adapter;

    /**
     * columns tiles per row, at most maxCount photos.
     */
    public static PickPhotoFragment newInstance(int columns, int maxCount) {
        return init(new PickPhotoFragment(), columns, maxCount);
    }

    static <T extends PickPhotoFragment> T init(T fragment, int columns, int maxCount) {
        PickPhotoFragment base = fragment;
        base.columns = columns;
        base.maxCount = maxCount;
        Bundle args = base.getArguments() != null ? base.getArguments() : new Bundle();
        args.putInt("columns", columns);
        args.putInt("maxCount", maxCount);
        base.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            columns = args.getInt("columns", columns);
            maxCount = args.getInt("maxCount", maxCount);
        }
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("images") != null) {
            images = savedInstanceState.getStringArrayList("images");
            videos = savedInstanceState.getStringArrayList("videos");
            covers = savedInstanceState.getStringArrayList("covers");
        }
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            BoxingMediaLoader.getInstance().init(new PickPhotoImageLoader());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Measured at full height, since the grid sits inside scrolling forms.
        GridView grid = new GridView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        grid.setNumColumns(columns);
        grid.setHorizontalSpacing(8);
        grid.setVerticalSpacing(8);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < images.size()) {
                    PreViewActivity.startWithPaths(getContext(), images, position);
                } else if (position < images.size() + videos.size()) {
                    Intent intent = new Intent(getContext(), TCVideoPreviewActivity.class);
                    intent.putExtra("path", videos.get(0));
                    intent.putExtra("coverpath", covers.isEmpty() ? null : covers.get(0));
                    startActivity(intent);
                } else {
                    add();
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean isVideo = position >= images.size() && position < images.size() + videos.size();
                if (!editable || position >= images.size() + videos.size() || (isVideo && !videoDeletable)) {
                    return false;
                }
                new AlertDialog.Builder(getContext()).setMessage("确认删除？").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (position < images.size()) {
                                    images.remove(position);
                                } else {
                                    videos.clear();
                                    covers.clear();
                                }
                                refresh();
                            }
                        }).show();
                return true;
            }
        });
        return grid;
    }

    private void add() {
        if (videoOnly) {
            startActivityForResult(new Intent(getContext(), TCVideoRecordActivity.class), REQUEST_VIDEO);
        } else if (singleMode || !videos.isEmpty()) {
            pickImages();
        } else {
            new AlertDialog.Builder(getContext()).setItems(new String[]{"选择图片", "录制视频"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        pickImages();
                    } else {
                        startActivityForResult(new Intent(getContext(), TCVideoRecordActivity.class), REQUEST_VIDEO);
                    }
                }
            }).show();
        }
    }

    private void pickImages() {
        if (images.size() >= maxCount) {
            new AlertDialog.Builder(getContext()).setMessage("图片最多添加" + maxCount + "张").setPositiveButton("确定", null).show();
            return;
        }
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needGif().withMaxCount(maxCount - images.size());
        Boxing.of(config).withIntent(getContext(), BoxingNewActivity.class).start(this, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (medias != null) {
                for (BaseMedia media : medias) {
                    images.add(media.getPath());
                }
            }
            refresh();
        } else if (requestCode == REQUEST_VIDEO) {
            setVideo(data.getStringExtra("coverpath"), data.getStringExtra("path"), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("images", images);
        outState.putStringArrayList("videos", videos);
        outState.putStringArrayList("covers", covers);
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            boolean canAdd = editable && (videoOnly ? videos.isEmpty() : images.size() < maxCount || (!singleMode && videos.isEmpty()));
            return images.size() + videos.size() + (canAdd ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareItemLayout item = new SquareItemLayout(parent.getContext());
            if (position < images.size() + videos.size()) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String path = position < images.size() ? images.get(position) : (covers.isEmpty() ? null : covers.get(0));
                if (path != null) {
                    BoxingMediaLoader.getInstance().getLoader().displayRaw(image, path);
                }
                if (position >= images.size()) {
                    item.addView(mark("▶", Color.WHITE, 0x66000000), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                item.addView(mark("+", Color.GRAY, 0xFFEEEEEE), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return item;
        }

        private TextView mark(String text, int textColor, int background) {
            TextView mark = new TextView(getContext());
            mark.setGravity(Gravity.CENTER);
            mark.setText(text);
            mark.setTextSize(28);
            mark.setTextColor(textColor);
            mark.setBackgroundColor(background);
            return mark;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    public void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }

    /**
     * Single mode picks photos only, with no video.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        refresh();
    }

    public void addImage(String path) {
        images.add(path);
        refresh();
    }

    public void setImages(List<String> paths) {
        images.clear();
        images.addAll(paths);
        refresh();
    }

    public void showImages(List<String> paths) {
        setImages(paths);
    }

    /**
     * Shows one video with its cover; deletable says whether a long press may remove it.
     */
    public void setVideo(String coverPath, String videoPath, boolean deletable) {
        videos.clear();
        covers.clear();
        videos.add(videoPath);
        covers.add(coverPath);
        videoDeletable = deletable;
        refresh();
    }

    public void showVideo(String coverId, String videoId, boolean deletable) {
        setVideo(coverId, videoId, deletable);
    }

    public void clear() {
        images.clear();
        videos.clear();
        covers.clear();
        refresh();
    }

    public void reset() {
        clear();
    }

    public ArrayList<String> getSelectedPaths() {
        return videoOnly ? videos : images;
    }

    public ArrayList<String> getPhotos() {
        return images;
    }

    public ArrayList<String> getPhotoList() {
        return images;
    }

    public ArrayList<String> getPhotoPaths() {
        return images;
    }

    public ArrayList<String> getSelectedPhotos() {
        return images;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getImageList() {
        return images;
    }

    public ArrayList<String> getImagePaths() {
        return images;
    }

    public ArrayList<String> getPickedPhotos() {
        return images;
    }

    public ArrayList<String> getImageIds() {
        return images;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public ArrayList<String> getVideoList() {
        return videos;
    }

    public ArrayList<String> getVideoPaths() {
        return videos;
    }

    public ArrayList<String> getPickedVideos() {
        return videos;
    }

    public ArrayList<String> getVideoIds() {
        return videos;
    }

    public ArrayList<String> getCoverList() {
        return covers;
    }

    public ArrayList<String> getVideoImagePaths() {
        return covers;
    }

    public ArrayList<String> getVideoCovers() {
        return covers;
    }

    public ArrayList<String> getVideoCoverList() {
        return covers;
    }

    public ArrayList<String> getVideoThumbs() {
        return covers;
    }

    public ArrayList<String> getVideoThumbPaths() {
        return covers;
    }

    public ArrayList<String> getPickedThumbnails() {
        return covers;
    }

    public ArrayList<String> getCoverIds() {
        return covers;
    }

    public ArrayList<String> getSelectedCovers() {
        return covers;
    }
}

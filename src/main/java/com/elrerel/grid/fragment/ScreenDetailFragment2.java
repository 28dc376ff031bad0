/*
 * Shows a read-only list of check results. Each item lists its sub-items as rows with problem and
 * no-problem radio buttons and an optional opinion popup, followed by the item's attached images,
 * audio and video. setData has to run before onViewCreated, because the adapter receives items
 * there. bindDetail sorts each item's attachments by file extension into fragment fields
 * (imageFiles, audioPath, videoPath, coverId) and into videoFiles, which is indexed by adapter
 * position. Click handlers read these fields and videoFiles when tapped. Video covers are found in
 * screenFiles by matching codes.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.github.library.FileDeal.FilesBean;
import com.github.library.audio.AudioPlayer;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenDetailFragment2 extends BaseFragment {
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;

    private ViewGroup contentView;
    private DetailAdapter adapter;
    /**
     * setData replaces this list, and onViewCreated hands the same reference to the adapter.
     */
    private List<ItemsBeanX> items = new ArrayList<>();
    private String videoPath = "";
    private String audioPath = "";
    private List<FilesBean> imageFiles = new ArrayList<>();
    /**
     * Looked up by code to find a video's cover id. At bind time the item code is matched, and at
     * click time the stored video file's id is matched.
     */
    private List<ScreenAdd.FilesBean> screenFiles = new ArrayList<>();
    private String coverId = "";
    private ImageGridAdapter imageAdapter;
    /**
     * Indexed by adapter position. Each slot holds the last video found for that item, or a
     * placeholder with id "0" and an empty path.
     */
    private List<FilesBean> videoFiles = new ArrayList<>();
    /**
     * The audio click handler searches these paths for one that contains the shown file name, and
     * uses that path instead of the bound one.
     */
    private List<String> localPaths = new ArrayList<>();

    /**
     * Only stores the lists. The adapter gets items in onViewCreated, so a new items list passed
     * later does not reach a list already shown, while screenFiles is read again on each bind.
     */
    public void setData(List<ItemsBeanX> items, List<ScreenAdd.FilesBean> screenFiles) {
        this.items = items;
        this.screenFiles = screenFiles;
    }

    /**
     * Pads videoFiles with placeholders until the position exists, then overwrites that slot. With
     * size 1 and position 3, placeholders are added at indexes 1, 2 and 3, and then index 3 is set
     * to bean.
     */
    private void setVideoFile(int position, FilesBean bean) {
        while (videoFiles.size() <= position) {
            FilesBean placeholder = new FilesBean();
            placeholder.setId("0");
            placeholder.setVisitPath("");
            videoFiles.add(placeholder);
        }
        videoFiles.set(position, bean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_index_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        contentView = (ViewGroup) view.findViewById(android.R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter keeps the same list reference and calls notifyDataSetChanged.
        adapter.setItems(items);

    }

    /**
     * Has a single view type, so every holder it creates is a DetailHolder.
     */
    private class DetailAdapter extends RecyclerView.Adapter {
        private List<ItemsBeanX> items = new ArrayList<>();

        public DetailAdapter() {

        }

        public void setItems(List<ItemsBeanX> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDetailHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates DetailHolder instances.
            bindDetail((DetailHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public DetailHolder createDetailHolder(ViewGroup parent, int viewType) {
            return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.z_screen_detail_result, parent, false));
        }

        /**
         * The holder's rows are cleared on every bind and rebuilt from the item's sub-items.
         */
        public void bindDetail(final DetailHolder holder, final int position) {
            // The title view stays hidden for every item.
            holder.titleView.setVisibility(View.GONE);
            holder.rows.clear();
            // Right after clear the size is 0, so the rows are rebuilt unless the item has no
            // sub-items. In that case only the notify in the else branch runs and the list stays
            // empty.
            if (holder.rows.size() != items.get(position).getItems().size()) {
                for (ItemsBeanX.ItemsBean itemsBean : items.get(position).getItems()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", itemsBean.geteText());
                    map.put("remark", itemsBean.getOpinion());
                    // btn1 set to "1" marks a problem and btn2 holds the opposite value. The
                    // ViewBinder checks whichever radio button has "1".
                    if (itemsBean.isIllegal() == true) {
                        map.put("btn1", "1");
                        map.put("btn2", "0");
                    } else {
                        map.put("btn1", "0");
                        map.put("btn2", "1");
                    }
                    // A null or empty opinion maps to "add", which the ViewBinder hides. Any other
                    // opinion maps to "detail", which shows the icon that opens the popup.
                    if (itemsBean.getOpinion() == null || itemsBean.getOpinion().equals("") ||
                            itemsBean.getOpinion().isEmpty()) {
                        map.put("image", "add");
                    } else {
                        map.put("image", "detail");
                    }

                    holder.rows.add(map);
                }
                holder.adapter.notifyDataSetChanged();
            } else {
                holder.adapter.notifyDataSetChanged();
            }

            // With no attachments, a placeholder with id "0" and an empty path is stored so that
            // videoFiles keeps an entry for this position. The video click handler indexes
            // videoFiles by adapter position. The footer media views are hidden before the method
            // returns.
            if (items.get(position).getFilesBeen() == null || items.get(position).getFilesBeen()
                    .isEmpty()) {
                FilesBean bean = new FilesBean();
                bean.setId("0");
                bean.setVisitPath("");
                setVideoFile(position, bean);
                holder.attrList.setVisibility(View.GONE);
                holder.attrTextView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
                holder.voiceView.setVisibility(View.GONE);
                return;
            }
            // The attachment label is shown once an item has attachments. The check below hides it
            // again if no file has a known extension.
            if (holder.attrTextView.getVisibility() == View.GONE) {
                holder.attrTextView.setVisibility(View.VISIBLE);
            }

            // These are fragment fields shared by all holders, so they hold the values of the most
            // recently bound item. The video click listener below reads videoPath and coverId
            // when clicked, not when bound.
            imageFiles = new ArrayList<>();
            audioPath = "";
            videoPath = "";
            coverId = "";
            if (!items.get(position).getFilesBeen().isEmpty()) {
                for (FilesBean filesBean : items.get(position).getFilesBeen()) {
                    // The extension is compared in lower case, so "JPG" and "jpg" both count as
                    // images. Other extensions are ignored. Only the last video and the last audio
                    // file of an item remain in videoPath and audioPath, and every video is
                    // stored in videoFiles at this position, so the last one remains there too.
                    String extensionName = FileUtil.getExtension(filesBean.getVisitPath());
                    Logger.log("--------------------->extension" + filesBean, new Object[0]);
                    Logger.log(extensionName + "---------------------扩展名", new Object[0]);
                    if (TextUtils.equals(extensionName.toLowerCase(), "png") || TextUtils
                            .equals(extensionName.toLowerCase(), "jpg")
                            || TextUtils.equals(extensionName.toLowerCase(), "gif")
                            || TextUtils.equals(extensionName.toLowerCase(), "webp")) {
                        imageFiles.add(filesBean);
                    } else if (TextUtils.equals(extensionName.toLowerCase(), "mp4")
                            || TextUtils.equals(extensionName.toLowerCase(), "3gp")
                            || TextUtils.equals(extensionName.toLowerCase(), "rmvb")
                            || TextUtils.equals(extensionName.toLowerCase(), "avi")
                            || TextUtils.equals(extensionName.toLowerCase(), "mkv")
                            || TextUtils.equals(extensionName.toLowerCase(), "dvd")) {
                        videoPath = filesBean.getVisitPath();
                        setVideoFile(position, filesBean);
                    } else if (TextUtils.equals(extensionName.toLowerCase(), "amr")
                            || TextUtils.equals(extensionName.toLowerCase(), "mp3")
                            || TextUtils.equals(extensionName.toLowerCase(), "aac")
                            || TextUtils.equals(extensionName.toLowerCase(), "wav")
                            || TextUtils.equals(extensionName.toLowerCase(), "wma")) {
                        audioPath = filesBean.getVisitPath();
                    }
                }
            }
            // If videoFiles holds fewer than position + 1 entries, a placeholder is stored at this
            // position.
            if (videoFiles.size() < position + 1) {
                FilesBean bean = new FilesBean();
                bean.setId("0");
                bean.setVisitPath("");
                setVideoFile(position, bean);
            }

            // This case is attachments that all have unknown extensions. The footer views are
            // hidden, and the audio branch below hides voiceView.
            if (imageFiles.isEmpty() && TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(videoPath)) {
                if (holder.attrList.getVisibility() == View.VISIBLE) {
                    holder.attrList.setVisibility(View.GONE);
                }
                if (holder.attrTextView.getVisibility() == View.VISIBLE) {
                    holder.attrTextView.setVisibility(View.GONE);
                }
                if (holder.videoView.getVisibility() == View.VISIBLE) {
                    holder.videoView.setVisibility(View.GONE);
                }
                if (holder.playView.getVisibility() == View.VISIBLE) {
                    holder.playView.setVisibility(View.GONE);
                }
            }

            if (!imageFiles.isEmpty()) {
                if (holder.attrList.getVisibility() == View.GONE) {
                    holder.attrList.setVisibility(View.VISIBLE);
                }
                // Each bind creates a new three-column grid adapter over imageFiles. Because
                // imageFiles is a new list on each bind, every holder's grid keeps its own list.
                holder.attrList.setLayoutManager(new GridLayoutManager(context, 3));
                imageAdapter = new ImageGridAdapter(imageFiles);
                holder.attrList.setAdapter(imageAdapter);
            } else {
                holder.attrList.setVisibility(View.GONE);
            }

            //获取音频文件
            if (!TextUtils.isEmpty(audioPath)) {
                if (holder.voiceView.getVisibility() == View.GONE) {
                    holder.voiceView.setVisibility(View.VISIBLE);
                }
                // The label is the part after the last '/', so "a/b/rec.amr" shows "rec.amr". With
                // no slash, lastIndexOf returns -1 and the whole path is shown.
                String s = audioPath.substring(audioPath.lastIndexOf("/") + 1);
                holder.voiceView.setText(s);
                // Captured per bind because the audioPath field is overwritten by later binds. The
                // click handler puts the captured value back before playing.
                final String boundAudioPath = audioPath;
                holder.voiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioPath = boundAudioPath;
                        // Any local path that contains the label replaces the audio path, and the
                        // last match wins.
                        for (String path : localPaths) {
                            if (path.contains(holder.voiceView.getText())) {
                                audioPath = path;
                            }
                        }
                        if (new File(audioPath).exists()) {
                            Logger.log("-----------------------播放语音---->" + audioPath, new Object[0]);
                        } else {
                            Logger.log("-----------------------video---->不存在", new Object[0]);
                        }

                        // A new player is created over the chosen path for each click.
                        AudioPlayer hint = new AudioPlayer(audioPath);
                        if (hint.isPlaying()) {
                            hint.stop();
                        }
                        hint.play();
                    }
                });
            } else {
                holder.voiceView.setVisibility(View.GONE);
            }


            //获取视频文件
            if (!TextUtils.isEmpty(videoPath)) {
                if (holder.videoView.getVisibility() == View.GONE) {
                    holder.videoView.setVisibility(View.VISIBLE);
                }
                if (holder.playView.getVisibility() == View.GONE) {
                    holder.playView.setVisibility(View.VISIBLE);
                }
                if (videoPath != null && !videoPath.isEmpty()) {
                    // The cover is the id of the first screenFiles entry whose code equals the
                    // item's code. If none matches, coverId keeps the value it was reset to above.
                    for (ScreenAdd.FilesBean bean : screenFiles) {
                        if (items.get(position).getCode().equals(bean.getCode())) {
                            coverId = bean.getId();
                            break;
                        }
                    }

                    if (coverId != null) {
                        // coverId is passed to the image loader as the image source for the video
                        // thumbnail.
                        ImageLoader.withContext(context).load(coverId).placeholder(R.drawable.placeholder).error(R.mipmap.error)
                                .centerCrop()
                                .into(holder.videoView);
                        holder.videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (new File(videoPath).exists()) {
                                    Logger.log("-----------------------video---->" + videoPath, new Object[0]);
                                } else {
                                    Logger.log("-----------------------video---->不存在", new Object[0]);
                                }

                                // At click time the cover is looked up again, this time by
                                // matching the id of the stored video against codes. The position
                                // captured at bind time selects the videoFiles slot.
                                for (ScreenAdd.FilesBean bean : screenFiles) {
                                    if (videoFiles.get(position).getId().equals(bean.getCode())) {
                                        coverId = bean.getId();
                                        break;
                                    }
                                }
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                intent.putExtra("coverpath", coverId);
                                // The path sent is the one stored in videoFiles for this position,
                                // not the shared videoPath field.
                                intent.putExtra("path", videoFiles.get(position).getVisitPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                holder.videoView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
            }
        }

        /**
         * Holds one item's sub-item list. The footer of media views is inflated once per holder
         * and kept across binds.
         */
        private class DetailHolder extends RecyclerView.ViewHolder {
            private ImageView videoView;
            private TextView voiceView;
            private ListView listView;
            private RecyclerView attrList;
            private TextView attrTextView;
            private TextView titleView;
            private SimpleAdapter adapter;
            private ImageView playView;
            private List<Map<String, String>> rows = new ArrayList<>();

            public DetailHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                listView = (ListView) itemView.findViewById(R.id.little_listView);
                View footer = LayoutInflater.from(itemView.getContext()).inflate(R
                        .layout.z_image_video, null, false);
                voiceView = (TextView) footer.findViewById(R.id.voice);
                videoView = (ImageView) footer.findViewById(R.id.video);
                attrList = (RecyclerView) footer.findViewById(R.id.attr);
                attrTextView = (TextView) footer.findViewById(R.id.attr_text);
                playView = (ImageView) footer.findViewById(R.id.iv_play_video);


                // All media views start hidden, and bindDetail shows only the views whose content
                // an item has.
                attrTextView.setVisibility(View.GONE);
                attrList.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                listView.addFooterView(footer);
                // Maps the five row keys to five views in the row layout. The adapter reads the
                // rows list, which bindDetail refills in place before calling notify.
                adapter = new SimpleAdapter(itemView.getContext(), rows, R.layout.activity_list_index, new String[]{"title", "remark", "btn1", "btn2", "image"}, new
                        int[]{R.id.content, R.id.save, R.id.yes, R.id.no, R.id.status}) {

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        Logger.log("------------------------>status1", new Object[0]);
                        final View inflate = super.getView(i, view, viewGroup);
                        final ImageView status = (ImageView) inflate.findViewById(R.id.status);
                        RadioButton btn1 = (RadioButton) inflate.findViewById(R.id.yes);
                        RadioButton btn2 = (RadioButton) inflate.findViewById(R.id.no);
                        // The radio buttons only display the stored answer, and taps do not change
                        // them.
                        btn1.setClickable(false);
                        btn2.setClickable(false);
                        final TextView saveView = (TextView) inflate.findViewById(R.id.save);
                        status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log("------------------------>status2", new Object[0]);
                                String trim = saveView.getText().toString();
                                // Rows with an empty remark do not open a popup.
                                if (trim.equals("") || trim.isEmpty() || trim == null) {
                                    Logger.log("------------------------>status3", new Object[0]);
                                    return;
                                }

                                // A tap while the popup is showing closes it. Otherwise a new
                                // popup opens at three quarters of the screen width, so a 1080 px
                                // screen gives 1080 - 270 = 810 px. The window is dimmed to 0.5
                                // alpha until the popup is dismissed.
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                } else {
                                    View popupView = LayoutInflater.from(context).inflate(R
                                            .layout.z_pop_text, null);
                                    int screenWidth = getActivity().getWindowManager()
                                            .getDefaultDisplay()
                                            .getWidth();
                                    popupWindow = new PopupWindow(popupView, screenWidth-(screenWidth/4),
                                            WindowManager.LayoutParams.WRAP_CONTENT, true);
                                    WindowAlphaUtil.setWindowAlpha(getActivity()
                                            .getWindow(), 0.5f);

                                    TextView textView = (TextView) popupView.findViewById(R
                                            .id.text);
                                    textView.setText(StringUtils.format(trim));
                                    popupWindow.setOutsideTouchable(false);
                                    popupWindow.setFocusable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            WindowAlphaUtil.setWindowAlpha(getActivity()
                                                    .getWindow(), 1f);
                                        }
                                    });
                                    popupWindow.showAsDropDown(status);
                                }

                            }
                        });
                        return inflate;
                    }

                };
                // Returns true for the yes, no and status views so that SimpleAdapter skips its
                // default binding for them. For the content and save text views it returns false,
                // and SimpleAdapter sets their text as usual.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object o, String s) {
                        boolean status = false;
                        if (view.getId() == R.id.yes) {
                            if (o instanceof String) {
                                if (o.toString().equals("1")) {
                                    ((RadioButton) view).setChecked(true);
                                    ((RadioButton) view).setText("有问题");
                                } else {
                                    ((RadioButton) view).setChecked(false);
                                    ((RadioButton) view).setText("有问题");
                                }
                                status = true;
                            }
                        } else if (view.getId() == R.id.no) {
                            if (o instanceof String) {
                                if (o.toString().equals("1")) {
                                    ((RadioButton) view).setChecked(true);
                                    ((RadioButton) view).setText("无问题");
                                } else {
                                    ((RadioButton) view).setChecked(false);
                                    ((RadioButton) view).setText("无问题");
                                }
                                status = true;
                            }
                        } else if (view.getId() == R.id.status) {
                            if (o instanceof String) {
                                // INVISIBLE keeps the icon's layout space, so rows line up whether
                                // or not the icon is shown.
                                if (o.toString().equals("add")) {
                                    view.setVisibility(View.INVISIBLE);
                                    ((ImageView) view).setImageResource(R.mipmap.add);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                    ((ImageView) view).setImageResource(R.mipmap.detail);
                                }
                                status = true;
                            }
                        }

                        return status;
                    }
                });
                listView.setAdapter(adapter);
            }
        }


    }

    /**
     * Shows an item's images as thumbnail tiles. Tapping a tile opens a preview of that file's
     * path.
     */
    private class ImageGridAdapter extends RecyclerView.Adapter {
        private List<FilesBean> files;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageGridAdapter(List<FilesBean> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.z_image, parent, false);
            return new ImageHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ImageHolder) {
                // Loads the file's visit path into the tile, with a placeholder while loading and
                // an error image on failure.
                ImageLoader.withContext(context).load(files.get(position).getVisitPath()).placeholder(R.drawable.placeholder).thumbnail(0.2f).centerCrop()
                        .error(R.mipmap.error)
                        .into(((ImageHolder) holder).imageView);
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreViewActivity.startWithPath(context, files.get(position)
                                .getVisitPath());

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null file list counts as zero tiles.
            return files != null ? files.size() : 0;
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }

    }

}

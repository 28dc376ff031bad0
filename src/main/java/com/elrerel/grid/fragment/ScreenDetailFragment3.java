/*
 * Shows a list of check results, where each result row holds a ListView of sub-items with a footer
 * for the row's images, voice recording and video. setData must be called before onViewCreated,
 * which hands the item list to ResultAdapter; ResultAdapter binds each row by filling the holder's
 * SimpleAdapter data and sorting the row's files into media by extension. Fragment fields act as
 * scratch state shared by all binds: imageFiles, voicePath, videoPath and coverPath are reset on
 * each bind that has files, while videoFiles keeps one entry per row position and voicePaths grows
 * across binds. Click handlers open a text popup for a sub-item's remark, play a recording, open
 * an image preview or open a video preview with its cover.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class ScreenDetailFragment3 extends BaseFragment {
    /**
     * Handed to ResultAdapter in onViewCreated; replacing it with setData after that does not
     * change the list the adapter shows.
     */
    private List<ItemsBeanX> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private ResultAdapter resultAdapter;
    private PopupWindow popupWindow;
    private ImageGridAdapter imageAdapter;
    /**
     * Indexed by row position; the video click handler reads the entry at its row's position.
     */
    private List<FilesBean> videoFiles = new ArrayList<>();
    /**
     * Scratch path of the last video found while binding one row.
     */
    private String videoPath = "";
    private String voicePath = "";
    private List<FilesBean> imageFiles = new ArrayList<>();
    /**
     * Looked up by code: a file whose code matches a row's code, or a row's video id, supplies the
     * cover path as its id.
     */
    private List<ScreenAdd.FilesBean> uploadedFiles = new ArrayList<>();
    private ViewGroup rootView;
    private String coverPath = "";
    /**
     * Full paths of every voice file seen while binding; entries are only added, so one path can
     * be listed more than once.
     */
    private List<String> voicePaths =new ArrayList<>();

    /**
     * Stores both lists by reference; must run before onViewCreated for the items to be shown.
     */
    public void setData(List<ItemsBeanX> data, List<ScreenAdd.FilesBean> files) {
        this.items = data;
        this.uploadedFiles = files;
    }

    // Stores the file at the given adapter position, padding earlier positions with placeholders.
    private void setVideoFile(int position, FilesBean file) {
        // With 1 entry and position 3, placeholders are added at indexes 1, 2 and 3, and index 3
        // is then replaced by the file.
        while (videoFiles.size() <= position) {
            FilesBean filesBean = new FilesBean();
            filesBean.setId(0 + "");
            filesBean.setVisitPath("");
            videoFiles.add(filesBean);
        }
        videoFiles.set(position, file);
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
        rootView = (ViewGroup) view.findViewById(android.R.id.content);
        // Rows stack vertically, and the stored items are handed to the adapter right away.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new ResultAdapter();
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.setItems(items);
    }

    /**
     * Holds one result row: a title, a ListView of sub-items whose footer carries the media views,
     * and the data list backing that ListView.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ListView extraList;
        private RecyclerView imagesView;
        private TextView attrTextView;
        private SimpleAdapter detailAdapter;
        private List<Map<String, String>> resultData = new ArrayList<>();
        private TextView voiceView;
        private ImageView videoView,playView;


        public ResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            extraList = (ListView) itemView.findViewById(R.id.little_listView);
            // The media views live in a separate layout used as the ListView footer; they start
            // hidden and each bind shows only those with content.
            final View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.z_image_video, null, false);
            voiceView = (TextView) view.findViewById(R.id.voice);
            videoView = (ImageView) view.findViewById(R.id.video);
            imagesView = (RecyclerView) view.findViewById(R.id.attr);
            attrTextView = (TextView) view.findViewById(R.id.attr_text);
            playView=(ImageView)view.findViewById(R.id.iv_play_video);
            attrTextView.setVisibility(View.GONE);
            imagesView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            voiceView.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            // The footer is added before setAdapter, which older ListView versions require.
            extraList.addFooterView(view);
            // Each map in resultData fills one sub-item row: title and remark go into text views,
            // btn1 and btn2 into the two radio buttons and image into the status icon.
            detailAdapter = new SimpleAdapter(itemView.getContext(), resultData, R.layout.activity_list_index, new String[]{"title", "remark", "btn1", "btn2", "image"}, new int[]{R.id.content, R.id.save, R.id.yes, R.id.no, R.id.status}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Logger.log("------------------------>status1", new Object[0]);
                    final View view = super.getView(position, convertView, parent);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.status);
                    final RadioButton yes = (RadioButton) view.findViewById(R.id.yes);
                    final RadioButton no = (RadioButton) view.findViewById(R.id.no);
                    // The radio buttons only display the result and cannot be changed by the user.
                    yes.setClickable(false);
                    no.setClickable(false);
                    final TextView saveView = (TextView) view.findViewById(R.id.save);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log("------------------------>status2", new Object[0]);
                            String text = saveView.getText().toString();
                            // A sub-item with an empty remark gets no popup; the click is only
                            // logged.
                            if (text.equals("") || text.isEmpty() || text == null) {
                                Logger.log("------------------------>status3", new Object[0]);
                            } else {
                                // A second click on the icon while the popup is showing closes it
                                // instead of opening another.
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                } else {
                                    View popView = LayoutInflater.from(context).inflate(R.layout.z_pop_text, null);
                                    Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                                    int width = defaultDisplay.getWidth();
                                    // The popup is three quarters of the screen width, e.g. 810 px
                                    // on a 1080 px wide display, and takes focus.
                                    popupWindow = new PopupWindow(popView, width - width / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                    // The window is dimmed to half alpha while the popup shows;
                                    // the dismiss listener below sets it back to full alpha.
                                    WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
                                    CharSequence textHtml = StringUtils.format(text);
                                    ((TextView) popView.findViewById(R.id.text)).setText(textHtml);
                                    popupWindow.setOutsideTouchable(false);
                                    popupWindow.setFocusable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1f);
                                        }
                                    });
                                    popupWindow.showAsDropDown(imageView);// 相对某个控件的位置
                                }
                            }
                        }
                    });
                    return view;
                }
            };
            // Maps the string values to checked states and icons; other views fall back to
            // SimpleAdapter's default binding.
            detailAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if (view.getId() == R.id.yes && data instanceof String) {
                        // A value of "1" checks the button; both branches set the same label.
                        if (data.toString().equals("1")) {
                            ((RadioButton) view).setChecked(true);
                            ((RadioButton) view).setText("有问题");
                        } else {
                            ((RadioButton) view).setChecked(false);
                            ((RadioButton) view).setText("有问题");
                        }
                        return true;
                    }
                    if (view.getId() == R.id.no && data instanceof String) {
                        if (data.toString().equals("1")) {
                            ((RadioButton) view).setChecked(true);
                            ((RadioButton) view).setText("无问题");
                        } else {
                            ((RadioButton) view).setChecked(false);
                            ((RadioButton) view).setText("无问题");
                        }
                        return true;
                    }
                    // "add" (no remark) hides the icon while still taking up its space; any other
                    // value shows the detail icon, which opens the remark popup.
                    if (view.getId() == R.id.status && data instanceof String) {
                        if (data.toString().equals("add")) {
                            view.setVisibility(View.INVISIBLE);
                            ((ImageView) view).setImageResource(R.mipmap.add);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageResource(R.mipmap.detail);
                        }
                        return true;
                    }
                    // Returning false lets SimpleAdapter set the text of the title and remark
                    // views itself.
                    return false;
                }
            });
            extraList.setAdapter(detailAdapter);
        }
    }


    /**
     * Binds each result item to a ResultViewHolder; the work is done in bindResult.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private List<ItemsBeanX> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            bindResult(holder, position);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createResultViewHolder(parent, viewType);
        }

        /**
         * Keeps the list by reference and redraws every row.
         */
        public void setItems(List<ItemsBeanX> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ResultViewHolder createResultViewHolder(final ViewGroup parent, int i) {

            return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.z_screen_detail_result, parent, false));
        }

        /**
         * Fills one row: rebuilds the sub-item data, hides all media views, then sorts the item's
         * files and shows only the media that were found.
         */
        public void bindResult(final ResultViewHolder holder, final int position) {
            holder.titleView.setVisibility(View.GONE);
            // The holder's old rows are cleared first, then the item's rows are added.
            holder.resultData.clear();
            // After the clear the size is 0, so an item with 3 sub-items is rebuilt with 3 maps,
            // and an item with no sub-items only triggers a refresh of the now empty list.
            if (holder.resultData.size() != items.get(position).getItems().size()) {
                for (ItemsBeanX.ItemsBean itemsBean : items.get(position).getItems()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", itemsBean.geteText());
                    map.put("remark", itemsBean.getOpinion());
                    // An illegal sub-item checks the first button; otherwise the second is
                    // checked.
                    if (itemsBean.isIllegal()) {
                        map.put("btn1", "1");
                        map.put("btn2", "0");
                    } else {
                        map.put("btn1", "0");
                        map.put("btn2", "1");
                    }
                    // The status value depends on whether the sub-item has a non-empty opinion,
                    // which decides if its icon is shown.
                    if (itemsBean.getOpinion() != null && !itemsBean.getOpinion().equals("") && !itemsBean.getOpinion().isEmpty()) {
                        map.put("image", "detail");
                    } else {
                        map.put("image", "add");
                    }
                    holder.resultData.add(map);
                }
                holder.detailAdapter.notifyDataSetChanged();
            } else {
                holder.detailAdapter.notifyDataSetChanged();
            }
            // Media views start hidden on each bind; only those with files are shown below.
            holder.attrTextView.setVisibility(View.GONE);
            holder.imagesView.setVisibility(View.GONE);
            holder.voiceView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
            // Rows without files skip all media handling and only get a placeholder video entry at
            // the end.
            if (items.get(position).getFilesBeen() != null && !items.get(position).getFilesBeen().isEmpty()) {
                if (holder.attrTextView.getVisibility() == View.GONE) {
                    holder.attrTextView.setVisibility(View.VISIBLE);
                }

                // The shared scratch fields are reset so values from the previous bound row do not
                // carry over.
                imageFiles = new ArrayList<>();
                voicePath = "";
                videoPath = "";
                coverPath = "";

                if (!items.get(position).getFilesBeen().isEmpty()) {

                    // Files are sorted by lowercased extension. For video and voice only the last
                    // matching file's path is kept. voicePaths keeps growing across binds, and
                    // videoFiles holds one entry per adapter position.
                    for (FilesBean file : items.get(position).getFilesBeen()) {
                        // Types are chosen by extension compared in lower case, so "PNG" and "png"
                        // both count as images; files with other extensions are skipped.
                        String suffix = FileUtil.getExtension(file.getVisitPath());
                        Logger.log("--------------------->extension" + file, new Object[0]);
                        Logger.log(suffix + "---------------------扩展名", new Object[0]);
                        if (TextUtils.equals(suffix.toLowerCase(), "png") || TextUtils.equals(suffix.toLowerCase(), "jpg") || TextUtils.equals(suffix.toLowerCase(), "gif") || TextUtils.equals(suffix.toLowerCase(), "webp")) {
                            imageFiles.add(file);
                        } else if (TextUtils.equals(suffix.toLowerCase(), "mp4") || TextUtils.equals(suffix.toLowerCase(), "3gp") || TextUtils.equals(suffix.toLowerCase(), "rmvb") || TextUtils.equals(suffix.toLowerCase(), "avi") || TextUtils.equals(suffix.toLowerCase(), "mkv") || TextUtils.equals(suffix.toLowerCase(), "dvd")) {
                            videoPath = file.getVisitPath();
                            // The video file is stored at this row's position for the click
                            // handler.
                            setVideoFile(position, file);
                        } else if (TextUtils.equals(suffix.toLowerCase(), "amr") || TextUtils.equals(suffix.toLowerCase(), "mp3") || TextUtils.equals(suffix.toLowerCase(), "aac") || TextUtils.equals(suffix.toLowerCase(), "wav") || TextUtils.equals(suffix.toLowerCase(), "wma")) {
                            voicePath = file.getVisitPath();
                            // The full path is added to the shared list used when the recording is
                            // clicked.
                            ScreenDetailFragment3.this.voicePaths.add(file.getVisitPath());
                        }
                    }
                }

                // The video click handler reads videoFiles by adapter position. A placeholder with
                // id "0" and an empty path is stored so that position still has an entry when
                // this row has no video.
                if (videoFiles.size() < position + 1) {
                    FilesBean filesBean = new FilesBean();
                    filesBean.setId(0 + "");
                    filesBean.setVisitPath("");
                    setVideoFile(position, filesBean);
                }


                // With no images, recording or video the row shows no media views and no
                // attachment label.
                if (imageFiles.isEmpty() && TextUtils.isEmpty(voicePath) && TextUtils.isEmpty(videoPath)) {
                    if (holder.imagesView.getVisibility() == View.VISIBLE) {
                        holder.imagesView.setVisibility(View.GONE);
                    }
                    if (holder.attrTextView.getVisibility() == View.VISIBLE) {
                        holder.attrTextView.setVisibility(View.GONE);
                    }
                    if (holder.videoView.getVisibility() == View.VISIBLE) {
                        holder.videoView.setVisibility(View.GONE);
                    }
                    if(holder.playView.getVisibility()==View.VISIBLE){
                        holder.playView.setVisibility(View.GONE);
                    }
                }

                // Images show in a 3-column grid backed by this bind's own imageFiles list.
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    if (holder.imagesView.getVisibility() == View.GONE) {
                        holder.imagesView.setVisibility(View.VISIBLE);
                    }
                    holder.imagesView.setLayoutManager(new GridLayoutManager(context, 3));
                    imageAdapter = new ImageGridAdapter(imageFiles);
                    holder.imagesView.setAdapter(imageAdapter);
                }
                if (!TextUtils.isEmpty(voicePath)) {
                    if (holder.voiceView.getVisibility() == View.GONE) {
                        holder.voiceView.setVisibility(View.VISIBLE);
                    }
                    String str = voicePath;
                    // Only the file name is shown, e.g. ".../rec/a1.amr" is shown as "a1.amr".
                    String name = str.substring(str.lastIndexOf("/") + 1);
                    holder.voiceView.setText(name);
                    holder.voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full path is found again by matching the shown name against
                            // voicePaths; the last path containing it wins and is written to the
                            // shared voicePath field.
                            for (String voice:voicePaths){
                                if(voice.contains(holder.voiceView.getText()+"")){
                                    voicePath=voice;
                                }
                            }
                            if (new File(voicePath).exists()) {
                                Logger.log("-----------------------播放语音---->" + voicePath, new Object[0]);
                            } else {
                                Logger.log("-----------------------video---->" + "不存在", new Object[0]);
                            }
                            // A new AudioPlayer is created on each click for the chosen path.
                            AudioPlayer music = new AudioPlayer(voicePath);
                            if (music.isPlaying()) {
                                music.stop();
                            }
                            music.play();
                        }
                    });
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    if (holder.videoView.getVisibility() == View.GONE) {
                        holder.videoView.setVisibility(View.VISIBLE);
                    }
                    if (holder.playView.getVisibility() == View.GONE) {
                        holder.playView.setVisibility(View.VISIBLE);
                    }
                    if (videoPath == null || videoPath.isEmpty()) {
                        return;
                    }
                    // The cover is the id of the first uploaded file whose code equals this row's
                    // code; with no match coverPath stays "".
                    for (ScreenAdd.FilesBean file : uploadedFiles) {
                        if (items.get(position).getCode().equals(file.getCode())) {
                            coverPath = file.getId();
                            break;
                        }
                    }
                    if (coverPath != null) {
                        Glide.with(context)
                                .load(coverPath)
                                .placeholder(R.drawable.placeholder)
                                .error(R.mipmap.error)
                                .crossFade()
                                .into(holder.videoView);
                        // The cover is copied into a final local because coverPath is overwritten
                        // when other rows bind.
                        final String rowCover = coverPath;
                        holder.videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (new File(videoPath).exists()) {
                                    Logger.log("-----------------------video---->" + videoPath, new Object[0]);
                                } else {
                                    Logger.log("-----------------------video---->" + "不存在", new Object[0]);
                                }
                                String cover = rowCover;
                                // On click the cover is looked up again by the row's stored video
                                // id; if nothing matches, the cover found at bind time is used.
                                for (ScreenAdd.FilesBean file : uploadedFiles) {
                                    if (videoFiles.get(position).getId().equals(file.getCode())) {
                                        cover = file.getId();
                                        break;
                                    }
                                }
                                Logger.log("------------------->" + position, new Object[0]);
                                // The preview gets the cover, the video path stored for this row's
                                // position and isDelVideo set to true.
                                Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                intent.putExtra("coverpath", cover);
                                intent.putExtra("path", videoFiles.get(position).getVisitPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // Rows without files still get a placeholder at their position in videoFiles.
                FilesBean filesBean = new FilesBean();
                filesBean.setId(0 + "");
                filesBean.setVisitPath("");
                setVideoFile(position, filesBean);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Shows one row's images in a grid, each opening a full preview when tapped.
     */
    private class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FilesBean> files;

        public ImageGridAdapter(List<FilesBean> files) {
            this.files = files;
            notifyDataSetChanged();
        }


        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }


        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_image, parent, false);
            return new ImageViewHolder(view);

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createImageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof ImageViewHolder) {

                // A thumbnail at 20% of the image size loads first, with a placeholder while
                // loading and an error image on failure.
                Glide.with(context).load(files.get(position).getVisitPath()).placeholder(R.drawable.placeholder).thumbnail(0.2f).crossFade().error(R.mipmap.error).into(((ImageViewHolder) holder).imageView);
                ((ImageViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the preview for the tapped image's path.
                        PreViewActivity.startWithPath(context, files.get(position).getVisitPath());
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return files != null ? files.size() : 0;
        }


    }

}

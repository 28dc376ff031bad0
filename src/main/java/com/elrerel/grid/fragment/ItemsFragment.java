/*
 * Shows a list of ItemsBeanX records, each as a card holding a ListView of sub-item rows with an
 * attachment footer for its images, audio and video. setItems must be called before onViewCreated,
 * because the list is handed to DetailAdapter only there; a later call replaces the fragment field
 * but not the adapter's list. bindDetail sorts each record's files by extension into the fragment
 * fields imageFiles, audioFile and videoFile, which it resets on every bind, and then shows only
 * the matching footer views. Images go to a three-column ImageAdapter grid and audio to the
 * FileListView. The video gets a cover loaded on a background thread and a downloaded file that a
 * tap opens in the video preview.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.calrorio.util.ThreadUtils;
import com.github.library.FileDeal.FileListView;
import com.github.library.FileDeal.FilesBean;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemsFragment extends BaseFragment {

    /**
     * Starts empty, so onViewCreated without an earlier setItems shows no cards; the same list
     * object is later passed to DetailAdapter.
     */
    private List<ItemsBeanX> items = new ArrayList<>();


    /**
     * Only stores the reference and does not touch the adapter, so it takes effect only if called
     * before onViewCreated hands the list over.
     */
    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * videoFile, imageFiles, audioFile and lastText are scratch state for bindDetail, reset for
     * each bound card, so after several binds they describe the last card bound rather than any
     * one visible card.
     */
    private FilesBean videoFile;
    private ViewGroup container;
    private List<FilesBean> imageFiles = new ArrayList<>();
    private FilesBean audioFile;
    /**
     * Replaced with a new instance on every bind of a card that has images.
     */
    private ImageAdapter imageAdapter;
    private List<ScreenAdd.FilesBean> files = new ArrayList<>();
    private String lastText = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain R.id.recycler, which onViewCreated looks up.
        View view = inflater.inflate(R.layout.activity_index_error, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Looks up android.R.id.content inside the fragment's own view; findViewById returns null
        // when that view has no such id.
        container = (ViewGroup) view.findViewById(android.R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);
        // Passes the list reference held at this moment; the adapter reads it for every bind and
        // count.
        adapter.setItems(items);
    }

    /**
     * Builds one card per ItemsBeanX; onCreateViewHolder only ever returns DetailViewHolder, so
     * the cast in onBindViewHolder holds for every holder it creates.
     */
    private class DetailAdapter extends RecyclerView.Adapter {
        private List<ItemsBeanX> items = new ArrayList<>();

        public DetailAdapter() {
        }

        /**
         * Swaps in the new list and redraws every card; notifyDataSetChanged gives no per-item
         * animation.
         */
        public void setItems(List<ItemsBeanX> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDetail((DetailViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDetailHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // size() is called directly, so the list passed to setItems must not be null.
            return items.size();
        }


        public DetailViewHolder createDetailHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, so RecyclerView can attach the card
            // itself; DetailViewHolder expects R.id.title and R.id.little_listView in it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_screen_detail_result, parent, false);
            return new DetailViewHolder(view);
        }


        /**
         * Fills the holder's list rows and then its attachment footer. The attachment views are
         * hidden first, so a holder with no files shows none of them.
         */
        public void bindDetail(final DetailViewHolder holder, final int position) {
            holder.title.setVisibility(View.GONE);
            // The holder's row maps are cleared and rebuilt from the item's sub-items on every bind.
            holder.rows.clear();
            // Because rows was cleared just above, the sizes match only when the item has no
            // sub-items; both branches then refresh the row adapter.
            if (holder.rows.size() != items.get(position).getItems().size()) {
                List<ItemsBeanX.ItemsBean> rows = items.get(position).getItems();
                for (ItemsBeanX.ItemsBean row : rows) {
                    // Keys must match the from-array given to rowAdapter in DetailViewHolder, or
                    // the value is never shown.
                    Map<String, String> map = new HashMap<>();
                    map.put("title", row.geteText());
                    map.put("remark", row.getOpinion());
                    // btn1 and btn2 are always opposite, so the ViewBinder checks exactly one
                    // radio button: an illegal row gives btn1 "1" and btn2 "0", any other row the
                    // reverse.
                    if (row.isIllegal()) {
                        map.put("btn1", "1");
                        map.put("btn2", "0");
                    } else {
                        map.put("btn1", "0");
                        map.put("btn2", "1");
                    }
                    // Any non-empty opinion gives "detail", which the ViewBinder shows as a
                    // visible icon; a null or empty one gives "add", which it makes INVISIBLE.
                    if (row.getOpinion() != null && !row.getOpinion().equals("") && !row.getOpinion().isEmpty()) {
                        map.put("image", "detail");
                    } else {
                        map.put("image", "add");
                    }
                    holder.rows.add(map);
                }
                holder.rowAdapter.notifyDataSetChanged();
            } else {
                holder.rowAdapter.notifyDataSetChanged();
            }
            // A recycled holder may still carry another card's footer state, so every footer view
            // is reset before the checks below decide what to show.
            holder.attrText.setVisibility(View.GONE);
            holder.attachmentList.setVisibility(View.GONE);
            holder.voiceView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
            // attrText becomes visible as soon as the record has any file, even one with an
            // unknown extension; the all-empty check below can hide it again.
            if (items.get(position).getFilesBeen() != null && !items.get(position).getFilesBeen().isEmpty()) {
                if (holder.attrText.getVisibility() == View.GONE) {
                    holder.attrText.setVisibility(View.VISIBLE);
                }
                // Fresh objects for each bind; the checks below treat a null visit path on
                // audioFile or videoFile as no file of that kind.
                imageFiles = new ArrayList<>();
                videoFile = new FilesBean();
                audioFile = new FilesBean();
                lastText = "";
                if (!items.get(position).getFilesBeen().isEmpty()) {
                    for (FilesBean bean : items.get(position).getFilesBeen()) {
                        // The extension is lowercased before matching, so "PNG" and "png" both
                        // count as images; an extension in none of the three lists, such as "pdf",
                        // is skipped.
                        String extension = FileUtil.getExtension(bean.getFileName());
                        Logger.log("--------------------->extension" + bean, new Object[0]);
                        Logger.log(extension + "---------------------扩展名", new Object[0]);

                        if (TextUtils.equals(extension.toLowerCase(), "png") ||
                                TextUtils.equals(extension.toLowerCase(), "jpg") ||
                                TextUtils.equals(extension.toLowerCase(), "gif") ||
                                TextUtils.equals(extension.toLowerCase(), "webp")) {
                            // Every image is kept, in the record's file order.
                            imageFiles.add(bean);
                        } else if (TextUtils.equals(extension.toLowerCase(), "mp4") ||
                                TextUtils.equals(extension.toLowerCase(), "3gp") ||
                                TextUtils.equals(extension.toLowerCase(), "rmvb") ||
                                TextUtils.equals(extension.toLowerCase(), "avi") ||
                                TextUtils.equals(extension.toLowerCase(), "mkv") ||
                                TextUtils.equals(extension.toLowerCase(), "dvd")) {
                            // Only one video is kept: when a record has several, the last one in
                            // the list wins.
                            videoFile = bean;
                        } else if (TextUtils.equals(extension.toLowerCase(), "amr") ||
                                TextUtils.equals(extension.toLowerCase(), "mp3") ||
                                TextUtils.equals(extension.toLowerCase(), "aac") ||
                                TextUtils.equals(extension.toLowerCase(), "wav") ||
                                TextUtils.equals(extension.toLowerCase(), "wma")) {
                            // Likewise only the last audio file of the record is kept.
                            audioFile = bean;
                        }
                    }
                }
                // Reached when files exist but none is an image or a video or audio with a visit
                // path, so the label shown above is hidden again.
                if (imageFiles.isEmpty() && audioFile.getVisitPath() == null && videoFile.getVisitPath() == null) {
                    if (holder.attachmentList.getVisibility() == View.VISIBLE) {
                        holder.attachmentList.setVisibility(View.GONE);
                    }
                    if (holder.attrText.getVisibility() == View.VISIBLE) {
                        holder.attrText.setVisibility(View.GONE);
                    }
                    if (holder.videoView.getVisibility() == View.VISIBLE) {
                        holder.videoView.setVisibility(View.GONE);
                    }
                    if (holder.playView.getVisibility() == View.VISIBLE) {
                        holder.playView.setVisibility(View.GONE);
                    }
                }
                // Each bind sets a new three-column grid and adapter, so seven images fill three
                // rows of 3, 3 and 1.
                if (imageFiles.isEmpty() || imageFiles == null) {
                } else {
                    if (holder.attachmentList.getVisibility() == View.GONE) {
                        holder.attachmentList.setVisibility(View.VISIBLE);
                    }

                    holder.attachmentList.setLayoutManager(new GridLayoutManager(context, 3));
                    imageAdapter = new ImageAdapter(imageFiles);
                    holder.attachmentList.setAdapter(imageAdapter);
                }
                if (audioFile.getVisitPath() != null) {
                    if (holder.voiceView.getVisibility() == View.GONE) {
                        holder.voiceView.setVisibility(View.VISIBLE);
                    }

                    // FileListView takes a list, so the single audio file is wrapped in a
                    // one-element list.
                    List<FilesBean> listAudio = new ArrayList<>();
                    listAudio.add(audioFile);

                    holder.voiceView.setData(listAudio);
                }
                if (videoFile.getVisitPath() != null) {
                    if (holder.videoView.getVisibility() == View.GONE) {
                        holder.videoView.setVisibility(View.VISIBLE);
                    }
                    if (holder.playView.getVisibility() == View.GONE) {
                        holder.playView.setVisibility(View.VISIBLE);
                    }
                    // The cover loads only when a thumbnail exists, while the playable file always
                    // loads; cover is a one-slot final array so the inner classes can write and
                    // read it.
                    final FilesBean.ThumbnailBean thumbnail = videoFile.getThumbnail();
                    final File[] cover = new File[1];
                    if (thumbnail != null) {
                        // Download the cover image in the background, then show it on the UI thread
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Integer.MIN_VALUE for both sides is Glide's original-size value,
                                // and submit.get() blocks until the download ends, which is why
                                // this runs on a worker thread.
                                FutureTarget<File> submit = Glide.with(ItemsFragment.this.getContext()).load(SharedState.text + thumbnail.getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                try {
                                    // If this fails, this bind's cover stays null, and the
                                    // preview intent below only adds a cover when one is set.
                                    cover[0] = submit.get();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // getActivity() returns null once the fragment is detached, and in
                                // that case the cover is not shown.
                                if (ItemsFragment.this.getActivity() != null) {
                                    ItemsFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(getContext()).load(cover[0]).thumbnail(0.2f).placeholder(R.drawable.placeholder).crossFade().error(R.mipmap.error).into(holder.videoView);
                                        }
                                    });
                                }

                            }
                        });
                    }
                        // The tap handler is attached only in onResourceReady, so the video view
                        // gets no listener from this bind until the whole file has downloaded.
                        Glide.with(getContext()).load(SharedState.text + videoFile.getVisitPath()).downloadOnly(new Target<File>() {


                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                                Logger.log("----------resource-----------" + resource.getPath(), new Object[0]);
                                holder.videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ItemsFragment.this.getContext(), TCVideoPreviewActivity.class); // 视频预览页面
                                        // cover[0] is read at tap time, so a cover that finished
                                        // downloading after this callback is still passed to the
                                        // preview.
                                        if (cover[0] != null) {
                                            intent.putExtra("coverpath", cover[0].getPath());// 封面地址
                                        }
                                        intent.putExtra("path", resource.getPath());// 播放地址
                                        intent.putExtra("isDelVideo", true);
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void setRequest(Request request) {

                            }

                            // Returning null tells Glide there is no earlier request on this
                            // target to cancel; each bind creates a new target object anyway.
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void getSize(SizeReadyCallback sizeCallback) {
                                // Reports the original-size value for both sides at once, so the
                                // download starts without waiting for a view measurement.
                                sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            }

                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {

                            }

                            // A failed download only prints the stack trace, and this bind sets no
                            // click listener on the video view.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholderDrawable) {
                            }

                            // The lifecycle callbacks are empty, so the download is neither paused
                            // nor cancelled with the fragment.
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }
                        });

                }
            }
        }

        /**
         * Holds one card: the ListView of rows with the attachment views in its footer, plus the
         * row maps backing the SimpleAdapter. rows must stay the same list object the adapter was
         * built with, which is why bindDetail clears and refills it instead of replacing it.
         */
        private class DetailViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ListView listView;
            private FileListView voiceView;
            private ImageView videoView;
            private TextView attrText;
            private RecyclerView attachmentList;
            private ImageView playView;

            private List<Map<String, String>> rows = new ArrayList<>();
            private SimpleAdapter rowAdapter;

            public DetailViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                listView = (ListView) itemView.findViewById(R.id.little_listView);
                // Inflated with a null parent, so the root's layout_ attributes from the XML are
                // not applied; the view is then added as the ListView footer.
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.z_image_video1, null, false);
                voiceView = (FileListView) view.findViewById(R.id.voice);
                // The voice list is given SharedState.text, the same prefix the image and video
                // loads put before each visit path.
                voiceView.setFileServer(SharedState.text);
                videoView = (ImageView) view.findViewById(R.id.video);
                attachmentList = (RecyclerView) view.findViewById(R.id.attr);
                attrText = (TextView) view.findViewById(R.id.attr_text);
                playView = (ImageView) view.findViewById(R.id.iv_play_video);
                attrText.setVisibility(View.GONE);
                attachmentList.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);

                // The footer is added before setAdapter; on older Android versions, calling
                // addFooterView after setAdapter throws.
                listView.addFooterView(view);
                // Columns map by position: title to R.id.content, remark to R.id.save, btn1 and
                // btn2 to the two radio buttons, and image to R.id.status.
                rowAdapter = new SimpleAdapter(itemView.getContext(), rows, R.layout.activity_list_index, new String[]{"title", "remark", "btn1", "btn2", "image"}, new int[]{R.id.content, R.id.save, R.id.yes, R.id.no, R.id.status}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        Logger.log("------------------------>status1", new Object[0]);
                        // super.getView binds the row through the ViewBinder below, and the click
                        // listener is then set again on every call, including for a recycled
                        // convertView.
                        View view = super.getView(position, convertView, parent);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.status);
                        RadioButton yes = (RadioButton) view.findViewById(R.id.yes);
                        RadioButton no = (RadioButton) view.findViewById(R.id.no);
                        // The radio buttons only display the stored verdict and ignore taps.
                        yes.setClickable(false);
                        no.setClickable(false);
                        final TextView saveView = (TextView) view.findViewById(R.id.save);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log("------------------------>status2", new Object[0]);
                                // R.id.save holds the row's remark; with an empty remark nothing
                                // opens, and the binder has already made the icon INVISIBLE in
                                // that case.
                                final String text = saveView.getText().toString();
                                if (!text.equals("") && !text.isEmpty() && text != null) {
                                    // One popupWindow field serves every row of every card, so a
                                    // tap while it is showing closes it instead of opening a
                                    // second one.
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                    } else {
                                        View view1 = LayoutInflater.from(context).inflate(R.layout.z_pop_text, null);
                                        // The popup is three quarters of the screen width: on a
                                        // 1080-pixel display, 1080 - 1080/4 = 810 pixels.
                                        int paddingPixel = ItemsFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                        popupWindow = new PopupWindow(view1, paddingPixel - paddingPixel / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                        //设置透明度
                                        WindowAlphaUtil.setWindowAlpha(ItemsFragment.this.getActivity().getWindow(), 0.5f);

                                        TextView textView = (TextView) view1.findViewById(R.id.text);
                                        textView.setText(StringUtils.format(text));

                                        popupWindow.setOutsideTouchable(false);
                                        popupWindow.setFocusable(true);
                                        // A background drawable is set so that on older Android
                                        // versions the popup can be closed with the back key.
                                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                        // Full alpha is restored in the dismiss listener, so every
                                        // way of closing the popup undoes the dimming set above.
                                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                WindowAlphaUtil.setWindowAlpha(ItemsFragment.this.getActivity().getWindow(), 1f);
                                            }
                                        });

                                        // Opens directly below the tapped status icon.
                                        popupWindow.showAsDropDown(imageView);


                                    }
                                } else {
                                    Logger.log("------------------------>status3", new Object[0]);
                                }


                            }
                        });

                        return view;
                    }
                };
                // Returning true tells SimpleAdapter this binder has set the view, so its default
                // binding is skipped; returning false for title and remark lets it set them as
                // text.
                rowAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if (view.getId() == R.id.yes && data instanceof String) {
                            // Both buttons always get the same fixed label; only the checked state
                            // follows the "1" or "0" value.
                            if (data.toString().equals("1")) {
                                ((RadioButton) view).setChecked(true);
                                ((RadioButton) view).setText("有问题");
                            } else {
                                ((RadioButton) view).setChecked(false);
                                ((RadioButton) view).setText("有问题");
                            }
                            return true;
                        } else if (view.getId() == R.id.no && data instanceof String) {
                            if (data.toString().equals("1")) {
                                ((RadioButton) view).setChecked(true);
                                ((RadioButton) view).setText("无问题");
                            } else {
                                ((RadioButton) view).setChecked(false);
                                ((RadioButton) view).setText("无问题");
                            }
                            return true;
                        } else if (view.getId() == R.id.status && data instanceof String) {
                            // INVISIBLE rather than GONE keeps the icon's space, so rows with and
                            // without a remark keep the same layout.
                            if (data.toString().equals("add")) {
                                view.setVisibility(View.INVISIBLE);
                                ((ImageView) view).setImageResource(R.mipmap.add);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                ((ImageView) view).setImageResource(R.mipmap.detail);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                listView.setAdapter(rowAdapter);


            }
        }

    }

    /**
     * Grid adapter for one card's images; it keeps the list reference passed in, and bindDetail
     * builds a new instance on each bind.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        private List<FilesBean> files;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageAdapter(List<FilesBean> file) {
            this.files = file;
            notifyDataSetChanged();
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                // Each cell loads SharedState.text plus the file's visit path, showing a 20% size
                // thumbnail request first.
                Glide.with(context).load(SharedState.text + files.get(position).getVisitPath()).placeholder(R.drawable.placeholder).thumbnail(0.2f).crossFade().error(R.mipmap.error).into(viewHolder.image);
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview opens the thumbnail's path when there is one, otherwise the
                        // visit path that the cell itself loads.
                        FilesBean.ThumbnailBean thumbnail = files.get(position).getThumbnail();
                        PreViewActivity.startWithPath(context, SharedState.text + (thumbnail != null ? thumbnail.getVisitPath() : files.get(position).getVisitPath()));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero cells instead of throwing.
            return files != null ? files.size() : 0;
        }

        /**
         * The z_image layout must contain R.id.img.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
            }
        }


    }

}

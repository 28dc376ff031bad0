/*
 * Shows a display-only list of survey results, one card per element of items, each with its
 * opinion rows and any attached images, audio and video. The fragment's list must be set through
 * setItems before the view is created, because onViewCreated hands it to ScreenItemAdapter only
 * once. For each card, bindItem fills the holder's SimpleAdapter rows and sorts attachments by
 * file extension. Images go to a three-column grid backed by FileImageAdapter, one audio file goes
 * to a FileListView, and one video goes to an ImageView whose cover and file are fetched with
 * Glide. Every remote path is built by prefixing SharedState.text, and one PopupWindow field is
 * shared by all rows to show an opinion's full text.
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
import android.widget.LinearLayout;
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
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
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

public class ScreenDetailFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ScreenItemAdapter adapter;

    /**
     * Only replaces the field. The adapter receives this list once, in onViewCreated, so a call
     * made after the view exists does not change what is shown unless the view is created again.
     */
    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /**
     * Starts as an empty list, so the adapter shows zero cards when setItems was never called.
     */
    private List<ItemsBeanX> items = new ArrayList<>();
    private List<ScreenAdd.FilesBean> screenFiles = new ArrayList<>();
    private ViewGroup rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain a RecyclerView with id recycler, which onViewCreated
        // looks up.
        View v = inflater.inflate(R.layout.activity_index_error, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        rootView = (ViewGroup) view.findViewById(android.R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ScreenItemAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter keeps a reference to the fragment's list, not a copy, and notifies itself so
        // the cards are drawn.
        adapter.setItems(items);
    }

    /**
     * 调查模型
     */
    private class ScreenItemAdapter extends RecyclerView.Adapter {
        /**
         * Replaced wholesale by setItems; bindItem indexes it by adapter position.
         */
        private List<ItemsBeanX> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder is the only factory and it ignores
            // viewType.
            bindItem((ScreenItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<ItemsBeanX> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        public ScreenItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.z_screen_detail_result, parent, false);
            return new ScreenItemViewHolder(view);
        }

        /**
         * These fields are shared by every card, not kept per position. Each bind that has files
         * overwrites them, so the video cover is kept on each holder instead.
         */
        private List<FilesBean> imageFiles = new ArrayList<>();
        private FilesBean videoFile;
        private FilesBean audioFile;
        private FileImageAdapter imageAdapter;
        private File coverFile;

        /**
         * Rebuilds a card on every bind because holders are recycled. The opinion rows are
         * regenerated, and every attachment view is shown or hidden explicitly so that nothing
         * from the card that last used this holder stays visible.
         */
        public void bindItem(ScreenItemViewHolder holder, int position) {
            // The title view is hidden on every card; its text is never set here.
            holder.title.setVisibility(View.GONE);
            // 意见列表
            holder.opinionItems.clear();
            // After the clear the size is zero, so the rebuild branch runs whenever the item has
            // any sub-items. With none, the else branch only notifies the emptied list.
            if (holder.opinionItems.size() != items.get(position).getItems().size()) {
                for (ItemsBeanX.ItemsBean item : items.get(position).getItems()) {
                    Map<String, String> data = new HashMap<>();
                    data.put("title", item.geteText());
                    data.put("remark", item.getOpinion());
                    // btn1 drives the yes radio and btn2 the no radio through the ViewBinder.
                    // Exactly one of them is "1", so an illegal item checks the first radio and a
                    // legal one the second.
                    if(item.isIllegal()){
                        data.put("btn1", "1");
                        data.put("btn2", "0");
                    } else {
                        data.put("btn1", "0");
                        data.put("btn2", "1");
                    }

                    // A non-empty opinion maps to "detail", which the ViewBinder shows as a
                    // visible icon that opens the popup. A null or empty opinion maps to "add",
                    // which is made invisible so there is nothing to tap.
                    if (item.getOpinion()!=null
                            &&!item.getOpinion().equals("")
                            &&!item.getOpinion().isEmpty()) {
                        data.put("image", "detail");
                    } else {
                        data.put("image", "add");
                    }
                    holder.opinionItems.add(data);
                }

                // The SimpleAdapter reads opinionItems directly, so this notify is what redraws
                // the rows after the list was refilled in place.
                holder.itemAdapter.notifyDataSetChanged();
            } else {
                holder.itemAdapter.notifyDataSetChanged();
            }

            // With at least one file, each attachment view is decided below. A null or empty list
            // takes the final else branch, which hides every attachment view.
            if (items.get(position).getFilesBeen() != null&&!items.get(position).getFilesBeen().isEmpty()) {
                if(holder.attrText.getVisibility() ==View.GONE){
                    holder.attrText.setVisibility(View.VISIBLE);
                }
                // A fresh list is created rather than cleared because each FileImageAdapter keeps
                // the list it was given. Clearing it would also empty the image grid of a card
                // bound earlier.
                imageFiles = new ArrayList<>();
                // The checks below treat a null visit path on these beans as no audio and no video
                // found.
                videoFile = new FilesBean();
                audioFile = new FilesBean();
                tempText = "";
                if (!items.get(position).getFilesBeen().isEmpty()) {
                    for (FilesBean filesBean : items.get(position).getFilesBeen()) {
                        // Matching uses the lowercased extension, so an extension "MP4" becomes
                        // "mp4" and counts as video. Extensions outside the three groups are
                        // skipped. Each video or audio match overwrites the previous one, so with
                        // two videos the later one in the list is the one shown.
                        String fileType = FileUtil.getExtension(filesBean.getFileName());
                        Logger.log("--------------------->extension" + filesBean);
                        Logger.log(fileType + "---------------------扩展名");
                        if (TextUtils.equals(fileType.toLowerCase(), "png") || TextUtils.equals(fileType.toLowerCase(), "jpg")
                                || TextUtils.equals(fileType.toLowerCase(), "gif") || TextUtils.equals(fileType.toLowerCase(), "webp")) {
                            imageFiles.add(filesBean);
                        } else if (TextUtils.equals(fileType.toLowerCase(), "mp4") || TextUtils.equals(fileType.toLowerCase(), "3gp")
                                || TextUtils.equals(fileType.toLowerCase(), "rmvb") || TextUtils.equals(fileType.toLowerCase(), "avi")
                                || TextUtils.equals(fileType.toLowerCase(), "mkv") || TextUtils.equals(fileType.toLowerCase(), "dvd")) {
                            videoFile = filesBean;
                        } else if (TextUtils.equals(fileType.toLowerCase(), "amr") || TextUtils.equals(fileType.toLowerCase(), "mp3")
                                || TextUtils.equals(fileType.toLowerCase(), "aac") || TextUtils.equals(fileType.toLowerCase(), "wav")
                                || TextUtils.equals(fileType.toLowerCase(), "wma")) {
                            audioFile = filesBean;
                        }
                    }
                }
                // When nothing is recognised, the card hides its attachment views, including the
                // label made visible just above.
                if(imageFiles.isEmpty()&&audioFile.getVisitPath()==null&&videoFile.getVisitPath()==null){
                    if (holder.attrView.getVisibility() == View.VISIBLE) {
                        holder.attrView.setVisibility(View.GONE);
                    }
                    if(holder.attrText.getVisibility()==View.VISIBLE){
                        holder.attrText.setVisibility(View.GONE);
                    }
                    if(holder.videoView.getVisibility()==View.VISIBLE){
                        holder.videoView.setVisibility(View.GONE);
                    }
                    if(holder.playView.getVisibility()==View.VISIBLE){
                        holder.playView.setVisibility(View.GONE);
                    }
                }
                if(!imageFiles.isEmpty()){
                    if(holder.attrView.getVisibility()==View.GONE){
                        holder.attrView.setVisibility(View.VISIBLE);
                    }
                    // A new three-column GridLayoutManager and FileImageAdapter are installed on
                    // every bind. The adapter holds the imageFiles list built for this card.
                    holder.attrView.setLayoutManager(new GridLayoutManager(context, 3));
                    imageAdapter = new FileImageAdapter(imageFiles);
                    holder.attrView.setAdapter(imageAdapter);
                } else {
                    holder.attrView.setVisibility(View.GONE);
                }

                // The FileListView gets a one-element list, so each card lists at most one audio
                // file.
                if(audioFile.getVisitPath()!=null){
                    if(holder.voiceListView.getVisibility()==View.GONE){
                        holder.voiceListView.setVisibility(View.VISIBLE);
                    }
                    List<FilesBean> filesBeanList = new ArrayList();
                    filesBeanList.add(audioFile);
                    holder.voiceListView.setData(filesBeanList);
                } else {
                    holder.voiceListView.setVisibility(View.GONE);
                }
                // A null visit path means no video was found, so the video and play views are
                // hidden.
                if(videoFile.getVisitPath()!=null){
                    if(holder.videoView.getVisibility() ==View.GONE){
                        holder.videoView.setVisibility(View.VISIBLE);
                    }
                    if(holder.playView.getVisibility() ==View.GONE){
                        holder.playView.setVisibility(View.VISIBLE);
                    }
                    // The click listener and cover are reset before any download starts, so a
                    // recycled holder cannot open the previous card's video while the new files
                    // load.
                    final FilesBean.ThumbnailBean tb = videoFile.getThumbnail();
                    holder.videoView.setOnClickListener(null);
                    holder.coverFile = null;

                    // Without a thumbnail no cover is fetched and holder.coverFile stays null for
                    // this bind.
                    if(tb!=null){
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Integer.MIN_VALUE is Glide's original-size value, so the cover
                                // is downloaded unscaled. get() then blocks until the file is
                                // ready or the load throws, which is why the result is posted back
                                // with runOnUiThread before any view is touched.
                                final FutureTarget<File> files = Glide.with(getContext()).load(SharedState.text + tb.getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                                File cover = null;
                                try {
                                    // A failed download leaves cover null. The UI step below still
                                    // runs and stores that null on the holder.
                                    cover = files.get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final File fetchedCover = cover;
                                // getActivity() is null once the fragment is detached; the fetched
                                // cover is then dropped instead of posted.
                                if (getActivity() != null) {

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Stored on the holder so the click listener, added
                                            // when the video finishes downloading, can pass it on
                                            // as the cover.
                                            holder.coverFile = fetchedCover;
                                            Glide.with(getContext()).load(fetchedCover).thumbnail(0.2f).placeholder(R.drawable.placeholder).crossFade().error(R.mipmap.error).into(holder.videoView);

                                        }
                                    });
                                }
                            }
                        }) ;
                    }

                        // Downloads the video itself to a local file. Only when that succeeds does
                        // the video view get a click listener, so a tap made before then does
                        // nothing.
                        Glide.with(getContext()).load(SharedState.text + videoFile.getVisitPath()).downloadOnly(new Target<File>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }

                            // No request is kept: setRequest ignores its argument and getRequest
                            // returns null.
                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            // Reports Glide's original-size value for both sides, so the download
                            // starts at once with no resizing.
                            @Override
                            public void getSize(SizeReadyCallback callback) {

                                callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            }

                            @Override
                            public void setRequest(Request request) {
                            }

                            // resource is the local file of the downloaded video, and its path is
                            // what the preview plays.
                            @Override
                            public void onResourceReady(final File resource, GlideAnimation<? super File> animation) {
                                Logger.log("----------resource-----------" + resource.getPath());
                                holder.videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The preview gets the local video path, the cover path
                                        // when one is known, and isDelVideo set to true.
                                        final  Intent intent = new Intent(getContext(), TCVideoPreviewActivity.class);

                                        // The holder's coverFile may still be null if the
                                        // cover has not arrived or its fetch threw. In that case
                                        // no "coverpath" extra is sent.
                                        if(holder.coverFile!=null){
                                            intent.putExtra("coverpath", holder.coverFile.getPath());
                                        }
                                        intent.putExtra("path", resource.getPath());
                                        intent.putExtra("isDelVideo", true);
                                        startActivity(intent);
                                    }
                                });


                            }
                        });

                } else {
                    // No video was found, so neither the cover nor the play icon is shown.
                    holder.videoView.setVisibility(View.GONE);
                    holder.playView.setVisibility(View.GONE);
                }


            } else {
                // Without files, every attachment view and its label is hidden.
                holder.attrText.setVisibility(View.GONE);
                holder.attrView.setVisibility(View.GONE);
                holder.voiceListView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
            }


        }

        public ScreenItemAdapter() {
        }

        /**
         * 调查项
         */
        private class ScreenItemViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ListView littleListView;
            private SimpleAdapter itemAdapter;
            /**
             * This list backs itemAdapter. bindItem clears and refills it in place, so the
             * SimpleAdapter must keep this same list instance.
             */
            private List<Map<String, String>> opinionItems = new ArrayList<>();
            private ImageView playView;
            private ImageView videoView;
            /**
             * Local cover file for the video of the card now bound, or null until the background
             * fetch delivers it.
             */
            private File coverFile;

            private FileListView voiceListView;
            private TextView attrText;
            private RecyclerView attrView;

            /**
             * Builds the card once per holder. The attachment views live in a separate footer
             * layout appended to the opinion ListView, and all of them stay hidden until bindItem
             * decides which to show.
             */
            public ScreenItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                littleListView = (ListView) itemView.findViewById(R.id.little_listView);
                View footerView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.z_image_video1, null, false);
                voiceListView = (FileListView) footerView.findViewById(R.id.voice);
                // Gives the audio list the same server prefix used for every other remote path in
                // this fragment.
                voiceListView.setFileServer(SharedState.text);
                videoView = (ImageView) footerView.findViewById(R.id.video);
                attrView = (RecyclerView) footerView.findViewById(R.id.attr);
                attrText = (TextView) footerView.findViewById(R.id.attr_text);
                playView = (ImageView) footerView.findViewById(R.id.iv_play_video);
                attrText.setVisibility(View.GONE);
                attrView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                voiceListView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                // The footer is added before setAdapter, the order ListView requires on older
                // platform versions.
                littleListView.addFooterView(footerView);

                // Each map key feeds the view id at the same index: title to content, remark to
                // save, btn1 to yes, btn2 to no, and image to status.
                itemAdapter = new SimpleAdapter(itemView.getContext(), opinionItems, R.layout.activity_list_index, new String[]{"title", "remark", "btn1", "btn2", "image"}, new int[]{R.id.content, R.id.save, R.id.yes, R.id.no, R.id.status}) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        Logger.log("------------------------>status1");
                        // pass the last convertView along because we want to reuse a view
                        View view = super.getView(position, convertView, parent);
                        // super.getView has already run the ViewBinder, so status and the radios
                        // hold their bound state here.
                        final ImageView status = (ImageView) view.findViewById(R.id.status);
                        RadioButton button1 = (RadioButton) view.findViewById(R.id.yes);
                        RadioButton button2 = (RadioButton) view.findViewById(R.id.no);
                        // The radios only display the stored verdict; making them unclickable
                        // keeps taps from changing it.
                        button1.setClickable(false);
                        button2.setClickable(false);
                        // The save view holds the remark, so the popup shows this row's full
                        // opinion text.
                        final TextView text = (TextView) view.findViewById(R.id.save);
                        status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log("------------------------>status2");

                                // An empty remark opens nothing, which matches the "add" rows
                                // whose status icon is invisible anyway.
                                String getText = text.getText().toString();
                                if (getText.equals("") || getText.isEmpty() || getText == null) {
                                    Logger.log("------------------------>status3");
                                    // 为空的不给弹窗
                                } else { // 不为空的弹出窗口

                                    // popupWindow is shared by every row of every card. If it is
                                    // showing, this tap only dismisses it and clears the field.
                                    // Otherwise a new popup is built at three quarters of the
                                    // screen width, for example 1080 - 1080/4 = 810 pixels, and
                                    // the window is dimmed to half alpha.
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                    } else {
                                        // 使用view初始化布局
                                        View contentView = LayoutInflater.from(context).inflate(R.layout.z_pop_text, null);
                                        // 初始化PopuWindow配置参数

                                        // 获取屏幕的宽度
                                        int width = getActivity().getWindowManager()
                                                .getDefaultDisplay().getWidth();

                                        // 实例化popupwindow控件
                                        popupWindow = new PopupWindow(
                                                contentView, width - width / 4,
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                true);
                                        // 设置窗口背景变暗
                                        WindowAlphaUtil.setWindowAlpha(
                                                getActivity().getWindow(), 0.5f);
                                        ((TextView) contentView.findViewById(R.id.text))
                                                .setText(StringUtils.toDisplayText(getText));
                                        popupWindow.setOutsideTouchable(false);
                                        // 设置此参数获得焦点，否则无法点击
                                        popupWindow.setFocusable(true);
                                        // 设置背景
                                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                        // The dismiss listener restores full window alpha, undoing
                                        // the dimming applied when the popup opened.
                                        popupWindow
                                                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                                                    @Override
                                                    public void onDismiss() {
                                                        WindowAlphaUtil.setWindowAlpha(
                                                                getActivity().getWindow(), 1f);
                                                    }
                                                });
                                        // 显示popupWindow窗口
                                        popupWindow.showAsDropDown(status);
                                    }
                                }
                            }
                        });

                        return view;
                    }
                };
                // Returning true tells SimpleAdapter the view is already bound. Returning false
                // leaves title and remark to its default text binding.
                itemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    /**
                     * 参数view是想要绑定数据的组件对象,data是对应的数值，textRepresentation是String类型的数值
                     * 当bind的数据是绑定到imageView上时，要求data必须是int类型（resId），不能是String类型
                     */
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if (view.getId() == R.id.yes && data instanceof String) {

                            // "1" checks the radio and any other value unchecks it; the label is
                            // set either way.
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

                            // "add" makes the icon invisible while keeping its space in the row,
                            // so rows without an opinion cannot open a popup. Any other value
                            // shows the detail icon.
                            if (data.toString().equals("add")) {
                                view.setVisibility(View.INVISIBLE);
                                ((ImageView) view).setImageResource(R.mipmap.add);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                ((ImageView) view).setImageResource(R.mipmap.detail);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                littleListView.setAdapter(itemAdapter);
            }
        }
    }


    /**
     * Shared by all rows. It is set when a popup opens and cleared when a status tap dismisses it.
     */
    private PopupWindow popupWindow;
    private String tempText = "";




    /**
     * 图片列表的适配器
     */
    private class FileImageAdapter extends RecyclerView.Adapter {
        /**
         * The list object built in bindItem for one card, held by reference.
         */
        private List<FilesBean> files;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        public FileImageAdapter(List<FilesBean> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ImageViewHolder) {
                // Each cell loads the file's visit path with the shared server prefix, showing a
                // placeholder and a 0.2 thumbnail pass first.
                Glide.with(context).load(SharedState.text+ files.get(position).getVisitPath())
                        .placeholder(R.drawable.placeholder).thumbnail(0.2f)
                        .crossFade().error(R.mipmap.error).into(((ImageViewHolder) holder).image);
                ((ImageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full-screen preview is started with the file's thumbnail path, while
                        // the grid cell shows its visit path.
                        PreViewActivity.startWithPath(context, SharedState.text + files.get(position).getThumbnail().getVisitPath());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return files != null ? files.size() : 0;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;


            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
            }

        }

        /**
         * viewType is ignored; every cell uses the z_image layout, whose img view receives the
         * picture.
         */
        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.z_image, parent, false);
            return new ImageViewHolder(view);
        }


    }



}

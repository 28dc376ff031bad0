/*
 * Shows one check record's items in two tabs: items that contain an illegal sub-item, and all the
 * others. It also shows the attachments of the first item. initHead reads the record and the
 * attachment list from the intent before initView runs. initView then gives each item the
 * attachments whose type matches its code and moves items with an illegal sub-item into
 * illegalItems. After that, showFiles draws the attachments and splitIllegalItems moves the first
 * illegal item's legal sub-items over to the second tab. onTabSelected hides every fragment and
 * then shows the one for the chosen tab, while ImageAdapter fills the image grid.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.calrorio.util.ThreadUtils;
import com.github.library.FileDeal.FileListView;
import com.github.library.FileDeal.FilesBean;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.fragment.ItemsFragment;
import com.elrerel.grid.fragment.ScreenDetailFragment;
import com.elrerel.grid.util.FileUtil;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndexDetailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Read from the "content" extra; initView changes its item list in place.
     */
    private CheckDetail checkDetail;

    /**
     * Filled by moving items out of checkDetail, keeping their original order.
     */
    private List<ItemsBeanX> illegalItems = new ArrayList<>();      //异常项
    private TabLayout tabLayout;
    private ItemsFragment illegalFragment;      //用于显示异常项的界面
    private ScreenDetailFragment checkItemFragment;       //检查项列表
    /**
     * Replaced in initHead by the "files" extra, which holds every attachment of the record.
     */
    private ArrayList<FilesBean> files = new ArrayList<>();         //所有附件

    /**
     * Written on a worker thread in showFiles and read on the UI thread, both to draw the cover
     * and to build the preview intent.
     */
    private File coverFile;     //视频缩略图
    /**
     * showFiles resets both of these to empty beans, so a null visit path means no file of that
     * kind was found.
     */
    private FilesBean videoFile;     //视频
    private FilesBean audioFile;     //音频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_detail_extra_1);
        // initHead has to run first, because initView uses the checkDetail and files that it sets.
        initHead();
        initView();
    }

    /**
     * The order matters: index 0 is the illegal list and index 1 is the rest, matching the switch
     * in onTabSelected.
     */
    private final String[] tabTitles = {
            "异常项",
            "无异常项"
    };

    @Override
    protected void initHead() {
        checkDetail = (CheckDetail) getIntent().getSerializableExtra("content");
        files = (ArrayList<FilesBean>) getIntent().getSerializableExtra("files");
        getCenterTextView().setText("检查项列表");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        if ((checkDetail.getItems() != null && !checkDetail.getItems().isEmpty()) && checkDetail.getItems().size() != 0) {
            //收集检查项的Code(标志)
            List<String> filesMark = new ArrayList<>();
            for (ItemsBeanX itemsBeanX : checkDetail.getItems()) {
                // Codes are collected in item order, so filesMark index i lines up with item i.
                filesMark.add(itemsBeanX.getCode());
            }

            //将文件按Code(标志)拆分到各检查项
            if (!files.isEmpty()) {
                for (int i = 0; i < filesMark.size(); i++) {
                    List<FilesBean> list = new ArrayList<>();
                    for (FilesBean filesBean : files) {
                        // Compares the part of fileType after its first five characters with the
                        // item code. For example, a type "abcdeX7" gives "X7" and matches an item
                        // whose code is "X7". A fileType shorter than five characters makes
                        // substring throw.
                        String str = filesBean.getFileType().substring(5);
                        if (filesMark.get(i).equals(str)) {
                            list.add(filesBean);
                        }
                    }
                    // Each item gets a new list, which may be empty. When files is empty this step
                    // is skipped and items keep whatever attachments they already had.
                    checkDetail.getItems().get(i).setFilesBeen(list);
                }
            }
        }

        //将含异常的检查项移到异常项列表
        for (int j = 0; checkDetail.getItems() != null && j < checkDetail.getItems().size(); j++) {
            for (int i = 0; i < checkDetail.getItems().get(j).getItems().size(); i++) {
                if (checkDetail.getItems().get(j).getItems().get(i).isIllegal()) {
                    illegalItems.add(checkDetail.getItems().get(j));
                    checkDetail.getItems().remove(j);
                    j--;
                    // The break makes sure an item is moved only once, even if it has several
                    // illegal sub-items.
                    break;
                }
            }
        }

        Logger.log("-------------->", illegalItems, checkDetail);

        //显示附件，再将第一个异常项中的合格子项移到checkDetail中
        showFiles();
        splitIllegalItems();

        /*-----------------------异常项与无异常项界面显示--------------------------------------*/
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        // TabLayout selects the first tab as tabs are added, and that happens before this listener
        // is set. So the first fragment is shown directly below rather than through onTabSelected.
        tabLayout.setOnTabSelectedListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looks up the fragment by its class-name tag, the same tag onTabSelected uses, so a
        // fragment restored after recreation is reused instead of added twice.
        illegalFragment = (ItemsFragment) fm.findFragmentByTag(ItemsFragment.class.getName());
        if (illegalFragment == null) {
            illegalFragment = new ItemsFragment();
        }
        illegalFragment.setItems(illegalItems);
        if (!illegalFragment.isAdded()) {
            transaction.add(R.id.ll_containt, illegalFragment, illegalFragment.getClass().getName());
        }
        // Hides a restored second-tab fragment so that only the illegal list is visible at start.
        Fragment restoredItems = fm.findFragmentByTag(ScreenDetailFragment.class.getName());
        if (restoredItems != null) {
            transaction.hide(restoredItems);
        }
        transaction.show(illegalFragment);
        transaction.commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hides every fragment the manager holds, then shows the one for the chosen tab in the
        // same transaction.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                ft.hide(fragment);
            }
        }

        // Position 0 shows the illegal items and position 1 the remaining items. Any other
        // position leaves everything hidden.
        switch (tab.getPosition()) {
            case 0:
                illegalFragment = (ItemsFragment) fragmentManager.findFragmentByTag(ItemsFragment.class.getName());
                if (illegalFragment == null) {
                    illegalFragment = new ItemsFragment();
                }
                // The list is set again on every selection, so the fragment always gets the
                // current illegalItems.
                illegalFragment.setItems(illegalItems);
                if (!illegalFragment.isAdded()) {
                    ft.add(R.id.ll_containt, illegalFragment, illegalFragment.getClass().getName());
                }
                ft.show(illegalFragment);
                break;

            case 1:
                checkItemFragment = (ScreenDetailFragment) fragmentManager.findFragmentByTag(ScreenDetailFragment.class.getName());
                if (checkItemFragment == null) {
                    checkItemFragment = new ScreenDetailFragment();
                }
                // When any item was illegal, this list also holds the bean built in
                // splitIllegalItems.
                checkItemFragment.setItems(checkDetail.getItems());
                if (!checkItemFragment.isAdded()) {
                    ft.add(R.id.ll_containt, checkItemFragment, checkItemFragment.getClass().getName());
                }
                ft.show(checkItemFragment);
                break;
        }
        ft.commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Rebuilt on each showFiles call from the chosen item's attachments.
     */
    List<FilesBean> imageFiles = new ArrayList<>();
    List<FilesBean> otherFiles = new ArrayList<>();
    List<String> typeNames = new ArrayList<>();
    String label = "";

    //解析图片
    private void showFiles() {

        // This local variable shadows the files field. It holds only the chosen item's
        // attachments.
        List<FilesBean> files = null;
        // Attachments come from the first illegal item, or else from the first remaining item.
        // With no items at all, nothing is shown.
        if (illegalItems != null && illegalItems.size() > 0) {
            ItemsBeanX itemsBeanX = illegalItems.get(0);
            files = illegalItems.get(0).getFilesBeen();
        } else if (checkDetail.getItems() != null && !checkDetail.getItems().isEmpty()) {
            ItemsBeanX itemsBeanX = checkDetail.getItems().get(0);
            files = checkDetail.getItems().get(0).getFilesBeen();
        }

        if (files == null || files.isEmpty())
            return;
        // The attachment views are all hidden first, then shown again one by one for each kind of
        // file found below.
        FileListView file = (FileListView) findViewById(R.id.voice);
        file.setFileServer(SharedState.text);
        ImageView video = (ImageView) findViewById(R.id.video);
        RecyclerView attr = (RecyclerView) findViewById(R.id.attr);
        TextView attr_text = (TextView) findViewById(R.id.attr_text);
        ImageView iv_play_video = (ImageView) findViewById(R.id.iv_play_video);
        attr_text.setVisibility(View.GONE);
        attr.setVisibility(View.GONE);
        video.setVisibility(View.GONE);
        file.setVisibility(View.GONE);
        iv_play_video.setVisibility(View.GONE);

        if (files == null || files.isEmpty())
            return;
        // The attachment label is shown whenever the item has any attachment, even if none has a
        // known extension.
        if (attr_text.getVisibility() == View.GONE) {
            attr_text.setVisibility(View.VISIBLE);
        }
        // Resetting videoFile and audioFile to empty beans keeps them non-null, so the
        // getVisitPath checks below can run without null guards.
        imageFiles = new ArrayList<>();
        videoFile = new FilesBean();
        audioFile = new FilesBean();
        label = "";
        if (!files.isEmpty()) {
            for (FilesBean filesBean : files) {
                // The lowercased extension picks the kind: images are collected, while each new
                // video or audio match replaces the last one. With two mp3 files, only the second
                // is shown. Other extensions are ignored.
                String extension = FileUtil.getExtension(filesBean.getFileName());
                Logger.log("--------------------->extension" + filesBean, new Object[0]);
                Logger.log(extension + "---------------------扩展名", new Object[0]);

                //根据扩展名区分能显示的类型来进行分类
                if (TextUtils.equals(extension.toLowerCase(), "png") || TextUtils.equals(extension.toLowerCase(), "jpg") || TextUtils.equals(extension.toLowerCase(), "gif")
                        || TextUtils.equals(extension.toLowerCase(), "webp")) {
                    imageFiles.add(filesBean);
                } else if (TextUtils.equals(extension.toLowerCase(), "mp4") || TextUtils.equals(extension.toLowerCase(), "3gp") || TextUtils.equals(extension.toLowerCase(), "rmvb")
                        || TextUtils.equals(extension.toLowerCase(), "avi") || TextUtils.equals(extension.toLowerCase(), "mkv") || TextUtils.equals(extension.toLowerCase(), "dvd")) {
                    videoFile = filesBean;
                } else if (TextUtils.equals(extension.toLowerCase(), "amr") || TextUtils.equals(extension.toLowerCase(), "mp3") || TextUtils.equals(extension.toLowerCase(), "aac")
                        || TextUtils.equals(extension.toLowerCase(), "wav") || TextUtils.equals(extension.toLowerCase(), "wma")) {
                    audioFile = filesBean;
                }
            }
        }

        if (imageFiles.isEmpty() && audioFile == null && videoFile == null) {

            if (attr.getVisibility() == View.VISIBLE) {
                attr.setVisibility(View.GONE);
            }
            if (attr_text.getVisibility() == View.VISIBLE) {
                attr_text.setVisibility(View.GONE);
            }

            if (video.getVisibility() == View.VISIBLE) {
                video.setVisibility(View.GONE);
            }

            if (iv_play_video.getVisibility() == View.VISIBLE) {
                iv_play_video.setVisibility(View.GONE);
            }
        }

        if (!imageFiles.isEmpty() && imageFiles != null) {
            if (attr.getVisibility() == View.GONE) {
                attr.setVisibility(View.VISIBLE);
            }

            // Three columns, so seven images take three rows.
            attr.setLayoutManager(new GridLayoutManager(context, 3));
            ImageAdapter adapter = new ImageAdapter(imageFiles);
            attr.setAdapter(adapter);
        }
        // The single audio file is wrapped in a list for FileListView, which uses the server
        // prefix set earlier.
        if (audioFile.getVisitPath() != null) {
            //显示音频
            if (file.getVisibility() == View.GONE) {
                file.setVisibility(View.VISIBLE);
            }
            List<FilesBean> list = new ArrayList<>();
            list.add(audioFile);
            file.setData(list);
        }

        if (videoFile.getVisitPath() != null) {
            if (video.getVisibility() == View.GONE) {
                video.setVisibility(View.VISIBLE);
            }

            if (iv_play_video.getVisibility() == View.GONE) {
                iv_play_video.setVisibility(View.VISIBLE);
            }

            //显示缩略图以及视频预览
            final FilesBean.ThumbnailBean thumbnail = videoFile.getThumbnail();
            if (thumbnail != null) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        FutureTarget<File> submit = Glide.with(IndexDetailActivity.this).load(SharedState.text + thumbnail.getVisitPath()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            coverFile = submit.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (IndexDetailActivity.this != null) {
                            IndexDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(IndexDetailActivity.this).load(coverFile).thumbnail(0.2f).placeholder(R.drawable.placeholder).crossFade().error(R.mipmap.error).into(video);
                                }
                            });
                        }
                    }
                });
            }

                // Downloads the video itself. The click listener that opens the preview is
                // attached only when the download succeeds, so taps before then do nothing.
                Glide.with(this).load(SharedState.text + videoFile.getVisitPath()).downloadOnly(new Target<File>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> animation) {
                        Logger.log("----------resource-----------" + resource.getPath(), new Object[0]);
                        video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //跳转到预览页面
                                Intent intent = new Intent(IndexDetailActivity.this, TCVideoPreviewActivity.class);
                                if (coverFile != null) {
                                    intent.putExtra("coverpath", coverFile.getPath());
                                }
                                // The preview gets the local downloaded path, the cover path when
                                // there is one, and isDelVideo set to true.
                                intent.putExtra("path", resource.getPath());
                                intent.putExtra("isDelVideo", true);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void getSize(SizeReadyCallback sizeCallback) {
                        // Reports the original size right away so that Glide starts the download
                        // without waiting for a layout.
                        sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }

                    @Override
                    public void setRequest(Request request) {
                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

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

    //显示被点击的图片
    public class ImageAdapter extends RecyclerView.Adapter {
        private List<FilesBean> images;

        /**
         * Keeps a reference to the given list instead of a copy.
         */
        public ImageAdapter(List<FilesBean> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            ImageViewHolder holder;

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_image, parent, false);
            holder = new ImageViewHolder(itemView);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Visit paths are relative and get the SharedState.text prefix. The same full URL is
            // passed to the preview on a tap.
            if (holder instanceof ImageViewHolder) {
                // Visit paths are relative and prefixed with SharedState.text. Tapping previews
                // the full image path.
                Glide.with(context).load(SharedState.text + images.get(position).getVisitPath()).placeholder(R.drawable.placeholder).thumbnail(0.2f).crossFade().error(R.mipmap.error).into(((ImageViewHolder) holder).imageView);
                ((ImageViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = SharedState.text + images.get(position).getVisitPath();
                        PreViewActivity.startWithPath(context, url);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return images != null ? images.size() : 0;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                // Needs the z_image layout to contain a view with id img.
                imageView = (ImageView) view.findViewById(R.id.img);
            }
        }
    }

    //用来分割无异常项
    private void splitIllegalItems() {
        // With no illegal items there is nothing to split, and tab 1 shows checkDetail's items
        // unchanged.
        if (illegalItems == null || illegalItems.size() <= 0) {
            return;
        }
        // Clears the first illegal item's attachments, which showFiles has already used.
        illegalItems.get(0).setFilesBeen(null);
        ItemsBeanX itemsBeanX = illegalItems.get(0);
        List<ItemsBeanX.ItemsBean> tmpItems = itemsBeanX.getItems();

        List<ItemsBeanX.ItemsBean> tmpFloat = new ArrayList<>();
        List<ItemsBeanX.ItemsBean> tmpOther = new ArrayList<>();
        // Only the first illegal item is split. For example, sub-items [ok1, bad, ok2] leave [bad]
        // in that item and put [ok1, ok2] into a new bean with the same code and text. Other
        // illegal items keep all their sub-items.
        for (int i = 0; i < tmpItems.size(); i++) {
            if (tmpItems.get(i).isIllegal()) {
                tmpOther.add(tmpItems.get(i));
            } else {
                tmpFloat.add(tmpItems.get(i));
            }
        }
        itemsBeanX.setItems(tmpOther);
        // The new bean is added after checkDetail's earlier non-illegal items, which stay listed
        // in tab 1.
        checkDetail.setItems(new ArrayList<ItemsBeanX>(checkDetail.getItems()));
        ItemsBeanX tmpBean = new ItemsBeanX();
        tmpBean.setItems(tmpFloat);
        tmpBean.setCode(itemsBeanX.getCode());
        tmpBean.setText(itemsBeanX.getText());
        checkDetail.getItems().add(tmpBean);
    }
}

/*
 * Shows one visit record in read-only form. bindDetail fills the text fields, turns the visit type
 * code into a label, and sorts the attached files by extension into three groups: an image grid,
 * one video and one voice file. It also places the route map. onViewCreated creates or recovers
 * the two child fragments, the voice player and the map. It must run before bindDetail or
 * bindEvents touch any view. loadData asks the presenter registered in onAttach to fetch the
 * detail, and bindEvents lists linked events and keeps the detail for getVisitDetail. The video
 * cover, the video and the voice file load asynchronously, and callbacks deliver each result to
 * its view.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.baidu.mapapi.model.LatLng;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.TextView.MarqueeTextView;
import com.github.library.record.RecordFragment;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.presenter.fragment.PeopleDetailFragmentPresenter;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ScrollListView;
import com.solrozo.rtmp.TCVideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PeopleDetailFragment extends BaseFragment {

    private TextView locationView;
    private TextView peopleWalkView;
    private TextView peopleTypeView;
    private TextView walkTypeView;
    private TextView eventTitleView;
    private MarqueeTextView walkLocationView;//走访地点
    private TextView visitUserView;//走访人
    private TextView visitDateView;//走访时间
    private TextView illegalView;//非法行为
    private EditText gradeEdit;
    private EditText remarkEdit;
    private EditText walkContentEdit;
    private RecyclerView attrRecyclerView;

    private ImageView videoView;
    /**
     * Written by the cover download task and read by the UI-thread runnable and by the video click
     * listener. It stays null until a cover download succeeds, and then the preview intent carries
     * no cover path.
     */
    private File coverFile;

    private CardView filesCard;

    private FilesAdapter filesAdapter;

    /**
     * Set by bindDetail's extension sorting. Each later match overwrites it, so only the last
     * video in the list is kept, and the same holds for voiceFile.
     */
    private VisitDetail.FilesBean videoFile;
    private VisitDetail.FilesBean voiceFile;
    private RecordFragment voiceFragment;
    private ScrollListView eventListView;
    RouteMapFragment mapFragment;

    /**
     * Rebuilt by bindDetail with the single point parsed from botLocation.
     */
    private List<LatLng> locations;
    private VisitDetail visitDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        locationView = (TextView) view.findViewById(R.id.location);
        peopleWalkView = (TextView) view.findViewById(R.id.people_walk);
        peopleTypeView = (TextView) view.findViewById(R.id.people_type);
        walkTypeView = (TextView) view.findViewById(R.id.walk_type);
        eventTitleView = (TextView) view.findViewById(R.id.tv_event_title);

        walkLocationView = (MarqueeTextView) view.findViewById(R.id.walk_location);

        visitUserView = (TextView) view.findViewById(R.id.visitUser);
        visitDateView = (TextView) view.findViewById(R.id.visitDate);
        illegalView = (TextView) view.findViewById(R.id.illegal);

        gradeEdit = (EditText) view.findViewById(R.id.grade);
        gradeEdit.setEnabled(false);
        // Input filters also apply to setText, so a grade longer than 5 characters displays cut to
        // 5. The content and remark fields below are capped at 500 characters the same way. All
        // three fields are disabled, so they only display.
        gradeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        walkContentEdit = (EditText) view.findViewById(R.id.walk_content);
        walkContentEdit.setEnabled(false);
        walkContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});


        remarkEdit = (EditText) view.findViewById(R.id.remark);
        filesCard = (CardView) view.findViewById(R.id.card);
        remarkEdit.setEnabled(false);
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        attrRecyclerView = (RecyclerView) view.findViewById(R.id.attr);

        videoView = (ImageView) view.findViewById(R.id.video);

        eventListView = (ScrollListView) view.findViewById(R.id.listView);


        // The field outlives a view recreation, so this guard keeps the voice fragment from being
        // added twice. It goes into the child fragment manager, next to its container, and is
        // hidden until bindDetail finds a voice file.
        if (voiceFragment == null) {
            voiceFragment = (RecordFragment) getChildFragmentManager().findFragmentByTag("recordeFragment");
        }
        if (voiceFragment == null) {
            voiceFragment = RecordFragment.newInstance(true);
            // The white background is set only when the voice fragment is newly created, not when
            // a restored one is found by tag.
            view.findViewById(R.id.ll_voice).setBackground(getResources().getDrawable(R.color.white));
            getChildFragmentManager().beginTransaction().add(R.id.ll_voice, voiceFragment, "recordeFragment").commit();
            // The add and the hide are separate commits. Both are queued in order, so the fragment
            // is attached before it is hidden.
            getChildFragmentManager().beginTransaction().hide(voiceFragment).commit();
        }

        // The map lives in the child manager, so it is removed with this fragment. The guard stops
        // a second instance when the view is rebuilt, and a restored one is reused.
        if (mapFragment == null) {
            mapFragment = (RouteMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
        }
        if (mapFragment == null) {
            mapFragment = new RouteMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment, mapFragment).commit();
        }

    }

    //绑定数据
    public void bindDetail(String location, String peopleWalk, String peopleType, String walkType,
                           String walkLocation, String grade, String remark, String content,
                           String botLocation, List<VisitDetail.FilesBean> visitFiles, String fallbackLocation, String topLocation,
                           String visitUser, String visitDate, String illegal) {
        // Expects onViewCreated to have run, since every view field is used without a null check.
        // The fragment must be attached for the voice fragment steps.
        locationView.setText(StringUtils.safeText(location));
        peopleWalkView.setText(StringUtils.safeText(peopleWalk));
        peopleTypeView.setText(StringUtils.safeText(peopleType));

        // Codes "1" to "7" map to fixed labels. A null or any other code leaves whatever text the
        // view already had.
        if (walkType != null) {
            if (walkType.equals("1")) {
                walkTypeView.setText("家访");
            } else if (walkType.equals("2")) {
                walkTypeView.setText("汇报");
            } else if (walkType.equals("3")) {
                walkTypeView.setText("谈话");
            } else if (walkType.equals("4")) {
                walkTypeView.setText("技能培训");
            } else if (walkType.equals("5")) {
                walkTypeView.setText("就业指导");
            } else if (walkType.equals("6")) {
                walkTypeView.setText("法律援助");
            } else if (walkType.equals("7")) {
                walkTypeView.setText("电话");
            }
        }

        // These three fields are set without safeText, so a null value clears the view.
        visitUserView.setText(visitUser);
        visitDateView.setText(visitDate);
        illegalView.setText(illegal);
        walkLocationView.setText(StringUtils.safeText(walkLocation));
        gradeEdit.setText(StringUtils.safeText(grade));
        remarkEdit.setText(StringUtils.safeText(remark));
        walkContentEdit.setText(StringUtils.safeText(content));
        // Collects only the image files for the grid. Videos and voice files go to their own
        // fields instead.
        List<VisitDetail.FilesBean> filesBeans = new ArrayList<>();
        if (visitFiles == null || visitFiles.isEmpty() || visitFiles.size() == 0) {
            filesCard.setVisibility(View.GONE);
        } else {
            for (VisitDetail.FilesBean b : visitFiles) {
                String ext = FileUtil.getExtension(b.getFileName());
                Logger.d(ext + "---------------------扩展名", new Object[0]);
                // The extension is lower-cased before comparing, so "PNG" and "png" both count as
                // images. A file whose extension is in none of the three lists is skipped.
                if (TextUtils.equals(ext.toLowerCase(), "png")
                        || TextUtils.equals(ext.toLowerCase(), "jpg")
                        || TextUtils.equals(ext.toLowerCase(), "gif")
                        || TextUtils.equals(ext.toLowerCase(), "webp")) {
                    filesBeans.add(b);
                } else if (TextUtils.equals(ext.toLowerCase(), "mp4")
                        || TextUtils.equals(ext.toLowerCase(), "mov")
                        || TextUtils.equals(ext.toLowerCase(), "3gp")
                        || TextUtils.equals(ext.toLowerCase(), "rmvb")
                        || TextUtils.equals(ext.toLowerCase(), "avi")
                        || TextUtils.equals(ext.toLowerCase(), "mkv")
                        || TextUtils.equals(ext.toLowerCase(), "dvd")
                        ) {
                    videoFile = b;
                } else if (TextUtils.equals(ext.toLowerCase(), "amr")
                        || TextUtils.equals(ext.toLowerCase(), "mp3")
                        || TextUtils.equals(ext.toLowerCase(), "aac")
                        || TextUtils.equals(ext.toLowerCase(), "wav")
                        || TextUtils.equals(ext.toLowerCase(), "wma")) {
                    voiceFile = b;
                }
            }
        }
        // Three columns. The adapter is still installed when there are no images, and then the
        // grid is simply empty.
        attrRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        filesAdapter = new FilesAdapter(filesBeans);
        attrRecyclerView.setAdapter(filesAdapter);
        // A video without a thumbnail makes the view visible, but then neither the cover nor the
        // click listener is set up.
        if (videoFile != null) {
            videoView.setVisibility(View.VISIBLE);
            final VisitDetail.FilesBean.ThumbnailBean thumbnail = videoFile.getThumbnail();
            if (thumbnail != null) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // In Glide, Integer.MIN_VALUE for both sizes means the original size, so
                        // the full cover file is fetched. future.get() blocks until the download
                        // ends. On failure the exception is only printed, and coverFile keeps its
                        // previous value.
                        FutureTarget<File> future = Glide.with(context)
                                .load(SharedState.baseUrl + thumbnail.getVisitPath())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                        try {
                            coverFile = future.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the fragment has detached while the download ran, getActivity() is
                        // null and the cover is not shown.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Reuses the downloaded file as the model, so the image view
                                    // shows it without fetching it again over the network.
                                    Glide.with(context)
                                            .load(coverFile)
                                            .thumbnail(0.2f)
                                            .placeholder(R.drawable.placeholder)
                                            .crossFade()
                                            .error(R.mipmap.error)
                                            .into(videoView);

                                }
                            });
                        }
                    }
                });

                // The click listener is installed only inside onResourceReady(File, ...), with the
                // file it receives. Taps before that do nothing.
                Glide.with(this)
                        .load(SharedState.baseUrl + videoFile.getVisitPath())
                        .downloadOnly(new Target<File>() {
                            @Override
                            public void onLoadStarted(Drawable drawable) {

                            }

                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                                Logger.d("----------resource-----------" + resource.getPath(), new Object[0]);

                                videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, TCVideoPreviewActivity.class);
                                        if (coverFile != null) {
                                            intent.putExtra("coverpath", coverFile.getPath());
                                        }
                                        // The preview plays the locally cached file Glide
                                        // downloaded, not the remote URL.
                                        intent.putExtra("path", resource.getPath());
                                        intent.putExtra("isDelVideo", true);
                                        startActivity(intent);
                                    }
                                });

                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {

                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }

                            @Override
                            public void getSize(SizeReadyCallback cb) {
                                // Reports original size, so downloadOnly fetches the full video
                                // file.
                                cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            }

                            @Override
                            public void setRequest(Request request) {

                            }

                            @Override
                            public Request getRequest() {
                                return null;
                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }
        }


        // The voice fragment is shown right away, before the audio downloads. It gets a playable
        // path only when onResponse delivers the file.
        if (voiceFile != null) {
            getChildFragmentManager().beginTransaction().show(voiceFragment).commit();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FileDownUtil downUtil = new FileDownUtil(BaseApp.getInstance());
                    if (!TextUtils.isEmpty(voiceFile.getVisitPath())) {
                        // The local name is the current time in milliseconds plus ".amr", whatever
                        // the source extension was.
                        downUtil.url(SharedState.baseUrl + voiceFile.getVisitPath())
                                .fileName(System.currentTimeMillis() + ".amr")
                                .download(new FileDownUtil.SimpleResponse() {
                                    @Override
                                    public void onResponse(File file) {
                                        voiceFragment.setPath(file.getPath());
                                    }
                                });
                    }
                }
            });
        } else {
            // Hides a voice fragment left visible by an earlier bind when this record has no voice
            // file.
            getChildFragmentManager().beginTransaction().hide(voiceFragment).commit();
        }

        // A null botLocation skips both the point list and the map update. An empty or malformed
        // one still gets through as 0,0.
        if (botLocation != null) {
            // Empty text, text without a comma, "null" or "null,null" all become "0,0".
            if (TextUtils.isEmpty(botLocation) || !botLocation.contains(",") || TextUtils.equals(botLocation, "null") || TextUtils.equals(botLocation, "null,null")) {
                botLocation = "0,0";
            }
            locations = new ArrayList<>();
            // Split at the first comma, longitude first: "116.4,39.9" gives LatLng(39.9, 116.4). A
            // non-numeric part gives 0,0.
            double lonL;
            double latiL;
            try {
                lonL = Double.parseDouble(botLocation.substring(0, botLocation.indexOf(",")));
                latiL = Double.parseDouble(botLocation.substring(botLocation.indexOf(",") + 1));
            } catch (NumberFormatException e) {
                lonL = 0;
                latiL = 0;
            }
            final LatLng localLatLng = new LatLng(latiL, lonL);
            locations.add(localLatLng);
            // A non-empty topLocation without a comma becomes "0,0". An empty one is replaced by
            // fallbackLocation.
            if (!TextUtils.isEmpty(topLocation)) {
                if (!topLocation.contains(",")
                        || TextUtils.equals(topLocation, "null")
                        || TextUtils.equals(topLocation, "null,null")) {
                    topLocation = "0,0";
                }
            } else {
                topLocation = fallbackLocation;
            }

            if (mapFragment != null) {

                try {
                    // A null topLocation, or a value without a second part, throws inside this
                    // try. The exception is printed and the map is left as it was.
                    String[] l = topLocation.split(",");
                    double lng = Double.parseDouble(l[0]);
                    double lat = Double.parseDouble(l[1]);
                    // the larger value is taken as longitude
                    if (!(lng > lat)) {
                        double tmp = lng;
                        lng = lat;
                        lat = tmp;
                    }
                    mapFragment.showLocation(walkLocation, new LatLng(lat, lng));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    }


    /**
     * 请求数据
     */
    public void loadData() {
        // Looks up the presenter registered for this fragment in onAttach. If none is found,
        // nothing is requested.
        PeopleDetailFragmentPresenter p = (PeopleDetailFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (p != null) {
            p.loadDetail();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is named by its class name string, so renaming or moving that class breaks
        // loadData's lookup.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleDetailFragmentPresenter");
    }

    public void bindEvents(final VisitDetail detail) {
        // The detail is stored even when it has no events, so getVisitDetail works either way. The
        // event views become visible only when at least one event exists.
        visitDetail = detail;
        if (detail.getEvents() != null && detail.getEvents().size() > 0) {
            showEventViews();
            // Each row shows the event's number in a clickable colour, aligned left and vertically
            // centred.
            eventListView.setAdapter(new CommonAdapter<VisitDetail.Event>(context, detail.getEvents(), R.layout.item_text) {
                @Override
                public void convert(ViewHolder viewHolder, VisitDetail.Event obj, int position) {
                    ((TextView) viewHolder.findView(R.id.text)).setText(obj.getNum());
                    ((TextView) viewHolder.findView(R.id.text)).setTextColor(getResources().getColor(R.color.blue_click));
                    ((TextView) viewHolder.findView(R.id.text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            });
            eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight into the event list that fed the adapter. The
                    // tapped event's id opens its detail screen.
                    TodoDetailActivity.start(context, detail.getEvents().get(position).getId());
                }
            });
        }
    }

    public void showEventViews() {
        eventTitleView.setVisibility(View.VISIBLE);
        eventListView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取走访日志详情
     */
    public VisitDetail getVisitDetail() {
        return visitDetail;
    }

    /**
     * Shows image files as thumbnails from the server's base URL. Tapping one opens a full preview
     * of the same URL.
     */
    private class FilesAdapter extends RecyclerView.Adapter {
        private List<VisitDetail.FilesBean> files;

        public FilesAdapter(List<VisitDetail.FilesBean> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_image, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // createHolder only ever makes ImageHolder, so this check always passes for holders
            // this adapter created.
            if (holder instanceof ImageHolder) {
                Glide.with(context)
                        .load(SharedState.baseUrl + files.get(position).getVisitPath())
                        .placeholder(R.drawable.placeholder)
                        .thumbnail(0.2f)
                        .crossFade()
                        .error(R.mipmap.error)
                        .into(((ImageHolder) holder).imageView);
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound to pick the file to
                        // preview.
                        PreViewActivity.startWithPath(context, SharedState.baseUrl + files.get(position).getVisitPath());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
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

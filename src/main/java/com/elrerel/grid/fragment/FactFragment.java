/*
 * Drives the event-report form hosted by FactActivity. onViewCreated builds the form and, when a
 * draft id is given, fills it from a cached draft. The bind methods can instead fill it from a
 * river event, an event handed over from elsewhere, a check record or a visit record, and
 * submitReport turns the fields into a presenter submission or a new cached draft. The
 * FaceFragmentPresenter registered in onAttach is looked up on each use and receives coordinates,
 * the component, the petition type, source records and the final submission. Child screens answer
 * through onActivityResult by request code, and the involved organizations, persons and places sit
 * in three lists whose rows write edits back through the watcher classes.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bilibili.boxing.BoxingMediaLoader;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.json.JsonSerializer;
import com.calrorio.util.ThreadUtils;
import com.github.library.FileDeal.FileDownUtil;
import com.github.library.FileDeal.FilesBean;
import com.github.library.TextView.MarqueeTextView;
import com.github.library.pickphoto.PickPhotoImageLoader;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ComponentMapSearchActivity;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.MapActivity;
import com.elrerel.grid.activity.OrganizationPageActivity;
import com.elrerel.grid.activity.ReportSearchActivity;
import com.elrerel.grid.activity.ReportTypeActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.EventAdd;
import com.elrerel.grid.bean.request.EventReport;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.LeaderEventType;
import com.elrerel.grid.bean.response.OrgPage;
import com.elrerel.grid.bean.response.TurnToEvent;
import com.elrerel.grid.bean.response.TurnToEventOther;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.EventAddCache;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.FaceFragmentPresenter;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the petition picker, the component search, the happen-time
 * picker, the scale picker and the nine add, edit and delete buttons of the involved sections.
 * Every one of these is routed through onClick by view id. Other views, such as the location row
 * and the event type row, use their own anonymous listeners.
 */
public class FactFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;
    private TextView addressView;
    private TextView typeHintView;

    /**
     * Main-thread handler used only to post the delayed scroll to the bottom after a new involved
     * row is appended. The delay runs after the adapter refresh, so the scroll view can reach the
     * new row.
     */
    private Handler handler = new Handler();
    private ScrollView scrollView;
    private Button addInvolvedOrgButton;
    private Button delInvolvedOrgButton;
    private Button editInvolvedOrgButton;
    private ScrollListView personListView;
    private Button addInvolvedPersonButton;
    private Button delInvolvedPersonButton;
    private Button editInvolvedPersonButton;

    private ScrollListView placeListView;
    private Button addInvolvedPlaceButton;
    private Button delInvolvedPlaceButton;
    private Button editInvolvedPlaceButton;

    /**
     * Backing lists of the three involved sections. Each stays null until showInvolved receives a
     * list or an add button creates one. The same list objects are given to the adapters, the
     * presenter submission and the draft, so edits made through the row watchers show up in all
     * three places without copying.
     */
    private List<EventReport.InvolvedOrg> involvedOrgs;
    private List<EventReport.InvolvedUser> involvedUsers;
    private List<EventReport.InvolvedPlace> involvedPlaces;
    private TextView happenTimeView;
    private RelativeLayout eventTypeLayout;

    /**
     * Event coordinates and address as plain strings, empty until a restored draft, the first
     * location result in onLocated or a map result (request 333) sets them. They are passed to the
     * map and component search screens and into both the submission and the draft.
     */
    private String lon = "";
    private String lat = "";
    private String address = "";

    private ScrollListView orgListView;
    private AlertDialog dialog;

    /**
     * Read from the intent extra "pos". A non-empty value means the form edits the cached draft
     * with that id. It stops onLocated from replacing the address, and it makes a draft save
     * update the matching cache entry before writing the new one.
     */
    private String eventId = "";
    private TextView eventTypeView;
    private EditText contentEdit;
    private TextView scaleView;
    private EditText involveNumberEdit;

    private TextView contentHintView;
    private TextView attachmentHintView;
    private LinearLayout petitionLayout;
    private TextView petitionView;
    /**
     * True until the first location result in onLocated. Only that first result may fill
     * locationView and the stored address and coordinates. Later results update only the address
     * view.
     */
    private boolean firstLocate = true;
    private TextView petitionHintView;
    private FactActivity activity;
    /**
     * Set when a restored draft carries flag "false" or the type screen returns flag "no". Once
     * set it is never cleared on this screen. It removes the asterisk from the attachment label
     * and lets submitReport skip the attachment check.
     */
    private boolean attachmentWaived = false;
    private TextView locationHintView;

    private MarqueeTextView locationView;
    private MarqueeTextView gridAddressView1;

    private TextView addressHintView;
    private TextView scopeHintView;
    /**
     * Source modes set by the bind methods. riverMode and otherMode choose which type screen the
     * event type row opens. otherTurned, riverMode, checkMode and visitMode each stop onLocated
     * from replacing the address that the source record already supplied.
     */
    private boolean riverMode = false;
    private boolean otherMode = false;
    private boolean otherTurned = false;
    private boolean checkMode = false;
    private boolean visitMode = false;
    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view;
        // The picker library needs an image loader. One is installed only when none exists yet,
        // here and again in onResume, so a loader set elsewhere is kept.
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            PickPhotoImageLoader pickImageLoader = new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(pickImageLoader);
        }

        // Child fragments are looked up by tag first. A recreated fragment then reuses the
        // instances the child manager restored instead of adding a second copy to the same
        // container.
        photoFragment = (PickPhotoFragment) getChildFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        if (null == photoFragment) {
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            if (!photoFragment.isAdded()) {
                // The transaction is committed, not executed here, and commitAllowingStateLoss
                // also lets it run after state was saved. So the picker is not attached yet when
                // this method continues, and restored media below are applied with a delay.
                getChildFragmentManager().beginTransaction().add(R.id.ll_pick_photo, photoFragment, "pickPhotoVideoFragment").commitAllowingStateLoss();
            }
            photoFragment.setEditable(true);
        }

        recordFragment = (RecordFragment) getChildFragmentManager().findFragmentByTag("recordeFragment");
        if (null == recordFragment) {
            recordFragment = RecordFragment.newInstance();
            if (!recordFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.ll_voice, recordFragment, "recordeFragment").commitAllowingStateLoss();
            }
        }
        // Cast without a type check: the host must be FactActivity, whose operateButton and
        // showOperationMenu are used by the main-type branches below and in onActivityResult and
        // applyLeaderType.
        activity = (FactActivity) getActivity();
        if (null != activity && activity.getIntent() != null) {
            eventId = activity.getIntent().getStringExtra("pos");
        }

        rootView = (ViewGroup) view.getRootView();

        TextView handlerTimeHintView = (TextView) view.findViewById(R.id.tv_handler_time_hint);
        scopeHintView = (TextView) view.findViewById(R.id.tv_scope_hint);
        addressHintView = (TextView) view.findViewById(R.id.address);
        typeHintView = (TextView) view.findViewById(R.id.type);
        contentHintView = (TextView) view.findViewById(R.id.content);
        attachmentHintView = (TextView) view.findViewById(R.id.photo);
        locationHintView = (TextView) view.findViewById(R.id.location);

        // Each label is built as an asterisk span in 0xffd5403b followed by the label text in
        // 0xff333333. The attachment label later switches to the text-only form when attachments
        // are not required.
        handlerTimeHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  事发时间：").color(0xff333333).create());
        scopeHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  事发规模：").color(0xff333333).create());
        addressHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  事件地址：").color(0xff333333).create());
        typeHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  事件类型：").color(0xff333333).create());
        contentHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  事件描述：").color(0xff333333).create());
        // Leader mode is on when the current user's action codes contain "app_Leader". It chooses
        // the attachment label without the asterisk, and submitReport then skips the attachment
        // check. With no current user or no codes, it stays off.
        if (UserCache.getCurrentUser() != null) {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                if (actionCodes.indexOf("app_Leader") != -1) {
                    leaderMode = true;
                }
            }
        }

        if (leaderMode) {
            attachmentHintView.setText(new SpanUtils(context).append("  附件").color(0xff333333).create());//附件
        } else {
            attachmentHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  附件").color(0xff333333).create());//附件
        }
        scopeLayout = (LinearLayout) view.findViewById(R.id.ll_scope);

        // The petition row starts hidden. Only a type result (request 666) can show it, and while
        // it is visible submitReport requires a petition direction to be chosen.
        petitionLayout = (LinearLayout) view.findViewById(R.id.ll_petition);
        petitionLayout.setVisibility(View.GONE);
        petitionView = (TextView) view.findViewById(R.id.tv_petition);
        petitionView.setOnClickListener(this);

        petitionHintView = (TextView) view.findViewById(R.id.petition);
        petitionHintView.setText(new SpanUtils(context).append("*").color(0xffd5403b).append("  信访去向：").color(0xff333333).create());

        // The component row starts hidden. It is shown for flow type "2" from the type screen or
        // from applyLeaderType, and for a draft with main type "2".
        componentLayout = (LinearLayout) view.findViewById(R.id.ll_component);
        componentLayout.setVisibility(View.GONE);

        componentEdit = (EditText) view.findViewById(R.id.tv_component);
        // Every change to the component name is written into citypart, creating one on the first
        // change. The typed name is kept even when no component came from the search screen; a
        // later search result (request 777) replaces the object.
        componentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (citypart != null) {
                    citypart.setName(s.toString());
                } else {
                    citypart = new EventReport.Citypart();
                    citypart.setName(s.toString());
                }
            }
        });
        addComponentButton = (Button) view.findViewById(R.id.bt_add_component);
        addComponentButton.setOnClickListener(this);
        componentHintView = (TextView) view.findViewById(R.id.tv_component_hint);
        componentHintView.setText(new SpanUtils(context).append(" ").color(0xffd5403b).append("  部件名称：").color(0xff333333).create());

        locationView = (MarqueeTextView) view.findViewById(R.id.tv_location);
        // An empty location text means neither a location result nor a draft address has arrived,
        // so only a toast is shown. Otherwise the map opens with the current coordinates and
        // address and answers with request code 333.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationView.getText().equals("")) {
                    ToastUtil2.showToast(context, "等待定位完成");
                } else {
                    MapActivity.startForResultFromFragment(FactFragment.this, 333, lon, lat, address);
                }
            }
        });

        gridAddressView1 = (MarqueeTextView) view.findViewById(R.id.tv_grid_address);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        addressView.setSelected(true);
        eventTypeView = (TextView) view.findViewById(R.id.event_type);
        eventTypeLayout = (RelativeLayout) view.findViewById(R.id.report_event_type);
        // All three routes answer with request code 666. River mode opens the type list with flag
        // "hezhang", other mode opens it with an empty flag, and the normal case opens the search
        // screen.
        eventTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (riverMode) {
                    Intent intent = new Intent(context, ReportTypeActivity.class);
                    intent.putExtra("flag", "hezhang");
                    startActivityForResult(intent, 666);
                } else if (otherMode) {
                    Intent intent = new Intent(context, ReportTypeActivity.class);
                    intent.putExtra("flag", "");
                    startActivityForResult(intent, 666);
                } else {
                    Intent intent = new Intent(context, ReportSearchActivity.class);
                    startActivityForResult(intent, 666);
                }


            }
        });

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        editInvolvedOrgButton = (Button) view.findViewById(R.id.edit_involve);
        editInvolvedOrgButton.setOnClickListener(this);
        addInvolvedOrgButton = (Button) view.findViewById(R.id.add_involve);
        addInvolvedOrgButton.setOnClickListener(this);
        delInvolvedOrgButton = (Button) view.findViewById(R.id.del_involve);
        delInvolvedOrgButton.setOnClickListener(this);
        orgListView = (ScrollListView) view.findViewById(R.id.listView_involvedOrg);

        editInvolvedPlaceButton = (Button) view.findViewById(R.id.edit_involve_place);
        editInvolvedPlaceButton.setOnClickListener(this);
        addInvolvedPlaceButton = (Button) view.findViewById(R.id.add_involve_place);
        addInvolvedPlaceButton.setOnClickListener(this);
        delInvolvedPlaceButton = (Button) view.findViewById(R.id.del_involve_place);
        delInvolvedPlaceButton.setOnClickListener(this);
        placeListView = (ScrollListView) view.findViewById(R.id.listView_involvedPlace);

        editInvolvedPersonButton = (Button) view.findViewById(R.id.edit_involve_per);
        editInvolvedPersonButton.setOnClickListener(this);
        addInvolvedPersonButton = (Button) view.findViewById(R.id.add_involve_per);
        addInvolvedPersonButton.setOnClickListener(this);
        delInvolvedPersonButton = (Button) view.findViewById(R.id.del_involve_per);
        delInvolvedPersonButton.setOnClickListener(this);
        personListView = (ScrollListView) view.findViewById(R.id.listView_involved_per);

        contentEdit = (EditText) view.findViewById(R.id.ed_event_content);
        scaleView = (TextView) view.findViewById(R.id.tv_scope);
        scaleView.setOnClickListener(this);
        happenTimeView = (TextView) view.findViewById(R.id.tv_happen_time);
        happenTimeView.setOnClickListener(this);
        // The happen time defaults to DateUtils.now. A draft, a handed-over event or a check
        // record overwrites it later; a visit record sets it to now again.
        happenTimeView.setText(DateUtils.now());
        involveNumberEdit = (EditText) view.findViewById(R.id.ed_involve_number);

        // Draft restore runs only for a non-empty eventId while the draft cache holds an event.
        if (!TextUtils.isEmpty(eventId) && EventAddCache.getCachedEvent() != null) {
            List<EventAdd> eventTypeTurnToBeans = new ArrayList<>();
            eventTypeTurnToBeans = EventAddCache.getAllEvents();
            EventAdd eventTypeTurnToBean = new EventAdd();
            // Linear search for the first entry whose id, turned into a string, equals eventId.
            // When none matches, the fields below are read from an empty EventAdd.
            for (EventAdd entry : eventTypeTurnToBeans) {
                if (eventId.equals("" + entry.getId())) {
                    eventTypeTurnToBean = entry;
                    break;
                }
            }
            // Final alias of the chosen draft, so the runnables below can read it after this
            // method returns.
            final EventAdd draftEvent = eventTypeTurnToBean;

            if (null != eventTypeTurnToBean) {
                if (!TextUtils.isEmpty(eventTypeTurnToBean.getEventType())) {
                    String eventTypeStr = eventTypeTurnToBean.getEventType();
                    // Drafts store the type as label and tag joined by a comma, as written by
                    // submitReport. The string is split at the first comma: "A,12" shows "A" and
                    // tags "12", and "A,1,2" shows "A" with tag "1,2". submitReport requires this
                    // tag.
                    int indexOf = eventTypeStr.indexOf(",");
                    String eventType = eventTypeStr.substring(0, indexOf);
                    eventTypeView.setText(eventType);
                    eventTypeView.setTag(eventTypeTurnToBean.getEventType().substring(indexOf + 1));
                }
                contentEdit.setText(StringUtils.nonNull(eventTypeTurnToBean.getDescription()));
                happenTimeView.setText(StringUtils.nonNull(eventTypeTurnToBean.getHappenTime()));
                locationView.setText(StringUtils.nonNull(eventTypeTurnToBean.getEventAddress()));

                // The draft coordinates replace the empty defaults. They are sent to the map and
                // component screens and into the submission.
                lon = eventTypeTurnToBean.getEventLng();
                lat = eventTypeTurnToBean.getEventLat();

                //附件
                if (eventTypeTurnToBean.getFlag()!=null&&eventTypeTurnToBean.getFlag().equals("false")) {
                    attachmentWaived = true;
                    attachmentHintView.setText(new SpanUtils(context).append("  附件").color(0xff333333).create());
                }

                // The presenter re-locates from the draft coordinates, given in latitude,
                // longitude order. When otherTurned or riverMode is already set, the method
                // returns here instead. The coordinate hand-over, media, involved lists and
                // main-type layout below then stay unapplied.
                if (!TextUtils.isEmpty(eventId)) {
                    FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                    if (presenter != null) {
                        if (otherTurned == true || riverMode == true) {
                            return;
                        } else {
                            presenter.locate(eventTypeTurnToBean.getEventLat(), eventTypeTurnToBean.getEventLng());
                        }
                    }
                }

                // The presenter receives the draft coordinates and the restored location text
                // directly, without waiting for a new location result.
                FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter != null) {
                    presenter.setEventLat(lat);
                    presenter.setEventLng(lon);
                    presenter.setEventAddress(locationView.getText().toString());
                }
                //声音
                if (eventTypeTurnToBean.getVoice().size() > 0) {
                    if (null == recordFragment) {
                        recordFragment = RecordFragment.newInstance();
                    }
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordFragment.setAudioPath(draftEvent.getVoice().get(0));
                                    recordFragment.setPlayPath(draftEvent.getVoice().get(0));
                                    recordFragment.setSeconds(draftEvent.getSec());


                                }
                            });

                        }
                    });

                }

                //图片
                if (null != eventTypeTurnToBean.getImage() && eventTypeTurnToBean.getImage().size() > 0 && !eventTypeTurnToBean.getImage().get(0).equals("") && photoFragment != null) {
                    // Images are restored only when the first path is non-empty. They are posted
                    // 500 ms later on the content view, after the child-fragment transaction above
                    // has had time to run.
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoFragment.setImages(draftEvent.getImage());
                            photoFragment.setEditable(true);
                        }
                    }, 500);
                }

                //视频
                if (null != eventTypeTurnToBean.getVideo() && eventTypeTurnToBean.getVideo().size() > 0 && photoFragment != null) {
                            // Restores the first video with its first cover, also after 500 ms.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    photoFragment.setVideo(draftEvent.getVideo_cover().get(0), draftEvent.getVideo().get(0), false);
                                }
                            }, 500);

                }

                // Scale and involved number come back as text; nonNull turns a missing value into
                // displayable text, as for the other restored fields.
                scaleView.setText(StringUtils.nonNull(eventTypeTurnToBean.getScale()));
                involveNumberEdit.setText(StringUtils.nonNull(eventTypeTurnToBean.getInvolveNumber()));

                // The draft's involved lists become the fragment's lists through showInvolved.
                // Later edits and deletions change those restored lists in place.
                showInvolved(eventTypeTurnToBean.getInvolvedOrgs(), eventTypeTurnToBean.getInvolvedUsers(), eventTypeTurnToBean.getInvolvedPlaces());

                // Only the name of the first river entry is shown in the riverway row.
                if (eventTypeTurnToBean.getInvolvedRiver() != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_riverway);
                    EventReport.InvolvedRiver involvedRiver = eventTypeTurnToBean.getInvolvedRiver().get(0);
                    String name = involvedRiver.getName();
                    textView.setText(name);
                }

            }

            // The component row is hidden first and shown again only for main type "2". Each
            // branch also rebinds the activity's operate button: main types "1" to "3" get the
            // two-entry menu, and anything else gets the default menu.
            componentLayout.setVisibility(View.GONE);
            if (TextUtils.equals(eventTypeTurnToBean.getMainType(), "1")) {
                // Main type "1" keeps the scale row as it is but relabels it without the asterisk.
                scopeHintView.setText("事发规模：");//事发规模
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(eventTypeTurnToBean.getMainType(), "2")) {
                // Main type "2" copies the draft's component fields into citypart, creating it if
                // needed. It then hides the scale, involved number and involved person rows. The
                // component fields are copied only while a presenter is registered.
                componentLayout.setVisibility(View.VISIBLE);

                FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter != null) {
                    if (null == citypart) {
                        citypart = new EventReport.Citypart();
                    }
                    citypart.setCdepcode(eventTypeTurnToBean.getCitypart_cdepcode());
                    citypart.setCdepname(eventTypeTurnToBean.getCitypart_cdepname());
                    citypart.setTable(eventTypeTurnToBean.getCitypart_table());
                    citypart.setCode(eventTypeTurnToBean.getCitypart_code());
                    citypart.setName(eventTypeTurnToBean.getCitypart_name());
                    // From here on the fragment and the presenter share one citypart object, the
                    // one restored from the draft. The setText below then passes through the
                    // componentEdit watcher, which writes the name into it.
                    presenter.citypart = citypart;
                    this.citypart = presenter.citypart;
                    if (presenter.citypart != null) {
                        componentEdit.setText(presenter.citypart.getName());
                    }
                }
                scopeLayout.setVisibility(View.GONE);
                LinearLayout involve_num = (LinearLayout) view.findViewById(R.id.ll_involve_number);
                involve_num.setVisibility(View.GONE);

                LinearLayout involve_persion = (LinearLayout) view.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(eventTypeTurnToBean.getMainType(), "3")) {
                // Main type "3" hides the same rows as "2" but has no component row.
                scopeLayout.setVisibility(View.GONE);
                LinearLayout involve_num = (LinearLayout) view.findViewById(R.id.ll_involve_number);
                involve_num.setVisibility(View.GONE);

                LinearLayout involve_persion = (LinearLayout) view.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else {
                // Any other main type, including an empty one, leaves the rows as they are and
                // uses the operate menu without arguments.
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu();
                    }
                });
            }

        }
    }

    /**
     * 显示事权
     *
     * @param involvedOrgs
     * @param involvedUsers
     */
    private void showInvolved(final List<EventReport.InvolvedOrg> involvedOrgs, final List<EventReport.InvolvedUser> involvedUsers, final List<EventReport.InvolvedPlace> involvedPlaces) {
        // Installs each non-null list as the fragment's list and builds its adapter, switching
        // that section to show edit and delete instead of add. A null argument leaves that section
        // untouched. The bind methods use this to fill only the sections their source record
        // covers.
        if (involvedOrgs != null) {
            FactFragment.this.involvedOrgs = involvedOrgs;
            editInvolvedOrgButton.setVisibility(View.VISIBLE);
            delInvolvedOrgButton.setVisibility(View.VISIBLE);
            addInvolvedOrgButton.setVisibility(View.GONE);
            // Each org row shows the name, USCC, contact person and phone of one InvolvedOrg.
            // Edits go back into that same object through OrgWatcher.
            orgListView.setAdapter(new CommonAdapter<EventReport.InvolvedOrg>(context, involvedOrgs, R.layout.item_fact_involved_org_new) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedOrg org, final int position) {
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    Button addOrgItemButton = (Button) helper.findView(R.id.bt_add_org_item);
                    EditText companyEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText contactEdit = (EditText) helper.findView(R.id.ed_contact);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    // A reused row still carries the watchers of the item it showed before, kept
                    // in each field's tag. They are removed before setText, so filling the row
                    // does not write this item's values into the previous item. The new watchers
                    // are attached only after the texts are set.
                    if (companyEdit.getTag() instanceof TextWatcher) {
                        companyEdit.removeTextChangedListener((TextWatcher) companyEdit.getTag());
                    }
                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }
                    if (contactEdit.getTag() instanceof TextWatcher) {
                        contactEdit.removeTextChangedListener((TextWatcher) contactEdit.getTag());
                    }
                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }
                    companyEdit.setText(org.getName());
                    cardEdit.setText(org.getUscc());
                    contactEdit.setText(org.getContactPerson());
                    phoneEdit.setText(org.getPhone());

                    // orgEditMode selects the look: 0 gives white fields, 1 gives underlined
                    // fields, and 2 puts a delete icon on the status button. Outside mode 2 the
                    // status button shows the 1-based position, so the first row reads "1" and the
                    // third "3".
                    if (orgEditMode == 0) {
                        companyEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        contactEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }

                    if (orgEditMode == 1) {
                        companyEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        contactEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }

                    if (orgEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    // In delete mode a tap removes this row's item by equality and refreshes the
                    // list. Once the list is empty, only the add button is shown in this section.
                    // In the other modes the tap does nothing.
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orgEditMode == 2) {
                                if (!involvedOrgs.isEmpty()) {
                                    involvedOrgs.remove(org);
                                    if (orgListView.getAdapter() != null) {
                                        ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }
                                if (involvedOrgs == null || involvedOrgs.isEmpty()) {
                                    delInvolvedOrgButton.setVisibility(View.GONE);
                                    editInvolvedOrgButton.setVisibility(View.GONE);
                                    addInvolvedOrgButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    addOrgItemButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The organization page is scoped to the current gridId and answers
                            // with request code 888. orgIndex records which row the result fills.
                            orgIndex = position;
                            Intent intent = new Intent(FactFragment.this.context, OrganizationPageActivity.class);
                            intent.putExtra("gId", gridId);
                            startActivityForResult(intent, 888);
                        }
                    });


                    // Watcher indexes map fields to setters: 0 name, 1 USCC, 2 contact person, 3
                    // phone. Each watcher is also stored as its field's tag, so the next bind of
                    // this row can remove it.
                    OrgWatcher orgWatcher = new OrgWatcher(0, org);
                    companyEdit.addTextChangedListener(orgWatcher);
                    companyEdit.setTag(orgWatcher);

                    OrgWatcher uscWatcher = new OrgWatcher(1, org);
                    cardEdit.addTextChangedListener(uscWatcher);
                    cardEdit.setTag(uscWatcher);

                    OrgWatcher contactWatcher = new OrgWatcher(2, org);
                    contactEdit.addTextChangedListener(contactWatcher);
                    contactEdit.setTag(contactWatcher);

                    OrgWatcher phoneWatcher = new OrgWatcher(3, org);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });
        }
        // Person rows show name, card number and phone. Their mode handling, delete tap and
        // watcher swapping mirror the org rows, driven by personEditMode.
        if (involvedUsers != null) {
            FactFragment.this.involvedUsers = involvedUsers;
            editInvolvedPersonButton.setVisibility(View.VISIBLE);
            delInvolvedPersonButton.setVisibility(View.VISIBLE);
            addInvolvedPersonButton.setVisibility(View.GONE);
            personListView.setAdapter(new CommonAdapter<EventReport.InvolvedUser>(context, involvedUsers, R.layout.item_fact_involved_per) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedUser user, int position) {
                    TextView textView1 = (TextView) helper.findView(R.id.textView1);
                    TextView textView2 = (TextView) helper.findView(R.id.textView2);
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    EditText nameEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    if (nameEdit.getTag() instanceof TextWatcher) {
                        nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
                    }

                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }

                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }
                    nameEdit.setText(user.getName());
                    cardEdit.setText(user.getCardNum());
                    phoneEdit.setText(user.getPhone());

                    // personEditMode uses the same values as orgEditMode: 0 white fields, 1
                    // underlined fields, 2 delete icons.
                    if (personEditMode == 0) {
                        nameEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }
                    if (personEditMode == 1) {
                        nameEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }

                    if (personEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting the last person resets the section to show only its add
                            // button, so a new list is not created; the next add appends to this
                            // empty list.
                            if (personEditMode == 2) {
                                if (!involvedUsers.isEmpty()) {
                                    involvedUsers.remove(user);
                                    if (personListView.getAdapter() != null) {
                                        ((CommonAdapter) personListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }

                                if (involvedUsers == null || involvedUsers.isEmpty()) {
                                    delInvolvedPersonButton.setVisibility(View.GONE);
                                    editInvolvedPersonButton.setVisibility(View.GONE);
                                    addInvolvedPersonButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    // PersonWatcher indexes: 0 name, 1 card number, 2 phone.
                    PersonWatcher nameWatcher = new PersonWatcher(0, user);
                    nameEdit.addTextChangedListener(nameWatcher);
                    nameEdit.setTag(nameWatcher);

                    PersonWatcher cardWatcher = new PersonWatcher(1, user);
                    cardEdit.addTextChangedListener(cardWatcher);
                    cardEdit.setTag(cardWatcher);

                    PersonWatcher phoneWatcher = new PersonWatcher(2, user);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });


        }
        if (involvedPlaces != null) {
            // Place rows reuse the same field ids as person rows, but the second field holds the
            // contact person instead of a card number.
            FactFragment.this.involvedPlaces = involvedPlaces;
            editInvolvedPlaceButton.setVisibility(View.VISIBLE);
            delInvolvedPlaceButton.setVisibility(View.VISIBLE);
            addInvolvedPlaceButton.setVisibility(View.GONE);

            placeListView.setAdapter(new CommonAdapter<EventReport.InvolvedPlace>(context, involvedPlaces, R.layout.item_fact_involved_place) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedPlace place, int position) {
                    TextView textView1 = (TextView) helper.findView(R.id.textView1);
                    TextView textView2 = (TextView) helper.findView(R.id.textView2);
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    EditText nameEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    if (nameEdit.getTag() instanceof TextWatcher) {
                        nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
                    }

                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }

                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }
                    nameEdit.setText(place.getName());
                    cardEdit.setText(place.getContactPerson());
                    phoneEdit.setText(place.getPhone());

                    // placeEditMode follows the same three values as the other sections.
                    if (placeEditMode == 0) {
                        nameEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }
                    if (placeEditMode == 1) {
                        nameEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }


                    if (placeEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A delete tap removes this place by equality. When none remain, the
                            // section shows only its add button again.
                            if (placeEditMode == 2) {
                                if (!involvedPlaces.isEmpty()) {
                                    involvedPlaces.remove(place);
                                    if (placeListView.getAdapter() != null) {
                                        ((CommonAdapter) placeListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }

                                if (involvedPlaces == null || involvedPlaces.isEmpty()) {
                                    delInvolvedPlaceButton.setVisibility(View.GONE);
                                    editInvolvedPlaceButton.setVisibility(View.GONE);
                                    addInvolvedPlaceButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    // PlaceWatcher indexes: 0 name, 1 contact person, 2 phone.
                    PlaceWatcher nameWatcher = new PlaceWatcher(0, place);
                    nameEdit.addTextChangedListener(nameWatcher);
                    nameEdit.setTag(nameWatcher);

                    PlaceWatcher cardWatcher = new PlaceWatcher(1, place);
                    cardEdit.addTextChangedListener(cardWatcher);
                    cardEdit.setTag(cardWatcher);

                    PlaceWatcher phoneWatcher = new PlaceWatcher(2, place);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });


        }
    }

    /**
     * Shows the grid address and copies the presenter's gridId when it has a non-empty one. The id
     * is later sent as "gId" to the organization page, so it stays empty there until this method
     * or a map result has set it.
     */
    public void setGridAddress(String gridAddress) {
        gridAddressView1.setText(gridAddress);
        FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null) {
            if (!TextUtils.isEmpty(presenter.gridId)) {
                this.gridId = presenter.gridId;
            }

        }
    }

    /**
     * Switches the form to a river event when the activity's create-event JSON has a non-empty
     * "involvedRiver" value and parses as TurnToEvent. It hides the scale, number and all three
     * involved sections, shows the riverway row, copies description, river name, address and time,
     * and hands the event to the presenter. Returns riverMode, so once set it stays true for later
     * calls.
     */
    public boolean bindRiverEvent() {
        if (getActivity() instanceof FactActivity) {
            FactActivity createEventActivity = (FactActivity) getActivity();
            String createEvent = createEventActivity.getCreateEvent();
            if (!TextUtils.isEmpty(createEvent)) {
                String id = "";
                // The raw JSON is read with org.json only to test the "involvedRiver" key. A
                // JSONException is logged and leaves the id empty, so the form is left unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(createEvent);
                    id = jsonObject.optString("involvedRiver");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TurnToEvent turnToEvent = JsonSerializer.getInstance().fromJson(createEvent, TurnToEvent.class);
                if (turnToEvent != null && !TextUtils.isEmpty(id)) {
                    riverMode = true;
                    ((LinearLayout) contentView.findViewById(R.id.ll_scope)).setVisibility(View.GONE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.GONE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_org)).setVisibility(View.GONE);
                    orgListView.setVisibility(View.GONE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_per)).setVisibility(View.GONE);
                    personListView.setVisibility(View.GONE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_place)).setVisibility(View.GONE);
                    placeListView.setVisibility(View.GONE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_riverway)).setVisibility(View.VISIBLE);
                    contentEdit.setText(turnToEvent.getDesc());
                    TextView textView = (TextView) contentView.findViewById(R.id.tv_riverway);

                    if (turnToEvent.getInvolvedRiver() != null && !turnToEvent.getInvolvedRiver().isEmpty()) {
                        textView.setText(turnToEvent.getInvolvedRiver().get(0).getName());
                    }
                    // The same address fills both the address view and the location view.
                    // onLocated will not replace it because riverMode is now set.
                    addressView.setText(turnToEvent.getEventAddress());
                    locationView.setText(turnToEvent.getEventAddress());
                    FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                    if (presenter != null) {
                        // Coordinates go to locate in latitude, longitude order, as for drafts.
                        presenter.locate(turnToEvent.getEventLat(), turnToEvent.getEventLng());
                    }

                    happenTimeView.setText(turnToEvent.getHappenTime());


                    presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                    if (presenter != null) {
                        // The presenter keeps the whole TurnToEvent for the later submission.
                        presenter.setTurnToEvent(turnToEvent);
                    }

                }
            }
        }
        return riverMode;
    }

    /**
     * Switches the form to an event handed over from another source when the create-event JSON has
     * a non-empty "gid" and parses as TurnToEventOther. It shows the scale, number, org and person
     * sections, fills the text fields and involved orgs and users, downloads attachments in a
     * background task and gives the record to the presenter. Returns otherTurned.
     */
    public boolean bindOtherEvent() {
        if (getActivity() instanceof FactActivity) {
            FactActivity createEventActivity = (FactActivity) getActivity();
            String createEvent = createEventActivity.getCreateEvent();
            if (!TextUtils.isEmpty(createEvent)) {
                String gid = "";
                try {
                    JSONObject jsonObject = new JSONObject(createEvent);
                    gid = jsonObject.optString("gid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final TurnToEventOther turnToEventOther_ = JsonSerializer.getInstance().fromJson(createEvent, TurnToEventOther.class);
                if (turnToEventOther_ != null && !TextUtils.isEmpty(gid)) {
                    otherTurned = true;
                    otherMode = true;
                    ((LinearLayout) contentView.findViewById(R.id.ll_scope)).setVisibility(View.VISIBLE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.VISIBLE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_org)).setVisibility(View.VISIBLE);
                    orgListView.setVisibility(View.VISIBLE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_per)).setVisibility(View.VISIBLE);
                    personListView.setVisibility(View.VISIBLE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_riverway)).setVisibility(View.GONE);
                    contentEdit.setText(turnToEventOther_.getDesc());
                    addressView.setText(turnToEventOther_.getEventAddress());
                    locationView.setText(turnToEventOther_.getEventAddress());

                    // setGridAddress shows the source's grid name and copies gridId from the
                    // presenter, so org lookups carry the right grid.
                    setGridAddress(turnToEventOther_.getGname());
                    happenTimeView.setText(turnToEventOther_.getHappenTime());
                    // Places are passed as null, so the place section keeps whatever state it
                    // already had.
                    showInvolved(turnToEventOther_.getInvolvedOrgs(), turnToEventOther_.getInvolvedUsers(), null);
                    involveNumberEdit.setText(turnToEventOther_.getInvolveNumber());
                    // Scale 1 and 2 become the two labels offered by the scale dialog. Any other
                    // value leaves the scale text as it was.
                    if (turnToEventOther_.getScale() == 1) {
                        scaleView.setText("个体性事件");
                    } else if (turnToEventOther_.getScale() == 2) {
                        scaleView.setText("群体事件");
                    }
                    // File sorting and downloads run in a task given to ThreadUtils. Files are
                    // sorted by category: "图片" collects images, "音频" and "语音" both set the voice
                    // path, and "视频" sets the video path. For voice and video the last matching
                    // file wins. Paths starting with "http" are kept; others get SharedState.text
                    // in front.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<TurnToEventOther.FilesBean> files = turnToEventOther_.getFiles();
                            if (files != null && !files.isEmpty()) {
                                List<String> imagePaths = new ArrayList<String>();
                                String videoPath = "";
                                String voicePath = "";
                                // Example: files image a, image b and voice v give two image
                                // paths, a voice path and an empty video path. This starts two
                                // image downloads and one voice download, and no video download.
                                for (TurnToEventOther.FilesBean fileBean : files) {
                                    if (TextUtils.equals("图片", fileBean.getCategory())) {
                                        if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                            if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                                imagePaths.add(fileBean.getVisitPath());
                                            } else {
                                                imagePaths.add(SharedState.text + fileBean.getVisitPath());
                                            }
                                        }
                                    } else if (TextUtils.equals("音频", fileBean.getCategory())) {
                                        if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                            if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                                voicePath = fileBean.getVisitPath();
                                            } else {
                                                voicePath = SharedState.text + fileBean.getVisitPath();
                                            }
                                        }
                                    } else if (TextUtils.equals("语音", fileBean.getCategory())) {
                                        if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                            if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                                voicePath = fileBean.getVisitPath();
                                            } else {
                                                voicePath = SharedState.text + fileBean.getVisitPath();
                                            }
                                        }
                                    } else if (TextUtils.equals("视频", fileBean.getCategory())) {
                                        if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                            if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                                videoPath = fileBean.getVisitPath();
                                            } else {
                                                videoPath = SharedState.text + fileBean.getVisitPath();
                                            }
                                        }
                                    }
                                }

                                // Each download is saved under the current time in milliseconds
                                // (images also get their index) plus an extension, and its
                                // callback hands the local file to the picker fragment.
                                if (photoFragment != null) {
                                    //图片
                                    int imageIndex = 0;
                                    for (String imagePath : imagePaths) {
                                        FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                        if (!imagePath.startsWith("http") && !imagePath.startsWith("https")) {
                                            imagePath = SharedState.text + imagePath;
                                        }
                                        if (!TextUtils.isEmpty(imagePath)) {
                                            // Names use the clock at the moment each download is
                                            // started plus a running index: at time t the first
                                            // two images become "t_0.jpg" and "t_1.jpg". The index
                                            // keeps names apart when the clock has not moved
                                            // between them.
                                            fileDownUtil.url(imagePath).fileName(System.currentTimeMillis() + "_" + (imageIndex++) + ".jpg").download(new FileDownUtil.SimpleResponse() {
                                                @Override
                                                public void onResponse(File response) {
                                                    // Each finished download adds its local path to the
                                                    // picker.
                                                    photoFragment.addImage(response.getPath());
                                                }
                                            });
                                        }
                                    }
                                    // The picker is made editable right after the download calls
                                    // return, not inside their callbacks.
                                    photoFragment.setEditable(true);

                                    //视频
                                    FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                    if (!TextUtils.isEmpty(videoPath)) {
                                        // Only one video is downloaded, saved as "<time>.mp4" and
                                        // set with an empty cover path.
                                        fileDownUtil.url(videoPath).fileName(System.currentTimeMillis() + ".mp4").download(new FileDownUtil.SimpleResponse() {
                                            @Override
                                            public void onResponse(File response) {
                                                photoFragment.setVideo("",response.getPath(), true);
                                            }
                                        });
                                    }
                                }
                                if (recordFragment != null) {
                                    //语音
                                    FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                    if (!TextUtils.isEmpty(voicePath)) {
                                        // The voice file is saved as "<time>.amr". Both the record
                                        // path and the play path point at it, and the play state
                                        // is set to "0".
                                        fileDownUtil.url(voicePath).fileName(System.currentTimeMillis() + ".amr").download(new FileDownUtil.SimpleResponse() {
                                            @Override
                                            public void onResponse(File response) {
                                                recordFragment.setAudioPath(response.getPath());
                                                recordFragment.setPlayPath(response.getPath());
                                                recordFragment.setPlayState("0");
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    });

                    // The presenter receives the parsed record once the visible fields are filled.
                    FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                    if (presenter != null) {
                        presenter.setTurnToEventOther(turnToEventOther_);
                    }

                }
            }
        }
        return otherTurned;
    }

    /**
     * Fills the form from the activity's checkDetail when it is set. Place type "3" puts the
     * checked place into the place section as a single row; any other type puts it into the org
     * section with its USCC. Both cases show scale, number and persons, hide the riverway, copy
     * description, address, location, date and files, and hand the record to the presenter.
     * Returns checkMode.
     */
    public boolean bindCheckEvent() {
        if (getActivity() instanceof FactActivity) {
            FactActivity factActivity = (FactActivity) getActivity();
            final CheckDetail checkDetail = factActivity.checkDetail;
            if (checkDetail != null) {
                checkMode = true;
                if (TextUtils.equals(checkDetail.getPlaceType(), "3")) {
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_place)).setVisibility(View.VISIBLE);
                    placeListView.setVisibility(View.VISIBLE);
                    ((LinearLayout)contentView.findViewById(R.id.ll_involve_org)).setVisibility(View.GONE);
                    orgListView.setVisibility(View.GONE);

                    // The place row takes the security contact as its contact person and the
                    // checked place as its name, the same values the org branch uses.
                    List<EventReport.InvolvedPlace> involvedPlaces=new ArrayList<EventReport.InvolvedPlace>();
                    EventReport.InvolvedPlace involvedPlace=new EventReport.InvolvedPlace();
                    involvedPlace.setContactPerson(checkDetail.getSecurityName());
                    involvedPlace.setName(checkDetail.getCheckPlace());
                    involvedPlace.setPhone(checkDetail.getSecurityPhone());
                    involvedPlaces.add(involvedPlace);

                    showInvolved(null,null,involvedPlaces);
                } else {
                    ((LinearLayout)contentView.findViewById(R.id.ll_involve_org)).setVisibility(View.VISIBLE);
                    orgListView.setVisibility(View.VISIBLE);
                    ((LinearLayout) contentView.findViewById(R.id.ll_involve_place)).setVisibility(View.GONE);
                    placeListView.setVisibility(View.GONE);
                    List<EventReport.InvolvedOrg> involvedOrgs=new ArrayList<EventReport.InvolvedOrg>();
                    EventReport.InvolvedOrg involvedOrg =new EventReport.InvolvedOrg();
                    involvedOrg.setContactPerson(checkDetail.getSecurityName());
                    involvedOrg.setName(checkDetail.getCheckPlace());
                    involvedOrg.setPhone(checkDetail.getSecurityPhone());
                    involvedOrg.setUscc(checkDetail.getUscc());
                    involvedOrgs.add(involvedOrg);
                    showInvolved(involvedOrgs,null,null);
                }
                ((LinearLayout) contentView.findViewById(R.id.ll_scope)).setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_per)).setVisibility(View.VISIBLE);
                personListView.setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_riverway)).setVisibility(View.GONE);

                contentEdit.setText(checkDetail.getDescription());//内容
                addressView.setText(checkDetail.getAddress());
                locationView.setText(checkDetail.getAddress());

                FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter != null) {
                    // lat_long is split on commas and its first two parts go to locate:
                    // "10.5,20.25" gives locate("10.5", "20.25"). A value without a comma requests
                    // no location.
                    String lat_long = checkDetail.getLat_long();
                    if (!TextUtils.isEmpty(lat_long) && lat_long.contains(",")) {
                        String[] s = lat_long.split(",");
                        presenter.locate(s[0], s[1]);
                    }
                }

                // The check's create date becomes the happen time as given. For the future-time
                // check in submitReport to apply, it must match the yyyy-MM-dd HH:mm:ss pattern; a
                // parse failure there is only logged.
                happenTimeView.setText(checkDetail.getCreateDate());
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same sorting and download steps as in bindOtherEvent, with the library
                        // FilesBean type. Image paths go to the downloads exactly as sorted.
                        List<FilesBean> files = checkDetail.getFiles();
                        if (files != null && !files.isEmpty()) {
                            List<String> imagePaths = new ArrayList<String>();
                            String videoPath = "";
                            String voicePath = "";
                            for (FilesBean fileBean : files) {
                                if (TextUtils.equals("图片", fileBean.getCategory())) {
                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            imagePaths.add(fileBean.getVisitPath());
                                        } else {
                                            imagePaths.add(SharedState.text + fileBean.getVisitPath());
                                        }
                                    }
                                } else if (TextUtils.equals("音频", fileBean.getCategory())) {
                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            voicePath = fileBean.getVisitPath();
                                        } else {
                                            voicePath = SharedState.text + fileBean.getVisitPath();
                                        }
                                    }
                                } else if (TextUtils.equals("语音", fileBean.getCategory())) {
                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            voicePath = fileBean.getVisitPath();
                                        } else {
                                            voicePath = SharedState.text + fileBean.getVisitPath();
                                        }
                                    }
                                } else if (TextUtils.equals("视频", fileBean.getCategory())) {
                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            videoPath = fileBean.getVisitPath();
                                        } else {
                                            videoPath = SharedState.text + fileBean.getVisitPath();
                                        }
                                    }
                                }
                            }

                            if (photoFragment != null) {
                                //图片
                                int imageIndex = 0;
                                for (String imagePath : imagePaths) {
                                    FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                    if (!TextUtils.isEmpty(imagePath)) {
                                        fileDownUtil.url(imagePath).fileName(System.currentTimeMillis() + "_" + (imageIndex++) + ".jpg").download(new FileDownUtil.SimpleResponse() {
                                            @Override
                                            public void onResponse(File response) {
                                                photoFragment.addImage(response.getPath());
                                            }
                                        });
                                    }
                                }
                                photoFragment.setEditable(true);

                                //视频
                                FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                if (!TextUtils.isEmpty(videoPath)) {
                                    fileDownUtil.url(videoPath).fileName(System.currentTimeMillis() + ".mp4").download(new FileDownUtil.SimpleResponse() {
                                        @Override
                                        public void onResponse(File response) {
                                            photoFragment.setVideo("",response.getPath(), true);
                                        }
                                    });
                                }
                            }
                            if (recordFragment != null) {
                                //语音
                                FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                if (!TextUtils.isEmpty(voicePath)) {
                                    fileDownUtil.url(voicePath).fileName(System.currentTimeMillis() + ".amr").download(new FileDownUtil.SimpleResponse() {
                                        @Override
                                        public void onResponse(File response) {
                                            recordFragment.setPlayPath(response.getPath());
                                            recordFragment.setAudioPath(response.getPath());
                                            // Play state "0" is set after the paths, as in the
                                            // other-event binding.
                                            recordFragment.setPlayState("0");
                                        }
                                    });
                                }
                            }

                        }
                    }
                });

                // The presenter keeps the check record for the submission.
                FaceFragmentPresenter presenter1 = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter1 != null) {
                    presenter1.setCheckDetail(checkDetail);
                }
            }
        }
        return checkMode;
    }

    /**
     * Fills the form from the activity's visitDetail when it is set. The visited person becomes
     * the single involved person, and description, visit address, location and files are copied.
     * Unlike a check, the happen time is set to now. Returns visitMode.
     */
    public boolean bindVisitEvent() {
        if (getActivity() instanceof FactActivity) {
            FactActivity activity = (FactActivity) getActivity();
            final VisitDetail visitDetail = activity.visitDetail;
            if (visitDetail != null) {
                visitMode = true;
                ((LinearLayout) contentView.findViewById(R.id.ll_scope)).setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_org)).setVisibility(View.VISIBLE);
                orgListView.setVisibility(View.VISIBLE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_per)).setVisibility(View.VISIBLE);
                personListView.setVisibility(View.VISIBLE);

                // Only the person section gets a row here; orgs and places are passed as null and
                // keep their current state.
                List<EventReport.InvolvedUser> involvedPersons = new ArrayList<EventReport.InvolvedUser>();
                EventReport.InvolvedUser involvedPerson = new EventReport.InvolvedUser();
                involvedPerson.setName(visitDetail.getName());
                involvedPerson.setCardNum(visitDetail.getCardNum());
                involvedPerson.setPhone(visitDetail.getPhone());
                involvedPersons.add(involvedPerson);
                showInvolved(null, involvedPersons, null);

                ((LinearLayout) contentView.findViewById(R.id.ll_riverway)).setVisibility(View.GONE);
                contentEdit.setText(visitDetail.getContent());//内容
                addressView.setText(visitDetail.getVAddress());
                locationView.setText(visitDetail.getVAddress());

                FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter != null) {
                    // Same coordinate rule as for checks: a comma-separated value goes to locate
                    // as its first two parts; otherwise no location is requested.
                    String lat_long = visitDetail.getLat_long();
                    if (!TextUtils.isEmpty(lat_long) && lat_long.contains(",")) {
                        String[] s = lat_long.split(",");
                        presenter.locate(s[0], s[1]);
                    }
                }

                happenTimeView.setText(DateUtils.now());
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same sorting and download steps as in bindOtherEvent, reading
                        // VisitDetail file entries.
                        List<VisitDetail.FilesBean> files = visitDetail.getFiles();
                        if (files != null && !files.isEmpty()) {
                            List<String> imagePaths = new ArrayList<String>();
                            String videoPath = "";
                            String voicePath = "";
                            for (VisitDetail.FilesBean fileBean : files) {
                                if (TextUtils.equals("图片", fileBean.getCategory())) {
                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            imagePaths.add(fileBean.getVisitPath());
                                        } else {
                                            imagePaths.add(SharedState.text + fileBean.getVisitPath());
                                        }
                                    }
                                } else if (TextUtils.equals("音频", fileBean.getCategory())) {

                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            voicePath = fileBean.getVisitPath();
                                        } else {
                                            voicePath = SharedState.text + fileBean.getVisitPath();
                                        }
                                    }
                                } else if (TextUtils.equals("语音", fileBean.getCategory())) {

                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            voicePath = fileBean.getVisitPath();
                                        } else {
                                            voicePath = SharedState.text + fileBean.getVisitPath();
                                        }
                                    }
                                } else if (TextUtils.equals("视频", fileBean.getCategory())) {

                                    if (!TextUtils.isEmpty(fileBean.getVisitPath())) {
                                        if (fileBean.getVisitPath().startsWith("http") || fileBean.getVisitPath().startsWith("https")) {
                                            videoPath = fileBean.getVisitPath();
                                        } else {
                                            videoPath = SharedState.text + fileBean.getVisitPath();
                                        }

                                    }
                                }
                            }

                            if (photoFragment != null) {
                                //图片
                                int imageIndex = 0;
                                for (String imagePath : imagePaths) {
                                    FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                    if (!imagePath.startsWith("http") && !imagePath.startsWith("https")) {
                                        imagePath = SharedState.text + imagePath;
                                    }

                                    if (!TextUtils.isEmpty(imagePath)) {
                                        fileDownUtil.url(imagePath).fileName(System.currentTimeMillis() + "_" + (imageIndex++) + ".jpg").download(new FileDownUtil.SimpleResponse() {
                                            @Override
                                            public void onResponse(File response) {
                                                photoFragment.addImage(response.getPath());
                                            }
                                        });
                                    }
                                }

                                photoFragment.setEditable(true);

                                //视频
                                FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                if (!TextUtils.isEmpty(videoPath)) {
                                    fileDownUtil.url(videoPath).fileName(System.currentTimeMillis() + ".mp4").download(new FileDownUtil.SimpleResponse() {
                                        @Override
                                        public void onResponse(File response) {
                                            photoFragment.setVideo("",response.getPath(), true);
                                        }
                                    });
                                }
                            }
                            if (recordFragment != null) {
                                //语音
                                FileDownUtil fileDownUtil = new FileDownUtil(BaseApp.getInstance());
                                if (!TextUtils.isEmpty(voicePath)) {
                                    fileDownUtil.url(voicePath).fileName(System.currentTimeMillis() + ".amr").download(new FileDownUtil.SimpleResponse() {
                                        @Override
                                        public void onResponse(File response) {
                                            recordFragment.setPlayPath(response.getPath());
                                            recordFragment.setAudioPath(response.getPath());
                                            recordFragment.setPlayState("0");
                                        }
                                    });
                                }
                            }

                        }
                    }
                });

                // The presenter keeps the visit record for the submission.
                FaceFragmentPresenter presenter1 = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
                if (presenter1 != null) {
                    presenter1.setVisitDetail(visitDetail);
                }
            }
        }
        return visitMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {

        } else if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            // Type result (request 666) reads the label, id, attachment flag, out type, main type
            // and flow type. Flow type "2" shows the component row; any other value hides it.
            String reportType = data.getExtras().getString("reportType");
            String id = data.getExtras().getString("id");
            String flag = data.getStringExtra("flag");
            String outType = data.getStringExtra("outType");
            mainType = data.getStringExtra("mainType");
            flowType = data.getStringExtra("flowType");
            if (TextUtils.equals(flowType, "2")) {
                componentLayout.setVisibility(View.VISIBLE);
            } else {
                componentLayout.setVisibility(View.GONE);
            }
            // Unlike the draft restore, main type "1" makes the scale row visible again, undoing
            // an earlier "2" or "3" choice. The number and person rows hidden by that earlier
            // choice stay hidden.
            if (TextUtils.equals(mainType, "1")) {
                scopeLayout.setVisibility(View.VISIBLE);
                scopeHintView.setText("事发规模：");//事发规模
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(mainType, "2")) {
                // Main types "2" and "3" hide the scale, involved number and person rows. Both get
                // the two-entry operate menu; any other value gets the default menu.
                scopeLayout.setVisibility(View.GONE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.GONE);
                LinearLayout involve_persion = (LinearLayout) contentView.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(mainType, "3")) {
                scopeLayout.setVisibility(View.GONE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.GONE);

                LinearLayout involve_persion = (LinearLayout) contentView.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else {
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu();
                    }
                });
            }


            // The label and tag are replaced only when id is not the empty string, so a result
            // without an id keeps the previous type.
            if (!"".equals(id)) {
                eventTypeView.setText(reportType);
                eventTypeView.setTag(id);
            }

            //附件
            if (flag.equals("no")) {
                attachmentWaived = true;
                attachmentHintView.setText(new SpanUtils(context).append("  附件").color(0xff333333).create());
            }

            // The petition row shows for out type "信访类", or otherwise for ids starting with "16";
            // any other case hides it. For example, id "1603" shows it and id "2001" hides it.
            if (TextUtils.equals(outType, "信访类")) {
                petitionLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(id)) {
                if (id.startsWith("16")) {
                    petitionLayout.setVisibility(View.VISIBLE);
                } else {
                    petitionLayout.setVisibility(View.GONE);
                }
            } else {
                petitionLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            // Map result (request 333) replaces gridId, address, coordinates and the grid address,
            // and forwards the new position to the presenter.
            gridId = data.getStringExtra("gridId");
            address = data.getStringExtra("address");
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lon");
            String gridAddress = data.getStringExtra("gridAddress");
            locationView.setText(address);
            gridAddressView1.setText(gridAddress);

            FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
            if (presenter != null) {
                presenter.setEventLat(lat);
                presenter.setEventLng(lon);
                presenter.setEventAddress(address);
            }
        } else if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
            if (presenter != null) {
                // Component result (request 777): the returned citypart becomes the one object
                // shared by presenter and fragment. Setting its name into the field runs the
                // component watcher, which writes the same name back.
                presenter.citypart = (EventReport.Citypart) data.getSerializableExtra("citypart");
                this.citypart = presenter.citypart;
                if (presenter.citypart != null) {
                    componentEdit.setText(presenter.citypart.getName());
                }
            }
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            OrgPage.Row orgItem = (OrgPage.Row) data.getSerializableExtra("orgpage");
            // Nothing happens when no org list exists yet.
            if (involvedOrgs != null) {
                // orgIndex is written by the row button in the adapters built by addOrg and
                // showInvolved. An index inside the list
                // overwrites that row's id, name and USCC. An index at or past the end appends a
                // new org instead.
                if (orgIndex < involvedOrgs.size()) {
                    EventReport.InvolvedOrg org = involvedOrgs.get(orgIndex);
                    org.setId(orgItem.getId());
                    org.setName(orgItem.getOrgName());
                    org.setUscc(orgItem.getUscc());
                    if (orgListView.getAdapter() != null) {
                        ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
                    }
                } else {
                    EventReport.InvolvedOrg org = new EventReport.InvolvedOrg();
                    org.setId(orgItem.getId());
                    org.setName(orgItem.getOrgName());
                    org.setUscc(orgItem.getUscc());
                    involvedOrgs.add(org);
                    if (orgListView.getAdapter() != null) {
                        ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Applies a type chosen from a leader type list like a type-screen result, but without the
     * petition and attachment handling. Flow type "2" shows the component row, the main type sets
     * rows and the operate menu, and text and value become the type label and tag. A null item
     * changes nothing.
     */
    public void applyLeaderType(LeaderEventType typeItem) {
        if (typeItem != null) {
            if (TextUtils.equals(typeItem.getFlowType(), "2")) {
                componentLayout.setVisibility(View.VISIBLE);
            } else {
                componentLayout.setVisibility(View.GONE);
            }

            mainType = typeItem.getMainType();
            if (TextUtils.equals(mainType, "1")) {
                scopeLayout.setVisibility(View.VISIBLE);
                scopeHintView.setText("事发规模：");//事发规模
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(mainType, "2")) {
                scopeLayout.setVisibility(View.GONE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.GONE);

                LinearLayout involve_persion = (LinearLayout) contentView.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else if (TextUtils.equals(mainType, "3")) {
                scopeLayout.setVisibility(View.GONE);
                ((LinearLayout) contentView.findViewById(R.id.ll_involve_number)).setVisibility(View.GONE);
                LinearLayout involve_persion = (LinearLayout) contentView.findViewById(R.id.ll_involve_per);
                involve_persion.setVisibility(View.GONE);
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu("上报", "自处理");
                    }
                });
            } else {
                activity.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showOperationMenu();
                    }
                });
            }

            eventTypeView.setText(typeItem.getText());
            eventTypeView.setTag(typeItem.getValue());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter class by name for this fragment. Every
        // findFragmentCallback(this) lookup in this class relies on this registration, and each
        // call site skips its presenter work when the lookup gives null.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.FaceFragmentPresenter");
    }

    /**
     * Handles a location result only for a new report: no source mode and no draft id. The view
     * update is posted to the UI thread. The address view follows every result, while locationView
     * and the stored address and coordinates are set only by the first one, so later results never
     * undo a map choice.
     */
    public void onLocated(final String address, final String lat, final String lon) {
        if (otherTurned == false && riverMode == false && checkMode == false && visitMode == false) {
            if (addressView != null) {
                if (TextUtils.isEmpty(eventId)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addressView.setText(address);
                            if (firstLocate) {
                                locationView.setText(address);
                                firstLocate = false;
                                FactFragment.this.address = address;
                                FactFragment.this.lon = lon;
                                FactFragment.this.lat = lat;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Rows toggled by the chosen event type.
     */
    private LinearLayout componentLayout;
    private LinearLayout scopeLayout;
    private RecordFragment recordFragment;
    /**
     * Last chosen main and flow type. mainType is also stored with drafts and read back in
     * onViewCreated.
     */
    public String mainType = "";
    public String flowType = "";
    /**
     * Sent as "gId" to the organization page. It is set from the presenter in setGridAddress or
     * from a map result, and is empty until then.
     */
    public String gridId = "";
    /**
     * True when the current user has the "app_Leader" action code.
     */
    boolean leaderMode = false;
    private EditText componentEdit;
    private TextView componentHintView;
    private Button addComponentButton;

    /**
     * Component chosen for the event. It is shared with the presenter after a component result or
     * a main-type "2" draft restore; otherwise the component name watcher creates it.
     */
    public EventReport.Citypart citypart;

    @Override
    public void onClick(View v) {
        // One handler for every view registered with this fragment; each case is chosen by view
        // id.
        switch (v.getId()) {
            case R.id.tv_petition: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Item index 0 to 3 picks the four labels in order. The chosen label goes to the
                // presenter as the petition type, and the dialog closes. The dialog is kept in the
                // dialog field so onDestroy can dismiss it.
                builder.setTitle("信访去向").setItems(new String[]{"赴京", "赴省", "赴市", "赴县"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            petitionView.setText("赴京");
                        } else if (which == 1) {
                            petitionView.setText("赴省");
                        } else if (which == 2) {
                            petitionView.setText("赴市");
                        } else if (which == 3) {
                            petitionView.setText("赴县");
                        }
                        FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(FactFragment.this);
                        if (presenter != null) {
                            presenter.setPetitionType(petitionView.getText().toString());
                        }
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                dialog.show();
                break;
            }
            case R.id.bt_add_component: {
                // Component search starts from the current coordinates and address and answers
                // with request code 777.
                Intent intent = new Intent(context, ComponentMapSearchActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lon);
                intent.putExtra("address", address);
                startActivityForResult(intent, 777);
                break;
            }
            case R.id.tv_happen_time:
                showTimePicker(happenTimeView);
                break;
            case R.id.tv_scope: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Index 0 picks the first label and any other index the second. The scale text is
                // what both the submission and the draft store.
                builder.setTitle("事件规模").setItems(new String[]{"个体性事件", "群体事件"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            scaleView.setText("个体性事件");
                        } else {
                            scaleView.setText("群体事件");
                        }
                    }
                });
                dialog = builder.create();
                dialog.show();
                break;
            }
            case R.id.edit_involve:
                // Edit hides itself, shows add and delete, and switches rows to white fields.
                editInvolvedOrgButton.setVisibility(View.GONE);
                delInvolvedOrgButton.setVisibility(View.VISIBLE);
                addInvolvedOrgButton.setVisibility(View.VISIBLE);
                editOrgs();
                break;
            case R.id.add_involve:
                // Add hides itself and shows edit and delete before appending an empty row.
                editInvolvedOrgButton.setVisibility(View.VISIBLE);
                delInvolvedOrgButton.setVisibility(View.VISIBLE);
                addInvolvedOrgButton.setVisibility(View.GONE);
                addOrg();
                break;
            case R.id.del_involve:
                // Delete only switches rows to show delete icons; each row is then removed by
                // tapping its status button.
                deleteOrgs();
                break;


            case R.id.edit_involve_place:
                editInvolvedPlaceButton.setVisibility(View.GONE);
                delInvolvedPlaceButton.setVisibility(View.VISIBLE);
                addInvolvedPlaceButton.setVisibility(View.VISIBLE);
                editPlaces();
                break;
            case R.id.add_involve_place:
                editInvolvedPlaceButton.setVisibility(View.VISIBLE);
                delInvolvedPlaceButton.setVisibility(View.VISIBLE);
                addInvolvedPlaceButton.setVisibility(View.GONE);
                addPlace();
                break;

            case R.id.del_involve_place:
                deletePlaces();
                break;

            case R.id.edit_involve_per:
                editInvolvedPersonButton.setVisibility(View.GONE);
                delInvolvedPersonButton.setVisibility(View.VISIBLE);
                addInvolvedPersonButton.setVisibility(View.VISIBLE);
                editPersons();
                break;
            case R.id.add_involve_per:
                editInvolvedPersonButton.setVisibility(View.VISIBLE);
                delInvolvedPersonButton.setVisibility(View.VISIBLE);
                addInvolvedPersonButton.setVisibility(View.GONE);
                addPerson();
                break;
            case R.id.del_involve_per:
                deletePersons();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a picker for date, hour and minute that starts at the current time. The selection is
     * formatted with formatDate and written into v, which must be a TextView. The cancel, submit
     * and column labels are set explicitly.
     */
    public void showTimePicker(final View v) {
        final TextView textView = (TextView) v;
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String format = FactFragment.this.formatDate(date);
                textView.setText(format);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).setCancelText("取消").setSubmitText("确定")
                .e(20).d(20).b(true).a(true).f(0xFF000000).c(0xFF000000).a(0xFFFF0000)
                .b(0xFF888888).setLabel("年", "月", "日", "时", "分", "秒")
                .c(false).build();
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Shared by formatDate and the future-time check in submitReport, so a picked time always
     * parses back with the same pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String formatDate(Date date) {
        String format = dateFormat.format(date);
        return format;
    }

    @Override
    public void onDestroy() {
        // Dismisses the last dialog created by onClick, if any.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void editPlaces() {
        // Switches place rows to mode 0 and redraws them when there are any. The redraw is what
        // makes each row apply the new mode.
        placeEditMode = 0;
        if (involvedPlaces != null && !involvedPlaces.isEmpty() && placeListView.getAdapter() != null) {
            ((CommonAdapter) placeListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void deletePlaces() {
        // Switches place rows to delete mode and redraws them when there are any.
        placeEditMode = 2;
        if (involvedPlaces != null && !involvedPlaces.isEmpty() && placeListView.getAdapter() != null) {
            ((CommonAdapter) placeListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void addPlace() {
        // Creates the place list and its adapter on first use, then appends an empty place while
        // fewer than three exist. The rows are built exactly as in showInvolved.
        placeEditMode = 1;
        if (involvedPlaces == null) {
            involvedPlaces = new ArrayList<>();
            placeListView.setAdapter(new CommonAdapter<EventReport.InvolvedPlace>(context, involvedPlaces, R.layout.item_fact_involved_place) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedPlace place, int position) {
                    TextView textView1 = (TextView) helper.findView(R.id.textView1);
                    TextView textView2 = (TextView) helper.findView(R.id.textView2);
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    EditText nameEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    if (nameEdit.getTag() instanceof TextWatcher) {
                        nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
                    }
                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }
                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }

                    nameEdit.setText(place.getName());
                    cardEdit.setText(place.getContactPerson());
                    phoneEdit.setText(place.getPhone());

                    if (placeEditMode == 0) {
                        nameEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }
                    if (placeEditMode == 1) {
                        nameEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }


                    if (placeEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (placeEditMode == 2) {
                                if (!involvedPlaces.isEmpty()) {
                                    involvedPlaces.remove(place);
                                    if (placeListView.getAdapter() != null) {
                                        ((CommonAdapter) placeListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }
                                if (involvedPlaces == null || involvedPlaces.isEmpty()) {
                                    delInvolvedPlaceButton.setVisibility(View.GONE);
                                    editInvolvedPlaceButton.setVisibility(View.GONE);
                                    addInvolvedPlaceButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    PlaceWatcher nameWatcher = new PlaceWatcher(0, place);
                    nameEdit.addTextChangedListener(nameWatcher);
                    nameEdit.setTag(nameWatcher);

                    PlaceWatcher cardWatcher = new PlaceWatcher(1, place);
                    cardEdit.addTextChangedListener(cardWatcher);
                    cardEdit.setTag(cardWatcher);

                    PlaceWatcher phoneWatcher = new PlaceWatcher(2, place);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });
        }
        // With two places a tap adds the third and scrolls to the bottom 100 ms later; with three
        // it only shows the limit toast.
        if (involvedPlaces.size() < 3) {
            EventReport.InvolvedPlace place = new EventReport.InvolvedPlace();
            involvedPlaces.add(place);
            if (placeListView.getAdapter() != null) {
                ((CommonAdapter) placeListView.getAdapter()).notifyDataSetChanged();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        } else {
            ToastUtil2.showToast(context, "最多允许添加3个涉事场所信息");
        }
    }

    /**
     * All three sections start in mode 1, so rows built before any edit or delete tap show
     * underlined fields and position numbers.
     */
    private int placeEditMode = 1;
    private int orgEditMode = 1;
    private int personEditMode = 1;//1.添加状态，0编辑状态，2删除状态

    /**
     * Binds one field of a place row to one property of its InvolvedPlace. Empty text stores an
     * empty string, not null.
     */
    private class PlaceWatcher implements TextWatcher {
        private int index = 0;
        private EventReport.InvolvedPlace place;

        public PlaceWatcher(int index, EventReport.InvolvedPlace involvedPlace) {
            this.index = index;
            this.place = involvedPlace;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (index == 0) {
                    place.setName("");
                } else if (index == 1) {
                    place.setContactPerson("");
                } else if (index == 2) {
                    place.setPhone("");
                }
            } else {
                if (index == 0) {
                    place.setName(s.toString());
                } else if (index == 1) {
                    place.setContactPerson(s.toString());
                } else if (index == 2) {
                    place.setPhone(s.toString());
                }
            }
        }
    }

    private void editOrgs() {
        // Switches org rows to mode 0 and redraws them when there are any.
        orgEditMode = 0;
        if (involvedOrgs != null && !involvedOrgs.isEmpty() && orgListView.getAdapter() != null) {
            ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void deleteOrgs() {
        // Switches org rows to delete mode and redraws them when there are any.
        orgEditMode = 2;
        if (involvedOrgs != null && !involvedOrgs.isEmpty() && orgListView.getAdapter() != null) {
            ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Row position of the last tapped org lookup button, read when the request-888 result comes
     * back.
     */
    private int orgIndex;

    private void addOrg() {
        // Same lazy list, adapter and three-entry cap as addPlace, for organizations. Each row
        // also has a lookup button that opens the organization page for the current grid.
        orgEditMode = 1;
        if (involvedOrgs == null) {
            involvedOrgs = new ArrayList<>();
            orgListView.setAdapter(new CommonAdapter<EventReport.InvolvedOrg>(context, involvedOrgs, R.layout.item_fact_involved_org_new) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedOrg org, final int position) {
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    Button addOrgItemButton = (Button) helper.findView(R.id.bt_add_org_item);
                    EditText companyEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText contactEdit = (EditText) helper.findView(R.id.ed_contact);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    if (companyEdit.getTag() instanceof TextWatcher) {
                        companyEdit.removeTextChangedListener((TextWatcher) companyEdit.getTag());
                    }
                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }
                    if (contactEdit.getTag() instanceof TextWatcher) {
                        contactEdit.removeTextChangedListener((TextWatcher) contactEdit.getTag());
                    }
                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }

                    companyEdit.setText(org.getName());
                    cardEdit.setText(org.getUscc());
                    contactEdit.setText(org.getContactPerson());
                    phoneEdit.setText(org.getPhone());


                    if (orgEditMode == 0) {
                        companyEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        contactEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }

                    if (orgEditMode == 1) {
                        companyEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        contactEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }

                    if (orgEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orgEditMode == 2) {
                                if (!involvedOrgs.isEmpty()) {
                                    involvedOrgs.remove(org);
                                    if (orgListView.getAdapter() != null) {
                                        ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }
                                if (involvedOrgs == null || involvedOrgs.isEmpty()) {
                                    delInvolvedOrgButton.setVisibility(View.GONE);
                                    editInvolvedOrgButton.setVisibility(View.GONE);
                                    addInvolvedOrgButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    addOrgItemButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orgIndex = position;
                            Intent intent = new Intent(FactFragment.this.context, OrganizationPageActivity.class);
                            intent.putExtra("gId", gridId);
                            startActivityForResult(intent, 888);
                        }
                    });

                    OrgWatcher orgWatcher = new OrgWatcher(0, org);
                    companyEdit.addTextChangedListener(orgWatcher);
                    companyEdit.setTag(orgWatcher);

                    OrgWatcher uscWatcher = new OrgWatcher(1, org);
                    cardEdit.addTextChangedListener(uscWatcher);
                    cardEdit.setTag(uscWatcher);

                    OrgWatcher contactWatcher = new OrgWatcher(2, org);
                    contactEdit.addTextChangedListener(contactWatcher);
                    contactEdit.setTag(contactWatcher);

                    OrgWatcher phoneWatcher = new OrgWatcher(3, org);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });
        }
        // With three orgs the add button only shows the limit toast; otherwise an empty org is
        // appended and the view scrolls down 100 ms later.
        if (involvedOrgs.size() < 3) {
            EventReport.InvolvedOrg org = new EventReport.InvolvedOrg();
            involvedOrgs.add(org);
            if (orgListView.getAdapter() != null) {
                ((CommonAdapter) orgListView.getAdapter()).notifyDataSetChanged();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        } else {
            ToastUtil2.showToast(context, "最多允许添加3个涉事企业信息");
        }

    }

    private void editPersons() {
        // Switches person rows to mode 0 and redraws them when there are any.
        personEditMode = 0;
        if (involvedUsers != null && !involvedUsers.isEmpty() && personListView.getAdapter() != null) {
            ((CommonAdapter) personListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void addPerson() {
        // Same lazy list, adapter and three-entry cap as addPlace, for involved persons.
        personEditMode = 1;
        if (involvedUsers == null) {
            involvedUsers = new ArrayList<>();
            personListView.setAdapter(new CommonAdapter<EventReport.InvolvedUser>(context, involvedUsers, R.layout.item_fact_involved_per) {
                @Override
                public void convert(ViewHolder helper, final EventReport.InvolvedUser user, int position) {
                    TextView textView1 = (TextView) helper.findView(R.id.textView1);
                    TextView textView2 = (TextView) helper.findView(R.id.textView2);
                    Button statusButton = (Button) helper.findView(R.id.bt_statue);
                    EditText nameEdit = (EditText) helper.findView(R.id.ed_company);
                    EditText cardEdit = (EditText) helper.findView(R.id.ed_card);
                    EditText phoneEdit = (EditText) helper.findView(R.id.ed_phone);

                    if (nameEdit.getTag() instanceof TextWatcher) {
                        nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
                    }

                    if (cardEdit.getTag() instanceof TextWatcher) {
                        cardEdit.removeTextChangedListener((TextWatcher) cardEdit.getTag());
                    }

                    if (phoneEdit.getTag() instanceof TextWatcher) {
                        phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
                    }
                    nameEdit.setText(user.getName());
                    cardEdit.setText(user.getCardNum());
                    phoneEdit.setText(user.getPhone());

                    if (personEditMode == 0) {
                        nameEdit.setBackgroundColor(Color.WHITE);
                        cardEdit.setBackgroundColor(Color.WHITE);
                        phoneEdit.setBackgroundColor(Color.WHITE);
                    }
                    if (personEditMode == 1) {
                        nameEdit.setBackgroundResource(R.drawable.i_edit_line);
                        cardEdit.setBackgroundResource(R.drawable.i_edit_line);
                        phoneEdit.setBackgroundResource(R.drawable.i_edit_line);
                    }

                    if (personEditMode == 2) {
                        statusButton.setBackgroundResource(R.mipmap.del_involve);
                        statusButton.setText("");
                    } else {
                        statusButton.setBackgroundResource(R.mipmap.involve_positon);
                        statusButton.setText(position + 1 + "");
                    }
                    statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (personEditMode == 2) {
                                if (!involvedUsers.isEmpty()) {
                                    involvedUsers.remove(user);
                                    if (personListView.getAdapter() != null) {
                                        ((CommonAdapter) personListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }

                                if (involvedUsers == null || involvedUsers.isEmpty()) {
                                    delInvolvedPersonButton.setVisibility(View.GONE);
                                    editInvolvedPersonButton.setVisibility(View.GONE);
                                    addInvolvedPersonButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    PersonWatcher nameWatcher = new PersonWatcher(0, user);
                    nameEdit.addTextChangedListener(nameWatcher);
                    nameEdit.setTag(nameWatcher);

                    PersonWatcher cardWatcher = new PersonWatcher(1, user);
                    cardEdit.addTextChangedListener(cardWatcher);
                    cardEdit.setTag(cardWatcher);

                    PersonWatcher phoneWatcher = new PersonWatcher(2, user);
                    phoneEdit.addTextChangedListener(phoneWatcher);
                    phoneEdit.setTag(phoneWatcher);
                }
            });
        }
        // A fourth person is refused with a toast; otherwise an empty person is appended and the
        // view scrolls down.
        if (involvedUsers.size() < 3) {
            EventReport.InvolvedUser user = new EventReport.InvolvedUser();
            involvedUsers.add(user);
            if (personListView.getAdapter() != null) {
                ((CommonAdapter) personListView.getAdapter()).notifyDataSetChanged();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        } else {
            ToastUtil2.showToast(context, "最多允许添加3个涉事人员信息");
        }
    }

    private void deletePersons() {
        // Switches person rows to delete mode and redraws them when there are any.
        personEditMode = 2;
        if (involvedUsers != null && !involvedUsers.isEmpty() && personListView.getAdapter() != null) {
            ((CommonAdapter) personListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Binds one field of a person row to one property of its InvolvedUser. Empty text stores an
     * empty string.
     */
    private class PersonWatcher implements TextWatcher {
        private EventReport.InvolvedUser person;
        private int index = 0;

        public PersonWatcher(int index, EventReport.InvolvedUser person) {
            this.index = index;
            this.person = person;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (index == 0) {
                    person.setName("");
                } else if (index == 1) {
                    person.setCardNum("");
                } else if (index == 2) {
                    person.setPhone("");
                }
            } else {
                if (index == 0) {
                    person.setName(s.toString());
                } else if (index == 1) {
                    person.setCardNum(s.toString());
                } else if (index == 2) {
                    person.setPhone(s.toString());
                }
            }

        }
    }

    /**
     * Binds one field of an org row to one property of its InvolvedOrg. Empty text stores an empty
     * string.
     */
    private class OrgWatcher implements TextWatcher {
        private EventReport.InvolvedOrg org;
        private int index = 0;

        public OrgWatcher(int index, EventReport.InvolvedOrg org) {
            this.index = index;
            this.org = org;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (index == 0) {
                    org.setName("");
                } else if (index == 1) {
                    org.setUscc("");
                } else if (index == 2) {
                    org.setContactPerson("");
                } else if (index == 3) {
                    org.setPhone("");
                }
            } else {
                if (index == 0) {
                    org.setName(s.toString());
                } else if (index == 1) {
                    org.setUscc(s.toString());
                } else if (index == 2) {
                    org.setContactPerson(s.toString());
                } else if (index == 3) {
                    org.setPhone(s.toString());
                }
            }


        }
    }

    /**
     * Validates the form, then submits through the presenter or saves a draft, depending on
     * actionString. Checks run in order, and the first failure shows a toast and returns: type
     * tag, happen time, description, and the petition direction while that row is visible. Every
     * action except "保存草稿箱" also needs location text, a happen time not after now and, unless
     * waived or in leader mode, an image, video or cover.
     */
    public void submitReport(String actionString) {
        // The tag is set only by a type choice or a restored draft, so null means no type was
        // picked.
        eventTypeTag = eventTypeView.getTag();
        if (eventTypeTag == null) {
            ToastUtil2.showToast(context, "请选择事件类型");
            return;
        }
        if (TextUtils.isEmpty(happenTimeView.getText().toString())) {
            ToastUtil2.showToast(context, "请填写事件时间");
            return;
        }
        if (TextUtils.equals(mainType, "1") || TextUtils.equals(mainType, "2") || !TextUtils.equals(mainType, "3")) {
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil2.showToast(context, "请填写事件描述");
            return;
        }
        if (petitionLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(petitionView.getText().toString())) {
                ToastUtil2.showToast(context, "请选择信访走向");
                return;
            }
        }

        // A draft save skips the location, time and attachment checks, so an incomplete form can
        // still be stored.
        if (!actionString.equals("保存草稿箱")) {
            if (TextUtils.isEmpty(locationView.getText())) {
                ToastUtil2.showToast(context, "等待定位地址");
                return;
            }

            // The happen time is parsed with dateFormat. Text that does not parse is only logged
            // and the check is skipped, so such a time passes.
            if (!TextUtils.isEmpty(happenTimeView.getText().toString())) {
                try {
                    Date happenTime = dateFormat.parse(happenTimeView.getText().toString());
                    Date currentTime = new Date();
                    if (happenTime.getTime() > currentTime.getTime()) {
                        ToastUtil2.showToast(context, "事件发生不能超过了当前时间");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // photoFragment must exist here; an empty image list, video list and cover list
            // together count as no attachment.
            if (!attachmentWaived && !leaderMode) {
                if (photoFragment.getImages().isEmpty() && photoFragment.getVideos().isEmpty() && photoFragment.getVideoCovers().isEmpty()) {
                    ToastUtil2.showToast(context, "请添加附件");
                    return;
                }
            }

        }


        // The location text becomes the submitted address, while the address view text goes in as
        // its own argument.
        address = locationView.getText().toString();
        // Actions "上报" and "报乡镇/街道" both submit with the presenter action "上报受理员".
        if (actionString.equals("上报") || actionString.equals("报乡镇/街道")) {
            FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
            if (presenter != null) {
                presenter.submitReport("上报受理员", addressView.getText().toString(), (String) eventTypeTag, contentEdit.getText().toString(), happenTimeView.getText().toString(), scaleView.getText().toString(), involveNumberEdit.getText().toString(), photoFragment.getImages(), photoFragment.getVideos(), photoFragment.getVideoCovers(), recordFragment.getVoices(), involvedOrgs, involvedUsers, lon, lat, address, eventId, involvedPlaces);
            }
        } else if (actionString.equals("保存草稿箱")) {
            // Editing a draft: the last cached entry whose id matches eventId goes to
            // updateCachedEvent, or an empty EventAdd when none matches.
            if (!TextUtils.isEmpty(eventId)) {
                List<EventAdd> eventTypeTurnToBeans = new ArrayList<>();
                eventTypeTurnToBeans = EventAddCache.getAllEvents();
                EventAdd eventTypeTurnToBean = new EventAdd();
                for (EventAdd entry : eventTypeTurnToBeans) {
                    if (eventId.equals("" + entry.getId())) {
                        eventTypeTurnToBean = entry;
                    }
                }
                EventAddCache.updateCachedEvent(eventTypeTurnToBean);
            }
            // A new draft entry is always written. Its fields mirror what onViewCreated reads
            // back: main type, citypart fields for main type "2", coordinates, flag, "text,tag"
            // type, media, involved orgs, users and places, time, number and scale.
            EventAdd eventTypeTurnToBean1 = new EventAdd();
            eventTypeTurnToBean1.setMainType(FactFragment.this.mainType);
            // The component fields are stored only for main type "2" and only when a citypart
            // exists.
            if (TextUtils.equals(mainType, "2")) {
                if (null != citypart) {
                    eventTypeTurnToBean1.setCitypart_cdepcode(citypart.getCdepcode());
                    eventTypeTurnToBean1.setCitypart_cdepname(citypart.getCdepname());
                    eventTypeTurnToBean1.setCitypart_code(citypart.getCode());
                    eventTypeTurnToBean1.setCitypart_name(citypart.getName());
                    eventTypeTurnToBean1.setCitypart_table(citypart.getTable());
                }
            }
            // A current user must be set; its user name is stored with the draft.
            eventTypeTurnToBean1.setName(UserCache.getCurrentUser().getUserName());

            eventTypeTurnToBean1.setDealType(actionString);
            eventTypeTurnToBean1.setEventAddress(address);
            eventTypeTurnToBean1.setEventLat(lat);
            eventTypeTurnToBean1.setEventLng(lon);
            // Flag "false" marks a waived attachment and is what onViewCreated checks; otherwise
            // the flag is empty.
            if (attachmentWaived) {
                eventTypeTurnToBean1.setFlag("false");
            } else {
                eventTypeTurnToBean1.setFlag("");
            }

            // Stored as label, comma, tag, which onViewCreated splits at the first comma.
            eventTypeTurnToBean1.setEventType(eventTypeView.getText().toString() + "," + (String) eventTypeTag);
            eventTypeTurnToBean1.setDescription(contentEdit.getText().toString());
            eventTypeTurnToBean1.setVideo(photoFragment.getVideos());
            eventTypeTurnToBean1.setVideo_cover(photoFragment.getVideoCovers());
            eventTypeTurnToBean1.setVoice(recordFragment.getVoices());
            eventTypeTurnToBean1.setSec(recordFragment.getSeconds());
            eventTypeTurnToBean1.setImage(photoFragment.getImages());
            eventTypeTurnToBean1.setInvolvedOrgs(involvedOrgs);
            eventTypeTurnToBean1.setInvolvedUsers(involvedUsers);
            eventTypeTurnToBean1.setInvolvedPlaces(involvedPlaces);
            eventTypeTurnToBean1.setHappenTime(happenTimeView.getText().toString());
            eventTypeTurnToBean1.setInvolveNumber(involveNumberEdit.getText().toString());
            eventTypeTurnToBean1.setScale(scaleView.getText().toString());
            // The save time uses its own formatter with the same pattern as dateFormat.
            String saveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            eventTypeTurnToBean1.setSaveTime(saveTime);
            EventAddCache.setCachedEvent(eventTypeTurnToBean1);
            // After saving, the activity handles back and is finished, closing the form.
            FactActivity activity = (FactActivity) (getActivity());
            if (activity != null) {
                ToastUtil2.showToast(context, "保存草稿成功！");
                activity.onBackPressed();
                activity.finish();
            }

        } else {
            // Remaining actions map to presenter actions: "自处理" to "处理" and "报村/社区" to "上报网格长". A
            // string matching none of the cases passes an empty action.
            FaceFragmentPresenter presenter = (FaceFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
            if (presenter != null) {
                String actionButton = "";
                if (actionString.equals("自处理")) {
                    actionButton = "处理";
                } else if (actionString.equals("报村/社区")) {
                    actionButton = "上报网格长";
                } else if (actionString.equals("上报")) {
                    actionButton = "上报";
                }
                presenter.submitReport(actionButton, addressView.getText().toString(), (String) eventTypeTag, contentEdit.getText().toString(), happenTimeView.getText().toString(), scaleView.getText().toString(), involveNumberEdit.getText().toString(), photoFragment.getImages(), photoFragment.getVideos(), photoFragment.getVideoCovers(), recordFragment.getVoices(), involvedOrgs, involvedUsers, lon, lat, address, eventId, involvedPlaces);
            }

        }

    }

    /**
     * Picker child fragment found or added in onViewCreated. It supplies the images, videos and
     * covers for the submission and the draft.
     */
    private PickPhotoFragment photoFragment;
    /**
     * Type tag read at the start of submitReport and passed on as the event type id.
     */
    private Object eventTypeTag;

    @Override
    public void onResume() {
        // The loader check runs before super.onResume, so the picker has a loader when it resumes.
        if (BoxingMediaLoader.getInstance().getLoader() == null) {
            PickPhotoImageLoader pickImageLoader = new PickPhotoImageLoader();
            BoxingMediaLoader.getInstance().init(pickImageLoader);
        }
        super.onResume();
    }
}

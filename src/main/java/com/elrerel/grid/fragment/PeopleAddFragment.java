/*
 * Form fragment for recording a visit to a person, with child fragments for photos, a voice
 * recording and a map location picker. The person comes either from the host activity's intent
 * (title, name and id, which also locks the target field) or from PeopleAddChooseActivity through
 * onActivityResult with request code 2. Visit type and abnormal flag are picked in a centered
 * popup list that stores codes in walkTypeId and errorFlag. onAttach registers a presenter by
 * class name. submit looks that presenter up, checks the required fields in a fixed order, and
 * passes every value, including media paths and the map location, to submitVisit.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleAddChooseActivity;
import com.elrerel.grid.presenter.fragment.PeopleAddFragmentPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeopleAddFragment extends BaseFragment implements View.OnClickListener {
    private TextView locationView, walkTargetView, personTypeView, walkTypeView, walkErrorView;
    private EditText walkLocationEdit, remarkEdit, gradeEdit, walkContentEdit;
    private PickPhotoFragment photoPicker;
    /**
     * walkTypes is loaded from the wType string array and errorOptions holds the two abnormal-flag
     * choices; both are filled in onViewCreated and passed to showPicker.
     */
    private List<String> typeLabels = new ArrayList<>(), walkTypes, errorLabels = new ArrayList<>(),errorOptions;
    /**
     * Values never chosen stay as empty strings and are submitted that way. personName is set only
     * from a chooser result.
     */
    private String walkTypeId = "", errorFlag = "",personId = "",personType = "",personTypeId = "",phone = "", cardNum = "",personName = "";
    /**
     * The picker popup on screen, or null once it is dismissed through this fragment's own
     * handlers.
     */
    private PopupWindow popup;
    private ViewGroup rootView;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private ImageButton closeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_add, container, false);
    }

    /**
     * Null when a restored state does not contain the map fragment; setLocation checks for this.
     */
    MapPickerFragment mapFragment;
    /**
     * The last chosen point, set by setLocation and updated whenever the map center moves; null
     * until then.
     */
    private LatLng location;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both child fragments are created once per fragment instance, and a restored photo picker
        // is reused. The photo picker is shown read-only.
        if (photoPicker == null) {
            photoPicker = (PickPhotoFragment) getChildFragmentManager().findFragmentById(R.id.attr);
            if (photoPicker == null) {
                photoPicker = PickPhotoFragment.newInstance(4, 3);
            }
            photoPicker.setEditable(false);
        }
        // recordFragment is added only when first created, so a recreated view does not add it a
        // second time, and a restored one is reused.
        if (recordFragment == null) {
            recordFragment = (RecordFragment) getChildFragmentManager().findFragmentById(R.id.ll_voice);
        }
        if (recordFragment == null) {
            recordFragment = RecordFragment.newInstance();
            FragmentManager supportFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.ll_voice, recordFragment).commit();
        }
        // When state is restored, the restored map fragment is looked up instead of created.
        // mapFragment can then be null, and setLocation skips the map update.
        if (savedInstanceState == null) {
            mapFragment = new MapPickerFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment, mapFragment)
                    .commit();
        } else {
            mapFragment = (MapPickerFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
        }
        // The photo picker is added here only if it is not yet attached, which covers both a new
        // and a found instance.
        if (!photoPicker.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.attr, photoPicker)
                    .commit();
        }
        locationView = (TextView) view.findViewById(R.id.location);
        walkTargetView = (TextView) view.findViewById(R.id.people_walk);
        personTypeView = (TextView) view.findViewById(R.id.people_type);
        walkTypeView = (TextView) view.findViewById(R.id.walk_type);
        walkLocationEdit = (EditText) view.findViewById(R.id.walk_location);

        gradeEdit = (EditText)view.findViewById(R.id.grade);
        // The grade field takes at most 5 characters and the visit content at most 500.
        gradeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        walkContentEdit = (EditText)view.findViewById(R.id.walk_content);
        walkContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        remarkEdit = (EditText) view.findViewById(R.id.remark);
        walkErrorView =(TextView) view.findViewById(R.id.walk_error);
        // The root view is the parent used to center the picker popup.
        rootView = (ViewGroup)view.getRootView();
        // A "title" extra means the person was chosen before this screen opened, so the fields are
        // filled from the intent.
        if(getActivity().getIntent()!=null){
            pageTitle = getActivity().getIntent().getStringExtra("title");
            if (pageTitle != null) {
                String name = getActivity().getIntent().getStringExtra("name");
                walkTargetView.setText(name);
                personTypeView.setText(pageTitle);
                personId = getActivity().getIntent().getStringExtra("id");
                personType= pageTitle;
                // map the person type title to its type code
                if(pageTitle.contains("吸毒")){
                    personTypeId = "204";
                }else if(pageTitle.contains("老年")){
                    personTypeId = "304";
                }else if(pageTitle.contains("户籍")){
                    personTypeId = "301";
                }else if(pageTitle.contains("困境")){
                    personTypeId = "302";
                }else if(pageTitle.contains("艾滋病")){
                    personTypeId = "205";
                }else if(pageTitle.contains("刑满释放")){
                    personTypeId = "201";
                }else if(pageTitle.contains("社区矫正")){
                    personTypeId = "202";
                }else if(pageTitle.contains("精神")){
                    personTypeId = "203";
                }else if(pageTitle.contains("信访")){
                    personTypeId = "206";
                }else if(pageTitle.contains("青少年")){
                    personTypeId = "207";
                }else if(pageTitle.contains("邪教")){
                    personTypeId = "208";
                }else if(pageTitle.contains("残疾")){
                    personTypeId = "301";
                }else if(pageTitle.contains("留守")){
                    personTypeId = "303";
                }else if(pageTitle.contains("低保")){
                    personTypeId = "306";
                }else if(pageTitle.contains("临时")){
                    personTypeId = "305";
                }else if(pageTitle.contains("贫困")){
                    personTypeId = "310";
                }
                // A person passed in this way cannot be changed through the chooser.
                walkTargetView.setEnabled(false);
                walkTargetView.setClickable(false);
            }
        }

        walkTargetView.setOnClickListener(this);
        walkTypeView.setOnClickListener(this);
        walkErrorView.setOnClickListener(this);


        walkTypes = Arrays.asList(getActivity().getResources().getStringArray(R.array.wType));
        errorOptions = new ArrayList<>();
        errorOptions.add("是");
        errorOptions.add("否");
        walkErrorView.setText("否");
        // errorFlag "1" matches the default text "否", which sits at index 1 of errorOptions;
        // showPicker stores the chosen index the same way.
        errorFlag = "1";
    }

    /**
     * Always shows the title in the location view when it exists. The visit location text, the
     * stored point and the map are updated only while walkLocationEdit is empty, so text the user
     * typed is never overwritten. Must be called after onViewCreated, because walkLocationEdit is
     * used without a null check.
     */
    public void setLocation(String title, LatLng location) {
        if (locationView != null) {
            locationView.setText(title);
        }
        if(TextUtils.isEmpty(walkLocationEdit.getText())){
            walkLocationEdit.setText(title);
            this.location = location;
            if (mapFragment != null) {
                mapFragment.setLocation(location, title, walkLocationEdit, new MapPickerFragment.CenterListener() {
                    @Override
                    public void onCenterChanged(LatLng location) {
                        PeopleAddFragment.this.location = location;
                    }
                });
            }
        }
    }

    private String pageTitle;
    private RecordFragment recordFragment;

    /**
     * Reads all fields and sends them to the presenter, with isPoint passed through unchanged. If
     * no presenter is registered, nothing happens and no message is shown.
     */
    public void submit(boolean isPoint) {
        String walkTypeString = walkTypeId;
        String errorsString = gradeEdit.getText().toString();
        String walkContent = walkLocationEdit.getText().toString();
        String contentString = walkContentEdit.getText().toString();
        String remarkString = remarkEdit.getText().toString();
        PeopleAddFragmentPresenter presenter = (PeopleAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null) {
            // Only the first empty required field is reported, in this order: target, person type,
            // visit type, content, abnormal flag. For example, if both target and content are
            // empty, only the target message appears.
            if(TextUtils.isEmpty(walkTargetView.getText())){
                showRequiredToast("走访对象");
            }else if(TextUtils.isEmpty(personTypeView.getText())){
                showRequiredToast("人员类型");
            }else if(TextUtils.isEmpty(walkTypeView.getText())){
                showRequiredToast("走访类型");
            }else if(TextUtils.isEmpty(walkContentEdit.getText())){
                showRequiredToast("走访内容");
            }else{
                if(TextUtils.isEmpty(walkErrorView.getText())){
                    showRequiredToast("是否异常");
                }else{
                    // The location may still be null when no point was set, and the recording path
                    // comes from whatever recordFragment holds.
                    presenter.submitVisit(isPoint,errorFlag, personId, personType, walkTypeString, errorsString, walkContent,contentString, remarkString,photoPicker.getPhotoPaths(),photoPicker.getVideoPaths(),photoPicker.getVideoImagePaths(),personTypeId,locationView.getText().toString(),recordFragment.getRecordPath(),location,phone,cardNum,personName);
                }
            }

        }
    }

    /**
     * Works as a toggle: if a picker is already showing, the call only dismisses it. Otherwise it
     * builds a popup three quarters of the screen width wide and as tall as the screen width, and
     * dims the window to half while the popup is open.
     */
    private void showPicker(View view, final String title, final List<String> list) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            popup = new PopupWindow(inflate, width - width / 4, width);
            closeButton = (ImageButton) inflate.findViewById(R.id.event_close);
            WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
            TextView titleTv = (TextView) inflate.findViewById(R.id.title);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                        popup = null;
                    }
                }
            });
            titleTv.setText(title);
            listView = (ListView) inflate.findViewById(R.id.grid_listView);
            adapter = new ArrayAdapter<>(getContext(), R.layout.text_view);
            listView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selected = parent.getItemAtPosition(position).toString();
                    // The popup title decides which field a choice fills. The visit type code is
                    // the position plus one, so the third entry gives "3". The abnormal flag is
                    // the raw position, so "是" gives "0" and "否" gives "1".
                    if (title.equals("走访类型")) {

                        walkTypeView.setText(selected);
                        walkTypeId = (position + 1) + "";
                    } else if (title.equals("是否异常")) {
                        walkErrorView.setText(selected);

                        errorFlag = position+"";
                    }
                    // Dropping the reference after dismissing makes the next showPicker call build
                    // a new popup instead of only closing one.
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                        popup = null;
                    }
                }
            });
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Restores full window brightness however the popup is closed.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1.0f);
                }
            });
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter by class name so that findFragmentCallback in submit can return
        // it.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleAddFragmentPresenter");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walk_type:
                showPicker(v, "走访类型", walkTypes);
                break;
            case R.id.people_walk:
                // Request code 2 is the one onActivityResult accepts from the person chooser.
                startActivityForResult(new Intent(this.context, PeopleAddChooseActivity.class),2);
                break;
            case R.id.walk_error:
                showPicker(v, "是否异常", errorOptions);
                break;

        }
    }
    /**
     * The message is the given field label followed by the fixed suffix.
     */
    public void showRequiredToast(String str) {
        ToastUtil2.showToast(this.context, str + "不得为空");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful chooser result (request code 2) replaces the person fields and the two
        // person views; a cancel leaves them unchanged.
        if(requestCode==2&&resultCode==Activity.RESULT_OK){
            String  name = data.getStringExtra("name");
            personId = data.getStringExtra("pId");
            personType = data.getStringExtra("pType");
            personTypeId = data.getStringExtra("pTypeId");
            phone = data.getStringExtra("phone");
            cardNum = data.getStringExtra("cardNum");
            personName = name;
            personTypeView.setText(personType);
            walkTargetView.setText(name);
        }

    }
}

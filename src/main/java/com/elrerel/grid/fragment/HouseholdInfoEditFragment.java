/*
 * Lets the user edit a person's household-registration details inside one of two host activities,
 * then submits them through a presenter. onAttach registers the presenter under its class name.
 * onViewCreated copies the public string fields into the views, sets up the pickers and puts a
 * submit handler on the host's right title-bar button. On submit, the labels shown for belief,
 * place type and grid are turned back into ids through the "label,id" entries in selectedIds,
 * gathered into a map with the other inputs and passed to updateBaseInfo. onDestroyView resets the
 * host's title bar.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ActualAddressListActivity;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.presenter.fragment.PeopleHoseEditFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.DropDownPopup;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for every clickable field itself, and onClick picks the action by view id.
 */
public class HouseholdInfoEditFragment extends BaseFragment implements View.OnClickListener {
    private TextView beliefText;
    private EditText heightEdit;
    private TextView placeTypeText;
    private TextView gridText;
    private TextView livingOnLabel, housingTypeLabel, contactLabel, actualAddressLabel;
    private TextView livingOnText, actualAddressText;
    private EditText contactEdit, locationEdit, allLocationEdit;
    private DropDownPopup listPicker;
    private TabPickerView gridPicker;
    /**
     * Entries have the form "label,id". setOptions fills it, and each submit may add the grid
     * picker's ids. Submit searches it by the label each view currently shows.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Drop-down choices stay empty until setOptions runs; onClick opens no popup for an empty
     * list.
     */
    private List<String> placeTypeOptions = new ArrayList<>();
    private List<String> beliefOptions = new ArrayList<>();
    /**
     * Replaced with the two yes/no choices by initLivingOnOptions during onViewCreated.
     */
    private List<String> livingOnOptions = new ArrayList<>();
    /**
     * onViewCreated reads these once to fill the views, so setting them later does not change what
     * is shown. gridId is the exception: the address picker result overwrites it, and submit reads
     * it.
     */
    public String religion = "", contact, permanentResident, currentAddress = "", registeredAddr = ""
            , residenceType = "", gridName = "", height = "", actualAddr, actualAddrId, gridId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hose_edit, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Putting the submit handler back on the host's right button each time the fragment is
        // shown again; onViewCreated installs it only once per view.
        if (!hidden) {
            setupSubmitListener();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        // The click handlers read the view fields only when clicked, so installing them before the
        // lookups below is fine.
        setupSubmitListener();
        beliefText = (TextView) view.findViewById(R.id.originBelieve);
        beliefText.setOnClickListener(this);
        locationEdit = (EditText) view.findViewById(R.id.nowLocation);
        allLocationEdit = (EditText) view.findViewById(R.id.nowAllLocation);
        placeTypeText = (TextView) view.findViewById(R.id.locationType);
        placeTypeText.setOnClickListener(this);
        gridText = (TextView) view.findViewById(R.id.belongGrid);
        gridText.setOnClickListener(this);
        heightEdit = (EditText) view.findViewById(R.id.mHeight);
        housingTypeLabel = (TextView) view.findViewById(R.id.textView26);

        beliefText.setText(religion);
        locationEdit.setText(currentAddress);
        allLocationEdit.setText(registeredAddr);
        placeTypeText.setText(residenceType);
        gridText.setText(gridName);
        // drop the two-character unit suffix from the stored height
        heightEdit.setText((!TextUtils.isEmpty(height) ? height.substring(0,height.length() - 2) : ""));

        livingOnLabel = (TextView) view.findViewById(R.id.isLivingOn);
        livingOnText = (TextView) view.findViewById(R.id.isLivingOnText);
        livingOnText.setOnClickListener(this);
        contactLabel = (TextView) view.findViewById(R.id.Contact);
        contactEdit = (EditText) view.findViewById(R.id.ContactText);
        actualAddressLabel = (TextView) view.findViewById(R.id.actualAddress);
        actualAddressText = (TextView) view.findViewById(R.id.actualAddressText);
        actualAddressText.setOnClickListener(this);
        // Must run before any click on livingOnText, which hands livingOnOptions to the list
        // picker.
        initLivingOnOptions();

        // Needs the four label views found above; calling it earlier would use null fields.
        setupLabelSpans();

        // Added before the setText of permanentResident below, so the first value already sets the
        // address row's visibility; for example "否" hides it at once.
        livingOnText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // the actual address is only shown for permanent residents
                if (TextUtils.equals("是", s)) {
                    actualAddressLabel.setVisibility(View.VISIBLE);
                    actualAddressText.setVisibility(View.VISIBLE);
                } else {
                    actualAddressLabel.setVisibility(View.GONE);
                    actualAddressText.setVisibility(View.GONE);
                }
            }
        });

        livingOnText.setText(permanentResident);
        contactEdit.setText(contact);
        actualAddressText.setText(actualAddr);
        // The tag holds the address id that submit sends as actualAddrId; onActivityResult sets
        // the text and the tag together.
        actualAddressText.setTag(actualAddrId);


        // The grid picker writes its choice into gridText, and submit merges its ids into
        // selectedIds.
        gridPicker = new TabPickerView(context)
                .listener(gridText)
                .title("所属网格");

        // Only these two hosts supply a popupAnchor. The one popup serves all three list fields,
        // and bindTo retargets it on each open.
        if (context instanceof PeopleManageDetailActivity) {
            listPicker = new DropDownPopup(context
                    , getActivity().getWindow(), ((PeopleManageDetailActivity) getActivity()).popupAnchor);
        }
        if (context instanceof PeopleFlowActivity) {
            listPicker = new DropDownPopup(context
                    , getActivity().getWindow(), ((PeopleFlowActivity) getActivity()).popupAnchor);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered under the presenter's class name; submit later gets it back with
        // findFragmentCallback(this) and casts it to PeopleHoseEditFragmentPresenter.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleHoseEditFragmentPresenter");
    }

    private void setupSubmitListener() {
        // The manage-detail host gets a submit that checks the input first; the flow host below
        // gets a shorter one.
        if (context instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and stop at the first failure with a toast: resident
                    // answer, then contact, then actual address only when the answer is "是". These
                    // match the red-asterisk labels.
                    if (TextUtils.isEmpty(livingOnText.getText())) {
                        ToastUtil2.showToast(getActivity(), "请选择是否长住");
                        return;
                    }
                    if (TextUtils.isEmpty(contactEdit.getText())) {
                        ToastUtil2.showToast(getActivity(), "请填写联系方式");
                        return;
                    }
                    if (TextUtils.equals(livingOnText.getText(), "是") && TextUtils.isEmpty(actualAddressText.getText())) {
                        ToastUtil2.showToast(getActivity(), "请选择实际门楼详址");
                        return;
                    }
                    // Adds the grid picker's ids only when some are missing, so the label search
                    // below can find the grid the user picked.
                    if (!selectedIds.containsAll(gridPicker.getIds())) {
                        selectedIds.addAll(gridPicker.getIds());
                    }
                    // Disabled before the request starts; the button itself is passed to
                    // updateBaseInfo with the map.
                    v.setEnabled(false);
                    PeopleHoseEditFragmentPresenter p = (PeopleHoseEditFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(HouseholdInfoEditFragment.this);
                    Map<String, String> opts = new HashMap<>();
                    // entries are "label,id": take the id of each selected label
                    for (String tmp : selectedIds) {
                        // Matching compares the whole label part, and each match overwrites the
                        // key. If several entries have the same label, the last one wins.
                        if (tmp.startsWith(beliefText.getText().toString() + ","))
                            opts.put("relBelief", tmp.split(",")[1]);
                        // Example: with selectedIds holding "Flat,7" and placeTypeText showing
                        // "Flat", placeType becomes "7". "Flats,9" does not match, because the
                        // comma must come straight after the full label.
                        if (tmp.startsWith(placeTypeText.getText().toString() + ","))
                            opts.put("placeType", tmp.split(",")[1]);
                        if (tmp.startsWith(gridText.getText().toString() + ",")) {
                            opts.put("grid", tmp.split(",")[1]);
                        }
                    }
                    // gridId only comes from the actual-address picker result; gId is left out
                    // when no address was picked.
                    if (!TextUtils.isEmpty(gridId))
                        opts.put("gId", gridId);
                    opts.put("id", ((PeopleManageDetailActivity) getActivity()).personId);
                    // "是" sends "1"; any other text, including "否", sends "0".
                    opts.put("resident", TextUtils.equals(livingOnText.getText(), "是") ? "1" : "0");

                    // The address pair is sent only for permanent residents, the same rule that
                    // makes the address row visible.
                    if (TextUtils.equals(livingOnText.getText(), "是")) {
                        opts.put("actualAddrId", actualAddressText.getTag() + "");
                        opts.put("actualAddr", actualAddressText.getText().toString());
                    }

                    // Height is sent as typed, without the suffix stripped when the view was
                    // filled.
                    opts.put("phone", contactEdit.getText().toString());
                    opts.put("height", heightEdit.getText().toString());

                    p.updateBaseInfo(opts, v);
                }
            });
        }
        // The flow-host submit does no checks and sends only the matched ids, the person id and
        // the height.
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) getActivity()).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedIds.containsAll(gridPicker.getIds())) {
                        selectedIds.addAll(gridPicker.getIds());
                    }
                    v.setEnabled(false);
                    PeopleHoseEditFragmentPresenter p = (PeopleHoseEditFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(HouseholdInfoEditFragment.this);
                    Map<String, String> opts = new HashMap<>();
                    for (String tmp : selectedIds) {
                        if (tmp.startsWith(beliefText.getText().toString() + ","))
                            opts.put("relBelief", tmp.split(",")[1]);
                        if (tmp.startsWith(placeTypeText.getText().toString() + ","))
                            opts.put("placeType", tmp.split(",")[1]);
                        if (tmp.startsWith(gridText.getText().toString() + ","))
                            opts.put("grid", tmp.split(",")[1]);
                    }
                    // The person id comes from the host activity's personId field.
                    opts.put("id", ((PeopleFlowActivity) getActivity()).personId);
                    opts.put("height", heightEdit.getText().toString());

                    p.updateBaseInfo(opts, v);
                }
            });
        }
    }

    /**
     * String.format("%s", x) gives x unchanged, so both hosts get the same title.
     */
    private void setupTitle() {
        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setHeaderTitle(String.format("%s", "户籍详情修改"));
        }
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) getActivity()).setHeaderTitle(String.format("%s", "户籍详情修改"));
        }
    }

    /**
     * Shows a toast, then pops the back stack to leave this screen.
     */
    public void onEditSuccess() {
        ToastUtil2.showToast(context, "修改成功");
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void initLivingOnOptions() {
        livingOnOptions = new ArrayList<>();
        livingOnOptions.add("是");
        livingOnOptions.add("否");
    }

    /**
     * Appends rather than replaces, so calling it twice doubles the entries. It must run before
     * the user opens a picker, or the belief and place-type fields will not respond.
     */
    public void setOptions(List<String> placeTypes, List<String> beliefs, List<String> selected) {
        selectedIds.addAll(selected);
        placeTypeOptions.addAll(placeTypes);
        beliefOptions.addAll(beliefs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isLivingOnText:
                // The same popup is bound to livingOnText each time, replacing any earlier
                // binding.
                listPicker.setItems(livingOnOptions).bindTo(livingOnText).toggle();
                break;
            case R.id.actualAddressText:
                // Request code 1020 is the one onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), ActualAddressListActivity.class), 1020);
                break;
            case R.id.originBelieve:
                if (beliefOptions.size() != 0)
                    listPicker.setItems(beliefOptions).bindTo(beliefText).toggle();
                break;
            case R.id.locationType:
                if (placeTypeOptions.size() != 0)
                    listPicker.setItems(placeTypeOptions).bindTo(placeTypeText).toggle();
                break;
            case R.id.belongGrid:
                // The grid picker needs no options from setOptions, so it opens without a size
                // check.
                gridPicker.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the title bar that setupTitle and setupSubmitListener changed, so the host's next
        // screen does not keep this fragment's title or submit handler.
        if (context instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).resetTitleBar();
        }
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) getActivity()).resetTitleBar();
        }

    }

    public void setupLabelSpans() {
        // A red asterisk marks each required field; each one matches a check in the manage-detail
        // submit.
        actualAddressLabel.setText(new SpanUtils(context)
                .append("*")
                .setForegroundColor(Color.RED)
                .append("实际(门)楼详址：")
                .create()
        );

        contactLabel.setText(new SpanUtils(context)
                .append("*")
                .setForegroundColor(Color.RED)
                .append("联系方式：")
                .create()
        );

        livingOnLabel.setText(new SpanUtils(context)
                .append("*")
                .setForegroundColor(Color.RED)
                .append("是否常住：")
                .create()
        );
        // A plain space stands in the asterisk's place, leaving housing type unmarked because
        // submit never checks it.
        housingTypeLabel.setText(new SpanUtils(context)
                .append(" ")
                .append("住所类型：")
                .create()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, leaves the earlier address and gridId as
        // they were.
        if(requestCode == 1020 && resultCode == Activity.RESULT_OK){
            String address = data.getStringExtra("address");
            String addressId = data.getStringExtra("id");

            actualAddressText.setText(address);
            actualAddressText.setTag(addressId);
            // Saved so the manage-detail submit can send it as gId.
            gridId = data.getStringExtra("gridId");
        }
    }
}

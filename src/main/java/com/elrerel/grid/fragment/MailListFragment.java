/*
 * Shows a contact list grouped by the first pinyin letter of each name, with a side letter bar for
 * jumping, and opens the dialer when a contact is tapped. Contacts arrive through showContacts as
 * MailListDetail items, which are copied into RequestParams fields, given a section label, sorted
 * with PinyinComparator and set on a new ContactSortAdapter. searchContacts and filterContacts
 * pass their input to the MailListFragmentPresenter that onAttach registers through
 * ActivityLifecycleDispatcher, and they do nothing when none is found.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.MailListDetail;
import com.elrerel.grid.presenter.fragment.MailListFragmentPresenter;
import com.elrerel.grid.util.PinyinComparator;
import com.elrerel.grid.util.PinyinConverter;
import com.elrerel.grid.util.RequestParams;
import com.elrerel.grid.util.adapter.ContactSortAdapter;
import com.elrerel.grid.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListFragment extends BaseFragment {

    private SideBar sideBar;
    private ListView countryListView;
    private TextView dialogText;
    private ContactSortAdapter contactAdapter;
    private PinyinComparator pinyinComparator;
    private List<RequestParams> contacts;
    /**
     * Looked up again on every search or filter call instead of being cached once.
     */
    private MailListFragmentPresenter presenter;
    /**
     * Makes sure the empty view is set only once, on the first showContacts call.
     */
    private boolean emptyViewSet;
    private PinyinConverter pinyinConverter;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_maillist_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinyinConverter = PinyinConverter.getInstance();
        rootView = view;
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialogText = (TextView) view.findViewById(R.id.dialog);
        // The side bar is given the overlay text view that shows the touched letter.
        sideBar.setTextView(dialogText);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (null != contactAdapter) {
                    // The adapter maps the letter's first character to the first row in that
                    // section; -1 means no contact has that letter, so the list stays where it is,
                    // and before the first showContacts there is no adapter at all.
                    int position = contactAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        countryListView.setSelection(position);
                    }
                }

            }
        });

        countryListView = (ListView) view.findViewById(R.id.country_lvcountry);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail field holds the phone number set in showContacts; ACTION_DIAL only
                // opens the dialer with the number filled in and does not place the call.
                if (((RequestParams) contactAdapter.getItem(position)).getDetail() != null) {
                    String phone = ((RequestParams) contactAdapter.getItem(position)).getDetail();
                    Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }
            }
        });
    }

    public void showContacts(List<MailListDetail> list, boolean isSearchResult) {
        if (!emptyViewSet) {
            countryListView.setEmptyView(rootView.findViewById(R.id.empty));
            emptyViewSet = true;
        }
        List<RequestParams> users = new ArrayList<>();
        RequestParams user;
        // Field mapping: key is the name, url the department name, detail the phone, token the
        // department, message the duty, payload the tel value, and code a fixed image path.
        for (int i = 0; i < list.size(); i++) {
            user = new RequestParams();
            user.setKey(list.get(i).getName());
            user.setUrl(list.get(i).getDepartmentName());
            user.setDetail(list.get(i).getPhone());
            user.setToken(list.get(i).getDepartmentDept());
            user.setMessage(list.get(i).getDuty());
            user.setPayload(list.get(i).getTel());
            user.setCode("/cigApi/common/getImages?id=b4e71fc0-a0f0-4b9e-bb2e-f549f96098fe");
            // The label is the first pinyin letter in upper case, so "zhang" gives "Z"; anything
            // outside A to Z, such as a digit, falls under "#".
            String head = pinyinConverter.toPinyin(list.get(i).getName()).substring(0, 1).toUpperCase();
            if (head.matches("[A-Z]")) {
                user.setLabel(head.toUpperCase());
            } else {
                user.setLabel("#");
            }
            users.add(user);
        }
        // The new list replaces the old one, is sorted in place, and gets a fresh adapter, so each
        // call fully redraws the list with the given isSearchResult flag.
        this.contacts = users;
        Collections.sort(contacts, pinyinComparator);
        contactAdapter = new ContactSortAdapter(getContext(), contacts, isSearchResult);
        countryListView.setAdapter(contactAdapter);
    }

    public void searchContacts(String input) {
        presenter = (MailListFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null) {
            presenter.search(input);
        }
    }

    public void filterContacts(String input) {
        presenter = (MailListFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null) {
            presenter.filter(input);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here at attach time is what lets searchContacts and filterContacts find the
        // presenter later.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.MailListFragmentPresenter");
    }
}

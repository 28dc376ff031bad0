/*
 * Shows one address-book node, identified by the id and title extras, as a contact list in a
 * MailListFragment plus two name lists: a horizontal strip and a vertical list. showNames and
 * showHorizontalNames are public entry points, and each appends "name,id" strings to allEntries so
 * that a tapped label can be mapped back to its id. Tapping a name makes the fragment search that
 * id, and tapping in the vertical list also asks the presenter, found through
 * ActivityLifecycleDispatcher, for the sub list. Submitting a search hands the text to the
 * fragment and hides both lists, and clearing the field reloads this node. initView must run
 * before either show method, since it finds the recycler views.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.MailList;
import com.elrerel.grid.fragment.MailListFragment;
import com.elrerel.grid.presenter.activity.MailListDetailsActivityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录详细
 */

public class MailListDetailsActivity extends BaseActivity {
    private EditText filterEdit;
    private RecyclerView horRecycler, namesRecycler;
    /**
     * Names for the vertical list; replaced by a new list on each non-empty showNames call.
     */
    private List<String> names = new ArrayList<>();
    private List<String> horNames = new ArrayList<>();
    /**
     * Lookup table of "name,id" strings from both show methods. It is only appended to, so entries
     * from earlier loads remain, and later entries win in the click lookups.
     */
    private List<String> allEntries = new ArrayList<>();
    /**
     * Keeps this default until initHead copies the extras sent by MailListActivity's item click.
     */
    private String title = "";
    /**
     * Id of the node this screen opened on; used to restore the fragment's contacts when the
     * filter field is cleared.
     */
    private String mailId = "";
    private MailListFragment contactFragment;
    private NamesAdapter namesAdapter;
    private HorizontalAdapter horAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cebian);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            mailId = getIntent().getStringExtra("id");
        }
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        filterEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        filterEdit.setSingleLine(true);
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Non-down key events are consumed, so a hardware Enter press, which sends both
                // down and up, triggers one search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
                    // Filtering is delegated to the fragment. Both name lists are hidden while a
                    // filtered result is shown, and each becomes visible again when its show
                    // method is called with data.
                    contactFragment.filterContacts(filterEdit.getText().toString());
                    horRecycler.setVisibility(View.GONE);
                    namesRecycler.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field triggers a reload: the fragment returns to this node's
                // contacts, and the presenter, if one was registered, reloads the name lists.
                if (s.toString().equals("")) {
                    contactFragment.searchContacts(mailId);
                    MailListDetailsActivityPresenter activityCallback = (MailListDetailsActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(MailListDetailsActivity.this);
                    if (activityCallback != null) {
                        activityCallback.loadMailList();
                    }
                }
            }
        });
        horRecycler = (RecyclerView) findViewById(R.id.hor);
        namesRecycler = (RecyclerView) findViewById(R.id.recycler);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After a configuration change the FragmentManager restores the fragment under its tag, so
        // it is reused rather than a second copy being added into R.id.linear.
        if (contactFragment == null) {
            contactFragment = (MailListFragment) fm.findFragmentByTag(MailListFragment.class.getName());
        }
        if (contactFragment == null) {
            contactFragment = new MailListFragment();
            ft.add(R.id.linear, contactFragment, contactFragment.getClass().getName());
        }
        ft.commit();
    }

    public void showNames(List<MailList> list) {
        // Null or empty input leaves the vertical list as it was, unlike showHorizontalNames,
        // which hides its strip in that case.
        if (list == null || list.size() == 0) {
            return;
        }
        names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getName());
            allEntries.add(list.get(i).getName() + "," + list.get(i).getId());
        }
        namesRecycler.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are created on each call, which also drops any earlier
        // row selection.
        namesRecycler.setLayoutManager(new LinearLayoutManager(this));
        namesAdapter = new NamesAdapter();
        namesRecycler.setAdapter(namesAdapter);
        namesAdapter.setItems(names);
    }

    public void showHorizontalNames(List<MailList> list) {
        if (list == null || list.size() == 0) {
            horRecycler.setVisibility(View.GONE);
        } else {
            horNames = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                horNames.add(list.get(i).getName());
                allEntries.add(list.get(i).getName() + "," + list.get(i).getId());
            }
            horRecycler.setVisibility(View.VISIBLE);
            // A horizontal, non-reversed layout makes this the sideways strip.
            horRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            horAdapter = new HorizontalAdapter();
            horRecycler.setAdapter(horAdapter);
            horAdapter.setItems(horNames);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.MailListDetailsActivityPresenter");
    }

    /**
     * Single-select strip over horNames; selected is a parallel flag list that setItems keeps at
     * the same length as items.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter {
        private List<String> items = new ArrayList<>();
        private List<Boolean> selected = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_hor, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HorizontalViewHolder) {
                ((HorizontalViewHolder) holder).label.setText(items.get(position));
                // The selected label is drawn in blue and the others in the default text color.
                if (selected.get(position)) {
                    ((HorizontalViewHolder) holder).label.setTextColor(getResources().getColor(R.color.blue_no_click));
                } else {
                    ((HorizontalViewHolder) holder).label.setTextColor(getResources().getColor(R.color.text_333));
                }
                ((HorizontalViewHolder) holder).label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < selected.size(); i++) {
                            selected.set(i, false);
                        }
                        selected.set(position, true);
                        notifyDataSetChanged();
                        String name = ((HorizontalViewHolder) holder).label.getText().toString();
                        String id = "";
                        for (String s : allEntries) {
                            // The prefix includes the comma, so name "A" matches "A,7" but not
                            // "AB,9". The loop keeps scanning, so with duplicates such as "A,1"
                            // then "A,2" the id ends up "2". If nothing matches, id stays empty.
                            if (s.startsWith(name + ",")) {
                                id = s.split(",")[1];
                            }
                        }
                        // A strip tap only updates the fragment; unlike the vertical list, it
                        // requests no sub list from the presenter.
                        if (contactFragment != null) {
                            contactFragment.searchContacts(id);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Must be called before rows are bound, because onBindViewHolder reads selected at each
         * position. All flags start false.
         */
        public void setItems(List<String> items) {
            this.items = items;
            selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                selected.add(false);
            }
        }

        private class HorizontalViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public HorizontalViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Same single-select pattern as HorizontalAdapter. The selected row gets a light background
     * and darker text, and a click also asks the presenter for that entry's sub list.
     */
    private class NamesAdapter extends RecyclerView.Adapter {
        private List<String> items = new ArrayList<>();
        private List<Boolean> selected = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof NameViewHolder) {
                ((NameViewHolder) holder).label.setText(items.get(position));
                if (selected.get(position)) {
                    ((NameViewHolder) holder).label.setTextColor(getResources().getColor(R.color.text_333));
                    ((NameViewHolder) holder).label.setBackgroundColor(0xffe8f2fc);
                } else {
                    ((NameViewHolder) holder).label.setTextColor(getResources().getColor(R.color.text_999));
                    ((NameViewHolder) holder).label.setBackgroundColor(getResources().getColor(R.color.white));
                }
                ((NameViewHolder) holder).label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < selected.size(); i++) {
                            selected.set(i, false);
                        }
                        selected.set(position, true);
                        notifyDataSetChanged();
                        String name = ((NameViewHolder) holder).label.getText().toString();
                        String id = "";
                        for (String s : allEntries) {
                            if (s.startsWith(name + ",")) {
                                id = s.split(",")[1];
                            }
                        }
                        if (contactFragment != null) {
                            contactFragment.searchContacts(id);
                        }
                        // The presenter is looked up on each click rather than stored; a null
                        // result means none was registered for this activity, and the click then
                        // only updates the fragment.
                        MailListDetailsActivityPresenter activityCallback = (MailListDetailsActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(MailListDetailsActivity.this);
                        if (activityCallback != null) {
                            activityCallback.loadSubMailList(id);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the items and clears every selection flag, so no row is highlighted until the
         * next tap.
         */
        public void setItems(List<String> items) {
            this.items = items;
            selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                selected.add(false);
            }
        }

        private class NameViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public NameViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

}

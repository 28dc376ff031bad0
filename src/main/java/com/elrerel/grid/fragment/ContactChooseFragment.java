/*
 * Shows a directory of departments and people in two lists inside a ContactChooseAppointActivity
 * host. showContact builds new adapters: one list shows departments followed by the page's users,
 * and the other shows users alone with scroll-to-bottom paging that asks the activity's presenter
 * for the next offset. updateContact rebuilds the department list but appends the new users to the
 * existing contact adapter, so it relies on showContact having created that adapter. Both methods
 * need the views found in onViewCreated. Tapping a department asks the activity to load it, and
 * each user row opens the dialer or an SMS screen for its phone number.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ContactChooseAppointActivity;
import com.elrerel.grid.bean.response.Contact;
import com.elrerel.grid.presenter.activity.ContactChooseAppointActivityPresenter;
import com.elrerel.grid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录。
 */
public class ContactChooseFragment extends BaseFragment {


    /**
     * Mixed department-and-user adapter, replaced by a new instance on every showContact or
     * updateContact call.
     */
    private DeptAndContactAdapter deptAdapter;
    /**
     * Paged user adapter; updateContact keeps this instance so that pages accumulate in it.
     */
    private ContactAdapter contactAdapter;
    private RecyclerView deptRecyclerView;
    private RecyclerView contactRecyclerView;
    /**
     * Host activity, read for its touch positions and search fields when paging, and told which
     * department was tapped.
     */
    private ContactChooseAppointActivity activity;
    private Contact contact;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast fails with ClassCastException if the fragment is hosted by any other activity
        // type.
        activity = ((ContactChooseAppointActivity)getActivity());

        deptRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        contactRecyclerView = ((RecyclerView) view.findViewById(R.id.name));
        // The user list stays hidden until showContact receives at least one row.
        contactRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows a fresh first page: it rebuilds both adapters from this response and discards any
     * earlier pages.
     */
    public void showContact(Contact contact) {
        this.contact = contact;
        if (contact.getDeptList() != null && contact.getDeptList().size() > 0) {
            deptRecyclerView.setVisibility(View.VISIBLE);
            deptAdapter = new DeptAndContactAdapter();
            deptRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            deptRecyclerView.setAdapter(deptAdapter);
            // Departments are set before users because the mixed adapter places users after all
            // departments.
            deptAdapter.setDepts(contact.getDeptList());
            if (contact.getUserPager() != null && contact.getUserPager().getRows() != null) {
                deptAdapter.setUsers(contact.getUserPager().getRows());
            }
        } else {
            deptRecyclerView.setVisibility(View.GONE);
        }
        // The paged user list is shown only when the response has at least one row; otherwise it
        // is hidden.
        if (contact != null
                && contact.getUserPager() != null
                && contact.getUserPager().getRows() != null
                && contact.getUserPager().getRows().size() > 0) {
            contactAdapter = new ContactAdapter();
            contactRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            contactRecyclerView.setAdapter(contactAdapter);
            // Removing old listeners first stops repeated showContact calls from stacking
            // listeners, which would each send a paging request.
            contactRecyclerView.clearOnScrollListeners();
            contactRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // One plus the last completely visible position, which makes it a count. With 20
                // rows and position 19 fully visible it becomes 20, matching getItemCount.
                int lastVisibleItem;
                private int touchSlop;

                {
                    // The touch slop is read once, when the listener is created, and scaled to the
                    // screen density.
                    ViewConfiguration configuration = ViewConfiguration.get(context);
                    touchSlop = configuration.getScaledTouchSlop();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Paging runs only after scrolling stops with the last row fully visible.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem == contactAdapter.getItemCount()) { // 已经滚动到底部
                        // The activity's touchDownY minus touchMoveY must be at least the touch
                        // slop, so a tap or a drag in the other direction at the bottom does not
                        // request more.
                        if (activity.touchDownY - activity.touchMoveY >= touchSlop){
                            // The cast assumes the callback registered for this activity is a
                            // ContactChooseAppointActivityPresenter.
                            ContactChooseAppointActivityPresenter presenter = ((ContactChooseAppointActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(activity));
                            // The offset is the number of rows already loaded, as a string. For
                            // example, after two pages of 20 it sends "40".
                            presenter.searchContactsWithOffset(activity.searchType, activity.searchDeptId, activity.searchKeyword, activity.searchScope, contactAdapter.getItemCount() + "", false);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Logger.log("dy-----------" + dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // This returns -1 when no item is fully visible, which makes
                        // lastVisibleItem 0.
                        int itemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        lastVisibleItem = itemPosition + 1;
                    }
                }
            });


            // replaceRows clears any previous rows, so the offset count restarts from this page.
            contactAdapter.replaceRows(contact.getUserPager().getRows());
            contactRecyclerView.setVisibility(View.VISIBLE);
        }else {
            contactRecyclerView.setVisibility(View.GONE);
        }


    }

    /**
     * Loads a further page: the department list is rebuilt as in showContact, and the new users
     * are appended to the paged list. If the response has no rows, the paged list keeps its
     * current rows and visibility.
     */
    public void updateContact(Contact contact) {
        this.contact = contact;
        if (contact.getDeptList() != null && contact.getDeptList().size() > 0) {
            deptRecyclerView.setVisibility(View.VISIBLE);
            deptAdapter = new DeptAndContactAdapter();
            deptRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            deptRecyclerView.setAdapter(deptAdapter);
            deptAdapter.setDepts(contact.getDeptList());
            if (contact.getUserPager() != null && contact.getUserPager().getRows() != null) {
                deptAdapter.setUsers(contact.getUserPager().getRows());
            }
        } else {
            deptRecyclerView.setVisibility(View.GONE);
        }
        if (contact != null
                && contact.getUserPager() != null
                && contact.getUserPager().getRows() != null
                && contact.getUserPager().getRows().size() > 0) {
            contactRecyclerView.setVisibility(View.VISIBLE);
           // Appending raises getItemCount, so the next paging request asks for a larger offset,
           // for example 20 plus 20 gives 40.
           contactAdapter.appendRows(contact.getUserPager().getRows());
        }
    }

    /**
     * Departments occupy positions 0 to depts.size()-1 and users follow them. With 3 departments
     * and 5 users there are 8 items, and position 4 binds user index 1.
     */
    public class DeptAndContactAdapter extends RecyclerView.Adapter {

        private List<Contact.DeptListBean> depts = new ArrayList<>();
        private List<Contact.UserPagerBean.RowsBean> users = new ArrayList<>();

        /**
         * The entries are copied into this adapter's own list, so later changes to the argument
         * list do not affect what is shown.
         */
        public void setDepts(List<Contact.DeptListBean> depts) {
            this.depts.clear();
            this.depts.addAll(depts);
            notifyDataSetChanged();
        }

        public void setUsers(List<Contact.UserPagerBean.RowsBean> users) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        }
      

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 0 inflates the department row layout; every other type uses the contact row
            // layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhaunban, parent, false);
                holder = new DeptViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_contact, parent, false);
                holder = new ContactViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DeptViewHolder) {
                ((DeptViewHolder) holder).textView.setText(depts.get(position).getDeptName());
                ((DeptViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity field is null if this runs before onViewCreated has set it.
                        if (activity != null) {
                            // The department id is passed as a string, and then showLayout(false)
                            // is called on the activity.
                            activity.loadDept(depts.get(position).getDeptId() + "");
                            activity.showLayout(false);
                        }

                    }
                });
            } else if (holder instanceof ContactViewHolder) {
                // Converts the list position into an index in users by subtracting the number of
                // department rows in front of it.
                final int userIndex = position - depts.size();
                ((ContactViewHolder) holder).nameView.setText(users.get(userIndex).getUserName());
                ((ContactViewHolder) holder).situationView.setText(StringUtils.nullToEmpty(users.get(userIndex).getUserPosition()));
                ((ContactViewHolder) holder).telView.setText(StringUtils.nullToEmpty(users.get(userIndex).getPhone()));
                ((ContactViewHolder) holder).callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens when the phone is null or empty. ACTION_DIAL opens the
                        // dialer with the number filled in and does not place the call.
                        if (!TextUtils.isEmpty(StringUtils.nullToEmpty(users.get(userIndex).getPhone()))) {
                            String tel = StringUtils.nullToEmpty(users.get(userIndex).getPhone());
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
                ((ContactViewHolder) holder).smsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a messaging screen addressed to the number with an empty body,
                        // started through the context instead of the fragment.
                        if (!TextUtils.isEmpty(StringUtils.nullToEmpty(users.get(userIndex).getPhone()))) {
                            Uri uri = Uri.parse("smsto:" + StringUtils.nullToEmpty(users.get(userIndex).getPhone()));
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", "");
                            context.startActivity(it);
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The total is the department count plus the user count, so both lists must stay in
            // step with getItemViewType.
            return (depts != null ? depts.size() : 0)
                    + (users != null ? users.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (depts != null) {
                if (position < depts.size()) {
                    return 0;
                }
            }
            if (users != null && users.size() > 0) {
                return 1;
            }
            return 0;
        }


    }

    /**
     * Holds the single text view of a department row, whose click loads that department.
     */
    private class DeptViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        DeptViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text);

        }
    }

    
    /**
     * Flat list of users for the paged view: replaceRows starts a new first page and appendRows
     * adds the next one.
     */
    public class ContactAdapter extends RecyclerView.Adapter {

        private List<Contact.UserPagerBean.RowsBean> rows = new ArrayList<>();

        public ContactAdapter() {

        }

        public void replaceRows(List<Contact.UserPagerBean.RowsBean> rows){
            this.rows.clear();
            this.rows.addAll(rows);
            notifyDataSetChanged();
        }
        public void appendRows(List<Contact.UserPagerBean.RowsBean> rows){
            this.rows.addAll(rows);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_contact, parent, false);
            return new ContactViewHolder(view);
        }

        /**
         * The position is captured when the row is bound. The click listeners read rows at that
         * position when tapped and do the same dial and SMS steps as the mixed adapter.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ContactViewHolder) {
                ((ContactViewHolder) holder).nameView.setText(rows.get(position).getUserName());
                ((ContactViewHolder) holder).situationView.setText(StringUtils.nullToEmpty(rows.get(position).getUserPosition()));
                ((ContactViewHolder) holder).telView.setText(StringUtils.nullToEmpty(rows.get(position).getPhone()));
                ((ContactViewHolder) holder).callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(StringUtils.nullToEmpty(rows.get(position).getPhone()))) {
                            String tel = StringUtils.nullToEmpty(rows.get(position).getPhone());
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
                ((ContactViewHolder) holder).smsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(StringUtils.nullToEmpty(rows.get(position).getPhone()))) {
                            Uri uri = Uri.parse("smsto:" + StringUtils.nullToEmpty(rows.get(position).getPhone()));
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", "");
                            context.startActivity(it);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows != null ? rows.size() : 0;
        }




    }


    /**
     * Row views for one user; both adapters use this holder for the contact layout.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView telView;
        private TextView situationView;
        private TextView buttonView;
        private LinearLayout callLayout;
        private LinearLayout smsLayout;

        ContactViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.telView = (TextView) itemView.findViewById(R.id.tel);
            this.situationView = (TextView) itemView.findViewById(R.id.stuation);
            this.buttonView = (TextView) itemView.findViewById(R.id.btn);
            this.callLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            this.smsLayout = (LinearLayout) itemView.findViewById(R.id.ll_send_message);
        }
    }
}

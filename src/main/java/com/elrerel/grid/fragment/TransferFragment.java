/*
 * Shows departments and people inside ZhuanBanActivity in two lists. The first list holds
 * department rows followed by person rows. The second list holds people only and is hidden by
 * default; it loads more people when scrolled to the end. setData replaces both lists, while
 * updateData rebuilds the departments and appends people to the second list. Tapping a department
 * sets the activity's department id and reloads through the activity; tapping a person returns the
 * name and user id. onViewCreated must run before either data method, because both use the
 * recyclers it looks up.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.elrerel.grid.activity.ZhuanBanActivity;
import com.elrerel.grid.bean.response.EventPeople;
import com.elrerel.grid.presenter.activity.ZhuanBanActivityPresenter;
import com.elrerel.grid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends BaseFragment {
    /**
     * List with R.id.list; shows departments first, then any people.
     */
    private RecyclerView deptRecycler;
    /**
     * List with R.id.name; shows people only and is hidden until setData receives at least one
     * person.
     */
    private RecyclerView personRecycler;

    /**
     * A new instance is created on every setData or updateData call that has departments.
     */
    private DeptAndPersonAdapter deptAdapter;
    /**
     * Created only in setData when there are people; updateData appends to this same instance.
     */
    private PersonAdapter personAdapter;
    private ZhuanBanActivity activity;
    private EventPeople eventPeople;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (ZhuanBanActivity) getActivity();

        deptRecycler = (RecyclerView) view.findViewById(R.id.list);
        personRecycler = (RecyclerView) view.findViewById(R.id.name);
        // Hidden here so an empty screen shows no person list before data arrives.
        personRecycler.setVisibility(View.GONE);
    }

    /**
     * 填充数据
     *
     * @param eventPeople
     */
    public void setData(EventPeople eventPeople) {
        this.eventPeople = eventPeople;
        // With no departments, the mixed list is hidden entirely, even if people exist.
        if (eventPeople.getDeptList() != null && eventPeople.getDeptList().size() > 0) {
            deptRecycler.setVisibility(View.VISIBLE);
            deptAdapter = new DeptAndPersonAdapter();
            deptRecycler.setLayoutManager(new LinearLayoutManager(context));
            deptRecycler.setAdapter(deptAdapter);
            deptAdapter.setDepts(eventPeople.getDeptList());

            // When departments exist, the same people are also placed after them in the mixed
            // list. With both present, those people show in this list and in the person list
            // below.
            if (eventPeople.getUserPager() != null && eventPeople.getUserPager().getRows() != null) {
                deptAdapter.setPeople(eventPeople.getUserPager().getRows());
            }
        } else {
            deptRecycler.setVisibility(View.GONE);
        }
        if (eventPeople != null
                && eventPeople.getUserPager() != null
                && eventPeople.getUserPager().getRows() != null
                && eventPeople.getUserPager().getRows().size() > 0) {
            personAdapter = new PersonAdapter();
            personRecycler.setLayoutManager(new LinearLayoutManager(context));
            personRecycler.setAdapter(personAdapter);
            // Removes listeners from earlier setData calls, so repeated calls do not stack
            // listeners that would each request the next page.
            personRecycler.clearOnScrollListeners();
            personRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // One-based position of the last fully visible row; it equals getItemCount when
                // the final row is fully shown.
                int lastVisibleItem;
                int touchSlop; // 滑动可识别的距离 , 最小距离

                {
                    // Smallest finger travel the system treats as a scroll; used below to ignore
                    // tiny drags.
                    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Loads more only when scrolling has stopped, the last row is fully visible,
                    // and the activity's recorded downY minus moveY is at least touchSlop. A
                    // positive difference means the finger moved up the screen.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem == personAdapter.getItemCount()
                            && (activity.downY - activity.moveY) >= touchSlop) {
                        // The presenter is looked up as the lifecycle callback registered for this
                        // activity and cast to ZhuanBanActivityPresenter.
                        ZhuanBanActivityPresenter presenter = (ZhuanBanActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(activity);
                        // The offset is the number of people already shown. For example, with 20
                        // rows loaded the request asks from "20"; updateData then appends the
                        // result.
                        presenter.loadMorePeople(activity.transferId,
                                activity.searchType, activity.departmentId, activity.keyword,
                                personAdapter.getItemCount() + "", false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Logger.log("dy-----------" + dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {  //判断是否滑动到底部
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        // Adds one so the value can be compared with the item count. For example,
                        // with 20 rows the last index is 19, giving 20.
                        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    }
                }
            });
            // Rows are set after the listener is attached, so the first scroll over them is
            // already tracked.
            personAdapter.setRows(eventPeople.getUserPager().getRows());
            personRecycler.setVisibility(View.VISIBLE);
        } else {
            // Hidden when this reply has no people, although the old adapter stays attached.
            personRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据
     *
     * @param eventPeople
     */
    public void updateData(EventPeople eventPeople) {
        this.eventPeople = eventPeople;
        // Unlike setData, the rebuilt department adapter gets no people, so the mixed list shows
        // departments only.
        if (eventPeople.getDeptList() != null && eventPeople.getDeptList().size() > 0) {
            deptRecycler.setVisibility(View.VISIBLE);
            deptAdapter = new DeptAndPersonAdapter();
            deptRecycler.setLayoutManager(new LinearLayoutManager(context));
            deptRecycler.setAdapter(deptAdapter);
            deptAdapter.setDepts(eventPeople.getDeptList());
        } else {
            deptRecycler.setVisibility(View.GONE);
        }
        // Requires an earlier setData call that had people, because personAdapter is only created
        // there.
        if (eventPeople != null
                && eventPeople.getUserPager() != null
                && eventPeople.getUserPager().getRows() != null
                && eventPeople.getUserPager().getRows().size() > 0) {
            personRecycler.setVisibility(View.VISIBLE);
            // Appended rows raise getItemCount, which becomes the offset of the next load-more
            // request.
            personAdapter.appendRows(eventPeople.getUserPager().getRows());
        }
    }

    /**
     * Positions 0 to depts.size()-1 are departments, and the rest are people. For example, with 3
     * departments and 5 people there are 8 items, and position 4 is person index 1.
     */
    public class DeptAndPersonAdapter extends RecyclerView.Adapter {
        private List<EventPeople.DeptListBean> depts = new ArrayList<>();
        private List<EventPeople.UserPagerBean.RowsBean> people = new ArrayList<>();

        /**
         * Copies the given elements into this adapter's own list, then redraws.
         */
        public void setDepts(List<EventPeople.DeptListBean> depts) {
            this.depts.clear();
            this.depts.addAll(depts);
            notifyDataSetChanged();
        }

        public void setPeople(List<EventPeople.UserPagerBean.RowsBean> rowsBeen) {
            this.people.clear();
            this.people.addAll(rowsBeen);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 0 uses the department layout; any other type uses the person layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhaunban, parent, false);
                viewHolder = new DeptViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhuanpeople, parent, false);
                viewHolder = new PersonViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DeptViewHolder) {
                final DeptViewHolder p = (DeptViewHolder) holder;
                p.textView.setText(depts.get(position).getDeptName());
                p.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // The department id is turned into a string. The activity then reloads
                            // with false, which is passed through unchanged.
                            activity.setDepartmentId(depts.get(position).getDeptId() + "");
                            activity.loadPresenterData(false);
                        }
                    }
                });
            } else if (holder instanceof PersonViewHolder) {
                final PersonViewHolder p = (PersonViewHolder) holder;
                // Shifts past the department rows to index into people.
                final int position2 = position - depts.size();
                p.nameView.setText(people.get(position2).getUserName());
                p.positionView.setText(StringUtils.toDisplayText(people.get(position2).getUserPosition()));
                p.telView.setText(StringUtils.toDisplayText(people.get(position2).getPhone()));
                p.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the name as currently displayed, together with that person's
                        // user id.
                        activity.returnResult(p.nameView.getText().toString(), people.get(position2).getUserId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return (depts != null ? depts.size() : 0) + (people != null ? people.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions inside the department range are type 0. Later positions are type 1 while
            // people exist, otherwise type 0.
            if (depts != null && position < depts.size()) {
                return 0;
            }
            if (people != null && people.size() > 0) return 1;
            return 0;
        }
    }

    /**
     * Flat person list used by the second recycler; positions map directly to rows.
     */
    public class PersonAdapter extends RecyclerView.Adapter {
        private List<EventPeople.UserPagerBean.RowsBean> rows = new ArrayList<>();

        public void setRows(List<EventPeople.UserPagerBean.RowsBean> rows) {
            this.rows.clear();
            this.rows.addAll(rows);
            notifyDataSetChanged();
        }

        /**
         * Keeps the existing rows and adds the new page after them.
         */
        public void appendRows(List<EventPeople.UserPagerBean.RowsBean> rows) {
            this.rows.addAll(rows);
            notifyDataSetChanged();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_zhuanpeople, parent, false);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PersonViewHolder) {
                final PersonViewHolder personViewHolder = (PersonViewHolder) holder;
                personViewHolder.nameView.setText(rows.get(position).getUserName());
                personViewHolder.positionView.setText(StringUtils.toDisplayText(rows.get(position).getUserPosition()));
                personViewHolder.telView.setText(StringUtils.toDisplayText(rows.get(position).getPhone()));
                personViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row is bound, so the returned user id is the
                        // one bound to this row.
                        activity.returnResult(personViewHolder.nameView.getText().toString(), rows.get(position).getUserId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows != null ? rows.size() : 0;
        }
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView telView;
        private TextView positionView;
        private TextView buttonView;
        private LinearLayout clickArea;

        /**
         * Looks up the views of one person row. A tap on clickArea returns that person.
         */
        PersonViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            telView = (TextView) itemView.findViewById(R.id.tel);
            positionView = (TextView) itemView.findViewById(R.id.stuation);
            buttonView = (TextView) itemView.findViewById(R.id.btn);
            clickArea = (LinearLayout) itemView.findViewById(R.id.linear);
        }

    }

    private class DeptViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        DeptViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}

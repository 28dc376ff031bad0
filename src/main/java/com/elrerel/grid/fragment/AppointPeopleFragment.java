/*
 * Shows the departments and people returned for an event and pages more people in as the user list
 * is scrolled to its end. showEventPeople builds new adapters. One list shows department rows
 * followed by the first page of users. A second list shows the users alone and carries a scroll
 * listener. When that listener sees the last row fully shown after a long enough swipe, it asks
 * the activity's presenter for the next page, using the current row count as the offset.
 * updateUsers then appends the page, so it must follow showEventPeople, whose userAdapter it
 * reuses. Clicking a department re-queries the activity by department id, and clicking a person
 * hands the name and id to the activity.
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
import com.elrerel.grid.activity.PeopleChooseAppointActivity;
import com.elrerel.grid.bean.response.EventPeople;
import com.elrerel.grid.presenter.activity.PeopleChooseAppointActivityPresenter;
import com.elrerel.grid.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointPeopleFragment extends BaseFragment{

  /**
   * Shows department rows and then, when present, the users of the first page, in one scrolling
   * list.
   */
  private RecyclerView deptList;
  private DeptUserAdapter deptAdapter;
  /**
   * Shows users only and is the list that pages. It stays hidden until a call brings rows for it.
   */
  private RecyclerView userList;
  /**
   * Supplies the paging inputs (startY, endY, eventId, userType, deptId, keyword) and receives
   * every selection.
   */
  private PeopleChooseAppointActivity activity;
  private  EventPeople eventPeople;
  private UserAdapter userAdapter;

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycle, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    activity= (PeopleChooseAppointActivity) getActivity();
    deptList= (RecyclerView) view.findViewById(R.id.list);
    userList= (RecyclerView) view.findViewById(R.id.name);
    // Hidden at first so an empty user list takes no space before data arrives.
    userList.setVisibility(View.GONE);

  }

  public void showEventPeople(EventPeople eventPeople) {

    this.eventPeople=eventPeople;
    if(eventPeople.getDeptList()!=null && eventPeople.getDeptList().size()>0){
      deptList.setVisibility(View.VISIBLE);
      // A new adapter on each call drops any rows shown before rather than merging with them.
      deptAdapter=new DeptUserAdapter();
      deptList.setLayoutManager(new LinearLayoutManager(context));
      deptList.setAdapter(deptAdapter);
      deptAdapter.setDepts(eventPeople.getDeptList());
      // These users are placed after the departments in the same list, so that list holds both row
      // types.
      if(eventPeople.getUserPager()!=null && eventPeople.getUserPager().getRows()!=null) {
        deptAdapter.setUsers(eventPeople.getUserPager().getRows());
      }


    }else{
      deptList.setVisibility(View.GONE);
    }

    if(eventPeople!=null && eventPeople.getUserPager()!=null && eventPeople.getUserPager().getRows()!=null && eventPeople.getUserPager().getRows().size()>0){
      userAdapter=new UserAdapter();
      userList.setLayoutManager(new LinearLayoutManager(context));
      userList.setAdapter(userAdapter);
      // Removes the listener from an earlier call, so repeated calls never stack listeners that
      // would each request the same next page.
      userList.clearOnScrollListeners();
      userList.addOnScrollListener(new RecyclerView.OnScrollListener() {
        private int touchSlop;
        private  int lastVisiblePosition;
        {
          // The touch slop is the platform's minimum drag distance in pixels, scaled for the
          // screen. It is read once, when the listener is created.
          touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          // load the next page once the last item is fully shown after an upward swipe
          if(newState==RecyclerView.SCROLL_STATE_IDLE&& lastVisiblePosition==userAdapter.getItemCount()){
            // Example: with 20 rows loaded and index 19 fully shown, lastVisiblePosition is 20,
            // which equals the count, so page offset "20" is requested. This happens only if
            // startY exceeds endY by at least touchSlop.
            if(activity.startY-activity.endY>=touchSlop)
              ((PeopleChooseAppointActivityPresenter)ActivityLifecycleDispatcher.findActivityCallback(activity)).queryPeoplePaged(activity.eventId,activity.userType,activity.deptId,activity.keyword,userAdapter.getItemCount()+"",false);

          }
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          Logger.log("dy-----------"+dy);
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          if (layoutManager instanceof LinearLayoutManager) {
             lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
             // Adding one turns the index into a count so it can be compared with getItemCount. An
             // index of -1 (nothing fully visible) becomes 0, which matches only an empty adapter.
             lastVisiblePosition=lastVisiblePosition+1;
          }
        }
      });
      userAdapter.setUsers(eventPeople.getUserPager().getRows());
      userList.setVisibility(View.VISIBLE);
    }else{
      userList.setVisibility(View.GONE);
    }
  }
  /**
   * Rebuilds the department list without users and appends the new page to the existing
   * userAdapter.
   */
  public void updateUsers(EventPeople eventPeople){
    this.eventPeople=eventPeople;
    if(eventPeople.getDeptList()!=null && eventPeople.getDeptList().size()>0){
      deptList.setVisibility(View.VISIBLE);
      deptAdapter=new DeptUserAdapter();
      deptList.setLayoutManager(new LinearLayoutManager(context));
      deptList.setAdapter(deptAdapter);
      deptAdapter.setDepts(eventPeople.getDeptList());


    }else{
      deptList.setVisibility(View.GONE);
    }

    // An empty page changes nothing here, so the user list simply stops growing and keeps its last
    // visibility.
    if(eventPeople!=null && eventPeople.getUserPager()!=null && eventPeople.getUserPager().getRows()!=null && eventPeople.getUserPager().getRows().size()>0){
      userList.setVisibility(View.VISIBLE);
      userAdapter.addUsers(eventPeople.getUserPager().getRows());
    }
  }


  private  class UserViewHolder extends RecyclerView.ViewHolder{
    private TextView nameView;
    private TextView telView;
    private TextView situationView;
    private TextView btnView;
    private LinearLayout layout;

    UserViewHolder(View itemView) {
      super(itemView);
      nameView= (TextView) itemView.findViewById(R.id.name);
      telView= (TextView) itemView.findViewById(R.id.tel);
      situationView= (TextView) itemView.findViewById(R.id.stuation);
      btnView= (TextView) itemView.findViewById(R.id.btn);
      layout= (LinearLayout) itemView.findViewById(R.id.linear);

    }
  }
  private class DeptViewHolder extends RecyclerView.ViewHolder{
    private TextView textView;
    DeptViewHolder(final View itemView) {
      super(itemView);
      textView= (TextView) itemView.findViewById(R.id.text);

    }
  }

  /**
   * Rows 0 to depts.size()-1 are departments, and every later row is a user. Example: 3
   * departments and 5 users give 8 rows, and row 4 is user 1.
   */
  public class DeptUserAdapter extends RecyclerView.Adapter{

    private List<EventPeople.DeptListBean> depts=new ArrayList<>();
    private List<EventPeople.UserPagerBean.RowsBean> users=new ArrayList<>();

    public void setDepts(List<EventPeople.DeptListBean> depts) {
      this.depts.clear();
      this.depts.addAll(depts);
      notifyDataSetChanged();
    }

    public void setUsers(List<EventPeople.UserPagerBean.RowsBean> users) {
      this.users.clear();
      this.users.addAll(users);
      notifyDataSetChanged();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      // View type 0 inflates a department row, and any other type inflates a person row. This
      // matches getItemViewType.
      if(viewType==0) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_zhaunban, parent, false);
        holder=new DeptViewHolder(view);
      }else{
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_zhuanpeople, parent, false);
        holder= new UserViewHolder(view);

      }

      return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
      if(holder instanceof DeptViewHolder){
        ((DeptViewHolder) holder).textView.setText(depts.get(position).getDeptName());
        ((DeptViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(activity!=null){
              // The department id is turned into text before being stored on the activity, which
              // then runs a fresh query.
              activity.setDeptId(depts.get(position).getDeptId()+"");
              activity.queryPeople(false);
            }
          }
        });

      }else if(holder instanceof UserViewHolder){
        // Moves past the department rows to index the users list. With 3 departments, row 3
        // becomes user 0.
        final int userPosition =position-depts.size();
        ((UserViewHolder) holder).nameView.setText(users.get(userPosition).getUserName());
        ((UserViewHolder) holder).situationView.setText(StringUtils.toDisplayText(users.get(userPosition).getUserPosition()));
        ((UserViewHolder) holder).telView.setText(StringUtils.toDisplayText(users.get(userPosition).getPhone()));
        ((UserViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The name comes from the bound TextView, and the id comes from the bean at the
            // position captured when the row was bound.
            activity.chooseUser(((UserViewHolder) holder).nameView.getText().toString(),users.get(userPosition).getUserId());

          }
        });

      }
    }

    @Override public int getItemCount() {
      // The row count is the sum of both lists. A null list counts as zero.
      return (depts!=null?depts.size():0)+(users!=null?users.size():0);
    }

    @Override public int getItemViewType(int position) {

      // Positions inside the department range are type 0. Later positions are type 1 only when
      // users exist, otherwise they fall back to 0.
      if(depts!=null && position<depts.size()){
        return 0;
      }else{
        if(users!=null && users.size()>0){
          return 1;
        }else {
          return 0;
        }
      }

    }
  }

  /**
   * 人员Adapter
   */
  public class UserAdapter extends RecyclerView.Adapter{
     private List<EventPeople.UserPagerBean.RowsBean> users=new ArrayList<>();

    public void setUsers(List<EventPeople.UserPagerBean.RowsBean> users) {
      this.users.clear();
      this.users.addAll(users);
      notifyDataSetChanged();
    }
    /**
     * Unlike setUsers, this keeps the rows already held, so successive pages accumulate in request
     * order.
     */
    public void addUsers(List<EventPeople.UserPagerBean.RowsBean> users1) {
      users.addAll(users1);
      notifyDataSetChanged();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View  view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_zhuanpeople, parent, false);
      return new UserViewHolder(view);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      if(holder instanceof UserViewHolder){
        ((UserViewHolder) holder).nameView.setText(users.get(position).getUserName());
        ((UserViewHolder) holder).situationView.setText(StringUtils.toDisplayText(users.get(position).getUserPosition()));
        ((UserViewHolder) holder).telView.setText(StringUtils.toDisplayText(users.get(position).getPhone()));
        ((UserViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The position used here is the one captured at bind time, and the name is read from
            // the row's TextView.
            activity.chooseUser(((UserViewHolder) holder).nameView.getText().toString(),users.get(position).getUserId());

          }
        });
      }
    }

    @Override public int getItemCount() {
      return (users!=null?users.size():0);
    }
  }

}

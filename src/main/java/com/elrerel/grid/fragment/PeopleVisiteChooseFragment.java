/*
 * Lets the user pick a person to visit from two categories shown as tabs. Each tab has
 * sub-categories in the left list and matching people in a pull-to-refresh list on the right. Tab
 * changes, sub-category taps, refresh and load-more all call requestPeople or requestTab, which
 * pass the work to a presenter found through ActivityLifecycleDispatcher. Results come back
 * through applyVisiteType, which fills a tab's sub-categories, and through showPeople, which fills
 * the people list and uses selectedTab and selectedId to drop answers for another selection.
 * Tapping a person hands its fields to the hosting PeopleAddChooseActivity, so the fragment must
 * be attached to that activity.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleAddChooseActivity;
import com.elrerel.grid.bean.response.VisitPeople;
import com.elrerel.grid.bean.response.VisiteType;
import com.elrerel.grid.presenter.fragment.PeopleVisiteChooseAddFragmentPresenter;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class PeopleVisiteChooseFragment extends BaseFragment implements TabLayout.OnTabSelectedListener
{
	private ListView areaListView;
	private TabLayout tabLayout;
	private XListView peopleListView;

	/**
	 * Tag value of the tab on screen, taken from tabItems, compared with the type of each answer
	 * in showPeople and applyVisiteType.
	 */
	private String selectedTab;
	private CommonAdapter<ChooseItem> areaAdapter;
	private CommonAdapter<VisitPeople.RowsBean> peopleAdapter;

	/**
	 * One selectable entry: value is what gets sent to the presenter and compared with selectedId,
	 * label is what the row shows, and children starts empty until applyVisiteType fills it.
	 */
	public static class ChooseItem
	{
		String value;
		String label;
		public List<ChooseItem> children;

		public ChooseItem(String value, String label)
		{
			this.value = value;
			this.label = label;
			this.children = new ArrayList<>();
		}
	}

	/**
	 * Value of the highlighted sub-category; the left adapter colors the matching row and
	 * showPeople ignores results for any other id.
	 */
	private String selectedId;
	/**
	 * Two top-level entries added in onViewCreated in tab order, so a tab's position is its index
	 * here.
	 */
	private List<ChooseItem> tabItems = new ArrayList<>();

	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		int index = tab.getPosition();
		selectedTab = (String) tab.getTag();
		// Ends any pull animation left over from the previous tab before the new request starts.
		peopleListView.stopRefresh();
		peopleListView.stopLoadMore();
		// If a tab's sub-categories have not arrived yet, the left list shows empty and the tab's
		// data is requested. Otherwise the first sub-category becomes selected and its people load
		// from offset zero.
		if (tabItems.get(index).children == null || tabItems.get(index).children.size() == 0)
		{
			areaAdapter.setItems(tabItems.get(index).children);
			requestTab(selectedTab);
		} else
		{
			selectedId = tabItems.get(index).children.get(0).value;
			areaAdapter.setItems(tabItems.get(index).children);
			requestPeople(selectedTab, selectedId, false);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_people_choose_screen_new, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		areaListView = (ListView) view.findViewById(R.id.listview1);
		peopleListView = (XListView) view.findViewById(R.id.listview2);
		peopleListView.setPullLoadEnable(true);
		peopleListView.setPullRefreshEnable(true);

		// Refresh reloads from the start, while load-more passes true so requestPeople sends the
		// current row count as the offset and showPeople appends.
		peopleListView.setXListViewListener(new XListView.OnXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				requestPeople(selectedTab, selectedId, false);
			}

			@Override
			public void onLoadMore()
			{
				requestPeople(selectedTab, selectedId, true);
			}
		});
		// Pulls the list up by one dp through a negative top padding.
		peopleListView.setPadding(0, 0 - ScreenUtils.dip2px(getActivity(), 1.0F), 0, 0);

		tabItems.add(new ChooseItem("1", "重点人员"));
		tabItems.add(new ChooseItem("2", "关怀对象"));

		tabLayout.setTabTextColors(getResources().getColor(R.color.text_666), getResources().getColor(R.color.blue_click));

		// The first tab is added as selected before initLists attaches the listener, so this
		// selection never reaches onTabSelected; initLists calls it directly.
		tabLayout.addTab(tabLayout.newTab().setText(tabItems.get(0).label).setTag(tabItems.get(0).value), true);
		tabLayout.addTab(tabLayout.newTab().setText(tabItems.get(1).label).setTag(tabItems.get(1).value), false);

		initLists();
		requestTab(tabItems.get(0).value);
	}

	/**
	 * Fills each tab's sub-categories from the answer only while that tab's list is still empty,
	 * so a repeated answer adds no duplicate rows. If the tab on screen is the one filled, its
	 * first sub-category is selected and its people requested; the size check guarantees that
	 * first child exists.
	 */
	public void applyVisiteType(VisiteType visiteType)
	{
		if (visiteType.getFocusControl() != null && visiteType.getFocusControl().size() > 0)
		{
			if (tabItems.get(0).children == null || tabItems.get(0).children.size() == 0)
			{
				for (int i = 0; i < visiteType.getFocusControl().size(); i++)
				{
					VisiteType.ItemType cild = visiteType.getFocusControl().get(i);
					tabItems.get(0).children.add(new ChooseItem(cild.getValue(), cild.getText()));
				}
			}
			if (TextUtils.equals(selectedTab, "1"))
			{
				areaAdapter.setItems(tabItems.get(0).children);
				selectedId = tabItems.get(0).children.get(0).value;
				requestPeople(selectedTab, selectedId, false);
			}
		}
		// Same steps for the second tab, fed from getFocusService.
		if (visiteType.getFocusService() != null && visiteType.getFocusService().size() > 0)
		{
			if (tabItems.get(1).children == null || tabItems.get(1).children.size() == 0)
			{
				for (int i = 0; i < visiteType.getFocusService().size(); i++)
				{
					VisiteType.ItemType cild = visiteType.getFocusService().get(i);
					tabItems.get(1).children.add(new ChooseItem(cild.getValue(), cild.getText()));
				}
			}
			if (TextUtils.equals(selectedTab, "2"))
			{
				areaAdapter.setItems(tabItems.get(1).children);
				selectedId = tabItems.get(1).children.get(0).value;
				requestPeople(selectedTab, selectedId, false);
			}
		}
	}

	/**
	 * Needs the views and tabItems from onViewCreated. The left adapter starts on the first tab's
	 * children list, and onTabSelected swaps in the list of whichever tab is shown.
	 */
	public void initLists()
	{
		areaAdapter = new CommonAdapter<ChooseItem>(getActivity(), tabItems.get(0).children, android.R.layout.simple_list_item_1)
		{
			@Override
			public void convert(ViewHolder helper, ChooseItem item, int position)
			{
				TextView textView = (TextView) helper.findView(android.R.id.text1);
				textView.setText(item.label);
				// Color follows selectedId, so calling notifyDataSetChanged after changing that id
				// repaints the highlight.
				if (TextUtils.equals(item.value, selectedId))
				{
					textView.setTextColor(getResources().getColor(R.color.blue_click));
				} else
				{
					textView.setTextColor(getResources().getColor(R.color.text_666));
				}
			}
		};
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Looks the item up in the selected tab's children, the same list the left adapter
				// is showing.
				ChooseItem item = tabItems.get(tabLayout.getSelectedTabPosition()).children.get(position);
				selectedId = item.value;
				areaAdapter.notifyDataSetChanged();
				peopleListView.stopRefresh();
				peopleListView.stopLoadMore();
				requestPeople(tabItems.get(tabLayout.getSelectedTabPosition()).value, item.value, false);
			}
		});

		peopleAdapter = new CommonAdapter<VisitPeople.RowsBean>(getActivity(), new ArrayList<VisitPeople.RowsBean>(), R.layout.item_people_info)
		{
			@Override
			public void convert(ViewHolder helper, VisitPeople.RowsBean item, int position)
			{
				((TextView) helper.findView(R.id.name)).setText(item.getName());
				((TextView) helper.findView(R.id.birthday)).setText(item.getBirthDate());
				((TextView) helper.findView(R.id.age)).setText(StringUtils.toText(item.getAge()));
				((TextView) helper.findView(R.id.sex)).setText(StringUtils.toText(item.getSex()));
				TextView num = (TextView) helper.findView(R.id.num);
				// A missing address shows a fixed placeholder after the label rather than the text
				// null.
				if (item.getrAddr() == null)
				{
					num.setText("现住门（楼）详址：" + "空");
				} else
				{
					num.setText("现住门（楼）详址：" + item.getrAddr());
				}
				TextView timeHint = (TextView) helper.findView(R.id.time_hint);
				// The time caption depends on the tab: position 0 gets the first caption and any
				// other tab gets the second.
				if (tabLayout.getSelectedTabPosition() == 0)
				{
					timeHint.setText("最新管控时间：");
				} else
				{
					timeHint.setText("最新服务时间：");
				}
				((TextView) helper.findView(R.id.time)).setText(StringUtils.toText(item.getVisitDate()));
			}
		};
		peopleListView.setAdapter(peopleAdapter);
		peopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the row through the parent's adapter rather than peopleAdapter, so the
				// position is resolved by the adapter the list actually uses.
				VisitPeople.RowsBean rowsBean = (VisitPeople.RowsBean) parent.getAdapter().getItem(position);
				((PeopleAddChooseActivity) getActivity()).onPeopleChosen(rowsBean.getName(), rowsBean.getPId(), rowsBean.getPType(), rowsBean.getPTypeIds(), rowsBean.getPhone(), rowsBean.getCardNum());
			}
		});

		// Registering first and then calling onTabSelected by hand gives tab 0 the same setup as a
		// user tap.
		tabLayout.addOnTabSelectedListener(this);
		onTabSelected(tabLayout.getTabAt(0));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Registers the presenter by class name; requestPeople and requestTab fetch it back with
		// findFragmentCallback.
		ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleVisiteChooseAddFragmentPresenter");
	}


	/**
	 * The offset is the number of rows already shown, so with 20 rows a load-more asks from 20.
	 * Nothing is sent before initLists creates peopleAdapter, or when no presenter is registered.
	 */
	public void requestPeople(String type, String id, boolean loadMore)
	{
		if (peopleAdapter != null)
		{
			PeopleVisiteChooseAddFragmentPresenter presenter = (PeopleVisiteChooseAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
			if (presenter != null)
			{
				presenter.loadVisitePersons(type, id, loadMore, peopleAdapter.getCount());
			}
		}
	}

	/**
	 * Tab-level request with an empty sub-category id, no load-more and offset 0.
	 */
	public void requestTab(String type)
	{
		PeopleVisiteChooseAddFragmentPresenter presenter = (PeopleVisiteChooseAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
		if (presenter != null)
		{
			presenter.loadVisitePersons(type, "", false, 0);
		}
	}

	public void showPeople(VisiteType visiteType, String type, String id, boolean loadMore)
	{
		// Stops the pull animations first so they end even when the answer is empty or stale.
		peopleListView.stopRefresh();
		peopleListView.stopLoadMore();
		if (visiteType == null || visiteType.getRows() == null)
		{
			return;
		}
		// Ignore results that belong to a tab or category no longer selected
		if (TextUtils.equals(selectedTab, type) && TextUtils.equals(selectedId, id))
		{
			// Load-more appends to the adapter's own list and sets it again to redraw; any other
			// answer replaces the rows.
			if (loadMore && peopleAdapter.getItems() != null)
			{
				peopleAdapter.getItems().addAll(visiteType.getRows());
				peopleAdapter.setItems(peopleAdapter.getItems());
			} else
			{
				peopleAdapter.setItems(visiteType.getRows());
			}
			// Pull-to-load is turned off while the list holds fewer than 10 rows in total, for
			// example a first page of 7, and turned back on at 10 or more.
			if (peopleAdapter.getCount() < 10)
			{
				peopleListView.setPullLoadEnable(false);
			} else
			{
				peopleListView.setPullLoadEnable(true);
			}
		}
	}
}

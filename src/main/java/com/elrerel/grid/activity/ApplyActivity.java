/*
 * Shows a paged list of allowance applications and lets the user search it, open an application's
 * detail or start a new application. fillParams sends the page size and the current search keyword
 * with each list request. parseResponse returns the rows to display: one row per AllowanceApply
 * record in the local database, followed by six fixed rows. Clicking a row matches it back to a
 * stored record by ID number and opens AllowanceDetailActivity with that record, or with a new
 * record holding only the row's name and ID.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AllowanceApply;
import com.elrerel.grid.bean.response.PeopleHose;
import com.elrerel.grid.db.DbManager;
import com.elrerel.grid.view.BaseListActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplyActivity extends BaseListActivity<PeopleHose,PeopleHose.RowsBean> {
	private TextView numHintView;
	private Button filterButton;
	private EditText searchEdit;
	/**
	 * Starts empty, so the first request sends an empty keyword; it changes only when the user
	 * submits a search from the edit box.
	 */
	private String keyword="";
	@Override
	protected void fillParams(Map params) {
		// Both parameters are sent as strings; the page size is turned into text by string
		// concatenation.
		params.put("limit",super.getPageSize()+"");
		params.put("keyword", keyword);
	}

	@Override
	protected BaseListFragment.RequestConfig createListConfig() {
		// Pairs the list request with the activity_apply layout and PeopleHose as the response
		// type.
		return newRequest("https://app.example/zhzlApp/person/flowPerson",R.layout.activity_apply,PeopleHose.class);
	}

	@Override
	protected void bindItem(ViewHolder holder, PeopleHose.RowsBean item, int position) {
		TextView numView = (TextView) holder.findView(R.id.num);
		TextView nameView = (TextView) holder.findView(R.id.name);
		TextView idView = (TextView) holder.findView(R.id.id);
		TextView markView = (TextView) holder.findView(R.id.mark);
		TextView dateView = (TextView) holder.findView(R.id.date);
		numView.setText("申请编号："+item.getCardNum());
		nameView.setText("姓名："+item.getName());
		idView.setText("身份证："+item.getId());
		// Every row gets the same fixed "not reviewed" status, whatever the item holds.
		markView.setText("未审核");
		dateView.setText("申请时间："+item.getRAddr());

	}

	@Override
	protected void initHead() {
		getCenterTextView().setText("低保户申请");
		getCenterTextView().setTextColor(Color.WHITE);
		Button button = getRightButton1();
		button.setText("申请");
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0);
		// The header's right button opens AllowanceApplyActivity so the user can fill in a new
		// application.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllowanceApplyActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		numHintView = (TextView) findViewById(R.id.numHint);
		// The count hint and the filter button are not used on this screen, so both are hidden.
		numHintView.setVisibility(View.GONE);
		filterButton = (Button) findViewById(R.id.filterBtn);
		filterButton.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.searchView);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setSingleLine(true);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so the Enter-key test applies only when event is
				// non-null, while the three action IDs match even with a null event.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| event != null
						&& KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
					// Hides the soft keyboard before the list reloads, so the results are not
					// covered.
					InputMethodManager  imm = (InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
							0);
					// Stores the typed text so that fillParams sends it as the keyword on the next
					// request, then calls finishLoading.
					keyword=searchEdit.getText().toString();
					finishLoading();
					// Returning true consumes the action, so the system runs no default editor
					// behaviour after a handled search.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean isHeadEnabled() {
		return false;
	}

	@Override
	protected void onCustomViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
		super.onCustomViewCreated(contentView, savedInstanceState);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(context, AllowanceDetailActivity.class);
				PeopleHose.RowsBean item = (PeopleHose.RowsBean) parent.getItemAtPosition(position);
				AllowanceApply temp=null;
				if(item!=null){
					// Reads every stored AllowanceApply on each click and scans them in order; the
					// first record whose card equals the row's ID is used.
					List<AllowanceApply> allowanceApplies = DbManager.getInstance().findAll(AllowanceApply.class);
					if(allowanceApplies!=null&&!allowanceApplies.isEmpty()){
						for(AllowanceApply aa:allowanceApplies){
							if(TextUtils.equals(item.getId(),aa.getCard())){
								temp=aa;
								break;
							}
						}
					}
				}
				if(temp!=null){
					intent.putExtra("allowanceApply",temp);
				}else{
					// If no stored record matches, a new record is built that carries only the
					// row's name and ID number.
					AllowanceApply allowanceApply = new AllowanceApply();
					allowanceApply.setName(item.getName());
					allowanceApply.setCard(item.getId());
					intent.putExtra("allowanceApply",allowanceApply);
				}
				startActivity(intent);
			}
		});
	}
	@Override
	protected List parseResponse(Response<PeopleHose> response) {
		List<PeopleHose.RowsBean>  tempList = new ArrayList<>();
		List<AllowanceApply> allowanceApplies = DbManager.getInstance().findAll(AllowanceApply.class);
		// With a null or empty result from the database, only the six fixed rows are shown.
		if(allowanceApplies!=null&&!allowanceApplies.isEmpty()){
			for(AllowanceApply aplly:allowanceApplies){
				PeopleHose.RowsBean item = new PeopleHose.RowsBean();
				// The suffix is 100 plus the row's position, so it stays the same across reloads.
				item.setCardNum("DBSQ2017080600"+(100+tempList.size()));
				item.setName(aplly.getName());
				item.setId(aplly.getCard());
				// Each row rebuilt from a stored record gets the same fixed time string, because
				// AllowanceApply provides no time here.
				item.setRAddr("2017-08-06   10:48:34");
				tempList.add(item);
			}
		}

		PeopleHose.RowsBean item1 = new PeopleHose.RowsBean();
		item1.setCardNum("DBSQ2017080600001");
		item1.setName("谢永强");
		item1.setId("410322198610043844");
		item1.setRAddr("2017-08-06   10:48:34");
		PeopleHose.RowsBean item2 = new PeopleHose.RowsBean();
		item2.setCardNum("DBSQ2017080800001");
		item2.setName("王五");
		item2.setId("410322199410043844");
		item2.setRAddr("2017-08-08  16:48:34");
		PeopleHose.RowsBean item3 = new PeopleHose.RowsBean();
		item3.setCardNum("DBSQ2017080700002");
		item3.setName("赵六");
		item3.setId("410322199709092342");
		item3.setRAddr("2017-08-07  12:28:34");
		PeopleHose.RowsBean item4 = new PeopleHose.RowsBean();
		item4.setCardNum("DBSQ2017080701008");
		item4.setName("谢广坤");
		item4.setId("410322197010043844");
		item4.setRAddr("2017-10-07  15:03:28");
		PeopleHose.RowsBean item5 = new PeopleHose.RowsBean();
		item5.setCardNum("DBSQ2017090702008");
		item5.setName("张三");
		item5.setId("410122197013043849");
		item5.setRAddr("2017-06-07  09:11:24");
		PeopleHose.RowsBean item6 = new PeopleHose.RowsBean();
		item6.setCardNum("DBSQ2017090702100");
		item6.setName("李四");
		item6.setId("410123197013243840");
		item6.setRAddr("2017-09-11  21:16:29");

		// The fixed rows are always appended after the stored ones, so new local applications
		// appear at the top.
		tempList.add(item1);
		tempList.add(item2);
		tempList.add(item3);
		tempList.add(item4);
		tempList.add(item5);
		tempList.add(item6);
		return tempList;
	}

}

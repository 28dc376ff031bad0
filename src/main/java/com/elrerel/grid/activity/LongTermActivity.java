/*
 * Shows a paged list of long-term investment records for one organisation, whose id comes from the
 * intent extra named id. initRequestParams sends the id and paging values, and refreshViewConfig
 * names the endpoint, row layout and response class. transfromList extracts the rows and updates
 * the total shown in a header that onFragmentViewCreated adds, and bindRow fills each row with
 * three amounts.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.LongTerm;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class LongTermActivity extends ListRefreshActivity {

	private TextView numHintView;   // 共有信息 _条
	private String orgId = "";   // intent 传入的 id
	private String totalCount = ""; // 共有信息 number _ 条

	@Override
	protected void initView() {
		// orgId is null when the extra is absent; it is assigned before super.initView so that it
		// is set when the base setup runs.
		orgId=getIntent().getStringExtra("id");
		super.initView();
	}

	@Override
	protected void initRequestParams(Map p) {
		// limit and offset are sent as text built from the base class's getmRow and getmPage
		// values.
		p.put("oId", orgId);
		p.put("limit", super.getmRow() + "");
		p.put("offset", super.getmPage() + "");
	}

	@Override
	protected BaseListFragment.RequestConfig refreshViewConfig() {
		// Pairs the investment list endpoint with the shared activity_organization row layout and
		// LongTerm as the response class.
		return getConfig("https://gridapp.example/zhzlApp/organization/orgZcxxCqtzList",
				R.layout.activity_organization,LongTerm.class);
	}

	@Override
	protected void bindItemData(ViewHolder holder, Object o, int position) {
		// The cast expects each item to be a LongTerm.RowsBean, the element type that
		// transfromList returns.
		bindRow(holder, (LongTerm.RowsBean) o, position);
	}

	/**
	 * Fills three label/value pairs and hides rows 4 to 7 of the shared layout, one row more than
	 * the liabilities list hides.
	 */
	protected void bindRow(ViewHolder holder, LongTerm.RowsBean item, int position) {
		TextView t1= (TextView) holder.getView(R.id.text1);
		TextView t2= (TextView) holder.getView(R.id.text2);
		TextView t3= (TextView) holder.getView(R.id.text3);

		TextView tv_1= (TextView) holder.getView(R.id.tv_1);
		TextView tv_2= (TextView) holder.getView(R.id.tv_2);
		TextView tv_3= (TextView) holder.getView(R.id.tv_3);

		LinearLayout l4=(LinearLayout)holder.getView(R.id.linear4);
		LinearLayout l5=(LinearLayout) holder.getView(R.id.linear5);
		LinearLayout l6=(LinearLayout) holder.getView(R.id.linear6);
		LinearLayout l7=(LinearLayout) holder.getView(R.id.linear7);
		// 影藏几行
		l4.setVisibility(View.GONE);
		l5.setVisibility(View.GONE);
		l6.setVisibility(View.GONE);
		l7.setVisibility(View.GONE);

		LinearLayout linear=(LinearLayout) holder.getView(R.id.linear);
		// layout背景更换 单双行
		if (position%2==0){
			linear.setBackgroundColor(0xffffffff);  // 双
		}else{
			linear.setBackgroundColor(0xFFF7F8FA);  // 单
		}
		t1.setText("长期股权投资：");
		t2.setText("长期债券投资：");
		t3.setText("长期投资合计：");

		// Equity, bond and total investment amounts are each formatted and suffixed with the
		// ten-thousand-yuan unit.
		tv_1.setText(StringUtils.formatAmount(item.getLongEqInvestement())+"万元");
		tv_2.setText(StringUtils.formatAmount(item.getLongBoInvestement())+"万元");
		tv_3.setText(StringUtils.formatAmount(item.getLongTotalInvestement())+"万元");
	}

	@Override
	protected List transfromList(Response response) {
		// A null payload returns a null list and leaves the hint as it was.
		LongTerm json=(LongTerm) response.getData();
		List<LongTerm.RowsBean> slist=null;
		if (json!=null){
			totalCount = json.getTotal()+"";
			// Depends on numHintView having been set in onFragmentViewCreated before the first
			// response arrives.
			updateTotalHint();
			slist=json.getRows();
		}
		return slist;
	}

	@Override
	protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onFragmentViewCreated(view, savedInstanceState);
		// The header keeps only the count hint; its search field and filter button are hidden.
		View head = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
		getListView().addHeaderView(head);

		EditText editText = (EditText)head.findViewById(R.id.searchView);
		Button filterBtn = (Button) head.findViewById(R.id.filterBtn);
		numHintView = (TextView) head.findViewById(R.id.numHint);
		// 影藏掉几个隐藏部件
		editText.setVisibility(View.GONE);
		filterBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initHead() {
		getCenterTextView().setTextColor(0xffffffff);
		getCenterTextView().setText("长期投资");
	}

	public void updateTotalHint() {
		// Builds 共有信息, the total in red, then 条, e.g. 共有信息5条; totalCount stays empty until a
		// response arrives.
		numHintView.setText(
				new SpanUtils(context).append("共有信息").
						setForegroundColor(0xFF000000).append(totalCount).
						setForegroundColor(0xFFFF0000).append("条").setForegroundColor(0xFF000000).create());
	}

}

/*
 * Lists deleted places page by page, shows each one's audit status, and lets an approved place be
 * restored. The list base class takes the URL, row layout and response class from
 * refreshViewConfig, fills request parameters via initRequestParams, and gets rows from
 * transfromList, which bindItemData binds through bindPlaceRow. Keyword search and the filter
 * screen exclude each other: a search clears the filters, and a filter result clears the keyword,
 * then each calls fresh. Restoring goes through a confirmation dialog, posts the place id as JSON,
 * and reloads the list on success.
 */
package com.elrerel.grid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.DeletedPlace;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.BaseListFragment;
import com.elrerel.grid.view.CustomListSearchActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 已删除场所列表，可查看删除原因并还原场所
 */
public class DeletedPlaceActivity extends CustomListSearchActivity{

	private Button filterButton;
	/**
	 * Created in getCustomView1; transfromList writes the total count into it.
	 */
	private TextView totalCountView;
	private EditText searchInput;
	private AlertDialog confirmDialog;

	private String keyword;
	/**
	 * Null until a search or a filter result sets it, and sent only when it is non-empty.
	 */
	private List<String> placeKeyAttributeFilter;
	/**
	 * Null at first and sent as is; a search sets it to an empty string.
	 */
	private String departmentId;
	private List<String> placeTypeFilter;

	@Override
	protected void bindItemData(ViewHolder holder, Object item, int position) {
		bindPlaceRow(holder, (DeletedPlace.RowsBean) item, position);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		findViewById(R.id.numHint).setVisibility(View.GONE);
		filterButton = (Button) findViewById(R.id.filterBtn);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeletedPlaceActivity.this, DeletedPlaceFliterActivity.class);
				// Request code 100 is the one onActivityResult checks for the filter result.
				startActivityForResult(intent, 100);
			}
		});
		searchInput = (EditText) findViewById(R.id.searchView);
//设置软键盘回车键
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
//设置软键盘样式为单行模式
		searchInput.setSingleLine(true);
//设置监听
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//判断是否是搜索、发送或回车键
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					keyword = searchInput.getText().toString();
					// A search drops every filter, so results depend on the keyword alone: key
					// attributes become a new empty list, the department becomes empty and the
					// type list is cleared in place.
					placeKeyAttributeFilter = new ArrayList<>();
					departmentId = "";
					if (placeTypeFilter != null) {
						placeTypeFilter.clear();
					}
					fresh();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initRequestParams(Map map) {
		map.put("keyword", keyword);
		// Both paging values come from the base class, so the base class controls page size and
		// position.
		map.put("limit", "" + getmRow());
		map.put("offset", "" + getmPage());
		// Null or empty filter lists are left out of the request rather than sent empty.
		if (placeKeyAttributeFilter != null && placeKeyAttributeFilter.size() > 0) {
			map.put("placeKeyAttribute", placeKeyAttributeFilter);
		}
		// Unlike the list filters, the department is always put into the map, even when it is null
		// or empty.
		map.put("departmentId", departmentId);
		if (placeTypeFilter != null && placeTypeFilter.size() > 0) {
			map.put("placeTypeMax", placeTypeFilter);
		}
	}

	@Override
	protected BaseListFragment.ListConfig refreshViewConfig() {
		return getConfig("https://gridapp.example/zhzlApp/place/placeCommon/placeDeleteList", R.layout.item_deleted_place_list, DeletedPlace.class);
	}

	protected void bindPlaceRow(ViewHolder holder, final DeletedPlace.RowsBean row, int position) {
		TextView placeNameView = holder.findView(R.id.tv_name);
		TextView placeNameHint = holder.findView(R.id.text1);
		TextView placeTypeView = holder.findView(R.id.tv_place_type);
		TextView placeTypeHint = holder.findView(R.id.text2);
		TextView belongGridView = holder.findView(R.id.tv_grid);
		TextView belongGridHint = holder.findView(R.id.text3);
		TextView addressView = holder.findView(R.id.tv_address);
		TextView statusView = holder.findView(R.id.tv_check_status);
		TextView restoreView = holder.findView(R.id.revert);

		placeNameView.setText(row.getPlaceName());
		placeTypeView.setText(row.getPlaceTypeName());
		belongGridView.setText(row.getAreaName());
		addressView.setText(row.getPlaceAddr());
		// Status "0" is pending and "1" approved, and "2" is rejected; only approved places show
		// the restore action. Any other value changes neither the status text nor the restore
		// visibility.
		if (TextUtils.equals(row.getAuditStatus(), "0")) {
			statusView.setText("待审核");
			restoreView.setVisibility(View.GONE);
		} else if (TextUtils.equals(row.getAuditStatus(), "1")) {
			statusView.setText("审核通过");
			restoreView.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals(row.getAuditStatus(), "2")) {
			restoreView.setVisibility(View.GONE);
			statusView.setText("审核不通过");
		}
		// Tapping the status opens the reason screen for this row's id, whatever the status is.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeletedPlaceActivity.this, DeletedPlaceReasonActivity.class);
				intent.putExtra("id", row.getId());
				startActivity(intent);
			}
		});
		restoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRestoreConfirm(row.getId());
			}
		});

	}

	@Override
	protected List transfromList(Response response) {
		// If the response has no data, the method returns null and the count text keeps its old
		// value.
		DeletedPlace deadPlace = (DeletedPlace) response.getData();
		List<DeletedPlace.RowsBean> rowsBeanList = null;
		if (deadPlace != null) {
			// This depends on getCustomView1 having created totalCountView before any response
			// arrives. For example, a total of 12 shows the count line with 12 in it.
			totalCountView.setText("本网格共有场所" + deadPlace.getTotal() + "个");
			rowsBeanList = deadPlace.getRows();
		}
		return rowsBeanList;
	}

	@Override
	protected void initHead() {
		getCenterTextView().setText("删除场所");
	}

	@Override
	public View getCustomView1() {
		// Supplied to the base list as its custom header view, and kept so transfromList can
		// update it.
		totalCountView = new TextView(this);
		totalCountView.setPadding(10, 20, 0, 20);
		return totalCountView;
	}

	/**
	 * 还原场所
	 */
	public void restorePlace(String id) {
		// Both the error path and handleRestoreResult close this progress dialog.
		showMyDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.url("https://gridapp.example/zhzlApp/place/placeCommon/getBack")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(Object response, int id) {
						String result = (String) response;
						// id here is the request id from the HTTP callback, not the place id.
						handleRestoreResult(result,id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						closeMyDialog();
						ToastUtil2.showToast(context, "还原失败");
					}

					public void handleRestoreResult(String result, int id) {
						closeMyDialog();
						// An empty body closes the dialog with no toast, and a parse error only
						// prints the stack trace.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject dataObj = jsonObject.optJSONObject("data");
								// Success is the string "1" read with optString, so a missing
								// field counts as failure.
								if (TextUtils.equals(jsonObject.optString("success"), "1")) {
									ToastUtil2.showToast(context, "还原成功");
									fresh();
								} else {
									ToastUtil2.showToast(context, "还原失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the filter screen applies; a cancelled filter leaves the current
		// query and list unchanged.
		if (requestCode==100){
			if (resultCode==RESULT_OK){
				// The filter result replaces the department, type and key-attribute filters and
				// clears the keyword before reloading.
				departmentId = data.getStringExtra("gId");
				placeTypeFilter = (List<String>) data.getSerializableExtra("placeTypeMax");
				placeKeyAttributeFilter = (List<String>) data.getSerializableExtra("placeKeyAttribute");
				keyword = "";
				fresh();
			}
		}
	}

	/**
	 * Builds a new dialog on each tap and stores it in confirmDialog.
	 */
	private void showRestoreConfirm(final String id) {
		DialogInterface.OnClickListener onButtonClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// 不论点击了哪个按钮，都取消AlertDialog
				dialogInterface.dismiss();
				// Every button dismisses the dialog first; only the positive button goes on to
				// restore.
				switch (i) {
					case DialogInterface.BUTTON_POSITIVE:
						restorePlace(id);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					default:
						break;
				}
			}
		};
		confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle("提示");
		confirmDialog.setMessage("是否确认还原");
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", onButtonClick);
		confirmDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", onButtonClick);
		// Only the buttons close the dialog; a touch outside it does nothing.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		confirmDialog.show();
	}


	@Override
	protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onFragmentViewCreated(view, savedInstanceState);
		if (getListView() != null){
			// A row tap opens the place detail for that row, using the item the adapter holds at
			// that position.
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					DeletedPlace.RowsBean deletedPlace = (DeletedPlace.RowsBean) adapterView.getAdapter().getItem(i);
					Intent intent1 = new Intent(context, PlaceDetailActivity.class);
					intent1.putExtra("id", deletedPlace.getId());
					intent1.putExtra("type", deletedPlace.getPlaceTypeMax());
					intent1.putExtra("placeType", deletedPlace.getPlaceType());
					// The detail screen is opened with its menu hidden, since a deleted place is
					// shown read-only here.
					intent1.putExtra("hideMenu", true);
					DeletedPlaceActivity.this.startActivity(intent1);
				}
			});
		}

	}
}

/*
 * Builds and submits an assigned task. The fields are a title, a main check type and a sub check
 * type chosen from popup lists, an inspected object, a description, an optional voice recording, a
 * handler and a deadline. The main-type list comes from setCheckItems. Picking a main item loads
 * its sub items and sets or clears checkCode. The object and the handler come back from other
 * screens through onActivityResult, using request codes 1 and 1000. attachBaseContext registers
 * AppointedTaskPresenter with ActivityLifecycleDispatcher before onCreate. The submit button and
 * the object result later fetch the presenter from the dispatcher: submit checks required fields
 * in order and then calls assignTask.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.bigkoo.pickerview.TimePickerView;
import com.github.library.record.RecordFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.presenter.activity.AppointedTaskPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.jiangdu.TypeFilterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description:创建任务(指派)
 */

public class AppointedTaskActivity extends TypeFilterActivity implements View.OnClickListener{
	private TextView mainTypeView;
	private TextView subTypeView;
	private TextView objectView;
	private TextView handlerView;
	private TextView handleTimeView;
	private EditText descEdit;
	private Button submitButton;
	private ImageButton closeButton;
	private EditText titleEdit;
	private ListView listView;
	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	/**
	 * Main check types shown by the main-type popup; setCheckItems replaces this list.
	 */
	private List<CheckItems> checkItems=new ArrayList<>();
	/**
	 * Sub items of the main type last picked; while empty, the sub-type popup refuses to open.
	 */
	private List<CheckItems.ItemsBean> subItems=new ArrayList<>();
	private ViewGroup rootView;
	private RecordFragment voiceFragment;
	/**
	 * Deadline chosen in the time picker; it stays null until a date is picked, and submission
	 * requires it.
	 */
	private Date handleDate;
	/**
	 * Handler ID returned from PeopleChooseAppointActivity and sent to assignTask; the handler's
	 * name is only displayed.
	 */
	private String handlerId;
	private String handlerName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointed_task);
		initHead();
		initView();
	}

	@Override
	protected void initHead() {
		getCenterTextView().setText("指派任务");
		getCenterTextView().setTextColor(Color.WHITE);
		submitButton = getRightButton1();
		submitButton.setText("提交");
		submitButton.setTextColor(Color.WHITE);
		submitButton.setBackgroundColor(0);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the dispatcher returns no presenter, the click does nothing at all, not even
				// validation.
				AppointedTaskPresenter presenter= (AppointedTaskPresenter) ActivityLifecycleDispatcher.findActivityCallback(AppointedTaskActivity.this);
				if(presenter!=null){
					// Fields are checked in screen order and only the first empty one is reported;
					// with both title and description empty, only the title toast appears.
					if (TextUtils.isEmpty(titleEdit.getText().toString())) {
						showRequired("任务标题");
					} else if (TextUtils.isEmpty(mainTypeView.getText().toString())) {
						showRequired("检查类型主项");
					} else if (TextUtils.isEmpty(subTypeView.getText().toString())) {
						showRequired("检查类型子项");
					} else if (TextUtils.isEmpty(objectView.getText().toString())) {
						showRequired("检查对象");
					} else if (TextUtils.isEmpty(descEdit.getText().toString())) {
						showRequired("任务描述");
					} else if (TextUtils.isEmpty(handlerView.getText().toString())) {
						showRequired("处理人");
					} else if (handleDate == null) {
						showRequired("处理期限");
					}else{
						// checkCode is the sub item's code, or the main item's code when the
						// sub-type row is hidden. An empty voice or deadline value is passed on as
						// whatever RecordFragment and formatHandleDate return.
						presenter.assignTask(titleEdit.getText().toString(),mainTypeView.getText().toString(),subTypeView.getText().toString(),
								checkCode,objectView.getText().toString(),personId,
								descEdit.getText().toString(),voiceFragment.getVoicePath(),handlerId,formatHandleDate());
					}

				}
			}
		});
	}

	@Override
	protected void initView() {
		// The fragment is created only once per instance, then added into the ll_voice container
		// so the user can record a voice description.
		if (voiceFragment == null) {
			voiceFragment = RecordFragment.newInstance();
		}
		getSupportFragmentManager().beginTransaction().add(R.id.ll_voice, voiceFragment).commit();
		mainTypeView = (TextView) findViewById(R.id.main);
		subTypeView = (TextView) findViewById(R.id.second);
		objectView = (TextView) findViewById(R.id.people);
		descEdit = (EditText) findViewById(R.id.description);
		rootView=(ViewGroup) findViewById(android.R.id.content);
		titleEdit = (EditText) findViewById(R.id.et_title);
		handleTimeView = (TextView) findViewById(R.id.tv_handler_time);
		handlerView = (TextView) findViewById(R.id.tv_handler_people);
		handlerView.setOnClickListener(this);
		handleTimeView.setOnClickListener(this);
		mainTypeView.setOnClickListener(this);
		subTypeView.setOnClickListener(this);
		objectView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.check:
				showPopup(v,"检查层级");
				break;
			case R.id.main:
				showPopup(v,"请选择检查类型");
				break;
			case R.id.second:
				// Sub items exist only after a main type with items has been picked, so the user
				// is asked to pick the main item first.
				if(subItems.isEmpty()){
					ToastUtil2.showToast(context,"请先选择主项");
				}else{
					showPopup(v,"请选择检查子项");
				}
				break;
			case R.id.people:
				Intent intent=new Intent(context,ScreeningObjectActivity.class);
				// Request code 1 is matched in onActivityResult to read the object's name, ID and
				// place type.
				startActivityForResult(intent,1);
				break;
			case R.id.tv_handler_people:
				Intent intent1=new Intent(this, PeopleChooseAppointActivity.class);
				// Request code 1000 is matched in onActivityResult to read the handler's ID and
				// name.
				startActivityForResult(intent1,1000);
				break;
			case R.id.tv_handler_time:
				showTimePickerView(v);
				break;
			default:
				break;

		}
	}
	/**
	 * Display format with year, month and day markers; the picker's result is shown this way.
	 */
	public  String formatDate(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
		String dateStr = formatter.format(date);
		return dateStr;
	}
	/**
	 * Converts the deadline into the submission format, or returns an empty string when no date
	 * has been picked.
	 */
	private String formatHandleDate(){
		if(handleDate!=null){
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String dateStr = formatter.format(handleDate);
			return dateStr;
		}
		return "";
	}
	public void showTimePickerView(View v){
		final TextView textView = (TextView) v;
		final Calendar startDate = Calendar.getInstance();
		final Calendar endDate = Calendar.getInstance();
		long todayMillsecound = System.currentTimeMillis();
		//把date类型的时间转换为Calendar
		startDate.setTimeInMillis(todayMillsecound);
		// The range runs from now to 3640 days ahead: 86400 × 1000 × 3640 = 314,496,000,000 ms.
		// The L suffix keeps the product in long arithmetic, since that value would overflow an
		// int.
		endDate.setTimeInMillis(todayMillsecound+86400L*1000*3640);
		TimePickerView timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				String dateStr=formatDate(date);
				// The picked date is kept in three forms: as a Date for submission, as display
				// text and as a yyyy-MM-dd tag on the view.
				handleDate=date;
				textView.setText(dateStr);
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
				String labDate = formatter.format(date);
				textView.setTag(labDate);
			}
		}).setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消").setSubmitText("确定").e(20).d(20)
				.b(true).a(true).f(Color.BLACK).c(Color.BLACK)
				.a(Color.RED).b(Color.GRAY).setRangDate(startDate, endDate).setLabel("年", "月", "日", "时", "分", "秒")
				.c(false).build();

		// The picker opens on the current date and time.
		timePicker.setDate(Calendar.getInstance());
		timePicker.show();
	}
	/**
	 * Code of the chosen check type, sent on submit; it is reset to empty whenever a new main item
	 * makes a sub item necessary.
	 */
	private String checkCode="";
	/**
	 * ID of the inspected object, set from the result of ScreeningObjectActivity.
	 */
	private String personId="";
	/**
	 * Toggles the popup: a call while a popup is showing only closes it, otherwise a new popup is
	 * built for the given title. The size comes from the display width; on a 1080-pixel-wide
	 * display the popup is 810 wide and 1080 tall.
	 */
	private void showPopup(View anchor, String title){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}else{
			View popupView = LayoutInflater.from(context).inflate(R.layout.pop_people,null);
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			popupWindow = new PopupWindow(popupView, width-width/4, width );
			// Dims the activity window while the popup is open; the dismiss listener below
			// restores full opacity.
			WindowAlphaUtil.setWindowAlpha(this.getWindow(),0.5f);
			closeButton=(ImageButton) popupView.findViewById(R.id.event_close);
			closeButton .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow=null;
					}
				}
			});
			TextView titleView = (TextView) popupView.findViewById(R.id.title);
			titleView.setText(title);
			listView = (ListView) popupView.findViewById(R.id.grid_listView);
			// For titles other than the two matched below, the list keeps this empty adapter.
			adapter=new ArrayAdapter<>(this,R.layout.text_view);
			listView.setAdapter(adapter);
			if(title.equals("请选择检查类型")){
				listView.setAdapter(new CommonAdapter<CheckItems>(context,checkItems,R.layout.text_view) {
					@Override
					public void convert(ViewHolder holder, CheckItems checkItem, int position) {
						TextView t1=(TextView) holder.findView(R.id.text);
						t1.setText(checkItem.getText());
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CheckItems mainItem=(CheckItems) parent.getAdapter().getItem(position);
						mainTypeView.setText(mainItem.getText());
						subItems=mainItem.getItems();
						// When the sub-type row is hidden, the main item's code is used directly.
						// Otherwise any earlier sub choice is cleared, so a sub item from the
						// previous main type cannot remain.
						if(((View)subTypeView.getParent()).getVisibility()==View.GONE){
							checkCode=mainItem.getCode();
						}else{
							subTypeView.setText("");
							checkCode="";
						}
						if(popupWindow!=null&&popupWindow.isShowing()){
							popupWindow.dismiss();
							popupWindow=null;
						}
					}
				});

			}else if(title.equals("请选择检查子项")){
				// Shows the subItems list loaded by the last main-type pick.
				listView.setAdapter(new CommonAdapter<CheckItems.ItemsBean>(context,subItems,R.layout.text_view) {


					@Override
					public void convert(ViewHolder holder, CheckItems.ItemsBean checkItem, int position) {
						TextView t1=(TextView) holder.findView(R.id.text);
						t1.setText(checkItem.getText());
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CheckItems.ItemsBean subItem=(CheckItems.ItemsBean) parent.getAdapter().getItem(position);
						subTypeView.setText(subItem.getText());
						// The sub item's code replaces the one left by the main pick.
						checkCode=subItem.getCode();
						if(popupWindow!=null&&popupWindow.isShowing()){
							popupWindow.dismiss();
							popupWindow=null;
						}

					}
				});
			}
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set alongside setOutsideTouchable so that touches outside
			// the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowAlphaUtil.setWindowAlpha(AppointedTaskActivity.this.getWindow(),1.0f);
				}
			});
			// Centred over the activity's content root, which initView stores.
			popupWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the object's name, ID and place type. The place type goes to the presenter so it
		// knows the object's kind.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			String objectName = data.getStringExtra("name");
			personId = data.getStringExtra("id");
			String pType= data.getStringExtra("pType");
			AppointedTaskPresenter presenter = (AppointedTaskPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
			presenter.setPlaceSubType(pType);
			objectView.setText(objectName);
		}else if(requestCode==1000&&resultCode==Activity.RESULT_OK){
			// The handler result is read only when data is present.
			if(data!=null){
				handlerId = data.getStringExtra("pId");
				handlerName = data.getStringExtra("peopleName");
				handlerView.setText(handlerName);
			}
		}
	}

	/**
	 * Replaces the list reference; the main-type popup uses whichever list is current when it is
	 * opened.
	 */
	public void setCheckItems(List<CheckItems> checkItems) {
		this.checkItems = checkItems;
	}
	private void showRequired(String name) {
		// Shows the field name followed by a "must not be empty" message.
		ToastUtil2.showToast(context, name+"不得为空");
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Registration happens here, before onCreate, so the presenter can be found by the later
		// lookups on submit and in onActivityResult.
		ActivityLifecycleDispatcher.registerActivityCallback(this,"com.elrerel.grid.presenter.activity.AppointedTaskPresenter");
	}
}

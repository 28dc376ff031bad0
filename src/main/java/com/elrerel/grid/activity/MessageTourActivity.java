package com.elrerel.grid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.MessageCheck;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTourActivity extends MessageListActivity {
  private String bType;

  @Override
  protected void bindItemData(ViewHolder holder, Object item, int index) {
    fillItemView(holder, (MessageCheck.RowsBean) item, index);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Read before super.onCreate, so it is set before the base class's creation runs.
    bType = getIntent().getStringExtra("bType");
    super.onCreate(bundle);
  }

  @Override
  protected void initRequestParams(Map params) {
    // Only paging is sent; unlike the search screen, no keyword or bType goes into the request.
    params.put("limit", "" + getmRow());
    params.put("offset", "" + super.getmPage());
  }

  @Override
  protected BaseListFragment.RequestConfig refreshViewConfig() {
    return getConfig("https://server.example/zhzlApp/message/checkList", R.layout.item_message_tour, MessageCheck.class);
  }

  protected void fillItemView(ViewHolder holder, MessageCheck.RowsBean item, int index) {
    View view = holder.getItemView();
    ImageView iv_red_dot = (ImageView) view.findViewById(R.id.iv_red_dot);
    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
    TextView tv_sort_num = (TextView) view.findViewById(R.id.tv_sort_num);
    TextView tv_tour_desc = (TextView) view.findViewById(R.id.tv_tour_desc);
    TextView tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
    TextView tv_tour_time = (TextView) view.findViewById(R.id.tv_tour_time);
    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
    iv_red_dot.setVisibility(TextUtils.isEmpty(item.getReadTime())?View.VISIBLE:View.GONE);
    if (TextUtils.equals(item.getBType(), "check-done")) {
      tv_title.setText("办结任务");
    } else if (TextUtils.equals(item.getBType(), "check-todo")) {
      tv_title.setText("待办任务");
    } else {
      tv_title.setText(item.getTitle());
    }
    // Each field gets a fixed label prefix. A null value appears as the text "null" through string
    // concatenation.
    tv_sort_num.setText("任务编号："+item.getNum());
    tv_tour_desc.setText("任务标题："+item.getCheckTitle());
    tv_tour_time.setText("指派时间："+ item.getAssignTime());
    tv_tour_type.setText("检查类型："+item.getCheckType());
    // An empty readTime means unread, which shows the red dot and the blue_no_click title colour;
    // otherwise the dot is hidden and text_333 is used.
    tv_title.setTextColor(getResources().getColor(!TextUtils.isEmpty(item.getReadTime())?R.color.text_333:R.color.blue_no_click));
    tv_time.setText(StringUtils.formatTime(item.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
  }

  @Override
  protected List transfromList(Response response) {
    MessageCheck bean = (MessageCheck) response.getData();
    return bean != null ? bean.getRows() : null;
  }

  @Override
  protected void initHead() {
    // The parent's header setup runs first, and then the title is replaced.
    super.initHead();
    getCenterTextView().setText("巡场检查");
  }

  @Override
  protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onFragmentViewCreated(view, savedInstanceState);
    getListView().setDivider(null);
    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getAdapter() != null) {
          MessageCheck.RowsBean item = (MessageCheck.RowsBean) parent.getAdapter().getItem(position);
          // Setting readTime before notifyDataSetChanged redraws the row as read without waiting
          // for the server response.
          item.setReadTime(StringUtils.getCurrentTime());
          markAsRead(item.getId());
          getAdapter().notifyDataSetChanged();
          if(TextUtils.equals(item.getBType(),"check-todo")) {
            Intent intent = new Intent(context, ScreenNoFinishActivity.class);
            intent.putExtra("id", item.getBId());
            startActivity(intent);
          } else {
            Intent intent = new Intent(context, ScreenDetailActivity.class);
            intent.putExtra("id", item.getBId());
            startActivity(intent);
          }
        }
      }
    });
  }

  @Override
  public String getMessageId(int index) {
    // Reads the id from a MessageCheck row when the index is in range, and otherwise falls back to
    // the parent's version.
    if (getAdapter() != null && getmList().size() > index) {
      MessageCheck.RowsBean row = (MessageCheck.RowsBean) getAdapter().getItem(index);
      return row.getId();
    }
    return super.getMessageId(index);
  }

  public void markAsRead(String messageId) {
    JSONObject json = new JSONObject();
    try {
      json.put("id", messageId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Posts {"id": messageId} as JSON. The response and any error are ignored, so the row keeps
    // its local read state even if the call fails.
    OkHttpUtils.postString().url("https://server.example/zhzlApp/message/markAsRead")
            .mediaType(MediaType.parse("application/json; charset=utf-8"))
            .content(json.toString())
            .build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int i) {

      }

      @Override
      public void onResponse(String s, int i) {
        handleResponse(s, i);
      }

      public void handleResponse(String s, int i) {

      }
    });
  }
}

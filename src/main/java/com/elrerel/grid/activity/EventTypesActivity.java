/*
 * Shows a list of event types passed in by the caller and returns the one the user taps. onCreate
 * reads the list from the "typeItems" serializable extra and binds it. Each row shows the type's
 * text in a TextView and keeps its value in that view's tag. A tap sends both back with result
 * code 222 and closes the screen.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.view.ScrollListView;

import java.util.List;

/**
 * 选择事件类型
 *
 */
public class EventTypesActivity extends BaseActivity {

    private ScrollListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_types);
        initHead();
        initView();
        // Unchecked cast: the caller must put a List of EventTypeItem under this key, and an
        // absent extra gives null, which showEventTypes ignores.
        List<EventTypeItem> typeItems = (List<EventTypeItem>) getIntent().getSerializableExtra("typeItems");
        showEventTypes(typeItems);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件分类");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        listView = (ScrollListView) this.findViewById(R.id.listview_type);
    }

    public void showEventTypes(final List<EventTypeItem> eventTypeItems) {
        // With null or no items the method returns early, leaving the list without an adapter or a
        // click handler.
        if (eventTypeItems == null || eventTypeItems.isEmpty()) {
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listView.setDivider(null);

        CommonAdapter<EventTypeItem> adapter = new CommonAdapter<EventTypeItem>(context, eventTypeItems, R.layout.item_event_types) {
            @Override
            public void convert(ViewHolder holder, EventTypeItem eventTypeItem, int position) {
                TextView textView = (TextView) holder.findView(R.id.tv_person_value);
                textView.setText(eventTypeItem.getText());
                // The value is kept as the row view's tag so that the click handler can read it
                // back from the tapped row.
                textView.setTag(eventTypeItem.getValue());
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tv_person_value);
                // The intent only carries extras back to the caller; setResult does not start the
                // class named here.
                Intent intent = new Intent(EventTypesActivity.this, EventFilterActivity.class);
                intent.putExtra("name", textView.getText().toString());
                intent.putExtra("id", textView.getTag().toString());
                // The caller recognises this reply by code 222: "name" holds the shown text and
                // "id" holds the tag value.
                setResult(222, intent);
                finish();
            }
        });
    }
}

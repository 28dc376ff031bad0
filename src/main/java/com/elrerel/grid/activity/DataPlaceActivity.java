/*
 * Shows a two-tile menu for place collection, 认领 and 新增, and opens the claim list or the add-place
 * screen when a tile is tapped. The tiles appear only when a current user is cached and has a
 * non-empty action-code list, while the click listener is attached whenever a user is cached. The
 * tile's label string is both the adapter item and the key the click handler matches on.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场所采集
 * --新增
 * --认领
 */
public class DataPlaceActivity extends BaseActivity {
    //数据网格
    private ScrollGridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_place);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("场所采集");
        getCenterTextView().setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initView() {
        gridView=(ScrollGridView)findViewById(R.id.data);
        // With no cached user, neither the adapter nor the click listener is set, and the grid
        // stays empty.
        UserInfo userInfo = UserCache.getCurrentUser();
        if (userInfo != null) {
            List<String> actionCodes = userInfo.getActionCodes();
            // The codes themselves are not checked; any non-empty list shows both tiles.
            if (actionCodes != null && !actionCodes.isEmpty()) {
                final List<String> actions=new ArrayList<String>();
                actions.add("认领");
                actions.add("新增");
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return actions.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return actions.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A fresh view is inflated on every call, and convertView is not reused.
                        View view=View.inflate(context,R.layout.activity_data_item,null);
                        ImageView imageView=(ImageView)view.findViewById(R.id.image);
                        TextView textView=(TextView)view.findViewById(R.id.text);
                        // The label picks the icon and text; a label matching neither keeps
                        // whatever the item layout defines.
                        if(TextUtils.equals(actions.get(position), "认领"))
                        {
                            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.renling));
                            textView.setText("认领");
                        }else if(TextUtils.equals(actions.get(position),"新增"))
                        {
                            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.xinzeng));
                            textView.setText("新增");
                        }
                        return view;
                    }
                });
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // toString returns the label because the adapter items are the label strings,
                    // so renaming a tile means changing its string in both the list and this
                    // handler.
                    String item = parent.getItemAtPosition(position).toString();
                    if (item.equals("认领")) {
                        Intent intent = new Intent(context, PlaceSummaryListActivity.class);
                        startActivity(intent);
                    } else if (item.equals("新增")) {
                        Intent intent = new Intent(context, AddPlaceActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }
}

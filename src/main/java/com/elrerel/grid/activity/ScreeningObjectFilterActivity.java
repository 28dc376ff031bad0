/*
 * Builds a filter screen for places where the user picks a category, a sub-type under it and any
 * number of key attributes, then returns the choices to the caller as result extras. Taps on the
 * category and sub-type fields ask the presenter to load data. The public show methods take loaded
 * lists and display them, either in a centered list popup or in the attribute grid. The chosen
 * category and sub-type live in each TextView's text plus a tag holding the value, and selected
 * attributes are kept as grid positions in a shared set. Submit reads all of this back, while
 * cancel returns blank names.
 */
package com.elrerel.grid.activity;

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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.TextView.MarqueeTextView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.Search;
import com.elrerel.grid.presenter.activity.ScreenObjectFilterActivityPresenter;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScreeningObjectFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Resolves the presenter as soon as a context is attached, so the callback is registered for
     * this activity before onCreate runs and before any click handler needs it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        getPresenter8();
    }

    /**
     * Looks up the callback registered for this activity. On the first call none exists, so the
     * presenter class is registered by its fully qualified name and looked up again. The result is
     * cast, so a callback of another type would throw ClassCastException here.
     */
    private ScreenObjectFilterActivityPresenter getPresenter8() {
        ActivityCallbacksBase impl = ActivityLifecycleDispatcher.findActivityCallback(this);
        if (null == impl) {
            ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ScreenObjectFilterActivityPresenter");
            impl = ActivityLifecycleDispatcher.findActivityCallback(this);
        }
        return (ScreenObjectFilterActivityPresenter) impl;
    }


    private TextView typeView;//大类选择
    /**
     * Root content view, used only as the anchor for centering popups.
     */
    private ViewGroup contentView;
    private TextView subTypeView;
    private ListView listView;
    private ScrollGridView gridView;
    private TextView cancelView;
    private TextView submitView;
    /**
     * Shared by both popup methods, so at most one popup is kept, and opening a new one dismisses
     * the one showing.
     */
    private PopupWindow popupWindow;
    /**
     * Sub-type key of the chosen category, passed to loadDomains; it stays the empty string until
     * a category is picked.
     */
    private String subType = "";
    private FilterGridAdapter keyAttributeAdapter;
    /**
     * Grid positions of the selected key attributes. Through toggleSelection, position 0 (the
     * inserted all entry) never sits in the set together with other positions.
     */
    private HashSet<Integer> selectedKeyIndexes = new HashSet<>();

    /**
     * The list exactly as shown in the grid, sentinel included, so a grid position indexes it
     * directly.
     */
    private List<Search.PlaceKeyAttributeBean> keyAttributes = new ArrayList<>();
    private List<String> placeValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening_object_filter);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("筛选");
    }

    @Override
    protected void initView() {
        contentView = (ViewGroup) findViewById(android.R.id.content);
        typeView = (TextView) findViewById(R.id.tv_type);//大类选择
        typeView.setOnClickListener(this);
        subTypeView = (TextView) findViewById(R.id.tv_sub_type);
        subTypeView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        gridView = (ScrollGridView) findViewById(R.id.gv_main);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_type) {//大类选择
            getPresenter8().loadPlaceCategories();
        } else if (v.getId() == R.id.tv_sub_type) {// 场所选择
            // Passes the sub-type of the last picked category; before any pick this is the empty
            // string.
            getPresenter8().loadDomains(subType);

        } else if (v.getId() == R.id.tv_submit) {
            String typeMax = "";
            String typeMaxName = "";
            String typeName = "";
            String type = "";
            // A missing tag means nothing was chosen, and those extras fall back to empty strings.
            // After a category change the sub-type tag is the empty string rather than null.
            Object tag = typeView.getTag();
            if (null != tag) {
                typeMax = (String) tag;
                typeMaxName = typeView.getText().toString();
            }
            tag = subTypeView.getTag();
            if (null != tag) {
                type = (String) tag;
                typeName = subTypeView.getText().toString();
            }
            Intent intent = new Intent();
            List<String> keyAttributes = new ArrayList<>();
            // Attribute keys are sent only for a specific selection. With nothing selected, or
            // with the all entry at position 0 selected, the extra is left out entirely. Example:
            // selected positions {2, 5} add the keys of entries 2 and 5, in the set's iteration
            // order.
            if (selectedKeyIndexes.size() > 0 && !selectedKeyIndexes.contains(0)) {
                for (int position : selectedKeyIndexes) {
                    keyAttributes.add("" + this.keyAttributes.get(position).getKey());
                }
                // The cast selects the Serializable overload of putExtra for the ArrayList.
                intent.putExtra("placeKeyAttribute", (Serializable) keyAttributes);
            }
            intent.putExtra("placeTypeMax", typeMax);
            intent.putExtra("placeTypeMaxName", typeMaxName);
            intent.putExtra("placeTypeName", typeName);
            intent.putExtra("placeType", type);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel still reports RESULT_OK, with blank category names and without placeType or
            // attribute extras.
            Intent intent = new Intent();
            intent.putExtra("placeTypeMax", "");
            intent.putExtra("placeTypeMaxName", "");
            intent.putExtra("placeTypeName", "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Shows the categories in a centered list popup. Picking one stores its text, its value as the
     * tag and its sub-type key. Any popup already showing is dismissed first.
     */
    public void showPlaceListPopup(String title, List<EditPlaceSummary.Place> places) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        // The popup is three quarters of the screen width wide and as tall as the screen is wide;
        // for a 1080-pixel width that is 810 by 1080.
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(layout, (width - width / 4), width);
        // The dim is undone only by the dismiss listener set below, and the close button, item
        // taps, outside touches and onDestroy all go through dismiss.
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);// 背景变暗
        ImageButton imageButton = (ImageButton) layout.findViewById(R.id.event_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText(title);
        listView = (ListView) layout.findViewById(R.id.grid_listView);
        CommonAdapter adapter = new CommonAdapter<EditPlaceSummary.Place>(context, places, R.layout.text_view) {
            @Override
            public void convert(ViewHolder h, EditPlaceSummary.Place item, int position) {
                TextView text = (TextView) h.findView(R.id.text);
                text.setText(item.getText());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != places && !places.isEmpty()) {
                    EditPlaceSummary.Place place = places.get(position);
                    // Switching to a different category clears the sub-type text and tag, because
                    // the old sub-type belongs to the previous category; picking the same category
                    // keeps it.
                    if (!TextUtils.equals(typeView.getText().toString(), place.getText())) {
                        subTypeView.setText("");
                        subTypeView.setTag("");
                    }
                    typeView.setText(place.getText());
                    typeView.setTag(place.getValue());
                    // Stored for the next loadDomains call from the sub-type field.
                    subType = place.getSubType();
                }
                popupWindow.dismiss();
            }
        });
        // Outside touches dismiss the popup, and the background drawable is set alongside this so
        // those touches reach it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);// 背景透明
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }


    /**
     * Same popup as the category list, filled from the sub-types of listData. A pick is stored
     * only when the entry exists and has non-empty text; otherwise the popup just closes.
     */
    public void showSubTypePopup(String title, EditPlaceSummary listData) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(layout, (width - width / 4), width);
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);// 背景变暗
        ImageButton imageButton = (ImageButton) layout.findViewById(R.id.event_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText(title);
        listView = (ListView) layout.findViewById(R.id.grid_listView);
        CommonAdapter adapter = new CommonAdapter<EditPlaceSummary.PlaceBean>(context, listData.getSubType(), R.layout.text_view) {
            @Override
            public void convert(ViewHolder h, EditPlaceSummary.PlaceBean item, int position) {
                TextView text = (TextView) h.findView(R.id.text);
                text.setText(item.getText());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listData.getSubType() && null != listData.getSubType().get(position) && !TextUtils.isEmpty(listData.getSubType().get(position).getText())) {
                    subTypeView.setText(listData.getSubType().get(position).getText());
                    subTypeView.setTag(listData.getSubType().get(position).getValue());
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);// 背景透明
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still showing so its window does not outlive the activity.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Inserts a sentinel with key "0" at index 0 of the passed list itself, so the caller's list
     * grows by one. The method then keeps that list so grid positions and list indexes match.
     * Example: three attributes passed in give a four-cell grid with the sentinel first.
     */
    public void showKeyAttributes(List<Search.PlaceKeyAttributeBean> keyAttributes) {
        Search.PlaceKeyAttributeBean attributeBean = new Search.PlaceKeyAttributeBean();
        attributeBean.setKey("0");
        attributeBean.setValue("全部");
        keyAttributes.add(0, attributeBean);
        this.keyAttributes = keyAttributes;
        for (int i = 0; i < keyAttributes.size(); i++) {
            placeValues.add(keyAttributes.get(i).getValue());
        }
        keyAttributeAdapter = new FilterGridAdapter(this, keyAttributes);
        gridView.setAdapter(keyAttributeAdapter);
        // Taps go to toggleSelection, which updates the shared set and redraws the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keyAttributeAdapter.toggleSelection(position);
            }
        });

    }

    /**
     * Grid adapter over the attribute list. It styles each cell from the activity's
     * selectedKeyIndexes, so the selection state lives in the activity, not here.
     */
    public class FilterGridAdapter extends BaseAdapter {

        private Context context;
        private List<Search.PlaceKeyAttributeBean> items;

        public FilterGridAdapter(Context context, List<Search.PlaceKeyAttributeBean> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh cell on every call without reusing convertView. A selected cell gets
         * the blue shape with white text, and any other cell gets the plain background with grey
         * text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_grid, null);
            MarqueeTextView text = (MarqueeTextView) view.findViewById(R.id.text);
            text.setText(items.get(position).getValue());
            if (null != selectedKeyIndexes && selectedKeyIndexes.contains(position)) {
                text.setBackground(getResources().getDrawable(R.drawable.shape_patrol_corners_blue));
                text.setTextColor(Color.WHITE);
            } else {
                text.setBackground(getResources().getDrawable(R.drawable.button_background));
                text.setTextColor(getResources().getColor(R.color.text_666));
            }
            return view;
        }

        /**
         * Position 0 acts as an exclusive all toggle. Tapping it when selected leaves the set
         * empty; otherwise it clears the set and selects only 0. Tapping any other position first
         * drops 0, then flips that position. Example: from {0}, tap 3 gives {3}, tap 5 gives {3,
         * 5}, tap 3 gives {5}, and tap 0 gives {0}.
         */
        public void toggleSelection(int position) {
            if (position == 0) {// 点击全部
                if (selectedKeyIndexes.contains(position)) {
                    selectedKeyIndexes.remove(position);
                } else {
                    selectedKeyIndexes.clear();
                    selectedKeyIndexes.add(position);
                }
            } else {
                selectedKeyIndexes.remove(0);
                if (selectedKeyIndexes.contains(position)) {
                    selectedKeyIndexes.remove(position);
                } else {
                    selectedKeyIndexes.add(position);
                }
            }

            // Redraws every cell so the styling matches the new set.
            notifyDataSetChanged();
        }

    }
}

/*
 * Shows a three-column picker over a tree of event types and returns the chosen node to the caller
 * as an activity result. attachBaseContext registers a presenter with ActivityLifecycleDispatcher;
 * onCreate looks it up and asks it to load types, passing "hezhang" when the launching intent's
 * "flag" extra equals that and an empty string otherwise. The tree arrives through loadEventTypes,
 * which fills the columns. Each row click rebuilds the columns to its right from that tree,
 * updates the shared selection fields (selectedId, selectedText, mainType, flowType, isLeaf) and
 * restyles the rows. onBackPressed packs those fields into the result Intent, and both header
 * buttons only reach it once isLeaf is true.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.presenter.activity.ReportTypeActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeActivity extends BaseActivity {
    private String typeValue1 = "";//一级类别
    private String typeValue2 = "";//二级类别
    private String selectedId = "";//选择的类别ID
    private String selectedText = "";//选择的类别汇报
    private RecyclerView reportList1;
    private RecyclerView reportList2;
    private RecyclerView reportList3;
    private LinearLayoutManager layoutManager1;
    private LinearLayoutManager layoutManager2;
    private LinearLayoutManager layoutManager3;
    /**
     * Each adapter is created once, on the first loadEventTypes call, and wraps the matching
     * itemsN list by reference. Click handlers therefore mutate these lists in place and call
     * notifyDataSetChanged rather than replacing adapters.
     */
    private ReportTypeAdapter adapter1;
    private ReportTypeAdapter adapter2;
    private ReportTypeAdapter adapter3;
    /**
     * items1 holds the top-level types, items2 the children of the selected top-level type, and
     * items3 the children of the selected second-level type. initView creates all three empty
     * before any adapter exists.
     */
    private List<EventTypeItem> items1;
    private List<EventTypeItem> items2;
    private List<EventTypeItem> items3;
    /**
     * Starts as an empty list, so onBackPressed before any load finds no conflict labels;
     * loadEventTypes replaces it with the list it receives.
     */
    private List<EventType> eventTypes = new ArrayList<>();
    //选择的类别属于"矛盾纠纷"时，返回另外的flag
    private String conflictFlag = "";
    private String intentFlag = "";//进入时传递的intent标志
    private String outType = "";//传递第一级发生问题类型
    private String mainType = "";//传递选中的主类型
    private String flowType = "";//传递选中的流程类型
    /**
     * Defaults to false, so before any click the confirm button only shows a toast and the
     * navigation button closes without a result.
     */
    private boolean isLeaf;//是否是叶子节点（即没有子节点了）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_type);
        initHead();
        initView();

        // A missing "flag" extra leaves intentFlag null, which the null check below treats like
        // any non-"hezhang" value.
        if (getIntent() != null) {
            intentFlag = getIntent().getStringExtra("flag");
        }
        if (intentFlag != null && intentFlag.equals("hezhang")) {
            // The lookup depends on the registration in attachBaseContext, which Android runs
            // before onCreate; if it returns null, nothing is loaded and all three lists stay
            // empty.
            ReportTypeActivityPresenter reportTypeActivityPresenter = (ReportTypeActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
            if (reportTypeActivityPresenter != null) {
                reportTypeActivityPresenter.loadEventTypes("hezhang");
            }
        } else {
            ReportTypeActivityPresenter reportTypeActivityPresenter = (ReportTypeActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
            if (reportTypeActivityPresenter != null) {
                reportTypeActivityPresenter.loadEventTypes("");
            }

        }


    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件类型");
        getCenterTextView().setTextColor(Color.WHITE);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLeaf is true, onBackPressed sets RESULT_OK and finishes itself. Otherwise
                // setResult is never called, so the caller receives Android's default
                // RESULT_CANCELED.
                if (isLeaf) {
                    onBackPressed();
                    finish();
                } else {
                    finish();
                }
            }
        });
        Button e = getRightButton1();
        e.setText("确定");
        e.setTextColor(Color.WHITE);
        e.setBackgroundColor(Color.TRANSPARENT);
        e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeaf) {
                    onBackPressed();
                    finish();
                } else {
                    // A non-leaf selection is refused with a toast asking the user to pick a
                    // deeper level, and the activity stays open.
                    ToastUtil2.showToast(context, "请选择下一层");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The three lists are configured identically: vertical dividers and a separate
        // LinearLayoutManager each.
        reportList1 = (RecyclerView) findViewById(R.id.report_list1);
        reportList2 = (RecyclerView) findViewById(R.id.report_list2);
        reportList3 = (RecyclerView) findViewById(R.id.report_list3);
        reportList1.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reportList2.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reportList3.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        layoutManager1 = new LinearLayoutManager(this);
        layoutManager2 = new LinearLayoutManager(this);
        layoutManager3 = new LinearLayoutManager(this);
        reportList1.setLayoutManager(layoutManager1);
        reportList2.setLayoutManager(layoutManager2);
        reportList3.setLayoutManager(layoutManager3);
        items1 = new ArrayList<EventTypeItem>();
        items2 = new ArrayList<EventTypeItem>();
        items3 = new ArrayList<EventTypeItem>();
    }

    public void loadEventTypes(final List<EventType> types) {
        this.eventTypes = types;
        // The eventTypes assignment happens before this check, and with a null or empty list the
        // adapters are still built over empty item lists.
        if (types != null && types.size() > 0) {
            for (EventType eventType : types) {
                EventTypeItem item = new EventTypeItem();
                item.setValue(eventType.getValue());
                item.setText(eventType.getText());
                items1.add(item);
            }
            //默认选中第一级的第一个类型
            typeValue1 = items1.get(0).getValue();
            //默认取第一个类型的子类型作为二级列表内容
            if (types.get(0).getChildren() != null && types.get(0).getChildren().size() > 0) {
                // Example: for types [A{A1{a}, A2}, B], items1 becomes [A, B], items2 becomes [A1,
                // A2] and items3 becomes [a].
                for (EventType.Children eventType : types.get(0).getChildren()) {
                    EventTypeItem item = new EventTypeItem();
                    item.setValue(eventType.getValue());
                    item.setText(eventType.getText());
                    item.setMainType(eventType.getMainType());
                    item.setFlowType(eventType.getFlowType());
                    items2.add(item);
                }
            }
            //默认取第一个子类型的子类型作为三级列表内容
            if (types.get(0).getChildren() != null && types.get(0).getChildren().size() > 0
                    && types.get(0).getChildren().get(0).getChildren() != null && types.get(0).getChildren().get(0).getChildren().size() > 0) {
                for (EventType.Children articles : types.get(0).getChildren().get(0).getChildren()) {
                    EventTypeItem article = new EventTypeItem();
                    article.setValue(articles.getValue());
                    article.setText(articles.getText());
                    article.setMainType(articles.getMainType());
                    article.setFlowType(articles.getFlowType());
                    items3.add(article);
                }
            }
        }

        // The listener is attached only on the first call, so every click handler reads the types
        // list passed to that first call.
        if (adapter1 == null) {
            reportList1.setAdapter(adapter1 = new ReportTypeAdapter(this, items1));
            adapter1.setOnItemClickListener(new ReportTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter position indexes types directly, which lines up because items1
                    // was built from types in the same order.
                    int pos = reportList1.getChildAdapterPosition(view);
                    TextView textView = ((TextView) view.findViewById(R.id.tv_value));
                    // The row's tag holds the item value set in onBindViewHolder, while outType
                    // takes the visible label.
                    typeValue1 = textView.getTag().toString();
                    outType = textView.getText().toString();
                    if (types.get(pos).getChildren() != null && types.get(pos).getChildren().size() > 0) {
                        if (types.get(pos).getChildren().get(0).getChildren() != null && types.get(pos).getChildren().get(0).getChildren().size() > 0) {
                            selectedId = types.get(pos).getChildren().get(0).getChildren().get(0).getValue();
                            selectedText = types.get(pos).getChildren().get(0).getChildren().get(0).getText();
                            isLeaf = false;
                        } else {
                            selectedId = types.get(pos).getChildren().get(0).getValue();
                            selectedText = types.get(pos).getChildren().get(0).getText();
                            isLeaf = true;
                        }
                    } else {
                        selectedText = textView.getText().toString();
                        selectedId = typeValue1;
                        isLeaf = true;
                    }

                    // Both right-hand lists are emptied, but only items2 is refilled, so the third
                    // column always ends up empty after a top-level click.
                    items2.clear();
                    items3.clear();
                    // The loop stops at the first type whose value equals typeValue1 and has
                    // children, setting isLeaf false. Each non-matching type sets isLeaf true, so
                    // the result is false only when the clicked type has children. Example:
                    // clicking B in [A{...}, B] ends with isLeaf true.
                    if (types != null && types.size() > 0) {
                        for (EventType eventType : types) {
                            if (eventType.getChildren() != null && eventType.getChildren().size() > 0 && typeValue1.equals(eventType.getValue())) {
                                isLeaf = false;
                                for (EventType.Children children : eventType.getChildren()) {
                                    EventTypeItem item = new EventTypeItem();
                                    item.setValue(children.getValue());
                                    item.setText(children.getText());
                                    item.setMainType(children.getMainType());
                                    item.setFlowType(children.getFlowType());
                                    items2.add(item);
                                }
                                break;

                            } else {
                                isLeaf = true;
                            }
                        }
                    }
                    //重置已经选择了类别的样式
                    for (int a = 0; a < reportList1.getChildCount(); a++) {
                        reportList1.getChildAt(a).setBackgroundResource(R.color.white);
                        ((TextView) reportList1.getChildAt(a).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    for (int a = 0; a < reportList2.getChildCount(); a++) {
                        reportList2.getChildAt(a).setBackgroundResource(R.color.white);
                        ((TextView) reportList2.getChildAt(a).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    //如果已经选择了类别，则加深色调
                    textView.setTextColor(getResources().getColor(R.color.text_333));
                    // adapter3 is notified so the third column drops its old rows from the
                    // now-empty items3.
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                    reportList3.setVisibility(View.GONE);
                    // The stored selection becomes the clicked top-level item's own value and
                    // label, replacing whatever was picked above.
                    selectedId = textView.getTag().toString();
                    selectedText = textView.getText().toString();
                    // Entries in items1 were given only a value and a text, so these read whatever
                    // EventTypeItem holds for unset fields.
                    mainType = items1.get(position).getMainType();
                    flowType = items1.get(position).getFlowType();
                    // The second column is shown only when the clicked type has children.
                    if (items2.size() != 0) {
                        reportList2.setVisibility(View.VISIBLE);
                    } else {
                        reportList2.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            adapter1.notifyDataSetChanged();
        }

        if (adapter2 == null) {
            reportList2.setAdapter(adapter2 = new ReportTypeAdapter(this, items2));
            adapter2.setOnItemClickListener(new ReportTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A failure here, such as an out-of-range index or a null child list, is
                    // caught and sets isLeaf true. The loop below recomputes isLeaf anyway
                    // whenever types is non-empty.
                    int pos = reportList2.getChildAdapterPosition(view);
                    TextView textView = ((TextView) view.findViewById(R.id.tv_value));
                    typeValue2 = textView.getTag().toString();
                    try {
                        if (types.get(pos).getChildren().get(0).getChildren() != null && types.get(pos).getChildren().get(0).getChildren().size() > 0) {
                            selectedId = types.get(pos).getChildren().get(0).getChildren().get(0).getValue();
                            selectedText = types.get(pos).getChildren().get(0).getChildren().get(0).getText();
                            isLeaf = false;
                        } else {
                            selectedText = textView.getText().toString();
                            selectedId = typeValue2;
                            isLeaf = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLeaf = true;
                    }

                    // The nested loop first finds the selected top-level type, then scans its
                    // children for the one whose value equals typeValue2. Example: with children
                    // [A1, A2{x}], clicking A2 sets true at A1, then false at A2 and breaks;
                    // clicking A1 leaves true. So isLeaf is false only when the clicked child has
                    // children.
                    items3.clear();
                    if (types != null && types.size() > 0) {
                        for (EventType eventType : types) {
                            if (eventType.getChildren() != null && eventType.getChildren().size() > 0 && typeValue1.equals(eventType.getValue())) {
                                isLeaf = false;
                                for (EventType.Children children : eventType.getChildren()) {
                                    if (children.getChildren() != null && children.getChildren().size() > 0 && typeValue2.equals(children.getValue())) {
                                        isLeaf = false;
                                        for (EventType.Children articles : children.getChildren()) {
                                            EventTypeItem item = new EventTypeItem();
                                            item.setValue(articles.getValue());
                                            item.setText(articles.getText());
                                            item.setMainType(articles.getMainType());
                                            item.setFlowType(articles.getFlowType());
                                            items3.add(item);
                                        }
                                        break;

                                    } else {
                                        isLeaf = true;
                                    }
                                }
                                // The outer break stops after the matching top-level type, whether
                                // or not a child matched.
                                break;

                            } else {
                                isLeaf = true;
                            }
                        }
                    }
                    //重置已经选择了类别的样式
                    for (int a = 0; a < reportList2.getChildCount(); a++) {
                        reportList2.getChildAt(a).setBackgroundResource(R.color.white);
                        ((TextView) reportList2.getChildAt(a).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    for (int a = 0; a < reportList3.getChildCount(); a++) {
                        reportList3.getChildAt(a).setBackgroundResource(R.color.white);
                        ((TextView) reportList3.getChildAt(a).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    //如果已经选择了类别，则加深色调
                    textView.setTextColor(getResources().getColor(R.color.text_333));
                    // items3 was already refilled above, so this notification shows the new third
                    // level.
                    adapter3.notifyDataSetChanged();
                    // As in the first column, the selection is the clicked row itself, with
                    // mainType and flowType read from the item's EventTypeItem.
                    selectedId = textView.getTag().toString();
                    selectedText = textView.getText().toString();
                    mainType = items2.get(position).getMainType();
                    flowType = items2.get(position).getFlowType();
                    // The third column is shown only when the clicked child has children.
                    if (items3.size() != 0) {
                        reportList3.setVisibility(View.VISIBLE);
                    } else {
                        reportList3.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            adapter2.notifyDataSetChanged();
        }

        if (adapter3 == null) {
            reportList3.setAdapter(adapter3 = new ReportTypeAdapter(this, items3));
            adapter3.setOnItemClickListener(new ReportTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    reportList3.getChildAdapterPosition(view);

                    TextView textView = ((TextView) view.findViewById(R.id.tv_value));

                    //重置已经选择了类别的样式
                    for (int a = 0; a < reportList3.getChildCount(); a++) {
                        reportList3.getChildAt(a).setBackgroundResource(R.color.white);

                        ((TextView) reportList3.getChildAt(a).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    //如果已经选择了类别，则加深色调
                    textView.setTextColor(getResources().getColor(R.color.text_333));
                    selectedId = textView.getTag().toString();
                    selectedText = textView.getText().toString();
                    mainType = items3.get(position).getMainType();
                    flowType = items3.get(position).getFlowType();
                    // Third-level items have no deeper column, so any click here makes the
                    // selection confirmable.
                    isLeaf = true;
                }
            });
        } else {
            adapter3.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Gathers the labels of every grandchild under the top-level "政法类" entry's "矛盾纠纷" child,
        // matching by display text rather than value.
        List<String> lawName = new ArrayList<>();
        if (eventTypes.size() > 0) {
            for (int a = 0; a < eventTypes.size(); a++) {
                if (eventTypes.get(a).getText().equals("政法类")) {
                    for (int c = 0; c < eventTypes.get(a).getChildren().size(); c++) {
                        if (eventTypes.get(a).getChildren().get(c).getText().equals("矛盾纠纷")) {
                            for (int b = 0; b < eventTypes.get(a).getChildren().get(c).getChildren().size(); b++) {
                                lawName.add(eventTypes.get(a).getChildren().get(c).getChildren().get(b).getText());
                            }
                        }
                    }
                }
            }
        }

        if (lawName.size() > 0) {
            for (int i = 0; i < lawName.size(); i++) {
                // Example: if those grandchildren are labelled X and Y and selectedText is Y,
                // conflictFlag becomes "no"; otherwise it keeps its earlier value, initially
                // empty.
                if (selectedText.equals(lawName.get(i).toString())) {
                    conflictFlag = "no";
                    break;
                }
            }
        }
        // The caller reads the result under these six extra keys; unselected fields are sent as
        // empty strings.
        Intent intent = new Intent();
        intent.putExtra("id", selectedId);
        intent.putExtra("reportType", selectedText);
        intent.putExtra("flag", conflictFlag);
        intent.putExtra("outType", outType);
        intent.putExtra("mainType", mainType);
        intent.putExtra("flowType", flowType);
        setResult(RESULT_OK, intent);
        // super.onBackPressed is not called, so the system back key also ends here and returns
        // RESULT_OK with the current selection.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The presenter is registered by class name, and this must happen before onCreate, where
        // findActivityCallback reads it back.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ReportTypeActivityPresenter");
    }

    /**
     * Renders an EventTypeItem list as text rows and forwards row clicks to a single listener; the
     * list is shared with the activity, which mutates it and then notifies.
     */
    static class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<EventTypeItem> items;
        private OnItemClickListener itemClickListener = null;
        private Context context;

        public ReportTypeAdapter(Context context, List<EventTypeItem> items) {
            this.context = context;
            // Keeps the caller's list reference rather than a copy, so getItemCount and binding
            // always reflect the activity's current contents.
            this.items = items;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            itemClickListener = onItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false lets the RecyclerView attach the
            // row itself while still applying the parent's layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_report_type, viewGroup, false);
            return new ItemViewHolder(view);
        }

        /**
         * Sets the label as text and the value as the TextView tag, which the activity's handlers
         * read back as the selection id. The click passes the root itemView and the position
         * captured at bind time, which stays current because every data change here goes through
         * notifyDataSetChanged.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ItemViewHolder) holder).valueView.setText(items.get(position).getText());
            ((ItemViewHolder) holder).valueView.setTag(items.get(position).getValue());
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before a listener is set are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(((ItemViewHolder) holder).itemView, position);
                    }
                }
            });
        }

        /**
         * Returns the current size of the shared list, so clearing it in the activity empties the
         * column on the next notify.
         */
        public int getItemCount() {
            return items.size();
        }

        /**
         * Receives the clicked row's root view and its bound position.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        /* ViewHolder */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView valueView;

            public ItemViewHolder(View view) {
                super(view);
                // Caches the label view so binding does not repeat the findViewById lookup.
                valueView = (TextView) view.findViewById(R.id.tv_value);
            }
        }
    }
}

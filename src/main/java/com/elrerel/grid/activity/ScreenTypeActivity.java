/*
 * Lets the user pick a check type from a two-level list, a first column of categories and a second
 * column of sub-items, and returns the choice to the caller. loadCheckItems converts CheckItems
 * into PeopleItem rows for both columns and creates the two TypeAdapters, which share their item
 * lists with the activity. A tap on a first-column row rebuilds the second column in place, and a
 * tap on either column updates the shared name, code and mainName fields. The confirm button
 * returns name, id and main with RESULT_OK only once canSubmit is set; otherwise it shows a toast.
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
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.bean.response.PeopleItem;
import com.elrerel.jiangdu.ReportListActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenTypeActivity extends ReportListActivity {
    private RecyclerView firstList;//一级
    private RecyclerView secondList;//二级
    private ScreenTypeActivity.TypeAdapter firstAdapter;
    private ScreenTypeActivity.TypeAdapter secondAdapter;
    private LinearLayoutManager firstLayoutManager;//一级layout
    private LinearLayoutManager secondLayoutManager;//二级layout
    private ArrayList<PeopleItem> firstItems;
    /**
     * The same list instance is held by secondAdapter, so it is cleared and refilled in place
     * rather than replaced; a new list would not reach the adapter.
     */
    private List<PeopleItem> secondItems;//点击查询的数据
    private String mainName = "";//主菜单
    private String subCode = "";
    private String code = "";
    private String name = "";
    /**
     * Set by a second-column tap, or by a first-column tap that leaves the second column hidden.
     * It is never reset to false.
     */
    private boolean canSubmit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_choose);
        initHead();
        initView();
    }


    @Override
    protected void initHead() {
        getCenterTextView().setText("检查类型");
        getCenterTextView().setTextColor(Color.WHITE);
        Button button = getRightButton1();
        button.setText("确定");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries name, the selected code under "id", and the first-level text
                // under "main".
                if (canSubmit) {
                    Intent intent = new Intent(context, ScreenAddActivity.class);
                    intent.putExtra("name", name);

                    intent.putExtra("id", code);
                    intent.putExtra("main", mainName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil2.showToast(context, "请选择下一层");
                }
            }
        });
    }

    @Override
    protected void initView() {
        firstList = (RecyclerView) findViewById(R.id.report_list1);
        secondList = (RecyclerView) findViewById(R.id.report_list2);
        firstList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        secondList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        firstLayoutManager = new LinearLayoutManager(this);
        secondLayoutManager = new LinearLayoutManager(this);
        firstList.setLayoutManager(firstLayoutManager);
        secondList.setLayoutManager(secondLayoutManager);
        firstItems = new ArrayList<>();
        secondItems = new ArrayList<>();
        super.initView();
    }

    /**
     * Fills the first column with the text of every top-level item and preloads the second column
     * with the children of the first item. Example: [A with children a1 and a2, B with none] gives
     * first column A, B, second column a1, a2 whose values are their codes, and mainName "A". Rows
     * are appended to the existing lists without clearing them.
     */
    public void loadCheckItems(final List<CheckItems> checkItems) {
        if (checkItems != null && checkItems.size() > 0) {
            for (CheckItems item : checkItems) {
                PeopleItem peopleItem = new PeopleItem();
                peopleItem.setText(item.getText());
                firstItems.add(peopleItem);
            }
            if (checkItems.get(0).getItems() != null && checkItems.get(0).getItems().size() > 0) {
                for (CheckItems.ItemsBean item : checkItems.get(0).getItems()) {
                    PeopleItem peopleItem = new PeopleItem();
                    peopleItem.setValue(item.getCode());
                    peopleItem.setText(item.getText());
                    secondItems.add(peopleItem);
                }

            }
        }
        // This only makes the second column visible; it is never hidden here when the first item
        // has no children.
        if (checkItems != null && checkItems.size() > 0 && checkItems.get(0).getItems() != null && checkItems.get(0).getItems().size() > 0) {
            secondList.setVisibility(View.VISIBLE);
        }

        if (checkItems != null && checkItems.size() > 0) {
            mainName = checkItems.get(0).getText();
        }
        // The adapters and their listeners are created once; later calls only refresh the rows
        // from the updated lists.
        if (firstAdapter == null) {
            firstAdapter = new ScreenTypeActivity.TypeAdapter(this, firstItems);
            firstList.setAdapter(firstAdapter);
            firstAdapter.setListener(new ScreenTypeActivity.TypeAdapter.TypeItemListener() {
                @Override
                public void onItemClick(View view) {
                    // The adapter position indexes checkItems directly, which relies on the first
                    // column being built in the same order as checkItems.
                    int position = firstList.getChildAdapterPosition(view);
                    TextView textView = (TextView) view.findViewById(R.id.tv_value);
                    // A category with children preselects its first child's code and text, so it
                    // can be confirmed without a second tap. Example: tapping A sets code and name
                    // from a1, while tapping B uses B's own text and code.
                    if (checkItems.get(position).getItems() != null && checkItems.get(position).getItems().size() > 0) {
                        code = checkItems.get(position).getItems().get(0).getCode();
                        name = checkItems.get(position).getItems().get(0).getText();
                    } else {
                        name = textView.getText().toString();
                        code = checkItems.get(position).getCode();
                    }
                    //根据选择的一级菜单加载二级菜单显示
                    secondItems.clear();
                    if (checkItems != null && checkItems.size() > 0) {
                        for (CheckItems item : checkItems) {
                            // The category is matched by its displayed text, and the break keeps
                            // only the first item whose text matches.
                            if (item.getItems() != null && item.getItems().size() > 0 && textView.getText().toString().equals(item.getText())) {
                                for (CheckItems.ItemsBean item1 : item.getItems()) {
                                    PeopleItem peopleItem = new PeopleItem();
                                    peopleItem.setValue(item1.getCode());
                                    peopleItem.setText(item1.getText());
                                    secondItems.add(peopleItem);
                                }
                                break;
                            }
                        }
                    }
                    // Clears the highlight and text colour on every currently attached row in both
                    // columns before marking the tapped row.
                    for (int i = 0; i < firstList.getChildCount(); i++) {
                        firstList.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView) firstList.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    for (int i = 0; i < secondList.getChildCount(); i++) {
                        secondList.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView) secondList.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    textView.setTextColor(getResources().getColor(R.color.text_333));

                    secondAdapter.notifyDataSetChanged();
                    mainName = textView.getText().toString();
                    // An empty child list hides the second column, which is the only case where a
                    // first-column tap enables submission.
                    if (secondItems.size() != 0) {
                        secondList.setVisibility(View.VISIBLE);
                    } else {
                        secondList.setVisibility(View.GONE);
                    }
                    if (secondList.getVisibility() == View.GONE) {
                        canSubmit = true;
                    }

                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        } else {
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter == null) {
            secondAdapter = new ScreenTypeActivity.TypeAdapter(this, secondItems);
            secondList.setAdapter(secondAdapter);
            secondAdapter.setListener(new ScreenTypeActivity.TypeAdapter.TypeItemListener() {
                @Override
                public void onItemClick(View view) {
                    int position = secondList.getChildAdapterPosition(view);
                    TextView textview = (TextView) view.findViewById(R.id.tv_value);
                    // The tag holds the item code, set in onBindViewHolder from the row's value,
                    // so a row without a value would have no tag to read here.
                    subCode = textview.getTag().toString();
                    for (int i = 0; i < secondList.getChildCount(); i++) {
                        secondList.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView) secondList.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    textview.setTextColor(getResources().getColor(R.color.text_333));
                    name = textview.getText().toString();
                    // code and subCode both come from the same tag.
                    code = textview.getTag().toString();
                    canSubmit = true;

                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        } else {
            secondAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ScreenTypeActivityPresenter");
    }

    /**
     * Adapter for both columns. It keeps the list reference it was given, so changes made by the
     * activity followed by notifyDataSetChanged show up. Clicks are forwarded to the listener, if
     * one is set.
     */
    static class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private ScreenTypeActivity.TypeAdapter.TypeItemListener listener = null;
        private Context context;
        private List<PeopleItem> items;

        public TypeAdapter(Context context, List<PeopleItem> items) {
            this.context = context;
            this.items = items;
        }

        public void setListener(ScreenTypeActivity.TypeAdapter.TypeItemListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_report_type, parent, false);
            ScreenTypeActivity.TypeAdapter.TypeViewHolder holder = new ScreenTypeActivity.TypeAdapter.TypeViewHolder(view);
            // Only a click listener is attached to each row; no long-click listener is set here.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ScreenTypeActivity.TypeAdapter.TypeViewHolder) holder).textView.setText(items.get(position).getText());
            // The tag is set only when the row has a value, so first-column rows, which have none,
            // carry no tag.
            if (items.get(position).getValue() != null) {
                ((ScreenTypeActivity.TypeAdapter.TypeViewHolder) holder).textView.setTag(items.get(position).getValue());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(v);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }

        public interface TypeItemListener {
            void onItemClick(View view);

            void onItemLongClick(View view);
        }
    }

}

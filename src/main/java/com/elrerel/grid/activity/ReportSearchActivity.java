/*
 * Lets the user pick an event type and hands it back to the calling activity as a result. There
 * are three ways to pick: tapping an entry in the common or history grids filled by showHistory;
 * typing a keyword and browsing the matching part of the three-level tree given to setEventTypes,
 * shown as three side-by-side columns; or opening ReportTypeActivity through the filter button.
 * Each way ends in onBackPressed, which works out a flag, packs the chosen id, text and type
 * strings into a RESULT_OK intent and finishes. In search mode, filterEventTypes builds the pruned
 * tree filteredTypes and the three item lists; the column click handlers then refill the later
 * columns and keep the selection fields and selectionComplete current. The confirm button reads
 * selectionComplete to decide whether it may finish.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.github.library.TextView.MarqueeTextView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.bean.response.History;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ReportSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full event type tree, replaced by setEventTypes. filterEventTypes and onBackPressed both
     * read it, and onBackPressed calls size() on it without a null check, so a list must always be
     * set here.
     */
    private List<EventType> eventTypes = new ArrayList<EventType>();
    /**
     * Pruned tree for the current search. Its indexes line up with firstItems and the rows of
     * reportList1, because both are built in the same order.
     */
    private List<EventType> filteredTypes = new ArrayList<>();

    private ScrollGridView normalGrid, historyGrid;
    private LinearLayout normalLayout, historyLayout;

    private LinearLayout popLayout;
    private EditText searchEdit;
    private Button filterButton;
    private RecyclerView reportList1, reportList2, reportList3;
    private LinearLayoutManager firstLayoutManager, secondLayoutManager, thirdLayoutManager;
    /**
     * Each adapter holds a reference to one of the three item lists below. Clearing or filling a
     * list and then calling notifyDataSetChanged is how a column gets redrawn.
     */
    private ReportTypeAdapter firstAdapter, secondAdapter, thirdAdapter;

    /**
     * These stay null until the first search, which is why resetSearch checks them before
     * clearing. Each search replaces all three with new lists.
     */
    private List<EventTypeItem> firstItems, secondItems, thirdItems;
    /**
     * Value of the chosen first-column entry. The click handlers match it against filteredTypes to
     * find which entry's children go into the second column.
     */
    private String selectedTypeValue = "";
    /**
     * Value of the chosen second-column entry. The second-column handler uses it to find the child
     * whose children fill the third column.
     */
    private String selectedSubValue = "";
    /**
     * The selection sent back: selectedValue goes out as "id" and selectedReportType as
     * "reportType".
     */
    private String selectedValue = "";
    private String selectedReportType = "";
    /**
     * First-column index kept as a string, "" until set. The second-column handler parses it with
     * Integer.parseInt, so it must hold a number before any second-column row is clicked.
     */
    private String selectedPosition = "";
    /**
     * Stays "" unless onBackPressed finds the selected text among the third-level names it
     * collects. In that case it is set to "no".
     */
    private String resultFlag = "";
    private View emptyView;
    /**
     * True when the current selection has no deeper level. The confirm button finishes only while
     * this is true.
     */
    private boolean selectionComplete;
    private Button rightButton;
    /**
     * outType is only set from the ReportTypeActivity result. The grid and column clicks leave it
     * as it was.
     */
    private String outType = "";
    private String mainType = "";
    private String flowType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHead and initView, because both look up views in it.
        setContentView(R.layout.activity_report_search);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件类型");
        getCenterTextView().setTextColor(Color.WHITE);
        // Hidden at first. filterEventTypes shows it when a search finds entries, and resetSearch
        // hides it again.
        rightButton = getRightButton1();
        rightButton.setVisibility(View.GONE);
        rightButton.setText("确定");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed builds the result and finishes. Without a complete selection, a
                // toast asks the user to go down another level instead.
                if (selectionComplete) {
                    onBackPressed();
                    finish();
                } else {
                    ToastUtil2.showToast(context, "请选择下一层");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The empty view is shown only when a search matches nothing.
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        // popLayout holds the three result columns and stays hidden until a search runs.
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        popLayout.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.searchView);
        filterButton = (Button) findViewById(R.id.filterBtn);

        normalLayout = (LinearLayout) findViewById(R.id.normal_lin);
        normalGrid = (ScrollGridView) findViewById(R.id.normal);

        historyLayout = (LinearLayout) findViewById(R.id.history_lin);
        historyGrid = (ScrollGridView) findViewById(R.id.history);

        // Column one lists top-level entries, column two lists the children of the chosen entry,
        // and column three lists the children of the chosen child.
        reportList1 = (RecyclerView) findViewById(R.id.report_list1);
        reportList2 = (RecyclerView) findViewById(R.id.report_list2);
        reportList3 = (RecyclerView) findViewById(R.id.report_list3);
        reportList1.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reportList2.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reportList3.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        firstLayoutManager = new LinearLayoutManager(this);
        secondLayoutManager = new LinearLayoutManager(this);
        thirdLayoutManager = new LinearLayoutManager(this);
        reportList1.setLayoutManager(firstLayoutManager);
        reportList2.setLayoutManager(secondLayoutManager);
        reportList3.setLayoutManager(thirdLayoutManager);

        searchEdit.setHint("请输入关键词搜索");
        // The keyboard action is set to send, with the hint text as its label, and the listener
        // below treats send as "run the search".
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setImeActionLabel("请输入关键词搜索", EditorInfo.IME_ACTION_SEND);
        // With no single-line mode, up to five lines and no horizontal scrolling, long keywords
        // wrap. The raw input type has no multi-line flag, so the keyboard keeps its action key
        // rather than switching to a newline key.
        searchEdit.setSingleLine(false);
        searchEdit.setMaxLines(5);
        searchEdit.setHorizontallyScrolling(false);
        searchEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the send or done actions and a hardware Enter key. The ACTION_DOWN check
                // means one Enter press triggers only once instead of again on key up.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Hides the soft keyboard so the result columns are not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // The text is not trimmed. Input of only spaces is therefore searched as a
                    // substring; for example, " " matches only names that contain a space.
                    if (searchEdit.getText().toString().isEmpty()){
                        ToastUtil2.showToast(context,"请输入关键词搜索");
                        resetSearch();
                    } else {
                        filterEventTypes(searchEdit.getText().toString());
                    }
                    // Returning true marks the action as consumed, so the editor does not also
                    // apply its default handling.
                    handled = true;
                }
                return handled;
            }
        });
        // Typing alone never starts a search; only the editor action does. This watcher just
        // returns to the grid view once the box is emptied.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().isEmpty()){
                    resetSearch();
                }
            }
        });
        filterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterBtn:
                // Request code 666 has to match the check in onActivityResult, or the picked type
                // is ignored.
                startActivityForResult(new Intent(context, ReportTypeActivity.class), 666);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled pick, leaves the selection unchanged. On RESULT_OK
        // the code expects the returned intent to carry extras.
        if (resultCode == RESULT_OK && requestCode == 666) {
            selectedReportType = data.getExtras().getString("reportType");
            selectedValue = data.getExtras().getString("id");
            outType = data.getExtras().getString("outType");
            mainType = data.getExtras().getString("mainType");
            flowType = data.getExtras().getString("flowType");
            // Forwards the values just received straight to the caller. The flag is still worked
            // out from eventTypes on the way out.
            onBackPressed();
        }
    }

    /**
     * Fills the common grid and the history grid. A section whose list is null or empty is left as
     * it is, visibility included. Both grids use the same row layout and the same click behaviour.
     */
    public void showHistory(History history) {
        if (history.getCommon() != null && history.getCommon().size() > 0) {
            normalLayout.setVisibility(View.VISIBLE);
            // Each row's text view gets its own click listener, which captures its bean, so a tap
            // returns that bean at once without any column browsing.
            normalGrid.setAdapter(new CommonAdapter<History.CommonBean>(context, history.getCommon(), R.layout.item_line) {

                @Override
                public void convert(ViewHolder holder, final History.CommonBean bean, int position) {
                    MarqueeTextView view = (MarqueeTextView) holder.findView(R.id.text);
                    view.setText(bean.getText());
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies the bean's text, value, mainType and flowType into the
                            // selection. outType keeps its earlier value, which is "" unless a
                            // ReportTypeActivity result already set it.
                            selectedReportType = bean.getText();
                            selectedValue = bean.getValue();
                            mainType = bean.getMainType();
                            flowType = bean.getFlowType();
                            onBackPressed();
                        }
                    });
                }
            });

        }

        if (history.getHistory() != null && history.getHistory().size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            // History rows work the same way as common rows. They only come from a different list.
            historyGrid.setAdapter(new CommonAdapter<History.HistoryBean>(context, history.getHistory(), R.layout.item_line) {

                @Override
                public void convert(ViewHolder holder, final History.HistoryBean bean, int position) {
                    MarqueeTextView view = (MarqueeTextView) holder.findView(R.id.text);
                    view.setText(bean.getText());
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedReportType = bean.getText();
                            selectedValue = bean.getValue();
                            mainType = bean.getMainType();
                            flowType = bean.getFlowType();
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps the given list itself rather than a copy. filterEventTypes builds new objects for
     * pruned entries, so searching does not change this list.
     */
    public void setEventTypes(List<EventType> eventTypes) {
        this.eventTypes = eventTypes;
    }

    @Override
    public void onBackPressed() {
        // Overrides back so that every exit reports RESULT_OK with the current selection. With
        // nothing picked, the caller gets "" for id and reportType.
        List<String> politicalValue = new ArrayList<>();
        // 收集政法类-矛盾纠纷下的子类名称
        if (eventTypes.size() > 0) {
            // Walks the tree. For each top-level entry with the first name and each of its
            // children with the second name, every third-level name is collected. Repeated matches
            // simply add more names.
            for (int i = 0; i < eventTypes.size(); i++) {
                if (eventTypes.get(i).getText().equals("政法类")) {
                    for (int l = 0; l < eventTypes.get(i).getChildren().size(); l++) {
                        if (eventTypes.get(i).getChildren().get(l).getText().equals("矛盾纠纷")) {
                            for (int k = 0; k < eventTypes.get(i).getChildren().get(l).getChildren().size(); k++) {
                                String name = eventTypes.get(i).getChildren().get(l).getChildren().get(k).getText();
                                politicalValue.add(name);
                            }
                        }
                    }
                }
            }
        }
        // 所选类型属于其中时 flag 为 no
        if (politicalValue.size() > 0) {
            // Stops at the first name equal to the selected text. For example, if the selection's
            // text equals one collected name, the flag becomes "no"; otherwise it keeps its
            // earlier value.
            for (int m = 0; m < politicalValue.size(); m++) {
                if (selectedReportType.equals(politicalValue.get(m).toString())) {
                    resultFlag = "no";
                    break;
                }
            }
        }
        // These extra keys are the same ones onActivityResult reads back from ReportTypeActivity,
        // plus "flag".
        Intent intent = new Intent();
        intent.putExtra("id", selectedValue);
        intent.putExtra("reportType", selectedReportType);
        intent.putExtra("flag", resultFlag);
        intent.putExtra("outType", outType);
        intent.putExtra("mainType", mainType);
        intent.putExtra("flowType", flowType);
        // The result must be set before finish so it is delivered to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the pruned tree for a non-empty keyword, using case-sensitive substring matching, and
     * then sets up the three columns. For a tree A{B{C,D},E}: a keyword found in A keeps A with
     * everything under it; found only in B, it keeps a copy A'{B{C,D}}; found only in D, it keeps
     * A'{B'{D}}.
     */
    private void filterEventTypes(String text) {
        // Swaps the grids for the result columns. Columns two and three stay hidden until it is
        // known that they have items.
        historyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.GONE);
        popLayout.setVisibility(View.VISIBLE);
        reportList2.setVisibility(View.GONE);
        reportList3.setVisibility(View.GONE);
        // Every search makes fresh lists. That is why all three adapters are rebuilt further down,
        // since the old ones still hold the previous lists.
        filteredTypes = new ArrayList<EventType>();
        firstItems = new ArrayList<>();
        secondItems = new ArrayList<>();
        thirdItems = new ArrayList<>();
        if (eventTypes != null && !eventTypes.isEmpty()) {
            for (EventType eventType : eventTypes) {
                // Entries with null or empty text never match. A top-level match keeps the
                // original entry whole, so its children are not checked.
                if (!TextUtils.isEmpty(eventType.getText()) && eventType.getText().contains(text)) {
                    filteredTypes.add(eventType);
                } else if (eventType.getChildren() != null && !eventType.getChildren().isEmpty()) {
                    List<EventType.Children> childrenList = new ArrayList<>();
                    for (EventType.Children children : eventType.getChildren()) {
                        if (!TextUtils.isEmpty(children.getText()) && children.getText().contains(text)) {
                            childrenList.add(children);
                        } else if (children.getChildren() != null && !children.getChildren().isEmpty()) {
                            List<EventType.Children> childrenChildrenList = new ArrayList<>();
                            for (EventType.Children childrenChildren : children.getChildren()) {
                                if (!TextUtils.isEmpty(childrenChildren.getText()) && childrenChildren.getText().contains(text)) {
                                    childrenChildrenList.add(childrenChildren);
                                }
                            }
                            if (!childrenChildrenList.isEmpty()) {
                                // The kept entries go under a copy, so eventTypes keeps all of its
                                // third-level entries for later searches and the flag lookup.
                                EventType.Children newChildren = new EventType.Children();
                                newChildren.setText(children.getText());
                                newChildren.setValue(children.getValue());
                                newChildren.setMainType(children.getMainType());
                                newChildren.setFlowType(children.getFlowType());
                                newChildren.setChildren(childrenChildrenList);
                                childrenList.add(newChildren);
                            }
                        }
                    }
                    // A top-level entry whose own text did not match is kept as a copy only if
                    // something below it matched. The copy carries text, value and the pruned
                    // children.
                    if (!childrenList.isEmpty()) {
                        EventType newEventType = new EventType();
                        newEventType.setText(eventType.getText());
                        newEventType.setValue(eventType.getValue());
                        newEventType.setChildren(childrenList);
                        filteredTypes.add(newEventType);
                    }
                }
            }
        }
        if (filteredTypes!=null&&filteredTypes.size()>0){
            rightButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Column one gets one item per kept entry, with only value and text set.
            for (int i = 0; i < filteredTypes.size(); i++) {
                EventTypeItem item = new EventTypeItem();
                String value = filteredTypes.get(i).getValue();
                String name = filteredTypes.get(i).getText();
                item.setValue(value);
                item.setText(name);
                firstItems.add(item);
            }
            // 第一次默认选中第一项
            selectedTypeValue = firstItems.get(0).getValue();
            // 第一次默认第二列显示
            if (filteredTypes.get(0).getChildren() != null && filteredTypes.get(0).getChildren().size() > 0) {
                // Column two starts out with the children of the first kept entry, in line with
                // the default choice of index 0 and the row-0 highlight in the adapter.
                for (int j = 0; j < filteredTypes.get(0).getChildren().size(); j++) {
                    EventTypeItem item = new EventTypeItem();
                    String value = filteredTypes.get(0).getChildren().get(j).getValue();
                    String name = filteredTypes.get(0).getChildren().get(j).getText();
                    String mainType = filteredTypes.get(0).getChildren().get(j).getMainType();
                    String flowType = filteredTypes.get(0).getChildren().get(j).getFlowType();
                    item.setValue(value);
                    item.setText(name);
                    item.setMainType(mainType);
                    item.setFlowType(flowType);
                    secondItems.add(item);
                }
            }
            // 第一次默认第三列显示第二列第一项的子级
            if (filteredTypes.get(0).getChildren() != null && filteredTypes.get(0).getChildren().size() > 0
                    && filteredTypes.get(0).getChildren().get(0).getChildren() != null && filteredTypes.get(0).getChildren().get(0).getChildren().size() > 0) {
                // Column three starts out with the children of the first child of the first kept
                // entry.
                for (int k = 0; k < filteredTypes.get(0).getChildren().get(0).getChildren().size(); k++) {
                    EventTypeItem item = new EventTypeItem();
                    String value = filteredTypes.get(0).getChildren().get(0).getChildren().get(k).getValue();
                    String name = filteredTypes.get(0).getChildren().get(0).getChildren().get(k).getText();
                    String mainType = filteredTypes.get(0).getChildren().get(0).getChildren().get(k).getMainType();
                    String flowType = filteredTypes.get(0).getChildren().get(0).getChildren().get(k).getFlowType();
                    item.setValue(value);
                    item.setText(name);
                    item.setMainType(mainType);
                    item.setFlowType(flowType);
                    thirdItems.add(item);
                }
            }
        } else {
            // With nothing found, the empty view appears. The adapters below are still rebuilt
            // over the empty lists, so old rows disappear.
            emptyView.setVisibility(View.VISIBLE);
        }
        // selectedPosition becomes "0" only when column two has items, which is the only case
        // where a column-two row can be clicked. selectionComplete is not changed here, so until a
        // row is clicked it keeps whatever the last click left, false at first.
        if (secondItems.size() > 0) {
            reportList2.setVisibility(View.VISIBLE);
            selectedPosition = "0";
        }
        if (thirdItems.size() > 0) {
            reportList3.setVisibility(View.VISIBLE);
        }
        // Clicking a first-column row sets a provisional selection, rebuilds column two, redraws,
        // and then finally selects the clicked entry itself.
        reportList1.setAdapter(firstAdapter = new ReportTypeAdapter(this, firstItems));
        firstAdapter.setItemListener(new ReportTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                selectedPosition = "";
                // The adapter position indexes filteredTypes and firstItems directly, since both
                // were built in the same order.
                int position = reportList1.getChildAdapterPosition(view);
                selectedPosition = position + "";
                final TextView textView = (TextView) view.findViewById(R.id.tv_value);
                // The tag holds the item value set in onBindViewHolder.
                selectedTypeValue = textView.getTag().toString();
                // Provisional selection: the first grandchild if there is one (not complete), else
                // the first child (complete), else the entry itself (complete).
                if (filteredTypes.get(position).getChildren() != null && filteredTypes.get(position).getChildren().size() > 0) {
                    if (filteredTypes.get(position).getChildren().get(0).getChildren() != null && filteredTypes.get(position).getChildren().get(0).getChildren().size() > 0) {
                        selectedValue = filteredTypes.get(position).getChildren().get(0).getChildren().get(0).getValue();
                        selectedReportType = filteredTypes.get(position).getChildren().get(0).getChildren().get(0).getText();
                        mainType = filteredTypes.get(position).getChildren().get(0).getChildren().get(0).getMainType();
                        flowType = filteredTypes.get(position).getChildren().get(0).getChildren().get(0).getFlowType();
                        selectionComplete = false;
                    } else {
                        selectedValue = filteredTypes.get(position).getChildren().get(0).getValue();
                        selectedReportType = filteredTypes.get(position).getChildren().get(0).getText();
                        mainType = filteredTypes.get(position).getChildren().get(0).getMainType();
                        flowType = filteredTypes.get(position).getChildren().get(0).getFlowType();
                        selectionComplete = true;
                    }
                } else {
                    selectedReportType = textView.getText().toString();
                    mainType = firstItems.get(position).getMainType();
                    flowType = firstItems.get(position).getFlowType();
                    selectedValue = selectedTypeValue;
                    selectionComplete = true;
                }

                // The lists are cleared in place because the adapters share them. Column three is
                // not refilled here, so it is always empty after a first-column click.
                secondItems.clear();
                thirdItems.clear();
                if (filteredTypes != null && filteredTypes.size() > 0) {
                    // selectionComplete is overwritten for each entry visited until the loop
                    // breaks at the first entry that has children and a matching value. For kept
                    // entries [X without children, Y with children], clicking X ends true, and
                    // clicking Y ends false.
                    for (EventType type : filteredTypes) {
                        if (type.getChildren() != null && type.getChildren().size() > 0) {
                            if (selectedTypeValue.equals(type.getValue())) {
                                selectionComplete = false;
                                for (EventType.Children children : type.getChildren()) {
                                    EventTypeItem item = new EventTypeItem();
                                    String value = children.getValue();
                                    String name = children.getText();
                                    String mainType = children.getMainType();
                                    String flowType = children.getFlowType();
                                    item.setValue(value);
                                    item.setText(name);
                                    item.setMainType(mainType);
                                    item.setFlowType(flowType);
                                    secondItems.add(item);
                                }
                                break;
                            } else {
                                selectionComplete = true;
                            }
                        } else {
                            selectionComplete = true;
                        }
                    }

                }

                // Only attached row views are reset here. Rows bound later get their colours from
                // onBindViewHolder.
                for (int k = 0; k < reportList1.getChildCount(); k++) {
                    reportList1.getChildAt(k).setBackgroundResource(R.color.white);
                    TextView tvValue = (TextView) reportList1.getChildAt(k).findViewById(R.id.tv_value);
                    tvValue.setBackgroundColor(Color.WHITE);
                    tvValue.setTextColor(getResources().getColor(R.color.text_666));
                }
                for (int l = 0; l < reportList2.getChildCount(); l++) {
                    reportList2.getChildAt(l).setBackgroundResource(R.color.white);
                    TextView tvValue = (TextView) reportList2.getChildAt(l).findViewById(R.id.tv_value);
                    tvValue.setBackgroundColor(Color.WHITE);
                    tvValue.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                textView.setBackgroundColor(Color.parseColor("#ebedef"));
                textView.setTextColor(getResources().getColor(R.color.text_333));
                // Rebinding gives the refilled column two the adapter's row-0 highlight and
                // empties column three.
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                // These four assignments run last, so the clicked row's own tag, text and
                // first-column item types replace the provisional values chosen above.
                selectedValue = textView.getTag().toString();
                selectedReportType = textView.getText().toString();
                mainType = firstItems.get(position).getMainType();
                flowType = firstItems.get(position).getFlowType();
                // Column two shows only when the clicked entry has children. Column three ends up
                // hidden, because its list was cleared above.
                if (secondItems.size() != 0) {
                    reportList2.setVisibility(View.VISIBLE);
                } else {
                    reportList2.setVisibility(View.GONE);
                }
                if (thirdItems.size() != 0) {
                    reportList3.setVisibility(View.VISIBLE);
                } else {
                    reportList3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });

        // Clicking a second-column row works like a first-column click, one level down: a
        // provisional pick, a rebuild of column three, a redraw, and then the clicked child
        // itself.
        reportList2.setAdapter(secondAdapter = new ReportTypeAdapter(this, secondItems));
        secondAdapter.setItemListener(new ReportTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position indexes the children of the kept entry at selectedPosition, which
                // is the same list column two was filled from.
                int position = reportList2.getChildAdapterPosition(view);
                final TextView textView = (TextView) view.findViewById(R.id.tv_value);
                selectedSubValue = textView.getTag().toString();
                // If the clicked child has children, its first grandchild becomes the provisional
                // pick and the selection is not yet complete. Otherwise the child itself is picked
                // and it is complete.
                if (filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren() != null && filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren().size() > 0) {
                    selectedValue = filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren().get(0).getValue();
                    selectedReportType = filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren().get(0).getText();
                    mainType = filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren().get(0).getMainType();
                    flowType = filteredTypes.get(Integer.parseInt(selectedPosition)).getChildren().get(position).getChildren().get(0).getFlowType();
                    selectionComplete = false;
                } else {
                    selectedReportType = textView.getText().toString();
                    mainType = secondItems.get(position).getMainType();
                    flowType = secondItems.get(position).getFlowType();
                    selectedValue = selectedSubValue;
                    selectionComplete = true;
                }
                // Column three is rebuilt from the kept entry matching selectedTypeValue and then
                // its child matching selectedSubValue. The outer loop stops after that entry,
                // whether or not a child matched.
                thirdItems.clear();
                if (filteredTypes != null && filteredTypes.size() > 0) {
                    for (EventType type : filteredTypes) {
                        if (type.getChildren() != null && type.getChildren().size() > 0) {
                            if (selectedTypeValue.equals(type.getValue())) {
                                // The same rule applies: the last child visited decides
                                // selectionComplete. For children [P without children, Q with
                                // children], clicking Q ends false, and clicking P ends true.
                                selectionComplete = false;
                                for (EventType.Children children : type.getChildren()) {
                                    if (children.getChildren() != null && children.getChildren().size() > 0) {
                                        if (selectedSubValue.equals(children.getValue())) {
                                            selectionComplete = false;
                                            for (EventType.Children children1 : children.getChildren()) {
                                                EventTypeItem item = new EventTypeItem();
                                                String value = children1.getValue();
                                                String name = children1.getText();
                                                String mainType = children1.getMainType();
                                                String flowType = children1.getFlowType();
                                                item.setValue(value);
                                                item.setText(name);
                                                item.setMainType(mainType);
                                                item.setFlowType(flowType);
                                                thirdItems.add(item);
                                            }
                                            break;
                                        } else {
                                            selectionComplete = true;
                                        }
                                    } else {
                                        selectionComplete = true;
                                    }
                                }
                                break;
                            } else {
                                selectionComplete = true;
                            }
                        } else {
                            selectionComplete = true;
                        }
                    }
                }

                // Resets columns two and three before the clicked row is highlighted. Column one
                // keeps its colours.
                for (int k = 0; k < reportList2.getChildCount(); k++) {
                    reportList2.getChildAt(k).setBackgroundResource(R.color.white);
                    TextView tvValue = (TextView) reportList2.getChildAt(k).findViewById(R.id.tv_value);
                    tvValue.setBackgroundColor(Color.WHITE);
                    tvValue.setTextColor(getResources().getColor(R.color.text_666));
                }
                for (int l = 0; l < reportList3.getChildCount(); l++) {
                    reportList3.getChildAt(l).setBackgroundResource(R.color.white);
                    TextView tvValue = (TextView) reportList3.getChildAt(l).findViewById(R.id.tv_value);
                    tvValue.setBackgroundColor(Color.WHITE);
                    tvValue.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                textView.setBackgroundColor(Color.parseColor("#ebedef"));
                textView.setTextColor(getResources().getColor(R.color.text_333));
                // Rebinding puts the row-0 highlight on the new column three.
                thirdAdapter.notifyDataSetChanged();
                // As in column one, the clicked row's own tag, text and secondItems types replace
                // the provisional pick.
                selectedValue = textView.getTag().toString();
                selectedReportType = textView.getText().toString();
                mainType = secondItems.get(position).getMainType();
                flowType = secondItems.get(position).getFlowType();
                if (thirdItems.size() != 0) {
                    reportList3.setVisibility(View.VISIBLE);
                } else {
                    reportList3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });

        reportList3.setAdapter(thirdAdapter = new ReportTypeAdapter(this, thirdItems));
        thirdAdapter.setItemListener(new ReportTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // A third-column row is a leaf, so a click only moves the highlight, records that
                // item and marks the selection complete.
                int position = reportList3.getChildAdapterPosition(view);
                final TextView textView = (TextView) view.findViewById(R.id.tv_value);
                for (int k = 0; k < reportList3.getChildCount(); k++) {
                    reportList3.getChildAt(k).setBackgroundResource(R.color.white);
                    TextView tvValue = (TextView) reportList3.getChildAt(k).findViewById(R.id.tv_value);
                    tvValue.setBackgroundColor(Color.WHITE);
                    tvValue.setTextColor(getResources().getColor(R.color.text_666));
                }
                view.setBackgroundColor(Color.parseColor("#ebedef"));
                textView.setTextColor(getResources().getColor(R.color.text_333));
                textView.setBackgroundColor(Color.parseColor("#ebedef"));
                selectedValue = textView.getTag().toString();
                selectedReportType = textView.getText().toString();
                mainType = thirdItems.get(position).getMainType();
                flowType = thirdItems.get(position).getFlowType();
                selectionComplete = true;
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
    }

    /**
     * Returns to the grid view. The column lists are emptied in place and the adapters notified,
     * so the columns show nothing. The selection fields are kept, so pressing back afterwards
     * still returns the last picked entry.
     */
    private void resetSearch(){
        emptyView.setVisibility(View.GONE);
        if (firstItems != null && secondItems != null && secondItems != null) {
            firstItems.clear();
            secondItems.clear();
            thirdItems.clear();
        }
        reportList2.setVisibility(View.GONE);
        reportList3.setVisibility(View.GONE);
        if(firstAdapter!=null){
            firstAdapter.notifyDataSetChanged();
        }
        if (secondAdapter!=null){
            secondAdapter.notifyDataSetChanged();
        }
        if(thirdAdapter!=null){
            thirdAdapter.notifyDataSetChanged();
        }

        historyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.VISIBLE);
        popLayout.setVisibility(View.GONE);
        // The confirm button is hidden until the next search with results shows it.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so this registration with
        // ActivityLifecycleDispatcher, under the given class name, is in place before the views
        // are set up.
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.ReportSearchActivityPresenter");
    }

    /**
     * Drives one result column. Each row shows an item's text and keeps its value in the text
     * view's tag. The adapter is the click listener for every row and passes the row view on to
     * the listener set by the activity.
     */
    static class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private List<EventTypeItem> items;
        private Context context;
        private OnItemClickListener itemListener = null;


        public ReportTypeAdapter(Context context, List<EventTypeItem> items) {
            this.context = context;
            // Stores the caller's list itself. The activity changes that list and then calls
            // notifyDataSetChanged.
            this.items = items;
        }

        public void setItemListener(OnItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach false gives the row the parent's layout params and
            // leaves attaching to RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_report_type, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // Handing over the row root lets the listener get the adapter position and the
            // tv_value child from it.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).valueView.setText(items.get(position).getText());
            ((ItemViewHolder) holder).valueView.setTag(items.get(position).getValue());
            // Highlights the first row to match the default selection of index 0. Other positions
            // get the plain row colours.
            if (position == 0) {
                ((ItemViewHolder) holder).valueView.setBackgroundColor(Color.parseColor("#ebedef"));
                ((ItemViewHolder) holder).valueView.setTextColor(0xFF333333);
            } else {
                // Row views are reused, so rows other than row 0 reset both backgrounds and the
                // text colour. A reused row could otherwise keep a highlight set by a click
                // handler.
                holder.itemView.setBackgroundResource(R.color.white);
                ((ItemViewHolder) holder).valueView.setBackgroundColor(Color.WHITE);
                ((ItemViewHolder) holder).valueView.setTextColor(context.getResources().getColor(R.color.text_666));
            }
        }

        @Override
        public int getItemCount() {
            // The count always follows the shared list, so it reflects in-place changes after a
            // notify.
            return items.size();
        }

        /**
         * 单击事件监听
         */
        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set.
            if (itemListener != null) {
                itemListener.onItemClick(v);
            }
        }

        /**
         * 长按事件监听
         */
        @Override
        public boolean onLongClick(View v) {
            if (itemListener != null) {
                itemListener.onItemLongClick(v);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView valueView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // tv_value is looked up once per holder and reused on every bind.
                valueView = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }

        /**
         * Both callbacks receive the row's root view, not a position.
         */
        public interface OnItemClickListener {
            void onItemClick(View view);

            void onItemLongClick(View view);
        }
    }
}

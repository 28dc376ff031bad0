/*
 * A bottom picker dialog that lets the user drill down a hierarchy one level per tab: each tab
 * shows the name chosen at that level, and the list below it shows the options for the selected
 * tab. Options come either from a local PickerTree list (data) or from one POST URL per level
 * (urlData), where each request sends the parent's id and adds the next tab when the reply
 * arrives. Tapping a row records its index in recorderPosition, puts the name on the current tab,
 * and calls setPosition for the level below, which removes deeper tabs and records before building
 * or fetching that level into mData. The result reaches the completion listener and/or a bound
 * TextView at the end of the hierarchy, depending on mode, or from the sure button.
 */
package com.elrerel.grid.view.TabPickerView;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.json.JsonSerializer;
import com.bigkoo.pickerview.view.BasePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * The class is its own tab, button and row listener, so all three event streams share the fields
 * below. mData, recorderPosition and the tabs are kept aligned by level, with key 0 the top level.
 */
public class TabPickerView extends BasePickerView implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView mTitle;
    /** The M tab layout. */
    private TabLayout mTabLayout;
    /** The Cancel. */
    private Button cancel, /** The Sure. */
    sure;
    /** The M list view. */
    private ListView mListView;
    /** The M adapter. */
    private ArrayAdapter<String> mAdapter;
    /** The M data. */
    private SparseArrayCompat<List<String>> mData = new SparseArrayCompat<>();
    /** The Recorder position. */
    private SparseArrayCompat<Integer> recorderPosition = new SparseArrayCompat<>();
    /** The Current tab. */
    private TabLayout.Tab currentTab;
    /** The Selected view.*/
    private View selectedView;
    /** The Picker trees. */
    private List<PickerTree> pickerTrees = new ArrayList<>();
    /** The String urls. */
    private List<String> stringUrls = new ArrayList<>();
    /** The Picker string i ds. */
    private ArrayMap<String, String> pickerStringIDs = new ArrayMap<>();
    /** The Current position.*/
    private int currentPosition = 0;
    /** The Is simple choose. */
    private boolean isSimpleChoose = true;
    /** The Is picker string. */
    private boolean isPickerString = false;
    /** The Is spical. */
    private boolean isSpical = false;
    /** The Ids.*/
    private List<String> ids = new ArrayList<>();
    /** Suffix of the request tag.*/
    private String TAG = "";


    public boolean isMustChoiceLast() {
        return mustChoiceLast;
    }

    /**
     * When true, the sure button refuses to finish until the last tab holds a real choice: it
     * shows a toast and returns, so the picker stays open. This check is made before isSelectEnd.
     */
    public void setMustChoiceLast(boolean mustChoiceLast) {
        this.mustChoiceLast = mustChoiceLast;
    }

    private boolean mustChoiceLast; // Must choice last
    /** OnCompleteListener
     * Called with the chosen text
     */
    private OnCompleteListener mOnCompleteListener;
    /**
     * Called when the cancel button is clicked
     */
    private OnCancleListener mOnCancleListener;

    /**
     * The interface On complete listener.
     */
    public interface OnCompleteListener {
        /**
         * On complete.
         *
         * @param result the result
         */
        void onComplete(String result);
    }

    /**
     * The interface On cancle listener.
     */
    public interface OnCancleListener {
        /**
         * On cancle.
         */
        void onCancle();
    }

    /** The M view.*/
    private TextView mView;


    /**
     * The views are built here, so data or urlData, title and the listener setters can be chained
     * right after construction.
     */
    public TabPickerView(Context context) {
        super(context);

        //设置可以点击外部关闭
        setDialogOutSideCancelable(true);
        setOutSideCancelable(true);
        initView(context);
    }


    /**
     * Makes the sure button require a chosen last tab. Unlike mustChoiceLast, a missing choice
     * still lets the rest of the click run, including the TextView update; only the dismissal is
     * held back, through isNotDissmiss.
     */
    public void setSelectEnd(boolean selectEnd) {
        isSelectEnd = selectEnd;
    }

    private boolean isSelectEnd;

    /**
     * Cancel notifies the cancel listener and always closes. Sure derives its result from the tab
     * titles, where the placeholder text 请选择 marks a level that has not been chosen yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mOnCancleListener != null) mOnCancleListener.onCancle();
                dismiss();
                break;

            case R.id.sure:
                String result = "";
                //回调数据
                if (mOnCompleteListener != null) {
                    // A missing, textless or placeholder last tab shows a toast and returns, which
                    // also skips the TextView update and the dismissal below.
                    if (mustChoiceLast) {
                        if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) == null ||
                                mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() == null ||
                                mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString().equals("请选择")) {
                            ToastUtil2.showToast(mListView.getContext(), "请选择网格");
                            return;
                        } else {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString();
                            mOnCompleteListener.onComplete(result);
                        }
                    } else if (isSelectEnd) {
                        // A null last tab, as when no tabs exist yet, is handled like an unchosen
                        // one.
                        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                        if (tab != null) {
                            if (TextUtils.equals(tab.getText(), "请选择")) {
                                ToastUtil2.showToast(BaseApp.getInstance(), "请选择最小网格");
                                isNotDissmiss = false;
                            } else {
                                result = tab.getText().toString();
                                isNotDissmiss = true;
                                mOnCompleteListener.onComplete(result);
                            }
                        } else {
                            ToastUtil2.showToast(BaseApp.getInstance(), "请选择最小网格");
                            isNotDissmiss = false;
                        }

                    } else {
                        // Default mode takes the deepest of the last three tabs that holds a
                        // choice. getTabAt returns null for an out-of-range index, so with fewer
                        // tabs those checks simply fail. For example, tabs A, B, 请选择 give B; if no
                        // tab qualifies, the listener receives an empty string.
                        if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString();
                        } else if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 2) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText().toString();
                        } else if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 3) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText().toString();
                        }
                        mOnCompleteListener.onComplete(result);
                    }
                }

                // The bound TextView gets its text by the same rules, without toasts. Here
                // isNotDissmiss is set only when the last tab itself is chosen.
                if (mView != null) {

                    if (mustChoiceLast) {
                        if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) == null ||
                                mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() == null ||
                                mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString().equals("请选择")) {
                            return;
                        } else {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString();
                            mView.setText(result);
                        }
                    } else {
                        if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString();
                            isNotDissmiss = true;
                        } else if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 2) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 2).getText().toString();
                        } else if (mTabLayout.getTabAt(mTabLayout.getTabCount() - 3) != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText() != null &&
                                !mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText().toString().equals("请选择")) {
                            result = mTabLayout.getTabAt(mTabLayout.getTabCount() - 3).getText().toString();
                        }
                        mView.setText(result);
                    }
                }


                // isNotDissmiss is set by the listener branch above, or by the text view branch
                // once the last tab holds a choice.
                if(isSelectEnd){
                    if(isNotDissmiss){
                        dismiss();
                    }
                }else {
                    dismiss();
                }


                break;
        }
    }


    /**
     * The base picker's setup runs first so that contentContainer, which is inherited from it, can
     * receive the inflated layout. The views are then bound and this object is registered as their
     * listener.
     */
    private void initView(Context context) {
        initViews();
        init();
        initEvents();
        LayoutInflater.from(context).inflate(
                R.layout.z_picker_location, contentContainer);

        mTitle = (TextView) findViewById(R.id.title);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.addOnTabSelectedListener(this);
        // Unselected tab titles are black and the selected one is red.
        mTabLayout.setTabTextColors(Color.BLACK, Color.RED);
        cancel = (Button) findViewById(R.id.cancel);
        sure = (Button) findViewById(R.id.sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        // The adapter's contents are replaced wholesale on every level change. Rows come from
        // z_picker_textview, which onItemClick and onTabSelected cast to TextView.
        mAdapter = new ArrayAdapter<>(context, R.layout.z_picker_textview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);


    }

    /**
     * The suffix is appended to the class name to form the request tag, so pickers with different
     * suffixes do not cancel each other's requests in getData. Set it before urlData, because the
     * first request already uses the tag.
     */
    public TabPickerView tag(String tag) {
        this.TAG = tag;
        return this;
    }

    /**
     * Data tab picker view.
     *
     * @param data the data
     * @return the tab picker view
     */
    public TabPickerView data(List<PickerTree> data) {

        // Tree mode: the top-level names become level 0 and each one's "name,id" string goes into
        // ids. Trees with a null name are skipped.
        this.pickerTrees = data;

        List<String> mList = new ArrayList<>();
        for (PickerTree pickerTree : data) {
            if (pickerTree.getName() != null) {
                mList.add(pickerTree.getName());
                ids.add(pickerTree.getName() + "," + pickerTree.getId());
            }
        }
        mData.put(0, mList);
        // Adding the first tab as selected fills the list through onTabSelected. setPosition(0)
        // then finds no recorded choice and only reloads the adapter.
        mTabLayout.addTab(mTabLayout.newTab().setText("请选择"), true);
        setPosition(0);
        return this;
    }

    /**
     * Url data tab picker view.
     *
     * @param stringUrls the string urls
     * @return the tab picker view
     */
    public TabPickerView urlData(List<String> stringUrls) {
        // URL mode: each entry serves one level, so the list's size is the picker's depth. The
        // first level is fetched with an empty id, and the list must not be empty because entry 0
        // is read at once.
        isPickerString = true;
        this.stringUrls = stringUrls;
        getData(stringUrls.get(0), "", 0);
        return this;
    }

    /**
     * Listener tab picker view.
     *
     * @param listener the listener
     * @return the tab picker view
     */
    public TabPickerView listener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
        return this;
    }

    /**
     * Listener tab picker view.
     *
     * @param listener the listener
     * @return the tab picker view
     */
    public TabPickerView listener(OnCancleListener listener) {
        this.mOnCancleListener = listener;
        return this;
    }

    /**
     * Listener tab picker view.
     *
     * @param textView the text view
     * @return the tab picker view
     */
    public TabPickerView listener(TextView textView) {
        // The TextView receives the same result as the completion listener, independently of it,
        // so both can be set.
        this.mView = textView;
        return this;
    }

    /**
     * Title tab picker view.
     *
     * @param title the title
     * @return the tab picker view
     */
    public TabPickerView title(String title) {

        this.mTitle.setText(title);
        return this;
    }

    /**
     * Simple tab picker view.
     *
     * @param isSimpleChoose the is simple choose
     * @return the tab picker view
     */
    public TabPickerView simple(boolean isSimpleChoose) {
        // With false, reaching the end of the hierarchy delivers all tab titles joined together;
        // tabs A, B, C give ABC. With true, URL mode delivers only the last tab's title, and tree
        // mode delivers nothing until the sure button is pressed.
        this.isSimpleChoose = isSimpleChoose;
        return this;
    }

    /**
     * Gets ids.
     *
     * @return the ids
     */
    public List<String> getIds() {
        // Returns the live list of "name,id" strings gathered in tree mode from every level shown
        // so far. Level 0 adds its strings unconditionally; deeper levels add only strings that
        // are not already present.
        return ids;
    }

    /**
     * Gets child.
     *
     * @param children the children
     * @return the child
     */
    private List<PickerTree.Children> getChild(List<PickerTree.Children> children) {
        // Walks down from the chosen top tree's children, using each level's recorded index from
        // level 1 on, and stops at the first level with no record, which after trimming is the
        // level being opened. For example, records {0:a, 1:b} step into child b of tree a and
        // return b's children. The caller treats a null result as a leaf.
        for (int i = 1; i < recorderPosition.size() + 1; i++) {
            if (recorderPosition.get(i) == null) {
                return children;
            }

            children = children.get(recorderPosition.get(i)).getChildren();

        }
        return null;
    }

    /**
     * Opens the given level, using the data mode that was picked by data or urlData.
     */
    private void setPosition(int position) {

        if (!isPickerString) {
            PickerTree(position);
        } else {
            PickerString(position);
        }
    }

    /**
     * Call when the selected tab be changed
     *
     * @param tab The selected tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Switching tabs shows that level's cached options from mData. Every tab has an entry
        // there, because tabs are only added right after mData.put.
        currentTab = tab;

        currentPosition = tab.getPosition();
        //获取数据
        mAdapter.clear();
        mAdapter.addAll(mData.get(currentPosition));
        mAdapter.notifyDataSetChanged();
        // The remembered row turns red only when the selected tab is the deepest cached level and
        // holds a choice; otherwise it turns gray. selectedView is the single last tapped row, not
        // a row tied to this tab.
        if (currentPosition == mData.size() - 1 && mTabLayout.getTabAt(currentPosition) != null &&
                mTabLayout.getTabAt(currentPosition).getText() != null &&
                !TextUtils.equals(mTabLayout.getTabAt(currentPosition).getText(), "请选择")) {
            // 红色
            if (selectedView != null) {
                ((TextView) selectedView).setTextColor(Color.RED);
            }
        } else {
            if (selectedView != null) {
                ((TextView) selectedView).setTextColor(Color.GRAY);
            }
        }
    }


    /**
     * Nothing is done when a tab loses or regains selection; onTabSelected reloads everything.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row index is recorded for the current level before the level below is opened, so
        // setPosition and getChild can read it.
        recorderPosition.put(currentTab.getPosition(), position);
        currentTab.setText(mAdapter.getItem(position));

        // Only one row is highlighted at a time: the previous one goes back to gray.
        if (selectedView != null) {
            ((TextView) selectedView).setTextColor(Color.GRAY);

        }
        ((TextView) view).setTextColor(Color.RED);
        selectedView = view;


        // The level below the tapped tab is opened even if deeper tabs already exist; the picker
        // methods discard those tabs first.
        setPosition(currentPosition + 1);

    }

    /**
     * Rebuilds level position of the tree from the recorded choices. Nothing is trimmed before the
     * first choice exists, which is the case for the call from data.
     */
    private void PickerTree(int position) {
        if (recorderPosition.size() > 0) {

            int _size = mTabLayout.getTabCount();

            // Repeats the removal at index position once for each tab from there on, so every tab
            // after the current one goes.
            for (int i = position; i < _size; i++) {
                if (mTabLayout.getTabAt(currentPosition + 1) != null) {
                    mTabLayout.removeTabAt(currentPosition + 1);
                }
            }

            // Drops recorded choices from level position downward, so only the path to the tapped
            // row remains. removeAtRange works on array indexes, which match levels while the keys
            // run 0, 1, 2 without gaps.
            recorderPosition.removeAtRange(position, recorderPosition.size() - position + 1);
            List<PickerTree.Children> children = getChild(pickerTrees.get(recorderPosition.get(0)).getChildren());
            // A non-null child list becomes the new level, and its new placeholder tab is
            // selected, which triggers onTabSelected. Null means a leaf, so deeper cached levels
            // are dropped from mData.
            if (children != null) {
                List<String> mList = new ArrayList<>();
                for (PickerTree.Children pickerTree : children) {
                    mList.add(pickerTree.getName());
                    String id = String.format("%s,%s", pickerTree.getName(), pickerTree.getId());
                    if (!ids.contains(id))
                        ids.add(id);
                }
                mData.put(position, mList);
                mTabLayout.addTab(mTabLayout.newTab().setText("请选择"), position, true);
            } else {
                mData.removeAtRange(position, mData.size());
            }
        }
        // At a leaf, mData has no entry for this level. In non-simple mode the whole path of tab
        // titles is then delivered, and the picker stays open.
        if (mData.get(position) != null) {
            mAdapter.clear();
            mAdapter.addAll(mData.get(position));
            mAdapter.notifyDataSetChanged();
        } else if (!isSimpleChoose) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < mTabLayout.getTabCount(); i++) {

                if (mTabLayout.getTabAt(i) != null && mTabLayout.getTabAt(i).getText() != null) {
                    builder.append(mTabLayout.getTabAt(i).getText());
                }

            }
            if (mOnCompleteListener != null) mOnCompleteListener.onComplete(builder.toString());
            if (mView != null) mView.setText(builder.toString());
        }
    }

    /**
     * URL-mode counterpart of PickerTree: it trims tabs and records the same way. It then either
     * fetches the next level with the id of the name just chosen or, past the last URL or after an
     * empty reply (isSpical), delivers the result and closes.
     */
    private void PickerString(int position) {
        if (recorderPosition.size() > 0) {
            int _size = mTabLayout.getTabCount();
            for (int i = position; i < _size; i++) {

                if (mTabLayout.getTabAt(currentPosition + 1) != null) {
                    mTabLayout.removeTabAt(currentPosition + 1);
                }
            }
            recorderPosition.removeAtRange(position, recorderPosition.size() - position + 1);
            if (position < stringUrls.size() && !isSpical) {
                // The chosen name is read back from the current level's list through its recorded
                // index and turned into its id with pickerStringIDs, so display names serve as the
                // lookup key.
                getData(stringUrls.get(position), pickerStringIDs.get(mData.get(currentPosition).get(recorderPosition.get(currentPosition))), position);
            } else {
                if (!isSimpleChoose) {
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {

                        if(mTabLayout.getTabAt(i) != null && mTabLayout.getTabAt(i).getText() != null){
                            builder.append(mTabLayout.getTabAt(i).getText());
                        }
                    }
                    if (mOnCompleteListener != null) mOnCompleteListener.onComplete(builder.toString());
                    if (mView != null) mView.setText(builder.toString());
                } else {
                    if (mOnCompleteListener != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) != null &&
                            mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() != null)
                        mOnCompleteListener.onComplete(mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString());
                    if (mView != null && mTabLayout.getTabAt(mTabLayout.getTabCount() - 1) != null &&
                            mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText() != null)
                        mView.setText(mTabLayout.getTabAt(mTabLayout.getTabCount() - 1).getText().toString());
                }
                // The picker closes after delivery, which tree mode does not do.
                dismiss();
            }

        }
    }

    /**
     * Posts a JSON body that holds only the parent id and installs the reply as level position.
     * The earlier request with the same tag is cancelled first, so only the newest request for
     * this picker stays pending.
     */
    private void getData(String url, String id, final int position) {

        Map<String, String>datas = new HashMap<>();
        datas.put("id", id);
        /** Cancel the pending request of this picker, tagged by class name and TAG */
        OkHttpUtils.getInstance().cancelTag(TabPickerView.class.getName()+TAG);

        OkHttpUtils
                .postString()
                .url(url)
                .tag(TabPickerView.class.getName()+TAG)
                .content(JsonSerializer.getInstance().toJson(datas))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<List<PickerString>>(new Class[]{List.class, PickerString.class}) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Errors are left to the base callback. No tab is added, so the picker
                        // stays at its current level.
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(Response<List<PickerString>> response, int id) {
                        // A reply counts only when success is "1" and its data is not empty; a
                        // successful reply with an empty list takes the same path as a failure.
                        if (response.getSuccess().equals("1") && response.getData().size() > 0) {
                            isSpical = false;
                            List<String> mList = new ArrayList<>();
                            for (PickerString pickerString : response.getData()) {
                                if (!pickerStringIDs.containsValue(pickerString.getString())) {
                                    // Keeps the name-to-id mapping so that the chosen name can be
                                    // turned into the id for the next request.
                                    pickerStringIDs.put(pickerString.getString(), pickerString.getStringId());
                                }
                                mList.add(pickerString.getString());
                            }
                            mData.put(position, mList);
                            // Selecting the new placeholder tab already loads the list through
                            // onTabSelected; the explicit reload after it also scrolls the list
                            // back to the top.
                            mTabLayout.addTab(mTabLayout.newTab().setText("请选择"), position, true);
                            if (mData.get(position) != null) {
                                mAdapter.clear();
                                mAdapter.addAll(mData.get(position));
                                mAdapter.notifyDataSetChanged();
                                mListView.smoothScrollToPosition(0);
                            }
                        } else {
                            // A level with no options ends the pick, because isSpical forces
                            // PickerString into its delivery branch. Called with 0, it removes
                            // every tab after the current one and clears all records before
                            // delivering. On the very first request nothing has been recorded yet,
                            // so the call does nothing.
                            isSpical = true;
                            PickerString(0);
                        }
                    }
                });


    }

    /**
     * Set by the sure button, true once the last tab holds a choice; in isSelectEnd mode true lets
     * that click dismiss.
     */
    private boolean isNotDissmiss;

    /**
     * Gets picker trees.
     *
     * @return the picker trees
     */
    public List<PickerTree> getPickerTrees() {
        // Returns the same list that was passed to data.
        return pickerTrees;
    }
}

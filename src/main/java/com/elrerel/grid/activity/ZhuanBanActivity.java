/*
 * Lets the user search for a person to transfer an event to, narrowing by department and keyword.
 * attachBaseContext registers a ZhuanBanActivityPresenter before onCreate, and every query goes
 * through loadPresenterData, which sends the public fields transferId, searchType, departmentId
 * and keyword to it. Results arrive through showEventPeople or showTransferPeople, which pass the
 * EventPeople to the TransferFragment added in initView and rebuild a horizontal department
 * breadcrumb. The keyword changes on the keyboard send action or when the box is emptied, a
 * breadcrumb tap changes the department, and the type popup changes searchType. returnResult hands
 * a chosen id and tId back to the calling activity and finishes.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventPeople;
import com.elrerel.grid.fragment.TransferFragment;
import com.elrerel.grid.presenter.activity.ZhuanBanActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the type button and the clear icon, which are both routed through
 * onClick by view id.
 */
public class ZhuanBanActivity extends BaseActivity implements View.OnClickListener {
    private EditText       filterEdit;
    private RecyclerView   recyclerView;
    private TextView       hintText;
    private ImageView      clearButton;
    private Button         unitButton;
    private PopupWindow    popupWindow;
    /**
     * Query parameters read by loadPresenterData on every call; they are public and start as empty
     * strings, so the first query has no department and no keyword.
     */
    public  String         transferId = "";
    public  String         searchType = "";
    public  String         departmentId = "";
    public  String         keyword = "";
    /**
     * Raw screen Y of the latest down and move touches, refreshed in dispatchTouchEvent before the
     * event is passed on.
     */
    public int downY;
    public int moveY;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TransferFragment    eventPeopleFragment;
    private RecyclerView  navRecyclerView;
    /**
     * Most recent result received by either show method.
     */
    private EventPeople   eventPeople;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhuanban);

        initHead();

        initView();
    }

    @Override protected void initHead() {
        getCenterTextView().setText("转办");
    }

    @Override protected void initView() {
        // getStringExtra returns null when the caller put no "id" extra, and that value would then
        // be passed to the presenter.
        transferId = getIntent().getStringExtra("id");
        // "1" is the search type that matches the first popup entry, so the initial query agrees
        // with the button's default.
        searchType = "1";
        // The first query runs with isLoad false and before any view is looked up; the presenter
        // is already registered because attachBaseContext runs before onCreate.
        loadPresenterData(false);

        navRecyclerView = (RecyclerView) findViewById(R.id.visit);

        filterEdit = ((EditText) findViewById(R.id.filter_edit));
        recyclerView = ((RecyclerView) findViewById(R.id.recycler));
        hintText = ((TextView) findViewById(R.id.textView));
        clearButton = (ImageView) findViewById(R.id.clear);
        unitButton = ((Button) findViewById(R.id.button));
        unitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Gives the keyboard a send key with a custom label, and lets the box wrap over up to five
        // lines instead of scrolling sideways.
        filterEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        filterEdit.setImeActionLabel("单位/科室/姓名", EditorInfo.IME_ACTION_SEND);
        filterEdit.setSingleLine(false);
        filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        filterEdit.setMaxLines(5);
        filterEdit.setHorizontallyScrolling(false);
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // && binds tighter than ||, so the match is send, done, or a hardware Enter
                // key-down; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo
                        .IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent
                        .KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
                    // An empty box shows a toast and sends no query, so keyword keeps its previous
                    // value.
                    if (filterEdit.getText().toString().isEmpty()) {
                        ToastUtil2.showToast(context, "请输入关键词搜索");
                    } else {
                        keyword = filterEdit.getText().toString();
                        loadPresenterData(true);
                    }
                    // The action is consumed even when the box was empty, so the editor's default
                    // behaviour for it does not run.
                    handled = true;
                }
                return handled;
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                // Emptying the box resets keyword and queries again with isLoad true, so the
                // unfiltered list comes back without pressing send.
                if (s.toString().isEmpty()) {
                    keyword = "";
                    loadPresenterData(true);
                }
            }
        });

        // 获取FragmentManager
        fragmentManager = getSupportFragmentManager();
        // 开启一个事务
        fragmentTransaction = fragmentManager.beginTransaction();

        // Looks the fragment up by its class-name tag so that a fragment restored after recreation
        // is reused instead of a second one being added to R.id.linear.
        eventPeopleFragment = (TransferFragment) fragmentManager.findFragmentByTag(
                TransferFragment.class.getName());
        if (eventPeopleFragment == null) {
            eventPeopleFragment = new TransferFragment();
            fragmentTransaction.add(R.id.linear, eventPeopleFragment, eventPeopleFragment.getClass()
                    .getName());
        }
        // Committed even when nothing was added, which leaves the transaction empty.
        fragmentTransaction.commit();
    }

    /**
     * Hands a result to the fragment through setData and rebuilds the breadcrumb from
     * people.getDaohang(); the breadcrumb is hidden when that list is null or empty.
     */
    public void showEventPeople(final EventPeople people) {
        eventPeople = people;
        if (eventPeopleFragment != null) {
            eventPeopleFragment.setData(people);
        }

        if (people.getDaohang() != null && people.getDaohang().size() > 0) {
            navRecyclerView.setVisibility(View.VISIBLE);
        } else {
            navRecyclerView.setVisibility(View.GONE);
        }

        // A new layout manager and adapter are set on each call, and the adapter captures this
        // call's people, so taps always read the latest path.
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        navRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_hor,
                        parent, false);
                return new DaohangViewHolder(v);
            }

            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int
                    position) {
                if (holder instanceof DaohangViewHolder) {
                    if (people.getDaohang() != null) {
                        // Only the last crumb is plain text; the earlier ones get the name and a "
                        // >" separator built with SpanUtils in two colours. For crumbs A, B, C
                        // this shows "A >", "B >", "C".
                        if (position == people.getDaohang().size() - 1) {
                            ((DaohangViewHolder) holder).textView.setText(people.getDaohang()
                                    .get(position).getDepartmentName());
                        } else {
                            ((DaohangViewHolder) holder).textView.setText(new SpanUtils(context)
                                    .append(people.getDaohang().get(position).getDepartmentName())
                                    .setForegroundColor(0xff078ded)
                                    .append(" >")
                                    .setForegroundColor(0xff000000)
                                    .create());
                        }
                    }
                    ((DaohangViewHolder) holder).textView.setOnClickListener(new View
                            .OnClickListener() {
                        @Override public void onClick(View v) {
                            // "+ \"\"" turns the id into a String; the query reruns with isLoad
                            // false and keeps the current keyword and searchType.
                            departmentId = people.getDaohang().get(position).getDepartmentId() + "";
                            loadPresenterData(false);
                        }
                    });
                }
            }

            @Override public int getItemCount() {
                // Zero items when the path is null, which matches the GONE visibility set above.
                return people.getDaohang() != null ? people.getDaohang().size() : 0;
            }

            class DaohangViewHolder extends RecyclerView.ViewHolder {
                private TextView textView;

                DaohangViewHolder(View itemView) {
                    super(itemView);
                    textView = (TextView) itemView.findViewById(R.id.text_view);
                }
            }
        });
    }

    /**
     * Same as showEventPeople except that the fragment receives the result through updateData
     * instead of setData; the breadcrumb handling is identical.
     */
    public void showTransferPeople(final EventPeople people) {
        eventPeople = people;
        if (eventPeopleFragment != null) {
            eventPeopleFragment.updateData(people);
        }

        if (people.getDaohang() != null && people.getDaohang().size() > 0) {
            navRecyclerView.setVisibility(View.VISIBLE);
        } else {
            navRecyclerView.setVisibility(View.GONE);
        }

        navRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        navRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_hor,
                        parent, false);
                return new DaohangViewHolder(v);
            }

            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int
                    position) {
                if (holder instanceof DaohangViewHolder) {
                    if (people.getDaohang() != null) {
                        if (position == people.getDaohang().size() - 1) {
                            ((DaohangViewHolder) holder).textView.setText(people.getDaohang()
                                    .get(position).getDepartmentName());
                        } else {
                            ((DaohangViewHolder) holder).textView.setText(new SpanUtils(context)
                                    .append(people.getDaohang().get(position).getDepartmentName())
                                    .setForegroundColor(0xff078ded)
                                    .append(" >")
                                    .setForegroundColor(0xff000000)
                                    .create());
                        }
                    }
                    ((DaohangViewHolder) holder).textView.setOnClickListener(new View
                            .OnClickListener() {
                        @Override public void onClick(View v) {
                            departmentId = people.getDaohang().get(position).getDepartmentId() + "";
                            loadPresenterData(false);
                        }
                    });
                }
            }

            @Override public int getItemCount() {
                return people.getDaohang() != null ? people.getDaohang().size() : 0;
            }

            class DaohangViewHolder extends RecyclerView.ViewHolder {
                private TextView textView;

                DaohangViewHolder(View itemView) {
                    super(itemView);
                    textView = (TextView) itemView.findViewById(R.id.text_view);
                }
            }
        });
    }

    /**
     * Either a view in the popup or a view in the layout can be clicked; ids other than the two
     * handled cases are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                showTypePopup();
                break;

            case R.id.clear:
                // Only hides and empties the hint row; filterEdit and keyword are left as they
                // are.
                hintText.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                hintText.setText("");
                break;
        }
    }

    /**
     * The intent names ZhuanBanWordActivity but only carries the result: "people" and "tId" are
     * read back in that activity's onActivityResult for request 111.
     */
    public void returnResult(String id, String tId) {
        Intent returnIntent = new Intent(context, ZhuanBanWordActivity.class);
        returnIntent.putExtra("people", id);
        returnIntent.putExtra("tId", tId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The presenter must be registered here, before onCreate calls initView, or the lookup in
     * loadPresenterData would find nothing for the first query.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // 注册IPresenter声明周期
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter" +
                ".activity.ZhuanBanActivityPresenter");
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * isLoad is passed through unchanged; when no presenter is registered for this activity the
     * call does nothing.
     */
    public void loadPresenterData(boolean isLoad) {
        ZhuanBanActivityPresenter presenter = (ZhuanBanActivityPresenter)
                ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter != null) {
            presenter.searchPeople(transferId, searchType, departmentId, keyword, isLoad);
        }
    }

    /**
     * The popup is built on first use and then reused, at half the screen width, anchored under
     * the type button.
     */
    private void showTypePopup() {
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            listView.setBackgroundColor(getResources().getColor(R.color.layout));

            List<String> list = new ArrayList<>();
            list.add("单位");
            list.add("姓名");

            listView.setAdapter(new CommonAdapter<String>(this, list, android.R.layout
                    .simple_list_item_1) {
                @Override public void convert(ViewHolder holder, String item, int position) {
                    TextView view = (TextView) holder.findView(android.R.id.text1);
                    view.setText(item);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                                  long id) {
                    String text = parent.getItemAtPosition(position).toString();
                    unitButton.setText(text);
                    // Position 0 maps to "1" and any other position to "2"; no query is sent, so
                    // the new type applies from the next search.
                    if (position == 0) {
                        searchType = "1";
                    } else {
                        searchType = "2";
                    }
                    popupWindow.dismiss();
                }
            });

            // Created focusable and given a background, so a back press or a touch outside can
            // dismiss it.
            popupWindow = new PopupWindow(listView,
                    com.calrorio.utils.ScreenUtils.getScreenWidth(context) / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable colorDrawable = new ColorDrawable(0xFFFFFFFF);
            popupWindow.setBackgroundDrawable(colorDrawable);
            popupWindow.setClippingEnabled(true);
        }
        popupWindow.showAsDropDown(unitButton);
    }

    /**
     * Records the raw Y positions and always forwards to super, so child views still receive every
     * touch.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev); // 不可以拦截事件分发
    }
}

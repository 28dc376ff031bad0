/*
 * Shows the address-book list in a grid, lets the user search it by name, and opens a detail
 * screen for a tapped entry. A presenter is registered by class name in attachBaseContext, which
 * Android calls before onCreate. The grid only gets an adapter once showMailList is called with
 * data. The search field's editor listener filters that adapter. The adapter's row binding reads
 * the same search text to highlight matching names, so searchEdit links searching and display.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.MailList;
import com.elrerel.grid.util.CircleText;
import com.elrerel.grid.view.LineScrollGridView;

import java.util.List;
import java.util.Random;

/**
 * 组织列表
 */

public class MailListActivity extends BaseActivity {
    private EditText searchEdit;
    private LineScrollGridView listView;
    /**
     * Label text colors as first inflated, captured on the first bind so that recycled rows can be
     * reset after highlighting; null until then.
     */
    private ColorStateList defaultTextColors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maillist);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("通讯录");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) findViewById(R.id.search);
        listView = (LineScrollGridView) findViewById(R.id.list);
        // The search action plus single-line mode makes the keyboard show a search key and makes
        // Enter fire the editor action instead of inserting a newline.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setSingleLine(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends a down and an up event; the non-down half is consumed
                // here so one press triggers one search, not two.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // IME_NULL covers Enter from a hardware keyboard, while SEARCH and SEND cover
                // soft-keyboard keys; any other action returns false so the framework handles it
                // as usual.
                if (actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // The adapter is set by showMailList, so a search made before data arrives
                    // just hides the keyboard.
                    if (listView.getAdapter() != null) {
                        ((CommonAdapter) listView.getAdapter()).filter(searchEdit.getText().toString(), new CommonAdapter.ItemFilter<MailList>() {
                            @Override
                            public boolean accept(MailList item) {
                                // Plain case-sensitive substring match against the current field
                                // text; for example, the query "an" accepts "Dan" but not "DAN".
                                return item.getName().contains(searchEdit.getText().toString());
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a fresh adapter over the given list on every call and wires the click handler that
     * opens the detail screen.
     */
    public void showMailList(List<MailList> mailLists) {
        listView.setAdapter(new CommonAdapter<MailList>(this, mailLists, R.layout.item_list) {
            @Override
            public void convert(ViewHolder viewHolder, MailList item, int position) {
                TextView tvText = (TextView) viewHolder.findView(R.id.tv);
                CircleText iv = (CircleText) viewHolder.findView(R.id.iv);
                tvText.setText(item.getName());
                // The badge shows the first character of the name.
                iv.setText(item.getName().toString().substring(0, 1));
                // A color is drawn at random on each bind, so the same contact can show a
                // different badge color after its row is rebound by scrolling or filtering.
                Random random = new Random();
                int[] bg = {0xAFAC25DE, 0xFFFAE205, 0xFFFFF0B6, 0xFFCABFB8, 0xFFF2C0D1, 0xFFF7B850,
                        0xFFFFEBCD, 0xFFFFB4AC, 0xFFF9C4BA, 0xFF85FA90, 0xFFFF9FFD, 0xFFBB95FD,
                        0xFFFFD700, 0xFFFFB6C1, 0xFFFF7F50, 0xFF9FF5E8, 0xFFE492FF, 0xFF94F9C7,
                        0xFF619191, 0xFF97D997, 0xFF8AC9FF, 0xFFEE82EE, 0xFFFF777B, 0xFFD183B1,
                        0xFFDB7093, 0xFFAEAEFF, 0xFFFF3366, 0xFFEDE157, 0xFF4AEA9D};
                iv.setBackgroundColor(bg[random.nextInt(bg.length)]);
                // Rows are recycled, so the color is reset to the saved default before
                // highlighting is decided; otherwise a row that matched once would stay
                // highlighted.
                if (defaultTextColors == null) {
                    defaultTextColors = tvText.getTextColors();
                }
                tvText.setTextColor(defaultTextColors);
                // Every string contains the empty string, so without this check an empty search
                // field would highlight every row.
                if (!searchEdit.getText().toString().equals("")) {
                    if (tvText.getText().toString().contains(searchEdit.getText().toString())) {
                        tvText.setTextColor(getResources().getColor(R.color.blue_click));
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at the clicked position, so it refers to the
                // row as currently displayed.
                MailList item = (MailList) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MailListActivity.this, MailListDetailsActivity.class);
                // MailListDetailsActivity reads these two extras in initHead as its node id and
                // screen title.
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registers the presenter by its fully qualified class name; the detail screen finds its
        // own presenter the same way through findActivityCallback.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.MailListActivityPresenter");
    }
}

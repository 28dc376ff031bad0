package com.elrerel.grid.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.grid.util.RequestParams;

import java.util.List;

/**
 * Contact rows, sorted by letter label. Outside search results, the first row of each letter
 * shows the letter above it. A row shows key, message, url and detail (the phone).
 */
public class ContactSortAdapter extends BaseAdapter {

    private final Context context;
    private final List<RequestParams> list;
    private final boolean isSearchResult;

    public ContactSortAdapter(Context context, List<RequestParams> list, boolean isSearchResult) {
        this.context = context;
        this.list = list;
        this.isSearchResult = isSearchResult;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first position whose label starts with the letter, or -1 when there is none.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String label = list.get(i).getLabel();
            if (!TextUtils.isEmpty(label) && label.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setBackgroundColor(0xFFF0F0F0);
            letter.setTextColor(0xFF999999);
            letter.setPadding(padding, padding / 3, padding, padding / 3);
            row.addView(letter);
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(context);
                text.setPadding(padding, i == 0 ? padding : 0, padding, i == 2 ? padding : 0);
                text.setTextColor(i == 0 ? Color.BLACK : 0xFF666666);
                row.addView(text);
            }
        }
        RequestParams item = list.get(position);
        TextView letter = (TextView) row.getChildAt(0);
        boolean firstOfSection = !TextUtils.isEmpty(item.getLabel())
                && position == getPositionForSection(item.getLabel().charAt(0));
        letter.setVisibility(!isSearchResult && firstOfSection ? View.VISIBLE : View.GONE);
        letter.setText(item.getLabel());
        ((TextView) row.getChildAt(1)).setText(item.getKey());
        ((TextView) row.getChildAt(2)).setText(join(item.getUrl(), item.getMessage()));
        ((TextView) row.getChildAt(3)).setText(item.getDetail());
        return row;
    }

    private static String join(String department, String duty) {
        if (TextUtils.isEmpty(duty)) {
            return department == null ? "" : department;
        }
        return TextUtils.isEmpty(department) ? duty : department + " " + duty;
    }
}

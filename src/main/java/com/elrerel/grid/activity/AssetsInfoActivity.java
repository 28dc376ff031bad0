/*
 * Shows a year-by-year list of financial figures for one asset and lets the user narrow it to a
 * single year. initView reads the "id" extra and builds the year picker's options. setAssetsInfos
 * then takes the full list, updates the count hint and installs an adapter that formats each row.
 * showYearPicker filters from that stored full list into the same adapter, so it only acts once
 * setAssetsInfos has run. Every year shown, in rows and in filtering, is previousYear of the
 * stored value.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AssetsInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.solrozo.map.track.manager.TrackingManager;

import java.util.ArrayList;
import java.util.List;

public class AssetsInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView currentYearView;
    private ImageView timeChoiceButton;
    private ListView listView;
    /**
     * Labels offered by the year picker, newest first; the picker's selected index maps straight
     * into this list.
     */
    private ArrayList<String> yearOptions;
    /**
     * Full unfiltered list from the last setAssetsInfos call; each year filter starts again from
     * it.
     */
    private List<AssetsInfo> assetsInfos;
    private TextView numHintView;
    /**
     * Count shown in the hint; it is empty until data arrives, so the hint first renders with no
     * number.
     */
    private String totalCount = "";
    private String assetId;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers the presenter named by this class-name string for this activity's lifecycle
        // callbacks, before onCreate runs.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.AssetsInfoActivityPresenter");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_info);
        initHead();
        initView();
    }

    @Override
    protected void initView() {
        assetId = getIntent().getStringExtra("id");
        currentYearView = (TextView) findViewById(R.id.tv_current_year);
        timeChoiceButton = (ImageView) findViewById(R.id.iv_time_choice);
        listView = (ListView) findViewById(R.id.listView);
        numHintView   = (TextView) findViewById(R.id.numHint);
        timeChoiceButton.setOnClickListener(this);
        yearOptions = new ArrayList<>();
        int currentYearOption = TrackingManager.getCurrentYear();
        // Makes 31 options: if getCurrentYear returns Y, the list holds Y, Y-1, and so on down to
        // Y-30.
        for (int i = 0; i <= 30; i++) {
            yearOptions.add("" + (currentYearOption - i));
        }
    }

    /**
     * Parses the string and subtracts one, so "100" gives "99"; null or empty input yields ""
     * rather than the input itself.
     */
    private String previousYear(String currentYearString) {
        // an unparsable value is returned unchanged
        String previousYearString = currentYearString;
        if(TextUtils.isEmpty(currentYearString)){
            return "";
        }else {
            try{
                int currentYearInt = Integer.valueOf(currentYearString);
                previousYearString = "" + (currentYearInt - 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            return  previousYearString;
        }
    }

    /**
     * Replaces the whole list and adapter on each call; the list must be non-null because its size
     * is read first. totalCount is set before updateCountHint so the hint shows the new size.
     */
    public void setAssetsInfos(List<AssetsInfo> assetsInfos) {
        this.assetsInfos = assetsInfos;
        totalCount = ""+assetsInfos.size();
        updateCountHint();
        listView.setAdapter(new CommonAdapter<AssetsInfo>(AssetsInfoActivity.this, assetsInfos, R.layout.item_assets_info) {
            @Override
            public void convert(ViewHolder holder, AssetsInfo assetsInfo, int position) {
                View view = holder.getItemView();
                TextView year = (TextView) view.findViewById(R.id.tv_year);
                TextView totalAssets = (TextView) view.findViewById(R.id.tv_totalAssets);
                TextView grossRevenue = (TextView) view.findViewById(R.id.tv_grossRevenue);
                TextView chanzhi = (TextView) view.findViewById(R.id.tv_chanzhi);
                TextView totalOwnersEquity = (TextView) view.findViewById(R.id.tv_totalOwnersEquity);
                TextView totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);
                TextView yyzsrzzyywsr = (TextView) view.findViewById(R.id.tv_yyzsrzzyywsr);
                TextView netMargin = (TextView) view.findViewById(R.id.tv_netMargin);
                TextView taxRental = (TextView) view.findViewById(R.id.tv_taxRental);
                TextView totalLiabilities = (TextView) view.findViewById(R.id.tv_totalLiabilities);
                // Rows show the year before the stored one, the same shift the picker filter
                // applies, so the displayed year and the filter stay consistent.
                year.setText(previousYear(assetsInfo.getYear())+"年");
                // Each amount follows the same rule: an empty value leaves the cell blank,
                // otherwise the unit suffix 万元 is appended, so "12.5" shows as "12.5万元".
                totalAssets.setText(StringUtils.isEmpty(assetsInfo.getTotalAssets())?"":assetsInfo.getTotalAssets()+"万元");
                grossRevenue.setText(StringUtils.isEmpty(assetsInfo.getGrossRevenue())?"":assetsInfo.getGrossRevenue()+"万元");
                chanzhi.setText(StringUtils.isEmpty(assetsInfo.getChanzhi())?"":assetsInfo.getChanzhi()+"万元");
                totalOwnersEquity.setText(StringUtils.isEmpty(assetsInfo.getTotalOwnersEquity())?"":assetsInfo.getTotalOwnersEquity()+"万元");
                totalProfit.setText(StringUtils.isEmpty(assetsInfo.getTotalProfit())?"":assetsInfo.getTotalProfit()+"万元");
                yyzsrzzyywsr.setText(StringUtils.isEmpty(assetsInfo.getYyzsrzzyywsr())?"":assetsInfo.getYyzsrzzyywsr()+"万元");
                netMargin.setText(StringUtils.isEmpty(assetsInfo.getNetMargin())?"":assetsInfo.getNetMargin()+"万元");
                taxRental.setText(StringUtils.isEmpty(assetsInfo.getTaxRental())?"":assetsInfo.getTaxRental()+"万元");
                totalLiabilities.setText(StringUtils.isEmpty(assetsInfo.getTotalLiabilities())?"":assetsInfo.getTotalLiabilities()+"万元");

            }
        });
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("资产信息");
    }
    public void updateCountHint(){
        // Builds one styled string: the label in black, the count in red, then a closing character
        // in black.
        numHintView.setText(new SpanUtils(context).append("共有资产信息").setForegroundColor(0xff000000).append(totalCount).setForegroundColor(0xffff0000).append("条").setForegroundColor(0xff000000).create());
    }

    public void showYearPicker(){
        // Until setAssetsInfos installs its CommonAdapter there is nothing to filter, so the icon
        // click does nothing.
        if(listView.getAdapter() instanceof CommonAdapter){
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is the index into yearOptions; the other two picker levels go
                    // unused because only one list is set.
                    String yearOption = yearOptions.get(options1);
                    currentYearView.setText(yearOption);
                    CommonAdapter commonAdapter = (CommonAdapter) listView.getAdapter();
                    // With no data loaded, the picker only updates the year label and the list
                    // stays as it is.
                    if(assetsInfos!=null&&assetsInfos.size()>0){
                        List<AssetsInfo> targetItems = new ArrayList<AssetsInfo>();
                        for (int i = 0; i < assetsInfos.size(); i++) {
                            // Matches the shifted year by substring rather than equality; the
                            // count hint is not updated here, so it keeps showing the total of the
                            // full list.
                            if(previousYear(assetsInfos.get(i).getYear()).contains(yearOption)){
                                targetItems.add(assetsInfos.get(i));
                            }
                        }
                        // Swaps the adapter's items in place instead of replacing the adapter, so
                        // assetsInfos still holds the full list for the next pick.
                        commonAdapter.setItems(targetItems);
                    }
                }
            });
            builder.setTitleText("选择年份");
            OptionsPickerView<String> pickerView = new OptionsPickerView<String>(builder);
            pickerView.setPicker(yearOptions);
            pickerView.show();
        }

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            // Only the year-choice icon is wired to this listener, in initView.
            case R.id.iv_time_choice:showYearPicker();break;
        }
    }
}

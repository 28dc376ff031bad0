/*
 * Shows weekly and monthly work statistics as two swipeable tabs. Each page fragment also
 * implements OnTimeChangeListener. The pager adapter stores each page in the pages array so the
 * title bar can read the selected page's title through getTitle. Tapping the title calls that
 * page's refresh. A posted layout pass uses reflection to narrow each tab to its text width with
 * fixed side margins.
 */
package com.elrerel.grid.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.MonthStatisticsFragment;
import com.elrerel.grid.fragment.WeekStatisticsFragment;
import com.elrerel.grid.view.BaseListFragment;

import java.lang.reflect.Field;

/**
 * 工作统计
 */
public class WorkStatisticsActivity extends BaseActivity {

    /**
     * The order fixes the page index: 0 is the weekly page and 1 the monthly page, matching
     * getItem and the pages array size.
     */
    public final static String[] TAB_TITLES = new String []{"按周统计","按月统计"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_statistics);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {

    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        for (String tabTitle : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }//添加tab选项卡
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseListFragment fragment  = null;
                OnTimeChangeListener changeListener = null;
                // Only indices 0 and 1 produce a fragment; getCount returns TAB_TITLES.length, so
                // adding a title without a branch here would return null.
                if(position == 0){
                    changeListener = new WeekStatisticsFragment();
                    fragment = (BaseListFragment) changeListener;
                    pages[0] = changeListener;
                } else if(position == 1){
                    changeListener = new MonthStatisticsFragment();
                    fragment = (BaseListFragment) changeListener;
                    pages[1] = changeListener;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // Pages restored from saved state are not built through getItem, so recording them
                // here keeps pages pointing at the fragments actually shown.
                pages[position] = (OnTimeChangeListener) item;
                return item;
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // pages[position] is set once instantiateItem has built or restored that page.
                String title = pages[currentPage].getTitle();
                if(!TextUtils.isEmpty(title)){
                    setTitle2(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The 80 is in pixels, applied as both left and right margin of every tab.
        setTabMargin(tabLayout,80);
    }
    /**  通过反射修改TabLayout指示器的长度为内容长度 **/
    public void setTabMargin(final TabLayout tabLayout, final int margin) {
        // Posted so it runs after the tab strip has been laid out and text widths are known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Relies on the TabLayout's first child being the strip that holds one view
                    // per tab, and on each tab view declaring a field named "mTextView"; if the
                    // field is missing the exception is caught and the tabs keep their default
                    // size.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the
                            // text's natural width when layout has not yet given it one.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Filled by getItem and instantiateItem; an entry stays null until its page has been created,
     * and onPageSelected and the title click read it directly.
     */
    OnTimeChangeListener [] pages = new OnTimeChangeListener[2];
    public int currentPage = 0;

    /**
     * Contract each statistics page implements so this activity can drive it from the shared title
     * bar.
     */
    public interface OnTimeChangeListener{
        void refresh();
        String getTitle();
    }

    /**
     * Sets the title text with a 30 by 30 px down arrow on its right, and makes a tap on the title
     * refresh whichever page is current.
     */
    public void setTitle2(String title){
        getCenterTextView().setText(title);
        Drawable drawable= getResources().getDrawable(R.mipmap.arrow_down);
        drawable.setBounds(0, 0, 30, 30);
        getCenterTextView().setCompoundDrawables(null, null, drawable, null);
        getCenterTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("jdoe","onClick");
                pages[currentPage].refresh();
            }
        });
    }
}

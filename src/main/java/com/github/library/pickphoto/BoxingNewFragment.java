package com.github.library.pickphoto;

import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingViewFragment;

/**
 * The album picker shown by BoxingNewActivity.
 */
public class BoxingNewFragment extends AbsBoxingViewFragment {

    public static BoxingNewFragment newInstance() {
        return new BoxingNewFragment();
    }

    /**
     * Names the album on the host's title view.
     */
    public void setTitleText(TextView titleView) {
        titleView.setText("全部图片");
    }
}

/*
 * Builds an evaluation screen with a photo-picker fragment, a square video tile and a header
 * action button. The tile's first tap starts recording (request 33), and onActivityResult stores
 * the returned video and cover paths. Later taps open the preview (request 66) with those paths
 * plus the type, result and description fields as extras. Whether a video exists is decided only
 * by coverPath being empty.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.solrozo.rtmp.TCVideoRecordActivity;

/**
 *事件评价
 */
public class EvaluateActivity extends BaseActivity {
    private ImageView addVideoView;
    /**
     * Width and height of the square video tile, derived from the screen width in initView.
     */
    private int thumbSize;//短视频缩略图宽高
    private PickPhotoFragment photoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initHead();
        initView();
        // The fragment is added only on first creation, so a recreated activity does not stack a
        // second picker over the one the fragment manager restores.
        if (savedInstanceState == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_pick_photo, photoFragment).commit();
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件评价");
        getCenterTextView().setTextColor(0xFFFFFFFF);

        Button rightButton1 = getRightButton1();
        rightButton1.setTextColor(0xFFFFFFFF);
        rightButton1.setText("评价");
        rightButton1.setBackgroundColor(Color.TRANSPARENT);
        rightButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil2.showToast(context, "评价成功");
            }
        });
    }

    @Override
    protected void initView() {
        // About 4.3 tiles fit across the screen: on a 1080-pixel-wide screen, 1080 / 4.3 = 251.16,
        // truncated to 251.
        thumbSize = (int) (ScreenUtils.getScreenWidth(context) / 4.3);
        addVideoView = (ImageView) findViewById(R.id.iv_add_video);
        addVideoView.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
        addVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null cover path means nothing has been recorded yet, so the tap
                // records; once onActivityResult stores a cover path, taps open the preview
                // instead.
                if (TextUtils.isEmpty(EvaluateActivity.this.coverPath)) {
                    Intent intent = new Intent(EvaluateActivity.this.context, TCVideoRecordActivity.class);
                    EvaluateActivity.this.startActivityForResult(intent, 33);
                } else {
                    Intent intent = new Intent(EvaluateActivity.this.context, TCVideoPreviewActivity.class);
                    intent.putExtra("type", EvaluateActivity.this.type);
                    intent.putExtra("result", EvaluateActivity.this.result);
                    intent.putExtra("descmsg", EvaluateActivity.this.descMsg);
                    intent.putExtra("path", EvaluateActivity.this.path);
                    intent.putExtra("coverpath", EvaluateActivity.this.coverPath);
                    EvaluateActivity.this.startActivityForResult(intent, 66);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished recording (request 33) comes back as "path" and "coverpath". It is kept, so
        // the next tap on the thumbnail previews it.
        if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
            path = data.getStringExtra("path");
            coverPath = data.getStringExtra("coverpath");
        }
    }

    private String type;
    /**
     * Sent to the preview as an int extra named "result".
     */
    private int result;
    private String descMsg;
    private String path; //视频路径
    /**
     * Set only from a successful recording result; it is the switch between recording and
     * previewing.
     */
    private String coverPath;//封面路径

}

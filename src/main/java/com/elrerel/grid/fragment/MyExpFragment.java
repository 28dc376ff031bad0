/*
 * Lists the user's submissions fetched with infoType "9"; each row shows a review-state icon and
 * an opinion button. The state comes from two fields, XzCheckState and XjCheckState: if both are
 * null the row is pending, if either is "1" it is checked, and otherwise it is marked not passed.
 * When any review opinion exists, the button opens a single shared popup with the text. A row
 * click opens MyExpDetailActivity with status and word extras derived the same way, and the list
 * reloads on every resume.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.bean.response.MyWork;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ImageTransforms.CircleCropTransform;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class MyExpFragment extends BaseListFragment<MyWork, MyWork.RowsBean> {

    /**
     * A single popup is shared by all rows, so opening one closes any that is already open;
     * onDestroyView clears it.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("infoType", "9");
        params.put("offset", ""+super.getPageIndex());
        params.put("limit", ""+super.getPageSize());
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://service.example/zhzlApp/portal/portal/getMySubmit",
                R.layout.fragment_mywork_list)
                .setResponseClass(MyWork.class);
    }

    @Override
    protected void convert(ViewHolder holder, final MyWork.RowsBean item, int position) {

        TextView title = (TextView) holder.findView(R.id.title);
        title.setText(item.getTitle());//标题
        TextView content = (TextView) holder.findView(R.id.content);//内容
        TextView date = (TextView) holder.findView(R.id.date);
        date.setText(item.getSubmitDate()); // 时间

        TextView location = (TextView) holder.findView(R.id.location);
        ImageView circleImgView = (ImageView) holder.findView(R.id.circleImg);
        // Every row first gets the pending icon with a circle crop, and the state check below
        // loads the final icon into the same view.
        Glide.with(this).load(Integer.valueOf(R.drawable.checking)).placeholder(R.drawable.placeholder).crossFade().thumbnail(0.2f).transform(new BitmapTransformation[]{new CircleCropTransform(getContext())}).error(R.mipmap.moren).into(circleImgView);


        //检测的状态
        int noChecked = 0;

        // 设置一个未审核的状态，未审核的时候状态都是空值
        if (item.getXzCheckState() != null && item.getXzCheckState().equals("1")) {
            noChecked = 1;
        }
        boolean propertyChecked = item.getXjCheckState() != null && item.getXjCheckState().equals("1");
        boolean nochecking = false;
        if (item.getXjCheckState() == null && item.getXzCheckState() == null) {
            nochecking = true;
        }
        // checked counts the "1" states and ranges 0 to 2. Example: Xz "1" and Xj null give 1,
        // which shows the checked icon. Xz "0" and Xj null give 0 with nochecking false, which
        // shows the not-passed icon. Both null set nochecking and show the pending icon.
        int checked = (propertyChecked ? 1 : 0) + noChecked;

        if (nochecking == true) {
            Glide.with(this).load(Integer.valueOf(R.drawable.checking)).placeholder(R.drawable.placeholder).crossFade().thumbnail(0.2f).transform(new BitmapTransformation[]{new CircleCropTransform(getContext())}).error(R.mipmap.moren).into(circleImgView);

        } else if (checked == 1 || checked == 2) {
            Glide.with(this).load(Integer.valueOf(R.drawable.checked)).placeholder(R.drawable.placeholder).crossFade().thumbnail(0.2f).transform(new BitmapTransformation[]{new CircleCropTransform(getContext())}).error(R.mipmap.moren).into(circleImgView);

        } else if (checked == 0 && nochecking != true) {
            Glide.with(this).load(Integer.valueOf(R.drawable.nocheck)).placeholder(R.drawable.placeholder).crossFade().thumbnail(0.2f).transform(new BitmapTransformation[]{new CircleCropTransform(getContext())}).error(R.mipmap.moren).into(circleImgView);

        }


        final ImageView news = (ImageView) holder.findView(R.id.news);

        // With no opinion at all, the button gets an empty listener. Setting it replaces any popup
        // listener the row view kept from another item.
        if (item.getXzCheckIdea() == null && item.getXjCheckIdea() == null) {// 审核意见为空时，图片为无审核的状态
            Glide.with(getContext())
                    .load(Integer.valueOf(R.drawable.answered))
                    .into(news);

            news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else {
            // 设置点击后已审核的状态
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.answer))
                    .into(news);

            news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any popup already open is dismissed before the new one is built.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    String idea = "";
                    // The Xj opinion is preferred over Xz, and empty strings are skipped. If both
                    // are empty, idea stays "" and the popup shows only the label.
                    if (item.getXjCheckIdea() != null && !item.getXjCheckIdea().equals("")) {
                        idea = item.getXjCheckIdea();
                    } else if (item.getXzCheckIdea() != null && !item.getXzCheckIdea().equals("")) {
                        idea = item.getXzCheckIdea();
                    }

                    View view = LayoutInflater.from(context).inflate(R.layout.pop_text, null, true);
                    TextView tvText = (TextView) view.findViewById(R.id.text);
                    // Html.fromHtml colours the label and appends the opinion text unescaped.
                    tvText.setText(Html.fromHtml("<font color=#078ded>管理员:</font>" + idea));
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    // The popup is the screen width minus 80 pixels wide and is created
                    // non-focusable.
                    mPopupWindow = new PopupWindow(view, screenWidth - 80, WindowManager.LayoutParams.WRAP_CONTENT, false);
                    mPopupWindow.setOutsideTouchable(true);
                    // A background drawable is set together with setOutsideTouchable so that a
                    // touch outside closes the popup.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.showAsDropDown(news);
                }
            });
        }
    }

    @Override
    protected List<MyWork.RowsBean> parseResponse(Response<MyWork> response) {
        MyWork rowsData = response.getData();
        return rowsData != null ? rowsData.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MyExpDetailActivity.class);
                // The row is read from the clicked adapter, and its id goes to the detail screen
                // under the "id" extra.
                MyWork.RowsBean rowsBean = (MyWork.RowsBean) parent.getAdapter().getItem(position);
                intent.putExtra("id", rowsBean.getId());
                // 设置一个未审核的状态，未审核的时候状态都是空值
                int noChecked = 0;
                if (rowsBean.getXzCheckState() != null && rowsBean.getXzCheckState().equals("1")) {
                    noChecked = 1;
                }
                boolean propertyChecked = rowsBean.getXjCheckState() != null && rowsBean.getXjCheckState().equals("1");
                boolean nochecking = false;
                if (rowsBean.getXjCheckState() == null && rowsBean.getXzCheckState() == null) {
                    nochecking = true;
                }
                int checked = (propertyChecked ? 1 : 0) + noChecked;

                // status "2" marks the same case as the not-passed icon: reviewed, but neither
                // state is "1". Pending and checked rows both get "0".
                if (checked == 0 && nochecking != true) {
                    intent.putExtra("status", "2");
                } else {
                    intent.putExtra("status", "0");
                }

                if (rowsBean.getXjCheckIdea() == null && rowsBean.getXzCheckIdea() == null) {
                    intent.putExtra("word", "");
                } else {
                    // word joins both opinions, with null read as empty. For example, Xj "ok" and
                    // Xz null give "ok". Unlike the popup, this joins both opinions instead of
                    // picking one.
                    intent.putExtra("word", StringUtils.nullToEmpty(rowsBean.getXjCheckIdea()) + StringUtils.nullToEmpty(rowsBean.getXzCheckIdea()));
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows review changes after the user returns from the detail
        // screen.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed and cleared before the view goes away, so it does not stay
        // attached to a row view that no longer exists.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        super.onDestroyView();
    }

}

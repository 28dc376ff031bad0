/*
 * Lists the user's own submitted items one page at a time, shows each row's review state as a
 * round icon, and shows a reply icon that can open the administrator's reply in a popup. Tapping a
 * row opens MyWorkDetailActivity. The overrides supply the base list's request settings, query
 * parameters, row parsing and row binding. The popup field is shared by the reply-icon listeners,
 * which replace any open popup, and by onDestroyView, which dismisses it. Each onResume reloads
 * the list.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MyWorkDetailActivity;
import com.elrerel.grid.bean.response.MyWork;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ImageTransforms.CircleCropTransform;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class MyWorkFragment extends BaseListFragment<MyWork, MyWork.RowsBean> {

    /**
     * Sets infoType to a fixed "2". The offset is the page index as returned by getPageIndex, not
     * an item count, and limit is the page size; both are turned into strings by concatenating
     * them with an empty string.
     */
    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("infoType", "2");
        params.put("offset", getPageIndex()+"");
        params.put("limit", getPageSize()+"");
    }

    @Override
    @NonNull
    protected BaseListFragment.RequestConfig createRequestConfig() {
        // Builds the request settings from the endpoint and the row layout, and sets MyWork as the
        // class the response body is mapped into.
        return new BaseListFragment.RequestConfig("https://app.example/zhzlApp/portal/portal/getMySubmit", R.layout.fragment_mywork_list).setResponseClass(MyWork.class);
    }

    /**
     * Binds one row into a possibly recycled view. The content view is hidden, and the title and
     * submit date are filled from the row.
     */
    @Override
    protected void convert(ViewHolder holder, final MyWork.RowsBean row, int position) {
        ((TextView) holder.findView(R.id.title)).setText(row.getTitle());
        ((TextView) holder.findView(R.id.content)).setVisibility(View.GONE);
        ((TextView) holder.findView(R.id.date)).setText(row.getSubmitDate());
        TextView location = (TextView) holder.findView(R.id.location);
        ImageView circleImg = (ImageView) holder.findView(R.id.circleImg);
        // A check state counts only when it equals "1"; none is true only when both states are
        // null. For example, xz="1" and xj=null gives count 1 and none false, while xz="0" and
        // xj=null gives count 0 and none false.
        boolean xzCheckState = row.getXzCheckState()!=null&&row.getXzCheckState().equals("1");
        boolean xjCheckState = row.getXjCheckState()!=null&&row.getXjCheckState().equals("1");
        boolean none = row.getXjCheckState()==null&&row.getXzCheckState()==null;
        int count=(xzCheckState?1:0)+(xjCheckState?1:0);

         // Every row gets exactly one icon: both states null gives the checking icon, one or two
         // "1" states give the checked icon, and the remaining case (count 0 with at least one
         // non-null state) gives the nocheck icon. Using the same three cases each time also
         // overwrites a recycled row's old icon.
         if(none==true){
             // Glide shows the placeholder while loading, cross-fades in a 20% thumbnail first,
             // crops the image to a circle and falls back to the error image.
             Glide.with(MyWorkFragment.this).
                     load(R.drawable.checking).
                     placeholder(R.drawable.placeholder).
                     crossFade().
                     thumbnail(0.2f).
                     transform(new CircleCropTransform(getContext())

                     ).
                     error(R.mipmap.moren).
                     into(circleImg);

         }else if(count==1||count==2){
             Glide.with(MyWorkFragment.this).
                     load(R.drawable.checked).
                     placeholder(R.drawable.placeholder).
                     crossFade().
                     thumbnail(0.2f).
                     transform(new CircleCropTransform(getContext())).
                     error(R.mipmap.moren).
                     into(circleImg);

         }else if(count==0&&none!=true){
             Glide.with(MyWorkFragment.this).
                     load(R.drawable.nocheck).
             placeholder(R.drawable.placeholder).
                     crossFade().
                     thumbnail(0.2f).
                     transform(new CircleCropTransform(getContext())).
                     error(R.mipmap.moren).
                     into(circleImg);

         }
        final ImageView answer=(ImageView)holder.findView(R.id.news);
        // With no reply idea from either reviewer, the answered drawable is shown and an empty
        // listener is set, so a recycled view does not keep the reply popup listener from another
        // row.
        if(row.getXzCheckIdea()==null&&row.getXjCheckIdea()==null){
            Glide.with(getContext()).
                    load(R.drawable.answered).
                    into(answer);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }else{
            Glide.with(MyWorkFragment.this).
                    load(R.drawable.answer).
                    into(answer);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one reply popup is kept at a time; a popup that is still open is
                    // dismissed before the new one is built.
                    if (popup != null) {
                        popup.dismiss();
                    }
                    // The xj idea wins over the xz idea, and a null or empty value falls through
                    // to the next one. For example, xj="" and xz="ok" gives "ok"; if both are
                    // empty, name stays "".
                    String name="";
                    if(row.getXjCheckIdea()!=null&&!row.getXjCheckIdea().equals("")){
                        name=row.getXjCheckIdea();
                    }else if(row.getXzCheckIdea()!=null&&!row.getXzCheckIdea().equals("")){
                        name=row.getXzCheckIdea();
                    }
                    View popupView = LayoutInflater.from(context).inflate(R.layout.pop_text, null, true);
                    TextView textView = (TextView)popupView.findViewById(R.id.text);

                    // Html.fromHtml renders the colored label prefix in front of the plain reply
                    // text.
                    textView.setText(Html.fromHtml("<font color=#078ded>管理员:</font>"+name));
                    int with = MyWorkFragment.this.context.getResources().getDisplayMetrics().widthPixels;
                    // The popup is the screen width minus 80 pixels wide, as tall as its content,
                    // and not focusable.
                    popup =  new PopupWindow(popupView,with - 80,ViewGroup.LayoutParams.WRAP_CONTENT,false);
                    // Outside touch together with a background drawable lets a tap outside the
                    // popup close it.
                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    popup.showAsDropDown(answer);

                }
            });

        }

    }

    @Override
    protected List<MyWork.RowsBean> parseResponse(Response<MyWork> response) {
        MyWork data = response.getData();
        // A response with no data yields a null list instead of an empty one.
        return data!=null ? data.getRows() : null;
    }

    /**
     * The reply popup currently open, set by the reply-icon listener and cleared in onDestroyView.
     */
    private PopupWindow popup;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the detail intent from the tapped row: its id, a status code, its title and the
        // reviewers' reply text.
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MyWorkDetailActivity.class);
                MyWork.RowsBean o = (MyWork.RowsBean)parent.getAdapter().getItem(position);
                intent.putExtra("id",o.getId());

                boolean xzCheckState = o.getXzCheckState()!=null&&o.getXzCheckState().equals("1");
                boolean xjCheckState = o.getXjCheckState()!=null&&o.getXjCheckState().equals("1");

                boolean none = o.getXjCheckState()==null&&o.getXzCheckState()==null;
                int count=(xzCheckState?1:0)+(xjCheckState?1:0);
                // Status "2" is sent only in the case that shows the nocheck icon. Rows with both
                // states null, or with one or two "1" states, get "0".
                if(count==0&&none!=true){

                    intent.putExtra("status","2");
                }else{

                    intent.putExtra("status","0");
                }
                intent.putExtra("title",o.getTitle());
                // Unlike the popup, which picks one idea, the extra joins both ideas, xj first,
                // with null replaced by empty through StringUtils.orEmpty; xj="a" and xz="b" gives
                // "ab".
                if(o.getXjCheckIdea()==null&&o.getXzCheckIdea()==null){
                    intent.putExtra("word","");
                }else{
                    String xj=StringUtils.orEmpty(o.getXjCheckIdea());
                    String xz=StringUtils.orEmpty(o.getXzCheckIdea());

                    intent.putExtra("word",xj+xz);
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user returns from the detail
        // screen.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed and dropped before the view goes away, so it does not outlive the
        // row it was anchored to.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        super.onDestroyView();
    }

}

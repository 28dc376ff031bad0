/*
 * Lists work-dynamics or experience entries as pages through BaseListFragment. fillParams sends
 * the paging values, the keyword and an infoType chosen by isExp, and parseResponse takes the rows
 * from the response. convert binds each row, including an image area that shows no image, one
 * ImageView, or a three-column grid fed by ImageAdapter. A tap opens the detail screen with the
 * row id and isExp, and setKeyword stores a new keyword and reloads. isExp should be set before
 * the first load, because the request parameters, row binding and clicks all read it.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.WorkExpDetailActivity;
import com.elrerel.grid.bean.response.MyWorkList;
import com.elrerel.grid.config.SharedState;
import com.zhy.http.okhttp.callback.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WorkListFragment extends BaseListFragment<MyWorkList, MyWorkList.RowsBean> {

    private ImageAdapter imageAdapter;

    /**
     * Read when building the request, binding rows and opening the detail screen.
     */
    public boolean isExp=false;
    private String keyword="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // The offset and limit come from the base class's page index and page size.
        params.put("offset", super.getPageIndex() + "");
        params.put("limit", super.getPageSize() + "");
        params.put("keyword", keyword);
        // Sends infoType "9" when isExp is set and "2" otherwise.
        params.put("infoType",isExp? "9" : "2");
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Sets the request endpoint and row layout, and has responses parsed as MyWorkList.
        return new BaseListFragment.RequestConfig("https://api.example/zhzlApp/portal/portal/queryList?", R.layout.item_myworklist).setResponseClass(MyWorkList.class);

    }

    @Override
    protected void convert(ViewHolder helper, MyWorkList.RowsBean item, int position) {
        TextView departmentView = (TextView) helper.findView(R.id.work_list_location);
        TextView nameView = (TextView) helper.findView(R.id.text);
        ImageView iv = (ImageView) helper.findView(R.id.iv_single_image);
        departmentView.setVisibility(View.VISIBLE);
        // Experience rows show a fixed label plus the source name in set colors. Other rows use
        // the department as the label and hide it when the department is empty.
        if (isExp){
            departmentView.setText("发布人：");
            nameView.setText(item.getInfoSource());
            departmentView.setTextColor(this.getResources().getColor(R.color.text_999));
            nameView.setTextColor(this.getResources().getColor(R.color.text_333));
        }else{
            if (TextUtils.isEmpty(item.getDepartmentName()))
                departmentView.setVisibility(View.GONE);
            departmentView.setText(item.getDepartmentName());
            nameView.setText(item.getInfoSource());
        }

        TextView titleTxt = (TextView) helper.findView(R.id.work_list_title);
        TextView senderNameTxt = (TextView) helper.findView(R.id.exp_list_name);
        senderNameTxt.setText(item.getIssueDate());
        titleTxt.setText(item.getTitle());

        TextView contentView = (TextView) helper.findView(R.id.work_list_time);


        // A null title is shown as empty text.
        contentView.setText(item.getTitle() == null ? "" : item.getTitle());

        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.list);
        // A new three-column grid manager is created on every bind.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        List<String> img_data;

        // Image paths are comma-separated. "a.jpg" fills the single ImageView, and "a.jpg,b.jpg"
        // gives a two-cell grid. "," splits to zero elements, so no image is shown.
        if (TextUtils.isEmpty(item.getContentImg())) {
            imageAdapter = new ImageAdapter(null);
            iv.setVisibility(View.GONE);
        } else {
            String[] imgs = item.getContentImg().split(",");
            img_data = Arrays.asList(imgs);
            if (img_data == null || img_data.size() == 0) {
                imageAdapter = new ImageAdapter(null);
                iv.setVisibility(View.GONE);
            } else if (img_data.size() == 1) {
                imageAdapter = new ImageAdapter(null);
                iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(SharedState.text + img_data.get(0))
                        .placeholder(R.drawable.placeholder)
                        .thumbnail(0.2f)
                        .crossFade()
                        .error(R.mipmap.error)
                        .into(iv);
            } else {
                imageAdapter = new ImageAdapter(img_data);
                iv.setVisibility(View.GONE);
            }
        }
        // An adapter is always set, with a null list in the no-image and single-image cases, so a
        // reused row drops the grid images it showed before.
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    protected List<MyWorkList.RowsBean> parseResponse(Response<MyWorkList> response) {
        // A response without data yields null instead of a row list.
        return response.getData() != null ? response.getData().getRows() : null;
    }

    /**
     * Inflates one z_image cell per path and loads SharedState.text plus the path into it.
     */
    private class ImageAdapter extends RecyclerView.Adapter {

        private List<String> images;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageAdapter(List<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_image, parent, false);
            ImageViewHolder imageHolder = new ImageViewHolder(itemView);
            return imageHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                Glide.with(context).load(SharedState.text + images.get(position))
                        .placeholder(R.drawable.placeholder)
                        .thumbnail(0.2f)
                        .crossFade()
                        .error(R.mipmap.error)
                        .into(imageViewHolder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            // A null image list gives zero cells.
            return images != null ? images.size() : 0;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.img);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position includes header rows, so they are subtracted to get the
                // data index. With one header, tapping position 3 opens item 2.
                position = position - getListView().getHeaderViewsCount();
                Logger.log("------------------------>work");
                Intent intent = new Intent(context, WorkExpDetailActivity.class);
                intent.putExtra("id", getDataList().get(position).getId());
                intent.putExtra("isExp",isExp);
                startActivity(intent);
            }
        });
        // Uses a color resource as the divider, 20 pixels high.
        getListView().setDivider(getResources().getDrawable(R.color.colorGray1));
        getListView().setDividerHeight(20);
    }

    /**
     * Stores the keyword that fillParams sends, then reloads the list.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
        refreshData();
    }

}

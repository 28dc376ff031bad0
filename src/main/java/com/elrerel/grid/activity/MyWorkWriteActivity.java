/*
 * Edit screen for a work-update record received as the "data" extra. The title and content are
 * pre-filled, the existing attachments can be removed, and up to a limited number of new photos
 * can be picked in an embedded fragment. The top-right button opens a small menu of two report
 * targets. Choosing one runs submit immediately, which checks the picture count and hands the
 * kept-file ids, deleted ids, new photos and the chosen label to the presenter registered in
 * attachBaseContext. finishWithResult returns RESULT_OK, which MyWorkDetailActivity uses to close
 * itself.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.presenter.activity.MyWorkWriteActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class MyWorkWriteActivity extends BaseActivity {
    /**
     * An existing fragment in the container is reused before a new one is made, so a recreated
     * activity does not add a second picker on top of the restored one.
     */
    private PickPhotoFragment photoFragment;// 照片选择fragment
    private PopupWindow popupWindow;// 操作选择弹窗
    private EditText contentInput;
    private EditText titleInput;
    // 附件列表适配器
    private FileAdapter imageAdapter;
    private RecyclerView imageList;
    /**
     * Holds the record's current attachments; the adapter removes rows from it, and submit reads
     * it for ids and the picture count.
     */
    private List<WorkDetail.FilesBean> files = new ArrayList<>();
    private Button operateButton;
    /**
     * Holds the menu label last chosen; it is passed to the presenter as the submit reason.
     */
    private String selectedOperation = ""; // 选择的操作
    private WorkDetail workDetail;
    private LinearLayout filesLayout;
    private ArrayList<String> pendingIds = new ArrayList<>();
    private List<String> uploadList = new ArrayList<>();
    /**
     * Ids of attachments removed with a row's delete icon, sent with every submit so they can be
     * dropped.
     */
    private List<String> deletedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork_write);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        if (photoFragment == null) {
            photoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.attr);
        }
        if (photoFragment == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 3);
            getSupportFragmentManager().beginTransaction().add(R.id.attr, photoFragment).commit();
        }

        getCenterTextView().setText("工作动态编辑");
        getCenterTextView().setTextColor(Color.WHITE);
        operateButton = getRightButton1();
        operateButton.setText("操作");
        operateButton.setTextColor(Color.WHITE);
        operateButton.setBackgroundColor(Color.TRANSPARENT);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateMenu();
            }
        });
    }

    @Override
    protected void initView() {
        // The intent must carry a WorkDetail whose file list is non-null, because size() is called
        // on it immediately.
        workDetail = (WorkDetail) getIntent().getSerializableExtra("data");
        files = workDetail.getFiles();
        contentInput = (EditText) findViewById(R.id.content);
        titleInput = (EditText) findViewById(R.id.titleInput);
        imageList = (RecyclerView) findViewById(R.id.gridImage);
        filesLayout = (LinearLayout) findViewById(R.id.files);
        imageAdapter = new FileAdapter();
        // The list is wired up only when attachments exist; with none, the whole section is
        // hidden.
        if (files.size() != 0) {
            imageList.setLayoutManager(new LinearLayoutManager(this));
            imageList.setAdapter(imageAdapter);
        } else {
            filesLayout.setVisibility(View.GONE);
        }
        // The stored content is HTML, so it is rendered into the editor rather than set as plain
        // text.
        RichText.fromHtml(workDetail.getContent()).into(contentInput);
        titleInput.setText(workDetail.getTitle());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.MyWorkWriteActivityPresenter");
    }


    /**
     * Ends with RESULT_OK and an empty intent; MyWorkDetailActivity finishes itself when it gets
     * this for request code 1.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showOperateMenu() {
        // The menu popup is built on the first tap and reused afterwards, so it is not rebuilt on
        // every tap.
        if (popupWindow == null) {
            final ListView listView = new ListView(this);
            listView.setBackgroundColor(getResources().getColor(R.color.layout));
            final List<String> operates = new ArrayList<>();
            operates.add("上报县级");
            operates.add("上报乡镇");
            listView.setAdapter(new CommonAdapter<String>(this, operates, android.R.layout.simple_list_item_1) {
                @Override
                public void convert(ViewHolder helper, String item, int position) {
                    ((TextView) helper.findView(android.R.id.text1)).setText(item);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an entry submits at once with that entry's label, with no separate
                    // confirm step.
                    selectedOperation = operates.get(position);
                    submit(selectedOperation);
                    popupWindow.dismiss();
                }
            });
            // The width is a third of the screen, e.g. 360 px on a 1080 px screen. Focusable true
            // lets the popup take touches and the back key.
            popupWindow = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable dw = new ColorDrawable(-1);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setClippingEnabled(true);
        }
        popupWindow.showAsDropDown(operateButton);
    }

    /**
     * Checks the picture count, then forwards everything to the presenter; a failed check shows a
     * toast and sends nothing.
     */
    private void submit(String reason) {
        List<String> categoryList = new ArrayList<>();
        int picSize = 0;
        if (files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                // Despite its name, categoryList collects the ids of attachments still kept.
                // picSize counts the kept ones whose category equals the picture label.
                categoryList.add(files.get(i).getId());
                if (files.get(i).getCategory().equals("图片")) {
                    picSize++;
                }
            }
        }
        // New picks and kept pictures together may not exceed 3 and may not both be zero. For
        // example, 2 kept plus 2 new gives 4 and is rejected, 1 kept plus 2 new is sent, and 0
        // plus 0 asks for an image.
        if (photoFragment.getSelectedPhotos().size() + picSize > 3) {
            ToastUtil2.showToast(context, "最多上传3张图片");
            return;
        } else if (photoFragment.getSelectedPhotos().size() == 0 && picSize == 0) {
            ToastUtil2.showToast(context, "请上传图片");
            return;
        } else {
            MyWorkWriteActivityPresenter presenter = (MyWorkWriteActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
            // If no presenter is registered for this activity, the submit silently does nothing.
            if (presenter != null) {
                presenter.submitWork(workDetail.getId(), titleInput.getText().toString(), contentInput.getText().toString(), photoFragment.getSelectedPhotos(), deletedIds, categoryList, reason);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Lists the files field, one row per attachment, each with its name and a delete icon.
     */
    private class FileAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_text_delete, parent, false);
            return new FileViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof FileViewHolder) {
                ((FileViewHolder) holder).nameText.setText(files.get(position).getFileName());
                ((FileViewHolder) holder).deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is recorded before the row is removed, because removal shifts the
                        // indexes. The range-changed call makes the later rows rebind, so their
                        // click handlers capture their new positions.
                        deletedIds.add(files.get(position).getId());
                        files.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, files.size() - position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        private class FileViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private ImageView deleteImage;

            /**
             * Binds the name text and the delete icon from each row of the z_text_delete layout.
             */
            FileViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.text);
                deleteImage = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }
}

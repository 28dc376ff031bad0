/*
 * Renders the profile tab: the presenter fills name, department, post and avatar through the
 * setters, and each row opens another screen. onViewCreated binds the click handlers and hides the
 * job and experience rows according to the cached user's action codes. onResume shows the
 * role-switch row only when the user has two or more accounts. getMyPresenter looks up the
 * presenter and registers it on first use. onAttach, loadData and a successful return from the
 * info screen all reach it this way, so data reloads after the profile is edited.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ChangeRoleActivity;
import com.elrerel.grid.activity.ContactChooseAppointActivity;
import com.elrerel.grid.activity.InfoActivity;
import com.elrerel.grid.activity.LeaderMainActivity;
import com.elrerel.grid.activity.LocationSignActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MyBaoActivity;
import com.elrerel.grid.activity.MyExpActivity;
import com.elrerel.grid.activity.MyWorkActivity;
import com.elrerel.grid.activity.SettingActivity;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.MyFragmentPresenter;
import com.elrerel.grid.util.ImageTransforms;

import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private TextView nameView, departmentView,postView;
    private ImageView photoView;
    private LinearLayout linLayout;
    private RelativeLayout infoLayout;
    /**
     * Remembers the last avatar path so the info screen receives it as the "photo" extra.
     */
    private String photoUrl = "";
    private View signView;

    /**
     * Kept so onResume can find the role-switch row after the view is created.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        nameView = (TextView) view.findViewById(R.id.name);
        departmentView = (TextView) view.findViewById(R.id.department);
        photoView = (ImageView) view.findViewById(R.id.photo);
        postView = (TextView) view.findViewById(R.id.post);
        signView = view.findViewById(R.id.mysign);
        linLayout = (LinearLayout) view.findViewById(R.id.lin);
        infoLayout = (RelativeLayout) view.findViewById(R.id.info);
        linLayout.setOnClickListener(this);
        view.findViewById(R.id.address).setOnClickListener(this);
        view.findViewById(R.id.mybao).setOnClickListener(this);
        RelativeLayout myjobLayout = (RelativeLayout)view.findViewById(R.id.myjob);
        myjobLayout.setOnClickListener(this);
        RelativeLayout myexpLayout = (RelativeLayout)view.findViewById(R.id.myexp);
        myexpLayout.setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.mysign).setOnClickListener(this);
        view.findViewById(R.id.change_role).setOnClickListener(this);

        UserInfo info = UserCache.getCurrentUser();
        // Only runs with a cached user that has action codes. Otherwise both rows keep the
        // visibility set in the layout, and an empty list returns early with the same result.
        if (info != null && info.getActionCodes()!=null) {
            List<String> actionCodes = info.getActionCodes();
            if (actionCodes == null || actionCodes.isEmpty()) return;
            // indexOf gives -1 when a code is absent. For example, codes ["work_dynamics"] show
            // the job row and hide the experience row.
            int work = actionCodes.indexOf("work_dynamics");
            int exper = actionCodes.indexOf("exper_exchange");
            if (work != -1) {
                myjobLayout.setVisibility(View.VISIBLE);
            } else {
                myjobLayout.setVisibility(View.GONE);
            }
            if (exper != -1) {
                myexpLayout.setVisibility(View.VISIBLE);
            } else {
                myexpLayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Goes through getMyPresenter, so the presenter is registered first if needed.
     */
    public void loadData() {
        getMyPresenter().loadData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin:
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("photo", photoUrl);
                // Request code 111 is matched in onActivityResult, where RESULT_OK triggers a
                // reload.
                startActivityForResult(intent, 111);
                break;
            case R.id.address:
                startActivity(new Intent(context, ContactChooseAppointActivity.class));
                break;
            case R.id.mysign:
                startActivity(new Intent(context, LocationSignActivity.class));
                break;
            case R.id.mybao:
                startActivity(new Intent(context, MyBaoActivity.class));
                break;
            case R.id.myjob:
                startActivity(new Intent(context, MyWorkActivity.class));
                break;
            case R.id.myexp:
                startActivity(new Intent(context, MyExpActivity.class));
                break;
            case R.id.change_role:
                startActivity(new Intent(context, ChangeRoleActivity.class));
                break;
            case R.id.setting:
                // Settings opens only when the host is MainActivity or LeaderMainActivity. The
                // host's refresh flag is set before launch; any other host does nothing.
                if (context instanceof MainActivity){
                    ((MainActivity)context).needRefresh=true;
                    startActivity(new Intent(context, SettingActivity.class));
                }else if(context instanceof LeaderMainActivity){
                    ((LeaderMainActivity)context).needsRefresh=true;
                    startActivity(new Intent(context, SettingActivity.class));
                }
                break;
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDepartment(String department) {
        // Appends a colon to the department, so "Sales" is shown as "Sales:".
        departmentView.setText(department + ":");
    }

    public void setPhoto(String url) {
        this.photoUrl = url;
        // The path is appended to the SharedState.text prefix. The placeholder shows while loading
        // and on error, a 20% thumbnail loads first, and the image is cropped to a circle.
        Glide.with(context)
                .load(SharedState.text+url)
                .placeholder(R.mipmap.moren)
                .thumbnail(0.2f)
                .crossFade()
                .transform(new BitmapTransformation[]{new ImageTransforms.CircleCropTransform(getContext())})
                .error(R.mipmap.moren)
                .into(photoView);
    }
    public void setPost(String post){
        postView.setText(post);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getMyPresenter();

    }

    /**
     * If no presenter is registered for this fragment yet, it registers one by class name and
     * returns whatever the second lookup yields.
     */
    public MyFragmentPresenter getMyPresenter() {
        MyFragmentPresenter presenter = (MyFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter == null) {
            ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.MyFragmentPresenter");
            presenter = (MyFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        }
        return presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 111 and RESULT_OK are required. If no presenter is found, nothing
        // is reloaded.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            MyFragmentPresenter presenter = (MyFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
            if (presenter != null)
                presenter.loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the role-switch row follows changes to the
        // account list. With no cached user, its visibility is left unchanged.
        UserInfo info = UserCache.getCurrentUser();
        if (info != null) {
            List<UserInfo.AccountUser> list = info.getAccountUsers();
            // Two or more accounts show the row. Zero, one or a null list hides it.
            if (list != null && list.size() >= 2) {
                rootView.findViewById(R.id.change_role).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.change_role).setVisibility(View.GONE);
            }
        }

    }

    public void setSignVisible(boolean visible){
        signView.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}

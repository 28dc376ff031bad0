/*
 * Shows one help record. onViewCreated sets the host activity's title and caches nine TextViews.
 * Later, showDetail copies each HelpDeatail field into its TextView through StringUtils.toText.
 * onAttach registers the presenter by class name with ActivityLifecycleDispatcher before the view
 * exists. showDetail writes to the cached fields, so it depends on onViewCreated having run first.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.HelpDeatail;
import com.elrerel.grid.util.StringUtils;

public class HelpDetailFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated and read only by showDetail, so they are null until the view has
     * been created.
     */
    private TextView dateText, typeText, departmentText, amountText,
            cashText, materialText, contentText, remarksText, dateLimitText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((PeopleManageDetailActivity) getActivity()).setTitleText(String.format("%s", "\u6551\u52a9\u8bb0\u5f55"));

        // The ids do not follow field order: cash is tv_4, amount tv_5, the date limit tv_8 and
        // material tv_9. A layout change must keep this mapping in step.
        dateText = (TextView) view.findViewById(R.id.tv_1);
        typeText = (TextView) view.findViewById(R.id.tv_2);
        departmentText = (TextView) view.findViewById(R.id.tv_3);
        amountText = (TextView) view.findViewById(R.id.tv_5);
        contentText = (TextView) view.findViewById(R.id.tv_6);
        remarksText = (TextView) view.findViewById(R.id.tv_7);
        cashText = (TextView) view.findViewById(R.id.tv_4);
        materialText = (TextView) view.findViewById(R.id.tv_9);
        dateLimitText = (TextView) view.findViewById(R.id.tv_8);
    }

    /**
     * Must run after onViewCreated and with a non-null detail, since both the cached views and the
     * detail's getters are dereferenced directly.
     */
    public void showDetail(HelpDeatail detail) {
        //--------------------------------------------------   设置 查看详情请数据------------------------------------------------------------
        dateText.setText(StringUtils.toText(detail.getHelpDate()));
        typeText.setText(StringUtils.toText(detail.getHelpType()));
        departmentText.setText(StringUtils.toText(detail.getHelpDepartment()));
        cashText.setText(StringUtils.toText(detail.getHelpCash()));

        amountText.setText(StringUtils.toText(detail.getHelpAmount()));
        contentText.setText(StringUtils.toText(detail.getHelpContent()));
        materialText.setText(StringUtils.toText(detail.getHelpMaterial()));
        remarksText.setText(StringUtils.toText(detail.getRemarks()));
        dateLimitText.setText(StringUtils.toText(detail.getDateLimit()));
        //--------------------------------------------------   数据 end------------------------------------------------------------------
    }
    @Override
    public void onAttach(Context context) {
        // Registration is keyed by a class-name string, so renaming or moving the presenter class
        // means updating this literal as well.
        super.onAttach(context);
        // 注册 Presenter 对 Fragment 生命周期的监听
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleManageHelpDetailFragmentPresenter");
    }
}

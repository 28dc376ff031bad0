/*
 * Base fragment that restores its hidden state after recreation, offers a lazily built loading
 * dialog and forwards its lifecycle to a presenter callback held by ActivityLifecycleDispatcher.
 * onAttach saves the context and registers the presenter when bindPresenterClass names one. Each
 * later lifecycle hook fetches it through getPresenter and calls the matching activity-style
 * callback, and onDestroy notifies it and then removes the fragment from the dispatcher.
 */
package com.calrorio.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.calrorio.view.LoadingDialog;

public class BaseFragment extends Fragment {

    /**
     * Bundle key for the hidden flag that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    public Context context;
    private LoadingDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation: reapplies the saved hidden flag through a transaction, so a fragment
        // that was hidden before comes back hidden.
        if (savedInstanceState != null) {
            //恢复fragment页面(根据之前的状态恢复是否隐藏或者显示)
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());

        // Uses only a plain lookup here, so the save call reaches a presenter only if one is
        // already registered.
        ActivityCallbacksBase presenter = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null)
            presenter.onActivitySaveInstanceState(getActivity(), outState);
    }

    /**
     * One reusable dialog, built with getContext() on first use and not cancelable by outside
     * touches.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Notifies the presenter first, then removes this fragment from the dispatcher.
        ActivityCallbacksBase presenter = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null)
            presenter.onActivityDestroyed(getActivity());
        ActivityLifecycleDispatcher.removeFragment(this);
        Logger.log("onActivityDestroyed---------" + getClass().getName());
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Kept for subclasses; BaseListFragment falls back to it when getContext returns null.
        this.context = context;
        if (!TextUtils.isEmpty(bindPresenterClass()))
            getPresenter();

    }

    public String bindPresenterClass() {
        return "";
    }

    /**
     * Finds the callback for this fragment, registering one from bindPresenterClass only when the
     * lookup returns null.
     */
    public ActivityCallbacksBase getPresenter() {
        ActivityCallbacksBase presenter = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter == null) {
            ActivityLifecycleDispatcher.registerFragmentCallback(this, bindPresenterClass());
            presenter = ActivityLifecycleDispatcher.findFragmentCallback(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each hook passes the owning activity, matching the activity-style callback names.
        if (getPresenter() != null)
            getPresenter().onActivityCreated(getActivity(), savedInstanceState);
        Logger.log("onActivityCreated---------" + getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getPresenter() != null)
            getPresenter().onActivityStarted(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null)
            getPresenter().onActivityResumed(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPresenter() != null)
            getPresenter().onActivityPaused(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getPresenter() != null)
            getPresenter().onActivityStopped(getActivity());
    }
}

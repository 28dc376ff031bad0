/*
 * Shows a task list in a TaskListFragment chosen by a state code, with a title that reflects the
 * state and, once known, the item count. start() launches it with the state extra, and onCreate
 * reads that extra with a default of 100. The fragment is added only on a fresh start, because
 * after recreation the fragment manager restores it and the fragment field stays null. setCount
 * rewrites the title when a nonzero count arrives.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.TaskListFragment;

/**
 * 待办/已办任务
 */
public class TaskStateActivity extends BaseActivity {

    private TaskListFragment fragment;
    private int count;
    private int state = -1;

    /**
     * Convenience launcher that puts the state into the extra onCreate reads.
     */
    public static void start(Context context, int state) {
        Intent starter = new Intent(context, TaskStateActivity.class);
        starter.putExtra("state", state);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_state);
        // A missing state extra falls back to 100, which initHead and setCount treat as the
        // completed-task title.
        state = getIntent().getIntExtra("state",100);

        if (savedInstanceState == null) {
            fragment = TaskListFragment.newInstance(state);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment, fragment)
                    .commit();
        }

        initHead();
        initView();

    }

    public void setCount(int count) {
        this.count = count;
        // A zero count leaves the title set by initHead. For example, state 1001 with count 7
        // gives 待办任务(7); any other state uses the 已办任务 form.
        if (this.count!=0){
            getCenterTextView().setText(state==1001?String.format("待办任务(%s)",""+this.count):String.format("已办任务(%s)",""+this.count));
        }
    }

    @Override
    protected void initHead() {
        // Only state 1001 gets the pending title; every other value gets the completed one.
        getCenterTextView().setText(state==1001?"待办任务":"已办任务");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

    }
}

/*
 * Activity whose header and view setup are both empty overrides of BaseActivity.
 */
package com.elrerel.grid.activity;

import com.calrorio.base.BaseActivity;

public class TaskPeopleSelectActivity extends BaseActivity{
    @Override
    protected void initHead() {

    }

    @Override
    protected void initView() {

    }


}

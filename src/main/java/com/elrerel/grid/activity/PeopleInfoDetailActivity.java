package com.elrerel.grid.activity;

import com.elrerel.grid.R;
import com.elrerel.grid.fragment.PeopleManageDetailFragment;

/**
 * File of one person opened from outside the population lists (added, unfocused, place and flow
 * screens). The "id" extra is the person's id and the "title" extra the population type, which
 * PeopleManageDetailFragment reads to choose the detail request.
 */
public class PeopleInfoDetailActivity extends PeopleHostActivity {

    /**
     * The person's id as the help and visit lists send it.
     */
    public String a = "";

    @Override
    protected void initView() {
        personId = getIntent().getStringExtra("id");
        a = personId;
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContent, new PeopleManageDetailFragment(), PeopleManageDetailFragment.class.getName())
                    .commit();
        }
    }
}

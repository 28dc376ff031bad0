/*
 * Fills one list item about a person from the host PeopleManageDetailActivity's data. The manage
 * type chooses between getControlList and getMControlList, and both branches run the same steps on
 * different bean types. Each entry is shown as its text followed by its value. Entry 0 fills the
 * title and entry 1 the name. Entries 2 and 3 fill peopleType and lookName only when the list is
 * long enough: a list of two entries sets just the title and name.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.PeopleManageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 脱管-漏管 列表Item
 */

public class PeopleItemFragment extends BaseFragment {

    // 脱管类型--- (脱管 or 漏管)
    private String manageType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_peoplelist_item, container, false);
    }

    /**
     * Only a PeopleManageDetailActivity host holds the lists; any other host leaves the layout as
     * inflated. Its manage type must not be null, since contains is called on it. A type that
     * matches neither branch leaves the layout as inflated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(getActivity() instanceof PeopleManageDetailActivity)) {
            return;
        }

        // 判断传入的列表类型
        manageType = ((PeopleManageDetailActivity) getActivity()).getManageType();

        // The type is matched by substring against one of two fixed marker strings. If both are
        // present, this first branch wins.
        if (manageType.contains("\u8131\u7ba1")) {

            // The empty ArrayList is replaced at once by the host's list, which may be null, so
            // every read below checks for null first.
            List<PeopleManageDetail.ControlBean> mList = new ArrayList<>();
            mList = ((PeopleManageDetailActivity) getActivity()).getControlList();

            String attribute = "";
            String attributeType = "";
            String nameType = "";
            String nameText = "";

            // 属性标签 (属性名称，属性值)
            attribute = mList != null && mList.size() != 0 ? mList.get(0).getText() : "";

            // Prefixing "" turns the value into a String whatever its type, so a null value shows
            // as the text null.
            attributeType = mList != null && mList.size() != 0 ? "" + mList.get(0).getValue() : "";

            // 姓名标签 (属性名称，属性值)
            nameType = mList != null && mList.size() > 1 ? mList.get(1).getText() : "";

            nameText = mList != null && mList.size() > 1 ? "" + mList.get(1).getValue() : "";

            ((TextView) view.findViewById(R.id.title)).setText(String.format("%s%s", attribute, attributeType));
            ((TextView) view.findViewById(R.id.name)).setText(String.format("%s%s", nameType, nameText));

            // 人户类型
            if (mList != null && mList.size() > 2) {
                if (view.findViewById(R.id.lookName).getVisibility() == View.GONE) {
                    view.findViewById(R.id.peopleType).setVisibility(View.VISIBLE);
                }
                ((TextView) view.findViewById(R.id.peopleType))
                        .setText(String.format("%s%s", mList.get(2).getText(), mList.get(2).getValue()));
            }

            // With four or more entries, entry 3 is written to lookName, and that view is made
            // visible if it was GONE. With exactly three entries, lookName keeps the visibility
            // set in the layout.
            if (mList != null && mList.size() > 3) {
                if (view.findViewById(R.id.lookName).getVisibility() == View.GONE) {
                    view.findViewById(R.id.lookName).setVisibility(View.VISIBLE);
                }
                ((TextView) view.findViewById(R.id.lookName))
                        .setText(String.format("%s%s", mList.get(3).getText(), mList.get(3).getValue()));
            }
        } else if (manageType.contains("\u6f0f\u7ba1")) {

            // The same steps as the branch above, run over the host's MControlBean list.
            List<PeopleManageDetail.MControlBean> mList = new ArrayList<>();
            mList = ((PeopleManageDetailActivity) getActivity()).getMControlList();

            String attribute = "";
            String attributeType = "";
            String nameType = "";
            String nameText = "";
            // 属性标签 (属性名称，属性值)
            attribute = mList != null && mList.size() != 0 ? mList.get(0).getText() : "";

            attributeType = mList != null && mList.size() != 0 ? "" + mList.get(0).getValue() : "";

            // 姓名标签 (属性名称，属性值)
            nameType = mList != null && mList.size() > 1 ? mList.get(1).getText() : "";

            nameText = mList != null && mList.size() > 1 ? "" + mList.get(1).getValue() : "";

            ((TextView) view.findViewById(R.id.title)).setText(String.format("%s%s", attribute, attributeType));
            ((TextView) view.findViewById(R.id.name)).setText(String.format("%s%s", nameType, nameText));

            // 人户类型
            if (mList != null && mList.size() > 2) {
                if (view.findViewById(R.id.lookName).getVisibility() == View.GONE) {
                    view.findViewById(R.id.peopleType).setVisibility(View.VISIBLE);
                }
                ((TextView) view.findViewById(R.id.peopleType))
                        .setText(String.format("%s%s", mList.get(2).getText(), mList.get(2).getValue()));
            }

            if (mList != null && mList.size() > 3) {
                if (view.findViewById(R.id.lookName).getVisibility() == View.GONE) {
                    view.findViewById(R.id.lookName).setVisibility(View.VISIBLE);
                }
                ((TextView) view.findViewById(R.id.lookName))
                        .setText(String.format("%s%s", mList.get(3).getText(), mList.get(3).getValue()));
            }
        }
    }
}

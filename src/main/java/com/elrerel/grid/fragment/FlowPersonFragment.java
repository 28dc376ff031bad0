/*
 * Shows a searchable list of flow-population rows through the base list fragment. fillParams
 * supplies paging and the current keyword, and convert fills each row view. onViewCreated adds a
 * search header whose text changes are debounced into keyword before refreshData reloads the list.
 * The search subscription is held in searchDisposable and released in onDestroyView, so typing
 * after the view is gone triggers no reload.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.AllowanceDetailActivity;
import com.elrerel.grid.bean.response.PeopleHose;
import com.zhy.http.okhttp.callback.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 流动人口
 */
public class FlowPersonFragment extends BaseListFragment<PeopleHose, PeopleHose.RowsBean> {

    /**
     * Search text last accepted after debouncing. It starts empty, so the first request sends an
     * empty keyword, and it outlives view recreation because it belongs to the fragment, not the
     * view.
     */
    private String keyword = "";
    /**
     * Count label from the header. It is hidden in onViewCreated and not written anywhere else in
     * this class.
     */
    private TextView countHint;
    /**
     * Handle to the debounced search subscription, kept so onDestroyView can stop it. It is null
     * before onViewCreated and after onDestroyView.
     */
    private Disposable searchDisposable;

    @Override
    protected void fillParams(Map<String, String> params) {
        // Paging values come from the base class and are sent as decimal strings, because the
        // parameter map holds only strings.
        params.put("offset", getPageIndex() + "");
        params.put("limit", getPageSize() + "");
        params.put("keyword", keyword);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Rows use R.layout.activity_apply, so convert relies on the num, name, id, mark and date
        // views in that layout.
        return new RequestConfig("https://app.example/zhzlApp/person/flowPerson", R.layout.activity_apply).setResponseClass(PeopleHose.class);
    }

    @Override
    protected void convert(ViewHolder holder, PeopleHose.RowsBean item, int position) {
        TextView num = (TextView) holder.findView(R.id.num);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView id = (TextView) holder.findView(R.id.id);
        TextView mark = (TextView) holder.findView(R.id.mark);

        TextView date = (TextView) holder.findView(R.id.date);

        num.setText("申请编号：" + item.getCardNum());
        name.setText("姓名：" + item.getName());
        id.setText("身份证：" + item.getId());
        // The status text is fixed, so every row shows the same label whatever the item holds.
        mark.setText("未审核");
        date.setText("申请时间：" + item.getRAddr());
    }

    @Override
    protected List<PeopleHose.RowsBean> parseResponse(Response<PeopleHose> response) {
        List<PeopleHose.RowsBean> maps = new ArrayList<>();
        PeopleHose.RowsBean map1 = new PeopleHose.RowsBean();
        map1.setCardNum("DBSQ2017080600001");
        map1.setName("王五");
        map1.setId("000000199001010001");
        map1.setRAddr("2017-08-06   10:48:34");
        PeopleHose.RowsBean map2 = new PeopleHose.RowsBean();
        map2.setCardNum("DBSQ2017080800001");
        map2.setName("赵六");
        map2.setId("000000199001010002");
        map2.setRAddr("2017-08-08  16:48:34");
        PeopleHose.RowsBean map3 = new PeopleHose.RowsBean();
        map3.setCardNum("DBSQ2017080700002");
        map3.setName("钱七");
        map3.setId("000000199001010003");
        map3.setRAddr("2017-08-07  12:28:34");
        PeopleHose.RowsBean map4 = new PeopleHose.RowsBean();
        map4.setCardNum("DBSQ2017080701008");
        map4.setName("孙八");
        map4.setId("000000199001010004");
        map4.setRAddr("2017-10-07  15:03:28");
        PeopleHose.RowsBean map5 = new PeopleHose.RowsBean();
        map5.setCardNum("DBSQ2017090702008");
        map5.setName("张三");
        map5.setId("000000199001010005");
        map5.setRAddr("2017-06-07  09:11:24");
        PeopleHose.RowsBean map6 = new PeopleHose.RowsBean();
        map6.setCardNum("DBSQ2017090702100");
        map6.setName("李四");
        map6.setId("000000199001010006");
        map6.setRAddr("2017-09-11  21:16:29");
        maps.add(map1);
        maps.add(map2);
        maps.add(map3);
        maps.add(map4);
        maps.add(map5);
        maps.add(map6);
        return maps;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every row opens the same screen with flag "check", and no row data is passed. The search
        // header at position 0 opens nothing.
        getItemListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent(context, AllowanceDetailActivity.class);
                intent.putExtra("flag", "check");
                startActivity(intent);
            }
        });
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with a null parent and attachToRoot false, so the header sits in no container
        // until addHeaderView places it at the top of the list, at position 0.
        View header = layoutInflater.inflate(R.layout.item_peoplelist_header, null, false);
        getItemListView().addHeaderView(header);
        final EditText searchEdit = (EditText) header.findViewById(R.id.searchView);
        final Button button = (Button) header.findViewById(R.id.filterBtn);
        // This screen hides the header's filter button and count label, leaving only the search
        // box.
        button.setVisibility(View.GONE);
        // The kept keyword is restored before the watcher is attached below. After view recreation
        // the old search shows again without emitting a value or triggering an extra reload.
        searchEdit.setText(keyword);
        countHint = (TextView) header.findViewById(R.id.numHint);
        countHint.setVisibility(View.GONE);

        // Each onTextChanged pushes the whole current text, and debounce drops any value followed
        // by another within 300 ms. Typing "abc" with 100 ms between keys yields one value, "abc",
        // 300 ms after the last key. debounce emits on RxJava's computation scheduler, hence
        // observeOn(mainThread) before keyword is written and the list is refreshed.
        searchDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        emitter.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // keyword is stored before refreshData so that fillParams for the new request
                // reads the new text.
                keyword = s;
                refreshData();
            }
        });

        //高级筛选
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrugFilterFragment filterFragment = new DrugFilterFragment();
                // replace swaps the filter fragment into R.id.fragmentContent, and addToBackStack
                // lets Back bring back the previous content.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim).replace(R.id.fragmentContent, filterFragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Disposing ends the debounced pipeline, so a pending or later value cannot call
        // refreshData once the view is gone. Nulling the field makes a second call do nothing.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

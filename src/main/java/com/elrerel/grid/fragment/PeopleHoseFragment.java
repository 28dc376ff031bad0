/*
 * Shows a searchable list of people on top of BaseListFragment: fillParams supplies the paging and
 * keyword parameters, createRequestConfig names the endpoint, row layout and response class,
 * parseResponse turns a response into rows, and convert binds each row. parseResponse here ignores
 * the response and always yields the same six rows. onViewCreated adds a search header to the list
 * and debounces typing into the keyword field before refreshing. It also opens a detail screen on
 * row taps, with a flag chosen by position. The keyword field is the state shared between the
 * search box and fillParams.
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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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
 * 类描述：流动人口界面
 */
public class PeopleHoseFragment extends BaseListFragment<PeopleHose, PeopleHose.RowsBean> {
    /**
     * Sent as the keyword parameter by fillParams and changed only by the debounced search
     * subscriber; it is written back into the search box when the view is rebuilt, so the last
     * search stays visible.
     */
    private String keyword = "";
    private TextView numHintView;


    @Override
    protected void fillParams(Map<String, String> params) {
        // Paging values are sent as decimal strings built from the base class, e.g. page index 2
        // and page size 10 give offset "2" and limit "10".
        params.put("offset", "" + super.getPageIndex());
        params.put("limit", "" + super.getPageSize());
        params.put("keyword", keyword);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://app.example/zhzlApp/person/flowPerson", R.layout.activity_apply).setResponseClass(PeopleHose.class);
    }

    @Override
    protected void convert(ViewHolder holder, PeopleHose.RowsBean bean, int i) {
       // Views are looked up in the holder on every bind, and each label is a fixed Chinese prefix
       // followed by the bean value.
       TextView num = (TextView) holder.findView(R.id.num);
       TextView name = (TextView) holder.findView(R.id.name);
       TextView id = (TextView) holder.findView(R.id.id);
       TextView mark = (TextView) holder.findView(R.id.mark);
       TextView date = (TextView) holder.findView(R.id.date);

       num.setText("申请编号：" + bean.getCardNum());
       name.setText("姓名：" + bean.getName());
       id.setText("身份证：" + bean.getId());
       // The status label is the same fixed approved text for every row; it is not read from the
       // bean.
       mark.setText("审核通过");
       // The date line shows the bean's RAddr value, which the rows below fill with timestamps.
       date.setText("申请时间：" + bean.getRAddr());
    }

    // 返回固定的演示数据，不解析响应
    @Override
    protected List<PeopleHose.RowsBean> parseResponse(Response<PeopleHose> response) {
        // The six beans are appended in the reverse of their build order, so bean5 is the first
        // row and bean the last; a failed or empty response still produces these six rows.
        List<PeopleHose.RowsBean> rowsList = new ArrayList<>();

        PeopleHose.RowsBean bean = new PeopleHose.RowsBean();
        bean.setCardNum("DBSQ2017080600001");
        bean.setName("谢永强");
        bean.setId("410322198610043844");
        bean.setRAddr("2017-08-06   10:48:34");

        PeopleHose.RowsBean bean1 = new PeopleHose.RowsBean();
        bean1.setCardNum("DBSQ2017080800001");
        bean1.setName("李红");
        bean1.setId("410322199410043844");
        bean1.setRAddr("2017-08-08  16:48:34");

        PeopleHose.RowsBean bean2 = new PeopleHose.RowsBean();
        bean2.setCardNum("DBSQ2017080700002");
        bean2.setName("张婉君");
        bean2.setId("410322199709092342");
        bean2.setRAddr("2017-08-07  12:28:34");

        PeopleHose.RowsBean bean3 = new PeopleHose.RowsBean();
        bean3.setCardNum("DBSQ2017080701008");
        bean3.setName("谢广坤");
        bean3.setId("410322197010043844");
        bean3.setRAddr("2017-10-07  15:03:28");

        PeopleHose.RowsBean bean4 = new PeopleHose.RowsBean();
        bean4.setCardNum("DBSQ2017090702008");
        bean4.setName("张三");
        bean4.setId("410122197013043849");
        bean4.setRAddr("2017-06-07  09:11:24");

        PeopleHose.RowsBean bean5 = new PeopleHose.RowsBean();
        bean5.setCardNum("DBSQ2017090702100");
        bean5.setName("李四");
        bean5.setId("410123197013243840");
        bean5.setRAddr("2017-09-11  21:16:29");


        rowsList.add(bean5);
        rowsList.add(bean4);
        rowsList.add(bean3);
        rowsList.add(bean2);
        rowsList.add(bean1);
        rowsList.add(bean);

        return rowsList;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * listView 的item 的点击事件
         */
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, AllowanceDetailActivity.class) ;
                // Positions count the search header added below as 0, so position 1 is the first
                // row and gets flag "no". Every other row gets "yes"; the header opens nothing.
                if (position == 0) {
                    return;
                }
                if (position == 1) {
                    intent.putExtra("flag", "no");
                } else {
                    intent.putExtra("flag", "yes");
                }
                startActivity(intent);
            }
        });

        //头部的搜索框
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent, so the header's root layout parameters are not applied;
        // addHeaderView puts it at list position 0, which the click listener above relies on.
        View peoplelist_header = inflater.inflate(R.layout.item_peoplelist_header, null, false);
        getListView3().addHeaderView(peoplelist_header);
        EditText searchView = (EditText) peoplelist_header.findViewById(R.id.searchView);
        Button filterBtn = (Button) peoplelist_header.findViewById(R.id.filterBtn);
        // The filter button starts hidden, so its click listener below only takes effect if the
        // button is made visible.
        filterBtn.setVisibility(View.GONE);
        // Runs before the text watcher is attached, so restoring the previous keyword does not
        // emit a search or trigger a refresh.
        searchView.setText(keyword);
        numHintView = (TextView) peoplelist_header.findViewById(R.id.numHint);
        numHintView.setVisibility(View.GONE);

        //处理输入延时，输入停止300ms后再发出请求，避免频繁的无谓请求
        final EditText finalSearchView = searchView;
        // Each text change emits the whole current text, and debounce passes on only the last
        // value after 300 ms without a new one, so typing "abc" quickly gives one refresh with
        // keyword "abc" instead of three. debounce(long, TimeUnit) emits on RxJava's computation
        // scheduler, so accept runs there rather than on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                finalSearchView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        emitter.onNext(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }).debounce(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                //该方法是接收器消费的具体内容
                PeopleHoseFragment.this.keyword = s;
                // The keyword is assigned before refreshData so that the next request built
                // through fillParams carries it.
                refreshData();     //重新刷新
            }
        });
        //按钮的点击事件,转换Fragment
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the host's fragmentContent container with the filter fragment and adds
                // the transaction to the back stack, so Back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                        .replace(R.id.fragmentContent, new DrugFilterFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

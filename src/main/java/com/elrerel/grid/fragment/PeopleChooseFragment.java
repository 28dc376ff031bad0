/*
 * Shows a two-level picker: top-level types in one list and the children of the chosen type in a
 * second list, then reports the chosen label to the activity. showTypes turns type objects into
 * display items, keeps the full objects in allTypes, and creates each adapter once. Both adapters
 * share their backing lists by reference with this fragment. Clicking a type refills the child
 * list in place for that type and restyles the rows. Clicking a child records it as the selection.
 * The selection state (firstValue, selectedValue, selectedText) is shared between both click
 * handlers and confirm, which passes only selectedText on.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleChooseActivity;
import com.elrerel.grid.bean.response.PeopleItem;
import com.elrerel.grid.bean.response.PeopleType;

import java.util.ArrayList;
import java.util.List;

public class PeopleChooseFragment extends BaseFragment {
    /**
     * Display rows for the top level. This same list object backs typeAdapter.
     */
    private List<PeopleItem> typeItems;
    /**
     * Display rows for the second level. It is cleared and refilled in place, so childAdapter,
     * which holds this same list, sees the new rows after a notify.
     */
    private List<PeopleItem> childItems;
    /**
     * Full type objects in the same order as typeItems, so an adapter position indexes both lists.
     */
    private List<PeopleType> allTypes;
    private RecyclerView typeRecycler;
    private RecyclerView childRecycler;
    private LinearLayoutManager typeLayoutManager;
    private LinearLayoutManager childLayoutManager;
    private TypeAdapter typeAdapter;
    private TypeAdapter childAdapter;
    private PeopleChooseActivity activity;
    /**
     * The value of the current top-level type. It picks which type's children are shown and where
     * findChild looks.
     */
    private String firstValue="";
    private String secondValue="";
    private String  selectedValue="";
    /**
     * The label that confirm sends to the activity.
     */
    private String selectedText="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_people_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=(PeopleChooseActivity)getActivity();
        typeRecycler=(RecyclerView)view.findViewById(R.id.report_list1);
        childRecycler=(RecyclerView)view.findViewById(R.id.report_list2);
        typeRecycler.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        childRecycler.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));//设置分割线
        typeLayoutManager=new LinearLayoutManager(getContext());
        childLayoutManager=new LinearLayoutManager(getContext());
        typeRecycler.setLayoutManager(typeLayoutManager);
        childRecycler.setLayoutManager(childLayoutManager);
        typeItems=new ArrayList<>();
        childItems=new ArrayList<>();
        allTypes=new ArrayList<>();
    }

    /**
     * Appends the given types to what is already held, because nothing here clears typeItems or
     * allTypes. A null or empty list adds nothing and only creates or refreshes the adapters.
     */
    public void showTypes(final List<PeopleType> types) {
        if (types != null && types.size() > 0) {
            for (PeopleType type : types) {
                PeopleItem item=new PeopleItem();
                item.setValue(type.getValue());
                item.setText(type.getText());
                typeItems.add(item);

            }
            allTypes.addAll(types);
            // typeItems.get(0) is the first item ever added, so after a second call firstValue
            // still names the first type of the first batch.
            firstValue=typeItems.get(0).getValue();
            // The children of this batch's first type are appended so the second list has rows
            // before any click.
            if(types.get(0).getChildren()!=null && types.get(0).getChildren().size()>0){
                for (PeopleType.Children type: types.get(0).getChildren()
                     ) {
                    PeopleItem item=new PeopleItem();
                    item.setValue(type.getValue());
                    item.setText(type.getText());
                    childItems.add(item);

                }
            }

        }
        // Adapters and their click listeners are made once. Later calls only refresh the rows, and
        // the listeners read every type added so far.
        if(typeAdapter==null){
            typeAdapter=new TypeAdapter(getContext(),typeItems);
            typeRecycler.setAdapter(typeAdapter);
            typeAdapter.setOnTypeClickListener(new TypeAdapter.OnTypeClickListener() {
                @Override
                public void onItemClick(View view) {
                    List<PeopleType> types=allTypes;
                    // The adapter position indexes allTypes directly, because both lists are
                    // filled in the same order.
                    int position=typeRecycler.getChildAdapterPosition(view);
                    TextView textViewValue= ((TextView)view.findViewById(R.id.tv_value));
                    // The tag holds the item's value, set in onBindViewHolder.
                    firstValue=textViewValue.getTag().toString();
                    if(types.get(position).getChildren()!=null && types.get(position).getChildren().size()>0)
                    {
                        if(types.get(position).getChildren().get(0).getChildren()!=null && types.get(position).getChildren().get(0).getChildren().size()>0){
                            selectedValue=types.get(position).getChildren().get(0).getChildren().get(0).getValue();
                            selectedText=types.get(position).getChildren().get(0).getChildren().get(0).getText();
                        }else {
                            selectedValue=types.get(position).getChildren().get(0).getValue();
                            selectedText=types.get(position).getChildren().get(0).getText();

                        }


                    }else{

                        selectedText=textViewValue.getText().toString();
                        selectedValue=firstValue;
                    }

                    // Cleared in place rather than replaced, so childAdapter keeps seeing this
                    // list.
                    childItems.clear();
                    // fill the child list from the first matching type only
                    if(types!=null && types.size()>0)
                        for (PeopleType type : types) {
                            if(type.getChildren()!=null && type.getChildren().size()>0) {
                                if (firstValue.equals(type.getValue())) {
                                    for (PeopleType.Children type1 : type.getChildren()
                                            ) {

                                        PeopleItem item = new PeopleItem();
                                        item.setValue(type1.getValue());
                                        item.setText(type1.getText());
                                        childItems.add(item);

                                    }
                                    break;
                                }

                            }
                        }
                    // Only rows currently attached are reset here. Rows recycled later get their
                    // colors from onBindViewHolder and the adapter's selected value.
                    for(int i=0;i<typeRecycler.getChildCount();i++)
                    {
                        typeRecycler.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView)typeRecycler.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }

                    for(int i=0;i<childRecycler.getChildCount();i++)
                    {
                        childRecycler.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView)childRecycler.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    textViewValue.setTextColor(getResources().getColor(R.color.text_333));
                    // Clearing the child adapter's selection and rebinding leaves no child
                    // highlighted after the type changes.
                    childAdapter.selected=null;
                    childAdapter.notifyDataSetChanged();
                    // These two lines set the final selection to the clicked type's own value and
                    // label.
                    selectedValue=textViewValue.getTag().toString();
                    selectedText= textViewValue.getText().toString();
                    // The child list is hidden when the chosen type has no children, so an empty
                    // second column takes no space.
                    if(childItems.size()!=0)
                    {
                        childRecycler.setVisibility(View.VISIBLE);
                    }else{
                        childRecycler.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        }else{
            // On later calls the existing adapters already hold the shared lists, so a notify is
            // enough to show the appended rows.
            typeAdapter.notifyDataSetChanged();
        }

        if(childAdapter==null){
            childAdapter=new TypeAdapter(getContext(),childItems);
            childRecycler.setAdapter(childAdapter);
            childAdapter.setOnTypeClickListener(new TypeAdapter.OnTypeClickListener() {
                @Override
                public void onItemClick(View view) {
                    int position=childRecycler.getChildAdapterPosition(view);
                    TextView value= ((TextView)view.findViewById(R.id.tv_value));
                    secondValue=value.getTag().toString();
                    // Looks up the child under the current firstValue type. It returns null when
                    // the position falls outside that type's children.
                    PeopleType.Children child=findChild(position);
                    if(child!=null&&child.getChildren()!=null&&child.getChildren().size()>0){
                        selectedValue=child.getChildren().get(0).getValue();
                        selectedText=child.getChildren().get(0).getText();

                    }else{
                        selectedText=value.getText().toString();
                        selectedValue=secondValue;
                    }

                    for(int i=0;i<childRecycler.getChildCount();i++)
                    {
                        childRecycler.getChildAt(i).setBackgroundResource(R.color.white);
                        ((TextView)childRecycler.getChildAt(i).findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.text_666));
                    }
                    view.setBackgroundColor(Color.parseColor("#ebedef"));
                    value.setTextColor(getResources().getColor(R.color.text_333));
                    // The clicked child's own value and label become the final selection.
                    selectedValue=value.getTag().toString();
                    selectedText= value.getText().toString();
                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        }else{
            childAdapter.notifyDataSetChanged();
        }
    }

  /**
   * Finds the first type that has children and whose value equals firstValue, then returns its
   * child at the given position. Example: with 2 children, position 1 returns the second child,
   * and position 2 or -1 returns null. If no type matches, it also returns null.
   */
  private PeopleType.Children findChild(int position) {
    for (PeopleType type : allTypes) {
      if (type.getChildren() != null && type.getChildren().size() > 0 && firstValue.equals(type.getValue())) {
        return position >= 0 && position < type.getChildren().size() ? type.getChildren().get(position) : null;
      }
    }
    return null;
  }

  /**
   * Only the label is passed on, together with an empty second argument.
   */
  public void confirm() {
    activity.choosePeople(selectedText,"");
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Registers a presenter for this fragment with the dispatcher by its class name, on every
    // attach.
    ActivityLifecycleDispatcher.registerFragmentCallback(this,"com.elrerel.grid.presenter.fragment.PeopleChooseFragmentPresenter");
  }

  /**
   * One adapter class serves both levels. Each row shows an item's text, keeps its value in the
   * tag, and is highlighted when that value equals selected.
   */
  static class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {
            private   List<PeopleItem> items;
            private  OnTypeClickListener listener=null;
            private Context context;
            /**
             * The value of the highlighted row, or null when no row is highlighted.
             */
            private String selected;
            class TypeViewHolder extends RecyclerView.ViewHolder{
                private  TextView textView;
                public TypeViewHolder(View itemView) {
                    super(itemView);
                    textView= (TextView) itemView.findViewById(R.id.tv_value);
                }
            }
            public TypeAdapter(Context context,List<PeopleItem> items)
            {
                this.context=context;
                // Stores the caller's list itself, so changes the fragment makes to that list show
                // here after a notify.
                this.items=items;
            }
            public void setOnTypeClickListener(OnTypeClickListener listener)
            {
                this.listener=listener;
            }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_report_type,parent,false);
        TypeViewHolder typeViewHolder=new TypeViewHolder(view);
        // The adapter itself handles clicks on every row it creates.
        view.setOnClickListener(this);
        return typeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TypeViewHolder)holder).textView.setText(items.get(position).getText());
        ((TypeViewHolder)holder).textView.setTag(items.get(position).getValue());
        // Rebinding applies the highlight from selected, so recycled rows show the right colors
        // after scrolling.
        if(selected!=null&&selected.equals(items.get(position).getValue())){
            holder.itemView.setBackgroundColor(Color.parseColor("#ebedef"));
            ((TypeViewHolder)holder).textView.setTextColor(context.getResources().getColor(R.color.text_333));
        }else{
            holder.itemView.setBackgroundResource(R.color.white);
            ((TypeViewHolder)holder).textView.setTextColor(context.getResources().getColor(R.color.text_666));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
         // selected is set before the listener runs, so a rebind triggered by the listener already
         // highlights this row. A null tag would be stored as "null".
         selected=String.valueOf(v.findViewById(R.id.tv_value).getTag());
         if(listener!=null)listener.onItemClick(v);

    }
    @Override
    public boolean onLongClick(View v) {
         if(listener!=null)listener.onItemLongClick(v);
        return false;
    }
    public  interface  OnTypeClickListener
    {
        void onItemClick(View view);
        void onItemLongClick(View view);
    }
}
}

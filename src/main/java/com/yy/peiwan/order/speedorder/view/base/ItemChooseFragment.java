/*
 * Popup dialog listing GameValue choices in a RecyclerView with checkboxes, in single-choice mode
 * when type is 1 and multi-choice otherwise. Options, type and title come from the arguments in
 * onCreateView. The selection listener must be set before the view is created, because
 * initRecyclerView hands it to the adapter at that moment. Each click flips isChecked on the
 * GameValue itself and reports it through the listener. In single-choice mode a click also clears
 * the other choices and closes the dialog.
 */
package com.yy.peiwan.order.speedorder.view.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.template.component.PopupComponent;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.core.speedorder.bean.GameValue;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

public class ItemChooseFragment extends PopupComponent implements View.OnClickListener {
    private View rootView;
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private List<GameValue> options = new ArrayList<>();
    private OnItemSelectListener itemSelectListener;
    private LinearLayoutManager layoutManager;
    private String title;
    private ChooseItemAdapter adapter;
    private int type;//1 单选，其他多选

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog window gets a custom enter and exit animation style.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_choose, container);
        if (getArguments() != null) {
            options = (List<GameValue>) getArguments().getSerializable("options");
            type = getArguments().getInt("type");
            title = getArguments().getString("name");
        }
        initActionBar();
        initRecyclerView();
        return rootView;
    }

    private void initActionBar() {
        actionBar = (ActionBar) rootView.findViewById(R.id.action_bar);
        actionBar.setTitle(title);
        actionBar.setOnTitleClickListener(this);
    }

    public void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_item_container);
        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter copies itemSelectListener now, so calling setOnItemSelectListener after the
        // view is built has no effect on it.
        adapter = new ChooseItemAdapter(options, itemSelectListener, type == 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the action bar's left view closes the dialog; other title clicks are ignored.
        if (view == actionBar.getLeftView()) {
            dismissSafely();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(View view, GameValue gameValue);
    }

    /**
     * One adapter click handler serves both the row and its checkbox, and finds its data through
     * view tags set at bind time.
     */
    class ChooseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private List<GameValue> items = new ArrayList<GameValue>();
        private OnItemSelectListener itemSelectListener;
        private boolean singleChoice = false;

        public ChooseItemAdapter(List<GameValue> items, OnItemSelectListener itemSelectListener, boolean singleChoice) {
            this.itemSelectListener = itemSelectListener;
            this.items = items;
            this.singleChoice = singleChoice;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.adapter_choose_item, parent, false);
            return new ChooseItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The GameValue and the holder are stored under two tag ids on both the row and the
            // checkbox, so onClick can recover them from either view.
            if (items != null && items.size() > 0) {
                GameValue gameValue = items.get(position);
                ((ChooseItemViewHolder) holder).nameText.setText(gameValue.name);
                ((ChooseItemViewHolder) holder).checkBox.setChecked(gameValue.isChecked);
                ((ChooseItemViewHolder) holder).itemLayout.setTag(R.id.choose_item_rly, gameValue);
                ((ChooseItemViewHolder) holder).itemLayout.setTag(R.id.grade_name, holder);
                ((ChooseItemViewHolder) holder).checkBox.setTag(R.id.choose_item_rly, gameValue);
                ((ChooseItemViewHolder) holder).checkBox.setTag(R.id.grade_name, holder);

                ((ChooseItemViewHolder) holder).itemLayout.setOnClickListener(this);
                ((ChooseItemViewHolder) holder).checkBox.setOnClickListener(this);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View view) {
            ChooseItemViewHolder holder = (ChooseItemViewHolder) view.getTag(R.id.grade_name);
            GameValue value = (GameValue) view.getTag(R.id.choose_item_rly);

            boolean isCheck = false;
            // A CheckBox toggles itself before its click listener runs, while a row click does
            // not, so isCheck ends up as the old state on both paths. Example: an unchecked box is
            // tapped, becomes checked, isCheck is false and the value is set to true.
            if (view.getId() == R.id.choose_item_rly) {
                isCheck = holder.checkBox.isChecked();
            } else {
                isCheck = !holder.checkBox.isChecked();
            }
            //记录选中项
            value.isChecked = !isCheck;
            holder.checkBox.setChecked(!isCheck);

            // Single choice gives the clicked id its new state and sets all other items false. It
            // then redraws and dismisses, and the listener below is still notified.
            if (singleChoice) {
                for (GameValue value1 : items) {
                    // Items are compared by id, so every item sharing the clicked id gets the same
                    // new state.
                    if (value1.id == value.id) {
                        value1.isChecked = !isCheck;
                    } else {
                        value1.isChecked = false;
                    }
                }
                notifyDataSetChanged();
                dismissSafely();
            }

            if (itemSelectListener != null && value != null) {
                // The plain tag is overwritten with the value so the listener can also read it
                // back from the view.
                view.setTag(value);
                itemSelectListener.onItemSelected(view, value);
            }
        }

        /**
         * The holder keeps the three row views that bind and click use.
         */
        class ChooseItemViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private CheckBox checkBox;
            private RelativeLayout itemLayout;

            public ChooseItemViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.grade_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.grade_status);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.choose_item_rly);
            }
        }
    }

}

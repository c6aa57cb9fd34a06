/*
 * Shows a list of strings as centred text cells in a grid and reports each tap with its position
 * and string. The one texts list feeds both the adapter and the click handler, so the adapter must
 * be notified after every change for tapped positions to match the cells on screen.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of texts to pick from; a tap reports the text and its position.
 */
public class TextGridView extends GridView {
    /**
     * The grid's own copy of the caller's list, replaced only through setTextList.
     */
    private final List<String> texts = new ArrayList<String>();
    private OnTextItemClickListener listener;

    public interface OnTextItemClickListener {
        void onTextItemClick(int position, String text);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only if it is a TextView; otherwise a new one is made with
            // the parent's context.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(texts.get(position));
            return view;
        }
    };

    public TextGridView(Context context) {
        this(context, null);
    }

    public TextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Looks the text up by position in the current list, so it matches the tapped
                    // cell as long as the adapter was notified after the last change.
                    listener.onTextItemClick(position, texts.get(position));
                }
            }
        });
    }

    public void setTextList(List<String> list) {
        // Copies the entries instead of keeping the caller's list, so later edits to that list
        // don't show until setTextList runs again; null leaves the grid empty.
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }
}

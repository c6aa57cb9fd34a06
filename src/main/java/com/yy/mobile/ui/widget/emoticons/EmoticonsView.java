/*
 * Builds an emoticon grid inside a given panel and routes taps to an edit text and a listener. At
 * construction, if the panel is a view group, it lists the drawables by reflection, resolves their
 * ids and adds a seven-column grid whose last cell deletes. A tap either inserts a code at the
 * cursor or sends a backspace, then tells the listener. The class also reads and sets the panel's
 * visibility, treating a null panel as gone.
 */
package com.yy.mobile.ui.widget.emoticons;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.LogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel of a chat input: a grid of the app's emoticon drawables (named
 * "emoticon_" plus their two-character code) put into the given panel; a tap types "/{" plus
 * the code into the edit text, the last cell deletes. The listener hears both.
 */
public class EmoticonsView {
    private static final String TAG = "EmoticonsView";
    private static final String PREFIX = "emoticon_";
    private static final int COLUMNS = 7;

    /**
     * Each of these may be null: the edit text is changed only when present, and the listener is
     * called only when set.
     */
    private final View panel;
    private final EditText editText;
    private final Listener listener;

    /**
     * Told of the panel's input; both methods do nothing by default.
     */
    public interface Listener {
        /**
         * The empty default bodies let a caller override only the event it needs.
         */
        default void onEmoticonClick(String code) {
        }

        default void onDeleteClick() {
        }
    }

    /**
     * Adds no methods, so any Listener subtype is handled the same way.
     */
    public interface EmoticonsListener extends Listener {
    }

    public interface EmoticonListener extends Listener {
    }

    public interface OnEmoticonListener extends Listener {
    }

    public interface EmoticonCallback extends Listener {
    }

    public interface Callback extends Listener {
    }

    public EmoticonsView(Context context, View panel, Listener listener, EditText editText) {
        this.panel = panel;
        this.listener = listener;
        this.editText = editText;
        // A panel that is not a ViewGroup gets no grid, but its visibility is still handled.
        if (panel instanceof ViewGroup) {
            fill(context, (ViewGroup) panel);
        }
    }

    private void fill(Context context, ViewGroup container) {
        final List<String> names = emoticonNames(context);
        final List<Integer> ids = new ArrayList<Integer>();
        for (String name : names) {
            // getIdentifier returns 0 for a name that has no drawable in this package.
            ids.add(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell more than there are emoticons; the last position is the delete button.
                return ids.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < ids.size() ? names.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid passes one in.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                if (position < ids.size()) {
                    view.setImageResource(ids.get(position));
                } else {
                    view.setImageResource(android.R.drawable.ic_input_delete);
                }
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (position < names.size()) {
                // The code is the drawable name without its prefix, so "emoticon_ab" gives "ab".
                onEmoticon(names.get(position).substring(PREFIX.length()));
            } else {
                onDelete();
            }
        });
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // the drawables of R.drawable whose names start with "emoticon_"
    private static List<String> emoticonNames(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            // Reads the fields of the generated drawable class. If the class is missing, this only
            // logs and returns an empty list, and the grid then shows only the delete cell.
            Class<?> drawables = Class.forName(R.class.getName() + "$drawable");
            for (Field f : drawables.getFields()) {
                // Keeps only names with exactly two characters after the prefix: "emoticon_ab" is
                // kept and "emoticon_abc" is dropped.
                if (f.getName().startsWith(PREFIX) && f.getName().length() == PREFIX.length() + 2) {
                    names.add(f.getName());
                }
            }
        } catch (ClassNotFoundException e) {
            LogHelper.warn(TAG, "no drawables: " + e.getMessage());
        }
        // Sorting by name fixes the grid order. The ids are built in this same order, so names and
        // ids line up by index.
        java.util.Collections.sort(names);
        return names;
    }

    private void onEmoticon(String code) {
        if (editText != null) {
            Editable text = editText.getText();
            // Selection start is -1 when the view has no selection, so it is clamped to 0. A
            // selected range is not replaced; the code goes in before it. With "hi", the cursor at
            // 1 and code "ab", the text becomes "h/{abi".
            int start = Math.max(editText.getSelectionStart(), 0);
            text.insert(start, "/{" + code);
        }
        if (listener != null) {
            listener.onEmoticonClick(code);
        }
    }

    private void onDelete() {
        if (editText != null) {
            // A down event followed by an up event makes the edit text handle one backspace press.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    public int getPanelVisibility() {
        return panel == null ? View.GONE : panel.getVisibility();
    }

    public void setPanelVisibility(int visibility) {
        if (panel != null) {
            panel.setVisibility(visibility);
        }
    }

    /**
     * Alias of getPanelVisibility; this class is not itself a view, so it reports the panel's
     * visibility.
     */
    public int getVisibility() {
        return getPanelVisibility();
    }

    public void setVisibility(int visibility) {
        setPanelVisibility(visibility);
    }
}

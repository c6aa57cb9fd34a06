/*
 * Builds a grid of one album's pictures in code and keeps the chosen paths in a list. onCreateView
 * reads the limit, the earlier choice and the bucket id from the saved state or the arguments. It
 * then loads the pictures on a worker thread and posts them into the shared photo list on the main
 * thread. Each tap toggles a path within the limit, relabels the confirm button and redraws the
 * grid. completeSelection and continueSelection both finish the activity, returning the list under
 * different result codes and extra keys.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album in a grid; a tap chooses or unchooses a picture (up to the picture
 * amount). Confirm ends the picking with the chosen paths; going back (continueSelection) returns
 * to the album list keeping them.
 */
public class PhotoPickFragment extends BaseFragment {
    /** the result code of "back to the albums, keep the choice" (AlbumPickFragment keeps it) */
    public static final int RESULT_CONTINUE = 2;

    /**
     * Filled only on the main thread by the post in loadPhotos, and read by the adapter.
     */
    private final List<PhotoInfo> photos = new ArrayList<>();
    /**
     * Holds paths in the order chosen; a saved or passed-in list replaces it as a copy.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private PhotoAdapter adapter;
    private Button confirm;

    public static PhotoPickFragment newInstance(Bundle params) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(params != null ? params : new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins because onSaveInstanceState copies the arguments into it along with the
        // current choice, so a restored fragment keeps what the user picked.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        // A limit that is missing, zero or negative becomes 1.
        maxCount = Math.max(1, args.getInt(PickOptions.PARAMS_PICTURE_AMOUNT, 1));
        ArrayList<String> chosen = args.getStringArrayList(PickOptions.PARAMS_SELECTED_PATHS);
        if (chosen != null) {
            selected = new ArrayList<>(chosen);
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        // Height 0 with weight 1 lets the grid take all the space left after the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        confirm = new Button(context);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeSelection();
            }
        });
        root.addView(confirm);
        // This must come after the button is created, since updateConfirm writes to it.
        updateConfirm();
        loadPhotos(args.getString(PickOptions.PARAMS_BUCKET_ID));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the arguments keeps the bucket id, the limit and the confirm text in the saved
        // state.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
        outState.putStringArrayList(PickOptions.PARAMS_SELECTED_PATHS, selected);
    }

    private void loadPhotos(final String bucketId) {
        // Without a bucket id the grid stays empty.
        if (bucketId == null) {
            return;
        }
        final ContentResolver resolver = getActivity().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoInfo> list = PermissionChecker.queryPhotos(resolver, bucketId);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped on the main thread and followed by
                        // notifyDataSetChanged, so it stays in step with what the adapter reports.
                        photos.clear();
                        photos.addAll(list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, "PhotoPickFragment").start();
    }

    private void updateConfirm() {
        String text = getArguments() != null ? getArguments().getString(PickOptions.PARAMS_CONFIRM_TEXT) : null;
        // Example: with no text set, two chosen and a limit of 9, the label reads the platform OK
        // string followed by " (2/9)". An empty choice disables the button.
        confirm.setText((text != null ? text : getString(android.R.string.ok)) + " (" + selected.size() + "/" + maxCount + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    /**
     * A tap on a chosen path removes it. A new path is added only while below the limit; otherwise
     * a short toast shows the limit and nothing changes.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(getActivity(), "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the picking with the chosen pictures.
     */
    public void completeSelection() {
        Intent data = new Intent();
        // The chosen paths go under RES_SELECTED_PATHS, with RESULT_OK.
        data.putStringArrayListExtra(PickOptions.RES_SELECTED_PATHS, selected);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Back to the albums; the choice goes with it.
     */
    public void continueSelection() {
        Intent data = new Intent();
        // Here the list goes under PARAMS_SELECTED_PATHS, the key onCreateView reads, with
        // RESULT_CONTINUE.
        data.putStringArrayListExtra(PickOptions.PARAMS_SELECTED_PATHS, selected);
        getActivity().setResult(RESULT_CONTINUE, data);
        getActivity().finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public PhotoInfo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell;
            // Cells this adapter makes are FrameLayouts with the thumbnail at child 0 and the
            // check box at child 1, which is how the code below reads a recycled cell.
            if (convertView instanceof FrameLayout) {
                cell = (FrameLayout) convertView;
            } else {
                Context context = parent.getContext();
                // Cells are square, a third of the grid's width; before the grid is measured,
                // 110dp is used instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3
                        : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics());
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                RecycleImageView thumb = new RecycleImageView(context);
                cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(context);
                // The check box ignores taps, so the cell's own click listener handles them.
                check.setClickable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            final PhotoInfo photo = getItem(position);
            ImageLoader.getInstance().loadImage(photo.path, (RecycleImageView) cell.getChildAt(0),
                    ImageOptions.thumbnailOptions(), R.drawable.default_live_drawable);
            ((CheckBox) cell.getChildAt(1)).setChecked(selected.contains(photo.path));
            // The listener is set anew on each bind, so a recycled cell toggles the picture it now
            // shows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo.path);
                }
            });
            return cell;
        }
    }
}

/*
 * Runs the photo grid of a picker: it reads its settings (limit, checkbox drawable, bucket id,
 * tap-order mode, preselected paths) from the saved state or the arguments, fills a three-per-row
 * adapter from the album loader's cache, and keeps a "selected/limit" label in step with every
 * checkbox change. There are two ways of tracking choices. In the default mode, each PhotoItem has
 * a selected flag, and pendingPaths holds chosen paths that match no loaded item. With touchSort,
 * an ordered touchSelectedPaths list records taps in order. Tapping a cell opens
 * PhotoPickPreviewActivity with request code 1001. Its result replaces the adapter's items and can
 * trigger completion. The host activity always ends with its own extras plus the selection, as
 * RESULT_OK for completion or code 2 to go back to the album list.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickFragment extends BaseFragment implements PhotoPickCallback {

    /**
     * Called by the adapter after any checkbox changes a selection, so the fragment can refresh
     * its count label and complete button.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * When true, choices are kept as an ordered path list in the adapter rather than read back
     * from the items' selected flags.
     */
    private boolean touchSort;
    private TextView countView;
    private TextView completeButton;
    private ListView photoListView;

    private PhotoGridAdapter adapter;
    private View albumsView;

    private List<PhotoItem> photoItems = new ArrayList<>();

    private int checkboxStyle = 0;
    private String bucketId;
    private int pictureAmount = 0;
    /**
     * Nothing in this class reads or writes this field.
     */
    private SparseArray<String> pathArray = new SparseArray<>();

    public static PhotoPickFragment newInstance(Bundle params) {
        PhotoPickFragment f = new PhotoPickFragment();
        f.setArguments(params);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved state wins over the arguments, and onSaveInstanceState copies the arguments into
        // it, so the same keys exist in both cases.
        final View view = inflater.inflate(R.layout.layout_sharp_girl_pick_photos, container, false);
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null)
            bundle = getArguments();
        pictureAmount = bundle.getInt("params_picture_amount", 0);
        checkboxStyle = bundle.getInt("params_item_checkbox_style", 0);
        bucketId = bundle.getString("params_bucket_id");
        touchSort = bundle.getBoolean("params_touch_sort", false);
        ArrayList<String> selected = bundle.getStringArrayList("params_selected_paths");
        photoListView = (ListView)(view.findViewById(R.id.listview));
        adapter = new PhotoGridAdapter(this, pictureAmount, checkboxStyle, bucketId, selected, touchSort);
        adapter.setSelectionListener(selectionListener);
        photoListView.setAdapter(adapter);

        adapter.addItems(photoItems);

        albumsView = view.findViewById(R.id.albums);
        countView = (TextView)view.findViewById(R.id.count);
        completeButton = (TextView)view.findViewById(R.id.complete);
        // The label starts from the number of paths passed in, e.g. 2 preselected with an amount
        // of 9 shows "2/9", until the first selection change recomputes it.
        countView.setText(new StringBuilder().append((selected == null) ? 0 : selected.size()).append("/").append(pictureAmount).toString());
        albumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbums();
            }
        });

        // The complete button's look always comes from the arguments, never the saved state; -1
        // and an empty text mean "keep the layout default".
        Bundle args = getArguments();
        int completeBackgroundResId = args.getInt("params_complete_button_background_res_id", -1);
        int completeTextResId = args.getInt("params_complete_button_text_res_id", -1);
        String completeText = args.getString("params_complete_button_text");
        if (!TextUtils.isEmpty(completeText))
            completeButton.setText(completeText);
        if (completeTextResId != -1)
            completeButton.setTextColor(getResources().getColorStateList(completeTextResId));
        if (completeBackgroundResId != -1)
            completeButton.setBackgroundResource(completeBackgroundResId);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeSelection();
            }
        });

        // Starts an album load for the given bucket with this fragment as the callback.
        if (!CollectionUtils.isEmpty(bucketId)) {
            AlbumLoader.getInstance().loadAlbum(getActivity(), bucketId, this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the grid from the loader's cached photos only while the adapter is still empty, so
        // items already added are not appended a second time.
        List<PhotoItem> items = AlbumLoader.getInstance().getCachedPhotos();
        if (adapter != null && adapter.getCount() == 0) {
            if (items != null && items.size() > 0) {
                adapter.addItems(items);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The restored bundle therefore repeats the values passed in at creation, not the
        // selection made since.
        outState.putAll(getArguments());
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {

    }

    @Override
    public void onAlbumsError(boolean cancel, String error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code that the adapter's item click listener uses to open the
        // preview.
        if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {

            // In tap-order mode, the preview's ordered path list replaces preselectedPaths, so
            // that replaceItems/markSelected rebuild touchSelectedPaths from it in the same order.
            if (touchSort) {
                adapter.preselectedPaths.clear();
                if (!CollectionUtils.isEmpty(data.getStringArrayListExtra("params_preview_choice_photos"))) {
                    adapter.preselectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }
            adapter.replaceItems(data.<PhotoItem>getParcelableArrayListExtra("result_preview_photos"));
            // The preview sets this flag when its finish button was used, so the whole pick
            // completes without the user pressing complete again here.
            if (data.getBooleanExtra("result_preview_finish_pick", false)) {
                // 直接点击完成按钮
                completeButton.performClick();
            }
        }
    }

    /**
     * Returns the choice to the host activity by reusing its launch extras, adds the selected
     * paths under both the params and result keys plus the selected PhotoItems, and finishes with
     * RESULT_OK.
     */
    public void completeSelection() {
        ArrayList<String> selectedPhotos = getSelectedPaths();
        ArrayList<PhotoItem> items = adapter.getSelectedItems();
        Intent argIntent = getActivity().getIntent();
        Bundle args = argIntent.getExtras();

        // In tap-order mode the returned paths follow the order in which the user checked them,
        // rather than pending-first then grid order.
        if (touchSort) {
            selectedPhotos = adapter.getTouchSelectedPaths();
        }
        args.putStringArrayList("params_selected_paths", selectedPhotos);
        args.putStringArrayList("result_params_selected_paths", selectedPhotos);
        args.putParcelableArrayList("result_params_photos", items);
        Intent data = new Intent();
        data.putExtras(args);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Finishes the host with result code 2, carrying the current selection under
     * params_selected_paths, so the caller can show the album list and keep what was already
     * chosen.
     */
    public void openAlbums() {
        Intent argIntent = getActivity().getIntent();
        Bundle args = argIntent.getExtras();
        ArrayList<String> selected = touchSort ? adapter.getTouchSelectedPaths() : getSelectedPaths();

        args.putStringArrayList("params_selected_paths", selected);
        Intent data = new Intent();
        data.putExtras(args);
        getActivity().setResult(2, data);
        getActivity().finish();

    }

    private SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void onSelectionChanged() {
            int count;
            // Counts checked items in this grid plus pending paths picked outside it, e.g. 3
            // checked here and 2 from other albums gives "5/9" for a limit of 9.
            count = (adapter.getSelectedItems().size() + adapter.getPendingPaths().size());
            if (touchSort) {
                count = adapter.getTouchSelectedPaths().size();
            }
            Logger.info(this, "pickdev, count = " + count);
            String display = String.valueOf(count) + "/" + pictureAmount;

            countView.setText(display);
            // The complete button is usable only while at least one photo is chosen.
            completeButton.setEnabled(count > 0);
        }
    };

    /**
     * Pending paths come first, then the checked items' image paths in grid order.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedImages = new ArrayList<>();
        selectedImages.addAll(adapter.getPendingPaths());
        for(PhotoItem photo: adapter.getSelectedItems()) {
            selectedImages.add(photo.image);
        }

        return selectedImages;
    }

    /**
     * Shows the photos three to a list row and owns all selection state; the fragment reads it
     * through the getters and is told of changes through the listener.
     */
    public static class PhotoGridAdapter extends BaseAdapter {

        private Fragment fragment;
        private LayoutInflater inflater;

        private boolean touchSort;
        private String bucketId;

        private SelectionListener listener;
        private ArrayList<PhotoItem> items = new ArrayList<>();
        private int limit = 0;
        /**
         * Paths that count as chosen before or outside this grid. markSelected compares loaded
         * items against them, and the preview receives them.
         */
        private ArrayList<String> preselectedPaths = new ArrayList<>();
        /**
         * Subset of preselectedPaths that matched no loaded item, kept so that photos from other
         * albums still count toward the limit and the result.
         */
        private ArrayList<String> pendingPaths = new ArrayList<>();
        /**
         * Created only when touchSort is true, so it is null in the default mode.
         */
        private ArrayList<String> touchSelectedPaths;

        /**
         * A non-zero value is used as the checkboxes' button drawable resource.
         */
        private int checkboxStyle = 0;

        /**
         * Holds the three cells of one row: container, thumbnail and checkbox for positions 3i,
         * 3i+1 and 3i+2.
         */
        private class ViewHolder {
            public View container1;
            public RecycleImageView thumb1;
            public CheckBox check1;
            public View container2;
            public RecycleImageView thumb2;
            public CheckBox check2;
            public View container3;
            public RecycleImageView thumb3;
            public CheckBox check3;
        }

        @Override
        public Object getItem(int index) {
            return getItemAt(index);
        }

        public PhotoGridAdapter(Fragment fragment, int pictureAmount, int checkboxStyle, String bucketId, ArrayList<String> selectedPreviewPaths, boolean touchSort) {
            this.fragment = fragment;
            inflater = LayoutInflater.from(fragment.getActivity());
            this.limit = pictureAmount;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if (selectedPreviewPaths != null && !selectedPreviewPaths.isEmpty())
                preselectedPaths.addAll(selectedPreviewPaths);

            this.touchSort = touchSort;
            if (this.touchSort) {
                touchSelectedPaths = new ArrayList<>();
            }
        }

        /**
         * Marks which new items match the chosen paths before appending them; an empty or null
         * list is ignored and no redraw is requested.
         */
        public void addItems(List<PhotoItem> items) {
            if (items == null || items.size() <= 0)
                return;

            markSelected(preselectedPaths, items);
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        /**
         * Swaps in the preview's copy of the items, whose selected flags carry the user's changes
         * there.
         */
        public void replaceItems(List<PhotoItem> data) {
            if (data == null || data.size() <= 0)
                return;
            // In the default mode, paths whose items were unchecked in the preview are dropped,
            // otherwise markSelected would check them again; it only ever sets flags to true.
            if (!touchSort) {
                for (PhotoItem photo: data) {
                    if (!photo.selected) {
                        preselectedPaths.remove(photo.image);
                    }
                }
            }
            items.clear();
            markSelected(preselectedPaths, data);
            items.addAll(data);

            notifyDataSetChanged();
        }

        /**
         * Resets the tracking list from selectedPhotos and sets selected on every matching item.
         * In the default mode it then leaves only the unmatched paths pending, e.g. chosen [a,b,c]
         * with loaded items a and c leaves pendingPaths [b].
         */
        private void markSelected(List<String> selectedPhotos, List<PhotoItem> photos) {
            if (touchSort) {
                touchSelectedPaths.clear();
                touchSelectedPaths.addAll(selectedPhotos);
                for(PhotoItem photo: photos) {
                    for(String path: selectedPhotos) {
                        if (path.equals(photo.image)) {
                            photo.selected = true;
                        }
                    }
                }
            } else {
                pendingPaths.clear();
                pendingPaths.addAll(selectedPhotos);
                for(PhotoItem photo: photos) {
                    for(String path: selectedPhotos) {
                        if (path.equals(photo.image)) {
                            photo.selected = true;
                            pendingPaths.remove(path);
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Number of rows, rounded up: 7 items give 7/3 = 2 with a remainder, so 3 rows.
            return items.size() % 3 == 0 ? items.size() / 3 : items.size() / 3 + 1;
        }

        public PhotoItem getItemAt(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a new list of the items whose selected flag is set, in grid order, on each call.
         */
        public ArrayList<PhotoItem> getSelectedItems() {
            ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
            for(PhotoItem photo: items) {
                if (photo.selected)
                    selectedPhotos.add(photo);
            }

            return selectedPhotos;
        }

        /**
         * Returns the live list, not a copy, so changes by the caller affect the adapter.
         */
        public ArrayList<String> getPendingPaths() {
            return pendingPaths;
        }

        public ArrayList<String> getTouchSelectedPaths() {
            return touchSelectedPaths;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {
            ViewHolder vh;
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_photo_pick, viewgroup, false);
                vh = new ViewHolder();
                vh.container1 = view.findViewById(R.id.container1);
                vh.container1.setOnClickListener(itemClickListener);
                vh.check1 = (CheckBox) vh.container1.findViewById(R.id.selected1);
                vh.check1.setOnCheckedChangeListener(checkChangeListener);
                vh.thumb1 = (RecycleImageView) view.findViewById(R.id.thumb1);

                vh.container2 = view.findViewById(R.id.container2);
                vh.container2.setOnClickListener(itemClickListener);
                vh.check2 = (CheckBox) vh.container2.findViewById(R.id.selected2);
                vh.check2.setOnCheckedChangeListener(checkChangeListener);
                vh.thumb2 = (RecycleImageView) view.findViewById(R.id.thumb2);

                vh.container3 = view.findViewById(R.id.container3);
                vh.container3.setOnClickListener(itemClickListener);
                vh.check3 = (CheckBox) vh.container3.findViewById(R.id.selected3);
                vh.check3.setOnCheckedChangeListener(checkChangeListener);
                vh.thumb3 = (RecycleImageView) view.findViewById(R.id.thumb3);

                // Each thumbnail is one third of the screen width minus 10dp, e.g. 1080px wide at
                // 3x density gives (1080 - 30) / 3 = 350px of height.
                int w = (int)((ScreenUtil.getScreenWidth(fragment.getActivity()) - ScreenUtil.dip2px(10.0f, fragment.getActivity()))/ 3.0f);
                vh.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));
                vh.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));
                vh.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));

                // The tap-order listener replaces the default one set just above, so each checkbox
                // has exactly one listener.
                if (touchSort) {
                    vh.check1.setOnCheckedChangeListener(touchCheckListener);
                    vh.check2.setOnCheckedChangeListener(touchCheckListener);
                    vh.check3.setOnCheckedChangeListener(touchCheckListener);
                }
                if (checkboxStyle != 0) {
                    vh.check1.setButtonDrawable(checkboxStyle);
                    vh.check2.setButtonDrawable(checkboxStyle);
                    vh.check3.setButtonDrawable(checkboxStyle);
                }
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Row i shows items 3i to 3i+2. Slots past the end are made INVISIBLE, not GONE, so
            // the remaining cells keep their place in the row.
            int index = i * 3;
            if (index < items.size()) {
                vh.container1.setVisibility(View.VISIBLE);
                PhotoItem photoItem = items.get(index);
                vh.container1.setTag(photoItem);
                // The tag must be set before setChecked, because setChecked on a recycled checkbox
                // fires its listener, which reads the tag to decide which item to update.
                vh.check1.setTag(photoItem);
                vh.check1.setChecked(photoItem.selected);
                // Uses the thumbnail path when present and falls back to the full image path.
                String file = CollectionUtils.isEmpty(photoItem.thumb) ? photoItem.image : photoItem.thumb;
                ImageLoader.getInstance().display(file, vh.thumb1, ImageConfig.defaultOptions(), R.drawable.default_live_drawable);
            } else {
                vh.container1.setVisibility(View.INVISIBLE);
            }

            if (index + 1 < items.size()) {
                vh.container2.setVisibility(View.VISIBLE);
                PhotoItem photoItem = items.get(index+1);
                vh.container2.setTag(photoItem);
                vh.check2.setTag(photoItem);
                vh.check2.setChecked(photoItem.selected);

                String file = CollectionUtils.isEmpty(photoItem.thumb) ? photoItem.image : photoItem.thumb;
                ImageLoader.getInstance().display(file, vh.thumb2, ImageConfig.defaultOptions(), R.drawable.default_live_drawable);
            } else {
                vh.container2.setVisibility(View.INVISIBLE);
            }

            if (index + 2 < items.size()) {
                vh.container3.setVisibility(View.VISIBLE);
                PhotoItem photoItem = items.get(index+2);
                vh.container3.setTag(photoItem);
                vh.check3.setTag(photoItem);
                vh.check3.setChecked(photoItem.selected);

                String file = CollectionUtils.isEmpty(photoItem.thumb) ? photoItem.image : photoItem.thumb;
                ImageLoader.getInstance().display(file, vh.thumb3, ImageConfig.defaultOptions(), R.drawable.default_live_drawable);
            } else {
                vh.container3.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        /**
         * Opens the preview on the tapped photo with the whole item list, the limit and the chosen
         * paths. In tap-order mode the ordered list replaces the preselected one under the same
         * key. The tapped item comes from the container tag set in getView.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoItem photoItem = (PhotoItem) view.getTag();
                Intent intent = new Intent(view.getContext(), PhotoPickPreviewActivity.class);
                intent.putExtra("params_bucket_id", bucketId);
                intent.putParcelableArrayListExtra("params_preview_photos", items);
                intent.putStringArrayListExtra("params_selected_paths", preselectedPaths);
                if (touchSort) {
                    intent.putStringArrayListExtra("params_selected_paths", touchSelectedPaths);
                    intent.putExtra("params_touch_sort", touchSort);
                }
                intent.putExtra("params_picture_amount", limit);
                intent.putExtra("params_preview_position", items.indexOf(photoItem));
                fragment.startActivityForResult(intent, 1001);
            }
        };

        /**
         * Applies the new state first and only then checks the limit. For example, with a limit of
         * 9, 8 checked plus 1 pending, checking another makes 10 > 9 and reverts it. Calling
         * setChecked(false) re-enters this listener with checked=false, which clears the flag
         * again and notifies.
         */
        private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton photoCheckbox, boolean checked) {
                try {
                    PhotoItem photoItem = (PhotoItem) photoCheckbox.getTag();
                    if (photoItem != null) {
                        photoItem.selected = checked;
                        if (listener != null)
                            listener.onSelectionChanged();
                    }

                    if (checked
                            && getSelectedItems().size() + getPendingPaths().size() > limit) {
                        photoCheckbox.setChecked(false);
                        if (photoItem != null) {
                            photoItem.selected = false;
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                        Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string.str_photos_selected_limit), limit), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Logger.error(this, "pickdev, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Keeps touchSelectedPaths in tap order. Re-checking a path already in the list, as
         * getView does when it rebinds a recycled row, leaves the list unchanged. With a limit of
         * 3 and [a,b,c], checking d gives 3 + 1 > 3, so the box is reverted and a toast is shown.
         */
        private CompoundButton.OnCheckedChangeListener touchCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    PhotoItem photoItem = (PhotoItem) buttonView.getTag();
                    if (isChecked && touchSelectedPaths.size() <= limit) {
                        photoItem.selected = isChecked;
                        boolean exists = false;
                        for(String path: touchSelectedPaths) {
                            if (path.equals(photoItem.image)) {
                                exists = true;
                            }
                        }
                        // already chosen: nothing changes, listener is not notified
                        if (exists) {
                            return;
                        }
                        // The setChecked(false) below re-enters this listener unchecked; it
                        // removes nothing, because the path was never added.
                        if (touchSelectedPaths.size() + 1 > limit) {
                            buttonView.setChecked(false);
                            photoItem.selected = !isChecked;
                            Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string.str_photos_selected_limit), limit), Toast.LENGTH_SHORT).show();
                        } else {
                            touchSelectedPaths.add(photoItem.image);
                        }
                    } else if (!isChecked) {
                        // Removes every occurrence of the path, so a duplicate entry could not
                        // stay behind.
                        Iterator<String> iterator = touchSelectedPaths.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(photoItem.image)) {
                                iterator.remove();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                } catch (Exception e) {
                    Logger.error(this, "pickdev, exception occurs, e = " + e);
                }
            }
        };

        public void setSelectionListener(SelectionListener listener) {
            this.listener = listener;
        }
    }

}

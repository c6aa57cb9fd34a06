/*
 * Shows full-size previews of one album's photos in a pager, opened at a given position, with a
 * single checkbox that follows the page on screen and applies the same limit rules as the grid: an
 * ordered path list in tap-order mode, otherwise the items' selected flags plus a count of paths
 * passed in. State comes from the saved bundle or the launch extras. It is written back on save so
 * that a recreated screen resumes at the same page and choices. Finish, back and the system back
 * key each end the activity with RESULT_OK and the whole item list, and only finish adds the flag
 * that makes the caller complete the pick.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.yy.common.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.ui.im.chat.ImagePagerFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoPickCallback, ImagePagerFragment.ImageChangeListener {

    private ArrayList<PhotoItem> items;
    private boolean touchSort;
    private int limit;
    private int position;
    private int preselectedCount;
    private ArrayList<String> touchSelectedPaths;

    private ImageView backView;
    private CheckBox checkBox;
    private Button finishButton;

    private ImagePagerFragment pagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);
        Bundle bundle = savedInstanceState;

        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        }

        checkBox =  (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        // With no items there is nothing to page through, so the screen closes at once.
        items = bundle.getParcelableArrayList("params_preview_photos");
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }

        position = bundle.getInt("params_preview_position");
        touchSort = bundle.getBoolean("params_touch_sort", false);
        touchSelectedPaths = new ArrayList<>();

        // The checkbox is synced before its listener is attached, so setting the initial state is
        // not handled as a user toggle.
        PhotoItem photoItem = items.get(position);
        if (photoItem != null)
            checkBox.setChecked(photoItem.selected);
        checkBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setEnabled(getSelectedItems().size() > 0);

        limit = bundle.getInt("params_picture_amount", 0);
        ArrayList<String> selectedPaths = bundle.getStringArrayList("params_selected_paths");
        if (!CollectionUtils.isEmpty(selectedPaths)) {
            // In the default mode this count stands for choices the preview cannot see and is
            // added to its own selections when checking the limit.
            preselectedCount = selectedPaths.size();
            touchSelectedPaths.addAll(selectedPaths);
        }

        if (items == null || items.isEmpty()) {
            String bucketId = bundle.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                AlbumLoader.getInstance().loadAlbum(this, bucketId, this);
            }
        } else {
            setupPager();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
        // Written after the launch extras so that the current items, page and ordered paths
        // replace the ones passed in.
        outState.putParcelableArrayList("params_preview_photos", items);
        outState.putInt("params_preview_position", position);
        if (touchSort) {
            outState.putStringArrayList("params_selected_paths", touchSelectedPaths);
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {
    }

    @Override
    public void onAlbumsError(boolean cancel, String error) {
    }

    /**
     * The pager gets only the image paths, in item order, so a page index is also an index into
     * items.
     */
    private void setupPager() {
        ArrayList<String> paths = new ArrayList<>(items.size());
        for(PhotoItem item: items) {
            paths.add(item.image);
        }

        pagerFragment = ImagePagerFragment.newInstance(paths, position);
        pagerFragment.setOnImageChangeListener(PhotoPickPreviewActivity.this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onImageChange(int index, int count, String path) {
        // The listener is detached while the checkbox shows the new page's item, so the sync
        // neither changes the selection nor fires the limit check.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(items.get(index).selected);
        checkBox.setOnCheckedChangeListener(PhotoPickPreviewActivity.this);
        position = index;
    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (touchSort) {
            // With a limit of 3 and 3 paths already chosen, 3 + 1 > 3 reverts the box. The
            // setChecked(false) re-enters this method unchecked and clears the current item's
            // flag.
            if (checked && touchSelectedPaths.size() + 1 > limit) {
                compoundButton.setChecked(false);
                Toast.makeText(this, String.format(getString(R.string.str_photos_selected_limit), limit), Toast.LENGTH_SHORT).show();
                return;
            } else if (checked && touchSelectedPaths.size() + 1 <= limit) {
                touchSelectedPaths.add(items.get(position).image);
                items.get(position).selected = true;
            } else if (!checked) {
                items.get(position).selected = false;
                Iterator<String> iterator = touchSelectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(items.get(position).image)) {
                        iterator.remove();
                    }
                }
            }

            finishButton.setEnabled(touchSelectedPaths.size() > 0);
        } else {
            // The new item is not yet marked here, so the test is >=. For example, a limit of 9
            // with 4 passed in and 5 selected gives 9 >= 9 and refuses a further check.
            int selectCount = getSelectedItems().size();
            if (checked && (selectCount + preselectedCount) >= limit) {
                compoundButton.setChecked(false);
                Toast.makeText(this, String.format(getString(R.string.str_photos_selected_limit), limit), Toast.LENGTH_SHORT).show();
            } else {
                PhotoItem photo = items.get(position);
                photo.selected = checked;
            }

            finishButton.setEnabled(getSelectedItems().size() > 0);
        }
    }

    public ArrayList<PhotoItem> getSelectedItems() {
        ArrayList<PhotoItem> selectedItems = new ArrayList<>();
        for(PhotoItem photoItem: items) {
            if (photoItem.selected)
                selectedItems.add(photoItem);
        }

        return selectedItems;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Finish returns the edited items, the ordered paths in tap-order mode, and the flag
            // that makes the grid click its complete button.
            case R.id.photo_pick_preview_finish:
                Intent data = new Intent();
                data.putParcelableArrayListExtra("result_preview_photos", items);
                if (touchSort) {
                    data.putStringArrayListExtra("params_preview_choice_photos", touchSelectedPaths);
                }
                data.putExtra("result_preview_finish_pick", true);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.photo_pick_preview_back:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result_preview_photos", items);
                if (touchSort) {
                    intent.putStringArrayListExtra("params_preview_choice_photos", touchSelectedPaths);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns only the item list, so the grid keeps its own touch order list while it takes
        // the items' selected flags from this one.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("result_preview_photos", items);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

}

/*
 * Lists photo albums and opens the photos of the chosen one. onCreateView asks AlbumLoader for
 * albums with this fragment as the callback. Results then arrive in onAlbumsLoaded, or a
 * permission outcome arrives in onPermissionChecked, which shows a dialog. Tapping an album starts
 * PhotoPickActivity with the fragment arguments plus the album's bucket id. A RESULT_OK from it
 * becomes the host activity's result, and result code 2 merges the returned extras into the
 * arguments for later launches.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.ui.widget.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements PhotoPickCallback {

    private ListView albumListView;

    private List<AlbumInfo> albums = new ArrayList<>();

    private AlbumAdapter albumAdapter;

    public static AlbumPickFragment newInstance(Bundle bundle) {
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
        albumListView = (ListView) view.findViewById(R.id.listview);
        albumListView.setOnItemClickListener(itemClickListener);
        albumAdapter = new AlbumAdapter(getActivity());
        albumListView.setAdapter(albumAdapter);
        // Loading starts each time the view is created. The adapter is new at that point, so it
        // starts empty.
        AlbumLoader.getInstance().loadAlbums(getActivity(), this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts every argument entry into the saved state as well.
        outState.putAll(getArguments());
    }

    /**
     * The child activity gets the arguments, which may hold extras merged from an earlier code-2
     * result, plus the bucket id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AlbumInfo info = albumAdapter.getAlbum(position);
            if (info != null) {
                Logger.log(this, "tester, info = " + info);
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                startActivityForResult(intent, 2003);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK passes the child's data straight through as the host activity's result and
        // closes it, so the selection reaches whoever started AlbumPickActivity.
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Merged extras ride along on the next album launch and in saved state.
                    getArguments().putAll(bundle);
                }
            }
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albumInfos) {
        // Fills only an empty adapter, so a repeated callback does not add the albums twice.
        if (albumAdapter != null && albumInfos != null && albumAdapter.getCount() == 0) {
            albumAdapter.addAlbums(albumInfos);
        }

    }

    @Override
    public void onPermissionChecked(boolean hasPermission, String permission) {
        showPermissionDialog(hasPermission, permission);
    }


    public static class AlbumAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<AlbumInfo> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        public AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Notifies even when nothing was added.
         */
        public void addAlbums(List<AlbumInfo> albumInfos) {
            if (albumInfos != null && albumInfos.size() > 0) {
                this.items.addAll(albumInfos);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AlbumInfo getAlbum(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused via the ViewHolder stored as the view tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sharp_albums, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbView = (RecycleImageView) convertView.findViewById(R.id.thumb);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AlbumInfo info = getAlbum(position);
            Logger.log(this, "tester, LocalAlbumModel.AlbumInfo2 = " + info);
            if (info != null) {
                // Uses thumb when it is present and falls back to image when
                // CollectionUtils.isEmpty reports thumb as empty.
                String uri = CollectionUtils.isEmpty(info.thumb) ? info.image : info.thumb;
                ImageLoader.getInstance().loadImage(uri, viewHolder.thumbView, ImageConfig.thumbnailConfig(), R.drawable.default_live_drawable);
                viewHolder.nameView.setText(info.folder);
                // Shows the count in parentheses; for example, 12 shows as "(12)".
                viewHolder.countView.setText("(" + String.valueOf(info.count) + ")");
            }

            return convertView;
        }

        private class ViewHolder {
            RecycleImageView thumbView;
            TextView nameView;
            TextView countView;
        }
    }

    /**
     * With checkAllow true, it shows a single OK dialog that closes the activity. Otherwise it
     * offers settings or cancel. Settings opens the app settings page and cancel dismisses the
     * dialog, and both close the activity.
     */
    public void showPermissionDialog(boolean checkAllow, String permission) {
        if (checkAllow) {
            getDialog().showOkDialog(permission, false, false, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    getDialog().dismissDialog();
                    getActivity().finish();
                }
            });
        } else {
            getDialog().showOkCancelDialog(permission, getString(R.string.str_setting), getString(R.string.str_setting_cancel), new ConfirmDialog.ChoiceCallback() {
                @Override
                public void onCancel() {
                    getDialog().dismissDialog();
                    getActivity().finish();
                }

                @Override
                public void onConfirm() {
                    NavigationUtils.openAppSettings(getContext());
                    getActivity().finish();
                }

            });
        }
    }

}

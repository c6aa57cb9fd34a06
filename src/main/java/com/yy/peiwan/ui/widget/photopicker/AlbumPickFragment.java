/*
 * Shows the device's photo albums as a list and turns a tap into a launch of PhotoPickActivity for
 * that album. When its view is created, it asks PermissionChecker to load, passing itself as the
 * listener. Album data then comes back through onAlbumInfos, which fills the adapter once, and a
 * permission outcome through onHasPermission, which shows a dialog that ends the activity. The
 * arguments Bundle acts as shared state: it is forwarded to each photo pick, saved with the
 * instance state, and updated with extras the photo screen sends back, so the next album opened
 * starts from them. A RESULT_OK from the photo screen is passed straight up as the host activity's
 * result.
 */
package com.yy.peiwan.ui.widget.photopicker;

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

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements AlbumInfoListener {


    private ListView listView;
    private AlbumAdapter adapter;
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getAlbumInfo uses List.get, so the position must lie within the adapter count; the
            // null check covers only a null entry.
            AlbumInfo info = adapter.getAlbumInfo(position);
            if (info != null) {
                Logger.info(AlbumPickFragment.this, "janedoe, info = " + info);
                Intent i = new Intent(getActivity(), PhotoPickActivity.class);
                // Forwards the fragment's arguments so the picker options, and any extras merged
                // back from an earlier photo pick, reach the photo screen; the bucket id then
                // selects the album.
                i.putExtras(getArguments());
                i.putExtra("params_bucket_id", info.bucketId);
                // Started from the fragment rather than the activity, so the result arrives in
                // this fragment's onActivityResult, matched by request code 2003.
                AlbumPickFragment.this.startActivityForResult(i, 2003);
            }
        }
    };


    public static AlbumPickFragment newInstance(Bundle params) {
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);
        // The adapter must already exist here, because onAlbumInfos ignores albums while adapter
        // is null. Results come back through this fragment's AlbumInfoListener methods.
        PermissionChecker.getInstance().load(getActivity(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the arguments into the saved state, alongside the theme color that the host
        // activity saves.
        outState.putAll(getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes the photo screen's data unchanged to whoever started AlbumPickActivity
                // and closes the album list, so one completed pick closes both screens.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2 && data != null) {
                // Result code 2 with data merges the returned extras into the arguments,
                // overwriting equal keys, so the next album tap forwards them to the new photo
                // screen.
                getArguments().putAll(data.getExtras());
            }
        }
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> folders) {
        // Fills only an empty adapter, so a second delivery is ignored rather than listed twice; a
        // null list, or albums arriving before the view exists, is ignored too.
        if (adapter != null && folders != null && adapter.getCount() == 0) {
            adapter.addAlbums(folders);
        }
    }

    public void onPhotoInfos(List<PhotoInfo> subfolders) {
    }

    @Override
    public void onHasPermission(boolean hasPermission, String message) {
        showOkDialog(hasPermission, message);
    }


    public void showOkDialog(final boolean hasPermission, String message) {
        // With permission, the message shows in a one-button dialog whose OK closes the screen;
        // without it, a two-button dialog offers settings or cancel, and either choice also closes
        // the screen.
        if (hasPermission) {
            getDialogManager().showOkDialog(message, false, false,
                    new DialogManager.ConfirmCallback2() {
                        @Override
                        public void onOk() {
                            getDialogManager().dismissDialog();
                            getActivity().finish();
                        }
                    });
        } else {
            getDialogManager().showOkCancelDialog(message, getString(R.string.str_setting),
                    getString(R.string.str_setting_cancel),
                    new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                            getActivity().finish();
                        }

                        @Override
                        public void onOk() {
                            // The picker finishes after opening settings, so a granted permission
                            // takes effect only when the picker is launched again and load runs
                            // anew.
                            ActivityNavigator.openSettings(getContext());
                            getActivity().finish();
                        }
                    });
        }

    }


    /**
     * Backed by its own list, which only grows through addAlbums and is never cleared or trimmed.
     */
    public static class AlbumAdapter extends BaseAdapter {

        private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        private LayoutInflater inflater;

        public AlbumAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void addAlbums(List<AlbumInfo> albums) {
            // A null or empty list adds nothing, but notifyDataSetChanged still runs.
            if (albums != null && albums.size() > 0) {
                this.albums.addAll(albums);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        public AlbumInfo getAlbumInfo(int position) {
            return albums.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getAlbumInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Views are found once per inflated row and cached in its tag, so recycled rows skip
            // the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumb = (RecycleImageView) convertView
                        .findViewById(R.id.thumb);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AlbumInfo bean = getAlbumInfo(position);
            Logger.info(AlbumAdapter.this, "janedoe, LocalAlbumModel.AlbumInfo2 = " + bean);
            if (bean != null) {
                // fall back to the full image when no thumbnail is available
                final String path = CollectionUtils.isEmpty(bean.thumb) ? bean.image : bean.thumb;
                // The placeholder drawable shows until the image loads, or if it fails to load.
                ImageLoader.getInstance().loadImage(path, holder.thumb, ImageOptions.thumbnailOptions(), R.drawable.default_live_drawable);
                holder.name.setText(bean.folder);
                // For example, a count of 12 shows as "(12)".
                holder.count.setText("(" + String.valueOf(bean.count) + ")");
            }
            return convertView;
        }

        private class ViewHolder {
            RecycleImageView thumb;
            TextView name;
            TextView count;
        }
    }
}

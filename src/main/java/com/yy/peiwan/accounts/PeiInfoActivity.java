/*
 * Shows the signed-in user's companion profile: nickname and avatar, order count, and a grid of
 * honor categories, each of which can be edited. onCreate builds the views, sends two
 * ProfileManager requests for the current uid, then wires the listeners. The replies come back
 * through the NotificationBinding observer methods, which fill the views and the adapter.
 * headerInfo is shared state: the header reply replaces it, and both the avatar upload and the
 * nickname edit write into it. Each of those saves sends the other field unchanged, so a save
 * never clears the field it didn't edit.
 */
package com.yy.peiwan.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.utils.LocalFileUtils;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.request.callback.ErrorCallback;
import com.yy.common.request.callback.SuccessCallback;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.im.core.UploadTask;
import com.yy.core.media.UrlGenerator;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.profile.bean.PeiHeaderInfo;
import com.yy.core.profile.bean.PeiInfoData;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.InputTextActivity;
import com.yy.peiwan.baseui.widget.dialog.LoadingDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.RoundCornerImageView;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.util.PhotoPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪玩信息、荣誉列表
 */
public class PeiInfoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout toOrderListLayout;
    TextView orderNumText;
    GridView gridView;
    ImageView backIv;

    /**
     * Set in onPeiInfoRes together with the grid's categories, so whenever a grid cell can be
     * clicked this holds the data that produced it.
     */
    public PeiInfoData peiInfo;

    CategoryAdapter categoryAdapter;

    private ImageView avatarView;
    private TextView nickView;
    private View avatarItem;
    private View nickItem;

    /**
     * Despite its name, this is the loading dialog shown while an avatar uploads; the photo-source
     * menu comes from getPicCodeDialog() instead.
     */
    private LoadingDialog actionSheet;
    private List<MenuItem> actionItems;
    /**
     * Starts as an empty object so the upload and nickname paths can write into it before the
     * header reply arrives; onFindPeiHeaderInfoRes replaces it only with a non-null reply.
     */
    private PeiHeaderInfo headerInfo = new PeiHeaderInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_info);

        // Views and the adapter must exist before loadData, because the reply handlers write into
        // orderNumText, the avatar and nick views, and categoryAdapter.
        initViews();

        loadData();

        bindListeners();

    }

    public void initViews() {
        actionSheet = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000L);

        avatarView = (ImageView) findViewById(R.id.user_avatar);
        nickView = (TextView) findViewById(R.id.user_nick);
        avatarItem = findViewById(R.id.avatar_item);
        nickItem = findViewById(R.id.nick_item);

        backIv = (ImageView) findView(R.id.back_iv);
        orderNumText = (TextView) findView(R.id.order_num_tv);
        gridView = (GridView) findView(R.id.grid_view);
        toOrderListLayout = (RelativeLayout) findView(R.id.to_order_list_rl);
        categoryAdapter = new CategoryAdapter(this);
        gridView.setAdapter(categoryAdapter);
    }

    public void loadData() {
        // The reply lands in onFindPeiHeaderInfoRes.
        ProfileManager.getInstance().requestHeaderInfo(AuthManager.getInstance().getUid());
        // The reply lands in onPeiInfoRes.
        requestPeiInfo();
    }

    public void bindListeners() {
        initActionItems();

        toOrderListLayout.setOnClickListener(this);
        backIv.setOnClickListener(this);
        avatarItem.setOnClickListener(this);
        nickItem.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through CategoryAdapter.getItem, so this is the Category at that grid
                // index.
                Object o = parent.getItemAtPosition(position);
                if (o != null) {
                    PeiInfoData.Category category = (PeiInfoData.Category)o;
                    // Only editable categories open HonorManagerActivity, which gets both the
                    // category and the full peiInfo as extras; the others just show a toast.
                    if (category.editable) {//可编辑
                        Intent intent = new Intent(PeiInfoActivity.this, HonorManagerActivity.class);
                        intent.putExtra("extra_honor_info", category);
                        intent.putExtra("extra_pei_info", peiInfo);
                        NavigationUtils.startActivityWithSlide(PeiInfoActivity.this, intent);
                    } else {
                        showToastMessage("当前不可编辑");
                    }
                }
            }
        });
    }

    /**
     * Also called by onRefreshData, so room events reload the same data.
     */
    public void requestPeiInfo() {
        ProfileManager.getInstance().requestPeiInfo(AuthManager.getInstance().getUid());
    }

    /**
     * No UI thread is requested here, unlike the profile observers; it only sends a request and
     * touches no view.
     */
    @NotificationBinding.NotifyObserver(clazz =  IRoomClient.class)
    public void onRefreshData() {
        requestPeiInfo();
    }

    @NotificationBinding.NotifyObserver(clazz = IProfileClient.class, thread = ThreadMode.UI)
    public void onPeiInfoRes(PeiInfoData data, int code) {
        // A non-zero code leaves the earlier count and grid untouched; for example, orderCount 7
        // shows "7".
        if (code == 0) {
            this.peiInfo = data;
            orderNumText.setText(data.orderCount+ "");
            categoryAdapter.updateCategories(data.categories);
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IProfileClient.class, thread = ThreadMode.UI)
    public void onFindPeiHeaderInfoRes(int code, PeiHeaderInfo info) {
        // A failed or null reply keeps the current headerInfo and views.
        if(code == 0 && info != null){
            headerInfo = info;
            // An empty nick or avatar leaves what the view already shows.
            if(nickView != null && !CollectionUtils.isEmpty(info.attrNick)) {
                nickView.setText(info.attrNick);
            }
            if(avatarView != null && !CollectionUtils.isEmpty(info.attrAvatar)){
                ImageLoader.getInstance().display(info.attrAvatar, avatarView, ImageConfig.getDefault(),
                        R.drawable.default_portrait);
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IProfileClient.class, thread = ThreadMode.UI)
    public void onSavePeiHeaderIngoRes(int code, String attr) {
        actionSheet.dismiss();
        if (code == 0) {
            ToastUtils.show("");
            // uploadAvatar has already stored the uploaded URL in headerInfo.attrAvatar, so this
            // shows the new avatar; after a nickname save it reloads the same avatar.
            if (headerInfo != null && avatarView != null && !CollectionUtils.isEmpty(headerInfo.attrAvatar)) {
                ImageLoader.getInstance().display(headerInfo.attrAvatar, avatarView, ImageConfig.getDefault(),
                        R.drawable.default_portrait);
            }
        } else {
            ToastUtils.show("");
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IProfileClient.class, thread = ThreadMode.UI)
    public void onSavePeiHeaderIngoResError() {
        // The other failure reply for a save; it too must close the dialog shown before the
        // upload.
        actionSheet.dismiss();
        ToastUtils.show("");
    }

    @Override
    public void onClick(View v) {
        // Finds the source by comparing references with the views stored in initViews.
        if (v == backIv) {
            finish();
        } else if (v == toOrderListLayout) {
            NavigationUtils.toPeiOrderList(this);
        } else if(v == avatarItem) {
            // When logged out, tapping the avatar does nothing.
            if (AuthManager.getInstance().isLogin()) {
                getPicCodeDialog().showActionSheet(null, actionItems, getString(R.string.str_cancel));
            }
        } else if(v == nickItem){
            // Opens InputTextActivity prefilled with the shown nickname and capped at 20
            // characters. handleInputResult reads the result by result code only; request code 0
            // is never checked.
            Intent intent = new Intent();
            intent.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
            intent.putExtra("key_set_single_line", false);
            intent.putExtra("key_set_max_text_num", 20);
            intent.putExtra("key_set_lines", 1);
            intent.putExtra("key_set_text", nickView.getText().toString());
            intent.putExtra("key_set_only_sign", "NICKNAME");
            intent.setClass(this, InputTextActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The request codes given here are the only ones onActivityResult accepts for an avatar clip.
     */
    private void initActionItems() {
        actionItems = new ArrayList<MenuItem>(2);
        actionItems.add(new MenuItem(getString(R.string.str_local_pictures), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                Logger.info(this, "takePhoto ");
                PhotoPicker.pick(PeiInfoActivity.this, 2010, 2, 4);
            }
        }));
        actionItems.add(new MenuItem(getString(R.string.str_open_camera), new MenuItem.Callback() {
            @Override
            public void onSelected() {
                PhotoPicker.pick(PeiInfoActivity.this, 2011, 1, 4);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // The nickname screen answers with result code 2, not RESULT_OK (-1). That is why
        // handleInputResult runs before the check below, which would otherwise drop it.
        super.onActivityResult(requestCode, result, data);
        handleInputResult(requestCode, result, data);
        if (Activity.RESULT_OK != result) {
            Logger.info("PersonalInfoActivity", "return is not ok,resultCode=%d", result);
            return;
        }

        if (null != data) {
            // 2010: gallery pick, 2011: camera capture
            if (requestCode == 2010
                    || requestCode == 2011) {
                // The cropped image's path comes back under the "portrait_clip_key" extra.
                String clipPath = data.getStringExtra("portrait_clip_key");
                // When offline, the clipped file is deleted and a network toast shown, with no
                // upload.
                if (!isNetworkAvailable()) {
                    LocalFileUtils.removeFile(clipPath);
                    checkNetworkWithToast();
                } else {
                    if (null != clipPath) {
                        // A null path is skipped without a message; an empty file is only logged,
                        // and the dialog is never shown for it.
                        if (!FileUtils.isEmpty(clipPath)) {
                            // The dialog is shown before the upload so that every later reply path
                            // can dismiss it.
                            actionSheet.show();
                            uploadAvatar(clipPath);
                            Logger.info(this, "clipPath=%s", clipPath);
                        } else {
                            Logger.error(this, "lcy no portrait picture info.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the file as an image; on success the returned URL becomes the new avatar. The error
     * path dismisses the dialog itself, since no save is sent then.
     */
    private void uploadAvatar(String path){
        UploadTask task = new UploadTask(path, UrlGenerator.MediaType.IMAGE, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.info("PeiInfoActivity", "internalUploadAndSendImageMsg response = " + s);
                String nickTmp = "";
                // The new URL goes into headerInfo before the save so onSavePeiHeaderIngoRes can
                // display it; the current nickname goes along so the save keeps it.
                if(headerInfo != null) {
                    nickTmp = headerInfo.attrNick;
                    headerInfo.attrAvatar = s;
                }
                ProfileManager.getInstance().updateHeaderInfo(AuthManager.getInstance().getUid(), nickTmp, s);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(final Exception e) {
                Logger.info("PeiInfoActivity", "internalUploadAndSendImageMsg error = " + e.getMessage());
                // The dismiss and toast are posted through getHandler() instead of running inline
                // in the error callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        actionSheet.dismiss();
                        ToastUtils.show("");
                    }
                });
            }
        }, null);
        task.execute();
    }

    /**
     * Acts only on result code 2 and ignores requestCode. It shows the new nickname at once,
     * stores it in headerInfo, and saves it with the current avatar, so the avatar isn't cleared.
     */
    private void handleInputResult(int requestCode, int resultCode, Intent data){
        if(data != null){
            switch (resultCode){
                case 2: // nickname input result
                    String result = data.getStringExtra("result_input_text");
                    nickView.setText(result);

                    String attrAvatar = "";
                    if(headerInfo != null) {
                        attrAvatar = headerInfo.attrAvatar;
                        headerInfo.attrNick = result;
                    }
                    ProfileManager.getInstance().updateHeaderInfo(AuthManager.getInstance().getUid(), result, attrAvatar);
                    break;
            }
        }
    }

    /**
     * Keeps its own copy of the category list; item ids are simply positions.
     */
    class CategoryAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<PeiInfoData.Category> categories = new ArrayList<>();

        public CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * temp must not be null, or addAll throws; the list is replaced, not appended to.
         */
        public void updateCategories(List<PeiInfoData.Category> temp) {
            categories.clear();
            categories.addAll(temp);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public PeiInfoData.Category getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeiInfoData.Category category = categories.get(position);
            ViewHolder holder ;
            // Reuses recycled cells, finding child views only once per inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_peiwan_honor, null);
                holder.cornerImage = (RoundCornerImageView) convertView.findViewById(R.id.corner_iv);
                holder.typeNameText = (TextView) convertView.findViewById(R.id.type_name_tv);
                holder.unfinishedIcon = convertView.findViewById(R.id.un_finish_iv);
                holder.unauditedView = convertView.findViewById(R.id.un_shenghe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The same placeholder shape is used when there is no picture and as the loader's
            // fallback.
            if (!TextUtils.isEmpty(category.categoryPic)) {
                ImageLoader.getInstance().display(category.categoryPic, holder.cornerImage, ImageConfig.getDefault(), R.drawable.shape_main_pop_item_bg);
            } else {
                holder.cornerImage.setImageResource(R.drawable.shape_main_pop_item_bg);
            }
            holder.typeNameText.setText(category.categoryName);

            // There are three states. Editable and complete hides both badges. Editable but
            // missing an introduction or an http-style logo shows the unfinished badge; for
            // example, the logo "/a.png" counts as unfinished. A category that can't be edited
            // shows the unaudited view.
            if (category.editable) {
                if (category == null || TextUtils.isEmpty(category.introduction)
                        || TextUtils.isEmpty(category.logo)
                        || !(category.logo.startsWith("http")
                        || category.logo.startsWith("https"))) {
                    holder.unfinishedIcon.setVisibility(View.VISIBLE);
                    holder.unauditedView.setVisibility(View.GONE);
                } else {
                    holder.unauditedView.setVisibility(View.GONE);
                    holder.unfinishedIcon.setVisibility(View.GONE);
                }
            } else {
                holder.unauditedView.setVisibility(View.VISIBLE);
                holder.unfinishedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches one grid cell's child views, stored as the cell's tag.
     */
    class ViewHolder {
        RoundCornerImageView cornerImage;
        TextView typeNameText;
        View unfinishedIcon, unauditedView;
    }

}

/*
 * Edits one honor category of a user. It takes the category and the user's info from intent extras
 * and shows name, price, channel sid, introduction and picture, letting the user replace the
 * picture and introduction. A new picture is picked through PhotoPicker, compressed and uploaded,
 * and the URL returned by the upload becomes picUrl. canSave judges the introduction text and
 * picUrl, and setSaveState reruns it after every change to either to enable or grey out the save
 * button. Saving sends the category id, picUrl and trimmed introduction to IPwServiceClient, and
 * onSetPeipeiCategoryInfo closes the screen on success.
 */
package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.RoundCornerImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.ImageCompressor;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.im.ImAudioAndImageUpload;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.uploadMedia.media.UrlGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HonorManagerActivity extends BaseActivity  implements View.OnClickListener{

    public static final String TAG = HonorManagerActivity.class.getSimpleName();

    TextView honorNameTv,unionTv,priceTv,numTv,saveInfoTv;


    EditText introduceEt;
    RelativeLayout picAddRl,picRl;
    ImageView deleteIv;
    RoundCornerImageView roundIv;
    ActionBar actionBar;

    /**
     * Both extras must be present; initData finishes the activity otherwise.
     */
    GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData peiInfo;
    GetPeipeiInfoByUidResp.Category category;

    List<DialogItem> dialogItems;
    LoadingView uploadLoadingView;

    /**
     * Current picture URL. It starts as the category's stored picture and becomes the upload
     * response after a successful upload. It is reset to empty when the picture is removed or an
     * upload fails. canSave accepts it only when it starts with "http".
     */
    String picUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_manager);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        honorNameTv = (TextView) findViewByIdCompat(R.id.honor_name_tv);
        unionTv = (TextView) findViewByIdCompat(R.id.union_tv);
        priceTv = (TextView) findViewByIdCompat(R.id.price_tv);
        introduceEt = (EditText) findViewByIdCompat(R.id.honor_introduce_tv);
        picAddRl = (RelativeLayout) findViewByIdCompat(R.id.pic_add_rl);
        numTv = (TextView) findViewByIdCompat(R.id.num_tv);
        saveInfoTv = (TextView) findViewByIdCompat(R.id.save_info_tv);
        picRl = (RelativeLayout) findViewByIdCompat(R.id.pic_rl);
        deleteIv = (ImageView) findViewByIdCompat(R.id.delete_iv);
        roundIv = (RoundCornerImageView) findViewByIdCompat(R.id.round_iv);
        // Created only once, so a repeated initView call does not attach a second overlay to the
        // activity.
        if (uploadLoadingView == null) {
            uploadLoadingView = new LoadingView(this);
            uploadLoadingView.attachToActivity(this);
            uploadLoadingView.setMessage("图片上传中");
            uploadLoadingView.setVisibility(View.GONE);
        }
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            peiInfo = (GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData) getIntent().getSerializableExtra("extra_pei_info");
            category = (GetPeipeiInfoByUidResp.Category) intent.getSerializableExtra("extra_honor_info");
            if (category != null) {
                picUrl = category.category_pic;
            }
        }
        // Without either extra the screen cannot be filled. It shows an error toast and finishes
        // before setData dereferences them.
        if (category == null || peiInfo == null) {
            ToastUtils.show("数据异常");
            finish();
            return;
        }
        initPhotoDialogItems();
        setData();
    }

    public void initListener() {
        actionBar.setOnTitleClickListener(this);
        saveInfoTv.setOnClickListener(this);
        // setData has already run setSaveState by this point, so this repeats the state computed
        // from the loaded introduction and picture.
        saveInfoTv.setClickable(canSave());
        deleteIv.setOnClickListener(this);
        picRl.setOnClickListener(this);
        picAddRl.setOnClickListener(this);
        roundIv.setOnClickListener(this);
        introduceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 50; for example, 12 characters give
                // "12/50". Every edit also re-checks whether saving is allowed.
                numTv.setText(s.length() + "/50");
                setSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initPhotoDialogItems() {
        // These two entries feed the picker dialog. Their request codes, 2010 and 2011, are the
        // ones onActivityResult handles for a clipped picture.
        dialogItems = new ArrayList<>(2);
        dialogItems.add(new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onSelected() {
                Logger2.info(this, "takePhoto ");
                PhotoPicker.pick(HonorManagerActivity.this, 2010, 2, 4);
            }
        }));
        dialogItems.add(new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onSelected() {
                PhotoPicker.pick(HonorManagerActivity.this, 2011, 1, 4);
            }
        }));

    }

    public void setData() {
        introduceEt.setText(category.introduction);
        honorNameTv.setText(category.category_name);
        if (category.introduction != null) {
            // Moves the cursor to the end of the loaded text; skipped when the category has no
            // introduction.
            introduceEt.setSelection(category.introduction.length());
        }
        priceTv.setText(category.price);
        // Only an http(s) URL counts as an existing picture and is loaded into roundIv. Anything
        // else, including an empty string, shows the add-picture placeholder.
        if (!TextUtils.isEmpty(picUrl) && (picUrl.startsWith("http") || picUrl.startsWith("https"))) {
            picAddRl.setVisibility(View.GONE);
            picRl.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(picUrl,roundIv,ImageOptions.defaultOptions(),0);
        }else {
            picAddRl.setVisibility(View.VISIBLE);
            picRl.setVisibility(View.GONE);
        }

        if (peiInfo.channel != null) {
            // Shows the channel sid as text; the field is left unchanged when the user has no
            // channel.
            unionTv.setText(peiInfo.channel.sid+"");
        }
        setSaveState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or preview ends here without touching the picture.
        if (resultCode != RESULT_OK) {
            Logger2.info(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }
        // 1000 is the request code used when the preview is opened from roundIv. An OK result from
        // it removes the current picture.
        if (requestCode == 1000) {
            showPicAddRl();
        }else if (data != null
                && (2010 == requestCode || 2011 == requestCode)) {
            // The picker returns the clipped image's path under this key.
            final String clipPath = data.getStringExtra("portrait_clip_key");
            // Without a network the clipped file is deleted and a network toast is shown, so
            // nothing is uploaded.
            if (!isNetworkAvailable()) {
                FileUtils.deleteFile(clipPath);
                checkNetToast();
            } else if (clipPath != null) {
                if (!StringUtils.isEmpty(clipPath)) {
                    setSaveState();
                    // The upload starts from a posted Runnable, after onActivityResult has
                    // returned.
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage(clipPath);
                        }});
                    Logger2.info(this, "clipPath=%s", clipPath);
                } else {
                    Logger2.warn(this, "jmt no portrait picture info.");
                }
            }
        }
    }

    private void uploadImage(final String fileName) {
        // A missing path, a nonexistent file or a zero-length file is rejected with a toast before
        // compression.
        if (TextUtils.isEmpty(fileName) || !new File(fileName).exists() || new File(fileName).length() == 0) {
            ToastUtils.show("图片不存在");
            return;
        }
        // The compressed file is the one uploaded and later decoded into roundIv.
        final File compressed = ImageCompressor.compress(new File(fileName));
        final ImAudioAndImageUpload dynamicMsg = new ImAudioAndImageUpload(
                compressed.getAbsolutePath(), UrlGenerator.MediaType.IMAGE, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to String and taken as the URL of the uploaded picture.
                onUploadSuccess((String) response);
            }

            public void onUploadSuccess(String response) {
                Logger2.info(TAG, "uploadVoiceAudio response = " + response);
                ToastUtils.show("上传成功");
                picUrl = response;
                // picUrl is assigned before this Runnable, so the setSaveState inside it sees the
                // new URL. The preview is decoded from the local compressed file rather than
                // downloaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roundIv.setImageBitmap(BitmapFactory.decodeFile(compressed.getAbsolutePath()));
                        setSaveState();
                        showPicRl();
                    }
                });
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ToastUtils.show("上传失败");
                // A failed upload clears picUrl and shows the placeholder, so saving stays
                // disabled until another upload succeeds.
                showPicAddRl();
                setSaveState();
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                Logger2.verbose(TAG, "internalUploadAndSendImageMsg info = " + progressInfo, new Object[0]);
            }
        });
        dynamicMsg.imSend();
    }
    public boolean canSave(){
        return !TextUtils.isEmpty(introduceEt.getText().toString().trim()) && !TextUtils.isEmpty(picUrl) && (picUrl.startsWith("http") || picUrl.startsWith("https"));
    }

    public void setSaveState(){
        // Enabling also re-registers the click listener; disabling only removes clickability and
        // switches to the greyed colours.
        if (canSave()) {
            saveInfoTv.setClickable(true);
            saveInfoTv.setOnClickListener(this);
            saveInfoTv.setTextColor(getResources().getColor(R.color.clickable_color_tv));
            saveInfoTv.setBackgroundColor(getResources().getColor(R.color.clickable_color_bg));
        }else {
            saveInfoTv.setClickable(false);
            saveInfoTv.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
            saveInfoTv.setBackgroundColor(getResources().getColor(R.color.un_clickable_color_bg));
        }
    }

    //修改个人信息完成
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onSetPeipeiCategoryInfo( int code){
        // A positive code is success: clients are notified with onRefreshData, a statistics event
        // is sent and the screen closes. Zero or a negative code only shows a failure toast and
        // keeps the screen open.
        if (code > 0) {
            ToastUtils.show("修改资料成功");
            CoreManager.notifyClients(IGameVoiceClient.class, "onRefreshData");
            //更新资料
            CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014659");
            finish();
        }else {
            ToastUtils.show("修改资料失败");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveInfoTv) {
            update();
        }else if (v == picAddRl) {
            // The picture dialog opens only when isDisconnectButHaveLogined returns true;
            // otherwise the tap does nothing.
            if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                getDialogManager().showItems(null, dialogItems, getString(R.string.str_cancel));
            }
        }else if (v == deleteIv) {
            deletePic();
        }else if (v == roundIv) {
            // The preview receives the current picUrl under extra_honor_info and reports back with
            // request code 1000.
            Intent intent = new Intent(this,PhotoDisplayNewActivity.class);
            intent.putExtra("extra_honor_info",picUrl);
            ActivityNavigator.startForResult(this,intent,1000);
        }else if(v == actionBar.getLeftView()) {
            finish();
        }
    }

    public void update(){
        // Only sends the request; the outcome arrives later in onSetPeipeiCategoryInfo.
        CoreManager.getCore(IPwServiceClient.class)
                .setPeipeiCategoryInfoReq(category.category_id,picUrl,introduceEt.getText().toString().trim());
    }

    public void deletePic(){
        getDialogManager().showConfirm("确定要删除吗？", "确定", "取消", new DialogManager.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Confirming removes the picture; cancelling leaves everything as it was.
                showPicAddRl();
            }
        });
    }

    public void showPicAddRl(){
        picAddRl.setVisibility(View.VISIBLE);
        picRl.setVisibility(View.GONE);
        // Clearing picUrl is what makes canSave false until a new upload succeeds.
        picUrl = "";
        setSaveState();
    }

    public void showPicRl(){
        picAddRl.setVisibility(View.GONE);
        // picUrl is left as it is, so callers must set it before showing the picture view.
        picRl.setVisibility(View.VISIBLE);
        setSaveState();
    }
}

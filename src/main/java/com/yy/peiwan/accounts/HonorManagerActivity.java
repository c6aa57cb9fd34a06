/*
 * Edits one skill category entry: its introduction text, up to four pictures, an audio clip and a
 * video, then sends them through ProfileCore.updateSkillInfo. onCreate builds the views, reads the
 * two serializable Intent extras and fills the views from them. Picked pictures come back through
 * onActivityResult, are uploaded off the UI thread, and the returned URLs are appended to
 * PicAdapter's list. Audio and video results arrive through the NotifyObserver callbacks for
 * IProfileClient. After each change, updateSubmitButton re-checks canSubmit to enable or disable
 * saving, and ProfileCore's shared videoInfo is read when a video arrives and cleared when it is
 * removed or the screen is destroyed.
 */
package com.yy.peiwan.accounts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.ui.widget.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.PriceFormatter;
import com.yy.common.util.ScreenUtils;
import com.yy.common.util.FileUtils;
import com.yy.common.util.FileCleaner;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.im.core.UploadFileRequest;
import com.yy.core.media.UrlGenerator;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileCore;
import com.yy.core.profile.bean.PeiInfoData;
import com.yy.peiwan.R;
import com.yy.peiwan.audio.AudioRecordFragment;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.menu.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.LoadingView;
import com.yy.peiwan.baseui.widget.view.RoundCornerImageView;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.util.PhotoPicker;
import com.yy.peiwan.util.RecordPathUtils;
import com.yy.peiwan.util.ImageFileUtils;
import com.yy.peiwan.widget.choosevideo.VideoListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 荣誉管理
 */

public class HonorManagerActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = HonorManagerActivity.class.getSimpleName();
    ActionBar actionBar;
    TextView honorNameTv;
    TextView unionTv;
    TextView priceTv;
    EditText introduceEt;
    private View audioBtn;
    private View deleteAudioIv;
    private View audioLayout;
    private TextView audioDurationTv;
    TextView numTv;
    private String audioPath;
    private String audioUrl;
    /**
     * Seconds. Set from honor.videoLength or from the shared video info's duration divided by
     * 1000, and reset to 0 when the video is deleted.
     */
    private int videoLength;
    private String videoPath;
    TextView saveInfoTv;
    PeiInfoData peiInfo;
    PeiInfoData.Category honor;
    /**
     * Shown with a '' suffix, so 15 displays as 15''. Sent with the save request and reset to 0
     * when the audio is deleted.
     */
    private int audioLength;
    List<MenuItem> menuItems;

    private RecyclerView picList;
    private PicAdapter picAdapter;
    private LoadingView loadingView2;
    private GridLayoutManager layoutManager;
    /**
     * Grid columns. This is also the divisor spanCount - 1 in the gap calculation in initViews, so
     * it must stay above one.
     */
    int spanCount = 4;
    /**
     * Marker entry kept last in PicAdapter's list while it holds fewer than four pictures. It
     * renders as the add tile and is left out of the logo string built on save.
     */
    public static String ADD_PIC_PLACEHOLDER = "to_select_pic";
    private View chooseVideoBtn;
    private View videoLayout;
    private View deleteVideoIv;
    private RoundCornerImageView videoIv;
    private View recordView;
    private View recordHint;
    /**
     * Set only in onUploadVideo from the shared video info and handed to the preview screen when
     * the video tile is tapped.
     */
    private String videoPreviewPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initData, because fillViews writes into them. Listeners are
        // attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_manager);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        actionBar = (ActionBar) findView(R.id.action_bar);
        honorNameTv = (TextView) findView(R.id.honor_name_tv);
        unionTv = (TextView) findView(R.id.union_tv);
        priceTv = (TextView) findView(R.id.price_tv);
        introduceEt = (EditText) findView(R.id.honor_introduce_tv);
        numTv = (TextView) findView(R.id.num_tv);
        saveInfoTv = (TextView) findView(R.id.save_info_tv);

        recordView = findViewById(R.id.record);
        recordHint = findViewById(R.id.record_hint);
        audioLayout = findViewById(R.id.audio_layout);
        audioBtn = findViewById(R.id.audio_btn);
        deleteAudioIv = findViewById(R.id.delete_audio_iv);
        audioDurationTv = (TextView) findViewById(R.id.audio_duration_tv);
        videoLayout = findViewById(R.id.video_rl);
        chooseVideoBtn = findViewById(R.id.choose_shipin);
        deleteVideoIv = findViewById(R.id.delete_vido_iv);
        videoIv = (RoundCornerImageView)findViewById(R.id.vido_iv);
        // Created once, attached to this activity and hidden until needed.
        if (loadingView2 == null) {
            loadingView2 = new LoadingView(this);
            loadingView2.showIn(this);
            loadingView2.setMessage("");
            loadingView2.setVisibility(View.GONE);
        }
        picList = (RecyclerView) findViewById(R.id.pic_list);
        layoutManager = new GridLayoutManager(this, spanCount);
        picList.setLayoutManager(layoutManager);
        // Leftover width after four 70dp items and 32dp of list padding is split over the three
        // gaps. For example, with 1080px width, 210px items and 96px padding: 1080 - 840 - 96 =
        // 144, and 144 / 3 = 48px per gap.
        int screenWidth = ScreenUtils.getInstance().getScreenWidth();
        int surplusSpace = screenWidth - ScreenUtils.getInstance().dip2px(70) * spanCount - ScreenUtils.getInstance().dip2px(32);//70、32分别是每个item的宽度、picList的左右边距
        int spaceWidth = surplusSpace / (spanCount - 1);
        // includeEdge is false, so the gap appears only between columns and between rows, not at
        // the outer edges.
        picList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spaceWidth, false));
        picAdapter = new PicAdapter();
        picList.setAdapter(picAdapter);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            peiInfo = (PeiInfoData) getIntent().getSerializableExtra("extra_pei_info");
            honor = (PeiInfoData.Category) intent.getSerializableExtra("extra_honor_info");
        }

        // Both extras are required. Without either one the screen closes before the menu is built
        // or any view is filled.
        if (honor == null || peiInfo == null) {
            ToastUtils.show("");
            finish();
            return;
        }
        initPickMenu();
        fillViews();
    }

    public void initListeners() {
        actionBar.setOnTitleClickListener(this);
        saveInfoTv.setOnClickListener(this);
        audioBtn.setOnClickListener(this);
        deleteAudioIv.setOnClickListener(this);
        introduceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 50. For example, 12 typed characters show 38.
                // Every edit also re-evaluates the save button.
                String charNum = "" + (50 - s.length()) + "";
                numTv.setText(charNum);
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chooseVideoBtn.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        deleteVideoIv.setOnClickListener(this);
        recordView.setOnClickListener(this);
    }

    /**
     * Builds the two entries shown from the add tile. Each entry starts PhotoPicker with its own
     * request code, and onActivityResult accepts exactly those two codes.
     */
    private void initPickMenu() {
        menuItems = new ArrayList<>(2);
        MenuItem pickMenu = new MenuItem(getString(R.string.str_local_pictures), new MenuItem.Callback() {
            @Override
            public void onClick() {
                Logger.info(this, "takePhoto ");
                PhotoPicker.start(HonorManagerActivity.this, 2010, 2, 5);
            }
        });
        menuItems.add(pickMenu);

        MenuItem takePhotoMenu = new MenuItem(getString(R.string.str_open_camera), new MenuItem.Callback() {
            @Override
            public void onClick() {
                PhotoPicker.start(HonorManagerActivity.this, 2011, 1, 5);
            }
        });
        menuItems.add(takePhotoMenu);
    }

    public void fillViews() {
        introduceEt.setText(honor.introduction);
        String charNum = "";
        // With no stored introduction the counter shows a prompt string. Otherwise it shows 50
        // minus the stored length.
        if (honor.introduction == null) {
            charNum = "还可以输入50字";
        } else {
            charNum += (50 - honor.introduction.length()) + "";
        }
        numTv.setText(charNum);
        honorNameTv.setText(honor.categoryName);
        // Puts the cursor after the existing text.
        if(honor.introduction != null) {
            introduceEt.setSelection(honor.introduction.length());
        }

        // The stored price is divided by 1000 before formatting. For example, 25000 becomes 25.0,
        // followed by "/" and the unit.
        float doublePrice = (float) honor.price / 1000;
        priceTv.setText("" + PriceFormatter.format(doublePrice) + "/" + honor.unit);
        unionTv.setText("" + honor.channelId);

        String[] pics = null;
        // The logo field is a comma-separated list of picture URLs. It replaces the adapter's
        // contents, and the placeholder is re-added if fewer than four pictures result.
        if (!CollectionUtils.isEmpty(honor.logo)) {
            pics = honor.logo.split(",");
            Logger.info(TAG, "logo" + honor.logo + pics.length);
            picAdapter.setPics(pics);
        }

        if (!CollectionUtils.isEmpty(honor.video)) {
            videoPath = honor.video;
            videoLength = honor.videoLength;
            // The video tile's image comes from the first picture, not from the video itself.
            if (pics != null && pics.length > 0) {
                ImageLoader.getInstance().load(pics[0], videoIv, ImageConfig.defaultConfig(), R.drawable.logo);
            }
            videoLayout.setVisibility(View.VISIBLE);
            chooseVideoBtn.setVisibility(View.INVISIBLE);
        }

        // A stored audio URL swaps the record prompt for the audio tile showing its length.
        if (!CollectionUtils.isEmpty(honor.audio)) {
            audioUrl = honor.audio;
            audioLength = honor.audioLength;
            audioLayout.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.GONE);
            recordHint.setVisibility(View.GONE);
            String audioTimeStr = audioLength + "''";
            audioDurationTv.setText(audioTimeStr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            Logger.info(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }

        // Request code 1000 is accepted but needs no handling here.
        if (requestCode == 1000) {
            return;
        }

        if (data == null) {
            return;
        }

        // Only the two picture request codes are processed. The clipped file path comes back under
        // portrait_clip_key.
        if (requestCode == 2010 || requestCode == 2011) {
            final String clipPath = data.getStringExtra("portrait_clip_key");
            // Offline, the clipped file is deleted rather than kept for a later upload.
            if (!isNetworkAvailable()) {
                FileCleaner.deleteFile(clipPath);
                checkNetworkWithToast();
                return;
            }
            if (clipPath != null) {
                // An empty clip file is logged and dropped without uploading.
                if (FileUtils.isEmpty(clipPath)) {
                    Logger.error(this, "lcy no portrait picture info.");
                    return;
                }
                updateSubmitButton();
                // The upload runs on the task executor so the file preparation and request setup
                // stay off the UI thread.
                com.yy.common.util.async.TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(clipPath);
                    }
                }, 0L);

                Logger.info(this, "clipPath=%s", clipPath);
            }
        }
    }

    private void uploadImage(String path) {
        // Only an existing, non-empty file goes on to ImageFileUtils.prepare. Anything else shows
        // a toast and stops.
        if (!TextUtils.isEmpty(path) && new File(path).exists() && new File(path).length() != 0L) {
            ImageFileUtils.prepare(new File(path));
        } else {
            ToastUtils.show("");
            return;
        }
        UploadFileRequest cbRef = new UploadFileRequest(path, UrlGenerator.MediaType.IMAGE,
                new com.yy.common.request.callback.ResponseListener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        Logger.info(TAG, "uploadVoiceAudio response = " + response);
                        ToastUtils.show("");
                        // The response string is treated as the uploaded picture's URL. It is
                        // added on the UI thread because it changes the adapter and the button.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String[] pics = new String[1];
                                pics[0] = response;
                                if (picAdapter != null) {
                                    picAdapter.addPics(pics);
                                }

                                updateSubmitButton();

                            }
                        });
                    }
                }

                ,
                new com.yy.common.request.callback.ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        // A failed upload leaves the picture list unchanged and only refreshes the
                        // button state.
                        ToastUtils.show("");
                        updateSubmitButton();
                    }
                }

                , null);
        UploadFileRequest uploadFileRequest = cbRef;
        uploadFileRequest.execute();
    }

    public boolean canSubmit() {
        // More than one adapter item means at least one real picture. The placeholder is present
        // whenever fewer than four pictures are held, so [pic, placeholder] counts as 2. The
        // trimmed introduction must also be non-empty.
        return !TextUtils.isEmpty(introduceEt.getText().toString().trim()) && picAdapter.getItemCount() > 1;
    }

    public void updateSubmitButton() {
        if (canSubmit()) {
            saveInfoTv.setClickable(true);
            saveInfoTv.setEnabled(true);
            // The click listener is re-attached whenever the button becomes enabled.
            saveInfoTv.setOnClickListener(this);
            saveInfoTv.setTextColor(getResources().getColor(R.color.clickable_color_btn_tv));
            saveInfoTv.setBackgroundColor(getResources().getColor(R.color.color_ffdd00));
        } else {
            saveInfoTv.setClickable(false);
            saveInfoTv.setEnabled(false);
            saveInfoTv.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
            saveInfoTv.setBackgroundColor(getResources().getColor(R.color.un_clickable_color_bg));

        }
    }

    @Override
    public void onClick(View view) {
        if (view == saveInfoTv) {
            // Joins the picture URLs with commas and excludes a trailing placeholder. For example,
            // [a, b, placeholder] gives "a,b".
            StringBuffer logo = new StringBuffer();
            int length = picAdapter.getItemCount();
            if (picAdapter.getItem(picAdapter.getItemCount() - 1).equals(ADD_PIC_PLACEHOLDER)) {
                length = picAdapter.getItemCount() - 1;
            }
            for (int i = 0; i < length; i++) {
                logo.append(picAdapter.getItem(i));
                if (i < length - 1) {
                    logo.append(",");
                }
            }
            // Sends the current video and audio fields as they stand, including empty strings
            // after a delete. The outcome comes back through onUpdateSkillInfo or
            // onUpdateSkillError.
            ProfileCore.getInstance().updateSkillInfo(honor.id, honor.uid, logo.toString(), introduceEt.getText().toString().trim(), videoPath, audioUrl, videoLength, audioLength);
        } else if (view == actionBar.getLeftView()) {
            finish();
        } else if (view == audioBtn) {
            // Opens the recorder with the existing clip's path and URL.
            AudioRecordFragment fragment = AudioRecordFragment.newInstance(audioPath, audioUrl);
            fragment.show(getSupportFragmentManager(), "AudioRecordFragment");
        } else if (view == recordView) {
            // A non-empty hint from RecordPathUtils is shown instead of opening the recorder.
            String recordHint = RecordPathUtils.getUnavailableHint((Context) this);
            if (!CollectionUtils.isEmpty(recordHint)) {
                ToastUtils.show(recordHint);
                return;
            }
            AudioRecordFragment recordFragment = AudioRecordFragment.newInstance();
            recordFragment.show(getSupportFragmentManager(), "AudioRecordFragment");
        } else if (view == chooseVideoBtn) {
            // Started with startActivity, so no result comes back through onActivityResult.
            // videoPath changes here only through onUploadVideo or clearVideo.
            Intent videoIntent = new Intent();
            videoIntent.setClass(this, VideoListActivity.class);
            startActivity(videoIntent);
        } else if (view == deleteVideoIv) {
            clearVideo();
        } else if (view == videoLayout) {
            NavigationUtils.toVideoPreview(this, videoPreviewPath, videoPath, 2);
        } else if (view == deleteAudioIv) {
            // Deleting audio restores the record prompt and blanks the URL, path and length, so
            // saving sends no audio.
            audioLayout.setVisibility(View.GONE);
            recordView.setVisibility(View.VISIBLE);
            recordHint.setVisibility(View.VISIBLE);
            audioUrl = "";
            audioPath = "";
            audioLength = 0;
            updateSubmitButton();
        }
    }

    /**
     * Also clears the shared video info, so a later onUploadVideo only shows information set after
     * this point.
     */
    private void clearVideo() {
        updateSubmitButton();
        videoLayout.setVisibility(View.INVISIBLE);
        chooseVideoBtn.setVisibility(View.VISIBLE);
        videoLength = 0;
        videoPath = "";
        ProfileCore.getInstance().videoInfo = null;
    }

    /**
     * Result of the save request. Type 0 refreshes room data, notifies skill listeners and closes
     * the screen. Any other type only shows a toast.
     */
    @NotifyObserver(value = IProfileClient.class)
    public void onUpdateSkillInfo(int type, String str) {
        if (type == 0) {
            ToastUtils.show("");
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRefreshData();
            com.yy.core.skill.SkillCore.getInstance().notifySkillUpdated("");
            finish();
        } else {
            ToastUtils.show("");
        }
    }

    @NotifyObserver(value = IProfileClient.class)
    public void onUpdateSkillError() {
        ToastUtils.show("");
    }

    @NotifyObserver(value = IProfileClient.class)
    public void onUploadAudioRecord(String audioUrl, String audioPath, int audioLength) {
        this.audioUrl = audioUrl;
        this.audioLength = audioLength;
        this.audioPath = audioPath;
        updateSubmitButton();
        if (audioUrl != null && audioLayout != null) {//获取到文件的音频信息后才显示
            audioLayout.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.GONE);
            recordHint.setVisibility(View.GONE);
            String audioTimeStr = audioLength + "''";
            audioDurationTv.setText(audioTimeStr);
        }
    }

    @NotifyObserver(value = IProfileClient.class)
    public void onUploadVideo(String videoPath) {
        this.videoPath = videoPath;
        updateSubmitButton();
        if (ProfileCore.getInstance().videoInfo != null) {//获取到文件的视频信息后才显示
            // Duration is divided by 1000 and truncated to whole seconds. For example, 12500
            // becomes 12.
            videoLength = (int) (ProfileCore.getInstance().videoInfo.getDuration() / 1000);
            videoPreviewPath = ProfileCore.getInstance().videoInfo.getPath();
            if(ProfileCore.getInstance().videoInfo.getThumbnail() != null && videoIv != null){
                videoIv.setImageBitmap(ProfileCore.getInstance().videoInfo.getThumbnail());
                videoLayout.setVisibility(View.VISIBLE);
                chooseVideoBtn.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the shared video info so it does not carry over to the next time this screen
        // opens.
        super.onDestroy();
        ProfileCore.getInstance().videoInfo = null;
    }

    /**
     * Holds picture URLs plus the trailing placeholder and caps real pictures at four. It also
     * serves as the click listener for every tile's add, delete and image views.
     */
    public class PicAdapter extends RecyclerView.Adapter<PicViewHolder> implements View.OnClickListener {


        private List<String> picUrls = new ArrayList<>();

        public PicAdapter() {
            // The list starts as just the placeholder, which gives one add tile and makes
            // canSubmit false.
            picUrls.add(ADD_PIC_PLACEHOLDER);
        }

        public PicViewHolder createPicViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_skillpic_layout, parent, false);
            // One shared listener for all tiles. onClick tells the views apart by id and reads the
            // position from the view tag.
            view.findViewById(R.id.pic_add_rl).setOnClickListener(this);
            view.findViewById(R.id.delete_iv).setOnClickListener(this);
            view.findViewById(R.id.round_iv).setOnClickListener(this);
            PicViewHolder holder = new PicViewHolder(view);
            return holder;
        }

        public String getItem(int position) {
            // Returns "" when the list is empty. Otherwise the position must be in range.
            return picUrls.size() == 0 ? "" : picUrls.get(position);
        }

        public void bindPicViewHolder(PicViewHolder holder, int position) {
            if (picUrls.get(position).equals(ADD_PIC_PLACEHOLDER)) {
                holder.addView.setVisibility(View.VISIBLE);
                holder.deleteIv.setVisibility(View.INVISIBLE);
                holder.picImage.setVisibility(View.INVISIBLE);
            } else {
                holder.addView.setVisibility(View.INVISIBLE);
                holder.deleteIv.setVisibility(View.VISIBLE);
                holder.picImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(picUrls.get(position), holder.picImage, ImageConfig.defaultConfig(), R.drawable.logo);
            }

            // The position is stored in the tags so onClick knows which picture to preview or
            // delete.
            holder.deleteIv.setTag(position);
            holder.picImage.setTag(position);
        }

        public void setPics(String[] pics) {
            // Replaces all entries. Input longer than four is not trimmed here, and the
            // placeholder is added only below four.
            picUrls.clear();
            picUrls.addAll(Arrays.asList(pics));
            if (picUrls.size() < 4) {
                picUrls.add(ADD_PIC_PLACEHOLDER);
            }
            notifyDataSetChanged();
        }

        public void addPics(String[] pics) {
            // Drops the trailing placeholder, appends, cuts to four, then re-adds the placeholder
            // if there is room. For example, [a, b, c, placeholder] plus [d] becomes [a, b, c, d].
            if (picUrls.size() > 0 && picUrls.get(picUrls.size() - 1).equals(ADD_PIC_PLACEHOLDER)) {

                picUrls.remove(picUrls.size() - 1);
            }
            picUrls.addAll(Arrays.asList(pics));
            if (picUrls.size() > 4) {
                picUrls = picUrls.subList(0, 4);
            }
            if (picUrls.size() < 4) {
                picUrls.add(ADD_PIC_PLACEHOLDER);
            }
            notifyDataSetChanged();
        }

        public void removePic(int position) {
            if (picUrls.size() > 0) {
                // After a removal the placeholder is appended again if the last entry is a
                // picture. For example, removing index 1 from [a, b, c, d] gives [a, c, d,
                // placeholder].
                picUrls.remove(position);
                if (!picUrls.get(picUrls.size() - 1).equals(ADD_PIC_PLACEHOLDER)) {
                    picUrls.add(ADD_PIC_PLACEHOLDER);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return picUrls.size();
        }

        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.round_iv:
                    position = (Integer) v.getTag();
                    NavigationUtils.toPhotoPreview(HonorManagerActivity.this, picUrls.get(position));
                    break;
                case R.id.pic_add_rl:
                    // The picker menu opens only for a logged-in user. Otherwise the tap does
                    // nothing.
                    if (com.yy.core.auth.AuthCore.getInstance().isLoggedIn()) {
                        getDialogManager().show(null, menuItems, getString(R.string.str_cancel));
                    }
                    break;
                case R.id.delete_iv:
                    position = (Integer) v.getTag();
                    // Removal goes through the outer adapter field, then the save button is
                    // re-checked, since the count may drop back to one.
                    picAdapter.removePic(position);
                    updateSubmitButton();
                    break;
            }
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            bindPicViewHolder(holder, position);
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPicViewHolder(parent, viewType);
        }
    }


    /**
     * Caches the three views of a tile. bindPicViewHolder shows either the add view or the picture
     * with its delete icon.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {

        public RecycleImageView picImage;
        private View addView;
        private View deleteIv;

        public PicViewHolder(View itemView) {
            super(itemView);
            picImage = (RecycleImageView) itemView.findViewById(R.id.round_iv);
            addView = itemView.findViewById(R.id.pic_add_rl);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }


    /**
     * Splits a fixed gap between grid columns so every column gets the same share of padding.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column index in the row. For example, position 5 in four columns is column 1.
            int column = position % spanCount; // item column

            // Edge mode adds the gap on the outer sides and above the first row as well.
            if (includeEdge) {
                //spanCount ：每行个数
                //column：列下标
                //spacing：边间距
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges each item gives up part of the gap. With spacing 48 and four
                // columns, column 0 gets 0 left and 36 right, and column 1 gets 12 left and 24
                // right, so each pair of neighbours sums to 48.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

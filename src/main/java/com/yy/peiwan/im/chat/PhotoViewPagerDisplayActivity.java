/*
 * Full-screen gallery for the images of a one-to-one chat session. onCreate reads the session and
 * the starting image from the intent, asks the IM core for image messages and registers for the
 * answer. The answer arrives in onQueryIm1v1ImageMsgs, which turns messages into URL and MediaInfo
 * lists and prepends them to imageUrls and mediaInfos. It then creates or updates the
 * ImagePagerFragment. Page changes refresh the title indicator and currentImagePath, which the
 * save button uses to write the shown image to local storage through a FileRequest.
 */
package com.yy.peiwan.im.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.Image.ImageLoader;
import com.yy.common.file.FileErrorListener;
import com.yy.common.file.FileRequest;
import com.yy.common.file.FileRequestException;
import com.yy.common.file.FileRequestManager;
import com.yy.common.file.FileResponseListener;
import com.yy.common.file.request.CustomDataFileRequest;
import com.yy.common.file.request.FileSaveResult;
import com.yy.common.file.request.FileTarget;
import com.yy.common.file.request.PathFileTarget;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.media.MediaFilter;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.ui.widget.SimpleTitleBar;
import com.yy.common.util.FileUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.im.core.IIm1v1MsgClient;
import com.yy.core.im.core.ImCores;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerDisplayActivity extends BaseActivity {

    /**
     * Kept index-aligned with mediaInfos: entry i here is the content of entry i there, because
     * both are extended by the same prepend.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private List<MediaFilter.MediaInfo> mediaInfos = new ArrayList<>();
    private String currentImagePath;
    private MediaFilter.MediaInfo currentMediaInfo;
    private TextView indicatorText;
    ImagePagerFragment imagePagerFragment;
    private SimpleTitleBar titleBar;

    /**
     * Cursor passed to the image query; -1 on the first request and updated from each result.
     */
    public long lastMsgTimeStamp = -1;
    private boolean isLoadingData = true;

    private int fromId = 1;
    private long sessionId;
    private int extraFid = 1;
    private int count = 0;

    /**
     * Relative directory for saved images, built with the platform separator.
     */
    public static final String savePath = "peiwan" + File.separator + "saved";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_viewpager_photo);

        imageUrls.clear();
        mediaInfos.clear();

        currentImagePath = getIntent().getStringExtra("image_path");

        // Number of messages requested per query, 20 unless the intent gives another value.
        int pageSize = getIntent().getIntExtra("image_page_size",20);

        fromId = getIntent().getIntExtra("from_id",1);

        currentMediaInfo = (MediaFilter.MediaInfo) getIntent().getSerializableExtra("extra_from_info");

        sessionId = getIntent().getLongExtra("extra_id",1);

        extraFid = getIntent().getIntExtra("extra_fid",1);
        initTitleBar();
        setupTitleBarActions();
        // Only from_id 1 issues a query here.
        if (fromId == 1) {
            ImCores.getIm1v1MsgCore().queryImageMsgs(sessionId, lastMsgTimeStamp, pageSize);
        }else if (fromId == 2){

        }
        // Query results reach onQueryIm1v1ImageMsgs through this registration, and onDestroy
        // removes it.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    public void initTitleBar(){
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    public void showImagePager(ArrayList<String> urls, int position ){
        imagePagerFragment = ImagePagerFragment.newInstance(urls,position);
        imagePagerFragment.setDetailListener(new ImageDetailFragment.DetailListener() {
            @Override
            public void onPhotoTap() {
                PhotoViewPagerDisplayActivity.this.finish();
            }

            @Override
            public void onLongPress() {

            }
        });
        // commitAllowingStateLoss lets the replace go through even when it runs after the activity
        // state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager,imagePagerFragment).commitAllowingStateLoss();

        // Fragment commits are asynchronous, so the listener is in place before the fragment
        // builds its view and reports the first page.
        setupPagerListener();
    }

    public void setupPagerListener(){

        imagePagerFragment.setPageListener(new ImagePagerFragment.PageListener() {
            @Override
            public void onPageSelected2(int pageIndex, int pageCount, String imagePath) {
                Logger.debug(this,"zs ---onPageSelected  arg0 " +  pageIndex + " isLoadData " + isLoadingData);
                if (imageUrls != null && imageUrls.size() > 0){
                    // Example: page index 0 of 12 pages gives the indicator arguments 1 and 12.
                    CharSequence title = getString(R.string.viewpager_indicator, pageIndex + 1, pageCount);
                    indicatorText = titleBar.setCenterTitle(title.toString());
                    indicatorText.setText(title);
                    // Clamps to the last loaded entry when the pager reports a page beyond
                    // imageUrls.
                    if(pageIndex >= imageUrls.size()){
                        pageIndex = imageUrls.size() - 1;
                    }
                    // These two fields decide which image the save button writes.
                    currentImagePath = imageUrls.get(pageIndex);
                    currentMediaInfo = mediaInfos.get(pageIndex);
                }
            }

            @Override
            public void onApproachingEnd() {

            }

            @Override
            public void onApproachingStart() {

            }
        });


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }


    public void setupTitleBarActions() {

        titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoViewPagerDisplayActivity.this.finish();
            }
        });
        titleBar.setRightImageButton(R.drawable.xiazaitupian_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });

    }


    private void saveCurrentImage() {
        String fileName = "";
        // The extension follows the detected image type, and the base name is the current time in
        // milliseconds.
        if (ImageLoader.isGif(currentImagePath)){
            fileName = System.currentTimeMillis() + ".gif";
        }else if (ImageLoader.isJpg(currentImagePath)){
            fileName = System.currentTimeMillis() + ".jpg";
        }else {
            fileName = System.currentTimeMillis() + ".png";
        }
        PathFileTarget destFile = new PathFileTarget(savePath, fileName);
        try {
            FileRequest request = new SavePhotoRequest(this, destFile);
            request.setResponseListener(new FileResponseListener<FileSaveResult>() {
                @Override
                public void onResponse(FileSaveResult f) {
                    Logger.verbose(this,"SavePhotoRequest "+f);
                    // The media-scan broadcast makes the saved file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f.getFile()));
                    sendBroadcast(intent);
                    Logger.info(this, "DownloadPicTask destFile=" + f.getFile().getAbsolutePath());
                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "图片保存至" + f.getSavedPath(), Toast.LENGTH_LONG).show();
                }
            });
            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException fileRequestException) {
                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "保存失败，重新启动APP再尝试", Toast.LENGTH_SHORT).show();
                    Logger.error("PhotoDisplayActivity", "save pic error:" + fileRequestException.getMessage());
                }
            });
            FileRequestManager.getInstance().submit(request);
        } catch (FileRequestException e) {
            Logger.exception(this, "Save photo error.", e);
        }
    }

    /**
     * Supplies the bytes for the save request from the image at currentImagePath, read from the
     * enclosing activity when getCustomData runs.
     */
    public class SavePhotoRequest extends CustomDataFileRequest {

        public SavePhotoRequest(Context context, FileTarget destFile) throws FileRequestException {
            super(context, destFile);
        }

        @Override
        public byte[] getCustomData() {
            byte[] data = null;
            // GIF bytes are copied as they are, because decoding to a Bitmap keeps only one frame;
            // if that read yields nothing, the GIF falls through to the bitmap path.
            if (ImageLoader.isGif(currentImagePath)) {
                data = FileUtils.readFile(FileUtil.toLocalPath(currentImagePath));
                if (data != null) return data;
            }
            // Other images are decoded and re-encoded at quality 100, as JPEG for JPG paths and
            // PNG otherwise; null is returned when decoding gives no bitmap.
            BitmapDrawable drawable = FileUtil.createBitmapDrawable(FileUtil.loadBitmap(currentImagePath));
            if (drawable == null) return data;
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap == null) return data;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bitmap.compress(ImageLoader.isJpg(currentImagePath) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, bos);
                data = bos.toByteArray();
            } catch (Exception e) {
                Logger.exception("PhotoDisplayActivity", "getCustomData IOException", e);
            } finally {
                try {
                    bos.close();
                } catch (IOException e1) {
                    Logger.exception("PhotoDisplayActivity", "getCustomData IOException", e1);
                }
            }
            return data;
        }
    }

    @NotifyObserver(value = IIm1v1MsgClient.class)
    public void onQueryIm1v1ImageMsgs(long sessioniId,List<Im1v1MsgInfo> data){
        Logger.debug(this,"zs -- onQueryIm1v1ImageMsgs -data " + data + " id" + sessioniId);
        ArrayList<String> urls = new ArrayList<>();
        List<MediaFilter.MediaInfo> mediaInfoList = new ArrayList<>();
        if (data !=null && sessionId == sessioniId){
            if (data.size() > 0){
                isLoadingData = true;
                for (Im1v1MsgInfo im1v1MsgInfo : data){
                    List<MediaFilter.MediaInfo> mediaInfos = MediaPathUtil.parseMedia(im1v1MsgInfo.msgText);
                    if (mediaInfos.size() > 0){
                        int index = 1;
                        for (MediaFilter.MediaInfo mediaInfo : mediaInfos){
                            mediaInfo.tag = im1v1MsgInfo;
                            if (!StringUtils.isEmpty(mediaInfo.content)){
                                if (1 == index){
                                    // index restarts at 1 for each message, so this runs once per
                                    // message with a non-empty entry and always stores the first
                                    // message's timestamp as the next cursor.
                                    lastMsgTimeStamp = data.get(0).timeStamp;
                                }
                                index++;
                                urls.add(mediaInfo.content);
                                mediaInfoList.add(mediaInfo);
                            }
                        }

                    }
                }
                // Example: with [c, d] already loaded and [a, b] new, both lists become [a, b, c,
                // d].
                if (urls.size() > 0){
                    // Here mediaInfos is the field again, since the loop's local of that name is
                    // out of scope; old entries go after the new ones, mirroring the prepend on
                    // imageUrls.
                    mediaInfoList.addAll(mediaInfos);
                    mediaInfos.clear();
                    mediaInfos.addAll(mediaInfoList);
                    imageUrls.addAll(0,urls);
                    if (imagePagerFragment == null){
                        // The first result builds the pager from the new URLs only, opening at the
                        // entry equal to the intent's MediaInfo, or at 0.
                        showImagePager(urls,findCurrentIndex(currentMediaInfo,mediaInfos));
                    }else {
                        // Later results hand over the whole merged list; updateUrls keeps the
                        // visible image in place.
                        imagePagerFragment.updateUrls(imageUrls);
                    }

                }
            }else {
                isLoadingData = false;
            }
        }else if (data==null){
            isLoadingData = false;
        }
    }

    /**
     * Matching uses indexOf, so it depends on MediaInfo equality. An empty list, a null current
     * entry or no match all return 0.
     */
    public int findCurrentIndex(MediaFilter.MediaInfo currentMediaInfo, List<MediaFilter.MediaInfo> mediaInfos){
        if (mediaInfos.size() > 0 && currentMediaInfo != null && mediaInfos.indexOf(currentMediaInfo) >= 0){
            return mediaInfos.indexOf(currentMediaInfo);
        }else {
            return 0;
        }
    }
}

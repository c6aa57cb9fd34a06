/*
 * Full-screen viewer for image messages of a one-to-one chat (type 1) or a group chat (type 2),
 * started with an image path and media info in the intent extras. onCreate asks the matching core
 * for a page of image messages; results arrive in the two @CoreEvent handlers, which parse each
 * message text into media entries and put newly found URLs and media infos in front of those
 * already held. The first batch with URLs creates the pager fragment, and later batches push the
 * merged list into it. Page changes update the title-bar counter and the current path and media
 * info, and the save button writes the cached bytes for that path to a new file under SAVE_DIR.
 */
package com.yy.peiwan.ui.im.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.ByteFileSaveRequest;
import com.yy.mobile.file.data.FileSaveResult;
import com.yy.mobile.file.data.FileTarget;
import com.yy.mobile.file.data.SaveFileTarget;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaParser;
import com.yy.mobile.richtext.media.RichMediaManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.text.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerDisplayActivity extends BaseActivity {
    public static final String SAVE_DIR = "peiwan" + File.separator + "saved";

    private SimpleTitleBar titleBar;
    private String currentImagePath;
    /**
     * Both lists are filled by the event handlers with newer batches prepended; onImageChange
     * reads each at the selected page index.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private List<MediaFilter.MediaInfo> mediaInfoList = new ArrayList<MediaFilter.MediaInfo>();
    private TextView indicatorView;
    ImagePagerFragment imagePagerFragment;
    private MediaFilter.MediaInfo currentMediaInfo;
    /**
     * Query cursor: -1 for the first request, then the timestamp of the first message in the last
     * batch that held a URL.
     */
    public long lastTimeStamp = -1l;
    /**
     * Cleared on an empty batch or null data; SendAnd only asks for more while it is true.
     */
    private boolean hasMore = true;
    /**
     * 1 selects the one-to-one core and 2 the group core; any other value sends no query, so no
     * pager is ever shown.
     */
    private int chatType = 1;
    private int targetId;
    private int fid = 1;
    /**
     * Set only from group results and passed only to later group queries; the first group query
     * passes 0.
     */
    private int lastSeqId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_viewpager_photo);
        imageUrls.clear();
        mediaInfoList.clear();
        currentImagePath = getIntent().getStringExtra("image_path");
        // Page size for the first query only; newAgreement always asks for 20.
        int pageSize = getIntent().getIntExtra("image_page_size", 20);
        chatType = getIntent().getIntExtra("from_id", 1);
        currentMediaInfo = (MediaFilter.MediaInfo) getIntent().getSerializableExtra("extra_from_info");
        targetId = getIntent().getIntExtra("extra_id", 1);
        fid = getIntent().getIntExtra("extra_fid", 1);
        initView();
        initListener();
        if (chatType == 1) {
            CoreManager.getCore(IIm1v1Core.class).query1v1ImageMsgs(targetId, lastTimeStamp, pageSize);
        } else if (chatType == 2) {
            CoreManager.getCore(IImGroupMsgCore.class).queryHistoryImageMsgList(targetId, fid, lastTimeStamp, 0l,
                    pageSize);
        }
    }

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    public void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    public void initPager(ArrayList<String> imageUrls, int position) {
        // Here imageUrls is the parameter, not the field.
        imagePagerFragment = ImagePagerFragment.newInstance(imageUrls, position);
        imagePagerFragment.setImageClickListener(new ImageDetailFragment.ImageClickListener() {
            @Override
            public void onPhotoTap() {
                finish();
            }

            @Override
            public void onPhotoLongPress() {

            }
        });
        // The fragment replaces whatever is in the pager container; commitAllowingStateLoss lets
        // the commit go through even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, imagePagerFragment).
                commitAllowingStateLoss();
        initImageChangeListener();
    }

    /**
     * 初始化监听器
     */
    public void initImageChangeListener() {
        imagePagerFragment.setOnImageChangeListener(new ImagePagerFragment.ImageChangeListener() {

            @Override
            public void onImageChange(int currentPosition, int imageCount, String imageUrl) {
                Logger2.debug(this, "zs ---onPageSelected  arg0 " + currentPosition + " isLoadData " + hasMore);
                if (imageUrls != null && imageUrls.size() > 0) {
                    // The counter is 1-based: selecting index 2 of 7 pages formats 3 and 7.
                    CharSequence indicator = getString(R.string.viewpager_indicator, currentPosition + 1, imageCount);
                    indicatorView = titleBar.setCenterTitle(indicator.toString());
                    indicatorView.setText(indicator);
                    // Clamps to the last URL when the fragment reports more pages than this list
                    // holds, e.g. 5 URLs and position 6 give 4.
                    if (currentPosition >= imageUrls.size()) {
                        currentPosition = imageUrls.size() - 1;
                    }
                    currentImagePath = imageUrls.get(currentPosition);
                    currentMediaInfo = mediaInfoList.get(currentPosition);
                }
            }

            // Both edge requests are empty here, so the fragment's near-end signals fetch nothing.
            @Override
            public void onNextRequest() {
            }

            @Override
            public void onPrevRequest() {
            }
        });
    }

    public void initListener() {
        titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightImageButton(R.drawable.xiazaitupian_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    private void saveImage() {
        // The extension comes from the path check, with .png as the default; the file name is the
        // current time in milliseconds, e.g. <millis>.jpg.
        String extension = ".png";
        if (ImageLoader.isGif(currentImagePath)) {
            extension = ".gif";
        } else if (ImageLoader.isJpeg(currentImagePath)) {
            extension = ".jpg";
        }
        String fname = System.currentTimeMillis() + extension;
        FileRequest request;
        try {
            // If building the request throws, the error is only logged below and no toast is
            // shown.
            request = new ImageCacheRequest(this, new SaveFileTarget(SAVE_DIR,
                    fname));
            request.setResponseListener(new FileResponseListener<FileSaveResult>() {
                @Override
                public void onResponse(FileSaveResult response) {
                    onSaveSucceeded(response);
                }

                public void onSaveSucceeded(FileSaveResult response) {
                    Logger2.verbose(this, "SavePhotoRequest " + response);
                    // The media-scanner broadcast makes the saved file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(response.getFile());
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Logger2.info(this, "DownloadPicTask destFile="
                            + response.getFile().getAbsolutePath());

                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "图片保存至"
                            + response.getPath(), Toast.LENGTH_LONG).show();
                }
            });
            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    Toast.makeText(PhotoViewPagerDisplayActivity.this, "保存失败，重新启动APP再尝试", Toast.LENGTH_SHORT)
                            .show();
                    Logger2.warn("PhotoDisplayActivity","save pic error:" + error.getMessage());
                }
            });
            FileRequestManager.getInstance().addRequest(request);
        } catch (FileRequestException e) {
            Logger2.error(this, "Save photo error.", e);
        }
    }

    /**
     * Supplies the bytes to save from the image cache entry for currentImagePath, read when the
     * request asks for the bytes, not when it is built.
     */
    public class ImageCacheRequest extends ByteFileSaveRequest {

        public ImageCacheRequest(Context mContext, FileTarget target) {
            super(mContext, target);
        }

        @Override
        public byte[] getContentBytes() {
            return RichMediaManager.getInstance().getImageCache().get(PhotoViewPagerDisplayActivity.this.currentImagePath).data;
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onQueryHistoryImageGroupMsg(long gid, long fid, List<ImGroupMsgInfo> data) {
        Logger2.debug(this, "zs -- onQueryHistoryImageGroupMsg -data " + data + " gid" + gid + " fid " + fid);
        ArrayList<String> urlList = new ArrayList<String>();
        List<MediaFilter.MediaInfo> tempMediaInfoList = new ArrayList<MediaFilter.MediaInfo>();
        if (data != null && this.fid == fid && targetId == gid) {
            if (data.size() > 0) {
                hasMore = true;
                for (ImGroupMsgInfo info : data) {
                    // Each media entry is tagged with its source message and kept in the media
                    // list, but only entries with non-empty content add a URL.
                    List<MediaFilter.MediaInfo> medias = MediaParser.parseMediaInfos(info.msgText);
                    if (medias.size() > 0) {
                        int i = 1;
                        for (MediaFilter.MediaInfo mi : medias) {
                            mi.tag = info;
                            if (!StringUtils.isEmpty(mi.content)) {
                                // Whenever a message yields its first URL, the cursor is taken
                                // from data.get(0), not from info, so it always ends as the
                                // batch's first message values.
                                if (1 == i) {
                                    lastTimeStamp = data.get(0).timeStamp;
                                    lastSeqId = (int) data.get(0).seqId;
                                }
                                i++;
                                urlList.add(mi.content);
                            }
                            tempMediaInfoList.add(mi);
                        }
                    }
                }
                if (urlList.size() > 0) {
                    // New entries go in front: held [c,d] plus batch [a,b] gives [a,b,c,d] in both
                    // lists.
                    tempMediaInfoList.addAll(mediaInfoList);
                    mediaInfoList.clear();
                    mediaInfoList.addAll(tempMediaInfoList);
                    imageUrls.addAll(0, urlList);
                    if (imagePagerFragment == null) {
                        // On the first batch with URLs, imageUrls was still empty, so urlList
                        // holds the same URLs; the start page comes from where the opening media
                        // info sits.
                        initPager(urlList, calImagePosition(currentMediaInfo, mediaInfoList));
                    } else {
                        // Later batches pass the full merged list, and addToViewPager keeps the
                        // image that is on screen.
                        imagePagerFragment.addToViewPager(imageUrls);
                    }
                }
            } else {
                hasMore = false;
            }
        } else {
            if (data == null) {
                hasMore = false;
            }
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onQueryIm1v1ImageMsgs(long uid, List<Im1v1MsgInfo> data) {
        Logger2.debug(this, "zs -- onQueryIm1v1ImageMsgs -data " + data + " id" + uid);
        ArrayList<String> urlList = new ArrayList<String>();
        List<MediaFilter.MediaInfo> tempMediaInfoList = new ArrayList<MediaFilter.MediaInfo>();
        if (data != null && targetId == uid) {
            if (data.size() > 0) {
                hasMore = true;
                for (Im1v1MsgInfo info : data) {
                    List<MediaFilter.MediaInfo> medias = MediaParser.parseMediaInfos(info.msgText);
                    if (medias.size() > 0) {
                        int i = 1;
                        for (MediaFilter.MediaInfo mi : medias) {
                            mi.tag = info;
                            if (!StringUtils.isEmpty(mi.content)) {
                                if (1 == i) {
                                    lastTimeStamp = data.get(0).timeStamp;
                                }
                                i++;
                                urlList.add(mi.content);
                            }
                            tempMediaInfoList.add(mi);
                        }
                    }
                }
                if (urlList.size() > 0) {
                    tempMediaInfoList.addAll(mediaInfoList);
                    mediaInfoList.clear();
                    mediaInfoList.addAll(tempMediaInfoList);
                    imageUrls.addAll(0, urlList);
                    if (imagePagerFragment == null) {
                        initPager(urlList, calImagePosition(currentMediaInfo, mediaInfoList));
                    } else {
                        imagePagerFragment.addToViewPager(imageUrls);
                    }
                }
            } else {
                hasMore = false;
            }
        } else {
            if (data == null) {
                hasMore = false;
            }
        }
    }

    /**
     * Asks for the next 20 older messages from lastTimeStamp; group queries also pass lastSeqId.
     */
    public void newAgreement(int chatType) {
        if (chatType == 1) {
            CoreManager.getCore(IIm1v1Core.class).query1v1ImageMsgs(
                    targetId, lastTimeStamp, 20);
        } else if (chatType == 2) {
            CoreManager.getCore(IImGroupMsgCore.class).queryHistoryImageMsgList(targetId,
                    fid, lastTimeStamp, lastSeqId, 20);
        }
    }

    /**
     * Finds the entry by MediaInfo.equals and falls back to index 1 when the list is empty, info
     * is null or no match is found.
     */
    public int calImagePosition(MediaFilter.MediaInfo info, List<MediaFilter.MediaInfo> infoList) {
        if (infoList.size() > 0 && info != null && infoList.indexOf(info) >= 0) {
            return infoList.indexOf(info);
        } else {
            return 1;
        }
    }

    /**
     * Fetches another page only while hasMore is true.
     */
    public void SendAnd() {
        if (hasMore)
            newAgreement(chatType);
    }
}

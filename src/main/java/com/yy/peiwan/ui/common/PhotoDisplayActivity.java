/*
 * Full-screen viewer for the image named by the "photoUrl" extra, shown in a zoomable PhotoView.
 * Gifs load through loadGif with a circle transform and other images through loadImage, both using
 * the shared media image cache. The left title button closes the screen. The right button queues
 * saveImageTask, which writes the cached bytes for photoUrl into a "saved" folder under the app
 * root directory. A tap on the photo closes the viewer only while it is not zoomed.
 */
package com.yy.peiwan.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.HttpResult;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaHelper;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewHelper;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.CircleTransform;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoDisplayActivity extends BaseActivity {
    /**
     * Public DCIM path with a "yyimage" subfolder, worked out once when the class loads;
     * saveImageTask writes under the app root instead.
     */
    public static final String saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
            getAbsolutePath() + "/yyimage/";

    private PhotoView photoView;
    private String photoUrl;
    private SimpleTitleBar titleBar;
    private FrameLayout displayContainer;
    private Bitmap bitmap;
    private boolean imageLoaded;


    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_display);
        photoView = (PhotoView) findViewById(R.id.photo_container);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        displayContainer = (FrameLayout) findViewById(R.id.photo_display);
        imageLoaded = false;
        photoUrl = getIntent().getStringExtra("photoUrl");
        if (!ImageLoader.isGif(photoUrl)) {
            loadImage();
        } else {
            ImageLoader.getInstance().loadGif(photoUrl, photoView, ImageOptions.defaultOptions(), R.drawable.shape_skill_photo_bg, R.drawable.shape_skill_photo_bg, new CircleTransform(true), MediaHelper.getInstance().getImageCache());
        }
        initListener();
    }

    /**
     * Images smaller than half the screen in both directions are shown centred at their own size
     * and get two extra steps of medium and maximum zoom. Example: on a 1080x1920 screen a 400x600
     * bitmap qualifies (400<540, 600<960), while 600x600 does not. bitmap must be set before this
     * is called.
     */
    public void initView() {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight = ScreenUtil.getScreenHeight(this);
        int bitmap_wight = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        if (bitmap_wight < screenWidth/2 && bitmap_height < screenHeight/2) {
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setMaximumScale(photoView.getMaximumScale() + 2);
            photoView.setMediumScale(photoView.getMediumScale() + 2);
        }
    }

    public void loadImage() {
        // Passes the media image cache, the same cache that saveImageTask later reads the bytes
        // from.
        ImageLoader.getInstance().loadImage(photoUrl, photoView, ImageOptions.defaultOptions(), R.drawable.shape_skill_photo_bg, 0, MediaHelper.getInstance().getImageCache(), null, null);
    }


    public void initListener() {
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setRightBtn(R.drawable.xiazaitupian_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queued on the UiHandler with no delay instead of running inside the click
                // callback.
                UiHandler.getInstance().postDelayed(saveImageTask, 0);
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewHelper.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Only an unzoomed photo, at a scale of exactly 1.0, closes on tap.
                if (photoView.getScale() == 1.0f) {
                    finish();
                }
            }
        });
    }


    private Runnable saveImageTask = new Runnable() {

        @Override
        public void run() {
            // Makes sure the save folder exists; if mkdirs fails, nothing is written and no
            // message is shown.
            File file = new File(AppInfo.getInstance().getRootDir().getAbsolutePath() + "/saved/");
            if (!file.exists()) {
                if (file.mkdirs()) {
                    saveImage(file);
                }
            } else {
                saveImage(file);
            }
        }

        private void saveImage(File file) {
            try {
                // The bytes come from the image cache entry for photoUrl, not from a new download;
                // with no cached entry, no file is written and no toast appears.
                HttpResult.Entry cacheFile = MediaHelper.getInstance().getImageCache().get(photoUrl);
                // The extension follows the url: gif, else jpg, else png for anything else.
                String type = ImageLoader.isGif(photoUrl) ? ".gif" : ImageLoader.isJpg(photoUrl) ? ".jpg" : ".png";
                // Named by the current time in milliseconds; a file already there under that name
                // is deleted first.
                File destFile = new File(file, System.currentTimeMillis() + type);
                if (cacheFile != null) {
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    destFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(destFile);
                    try {
                        byte data[] = cacheFile.data;
                        fos.write(data);
                    } finally {
                        // Closed in finally so a failed write does not leave the stream open; the
                        // exception still reaches the outer catch.
                        fos.close();
                    }
                    Logger2.debug(this, "DownloadPicTask cacheFile = " + cacheFile + ",destFile=" + destFile.getAbsolutePath());
                    Toast.makeText(PhotoDisplayActivity.this, "图片保存至" + file.getPath(),Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(PhotoDisplayActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                Logger2.error("PhotoDisplayActivity", "save pic error:" + e.getMessage());
            }
        }
    };
}

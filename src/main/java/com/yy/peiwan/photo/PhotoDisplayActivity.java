/*
 * Displays one photo, whose URL comes from the "photoUrl" intent extra, in a PhotoView under a
 * title bar. The title bar's back button closes the screen. Tapping the surrounding container
 * hides and shows the title bar in turn. A runnable field makes sure a "saved" directory exists
 * under the FileUtils root before handing it to saveFile. A static field holds a path under the
 * public DCIM directory.
 */
package com.yy.peiwan.photo;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.ui.widget.SimpleTitleBar;
import com.yy.common.ui.widget.photoView.PhotoView;
import com.yy.common.util.FileUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

import java.io.File;

public class PhotoDisplayActivity extends BaseActivity {

    private String photoUrl;
    private PhotoView photoView;
    public static final String SAVE_DIR;

    static {
        // Computed once when the class loads: the absolute DCIM path plus "/yyimage/". The
        // trailing separator lets file names be appended directly.
        SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/yyimage/";
    }

    private SimpleTitleBar titleBar;

    private FrameLayout displayContainer;

    /**
     * Starts false and is flipped after each container tap, so false means the next tap hides the
     * bar and true means it shows it.
     */
    private boolean titleVisible;
    private Runnable saveTask = new java.lang.Runnable() {
        public void run() {
            File file = new File(FileUtils.getInstance().getRootDir().getAbsolutePath() + "/saved/");
            // An existing directory is used as is; otherwise mkdirs creates it along with any
            // missing parents, and saveFile runs only if that succeeds.
            if (file.exists()) {
                saveFile(file);
                return;
            }
            if (file.mkdirs()) {
                saveFile(file);
            }
        }

        private void saveFile(File dir) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_display);
        photoView = (PhotoView) findViewById(R.id.photo_container);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        displayContainer = (FrameLayout) findViewById(R.id.photo_display);
        titleVisible = false;
        photoUrl = getIntent().getStringExtra("photoUrl");
        // Both drawable arguments get the same background shape, so the view shows that shape
        // whichever of those two states applies.
        ImageLoader.getInstance().loadImage(photoUrl, photoView, ImageConfig.defaultConfig(), R.drawable.shape_skill_photo_bg, R.drawable.shape_skill_photo_bg);
        initViews();
    }


    public void initViews() {
        titleBar.setLeftImage(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        displayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!titleVisible) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
                titleVisible = !titleVisible;
            }
        });
    }
}

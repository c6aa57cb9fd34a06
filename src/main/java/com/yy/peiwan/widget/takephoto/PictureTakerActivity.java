/*
 * Gets one or more images from the camera, the system picker or the in-app album, checks that
 * every path is an image and hands them to a style delegate that owns the visible UI. onCreate
 * picks the take method and the delegate from the intent or saved state, then starts the source.
 * onActivityResult turns the reply into paths or closes the activity. The camera file name and the
 * last delivered paths are saved with the instance state, so a recreated activity can still find
 * the photo or redeliver the result.
 */
package com.yy.peiwan.widget.takephoto;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.duowan.mobile.YYApp;
import com.yy.common.mLog.Logger;
import com.yy.common.util.FileUtils;
import com.yy.common.util.ImageUtils;
import com.yy.common.util.PathChecker;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.BaseCustomDialog;
import com.yy.peiwan.baseui.widget.photopicker.AlbumPickActivity;
import com.yy.peiwan.baseui.widget.photopicker.PickOptions;
import com.yy.peiwan.util.NavigationUtils;

import java.io.File;
import java.util.ArrayList;

public class PictureTakerActivity extends BaseActivity {

    private static final String ARG_ACT_STYLE = "act_style_key";
    private static final String ARG_ACT_PRIVATE_PHOTO_PATH = "edit_photo_path_key";
    private static final String ARG_ACT_TAKE_PHOTO_METHOD = "take_photo_method_key";
    private static final String ARG_ACT_EXTRA_KEY_SELECTED_PATH = "act_extra_key_selected";

    private static final String RESULT_DATA_KEY = "result_path_key";
    private static final String KEY_TAKE_PHOTO_FILE_PATH = "take_photo_file_path";

    // 拍照
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    // 选择照片
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    // 选择多张照片
    private static final int REQUEST_CODE_SELECT_MULTI_PHOTO = 3;

    /**
     * Path the caller passes in; if it fails PathChecker, the take method becomes 0.
     */
    private String editPhotoPath;
    private int actStyle;
    private int takeMethod;

    private TakerDelegate styleDelegate;// 拍照正片的外部样式
    /**
     * Name of the file handed to the camera; it must survive recreation, because the camera reply
     * carries no path.
     */
    private String takePhotoFilePath;

    /**
     * Last delivered paths, saved so that they can be delivered again after recreation.
     */
    private String[] resultPaths;
    private ArrayList<String> selectedPaths;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read in place of the intent extras, using the same keys.
        Bundle arg = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        editPhotoPath = arg.getString(PictureTakerActivity.ARG_ACT_PRIVATE_PHOTO_PATH);
        actStyle = arg.getInt(PictureTakerActivity.ARG_ACT_STYLE, 1);

        Logger.verbose(this, "kstone : onCreate, savedInstanceState = " + savedInstanceState + ", mPath = " + editPhotoPath + ", mStyle = " + actStyle);

        if (!PathChecker.check(editPhotoPath)) {
            // Method 0 delivers an empty result below instead of opening any source.
            takeMethod = 0;
        } else {
            takeMethod = arg.getInt(ARG_ACT_TAKE_PHOTO_METHOD, 2);
        }

        // 初始化外部样式
        if (actStyle == 1 || actStyle == 2) {
            // Style 1 builds the multi-photo delegate with hasMore true, and style 2 with false.
            // Only these styles read the earlier selection.
            boolean hasMore = actStyle != 2;
            styleDelegate = new MultiPhotoTakerDelegate(this, hasMore);
            ArrayList<String> paths = arg.getStringArrayList(ARG_ACT_EXTRA_KEY_SELECTED_PATH);
            this.selectedPaths = paths;
        } else if (actStyle == 5) {
            styleDelegate = new VideoTakerDelegate(this);
        } else {
            // A local delegate is used so that the photo-specific setBlogStyle can be called
            // before assigning the field. Every style other than 1, 2 and 5 ends up here.
            PhotoTakerDelegate styleDelegate = new PhotoTakerDelegate(this);
            if (actStyle == 4) {
                styleDelegate.setBlogStyle(true);
            }
            this.styleDelegate = styleDelegate;
        }

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);//设置窗口背景色，这里设置成透明

        setContentView(styleDelegate.getRootView());

        if (savedInstanceState != null) {
            String[] paths = savedInstanceState.getStringArray(RESULT_DATA_KEY);
            // Valid saved paths are delivered again, deferred through the app handler instead of
            // inside onCreate, with takeMethod as the code.
            if (allPathsValid(paths)) {
                YYApp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(paths, takeMethod);
                    }
                });
            }
            takePhotoFilePath = savedInstanceState.getString(KEY_TAKE_PHOTO_FILE_PATH);
        } else {
            if (takeMethod == 0) {
                // Method 0 skips every picker and hands the delegate an empty array.
                styleDelegate.deliverResults(new String[0], takeMethod);
            } else {
                takePhotoByMethod();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The delegate hears about the back press before the default handling finishes the
        // activity.
        styleDelegate.onBack();//将用户返回事件传递到delegate
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_ACT_STYLE, actStyle);
        outState.putString(ARG_ACT_PRIVATE_PHOTO_PATH, editPhotoPath);
        outState.putInt(ARG_ACT_TAKE_PHOTO_METHOD, takeMethod);
        outState.putStringArrayList(ARG_ACT_EXTRA_KEY_SELECTED_PATH, selectedPaths);
        outState.putStringArray(RESULT_DATA_KEY, resultPaths);
        outState.putString(KEY_TAKE_PHOTO_FILE_PATH, takePhotoFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(this, "PictureTaskerAct.onActivityResult, resultCode = " + resultCode);

        String[] paths = null;
        // Any non-OK reply leaves paths null, so the activity finishes below.
        if (resultCode != RESULT_OK) {
            Logger.info(this, "return is not ok,resultCode=%d", resultCode);
        } else {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // The camera writes to the file named when the capture started; it counts only if
                // ImageUtils sees an image.
                File file = FileUtils.getFile(this, takePhotoFilePath);
                Logger.debug(this, "PictureTaskerAct.onActivityResult, file = " + file);
                if (ImageUtils.isImage(file)) {
                    Logger.debug(this, "PictureTaskerAct.onActivityResult, file is image");
                    paths = new String[]{file.getPath()};
                }
            }
            // Reached for the gallery and album codes, and also for a camera reply whose file is
            // not an image, which then falls to reading the reply's URI.
            if (paths == null) {
                if (requestCode == REQUEST_CODE_SELECT_MULTI_PHOTO) {
                    if (data != null) {
                        // The album returns a list under this extra key, which is copied into an
                        // array.
                        ArrayList<String> selectedPaths = data.getStringArrayListExtra("result_params_selected_paths");
                        paths = new String[selectedPaths.size()];
                        selectedPaths.toArray(paths);
                    }
                } else {
                    if (data != null) {
                        Uri uri = data.getData();
                        Logger.debug("jdoe", "PictureTaskerAct.onActivityResult, uri = " + uri);
                        String p = FileUtils.getPathFromUri(this, uri);
                        paths = new String[]{p};
                    }
                }
            }
        }

        Logger.info(this, "PictureTakerAct.onActivityResult, ops is %b", paths != null && allPathsValid(paths));

        // The request code (1, 2 or 3) is passed to the delegate so that it can tell the source
        // apart; every path must pass the check, or nothing is delivered.
        if (paths != null && allPathsValid(paths)) {
            deliverResult(paths, requestCode);
        } else {
            finish();
        }
    }

    public void takePhotoByMethod() {
        // Methods 0 and 1 both open the camera, 2 opens the system picker and 3 opens the in-app
        // album; any other value does nothing.
        if (takeMethod == 1 || takeMethod == 0) {
            takePhotoFromCamera();
        } else if (takeMethod == 2) {
            pickFromGallery();
        } else if (takeMethod == 3) {
            pickFromAlbum();
        }
    }

    //拍照
    private void takePhotoFromCamera() {
        // Any exception while checking or launching logs and closes the activity, while a missing
        // camera shows the settings dialog instead.
        try {
            if (isCameraAvailable()) {
                openCameraCapture();
            } else {
                Logger.error(PictureTakerActivity.this, "takePotoFromCamera fail+null");
                showPermissionDialog(getString(R.string.str_camera_manager_fail));
            }
        } catch (Exception e) {
            Logger.logException(PictureTakerActivity.this, "takePotoFromCamera fail, %s", e);
            finish();
        }
    }

    private void openCameraCapture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name gives each capture its own file, and deleting it first ensures that a
        // leftover file cannot pass the image check afterwards.
        takePhotoFilePath = "picture_" + System.currentTimeMillis() + ".jpg";
        File cameraFile = FileUtils.getFile(this, takePhotoFilePath);
        cameraFile.delete();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void pickFromGallery() {
        Intent picture = new Intent();
        picture.setType("image/*");
        picture.setAction(Intent.ACTION_PICK);
        // If no activity handles the pick intent, the failure is only logged and this activity
        // stays open.
        try {
            startActivityForResult(picture, REQUEST_CODE_SELECT_IMAGE);
        } catch (Exception e) {
            Logger.logException(this, "selectPhoto fail, %s", e);
        }
    }

    private void pickFromAlbum() {
        // 跳转到相册选择界面
        PickOptions options = new PickOptions();
        // At most 9 photos; any earlier selection is passed on so that it starts out checked.
        int maxNum = 9;
        options.setMaxCount(maxNum);
        options.setTitle("");
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            options.setSelectedPaths(selectedPaths);
        }
        AlbumPickActivity.start(this, REQUEST_CODE_SELECT_MULTI_PHOTO, options.build());
    }

    private void deliverResult(String[] paths, int requestCode) {
        // Stored before delivery, so onSaveInstanceState can save what was delivered.
        this.resultPaths = paths;
        styleDelegate.deliverResults(resultPaths, requestCode);
    }

    private boolean allPathsValid(String[] paths) {
        boolean result;
        // Null or empty input is invalid, and a single non-image path fails the whole array.
        if (paths == null || paths.length == 0)
            result = false;
        else {
            result = true;
            for (int i = 0; i < paths.length; i++) {
                if (!ImageUtils.isImagePath(paths[i])) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void showPermissionDialog(String s) {
        // Both buttons end the activity; onCancel also opens the app's system settings first.
        getPicCodeDialog().showConfirmDialog(s,
                getString(R.string.str_setting),
                getString(R.string.str_setting_cancel),
                new BaseCustomDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        //授权失败
                        getPicCodeDialog().dismissDialog();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //授权失败
                        NavigationUtils.openAppSettings(getContext());
                        finish();
                    }
                });
    }

    public static boolean isCameraAvailable() {
        boolean result;
        try {
            // Opening and releasing the camera probes whether it can be used. A RuntimeException,
            // including the NullPointerException when open returns null on a device with no back
            // camera, counts as unavailable.
            Camera camera = Camera.open();
            camera.release();
            result = true;
        } catch (RuntimeException e) {
            result = false;
        }
        return result;
    }

    /**
     * Style Delegate
     */
    public interface TakerDelegate {
        /**
         * View that onCreate sets as the activity's content.
         */
        View getRootView();

        void onBack();

        /**
         * requestCode is the request code from onActivityResult, or takeMethod when results come
         * from onCreate.
         */
        void deliverResults(String[] paths, int requestCode);
    }
}

/*
 * Runs one round of photo capture or picking and hands the chosen image paths to a presenter view.
 * onCreate reads the style, the path and the method from saved state or intent extras, then builds
 * a PhotoPickerView or a PhotoEditView as the TakerView. It then either shows a given local path
 * or starts the camera, gallery or album picker through takePhoto. onActivityResult turns the
 * returned file, URI or path list into a path array, checks that each path is an image, and passes
 * the array to the presenter; otherwise it closes the screen. onSaveInstanceState writes the same
 * keys that onCreate reads, so a recreated screen keeps its method, its pending camera file and
 * any shown results.
 */
package com.yy.peiwan.ui.profile.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.duowan.mobile.YYApp;
import com.yy.mobile.util.MediaFileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ImageUtils;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.photopicker.AlbumPickActivity;
import com.yy.peiwan.ui.widget.photopicker.PickOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照,图片挑选
 */
public class PictureTakerActivity extends BaseActivity {
    /**
     * Values for ARG_KEY_STYLE: styles 1 and 2 build a PhotoPickerView, and any other value builds
     * a PhotoEditView.
     */
    public static final int ACT_STYLE_1 = 1;
    public static final int ACT_STYLE_EDIT = 2;
    public static final int ACT_STYLE_EDIT_NO_CAMERA = 4;

    /**
     * Values for takeMethod. Camera, gallery and album share their numbers (1, 2, 3) with the
     * request codes below, so onActivityResult can pass its requestCode to the presenter as the
     * method.
     */
    private static final int TAKE_PHOTO_METHOD_PIC_PICK_LOCAL = 0;
    private static final int TAKE_PHOTO_METHOD_CAMERA = 1;
    private static final int TAKE_PHOTO_METHOD_PIC_PICK_GALLERY = 2;
    private static final int TAKE_PHOTO_METHOD_PIC_PICK_ALBUM = 3;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int CAMERA_WITH_DATA = 1;

    private static final int PHOTO_PICKED_GALLERY = 2;

    private static final int PHOTO_PICKED_ALBUM = 3;

    public static final String ARG_KEY_PATH = "edit_photo_path_key";
    public static final String ARG_KEY_STYLE = "act_style_key";
    public static final String ARG_KEY_RESULT_PATHS = "result_path_key";
    public static final String ARG_KEY_TAKEN_METHOD = "take_photo_method_key";
    public static final String ARG_KEY_TAKEN_FILE_PATH = "take_photo_file_path";
    public static final String ARG_KEY_EXISTING_PATHS = "act_extra_key_selected";

    public static final String RES_SELECTED_PATHS = "result_params_selected_paths";

    DialogManager dialogManager;

    private int takeMethod;
    private int actStyle;
    private String photoPath;
    private String[] resultPaths;
    private String cameraFilePath;
    private ArrayList<String> selectedPaths;
    /**
     * Receives every result through showPaths, and release2 on back press.
     */
    private TakerView presenter;

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extras, so the keys below must be written by
        // onSaveInstanceState under the same names.
        Bundle theBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        photoPath = theBundle.getString(ARG_KEY_PATH);
        actStyle = theBundle.getInt(ARG_KEY_STYLE, ACT_STYLE_1);
        Logger2.debug(this, "zhangsan : onCreate, savedInstanceState = " + savedInstanceState + ", mPath = " + photoPath + ", mStyle = " + actStyle);
        if (!StringUtils.isNullOrEmpty(photoPath)) {
            takeMethod = TAKE_PHOTO_METHOD_PIC_PICK_LOCAL;
        } else {
            //ARG_KEY_TAKEN_METHOD不存在取为2
            takeMethod = theBundle.getInt(ARG_KEY_TAKEN_METHOD, TAKE_PHOTO_METHOD_PIC_PICK_GALLERY);
        }
        // Only style 1 gets a true second argument; style 2 gets false, and only these two styles
        // read the already selected paths.
        if (actStyle == ACT_STYLE_1 || actStyle == ACT_STYLE_EDIT) {
            this.presenter = new PhotoPickerView(this, actStyle != ACT_STYLE_EDIT);
            selectedPaths = theBundle.getStringArrayList(ARG_KEY_EXISTING_PATHS);
        } else {
            PhotoEditView editView = new PhotoEditView(this);
            if (actStyle == ACT_STYLE_EDIT_NO_CAMERA) {
                editView.setExtraMode(true);
            }
            this.presenter = editView;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(this.presenter.getView());

        // After recreation no picker is launched again. Valid saved results are posted to the main
        // handler, so showPaths runs only after onCreate has returned.
        if (savedInstanceState != null) {
            final String[] savedPaths = savedInstanceState.getStringArray(ARG_KEY_RESULT_PATHS);
            if (allAreImages(savedPaths)) {
                YYApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResultPaths(savedPaths, takeMethod);
                    }
                });
            }

            // Restored so that a camera result arriving after recreation can still find the file
            // it was told to write.
            this.cameraFilePath = savedInstanceState.getString(ARG_KEY_TAKEN_FILE_PATH);
        } else if (this.takeMethod == TAKE_PHOTO_METHOD_PIC_PICK_LOCAL) {
            this.presenter.showPaths(new String[]{photoPath}, takeMethod);
        } else {
            takePhoto(); // 自动弹出要求
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the presenter release its resources before the default back handling finishes the
        // activity.
        presenter.release2();
        super.onBackPressed();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_KEY_STYLE, actStyle);
        outState.putString(ARG_KEY_PATH, photoPath);
        outState.putInt(ARG_KEY_TAKEN_METHOD, takeMethod);
        outState.putStringArrayList(ARG_KEY_EXISTING_PATHS, selectedPaths);
        outState.putStringArray(ARG_KEY_RESULT_PATHS, resultPaths);
        outState.putString(ARG_KEY_TAKEN_FILE_PATH, cameraFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(this, "PictureTaskerAct.onActivityResult, resultCode = " + resultCode);

        // Stays null when the result is not OK, which makes the check below close the screen.
        String[] result = null;
        if(resultCode!= Activity.RESULT_OK){
            Logger2.warn(this, "return is not ok,resultCode=%d",resultCode);
        }else {
            if (requestCode == CAMERA_WITH_DATA) {
                // Reads the file named in launchCameraIntent, not the intent data, because the
                // camera was told where to write through EXTRA_OUTPUT.
                File file = MediaFileUtils.getFile(this, cameraFilePath);
                Logger2.info(PictureTakerActivity.this, "PictureTaskerAct.onActivityResult, file = " + file);
                if (ImageUtils.isImageFile(file)) {
                    Logger2.info(PictureTakerActivity.this, "PictureTaskerAct.onActivityResult, file is image");
                    result = new String[]{file.getPath()};
                }
            }
            // a camera result without a usable image falls back to the returned data
            if (result == null) {
                if (requestCode == PHOTO_PICKED_ALBUM) {
                    if (data != null) {
                        // The album picker returns its whole selection as a list, which is copied
                        // into an array sized to match.
                        ArrayList<String> selected_path = data.getStringArrayListExtra(RES_SELECTED_PATHS);
                        result = new String[selected_path.size()];
                        selected_path.toArray(result);
                    }
                } else if (data != null) {
                    Uri uri = data.getData();
                    Logger2.info("lisi", "PictureTaskerAct.onActivityResult, uri = " + uri);
                    // Gallery results and camera results without a file both come as a URI, which
                    // MediaFileUtils resolves to a single path.
                    result = new String[]{MediaFileUtils.getPath(this, uri)};
                }
            }
        }

        // Null, empty or any non-image path closes the screen. Otherwise the request code (1, 2 or
        // 3) is passed on as the take method.
        boolean ops = result != null && allAreImages(result);
        Logger2.warn(this, "PictureTakerAct.onActivityResult, ops is %b", ops);
        if (!ops) {
        	finish();
        } else {
            setResultPaths(result, requestCode);
        }
    }

    /**
     * Dispatches on takeMethod; the local method also opens the camera, and any unknown value does
     * nothing.
     */
    public void takePhoto() {
        if (takeMethod == TAKE_PHOTO_METHOD_CAMERA || takeMethod == TAKE_PHOTO_METHOD_PIC_PICK_LOCAL) {
            takePhotoFromCamera();
        } else if (takeMethod == TAKE_PHOTO_METHOD_PIC_PICK_GALLERY) {
            pickPhotoFromGallery();
        } else if (takeMethod == TAKE_PHOTO_METHOD_PIC_PICK_ALBUM) {
            pickFromAlbum();
        }
    }

    /**
     * Taking photo from camera.
     */
    private void takePhotoFromCamera() {
        try {
            if (hasCameraPermission()) {
                launchCameraIntent();
            } else {
                // Camera is hold by another
                Logger2.error(this, "takePotoFromCamera fail+null");
                // The dialog lets the user open app settings or cancel, and both choices finish
                // the activity.
                showOkDialog(getString(R.string.str_camera_manager_fail));
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(this, "takePotoFromCamera fail, %s", e, new Object[0]);
            finish();
        }
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片存放路径和名字
        cameraFilePath = "picture_" + System.currentTimeMillis() + ".jpg";
        File file = MediaFileUtils.getFile(this, cameraFilePath);
        // Removes any existing file of that name, so the image check in onActivityResult only
        // passes if the camera wrote a new file.
        file.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * Select photo from picture.
     */
    private void pickPhotoFromGallery() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        try {
            // If no activity can handle the pick, the error is logged and the screen stays open
            // without a picker.
            startActivityForResult(i, PHOTO_PICKED_GALLERY);
        } catch (Exception e) {
            Logger2.errorWithThrowable(this, "selectPhoto fail, %s", e, new Object[0]);
        }
    }

    private void pickFromAlbum() {
        PickOptions pickOptions = new PickOptions();
        // At most 9 images, with paths passed in through ARG_KEY_EXISTING_PATHS shown as already
        // selected.
        pickOptions.setMaxCount(9);
        pickOptions.setConfirmText("确定");
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            pickOptions.setSelectedPaths(selectedPaths);
        }

        AlbumPickActivity.pick(this, PHOTO_PICKED_ALBUM, pickOptions.build());
    }

    private void setResultPaths(String[] paths, int takeMethod) {
        // Kept so that onSaveInstanceState can store the results and restore them on recreation.
        this.resultPaths = paths;
        presenter.showPaths(paths, takeMethod);
    }

    private boolean allAreImages(String[] paths) {
        // Null or empty counts as not images, so callers can treat false as nothing to show.
        if (paths == null || paths.length == 0) {
            return false;
        }
        for (int i = 0; i < paths.length; i++) {
            if (!ImageUtils.isImagePath(paths[i])) {
                return false;
            }
        }
        return true;
    }

    public void selectCameraManager() {
        // Asks the package manager for the CAMERA permission state, and does not try to open a
        // camera.
        boolean cameraState = this.getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!cameraState) {
            if(dialogManager == null) {
                dialogManager = getDialogManager();
            }
            // Non-cancelable OK dialog that dismisses itself and closes the screen.
            dialogManager.showOkDialog(getContext().getString(R.string.str_camera_manager_fail), false, false, new DialogManager.ConfirmCallback2() {
                @Override public void onOk() {
                    dialogManager.dismissDialog();
                    finish();
                }
            });
        }
    }

    public void showOkDialog(String content){
        getDialogManager().showOkCancelDialog(content, getString(R.string.str_setting),
                getString(R.string.str_setting_cancel), new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                        finish();
                    }
                    @Override
                    public void onConfirm() {
                        ActivityNavigator.openAppSettings(getContext());
                        finish();
                    }
                });
    }

    /**
     * Tests whether a camera opens by opening the default camera and releasing it at once. A null
     * return makes release() throw a NullPointerException, which is caught like any other
     * RuntimeException, so both failures give false.
     */
    public static boolean hasCameraPermission() {
        boolean flag = false;
        // Camera.open() throws, or returns null, when no camera can be opened
        try {
            Camera.open().release();
            flag = true;
        } catch (RuntimeException runtimeexception) {
        }
        return flag;
    }

    /**
     * Implemented by the presenter views: getView supplies the content view, and showPaths
     * receives the path array with the take method or request code.
     */
    public interface TakerView {
        View getView();

        void showPaths(String[] paths, int flag);

        void release2();
    }
}

/*
 * Builds a screen in code with the picture above three buttons: again calls the activity's
 * takePhoto, cancel finishes, and OK crops and saves. showPaths decodes the first path with
 * downsampling and keeps that bitmap, which clip reads and release2 recycles. A new picture always
 * releases the old one first. clip finishes the activity whatever happens, setting RESULT_OK and
 * the saved file's path only when the save succeeds.
 */
package com.yy.peiwan.ui.profile.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture taker for a portrait: shows the picture; OK cuts its centre square (at most 640
 * pixels), saves it and returns its path as "portrait_clip_key"; "again" takes another one
 * (not in extra mode, where the camera is not offered).
 */
public class PhotoEditView implements PictureTakerActivity.TakerView {
    private static final String TAG = "PhotoEditView";
    private static final int CLIP_SIZE = 640;

    private final PictureTakerActivity activity;
    private final LinearLayout view;
    private final ImageView image;
    private final Button again;
    private Bitmap bitmap;

    public PhotoEditView(PictureTakerActivity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.BLACK);
        image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        again = new Button(activity);
        again.setText("重拍");
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoEditView.this.activity.takePhoto();
            }
        });
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoEditView.this.activity.finish();
            }
        });
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        buttons.addView(again);
        buttons.addView(cancel);
        buttons.addView(ok);
        view.addView(buttons);
    }

    /**
     * Extra mode: the picture came from the gallery and no camera is offered.
     */
    public void setExtraMode(boolean extraMode) {
        // The button is hidden with GONE rather than disabled, so the row closes up to two
        // buttons.
        again.setVisibility(extraMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showPaths(String[] paths, int flag) {
        if (paths == null || paths.length == 0) {
            return;
        }
        // The old bitmap is released first, so two full pictures are never held at once.
        release2();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample size while the shorter side would still be at least 640 after the
        // next halving. For example, 3000×4000 gives 1500, then 750 (both at least 640), and stops
        // at 375, so sample is 4 and the decoded picture is about 750×1000. If the file cannot be
        // decoded, the bounds are set to -1, so sample stays 1.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= CLIP_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // This may be null when decoding fails; OK then just finishes the activity without a
        // result.
        bitmap = BitmapFactory.decodeFile(paths[0], options);
        image.setImageBitmap(bitmap);
    }

    private void clip() {
        if (bitmap == null) {
            activity.finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts the centre square: for 750×1000 the side is 750, starting at x 0 and y 125.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Only squares larger than 640 are scaled down to 640; smaller ones are saved at their own
        // size.
        Bitmap clip = side > CLIP_SIZE ? Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true) : square;
        // Each clip gets a fresh name in the app's cache directory, so earlier clips are not
        // overwritten.
        File file = new File(activity.getCacheDir(), "portrait_clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent data = new Intent();
            data.putExtra("portrait_clip_key", file.getAbsolutePath());
            activity.setResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            Logger2.error(TAG, "save clip failed: " + e);
            Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    @Override
    public void release2() {
        // The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
        image.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

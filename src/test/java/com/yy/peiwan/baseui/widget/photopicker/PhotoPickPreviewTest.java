/*
 * Opens PhotoPickPreviewActivity under Robolectric with a two-photo list, a picture amount and a
 * start position in its Intent, then reads the result Intent the activity sets when it finishes.
 * Each test builds and sets up the activity, drains the main looper so work posted during start-up
 * has run, and only then touches the pick check box and the finish button. The first test runs
 * with an amount of 1 and checks the cap and the result payload; the second runs with an amount of
 * 2 and recreates the activity before picking.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.yy.peiwan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo preview, opened as the picker's grid opens it: a pick beyond the allowed amount is
 * refused, and "finish" hands back every photo with its pick.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickPreviewTest {

    @Test
    public void pickBeyondTheAmountIsRefusedAndFinishReturnsThePicks() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        photos.add(new PhotoItem("/sdcard/DCIM/beach.jpg", "/sdcard/DCIM/beach.jpg"));
        photos.add(new PhotoItem("/sdcard/DCIM/cat.jpg", "/sdcard/DCIM/cat.jpg"));
        // what PhotoPickFragment puts in when a photo of the grid is tapped: one picture allowed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickPreviewActivity.class);
        // These three keys are all the input the test gives the activity;
        // putParcelableArrayListExtra needs Parcelable elements, so PhotoItem has to stay
        // Parcelable.
        intent.putParcelableArrayListExtra("params_preview_photos", photos);
        intent.putExtra("params_picture_amount", 1);
        intent.putExtra("params_preview_position", 0);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById below.
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class, intent).setup().get();
        // Runs tasks still queued on the main looper; checking earlier could see views that
        // start-up work has not yet set.
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox check = (CheckBox) preview.findViewById(R.id.photo_pick_preview_check);
        // With the amount at 1 and nothing picked yet, this first click is accepted.
        check.performClick();
        assertTrue(check.isChecked());

        // the pager turns to the second photo; picking it too would pass the amount
        preview.onImageChange(1, 2, "/sdcard/DCIM/cat.jpg");
        // After the page change the box shows the second photo's own state, which starts unpicked.
        assertFalse(check.isChecked());
        check.performClick();
        // The beach photo already holds the one allowed pick, so the click does not stick and the
        // box stays clear.
        assertFalse(check.isChecked());

        preview.findViewById(R.id.photo_pick_preview_finish).performClick();
        assertTrue(preview.isFinishing());
        // Finishing sets both the result code and the Intent read below.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("result_preview_finish_pick", false));
        ArrayList<PhotoItem> back = result.getParcelableArrayListExtra("result_preview_photos");
        // The result carries every photo in its original order, not just the picked ones: index 0
        // picked, index 1 not.
        assertEquals(2, back.size());
        assertTrue(back.get(0).selected);
        assertFalse(back.get(1).selected);
    }

    @Test
    public void previewStaysOpenWhenRecreated() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        photos.add(new PhotoItem("/sdcard/DCIM/beach.jpg", "/sdcard/DCIM/beach.jpg"));
        photos.add(new PhotoItem("/sdcard/DCIM/cat.jpg", "/sdcard/DCIM/cat.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickPreviewActivity.class);
        intent.putParcelableArrayListExtra("params_preview_photos", photos);
        intent.putExtra("params_picture_amount", 2);
        intent.putExtra("params_preview_position", 1);
        // the screen turns while the preview is open
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() saves state, destroys the first instance and builds a new one, and get() now
        // returns the new one; it must not have finished itself.
        assertFalse(preview.isFinishing());
        CheckBox check = (CheckBox) preview.findViewById(R.id.photo_pick_preview_check);
        // Start position 1 puts the cat photo on screen, and an amount of 2 lets this click pick
        // it.
        check.performClick();
        preview.findViewById(R.id.photo_pick_preview_finish).performClick();
        ArrayList<PhotoItem> back = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("result_preview_photos");
        assertEquals(2, back.size());
        // The pick made after recreation lands on index 1, the photo the restored preview shows.
        assertTrue(back.get(1).selected);
    }
}

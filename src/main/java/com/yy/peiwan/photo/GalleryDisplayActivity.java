/*
 * Opens a full-screen gallery by reading a serialized logo array and a start index from the
 * launching intent, checking both, and hosting a GalleryDisplayFragment with them; when either is
 * unusable it shows a toast and closes.
 */
package com.yy.peiwan.photo;

import android.os.Bundle;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.skill.bean.LogoBean;

import java.util.Arrays;

public class GalleryDisplayActivity extends BaseActivity {

    LogoBean[] logos;

    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_display);

        // The extra may arrive as a plain Object[], so copy it into a typed array
        Object[] list = (Object[]) getIntent().getSerializableExtra("LOGO_LIST");
        if (list == null) {
            ToastUtils.show("");
            finish();
            return;
        }
        // Copies the elements into a real LogoBean[]; if any element is not a LogoBean,
        // Arrays.copyOf throws ArrayStoreException.
        logos = Arrays.copyOf(list, list.length, LogoBean[].class);
        position = getIntent().getIntExtra("LOGO_POSITION", 0);
        // The index must point at an existing element: with three logos only 0 to 2 pass, so 3 or
        // -1 closes the screen.
        if (logos == null || logos.length <= position || position < 0) {
            ToastUtils.show("");
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_gallery_display, GalleryDisplayFragment.newInstance(logos, position))
                .commitAllowingStateLoss();

    }
}

/*
 * Builds the failed-load page in code. newInstance puts the image and text resource ids into the
 * arguments, and onCreateView shows each id above 0 and routes taps on the whole page to
 * clickListener. That listener checks the network before handing the tap to the inherited
 * retryListener.
 */
package com.yy.peiwan.ui.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.util.NetworkUtils2;

/**
 * A failed load: an image and a text; a tap loads again (or tells that there is no network).
 */
public class ReloadFragment extends AbsStatusFragment {
    private static final String IMAGE_PARAM = "IMAGE_PARAM";
    private static final String TEXT_PARAM = "TEXT_PARAM";

    public static ReloadFragment newInstance(int imageRes, int textRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_PARAM, imageRes);
        bundle.putInt(TEXT_PARAM, textRes);
        ReloadFragment fragment = new ReloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no network, showNetworkError runs and retryListener does not; with a network but no
     * retryListener set, the tap is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                showNetworkError();
            } else if (retryListener != null) {
                retryListener.onClick(v);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The listener sits on the root, and the image and text are not clickable, so a tap
        // anywhere on the page counts as a retry.
        root.setOnClickListener(clickListener);
        Bundle bundle = getArguments();
        // Missing arguments count as 0, leaving a blank page that still reacts to taps.
        int imageRes = bundle != null ? bundle.getInt(IMAGE_PARAM) : 0;
        int textRes = bundle != null ? bundle.getInt(TEXT_PARAM) : 0;
        if (imageRes > 0) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(imageRes);
            root.addView(image);
        }
        if (textRes > 0) {
            TextView text = new TextView(getActivity());
            text.setText(textRes);
            root.addView(text);
        }
        return root;
    }
}

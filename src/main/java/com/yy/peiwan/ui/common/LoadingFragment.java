/*
 * Builds the loading page in code. newInstance stores the background and text resource ids in the
 * fragment's arguments, and onCreateView reads them back to show a centered ProgressBar and, when
 * given, a text below it.
 */
package com.yy.peiwan.ui.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading page of a screen: a spinner over the screen's status area, with an optional text.
 */
public class LoadingFragment extends AbsStatusFragment {
    private static final String BG_PARAM = "BG_PARAM";
    private static final String TEXT_PARAM = "TEXT_PARAM";

    /**
     * bgRes / textRes 0 or less: none.
     */
    public static LoadingFragment newInstance(int bgRes, int textRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(BG_PARAM, bgRes);
        bundle.putInt(TEXT_PARAM, textRes);
        LoadingFragment fragment = new LoadingFragment();
        // The framework keeps the arguments and hands them back when it recreates the fragment, so
        // the resource ids survive recreation.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // A clickable root takes taps itself, so touches on the loading page do not reach the
        // views beneath it.
        root.setClickable(true);
        Bundle bundle = getArguments();
        // Missing arguments count as 0, which adds neither background nor text.
        int bgRes = bundle != null ? bundle.getInt(BG_PARAM) : 0;
        int textRes = bundle != null ? bundle.getInt(TEXT_PARAM) : 0;
        if (bgRes > 0) {
            root.setBackgroundResource(bgRes);
        }
        root.addView(new ProgressBar(getActivity()));
        if (textRes > 0) {
            TextView text = new TextView(getActivity());
            text.setText(textRes);
            root.addView(text);
        }
        return root;
    }
}

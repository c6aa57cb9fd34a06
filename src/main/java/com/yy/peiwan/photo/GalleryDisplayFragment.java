/*
 * Shows logos in a paging LogoView, starting at a given index. newInstance puts the array and
 * index into the fragment arguments. onCreate reads them back, and it prefers the saved-instance
 * bundle when there is one. onSaveInstanceState writes the same two keys, so that restore path
 * finds them. onCreateView then builds the pager from the fields that onCreate set, so onCreate
 * must run first.
 */
package com.yy.peiwan.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.photo.presenter.GalleryPresenter;
import com.yy.peiwan.skill.LogoView;
import com.yy.peiwan.skill.bean.LogoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryDisplayFragment extends BaseMvpFragment implements GalleryDisplayView {

    int position;
    private LogoView logoView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to a protected factory, so a subclass can override createGalleryPresenter to
        // supply a different GalleryPresenter.
        return createGalleryPresenter();
    }


    private LogoBean[] logos;

    private View rootView;

    public static GalleryDisplayFragment newInstance(LogoBean[] list, int position) {
        GalleryDisplayFragment fragment = new GalleryDisplayFragment();
        Bundle args = new Bundle();
        args.putSerializable("LOGO_LIST", list);
        args.putInt("LOGO_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Parceled state may give back a plain Object[], so copy it into a typed array
            Object[] list = (Object[]) savedInstanceState.getSerializable("LOGO_LIST");
            logos = Arrays.copyOf(list, list.length, LogoBean[].class);
            position = savedInstanceState.getInt("LOGO_POSITION");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Without saved state the values come from the arguments set by newInstance; if
                // there are no arguments, logos stays null and position stays 0.
                logos = (LogoBean[]) bundle.getSerializable("LOGO_LIST");
                position = bundle.getInt("LOGO_POSITION");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current array and index under the keys that onCreate reads on recreation, so
        // a rebuilt fragment opens on the same item.
        outState.putSerializable("LOGO_LIST", logos);
        outState.putInt("LOGO_POSITION", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery_display, container, false);
        initViews();
        return rootView;
    }

    /**
     * Needs logos to be non-null, because it reads logos.length directly.
     */
    private void initViews() {
        logoView = (LogoView) rootView.findViewById(R.id.logo_viewpage);
        // Each pager entry is a fresh LogoBean with only the logo field copied, so the pager never
        // holds the array's own objects or their other fields.
        List<LogoBean> list = new ArrayList<>();
        for (int i = 0; i < logos.length; i++) {
            LogoBean log = new LogoBean();
            log.logo = logos[i].logo;
            list.add(log);
        }
        logoView.setDataList(list);
        logoView.setPosition(position);
    }

    protected GalleryPresenter createGalleryPresenter() {
        return new GalleryPresenter();
    }
}

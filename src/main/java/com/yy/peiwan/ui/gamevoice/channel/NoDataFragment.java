/*
 * Shows a placeholder with an icon and an HTML-formatted tip when a list has nothing to show. The
 * newInstance factories put the icon and tip into the fragment's arguments. onCreateView reads
 * them back, or reads the values that onSaveInstanceState stored if the fragment was recreated,
 * and uses the default icon and tip for anything missing, empty or not positive. A click anywhere
 * on the view runs the retry listener if the network is up, and shows the network error if it is
 * not.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.common.AbsStatusFragment;

public class NoDataFragment extends AbsStatusFragment {

    private static final String DRAWABLE_PARAM = "DRAWABLE_PARAM";
    private static final String TIP_PARAM = "TIP_PARAM";
    private CharSequence tipText;
    private int drawableId;

    public static NoDataFragment newInstance(int drawable, CharSequence tipText) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(TIP_PARAM, tipText);
        bundle.putInt(DRAWABLE_PARAM, drawable);
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The default icon and tip.
     */
    public static NoDataFragment newInstance() {
        return new NoDataFragment();
    }

    /**
     * tipRes 0 or less keeps the default tip.
     */
    public static NoDataFragment newInstance(int drawable, int tipRes) {
        // A null tip is turned into the default in onCreateView; for example, newInstance(0, 0)
        // ends up with the default icon and the default tip.
        return newInstance(drawable, tipRes > 0 ? GarvaToApp.getAppContext().getString(tipRes) : null);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network the retry listener is not called at all, so callers only get retries
            // that can reach the server.
            if (NetworkUtils2.isNetworkAvailable(getActivity())) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            } else {
                showNetworkError();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.gamevoice_fragment_no_data, container, false);
        root.setOnClickListener(clickListener);
        // Saved state is read first because it holds the values already resolved on the previous
        // run, defaults included.
        if (savedInstanceState != null) {
            tipText = savedInstanceState.getCharSequence(TIP_PARAM);
            drawableId = savedInstanceState.getInt(DRAWABLE_PARAM, R.drawable.p_no_data);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tipText = bundle.getCharSequence(TIP_PARAM);
                drawableId = bundle.getInt(DRAWABLE_PARAM, R.drawable.p_no_data);
            } else {
                tipText = getString(R.string.no_list_data);
                drawableId = R.drawable.p_no_data;
            }
        }
        // Catches an empty string as well as a null tip from the arguments, so the text view never
        // gets an empty message.
        if (tipText == null || tipText.length() <= 0) {
            tipText = getString(R.string.no_list_data);
        }
        if (drawableId <= 0) {
            drawableId = R.drawable.p_no_data;
        }
        RecycleImageView icon = ((RecycleImageView) root.findViewById(R.id.no_data_icon));
        ImageLoader.getInstance().loadImage(drawableId, icon, ImageOptions.defaultOptions());
        icon.setImageDrawable(getResources().getDrawable(drawableId));
        ((TextView) root.findViewById(R.id.no_data_text)).setText(Html.fromHtml(tipText.toString()));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The resolved fields are stored rather than the raw arguments, so the same icon and tip
        // come back after recreation.
        outState.putCharSequence(TIP_PARAM, tipText);
        outState.putInt(DRAWABLE_PARAM, drawableId);
    }
}

/*
 * Status fragment that shows a network error view whose whole area acts as a retry button. A tap
 * checks connectivity again: while still offline it calls showNetworkError again, and once online
 * it passes the click to retryListener if one is set.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.common.AbsStatusFragment;

public class NetworkErrorFragment extends AbsStatusFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.gamevoice_fragment_network_error, container, false);
        // The listener is attached to the root view, so a tap anywhere on the error view counts as
        // a retry.
        rootView.setOnClickListener(retryClickListener);
        return rootView;
    }


    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the network again on each tap, so retryListener runs only once connectivity
            // is back. A null retryListener makes the tap do nothing.
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                showNetworkError();
            } else if (retryListener != null) {
                retryListener.onClick(v);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}

/*
 * Full-area error view: a tap either repeats the network-unavailable toast or passes the click to
 * the retry listener from the base class.
 */
package com.yy.peiwan.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;

public class NetworkErrorFragment extends AbsStatusFragment {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry is passed on only when the network is reachable. While offline, a tap just
            // shows the toast again, and with a null listener a connected tap does nothing.
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                showNetworkError();
            } else {
                if (retryListener != null)
                    retryListener.onClick(v);
            }
        }
    };

    public static NetworkErrorFragment newInstance() {
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_network_error, container, false);
        // The whole inflated root is the tap target.
        view.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}

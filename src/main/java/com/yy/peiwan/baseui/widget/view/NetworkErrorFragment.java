/*
 * Full-area network error page whose whole root view acts as a retry target. A tap checks
 * connectivity and shows a short toast when the network is still unavailable.
 */
package com.yy.peiwan.baseui.widget.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.common.util.AppContextHolder;
import com.yy.common.util.CommonUtils;
import com.yy.peiwan.R;

public class NetworkErrorFragment extends Fragment {

    public static NetworkErrorFragment newInstance(){
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_network_error,container,false);
        // The listener field is initialised when the fragment is constructed, so it is already set
        // when the view is created.
        view.setOnClickListener(retryClickListener);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showNetworkToast(){
        // Uses the application context, so the toast does not depend on this fragment's activity.
        Toast.makeText(AppContextHolder.getInstance().getAppContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
    }


    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the network is available, the tap does nothing further here.
            if (!CommonUtils.isNetworkAvailable(getActivity())){
                showNetworkToast();
            }
        }
    };

}

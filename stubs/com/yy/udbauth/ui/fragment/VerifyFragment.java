// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui.fragment): the second-step verification page.
// The stand-in SDK has no verification server, so the page says so and cancels when touched.
package com.yy.udbauth.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VerifyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        String user = getArguments() == null ? null : getArguments().getString("extra_username");
        view.setText("Verification is not available" + (user == null ? "" : " for " + user));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            }
        });
        return view;
    }
}

/*
 * Base status fragment that keeps a retry click listener for subclasses and can show a short
 * network-unavailable toast through the application context.
 */
package com.yy.peiwan.ui.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.app.AppInfo;
import com.yy.peiwan.R;

abstract public class AbsStatusFragment extends Fragment implements LoadListenerAware {
    /**
     * Stays null until setRetryListener is called, so subclasses must check it before use.
     */
    protected View.OnClickListener retryListener;

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showNetworkError() {
        Toast.makeText(AppInfo.getInstance().getAppContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
    }
}

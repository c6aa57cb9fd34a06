/*
 * Forwards each life cycle callback, hidden change and user-visibility hint of every BaseFragment
 * to one static listener. Each call happens after the Fragment's own handling has run. The
 * listener is shared by all instances and may be null, in which case nothing is reported.
 */
package com.yy.mobile.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that reports its life cycle to one app-wide listener (leak checks).
 */
public class BaseFragment extends Fragment {
    /**
     * Static, so one listener serves every fragment, and the class keeps its reference until it is
     * replaced or set to null.
     */
    private static LifeCycleListener sLifeCycleListener;

    /**
     * Told of each step of every BaseFragment's life.
     */
    public interface LifeCycleListener {
        void onFragmentCreated(BaseFragment fragment);

        void onFragmentStarted(BaseFragment fragment);

        void onFragmentResumed(BaseFragment fragment);

        void onFragmentPaused(BaseFragment fragment);

        void onFragmentStopped(BaseFragment fragment);

        void onFragmentDestroyed(BaseFragment fragment);

        void onHiddenChanged(BaseFragment fragment, boolean hidden);

        void onVisibilityChanged(BaseFragment fragment, boolean visible);
    }

    /**
     * Replaces any earlier listener; passing null stops all reporting.
     */
    public static void setLifeCycleListener(LifeCycleListener listener) {
        sLifeCycleListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first, so the listener sees the fragment after its own create step.
        super.onCreate(savedInstanceState);
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentCreated(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentStarted(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentResumed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentPaused(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentStopped(this);
        }
    }

    @Override
    public void onDestroy() {
        // Reported after super.onDestroy, so the fragment has already finished destroying when the
        // listener hears of it.
        super.onDestroy();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onFragmentDestroyed(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (sLifeCycleListener != null) {
            // Passes on the new hidden value; true means the fragment was just hidden.
            sLifeCycleListener.onHiddenChanged(this, hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reported on every call, even when the hint is the same as before.
        super.setUserVisibleHint(isVisibleToUser);
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onVisibilityChanged(this, isVisibleToUser);
        }
    }
}

/*
 * Every entry point first checks that the activity is alive and the manager's state is not saved,
 * then commits with commitAllowingStateLoss. showFragment and addFragment look up the tag and
 * reuse a fragment found there, so the given arguments reach only a newly made one;
 * replaceFragment always makes a new one.
 */
package com.yy.peiwan.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows, adds and replaces fragments by class and tag. A fragment already under the tag is reused.
 */
public class FragmentUtil {

    private static Fragment obtain(Activity activity, FragmentManager fm, Bundle args, Class<? extends Fragment> clazz, String tag) {
        // A found fragment keeps its old arguments; args are used only for a new instance.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, clazz.getName(), args);
        }
        return fragment;
    }

    private static boolean usable(Activity activity, FragmentManager fm) {
        // Skips a finishing activity and a manager after onSaveInstanceState, where the plain
        // commit inside DialogFragment.show would throw.
        return activity != null && !activity.isFinishing() && fm != null && !fm.isStateSaved();
    }

    /**
     * A dialog fragment is shown as a dialog; any other fragment goes over the activity's content.
     */
    public static void showFragment(Activity activity, FragmentManager fm, Bundle args, Class<? extends Fragment> clazz, String tag) {
        if (!usable(activity, fm)) {
            return;
        }
        Fragment fragment = obtain(activity, fm, args, clazz, tag);
        if (fragment instanceof DialogFragment) {
            // A dialog already added is left as it is, so a repeated call does not show it twice.
            if (!fragment.isAdded()) {
                ((DialogFragment) fragment).show(fm, tag);
            }
        } else if (fragment.isAdded()) {
            // Unhides a fragment that was added before and may have been hidden.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            // Placed over the activity's whole content view.
            fm.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void showDialogFragment(Activity activity, FragmentManager fm, Bundle args, Class<? extends DialogFragment> clazz, String tag) {
        showFragment(activity, fm, args, clazz, tag);
    }

    public static void addFragment(Activity activity, FragmentManager fm, Class<? extends Fragment> clazz, String tag) {
        showFragment(activity, fm, null, clazz, tag);
    }

    public static void addFragment(Activity activity, int containerId, FragmentManager fm, Bundle args, Class<? extends Fragment> clazz, String tag) {
        if (!usable(activity, fm)) {
            return;
        }
        Fragment fragment = obtain(activity, fm, args, clazz, tag);
        // A fragment already added is left as it is, neither shown nor moved to this container.
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * The new fragment takes the container's place; a fragment of the same tag is made afresh with
     * the given arguments.
     */
    public static void replaceFragment(Activity activity, int containerId, FragmentManager fm, Bundle args, Class<? extends Fragment> clazz, String tag) {
        if (!usable(activity, fm)) {
            return;
        }
        // No tag lookup here, so the container always gets a fresh instance with args.
        Fragment fragment = Fragment.instantiate(activity, clazz.getName(), args);
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}

package com.obrazo.reception.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Fragment navigation helpers for the screens that swap fragments in one container.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * True when the activity already shows a fragment, e.g. after recreation, so the first screen
     * must not be added again.
     */
    public static boolean isFragmentShown(FragmentManager fragmentManager) {
        return getVisibleFragment(fragmentManager) != null;
    }

    /**
     * The topmost added and visible fragment, or null.
     */
    public static Fragment getVisibleFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getId() != 0) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Puts a new instance of the named fragment into the container without a back stack entry.
     */
    public static void replaceNewFragment(FragmentActivity activity, FragmentManager fragmentManager, String fragmentClassName,
                                          int containerId, String tag) {
        replaceNewFragment(activity, fragmentManager, fragmentClassName, containerId, null, tag);
    }

    public static void replaceNewFragment(FragmentActivity activity, FragmentManager fragmentManager, String fragmentClassName,
                                          int containerId, Bundle arguments, String tag) {
        Fragment fragment = newFragment(activity, fragmentManager, fragmentClassName, arguments);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Like replaceNewFragment, with a back stack entry, so back returns to the current fragment.
     */
    public static void replaceNewFragmentUsingBackStack(FragmentActivity activity, FragmentManager fragmentManager,
                                                        String fragmentClassName, int containerId, Bundle arguments, String tag) {
        Fragment fragment = newFragment(activity, fragmentManager, fragmentClassName, arguments);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private static Fragment newFragment(FragmentActivity activity, FragmentManager fragmentManager, String fragmentClassName,
                                        Bundle arguments) {
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), fragmentClassName);
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}

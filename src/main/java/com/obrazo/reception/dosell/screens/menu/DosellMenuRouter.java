/*
 * Navigation for the menu activity, built on its support fragment manager; each method does
 * nothing when getActivity() returns null. back() refuses to leave while DosellMenuFragment is
 * visible and returns that fragment's canonical name as the reason the activity shows. Otherwise
 * it falls through to forceBack(), which pops one back-stack entry or finishes the activity when
 * the stack is empty. backToMainMenu() pops every entry synchronously unless the menu fragment is
 * already visible.
 */
package com.obrazo.reception.dosell.screens.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.obrazo.reception.util.LogUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellMenuRouter extends MVPBaseRouter implements DosellMenuContract.Router {

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    DosellMenuRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        }
        return false;
    }

    @Override
    public String back() {
        LOG.logDebug("back", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = ActivityUtils.getVisibleFragment(activity.getSupportFragmentManager());
            // The returned canonical name is the exact string
            // DosellMenuActivity.showReasonWhyNotBack() compares against.
            if (fragment != null && fragment instanceof DosellMenuFragment) {
                return fragment.getClass().getCanonicalName();
            } else {
                forceBack();
            }
        }
        // null means either that forceBack() has already navigated or that no activity is
        // attached.
        return null;
    }

    @Override
    public void forceBack() {
        LOG.logDebug("forceBack", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // For example, a count of 2 pops one entry and leaves 1, while a count of 0 finishes
            // the activity.
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void openMainMenu() {
        FragmentActivity act = getActivity();
        if (act != null) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            // The fragment's class name serves as both the tag and the name passed to
            // ActivityUtils.replaceNewFragment(), and the fragment goes into R.id.content_frame.
            ActivityUtils.replaceNewFragment(act,
                    fragmentManager,
                    DosellMenuFragment.class.getName(),
                    R.id.content_frame,
                    DosellMenuFragment.class.getName());
        }
    }

    @Override
    public void backToMainMenu() {
        FragmentActivity act = getActivity();
        if (act != null) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            Fragment visibleFragment = ActivityUtils.getVisibleFragment(fragmentManager);
            // If no fragment is visible, getVisibleFragment() gives null, instanceof is false, and
            // the stack is still unwound.
            if (!(visibleFragment instanceof DosellMenuFragment)) {
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                while (backStackEntryCount > 0) {
                    // popBackStackImmediate() is needed because the loop re-reads the count after
                    // each pop. An asynchronous popBackStack() would leave the count unchanged and
                    // the loop would never end. For example, a count of 3 pops three times down to
                    // 0.
                    fragmentManager.popBackStackImmediate();
                    backStackEntryCount = fragmentManager.getBackStackEntryCount();
                }
            }
        }
    }

    @Override
    public void finish() {
        FragmentActivity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }
}

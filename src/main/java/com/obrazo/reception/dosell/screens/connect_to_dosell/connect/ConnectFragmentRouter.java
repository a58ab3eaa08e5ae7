/*
 * Turns the connect screen's navigation requests into Android actions: the manuals activity, two
 * system settings pages, finishing the activity, or swapping in one of two confirmation fragments.
 * Each method first reads the activity held by the base router and does nothing when it is null,
 * so a call that arrives after the screen is gone is dropped.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectFragmentRouter extends MVPBaseRouter implements ConnectFragmentContract.Router {

    ConnectFragmentRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openInstructions() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ManualsActivity.startSelf(activity);
        }
    }

    @Override
    public void openApplicationSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The package URI points the app-details settings page at this application, so the
            // user lands on its own permission page.
            startSettings(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    @Override
    public void openLocationSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            startSettings(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Both settings methods share this so a device without the requested settings screen does not
     * crash the app; the request is simply dropped.
     */
    private void startSettings(FragmentActivity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No settings screen on this device: the user has to go there by hand.
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Finishes the whole activity instead of popping a fragment, so the activity closes
            // together with any fragments it holds.
            activity.finish();
        }
    }

    @Override
    public void openConfigurationDosell() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Replaces the content of R.id.content_frame with the not-configured confirmation
            // fragment, which is named by its class name.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    ConfirmNotConfiguredFragment.class.getName(), R.id.content_frame, null,
                    ConfirmNotConfiguredFragment.class.getName());
        }
    }

    @Override
    public void openDosellMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Opens the already-configured confirmation fragment rather than a menu screen; the
            // menu activity is started later by ConfirmAlreadyConfiguredRouter.openNext, once the
            // user confirms.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    ConfirmAlreadyConfiguredFragment.class.getName(), R.id.content_frame, null,
                    ConfirmAlreadyConfiguredFragment.class.getName());
        }
    }
}

/*
 * Helpers for runtime permission checks and for sending the user to system settings screens. The
 * draw-over-other-apps flow works as a unit. hasDrawOverlayPermission decides whether to ask.
 * handleDrawOverlayPermissionDenied shows a single tagged MessageDialogFragment, whose positive
 * button opens this package's overlay settings. The reset and set pair then detach and re-attach
 * that button listener on the dialog found by its tag, because the listener holds the activity it
 * was built with. Separately, accessNotificationPolicy sends the user to the notification-policy
 * access screen when that access has not been granted.
 */
package com.obrazo.reception.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class PermissionUtils {

    /**
     * The same tag is used to create the dialog and to find it again later, and it is also passed
     * to the dialog as its own tag.
     */
    private static final String OVERLAY_PERMISSION_WARNING_TAG = "OVERLAY_PERMISSION_WARNING_TAG";

    /**
     * Returns true when Settings.canDrawOverlays does. On Android O and later it also returns true
     * when the system-alert-window app-op is in MODE_IGNORED, so that mode is treated as granted.
     */
    public static boolean hasDrawOverlayPermission(@NonNull final Context context) {
        boolean hasDrawOverlayPermission = Settings.canDrawOverlays(context);
        if (!hasDrawOverlayPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The app-op is checked by its string name for this process's uid and package; any
            // mode other than MODE_IGNORED leaves the result false.
            if (manager.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return true;
            }
        }
        return hasDrawOverlayPermission;
    }

    /**
     * Shows the rationale dialog only if no fragment with this tag is already attached, so
     * repeated calls do not stack several dialogs.
     */
    public static void handleDrawOverlayPermissionDenied(@NonNull final FragmentActivity fragmentActivity) {
        if (fragmentActivity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG) == null) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(OVERLAY_PERMISSION_WARNING_TAG, fragmentActivity
                    .getString(R.string.overdraw_permission_request_rationale), fragmentActivity.getString(R.string.dialog_action_settings));
            // The listener is attached before show so that the positive button is wired as soon as
            // the dialog appears.
            dialogFragment.setMessageDialogListener(getDrawOverlayPermissionDeniedListener(fragmentActivity));
            dialogFragment.show(fragmentActivity.getSupportFragmentManager(), OVERLAY_PERMISSION_WARNING_TAG);
        }
    }

    /**
     * Clears the button listener on an existing dialog so that it no longer holds this activity;
     * setDrawOverlayPermissionDeniedListener restores it. Does nothing if no such dialog exists.
     */
    public static void resetDrawOverlayPermissionDeniedListener(@NonNull final FragmentActivity fragmentActivity) {
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG);
        if (fragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragment).setMessageDialogListener(null);
        }
    }

    /**
     * Attaches a fresh listener, bound to the given activity, to a dialog already found by its
     * tag; does nothing when no dialog is present.
     */
    public static void setDrawOverlayPermissionDeniedListener(@NonNull final FragmentActivity fragmentActivity) {
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG);
        if (fragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragment).setMessageDialogListener(getDrawOverlayPermissionDeniedListener(fragmentActivity));
        }
    }

    /**
     * The positive action opens the system overlay-permission screen for this app, and the
     * negative action does nothing.
     */
    private static MessageDialogFragment.OnMessageDialogListener getDrawOverlayPermissionDeniedListener(@NonNull final FragmentActivity fragmentActivity) {
        return new MessageDialogFragment.OnMessageDialogListener() {
            @Override
            public void onMessageDialogPositive(String tag) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI points the settings screen at this app rather than at the full
                // list of apps.
                intent.setData(Uri.parse("package:" + fragmentActivity.getPackageName()));
                fragmentActivity.startActivity(intent);
            }

            @Override
            public void onMessageDialogNegative(String tag) {
            }
        };
    }

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED; any other result gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true as soon as any one permission in the array needs a rationale, and false for an
     * empty array.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Fragment fragment, @NonNull String[] strings) {
        for (String string : strings) {
            if (fragment.shouldShowRequestPermissionRationale(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a null activity, when ObrazoCore reports isRunningEspressoTest, when
     * NotificationManager is unavailable, or when access is already granted. Otherwise it opens
     * the settings screen, and the outcome comes back through onActivityResult with requestCode.
     */
    @RequiresApi(23)
    public static void accessNotificationPolicy(final Activity activity, final int requestCode) {
        if (activity != null && !ObrazoCore.getInstance().isRunningEspressoTest()) {
            NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (!nm.isNotificationPolicyAccessGranted()) {
                    try {
                        // Launch failures are logged and swallowed, so the caller gets no signal
                        // that the settings screen was not shown.
                        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), requestCode);
                    } catch (SecurityException | ActivityNotFoundException e) {
                        SkyresponseLogger.INSTANCE.logError("exception in during of notificationPolicyAccessGranted",
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH,
                                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                    } catch (Throwable t) {
                        // This catches every other Throwable as well, including Errors, so nothing
                        // thrown by the launch reaches the caller.
                        SkyresponseLogger.INSTANCE.logError("throwable in during of notificationPolicyAccessGranted",
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH,
                                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, t);
                    }
                }
            }
        }
    }
}

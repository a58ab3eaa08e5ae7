/*
 * Connect screen that turns button presses into presenter calls and answers the presenter's
 * requests for permission checks, location state and dialogs. Permission requests go through an
 * activity result launcher whose callback reports success or failure, including a permanent
 * denial, back to the presenter. Every dialog is keyed by a tag: a tag already present is not
 * shown again, listeners on dialogs found by tag are attached in onStart and removed in onStop,
 * and the tag picks the presenter method a positive answer calls.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

import java.util.Map;

/**
 * Connect screen. Asks for the Bluetooth/location permissions, then lets the presenter search for
 * the Dosell; the outcome dialogs are shown here and answered through the presenter.
 */
public class ConnectFragment extends DosellLoadBaseFragment<ConnectFragmentContract.View, ConnectFragmentViewState,
        ConnectFragmentContract.Router, ConnectFragmentContract.Presenter<ConnectFragmentViewState>>
        implements ConnectFragmentContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Each tag is used to find the dialog in the parent fragment manager and to tell answers apart
     * in the callbacks.
     */
    private static final String DIALOG_LOCATION_ENABLING = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_LOCATION_ENABLING";
    private static final String DIALOG_PERMISSION = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_PERMISSION";
    private static final String DIALOG_PERMISSION_SETTINGS = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_PERMISSION_SETTINGS";
    private static final String DIALOG_AUTH_ERROR = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_AUTH_ERROR";
    private static final String DIALOG_SYSTEM_ERROR = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";
    private static final String DIALOG_BATTERY_ERROR = ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_BATTERY_ERROR";

    private Button buttonConnect;
    private Button buttonManuals;

    /**
     * Registered as a field initializer, so registration happens at construction, before the
     * fragment is created, as AndroidX requires; results arrive in onPermissionsResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Click listeners are set in onStart rather than here, and cleared in onStop, so clicks
        // reach the presenter only while the fragment is started.
        View root = inflater.inflate(R.layout.fragment_dosell_connect, container, false);
        buttonConnect = root.findViewById(R.id.buttonConnect);
        buttonManuals = root.findViewById(R.id.buttonManuals);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        buttonConnect.setOnClickListener(v -> presenter.connectToDosell());
        buttonManuals.setOnClickListener(v -> presenter.openInstructions());
        // Dialogs stay in the parent fragment manager under their tags, so any still present is
        // looked up and pointed at this fragment again; message and icon dialogs use different
        // listener setters, hence the two loops.
        for (String tag : new String[]{DIALOG_LOCATION_ENABLING, DIALOG_PERMISSION, DIALOG_PERMISSION_SETTINGS}) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof MessageDialogFragment) {
                ((MessageDialogFragment) dialog).setMessageDialogListener(this);
            }
        }
        for (String tag : new String[]{DIALOG_AUTH_ERROR, DIALOG_SYSTEM_ERROR, DIALOG_BATTERY_ERROR}) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof IconMessageDialogFragment) {
                ((IconMessageDialogFragment) dialog).setListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        // Clearing listeners before super.onStop() keeps clicks and dialog answers from reaching
        // the presenter after the fragment stops.
        buttonConnect.setOnClickListener(null);
        buttonManuals.setOnClickListener(null);
        for (String tag : new String[]{DIALOG_LOCATION_ENABLING, DIALOG_PERMISSION, DIALOG_PERMISSION_SETTINGS}) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof MessageDialogFragment) {
                ((MessageDialogFragment) dialog).setMessageDialogListener(null);
            }
        }
        for (String tag : new String[]{DIALOG_AUTH_ERROR, DIALOG_SYSTEM_ERROR, DIALOG_BATTERY_ERROR}) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof IconMessageDialogFragment) {
                ((IconMessageDialogFragment) dialog).setListener(null);
            }
        }
        super.onStop();
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConnectFragmentModule()).inject(this);
    }

    @Override
    protected ConnectFragmentContract.Router initRouter() {
        return new ConnectFragmentRouter(getActivity());
    }

    @Override
    protected ConnectFragmentViewState createViewState() {
        return new ConnectFragmentViewState();
    }

    //region permissions and location

    @Override
    public boolean checkPermissions(String[] permissions, int requestCode) {
        // Returns true at once when every permission is already granted; otherwise it launches the
        // request for the whole array and returns false, with the answer arriving later in
        // onPermissionsResult.
        Context context = requireContext();
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // The first missing permission settles the answer, so later ones are not checked;
                // an empty array counts as granted and launches nothing.
                break;
            }
        }
        if (!allGranted) {
            // Granted permissions in the array are requested again along with the missing ones;
            // e.g. with A granted and B missing, both A and B are launched.
            permissionLauncher.launch(permissions);
        }
        return allGranted;
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        // A null or false value counts as denied; an empty result map leaves allGranted true and
        // reports success.
        boolean allGranted = true;
        boolean deniedForGood = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                allGranted = false;
                // No rationale after a denial means "don't ask again": only the settings help.
                if (!shouldShowRequestPermissionRationale(entry.getKey())) {
                    // One such permission is enough: e.g. A denied with a rationale and B denied
                    // without one gives handlePermissionFail(true).
                    deniedForGood = true;
                }
            }
        }
        if (allGranted) {
            presenter.handlePermissionSuccess();
        } else {
            presenter.handlePermissionFail(deniedForGood);
        }
    }

    @Override
    public boolean isLocationEnablingNeeded() {
        LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager reports that no enabling is needed; otherwise enabling is
        // needed exactly when location is switched off.
        return locationManager != null && !LocationManagerCompat.isLocationEnabled(locationManager);
    }

    @Override
    public void showLocationEnablingWarning() {
        showMessageDialog(DIALOG_LOCATION_ENABLING, getString(R.string.you_need_access_to_location));
    }

    @Override
    public void showPermissionError(boolean showWarning) {
        // The message is the same in both cases; only the tag differs, and it later decides
        // whether the positive answer passes true or false to the presenter.
        showMessageDialog(showWarning ? DIALOG_PERMISSION_SETTINGS : DIALOG_PERMISSION, getString(R.string.location_permission_denied));
    }

    private void showMessageDialog(String tag, String message) {
        // A dialog already present under this tag is left as it is, so repeated calls do not stack
        // copies once it has been added.
        if (getParentFragmentManager().findFragmentByTag(tag) == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(tag, message, true);
            // The listener is set before show so a positive answer from the new dialog reaches
            // onMessageDialogPositive.
            dialog.setMessageDialogListener(this);
            dialog.show(getParentFragmentManager(), tag);
        }
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_LOCATION_ENABLING)) {
            presenter.handlePositiveButtonClickOnLocationEnablingDialog();
        } else if (TextUtils.equals(tag, DIALOG_PERMISSION)) {
            // false for the plain permission dialog, true for the one shown after a permanent
            // denial.
            presenter.handlePositiveButtonClickOfWarningLocationPermissionDialog(false);
        } else if (TextUtils.equals(tag, DIALOG_PERMISSION_SETTINGS)) {
            presenter.handlePositiveButtonClickOfWarningLocationPermissionDialog(true);
        }
    }

    /**
     * Negative answers from any of the three message dialogs reach no presenter method.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
    }

    //endregion

    //region outcome dialogs

    @Override
    public void showAuthError() {
        // Unlike the other two errors, the auth error uses a fixed string rather than a message
        // from the presenter.
        showIconDialog(DIALOG_AUTH_ERROR, getString(R.string.dialog_message_connecting_to_dosell_failed));
    }

    @Override
    public void showSystemError(String message) {
        showIconDialog(DIALOG_SYSTEM_ERROR, message);
    }

    @Override
    public void showBatteryDepletedError(String message) {
        showIconDialog(DIALOG_BATTERY_ERROR, message);
    }

    private void showIconDialog(String tag, String message) {
        if (getParentFragmentManager().findFragmentByTag(tag) == null) {
            IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(tag,
                    getString(R.string.dialog_title_error), message, R.drawable.error_circle);
            // Not cancelable, so back presses and outside touches do not close it, and the answer
            // comes through onIconMessageDialogPositive.
            dialog.setCancelable(false);
            dialog.setListener(this);
            dialog.show(getParentFragmentManager(), tag);
        }
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Each error tag maps to its own presenter confirmation; tags that match none of them are
        // ignored.
        if (TextUtils.equals(tag, DIALOG_AUTH_ERROR)) {
            presenter.confirmAuthErrorDialog();
        } else if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.confirmSystemError();
        } else if (TextUtils.equals(tag, DIALOG_BATTERY_ERROR)) {
            presenter.confirmBatteryErrorDialog();
        }
    }

    /**
     * The search progress is cancelable; cancelling it gives up the search.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        presenter.cancelLoading();
    }

    //endregion
}

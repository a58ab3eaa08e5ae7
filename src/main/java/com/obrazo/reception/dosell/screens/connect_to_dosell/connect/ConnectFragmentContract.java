package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Connect screen: permissions, location services, the search and the outcome dialogs.
 */
public interface ConnectFragmentContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        /**
         * Returns true when every permission is already granted; otherwise asks for them and
         * reports the answer through handlePermissionSuccess/handlePermissionFail.
         */
        boolean checkPermissions(String[] permissions, int requestCode);

        boolean isLocationEnablingNeeded();

        void showLocationEnablingWarning();

        /**
         * showWarning true means the permission was denied for good and only the app settings can
         * grant it.
         */
        void showPermissionError(boolean showWarning);

        void showAuthError();

        void showSystemError(String message);

        void showBatteryDepletedError(String message);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openInstructions();

        void openApplicationSettings();

        void openLocationSettings();

        void back();

        void openConfigurationDosell();

        void openDosellMenu();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void openInstructions();

        void connectToDosell();

        void handlePermissionSuccess();

        void handlePermissionFail(boolean showWarning);

        void handlePositiveButtonClickOfWarningLocationPermissionDialog(boolean isDelete);

        void handlePositiveButtonClickOnLocationEnablingDialog();

        void cancelLoading();

        void confirmAuthErrorDialog();

        void confirmBatteryErrorDialog();

        void confirmSystemError();
    }
}

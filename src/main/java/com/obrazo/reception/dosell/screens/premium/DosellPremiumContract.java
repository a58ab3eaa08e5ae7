package com.obrazo.reception.dosell.screens.premium;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Home screen of a caregiver: who is logged in, the way to a Dosell, the manuals, and logout.
 */
public interface DosellPremiumContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void showUsername(String username);

        void showUserInitials(String userInitials);

        void showLogoutConfirmationDialog();

        void showMessage(String message);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openManuals();

        void openConnectToDosell();

        void openLogin();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void openManuals();

        void connectToDosell();

        void logout();

        void confirmLogout();

        void errorConfirm();
    }
}

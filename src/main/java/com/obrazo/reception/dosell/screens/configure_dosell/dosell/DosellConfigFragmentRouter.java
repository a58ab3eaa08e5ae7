package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellConfigFragmentRouter extends MVPBaseRouter implements DosellConfigFragmentContract.Router {

    private final boolean fromDosellMenu;

    DosellConfigFragmentRouter(FragmentActivity activity, boolean fromDosellMenu) {
        super(activity);
        this.fromDosellMenu = fromDosellMenu;
    }

    /**
     * Back to the menu the configuration was opened from, or on to the menu of a Dosell that was
     * just connected.
     */
    @Override
    public void finishConfiguration() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!fromDosellMenu) {
                DosellMenuActivity.startSelf(activity);
            }
            activity.finish();
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}

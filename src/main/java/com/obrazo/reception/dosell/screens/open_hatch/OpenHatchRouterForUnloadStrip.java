package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;

/**
 * Unloading is started from the Dosell menu and ends there: forward() returns to the menu.
 */
public class OpenHatchRouterForUnloadStrip extends OpenHatchRouter {

    OpenHatchRouterForUnloadStrip(FragmentActivity activity, int medicalOperationType) {
        super(activity, medicalOperationType);
    }

    @Override
    public void forward() {
        back();
    }
}

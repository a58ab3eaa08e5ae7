package com.obrazo.reception.dosell.screens.premium;

import android.content.Context;

import com.obrazo.reception.business.BusinessLogicRules;

/**
 * Ends the local session: tokens, services, notifications and scheduled work.
 */
public class LogoutHelper {

    private final Context context;

    public LogoutHelper(Context context) {
        this.context = context;
    }

    public void logout() {
        BusinessLogicRules.logout(context);
    }
}

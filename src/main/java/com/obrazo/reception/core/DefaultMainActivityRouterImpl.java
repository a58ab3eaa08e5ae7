/*
 * Implements MainActivityRouter by handing each call straight to the matching static method of
 * MainActivity, so callers depend on the router interface rather than on the activity class.
 */
package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.ui.activity.MainActivity;

public class DefaultMainActivityRouterImpl implements MainActivityRouter {

    @Override
    public void startMainActivity(Context context) {
        MainActivity.start(context);
    }

    @Override
    public void startMainActivity(Context context, Intent intent) {
        MainActivity.start(context, intent);
    }

    @Override
    public Intent prepareStartIntent(Context context) {
        return MainActivity.prepareStartIntent(context);
    }
}

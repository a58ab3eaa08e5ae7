package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

public interface MainActivityRouter {
    /**
     * Opens the main screen from the given context.
     */
    void startMainActivity(Context context);

    /**
     * Opens the main screen as the only activity of a fresh task; the intent that led here is
     * handed over by the caller.
     */
    void startMainActivity(Context context, Intent intent);

    /**
     * Builds the Intent that opens the main screen, for notifications and task stacks.
     */
    Intent prepareStartIntent(Context context);
}

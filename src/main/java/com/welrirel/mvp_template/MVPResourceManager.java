package com.welrirel.mvp_template;

import android.content.Context;

/**
 * Gives presenters access to string resources without holding an activity: it keeps the
 * application context only.
 */
public class MVPResourceManager {

    private final Context context;

    public MVPResourceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}

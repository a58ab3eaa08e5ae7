package com.welrirel.mvp_template;

import android.os.Bundle;

/**
 * Screen state that the presenter keeps and that survives process death through the host's saved
 * instance state.
 */
public abstract class MVPBaseViewState {

    public abstract void saveState(Bundle outState);

    /**
     * A null bundle leaves the current values as they are.
     */
    public abstract void restoreState(Bundle savedState);
}

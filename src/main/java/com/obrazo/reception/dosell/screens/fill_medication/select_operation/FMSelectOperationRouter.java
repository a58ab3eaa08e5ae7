/*
 * Sends the chosen operation type to the open-hatch screen in the content frame, using the
 * back-stack variant of the fragment replace.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Every operation starts by opening the hatch; the operation type then decides the steps after it.
 */
public class FMSelectOperationRouter extends MVPBaseRouter implements FMSelectOperationContract.Router {

    FMSelectOperationRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void forward(int operationType) {
        FragmentActivity activity = getActivity();
        // The router's activity can be null; then the call does nothing and no navigation happens.
        if (activity != null) {
            // The arguments carry the open_hatch raw resource and the operation type unchanged. No
            // range check is made, so the hatch screen gets whatever value the presenter passed.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    OpenHatchFragment.class.getName(), R.id.content_frame,
                    OpenHatchFragment.createArguments(R.raw.open_hatch, operationType),
                    OpenHatchFragment.class.getName());
        }
    }
}

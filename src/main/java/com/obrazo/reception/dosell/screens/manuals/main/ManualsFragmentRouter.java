/*
 * Opens an instruction video by replacing the content frame with an InstructionsFragment through
 * ActivityUtils' back-stack variant, tagged with its class name.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.InstructionsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ManualsFragmentRouter extends MVPBaseRouter implements ManualsFragmentContract.Router {

    ManualsFragmentRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openManual(int instructionsRaw) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The arguments come from AbstractInstructionsFragment.createArguments with true and
            // the raw resource id. Nothing happens without a host activity.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    InstructionsFragment.class.getName(), R.id.content_frame,
                    AbstractInstructionsFragment.createArguments(true, instructionsRaw),
                    InstructionsFragment.class.getName());
        }
    }
}

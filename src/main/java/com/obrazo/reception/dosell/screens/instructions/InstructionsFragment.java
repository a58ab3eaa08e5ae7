/*
 * Instructions screen whose next button goes back: it pops the last back-stack entry, or finishes
 * the activity when the back stack is empty.
 */
package com.obrazo.reception.dosell.screens.instructions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Instruction video shown on its own (from the manuals); "next" returns to the previous screen.
 */
public class InstructionsFragment extends AbstractInstructionsFragment {

    @Override
    protected InstructionsContract.Router initRouter() {
        return new BackRouter(getActivity());
    }

    private static class BackRouter extends MVPBaseRouter implements InstructionsContract.Router {
        BackRouter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void forward() {
            FragmentActivity activity = getActivity();
            // A router whose activity is gone does nothing.
            if (activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                // With nothing on the back stack a pop would do nothing, so the activity is
                // finished instead.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    activity.finish();
                }
            }
        }
    }
}

/*
 * Navigates from the first-sachet screen to the next step. It picks the target fragment by
 * operation type and replaces the content frame with that fragment on the back stack.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripRouter;
import com.obrazo.reception.util.ActivityUtils;

@SuppressWarnings("unchecked")
public class EnterDateFirstSatchetRouter extends LoadStripRouter implements EnterDateFirstSatchetContract.Router {

	public EnterDateFirstSatchetRouter(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void openEnterDateLastSatchet(int medicalOperationType, long dateTimeOfSatchet) {
		FragmentActivity activity = getActivity();
		// getActivity is inherited from LoadStripRouter. With no activity there is no fragment
		// manager, so navigation is skipped.
		if (activity == null) {
			return;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		// 0 = insert new strip, 1 = splice strips, 2 = reloading strip
		switch (medicalOperationType) {
			// Types 0 and 1 go on to the last-sachet date screen, carrying the type and the
			// first-sachet timestamp.
			case 0:
			case 1:
				ActivityUtils.replaceNewFragmentUsingBackStack(activity, fragmentManager,
						EnterDateLastSatchetFragment.class.getName(),
						R.id.content_frame, EnterDateLastSatchetFragment.createArguments(medicalOperationType, dateTimeOfSatchet),
						EnterDateLastSatchetFragment.class.getName());
				break;
			// Type 2 skips the last-sachet step and opens strip loading directly, passing null as
			// the middle argument. Any type other than 0, 1 or 2 matches no case and opens
			// nothing.
			case 2:
				ActivityUtils.replaceNewFragmentUsingBackStack(activity, fragmentManager,
						LoadStripFragment.class.getName(),
						R.id.content_frame, LoadStripFragment.createArguments(medicalOperationType, null, dateTimeOfSatchet),
						LoadStripFragment.class.getName());
				break;
		}
	}
}

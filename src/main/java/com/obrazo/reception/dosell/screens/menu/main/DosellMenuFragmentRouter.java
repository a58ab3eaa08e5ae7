/*
 * Turns the dosell menu's navigation requests into platform actions: three open methods start
 * other activities, openHatch swaps the hatch-opening fragment into this activity, back closes
 * only the current activity, and finish closes the whole affinity stack. Every method first checks
 * the activity held by the base router, so a call made after the activity is gone does nothing.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.obrazo.reception.util.LogUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellMenuFragmentRouter extends MVPBaseRouter implements DosellMenuFragmentContract.Router {


	private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

	DosellMenuFragmentRouter(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void openFillMedication() {
		// The activity reference can be null once the screen is torn down, so the navigation call
		// is skipped rather than failing; the same guard repeats in the methods below.
		if (getActivity() != null) {
			FillMedicationActivity.startSelf(getActivity());
		}
	}

	@Override
	public void openConfiguration() {
		if (getActivity() != null) {
			ConfigDosellActivity.startSelf(getActivity(), true);
		}
	}

	@Override
	public void openManuals() {
		if (getActivity() != null) {
			ManualsActivity.startSelf(getActivity());
		}
	}

	@Override
	public void back() {
		LOG.logDebug(
				"back",
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
				LogType.GENERAL,
				LogUtils.getThreadName(),
				LogSensitivity.NONSENSITIVE
		);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void openHatch() {
		FragmentActivity activity = getActivity();
		// Type 3 passed below makes OpenHatchFragment build an OpenHatchRouterForUnloadStrip, and
		// makes the presenter show the unload title and run the unloading flow.
		if (activity != null) {
			// operation type 3 opens the hatch for unloading the strip
			ActivityUtils.replaceNewFragmentUsingBackStack(activity,
					activity.getSupportFragmentManager(),
					OpenHatchFragment.class.getName(),
					R.id.content_frame,
					OpenHatchFragment.createArguments(R.raw.open_hatch, 3),
					OpenHatchFragment.class.getName()
			);
		}
	}

	@Override
	public void finish() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			ActivityCompat.finishAffinity(activity);
		}
	}
}

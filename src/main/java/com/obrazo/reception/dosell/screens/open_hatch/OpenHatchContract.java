/*
 * Declares the pieces of the hatch-opening screen: a view state that adds an integer medical
 * operation type to the instructions state, a view that plays raw-resource instructions and shows
 * title, description and the success, hatch-closed and close-hatch dialogs, a presenter fed by the
 * screen's buttons and dialog answers, and a router that adds back and finish. The presenter also
 * exposes the first-time characteristic flag, which the fragment reads when it chooses a router.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.annotation.RawRes;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface OpenHatchContract {
	interface ViewState extends InstructionsContract.ViewState, MVPLoadBaseContract.ViewState {
		int getMedicalOperationType();

		void setMedicalOperationType(int medicalOperationType);
	}

	interface View extends MVPLoadBaseContract.View {
		void loadInstructions(@RawRes int instructionsRaw);

		void showTitle(String title);

		void showDescription(String description);

		void showSuccessUnloadStripDialog();

		void showWarningThatHatchIsClosed(String message);

		void hideWarningThatHatchIsClosed();

		void showDialogToCloseHatch();

		void hideDialogToCloseHatch();
	}

	interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
		void confirmPositive();

		void confirmNegative();

		void confirmSuccessUnloadStrip();

		void pressedErrorDialogPositiveButton();

		void pressedPositiveButtonInWarningDialogHatchIsClosed();

		boolean getCanUseFirstTimeCharacteristic();
	}

	interface Router extends InstructionsContract.Router, MVPLoadBaseContract.Router {
		void back();

		void finish();
	}
}

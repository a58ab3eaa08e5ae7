/*
 * Hosts the hatch-opening step: it reads an instructions video resource and an operation type from
 * its arguments, passes both into dependency injection and the view state, and chooses one of four
 * routers by that type. The presenter drives it through the view methods, while the fragment
 * forwards the two confirm buttons and the dialog answers back to the presenter. Dialogs are found
 * by tag in the parent fragment manager, so listeners are attached in onStart and detached in
 * onStop, which also reconnects dialogs that are still showing after a recreation.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class OpenHatchFragment extends
		DosellLoadBaseFragment<OpenHatchContract.View,
				OpenHatchViewState, OpenHatchContract.Router,
				OpenHatchContract.Presenter<OpenHatchViewState>>
		implements
		OpenHatchContract.View, IconMessageDialogFragment.OnIconMessageDialogListener, MessageDialogFragment.OnMessageDialogListener {

	private static final String DIALOG_SUCCESS_UNLOAD_STRIP = "DIALOG_SUCCESS_UNLOAD_STRIP";

	private static final String
			DIALOG_WARNING_HATCH_IS_CLOSED = "DIALOG_WARNING_HATCH_IS_CLOSED";

	private static final String KEY_OPERATION_TYPE = OpenHatchFragment.class.getCanonicalName()
			+ ".extra" +
			".KEY_OPERATION_TYPE";

	/**
	 * Starts from AbstractInstructionsFragment's arguments for the raw resource and adds the
	 * operation type; for example createArguments(R.raw.open_hatch, 3), as the menu router calls
	 * it, yields a bundle whose type 3 selects the unload router in initRouter.
	 */
	public static Bundle createArguments(@RawRes int instructionsRaw, int medicalOperationType) {
		Bundle res = AbstractInstructionsFragment.createArguments(false, instructionsRaw);
		res.putInt(KEY_OPERATION_TYPE, medicalOperationType);
		return res;
	}

	private static final String DIALOG_INFO_ABOUT_CLOSE_HATCH = OpenHatchFragment.class.getCanonicalName() + ".extra" +
			".DIALOG_INFO_ABOUT_CLOSE_HATCH";

	@RawRes
	private int instructionsRaw;

	private int medicalOperationType;

	private Button buttonConfirmPositive;

	private Button buttonConfirmNegative;

	private TextView textViewConfirmQuestion;

	private VideoInstructionsHelper videoInstructionsHelper;

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Both fields are set before super.onCreate because initInjections, initRouter and
		// createViewState read them; with no arguments they keep their default 0, which selects
		// the insert-new-strip router and texts.
		if (getArguments() != null) {
			instructionsRaw = getArguments().getInt(AbstractInstructionsFragment.KEY_INSTRRUCTIONS_RAW);
			medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
		}
		super.onCreate(savedInstanceState);

		videoInstructionsHelper = new VideoInstructionsHelper();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// The video helper is bound to the freshly inflated root, and the two buttons and the
		// question text are kept for onStart, onStop and showDescription.
		View root = inflater.inflate(R.layout.fragment_open_hatch, container, false);
		videoInstructionsHelper.init(root);
		buttonConfirmPositive = root.findViewById(R.id.buttonConfirmPositive);
		buttonConfirmNegative = root.findViewById(R.id.buttonConfirmNegative);
		textViewConfirmQuestion = root.findViewById(R.id.textViewConfirmQuestion);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clicks are wired only between onStart and onStop, since onStop removes these listeners
		// again.
		buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
		buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());

		// A dialog still shown under one of the three tags, for instance after the activity was
		// recreated, is given this fragment as listener again; instanceof is false for a missing
		// fragment, so no separate null check is needed.
		Fragment fragment = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_UNLOAD_STRIP);
		if (fragment instanceof IconMessageDialogFragment) {
			((IconMessageDialogFragment) fragment).setListener(this);
		}

		fragment = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
		if (fragment != null && fragment instanceof IconMessageDialogFragment) {
			((IconMessageDialogFragment) fragment).setListener(this);
		}

		fragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
		if (fragment instanceof MessageDialogFragment) {
			((MessageDialogFragment) fragment).setMessageDialogListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		buttonConfirmPositive.setOnClickListener(null);
		buttonConfirmNegative.setOnClickListener(null);

		// The video helper is cleared here, and the dialog listeners below are removed so a
		// stopped fragment receives no dialog callbacks.
		videoInstructionsHelper.clear();

		@Nullable Fragment fragment = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_UNLOAD_STRIP);
		if (fragment instanceof IconMessageDialogFragment) {
			((IconMessageDialogFragment) fragment).setListener(null);
		}

		fragment = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
		if (fragment != null && fragment instanceof IconMessageDialogFragment) {
			((IconMessageDialogFragment) fragment).setListener(null);
		}

		fragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
		if (fragment instanceof MessageDialogFragment) {
			((MessageDialogFragment) fragment).setMessageDialogListener(null);
		}
	}

	@Override
	protected void initInjections() {
		ObrazoCore.getInstance()
				.getApplicationComponent()
				.plus(new OpenHatchModule(instructionsRaw, medicalOperationType))
				.inject(this);
	}

	@Override
	protected OpenHatchContract.Router initRouter() {
		// Picks the router by operation type: 0 insert new strip, 1 splicing, 2 reload, 3 unload.
		// The first three also pass the presenter's first-time characteristic flag, so the
		// presenter must already exist here; type 3 does not use it. Any other value returns null.
		@Nullable OpenHatchContract.Router result;
		switch (medicalOperationType) {
			case 0: {
				result = new OpenHatchRouterForInsertNewStrip(getActivity(), medicalOperationType,
						presenter.getCanUseFirstTimeCharacteristic());
				break;
			}
			case 1: {
				result = new OpenHatchRouterForSplicing(getActivity(), medicalOperationType,
						presenter.getCanUseFirstTimeCharacteristic());
				break;
			}
			case 2: {

				result = new OpenHatchRouterForReloadStrip(getActivity(), medicalOperationType,
						presenter.getCanUseFirstTimeCharacteristic());
				break;
			}
			case 3: {
				result = new OpenHatchRouterForUnloadStrip(getActivity(), medicalOperationType);
				break;
			}
			default: {
				result = null;
			}
		}
		return result;
	}

	@Override
	protected OpenHatchViewState createViewState() {
		// The view state starts with the same two argument values the injection module received.
		return new OpenHatchViewState(instructionsRaw, medicalOperationType);
	}

	@Override
	public void loadInstructions(int raw) {
		videoInstructionsHelper.loadInstructions(getActivity(), raw);
	}

	@Override
	public void showTitle(String title) {
		// Requires the host to be an AppCompatActivity with a support action bar.
		if (getActivity() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public void showDescription(String description) {
		textViewConfirmQuestion.setText(description);
	}

	@Override
	public void showSuccessUnloadStripDialog() {
		// The success dialog needs a context for its green colour, so it is skipped when detached;
		// the listener is set before show so its positive press reaches
		// onIconMessageDialogPositive.
		if (getContext() != null) {
			IconMessageDialogFragment iconMessageDialogFragment = IconMessageDialogFragment.newInstance(
					DIALOG_SUCCESS_UNLOAD_STRIP,
					getString(R.string.success_unload),
					getString(R.string.dialog_message_unload_strip_complete),
					R.drawable.check_circle,
					ContextCompat.getColor(getContext(), R.color.light_green_btn_color));
			iconMessageDialogFragment.setListener(this);
			iconMessageDialogFragment.show(getParentFragmentManager(), DIALOG_SUCCESS_UNLOAD_STRIP);
			iconMessageDialogFragment.setCancelable(false);
		}
	}

	@Override
	public void onIconMessageDialogPositive(String tag) {
		// Routes a positive press by dialog tag: the success dialog continues the flow, the
		// inherited DIALOG_ERROR tag leads the presenter to disconnect and finish, and the
		// hatch-closed warning restarts the status check.
		if (TextUtils.equals(tag, DIALOG_SUCCESS_UNLOAD_STRIP)) {
			presenter.confirmSuccessUnloadStrip();
		} else if(TextUtils.equals(tag, DIALOG_ERROR)) {
			presenter.pressedErrorDialogPositiveButton();
		} else if(TextUtils.equals(tag,DIALOG_WARNING_HATCH_IS_CLOSED)) {
			presenter.pressedPositiveButtonInWarningDialogHatchIsClosed();
		}
	}

	@Override
	public void showWarningThatHatchIsClosed(String text) {
		// Nothing is shown if a dialog with the warning tag is already found.
		if (getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED) == null) {
			IconMessageDialogFragment iconMessageDialogFragment = IconMessageDialogFragment.newInstance(
					DIALOG_WARNING_HATCH_IS_CLOSED,
					getString(R.string.dialog_title_error),
					text,
					R.drawable.error_circle);
			iconMessageDialogFragment.setCancelable(false);
			iconMessageDialogFragment.setListener(this);
			iconMessageDialogFragment.show(getParentFragmentManager(), DIALOG_WARNING_HATCH_IS_CLOSED);
		}
	}

	@Override
	public void hideWarningThatHatchIsClosed() {
		@Nullable Fragment fragment = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
		if (fragment != null && fragment instanceof IconMessageDialogFragment) {
			((IconMessageDialogFragment) fragment).dismiss();
		}
	}

	@Override
	public void showDialogToCloseHatch() {
		// The close-hatch notice has no buttons and cannot be cancelled, so the user cannot
		// dismiss it; the presenter removes it through hideDialogToCloseHatch once the cover
		// reports closed.
		FragmentManager fragmentManager = getParentFragmentManager();
		if (fragmentManager.findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH) == null) {
			MessageDialogFragment messageDialogFragment =
					MessageDialogFragment.newInstanceWithoutButtons(DIALOG_INFO_ABOUT_CLOSE_HATCH,
							getString(
									R.string.confirm_title_close_hatch),
							getString(
									R.string.confirm_message_close_hatch));
			messageDialogFragment.setCancelable(false);
			messageDialogFragment.setMessageDialogListener(this);
			messageDialogFragment.show(getParentFragmentManager(), DIALOG_INFO_ABOUT_CLOSE_HATCH);
		}
	}

	@Override
	public void hideDialogToCloseHatch() {
		@Nullable Fragment fragment =
				getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
		// The listener is removed first, and dismissAllowingStateLoss lets the dismissal go
		// through even after the fragment manager has saved its state.
		if (fragment instanceof MessageDialogFragment) {
			MessageDialogFragment messageDialogFragment = (MessageDialogFragment) fragment;
			messageDialogFragment.setMessageDialogListener(null);
			messageDialogFragment.dismissAllowingStateLoss();
		}
	}

	/**
	 * The close-hatch dialog is created without buttons, so its answers need no handling here.
	 */
	@Override
	public void onMessageDialogPositive(String tag) {}

	@Override
	public void onMessageDialogNegative(String tag) {
		TextUtils.equals(tag, DIALOG_INFO_ABOUT_CLOSE_HATCH);
	}
}

/*
 * A fragment that shows the strip-loading screen and forwards user input to its presenter. It
 * reads an operation type and two optional timestamps from its arguments. The same three values
 * seed both the dependency-injection module and the view state. The presenter calls back through
 * the show and hide methods, which set text, the toolbar title and tagged dialogs in the parent
 * fragment manager. onStart attaches listeners to the buttons and to any dialogs already present,
 * and onStop detaches them again, so events reach the presenter only while the fragment is
 * started.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class LoadStripFragment extends DosellLoadBaseFragment<
        LoadStripContract.View,
        LoadStripViewState,
        LoadStripContract.Router,
        LoadStripContract.Presenter<LoadStripViewState>
    > implements LoadStripContract.View, IconMessageDialogFragment.OnIconMessageDialogListener, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Each tag is both passed into the dialog and used as its fragment-manager tag, so lookups by
     * tag and the tag-based routing in onIconMessageDialogPositive find the same dialog; the
     * canonical-name prefix keeps the tags apart from other screens in the shared parent manager.
     */
    protected static final String DIALOG_SUCCESS_LOAD_STRIP = LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_SUCCESS_LOAD_STRIP";
    private static final String KEY_OPERATION_TYPE = LoadStripFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    private static final String KEY_DATE_OF_LAST_SATCHET = LoadStripFragment.class.getCanonicalName() + ".extra.ConfirmRemoveEmptySatchetFragment";
    private static final String KEY_DATE_TIME_OF_FIRST_SATCHET = LoadStripFragment.class.getCanonicalName() + ".extra.KEY_DATE_TIME_OF_FIRST_SATCHET";
    private static final String DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME = LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME";
    private static final String DIALOG_INFO_ABOUT_CLOSE_HATCH = LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_INFO_ABOUT_CLOSE_HATCH";
    private static final String DIALOG_ERROR_ABOUT_LOADING_FAILED = LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_ERROR_ABOUT_LOADING_FAILED";

    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;
    private TextView textViewInfoDescription;
    private TextView textViewConfirmDescription;
    private VideoInstructionsHelper videoInstructionsHelper;

    /**
     * Filled from arguments in onCreate; the Long fields stay null when createArguments was given
     * null.
     */
    private int medicalOperationType;
    private Long dateOfLastSatchet;
    private Long dateTimeOfFirstSatchet;

    /**
     * Bundle.putLong takes a primitive, so null timestamps are left out rather than stored;
     * onCreate then uses containsKey to restore null, e.g. createArguments(2, null, 1000L) gives
     * medicalOperationType 2, dateOfLastSatchet null and dateTimeOfFirstSatchet 1000.
     */
    public static Bundle createArguments(int operationType, Long dateOfLastSatchet, Long dateTimeOfFirstSatchet) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OPERATION_TYPE, operationType);
        if (dateOfLastSatchet != null) {
            bundle.putLong(LoadStripFragment.KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        }
        if (dateTimeOfFirstSatchet != null) {
            bundle.putLong(LoadStripFragment.KEY_DATE_TIME_OF_FIRST_SATCHET, dateTimeOfFirstSatchet);
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getInt returns 0 if the key is absent, so a missing operation type reads as 0.
        if (getArguments() != null) {
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
            if (getArguments().containsKey(KEY_DATE_OF_LAST_SATCHET)) {
                dateOfLastSatchet = getArguments().getLong(KEY_DATE_OF_LAST_SATCHET);
            }
            if (getArguments().containsKey(KEY_DATE_TIME_OF_FIRST_SATCHET)) {
                dateTimeOfFirstSatchet = getArguments().getLong(KEY_DATE_TIME_OF_FIRST_SATCHET);
            }
        }
        // initInjections and createViewState read these fields, so they are filled before
        // super.onCreate rather than after it.
        super.onCreate(savedInstanceState);
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_load_strip, container, false);
        // The helper is bound to this view tree here and cleared in onStop.
        videoInstructionsHelper.init(root);

        buttonConfirmPositive = root.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = root.findViewById(R.id.buttonConfirmNegative);
        textViewInfoDescription = root.findViewById(R.id.textViewDescription);
        textViewConfirmDescription = root.findViewById(R.id.textViewConfirmQuestion);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialogs can outlive a stop of this fragment, and onStop clears their listeners, so each
        // one found by tag is reattached; the instanceof check also skips a null lookup.
        Fragment dialogSuccessLoad = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_LOAD_STRIP);
        if (dialogSuccessLoad instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogSuccessLoad).setListener(this);
        }
        Fragment dialogErrorAboutNextDispenseTime = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        if (dialogErrorAboutNextDispenseTime instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogErrorAboutNextDispenseTime).setListener(this);
        }
        Fragment dialogInfoAboutCloseHatch = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogInfoAboutCloseHatch instanceof MessageDialogFragment) {
            ((MessageDialogFragment)dialogInfoAboutCloseHatch).setMessageDialogListener(this);
        }
        Fragment dialogErrorAboutLoadingFailed = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED);
        if (dialogErrorAboutLoadingFailed instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogErrorAboutLoadingFailed).setListener(this);
        }
        // Click listeners are set only while started and are removed in onStop, so taps reach the
        // presenter only between onStart and onStop.
        buttonConfirmPositive.setOnClickListener((v) -> this.presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener((v) -> this.presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        // Mirrors onStart: every dialog found by tag and both buttons drop their reference to this
        // fragment, so no callback arrives while it is stopped.
        super.onStop();
        Fragment dialogSuccessLoad = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_LOAD_STRIP);
        if (dialogSuccessLoad instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogSuccessLoad).setListener(null);
        }
        Fragment dialogErrorAboutNextDispenseTime = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        if (dialogErrorAboutNextDispenseTime instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogErrorAboutNextDispenseTime).setListener(null);
        }
        Fragment dialogInfoAboutCloseHatch = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogInfoAboutCloseHatch instanceof MessageDialogFragment) {
            ((MessageDialogFragment)dialogInfoAboutCloseHatch).setMessageDialogListener(null);
        }
        Fragment dialogErrorAboutLoadingFailed = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED);
        if (dialogErrorAboutLoadingFailed instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)dialogErrorAboutLoadingFailed).setListener(null);
        }
        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);
        videoInstructionsHelper.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadInstructions(int type) {
        // Passes the host activity, which is null if the fragment is not attached.
        videoInstructionsHelper.loadInstructions(getActivity(), type);
    }

    @Override
    protected void initInjections() {
        // Builds a subcomponent from the application component with a module carrying the same
        // three argument values, then injects this fragment.
        ObrazoCore.getInstance()
                .getApplicationComponent()
                .plus(new LoadStripModule(medicalOperationType, dateOfLastSatchet, dateTimeOfFirstSatchet))
                .inject(this);
    }

    @Override
    protected LoadStripRouter initRouter() {
        // The router is built around the host activity, which it uses for navigation.
        return new LoadStripRouter(getActivity());
    }

    @Override
    protected LoadStripViewState createViewState() {
        // Seeds the view state with the values read from arguments in onCreate.
        return new LoadStripViewState(medicalOperationType, dateOfLastSatchet, dateTimeOfFirstSatchet);
    }

    @Override
    public void showSuccessLoadStripDialog(String nameMedicine) {
        // Shows a green check icon with the medicine name as its message.
        IconMessageDialogFragment fragment = IconMessageDialogFragment.newInstance(
                DIALOG_SUCCESS_LOAD_STRIP,
                getString(R.string.success_load),
                nameMedicine,
                R.drawable.check_circle,
                ContextCompat.getColor(getContext(), R.color.light_green_btn_color)
        );
        // The listener is set directly because onStart will not run again for a dialog shown while
        // the fragment is already started.
        fragment.setListener(this);
        fragment.show(getParentFragmentManager(), DIALOG_SUCCESS_LOAD_STRIP);
    }

    /**
     * The close-hatch dialog is created without buttons, so these message-dialog callbacks have
     * nothing to forward.
     */
    @Override
    public void onMessageDialogNegative(String dialogTag) {
    }

    @Override
    public void onMessageDialogPositive(String dialogTag) {
    }

    @Override
    public void onProgressButtonClicked() {
        presenter.pressedProgressDialogButton();
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Routes a positive press by the dialog's tag; TextUtils.equals tolerates a null tag, and
        // a tag matching no branch is ignored.
        if (TextUtils.equals(tag, DIALOG_SUCCESS_LOAD_STRIP)) {
            presenter.confirmSuccessLoadStrip();
        } else if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME)) {
            presenter.pressedCancelErrorDialogAboutNextDispenseTime();
        }
    }

    @Override
    public void showTitle(String titleToolbar) {
        // The title is set only while an activity is attached.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(titleToolbar);
        }
    }

    @Override
    public void showInfoDescription(String description) {
        this.textViewInfoDescription.setText(description);
    }

    @Override
    public void showConfirmDescription(String description) {
        this.textViewConfirmDescription.setText(description);
    }

    @Override
    public void showErrorAboutNextDispenseTime() {
        // The tag lookup keeps a repeated call from stacking a second copy of the dialog.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME) == null) {
            IconMessageDialogFragment iconMessageDialog = IconMessageDialogFragment.newInstance(
                    DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME,
                    getString(R.string.dialog_title_error),
                    getString(R.string.dialog_message_date_of_medicine_expired),
                    R.drawable.error_circle
            );
            // Not cancelable, so it closes only through its button, and the press is routed to the
            // presenter.
            iconMessageDialog.setCancelable(false);
            iconMessageDialog.setListener(this);
            iconMessageDialog.show(getParentFragmentManager(), DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        }
    }

    @Override
    public void showDialogToCloseHatch() {
        // The same tag guard prevents duplicates; with no buttons and cancelling turned off, the
        // dialog stays until hideDialogToCloseHatch removes it.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH) == null) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstanceWithoutButtons(
                    DIALOG_INFO_ABOUT_CLOSE_HATCH,
                    getString(R.string.confirm_title_close_hatch),
                    getString(R.string.dialog_message_loading_started)
            );
            messageDialog.setCancelable(false);
            messageDialog.setMessageDialogListener(this);
            messageDialog.show(getParentFragmentManager(), DIALOG_INFO_ABOUT_CLOSE_HATCH);
        }
    }

    @Override
    public void hideDialogToCloseHatch() {
        // The listener is cleared before dismissing, and dismissAllowingStateLoss lets this work
        // even after the host's state has been saved.
        Fragment dialogInfoAboutCloseHatch = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogInfoAboutCloseHatch instanceof MessageDialogFragment) {
            ((MessageDialogFragment)dialogInfoAboutCloseHatch).setMessageDialogListener(null);
            ((MessageDialogFragment)dialogInfoAboutCloseHatch).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showErrorAboutLoadingFailed() {
        // Guarded by tag like the other dialogs and not cancelable, so the user must press its
        // button to close it.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED) == null) {
            IconMessageDialogFragment iconMessageDialogFragment = IconMessageDialogFragment.newInstance(
                    DIALOG_ERROR_ABOUT_LOADING_FAILED,
                    getString(R.string.dialog_title_error),
                    getString(R.string.dialog_message_loading_failed),
                    R.drawable.error_circle
            );
            iconMessageDialogFragment.setCancelable(false);
            iconMessageDialogFragment.setListener(this);
            iconMessageDialogFragment.show(getParentFragmentManager(), DIALOG_ERROR_ABOUT_LOADING_FAILED);
        }
    }
}

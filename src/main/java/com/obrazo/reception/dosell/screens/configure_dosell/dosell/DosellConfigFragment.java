/*
 * Shows and edits the connected Dosell's settings: patient names and birthday, sound level and
 * type, three day or delay counts, and a factory reset. When Confirm is pressed the names go to
 * the presenter as strings and the other fields as parsed integers, while the birthday travels
 * separately through a date picker whose choice goes to setBirthday. The form is filled through
 * showSettings and updateBirthday. Click listeners and the reset dialog listener are active only
 * between onStart and onStop.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class DosellConfigFragment extends DosellLoadBaseFragment<DosellConfigFragmentContract.View, DosellConfigFragmentViewState,
        DosellConfigFragmentContract.Router, DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState>>
        implements DosellConfigFragmentContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Written by createArguments and read by initRouter.
     */
    private static final String KEY_FROM_DOSELL_MENU = DosellConfigFragment.class.getCanonicalName() + ".extra.KEY_FROM_DOSELL_MENU";
    private static final String DIALOG_CONFIRM_RESET = DosellConfigFragment.class.getCanonicalName() + ".extra.DIALOG_CONFIRM_RESET";

    /**
     * Builds the arguments used when this screen is opened; the flag is handed on to this
     * fragment's router.
     */
    public static Bundle createArguments(boolean fromDosellMenu) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_DOSELL_MENU, fromDosellMenu);
        return args;
    }

    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextBirthday;
    private EditText editTextSoundLevel;
    private EditText editTextSoundType;
    private EditText editTextDaysBeforeAlert;
    private EditText editTextDaysBeforeNotification;
    private EditText editTextMissedNotificationDelay;
    private Button buttonConfirm;
    private Button buttonReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_settings, container, false);
        editTextFirstName = root.findViewById(R.id.editTextFirstName);
        editTextLastName = root.findViewById(R.id.editTextLastName);
        editTextBirthday = root.findViewById(R.id.editTextSelectDate);
        // With no input type the field is not typed into, so the date can be set only through the
        // picker opened on click.
        editTextBirthday.setInputType(InputType.TYPE_NULL);
        editTextSoundLevel = root.findViewById(R.id.editTextSoundLevel);
        editTextSoundType = root.findViewById(R.id.editTextSoundType);
        editTextDaysBeforeAlert = root.findViewById(R.id.editTextDaysBeforeAlert);
        editTextDaysBeforeNotification = root.findViewById(R.id.editTextDaysBeforeNotification);
        editTextMissedNotificationDelay = root.findViewById(R.id.editTextMissedNotificationDelay);
        buttonConfirm = root.findViewById(R.id.buttonConfirm);
        buttonReset = root.findViewById(R.id.buttonReset);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set here and cleared in onStop, so clicks reach the presenter only while
        // the fragment is started.
        editTextBirthday.setOnClickListener(v -> presenter.selectBirthday());
        // The birthday field is not read here; the presenter gets it only through setBirthday.
        // Each number field passes through intOf, so a blank or bad value arrives as 0.
        buttonConfirm.setOnClickListener(v -> presenter.save(editTextFirstName.getText().toString(),
                editTextLastName.getText().toString(),
                intOf(editTextSoundLevel), intOf(editTextSoundType), intOf(editTextDaysBeforeAlert),
                intOf(editTextDaysBeforeNotification), intOf(editTextMissedNotificationDelay)));
        buttonReset.setOnClickListener(v -> presenter.factoryReset());
        // A reset dialog kept across recreation lost its listener, so it is reconnected by tag in
        // the same parent manager it was shown in.
        Fragment dialog = getParentFragmentManager().findFragmentByTag(DIALOG_CONFIRM_RESET);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        editTextBirthday.setOnClickListener(null);
        buttonConfirm.setOnClickListener(null);
        buttonReset.setOnClickListener(null);
        Fragment dialog = getParentFragmentManager().findFragmentByTag(DIALOG_CONFIRM_RESET);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
        }
        super.onStop();
    }

    /**
     * Parses the trimmed text and maps anything unparsable to 0: " 12 " gives 12, "" or "abc"
     * gives 0, and "3000000000", beyond the int range, also gives 0. Negative text such as "-5"
     * passes through as -5.
     */
    private static int intOf(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new DosellConfigFragmentModule()).inject(this);
    }

    @Override
    protected DosellConfigFragmentContract.Router initRouter() {
        // Missing arguments or a missing key mean the screen was not opened from the menu.
        boolean fromDosellMenu = getArguments() != null && getArguments().getBoolean(KEY_FROM_DOSELL_MENU);
        return new DosellConfigFragmentRouter(getActivity(), fromDosellMenu);
    }

    @Override
    protected DosellConfigFragmentViewState createViewState() {
        return new DosellConfigFragmentViewState();
    }

    /**
     * The birthday is not set here; it arrives separately through updateBirthday.
     */
    @Override
    public void showSettings(String firstName, String lastName, int soundLevel, int soundType, int daysBeforeAlert,
                             int daysBeforeNotification, int missedNotificationDelay) {
        editTextFirstName.setText(firstName);
        editTextLastName.setText(lastName);
        editTextSoundLevel.setText(String.valueOf(soundLevel));
        editTextSoundType.setText(String.valueOf(soundType));
        editTextDaysBeforeAlert.setText(String.valueOf(daysBeforeAlert));
        editTextDaysBeforeNotification.setText(String.valueOf(daysBeforeNotification));
        editTextMissedNotificationDelay.setText(String.valueOf(missedNotificationDelay));
    }

    @Override
    public void showBirthdayPicker(int year, int month, int day) {
        // The month follows the DatePickerDialog convention, 0 for January, both in the values
        // given and in the ones sent to setBirthday.
        new DatePickerDialog(requireActivity(), R.style.DosellDatePickerDialogTheme,
                (p, y, m, d) -> presenter.setBirthday(y, m, d), year, month, day).show();
    }

    @Override
    public void updateBirthday(String birthday) {
        editTextBirthday.setText(birthday);
    }

    @Override
    public void showResetConfirmation() {
        // Shown on the parent fragment manager, the same one onStart and onStop search for
        // DIALOG_CONFIRM_RESET.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(DIALOG_CONFIRM_RESET,
                getString(R.string.warning_factory_reset_dosell), true);
        dialog.setMessageDialogListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_CONFIRM_RESET);
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Only this positive answer calls confirmFactoryReset; the reset button itself only calls
        // factoryReset.
        if (TextUtils.equals(tag, DIALOG_CONFIRM_RESET)) {
            presenter.confirmFactoryReset();
        }
    }

    /**
     * Declining needs no action; the settings stay as they are.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
    }

    /**
     * Only the error dialog tagged DIALOG_ERROR is handled here.
     */
    @Override
    public void onIconMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}

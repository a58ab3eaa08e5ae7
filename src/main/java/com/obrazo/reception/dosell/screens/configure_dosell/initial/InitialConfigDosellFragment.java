/*
 * Builds the first-configuration form for a new Dosell: two name fields, a birthday field that
 * only opens a date picker, and a confirm button, all forwarding to the presenter. Listeners are
 * attached in onStart and removed in onStop, so the presenter hears from the form only while the
 * fragment is started. The picker's result goes back through presenter.setBirthday. The error
 * dialog's positive button ends the flow through the presenter. Dependencies come from
 * InitialConfigDosellFragmentModule via the application component, and the fragment creates its
 * own router and view state.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;

public class InitialConfigDosellFragment extends DosellLoadBaseFragment<InitialConfigDosellContract.View, InitialConfigDosellViewState,
        InitialConfigDosellContract.Router, InitialConfigDosellContract.Presenter<InitialConfigDosellViewState>>
        implements InitialConfigDosellContract.View {

    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextBirthday;
    private Button buttonConfirm;

    /**
     * One watcher serves both name fields and always sends both current texts, so validity is
     * judged on the pair after each edit.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onPatientNameChanged(editTextFirstName.getText().toString(), editTextLastName.getText().toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_patient, container, false);
        editTextFirstName = root.findViewById(R.id.editTextFirstName);
        editTextLastName = root.findViewById(R.id.editTextLastName);
        editTextBirthday = root.findViewById(R.id.editTextSelectDate);
        // TYPE_NULL keeps the soft keyboard away, so the text changes only through updateBirthday.
        editTextBirthday.setInputType(InputType.TYPE_NULL);
        buttonConfirm = root.findViewById(R.id.buttonConfirm);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        editTextFirstName.addTextChangedListener(nameWatcher);
        editTextLastName.addTextChangedListener(nameWatcher);
        editTextBirthday.setOnClickListener(v -> presenter.selectBirthday());
        // Focus also opens the picker, so the field shows it when reached by focus and not only by
        // a click.
        editTextBirthday.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.selectBirthday();
            }
        });
        buttonConfirm.setOnClickListener(v -> presenter.confirm(editTextFirstName.getText().toString(),
                editTextLastName.getText().toString()));
        // Sets the button state once at start, before any edit, so restored or empty names are
        // judged right away.
        presenter.onPatientNameChanged(editTextFirstName.getText().toString(), editTextLastName.getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        editTextFirstName.removeTextChangedListener(nameWatcher);
        editTextLastName.removeTextChangedListener(nameWatcher);
        // Null listeners drop the lambdas that call the presenter while the fragment is stopped.
        editTextBirthday.setOnClickListener(null);
        editTextBirthday.setOnFocusChangeListener(null);
        buttonConfirm.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new InitialConfigDosellFragmentModule()).inject(this);
    }

    @Override
    protected InitialConfigDosellContract.Router initRouter() {
        return new InitialConfigDosellRouter(getActivity());
    }

    @Override
    protected InitialConfigDosellViewState createViewState() {
        return new InitialConfigDosellViewState();
    }

    @Override
    public void showBirthdayPicker(int year, int month, int day) {
        // The month is zero-based, as the presenter supplies it, and the picker's choice goes back
        // to setBirthday unchanged.
        new DatePickerDialog(requireActivity(), R.style.DosellDatePickerDialogTheme,
                (p, y, m, d) -> presenter.setBirthday(y, m, d), year, month, day).show();
    }

    @Override
    public void updateBirthday(String birthday) {
        editTextBirthday.setText(birthday);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        buttonConfirm.setEnabled(enabled);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Only the error dialog's positive button is handled here; other tags are ignored.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}

/*
 * Screen for picking the date of the last sachet. onCreate reads the operation type and an
 * optional first-sachet time from the arguments and passes both to the Dagger module and the view
 * state. The date field and confirm button reach the presenter only between onStart and onStop.
 * Tapping or focusing the field asks the presenter for a picker, the chosen date goes back to the
 * presenter, and the presenter can set the field's text through updateDateOfLastSatchet.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;

/**
 * Date of the last sachet, picked through a date picker. Shares the first-sachet layout; only the
 * date field is used.
 */
public class EnterDateLastSatchetFragment extends DosellLoadBaseFragment<EnterDateLastSatchetContract.View, EnterDateLastSatchetViewState,
        EnterDateLastSatchetContract.Router, EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState>>
        implements EnterDateLastSatchetContract.View {

    /**
     * Keys are prefixed with the class's canonical name, so they are unlikely to clash with other
     * entries in the arguments bundle.
     */
    private static final String KEY_OPERATION_TYPE = EnterDateLastSatchetFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    private static final String KEY_DATE_TIME_OF_FIRST_SATCHET = EnterDateLastSatchetFragment.class.getCanonicalName() + ".extra.KEY_DATE_TIME_OF_FIRST_SATCHET";

    private int medicalOperationType;
    /**
     * Boxed, so null can mean no first-sachet time was given; it stays null when the argument key
     * is missing.
     */
    private Long dateTimeOfFirstSatchet;

    private TextView textViewDescription;
    private EditText editTextDate;
    private Button buttonConfirm;

    /**
     * A null first-sachet time is left out of the bundle.
     */
    public static Bundle createArguments(int medicalOperationType, Long dateTimeOfFirstSatchet) {
        Bundle args = new Bundle();
        args.putInt(KEY_OPERATION_TYPE, medicalOperationType);
        if (dateTimeOfFirstSatchet != null) {
            args.putLong(KEY_DATE_TIME_OF_FIRST_SATCHET, dateTimeOfFirstSatchet);
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the fields are set if the base class calls initInjections
        // or createViewState from there. Without arguments the type stays 0.
        if (getArguments() != null) {
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
            // containsKey is checked because getLong returns 0 for a missing key, which would turn
            // "no first-sachet time" into the epoch.
            if (getArguments().containsKey(KEY_DATE_TIME_OF_FIRST_SATCHET)) {
                dateTimeOfFirstSatchet = getArguments().getLong(KEY_DATE_TIME_OF_FIRST_SATCHET);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_date_first_satchet, container, false);
        textViewDescription = view.findViewById(R.id.textViewDescription);
        editTextDate = view.findViewById(R.id.editTextSelectDate);
        // TYPE_NULL keeps the soft keyboard closed, so the user can only enter a date through the
        // picker.
        editTextDate.setInputType(InputType.TYPE_NULL);
        // The shared layout also has a time field, hidden here because only a day is picked.
        view.findViewById(R.id.editTextSelectTime).setVisibility(View.GONE);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        editTextDate.setOnClickListener(v -> presenter.selectDateForLastSatchet());
        editTextDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.selectDateForLastSatchet();
            }
        });
        buttonConfirm.setOnClickListener(v -> presenter.confirmSendingDateOfLastSatchet());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are cleared in onStop, so a stopped screen sends no input to the presenter.
        editTextDate.setOnClickListener(null);
        editTextDate.setOnFocusChangeListener(null);
        buttonConfirm.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        // The module is built from the values read in onCreate, so injection has to run after the
        // arguments are parsed.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new EnterDateLastSatchetModule(medicalOperationType, dateTimeOfFirstSatchet))
                .inject(this);
    }

    @Override
    protected EnterDateLastSatchetContract.Router initRouter() {
        return new EnterDateLastSatchetRouter(getActivity());
    }

    @Override
    protected EnterDateLastSatchetViewState createViewState() {
        return new EnterDateLastSatchetViewState(medicalOperationType, dateTimeOfFirstSatchet);
    }

    @Override
    public void showTextDescription(String textDescription) {
        textViewDescription.setText(textDescription);
    }

    @Override
    public void showTitle(String title) {
        // The host is cast to AppCompatActivity; when the fragment has no activity, the title is
        // skipped.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showDateForLastSatchet(int year, int month, int day) {
        // The listener passes the picker's year, month and day to the presenter unchanged; for
        // example, picking 5 March sends month 2.
        DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.DosellDatePickerDialogTheme,
                (p, y, m, d) -> presenter.setDateOfLastSatchet(y, m, d), year, month, day);
        picker.show();
    }

    @Override
    public void updateDateOfLastSatchet(String dateOfLastSatchet) {
        editTextDate.setText(dateOfLastSatchet);
    }
}

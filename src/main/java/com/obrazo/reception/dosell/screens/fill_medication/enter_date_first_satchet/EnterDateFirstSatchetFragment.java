/*
 * Lets the user pick the first sachet's date and time through platform picker dialogs instead of
 * typing. The fragment reads the operation type from its arguments and uses it for both the
 * injection module and the view state. The two text fields only open pickers via presenter calls,
 * and the picker results go back to the presenter. The presenter then pushes formatted text into
 * the fields through updateDateOfFirstSatchet and updateTimeOfFirstSatchet. Listeners live only
 * between onStart and onStop.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetModule;

public class EnterDateFirstSatchetFragment extends
        DosellLoadBaseFragment<EnterDateFirstSatchetContract.View, EnterDateFirstSatchetViewState, EnterDateFirstSatchetContract.Router,
                EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState>> implements EnterDateFirstSatchetContract.View {

    /**
     * The key is namespaced with the class's canonical name, so it cannot collide with other
     * fragments' keys.
     */
    private static final String KEY_OPERATION_TYPE = EnterDateFirstSatchetFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private int fmOperationType;

    private TextView textViewDescription;
    private EditText editTextDate;
    private EditText editTextTime;
    private Button buttonConfirm;

    public static Bundle createArguments(int medicalOperationType) {
        Bundle args = new Bundle();
        args.putInt(KEY_OPERATION_TYPE, medicalOperationType);
        return args;
    }

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because initInjections and createViewState both depend on
        // fmOperationType.
        if (getArguments() != null) {
            fmOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both a click and gaining focus open the picker. On an EditText, the tap that first moves
        // focus into the field does not produce a click, so the focus listener covers that first
        // tap.
        editTextDate.setOnClickListener(v -> presenter.selectDateForFirstSatchet());
        editTextDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.selectDateForFirstSatchet();
            }
        });

        editTextTime.setOnClickListener(v -> presenter.selectTimeForFirstSatchet());
        editTextTime.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                presenter.selectTimeForFirstSatchet();
            }
        });

        buttonConfirm.setOnClickListener(v -> presenter.confirmSendingDateOfFirstSatchet());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Click and focus listeners are removed together, so a focus change after stop cannot
        // reach the presenter.
        editTextDate.setOnClickListener(null);
        editTextDate.setOnFocusChangeListener(null);

        editTextTime.setOnClickListener(null);
        editTextTime.setOnFocusChangeListener(null);

        buttonConfirm.setOnClickListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_date_first_satchet, container, false);

        textViewDescription = view.findViewById(R.id.textViewDescription);

        editTextDate = view.findViewById(R.id.editTextSelectDate);
        // With TYPE_NULL the field accepts no typed input, so its text only changes through
        // updateDateOfFirstSatchet.
        editTextDate.setInputType(InputType.TYPE_NULL);

        editTextTime = view.findViewById(R.id.editTextSelectTime);
        editTextTime.setInputType(InputType.TYPE_NULL);

        buttonConfirm = view.findViewById(R.id.buttonConfirm);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //endregion

    //region MVPFragment stuff

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new EnterDateFirstSatchetModule(fmOperationType)).inject(this);
    }

    @Override
    protected EnterDateFirstSatchetContract.Router initRouter() {
        // Unlike the confirmation screen's router, this one needs no timestamps; the first-sachet
        // time is passed per call to openEnterDateLastSatchet.
        return new EnterDateFirstSatchetRouter(getActivity());
    }

    @Override
    protected EnterDateFirstSatchetViewState createViewState() {
        return new EnterDateFirstSatchetViewState(fmOperationType);
    }

    //endregion

    //region View stuff

    @Override
    public void showDateForFirstSatchet(int year, int month, int day) {
        // The month is given to and returned from the dialog as 0-based. For example, choosing 5
        // March calls setDateOfFirstSatchet(y, 2, 5).
        DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.DosellDatePickerDialogTheme,
                (p, y, m, d1) -> presenter.setDateOfFirstSatchet(y, m, d1), year, month, day);
        picker.show();
    }

    @Override
    public void showTimeForFirstSatchet(int hour, int minute) {
        // The final true selects the 24-hour view, so for example 14:30 is returned as h=14, m=30.
        TimePickerDialog picker = new TimePickerDialog(getActivity(), R.style.DosellDatePickerDialogTheme,
                (p, h, m) -> presenter.setTimeOfFirstSatchet(h, m), hour, minute, true);

        picker.show();
    }

    @Override
    public void updateDateOfFirstSatchet(String dateOfFirstSatchet) {
        editTextDate.setText(dateOfFirstSatchet);
    }

    @Override
    public void updateTimeOfFirstSatchet(String timeOfFirstSatchet) {
        editTextTime.setText(timeOfFirstSatchet);
    }

    @Override
    public void showTextDescription(String textDescription) {
        textViewDescription.setText(textDescription);
    }

    @Override
    public void showTitle(String title) {
        // The title is set only while attached, and the cast assumes the host activity is an
        // AppCompatActivity.
        if (getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.getSupportActionBar().setTitle(title);
        }
    }

    //endregion
}

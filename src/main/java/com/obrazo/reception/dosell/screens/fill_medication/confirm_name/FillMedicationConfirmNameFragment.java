/*
 * Shows the patient read from the connected Dosell and asks whether it is the right one. Taps on
 * yes or no go to the presenter, and the positive button of the error dialog ends the flow through
 * the presenter. The fragment gives its base class, which owns the presenter, the injection, a
 * router bound to its activity and an empty view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;

public class FillMedicationConfirmNameFragment extends DosellLoadBaseFragment<FillMedicationConfirmNameContract.View,
        FillMedicationConfirmNameViewState, FillMedicationConfirmNameContract.Router,
        FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState>> implements FillMedicationConfirmNameContract.View {

    private TextView textViewDescription;
    private TextView textViewConfirmQuestion;
    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the shared confirmation layout; the description and question texts are written only
        // by showPatient.
        View root = inflater.inflate(R.layout.fragment_dosell_confirm, container, false);
        textViewDescription = root.findViewById(R.id.textViewDescription);
        textViewConfirmQuestion = root.findViewById(R.id.textViewConfirmQuestion);
        buttonConfirmPositive = root.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = root.findViewById(R.id.buttonConfirmNegative);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners exist only between onStart and onStop, so no tap reaches the presenter while
        // the fragment is stopped.
        buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new FillMedicationConfirmNameModule()).inject(this);
    }

    @Override
    protected FillMedicationConfirmNameContract.Router initRouter() {
        return new FillMedicationConfirmNameRouter(getActivity());
    }

    @Override
    protected FillMedicationConfirmNameViewState createViewState() {
        return new FillMedicationConfirmNameViewState();
    }

    @Override
    public void showPatient(String fullName, String birthday) {
        // The name and birthday share one text view on two lines: a name and a date become name,
        // newline, date. A null argument appears as the text null through string concatenation.
        textViewDescription.setText(fullName + "\n" + birthday);
        textViewConfirmQuestion.setText(R.string.dosell_confirm_patient);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Only the dialog tagged DIALOG_ERROR reaches the presenter; TextUtils.equals also accepts
        // a null tag without throwing.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}

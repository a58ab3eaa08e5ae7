/*
 * Displays the patient read from the connected Dosell with a yes/no question and passes the two
 * button presses to the presenter. Views are looked up once in onCreateView. Click listeners exist
 * only between onStart and onStop. The presenter is injected through a subcomponent built from
 * ConfirmAlreadyConfiguredFragmentModule.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;

public class ConfirmAlreadyConfiguredFragment extends DosellLoadBaseFragment<ConfirmAlreadyConfiguredContract.View,
        ConfirmAlreadyConfiguredViewState, ConfirmAlreadyConfiguredContract.Router,
        ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState>> implements ConfirmAlreadyConfiguredContract.View {

    private TextView textViewDescription;
    private TextView textViewConfirmQuestion;
    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework attaches the returned root itself.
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
        // Listeners are set here and cleared in onStop, so a press while the fragment is stopped
        // cannot reach the presenter.
        buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listeners also releases the lambdas' hold on the presenter while the
        // fragment is stopped.
        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        // Builds the subcomponent from the application component and fills the fragment's injected
        // presenter.
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConfirmAlreadyConfiguredFragmentModule()).inject(this);
    }

    @Override
    protected ConfirmAlreadyConfiguredContract.Router initRouter() {
        return new ConfirmAlreadyConfiguredRouter(getActivity());
    }

    @Override
    protected ConfirmAlreadyConfiguredViewState createViewState() {
        return new ConfirmAlreadyConfiguredViewState();
    }

    @Override
    public void showPatient(String fullName, String birthday) {
        // Name and birthday share one text view, separated by a line break; the question text is
        // set at the same time, so it appears only once a patient arrives.
        textViewDescription.setText(fullName + "\n" + birthday);
        textViewConfirmQuestion.setText(R.string.dosell_confirm_patient);
    }
}

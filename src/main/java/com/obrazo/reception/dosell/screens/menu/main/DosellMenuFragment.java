/*
 * Renders the Dosell menu: the patient's name, the next dispensing time and four action buttons
 * whose clicks go straight to the presenter. The presenter pushes text through showPatientName and
 * showNextDispensingTime. The only dialog answer handled is the positive button of the error
 * dialog. Injection goes through the application component with a DosellMenuFragmentModule, and
 * the router wraps the host activity.
 */
package com.obrazo.reception.dosell.screens.menu.main;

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
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;

public class DosellMenuFragment extends DosellLoadBaseFragment<DosellMenuFragmentContract.View, DosellMenuFragmentViewState,
        DosellMenuFragmentContract.Router, DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState>>
        implements DosellMenuFragmentContract.View {

    /**
     * Bound to R.id.textViewUsername; receives the patient's full name.
     */
    private TextView textViewPatientName;
    /**
     * Bound to R.id.textViewDescription; receives the next dispensing time text.
     */
    private TextView textViewNextDispensingTime;
    private Button buttonFillMedication;
    private Button buttonConfiguration;
    private Button buttonManuals;
    private Button buttonUnloadStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_menu, container, false);
        textViewPatientName = root.findViewById(R.id.textViewUsername);
        textViewNextDispensingTime = root.findViewById(R.id.textViewDescription);
        buttonFillMedication = root.findViewById(R.id.buttonFillMedication);
        buttonConfiguration = root.findViewById(R.id.buttonConfiguration);
        buttonManuals = root.findViewById(R.id.buttonManuals);
        buttonUnloadStrip = root.findViewById(R.id.buttonUnloadStrip);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners exist only between onStart and onStop, so taps on a stopped fragment reach no
        // presenter. The unload button calls unloadStrip, which the presenter turns into opening
        // the hatch.
        buttonFillMedication.setOnClickListener(v -> presenter.openFillMedication());
        buttonConfiguration.setOnClickListener(v -> presenter.openConfiguration());
        buttonManuals.setOnClickListener(v -> presenter.openManuals());
        buttonUnloadStrip.setOnClickListener(v -> presenter.unloadStrip());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonFillMedication.setOnClickListener(null);
        buttonConfiguration.setOnClickListener(null);
        buttonManuals.setOnClickListener(null);
        buttonUnloadStrip.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new DosellMenuFragmentModule()).inject(this);
    }

    @Override
    protected DosellMenuFragmentContract.Router initRouter() {
        return new DosellMenuFragmentRouter(getActivity());
    }

    @Override
    protected DosellMenuFragmentViewState createViewState() {
        // Each call yields a new, empty view state for the base fragment.
        return new DosellMenuFragmentViewState();
    }

    @Override
    public void showPatientName(String patientName) {
        textViewPatientName.setText(patientName);
    }

    @Override
    public void showNextDispensingTime(String nextDispensingTime) {
        textViewNextDispensingTime.setText(nextDispensingTime);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Positive answers on dialogs with any other tag are ignored. TextUtils.equals also
        // handles a null tag without throwing.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}

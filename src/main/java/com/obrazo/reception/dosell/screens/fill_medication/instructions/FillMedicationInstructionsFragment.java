/*
 * Shows the fill-medication introduction: a video of how a strip is loaded, an action bar title
 * and a button to move on. The fragment creates the video helper once, binds it to each inflated
 * layout and clears it on stop. The presenter decides which video and title to show, and the
 * button only forwards to presenter.next(), which routes to the operation choice.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;

public class FillMedicationInstructionsFragment extends DosellLoadBaseFragment<FillMedicationInstructionsContract.View,
        FillMedicationInstructionsViewState, FillMedicationInstructionsContract.Router,
        FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState>> implements FillMedicationInstructionsContract.View {

    private Button buttonNext;
    private VideoInstructionsHelper videoInstructionsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, so the helper exists when init is
        // called and is reused if the view is inflated again.
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_instructions, container, false);
        videoInstructionsHelper.init(root);
        // The layout's confirm button serves as the Next button.
        buttonNext = root.findViewById(R.id.buttonConfirm);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached in onStart and removed in onStop, so a click only reaches the presenter while
        // the fragment is started.
        buttonNext.setOnClickListener(v -> presenter.next());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonNext.setOnClickListener(null);
        videoInstructionsHelper.clear();
    }

    @Override
    protected void initInjections() {
        // Each call builds a new module and subcomponent from the application component and fills
        // this fragment's injected fields.
        ObrazoCore.getInstance().getApplicationComponent().plus(new FillMedicationInstructionsModule()).inject(this);
    }

    @Override
    protected FillMedicationInstructionsContract.Router initRouter() {
        return new FillMedicationInstructionsRouter(getActivity());
    }

    @Override
    protected FillMedicationInstructionsViewState createViewState() {
        return new FillMedicationInstructionsViewState();
    }

    @Override
    public void loadInstructions(int instructionsRaw) {
        videoInstructionsHelper.loadInstructions(getActivity(), instructionsRaw);
    }

    @Override
    public void showTitle(String title) {
        // Skipped when the fragment is detached; the cast requires the host activity to be an
        // AppCompatActivity.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }
}

/*
 * Fragment that lets the user pick a fill-medication operation from a spinner and reports the
 * chosen type code to its presenter. The spinner is first filled with three fixed labels; the
 * presenter later replaces them through showOperations, which also rebuilds the label-to-code
 * table the confirm button reads. The confirm listener is installed in onStart and removed in
 * onStop, so confirming only works while the fragment is started.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;

import java.util.ArrayList;

public class FMSelectOperationFragment extends DosellLoadBaseFragment<FMSelectOperationContract.View,
        FMSelectOperationViewState,
        FMSelectOperationContract.Router,
        FMSelectOperationContract.Presenter<FMSelectOperationViewState>> implements FMSelectOperationContract.View {

    private Spinner spinnerSelectOperation;
    private Button buttonConfirm;
    private ArrayAdapter<String> adapterSpinnerSelectOperation;
    /**
     * Pairs of displayed label and operation type code (0, 1 or 2), rebuilt by showOperations and
     * read by the confirm button to turn the selected text back into a code.
     */
    private ArrayList<Pair<String, Integer>> operationsTypes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The table is replaced on every start, so it stays empty until showOperations runs again
        // after this point.
        operationsTypes = new ArrayList<>();
        // Codes are found by comparing label text, not spinner position, because the list can
        // shrink; the first matching pair wins and, if none matches, nothing is sent to the
        // presenter.
        buttonConfirm.setOnClickListener(v -> {
            final int selectedSpinnerItemPosition = spinnerSelectOperation.getSelectedItemPosition();
            final String selectedSpinnerItemText = adapterSpinnerSelectOperation.getItem(selectedSpinnerItemPosition);
            for(Pair<String, Integer> operationType : operationsTypes) {
                if (TextUtils.equals(selectedSpinnerItemText, operationType.first)) {
                    presenter.selectOperation(operationType.second);
                    break;
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the listener set in onStart so a click cannot reach the presenter while the
        // fragment is stopped.
        buttonConfirm.setOnClickListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fill_medication_select_operation, container, false);
        buttonConfirm = (Button) v.findViewById(R.id.buttonConfirm);
        spinnerSelectOperation = (Spinner) v.findViewById(R.id.spinnerSelectOperation);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        final ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        supportActionBar.setTitle(R.string.fill_medication);

        // Default entries shown before the presenter supplies the real list; showOperations clears
        // and replaces them.
        adapterSpinnerSelectOperation = new ArrayAdapter<>(getActivity(), R.layout.dosell_navigation_dropdown_spinner_item);
        adapterSpinnerSelectOperation.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterSpinnerSelectOperation.add(getString(R.string.insert_new_strip));
        adapterSpinnerSelectOperation.add(getString(R.string.splice_current_strip));
        adapterSpinnerSelectOperation.add(getString(R.string.reload_previous_strip));
        spinnerSelectOperation.setAdapter(adapterSpinnerSelectOperation);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new FMSelectOperationModule())
                .inject(this);
    }

    @Override
    protected FMSelectOperationContract.Router initRouter() {
        return new FMSelectOperationRouter(getActivity());
    }

    /**
     * Any label that is neither the splice nor the reload text gets code 0, which covers the
     * insert-new-strip label. For example, the list [splice, reload] gives the pairs (splice, 1)
     * and (reload, 2).
     */
    @Override
    public void showOperations(String[] operations) {
        operationsTypes.clear();
        for(String operation :  operations) {
            int operationType = 0;
            if (TextUtils.equals(operation, getString(R.string.splice_current_strip))) {
                operationType = 1;
            } else if (TextUtils.equals(operation, getString(R.string.reload_previous_strip))) {
                operationType = 2;
            }
            operationsTypes.add(new Pair<>(operation, operationType));
        }
        // The current label is read before the adapter is cleared so the same choice can be
        // reselected in the new list.
        final int selectedSpinnerItemPosition = spinnerSelectOperation.getSelectedItemPosition();
        final String selectedSpinnerItemText = adapterSpinnerSelectOperation.getItem(selectedSpinnerItemPosition);

        adapterSpinnerSelectOperation.clear();
        adapterSpinnerSelectOperation.addAll(operations);

        final int selectedItem = adapterSpinnerSelectOperation.getPosition(selectedSpinnerItemText);
        // getPosition returns -1 when the old label is gone, and then the first entry is selected.
        // For example, if insert-new-strip was selected and the new list is [splice, reload], the
        // spinner moves to splice.
        spinnerSelectOperation.setSelection(selectedItem >=0 ? selectedItem : 0);
    }
}

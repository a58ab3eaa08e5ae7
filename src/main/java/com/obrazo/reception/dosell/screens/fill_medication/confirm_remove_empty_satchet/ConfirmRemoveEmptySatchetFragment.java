/*
 * Shows a confirmation screen for removing an empty sachet within the fill-medication flow, with a
 * video of instructions, a title, two descriptions and yes/no buttons. The operation type and two
 * optional timestamps arrive through the argument bundle built by createArguments and are read in
 * onCreate. The operation type goes to the injection module and the view state, and the timestamps
 * go to the router. The presenter drives the text and video through the View methods. Button taps
 * go back to the presenter only between onStart and onStop.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.welrirel.mvp_template.MVPBaseFragment;

public class ConfirmRemoveEmptySatchetFragment
        extends MVPBaseFragment<ConfirmRemoveEmptySatchetContract.View, ConfirmRemoveEmptySatchetViewState, ConfirmRemoveEmptySatchetContract.Router
        , ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState>> implements ConfirmRemoveEmptySatchetContract.View {

    /**
     * Argument keys are prefixed with the class's canonical name, so they do not clash with other
     * fragments' keys in a shared bundle.
     */
    private static final String KEY_OPERATION_TYPE = ConfirmRemoveEmptySatchetFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    private static final String KEY_DATE_OF_LAST_SATCHET = ConfirmRemoveEmptySatchetFragment.class.getCanonicalName() + ".extra.ConfirmRemoveEmptySatchetFragment";
    private static final String KEY_DATE_TIME_OF_FIRST_SATCHET = ConfirmRemoveEmptySatchetFragment.class.getCanonicalName() + ".extra.KEY_DATE_TIME_OF_FIRST_SATCHET";
    /**
     * medicalOperationType defaults to 0 when there are no arguments, and both timestamps stay
     * null when their keys are absent.
     */
    private int medicalOperationType;
    private Long dateOfLastSatchet;
    private Long dateTimeOfFirstSatchet;

    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;

    private TextView textViewInfoDescription;
    private TextView textViewConfirmDescription;

    /**
     * Created in onCreate and bound to the inflated layout in onCreateView, so the View methods
     * that use it need a created view.
     */
    private VideoInstructionsHelper videoInstructionsHelper;


    /**
     * Null timestamps are left out of the bundle rather than stored, so onCreate can tell "absent"
     * from a real value through containsKey. For example, createArguments(1, null, 5000L) stores
     * only the operation type and the first-sachet time.
     */
    public static Bundle createArguments(int medicalOperationType, Long dateOfLastSatchet, Long dateTimeOfFirstSatchet) {
        Bundle args = new Bundle();
        args.putInt(KEY_OPERATION_TYPE, medicalOperationType);
        if (dateOfLastSatchet != null) {
            args.putLong(KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        }
        if (dateTimeOfFirstSatchet != null) {
            args.putLong(KEY_DATE_TIME_OF_FIRST_SATCHET, dateTimeOfFirstSatchet);

        }
        return args;
    }


    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. initInjections, initRouter and createViewState
        // all read these fields, so the fields must be filled before any of those hooks can run.
        if (getArguments() != null) {
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
            if (getArguments().containsKey(KEY_DATE_OF_LAST_SATCHET)) {
                dateOfLastSatchet = getArguments().getLong(KEY_DATE_OF_LAST_SATCHET);
            }
            if (getArguments().containsKey(KEY_DATE_TIME_OF_FIRST_SATCHET)) {
                dateTimeOfFirstSatchet = getArguments().getLong(KEY_DATE_TIME_OF_FIRST_SATCHET);
            }
        }
        super.onCreate(savedInstanceState);
        // The helper is created after super.onCreate but before onCreateView, which calls init on
        // it.
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout root is inflated without attaching it to the container, as the Fragment
        // contract requires when the view is returned.
        View view = inflater.inflate(R.layout.fragment_confirm_remove_first_satchet, container, false);
        videoInstructionsHelper.init(view);

        buttonConfirmPositive = view.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = view.findViewById(R.id.buttonConfirmNegative);

        textViewInfoDescription = view.findViewById(R.id.textViewDescription);
        textViewConfirmDescription = view.findViewById(R.id.textViewConfirmQuestion);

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

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are attached here and removed in onStop, so the presenter is only called while
        // the fragment is started.
        buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        super.onStop();

        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);

        // Clearing the helper on stop releases the instructions video each time the screen leaves
        // the foreground; loadInstructions has to run again for it to show.
        videoInstructionsHelper.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //endregion

    //region MVPFragment stuff

    @Override
    protected void initInjections() {
        // The operation type is handed to the DI module, so whatever the module provides depends
        // on it. This is why medicalOperationType must already be read from the arguments.
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConfirmRemoveEmptySatchetModule(medicalOperationType)).inject(this);
    }

    @Override
    protected ConfirmRemoveEmptySatchetContract.Router initRouter() {
        // A missing first-sachet time is replaced by 0L, while a missing last-sachet date is
        // passed on as null. For example, arguments holding only the type 2 give a router with
        // (null, 0L).
        if (dateTimeOfFirstSatchet != null) {
            return new ConfirmRemoveEmptySatchetRouter(getActivity(), dateOfLastSatchet, dateTimeOfFirstSatchet);
        }
        return new ConfirmRemoveEmptySatchetRouter(getActivity(), dateOfLastSatchet, 0L);
    }

    @Override
    protected ConfirmRemoveEmptySatchetViewState createViewState() {
        // The view state carries the operation type, which the presenter reads to choose the text
        // and the video.
        return new ConfirmRemoveEmptySatchetViewState(medicalOperationType);
    }

    //endregion

    //region View stuff

    @Override
    public void loadInstructions(int videoInstructionsResId) {
        // Uses getActivity as the context, so it depends on the fragment being attached.
        videoInstructionsHelper.loadInstructions(getActivity(), videoInstructionsResId);
    }

    @Override
    public void showInfoDescription(String infoDescription) {
        textViewInfoDescription.setText(infoDescription);
    }

    @Override
    public void showConfirmDescription(String confirmDescription) {
        textViewConfirmDescription.setText(confirmDescription);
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

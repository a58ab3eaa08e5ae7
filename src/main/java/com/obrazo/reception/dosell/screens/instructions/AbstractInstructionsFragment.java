/*
 * Reads a raw video id and a next-button flag from the arguments and builds the presenter's module
 * and the view state from them. The video is shown in the layout through a
 * VideoInstructionsHelper. The next button reaches the presenter only while the fragment is
 * started, and stopping both detaches the button and halts playback.
 */
package com.obrazo.reception.dosell.screens.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.RawRes;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.welrirel.mvp_template.MVPBaseFragment;

/**
 * Plays one instruction video given in the arguments. Subclasses decide where "next" leads by
 * their router.
 */
public abstract class AbstractInstructionsFragment extends MVPBaseFragment<InstructionsContract.View, InstructionsViewState,
        InstructionsContract.Router, InstructionsContract.Presenter<InstructionsViewState>> implements InstructionsContract.View {

    public static final String KEY_INSTRRUCTIONS_RAW = AbstractInstructionsFragment.class.getCanonicalName() + ".extra.KEY_INSTRRUCTIONS_RAW";
    public static final String KEY_WITH_NEXT_BUTTON = AbstractInstructionsFragment.class.getCanonicalName() + ".extra.KEY_WITH_NEXT_BUTTON";

    /**
     * Packs the flag and raw id under the keys onCreate reads. A bundle without them leaves the
     * fields at false and 0.
     */
    public static Bundle createArguments(boolean withNextButton, @RawRes int instructionsRaw) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_WITH_NEXT_BUTTON, withNextButton);
        args.putInt(KEY_INSTRRUCTIONS_RAW, instructionsRaw);
        return args;
    }

    @RawRes
    protected int instructionsRaw;
    protected boolean withNextButton;

    private Button buttonNext;
    private VideoInstructionsHelper videoInstructionsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate, so they hold the argument values when the base
        // class runs. With no arguments they stay 0 and false, which hides both the video and the
        // next button.
        if (getArguments() != null) {
            instructionsRaw = getArguments().getInt(KEY_INSTRRUCTIONS_RAW);
            withNextButton = getArguments().getBoolean(KEY_WITH_NEXT_BUTTON);
        }
        super.onCreate(savedInstanceState);
        // The helper is created here, before onCreateView calls init on it.
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_instructions, container, false);
        videoInstructionsHelper.init(root);
        buttonNext = root.findViewById(R.id.buttonConfirm);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set in onStart and cleared in onStop, so a press while stopped never
        // reaches the presenter.
        buttonNext.setOnClickListener(v -> presenter.next());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonNext.setOnClickListener(null);
        // Playback stops on every onStop and starts again only when loadInstructions is called.
        videoInstructionsHelper.clear();
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new InstructionsFragmentModule(withNextButton, instructionsRaw))
                .inject(this);
    }

    @Override
    protected InstructionsViewState createViewState() {
        return new InstructionsViewState(withNextButton, instructionsRaw);
    }

    @Override
    public void loadInstructions(int raw) {
        videoInstructionsHelper.loadInstructions(getActivity(), raw);
    }

    @Override
    public void showNextButton(boolean show) {
        buttonNext.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

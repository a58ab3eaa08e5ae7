/*
 * Holds the fixed manual list as two parallel arrays. It shows the titles when a view attaches and
 * maps a selected row to its video for the router.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import com.obrazo.reception.R;
import com.welrirel.mvp_template.MVPBasePresenter;

public class ManualsFragmentPresenter extends MVPBasePresenter<ManualsFragmentContract.View, ManualsFragmentViewState, ManualsFragmentContract.Router>
        implements ManualsFragmentContract.Presenter<ManualsFragmentViewState> {

    /**
     * Index i of TITLES names the video at index i of INSTRUCTIONS, so both arrays must keep the
     * same order and length.
     */
    private static final int[] TITLES = {
            R.string.unload_strip,
            R.string.confirm_title_remove_first_satchet,
            R.string.insert_new_strip,
            R.string.splice_current_strip
    };

    private static final int[] INSTRUCTIONS = {
            R.raw.open_hatch,
            R.raw.remove_first_satchet,
            R.raw.load_strip,
            R.raw.splice_strip
    };

    public ManualsFragmentPresenter(ManualsFragmentViewState viewState) {
        super(viewState);
    }

    @Override
    public void attachView(ManualsFragmentContract.View view) {
        super.attachView(view);
        getView().showManuals(TITLES);
    }

    @Override
    public void selectManual(int position) {
        // Positions outside 0..3, and taps made with no router attached, are dropped. Position 2,
        // for example, opens load_strip.
        if (position >= 0 && position < INSTRUCTIONS.length && isRouterAttached()) {
            getRouter().openManual(INSTRUCTIONS[position]);
        }
    }
}

/*
 * Shows the list of manual titles and forwards a tapped row's position to the presenter, which
 * picks the matching video and routes to it. The fragment injects its presenter through the
 * application component with a ManualsFragmentModule and builds a ManualsFragmentRouter on the
 * host activity.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.welrirel.mvp_template.MVPBaseFragment;

public class ManualsFragment extends MVPBaseFragment<ManualsFragmentContract.View, ManualsFragmentViewState, ManualsFragmentContract.Router,
        ManualsFragmentContract.Presenter<ManualsFragmentViewState>> implements ManualsFragmentContract.View {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dosell_manuals, container, false);
        listView = root.findViewById(R.id.listView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop, so taps while the fragment is
        // stopped reach no presenter.
        listView.setOnItemClickListener((parent, view, position, id) -> presenter.selectManual(position));
    }

    @Override
    public void onStop() {
        super.onStop();
        listView.setOnItemClickListener(null);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ManualsFragmentModule()).inject(this);
    }

    @Override
    protected ManualsFragmentContract.Router initRouter() {
        return new ManualsFragmentRouter(getActivity());
    }

    @Override
    public void showManuals(int[] titles) {
        // requireContext throws IllegalStateException if the fragment is not attached. Titles are
        // added in array order, so a row's position equals the index the presenter uses to look up
        // its video.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (int title : titles) {
            adapter.add(getString(title));
        }
        listView.setAdapter(adapter);
    }
}

/*
 * Shows the yes/no question for a Dosell that has no patient yet and forwards each tap to the
 * presenter, which the base fragment holds once initInjections has filled it. The fragment
 * supplies what the base class asks for: the injection call, a router bound to the host activity
 * and an empty view state.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;

public class ConfirmNotConfiguredFragment extends DosellLoadBaseFragment<ConfirmNotConfiguredContract.View,
        ConfirmNotConfiguredViewState, ConfirmNotConfiguredContract.Router,
        ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState>> implements ConfirmNotConfiguredContract.View {

    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The buttons are cached here so onStart and onStop can attach and clear their listeners
        // without another lookup.
        View root = inflater.inflate(R.layout.fragment_dosell_not_configured, container, false);
        buttonConfirmPositive = root.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = root.findViewById(R.id.buttonConfirmNegative);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set only while the fragment is started and are cleared in onStop, so a tap
        // never reaches the presenter outside that window.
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
        // Creates a subcomponent from the application component with a fresh module and injects
        // this fragment; the presenter comes from that module's providePresenter.
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConfirmNotConfiguredFragmentModule()).inject(this);
    }

    @Override
    protected ConfirmNotConfiguredContract.Router initRouter() {
        return new ConfirmNotConfiguredRouter(getActivity());
    }

    @Override
    protected ConfirmNotConfiguredViewState createViewState() {
        return new ConfirmNotConfiguredViewState();
    }
}

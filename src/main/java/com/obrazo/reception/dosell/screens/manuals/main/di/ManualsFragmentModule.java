/*
 * Provides the manuals list presenter. Each call builds a new presenter with its own empty view
 * state, because the binding carries no scope.
 */
package com.obrazo.reception.dosell.screens.manuals.main.di;

import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentContract;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentPresenter;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentViewState;

import dagger.Module;
import dagger.Provides;

@Module
public class ManualsFragmentModule {

    @Provides
    public ManualsFragmentContract.Presenter<ManualsFragmentViewState> providePresenter() {
        return new ManualsFragmentPresenter(new ManualsFragmentViewState());
    }
}

/*
 * Dagger subcomponent that injects the settings fragment with the bindings of
 * DosellConfigFragmentModule.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {DosellConfigFragmentModule.class})
public interface DosellConfigFragmentComponent {
    void inject(DosellConfigFragment dosellConfigFragment);
}

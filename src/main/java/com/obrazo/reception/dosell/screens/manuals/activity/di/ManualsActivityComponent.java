/*
 * Dagger subcomponent that fills the manuals activity's injected fields from
 * ManualsActivityModule's bindings.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {ManualsActivityModule.class})
public interface ManualsActivityComponent {
    void inject(ManualsActivity activity);
}

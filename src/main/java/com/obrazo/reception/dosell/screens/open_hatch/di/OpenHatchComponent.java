/*
 * Dagger subcomponent that injects the open-hatch fragment through OpenHatchModule, whose
 * constructor values must be supplied when the subcomponent is created.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {OpenHatchModule.class})
public interface OpenHatchComponent {
    void inject(OpenHatchFragment openHatchFragment);
}

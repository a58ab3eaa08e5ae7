/*
 * Dagger subcomponent that uses ConfirmNotConfiguredFragmentModule to fill the injected members of
 * ConfirmNotConfiguredFragment through inject.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {ConfirmNotConfiguredFragmentModule.class})
public interface ConfirmNotConfiguredFragmentComponent {
    void inject(ConfirmNotConfiguredFragment confirmNotConfiguredFragment);
}

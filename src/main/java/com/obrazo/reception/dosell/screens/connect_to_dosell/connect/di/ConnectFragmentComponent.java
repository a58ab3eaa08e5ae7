/*
 * Dagger subcomponent that fills the connect fragment's injected fields from the bindings in
 * ConnectFragmentModule.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {ConnectFragmentModule.class})
public interface ConnectFragmentComponent {
    void inject(ConnectFragment connectFragment);
}

/*
 * Dagger subcomponent that injects ConnectToDosellActivity; the activity obtains it via plus() on
 * the application component.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {ConnectToDosellActivityModule.class})
public interface ConnectToDosellActivityComponent {
    void inject(ConnectToDosellActivity activity);
}

/*
 * Dagger subcomponent whose inject fills the fields of ConfirmRemoveEmptySatchetFragment from
 * ConfirmRemoveEmptySatchetModule and the parent graph.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {ConfirmRemoveEmptySatchetModule.class})
public interface ConfirmRemoveEmptySatchetComponent {
    void inject(ConfirmRemoveEmptySatchetFragment confirmRemoveEmptySatchetFragment);
}

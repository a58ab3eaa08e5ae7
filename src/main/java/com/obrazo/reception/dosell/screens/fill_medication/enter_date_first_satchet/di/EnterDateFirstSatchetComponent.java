/*
 * Dagger subcomponent whose inject fills the fields of EnterDateFirstSatchetFragment from
 * EnterDateFirstSatchetModule and the parent graph.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {EnterDateFirstSatchetModule.class})
public interface EnterDateFirstSatchetComponent {
    void inject(EnterDateFirstSatchetFragment enterDateFirstSatchetFragment);
}

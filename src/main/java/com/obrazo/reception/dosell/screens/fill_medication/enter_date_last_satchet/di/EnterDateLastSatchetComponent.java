/*
 * Dagger subcomponent that builds the date screen's bindings from its module and injects them into
 * the fragment's fields.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {EnterDateLastSatchetModule.class})
public interface EnterDateLastSatchetComponent {
    void inject(EnterDateLastSatchetFragment enterDateLastSatchetFragment);
}

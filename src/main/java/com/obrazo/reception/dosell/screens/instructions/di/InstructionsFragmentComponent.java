/*
 * Dagger subcomponent that injects the presenter from its module into any instructions fragment,
 * whatever its subclass.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {InstructionsFragmentModule.class})
public interface InstructionsFragmentComponent {
    void inject(AbstractInstructionsFragment instructionsFragment);
}

/*
 * Dagger factory for the instructions presenter. get() calls the static providePresenter, which
 * asks the module for a presenter and throws NullPointerException if it returns null. It needs
 * only the module, which already holds the video id and button flag.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.dosell.screens.instructions.InstructionsPresenter;
import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata()
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class InstructionsFragmentModule_ProvidePresenterFactory implements Factory<InstructionsContract.Presenter<InstructionsViewState>> {
  private final InstructionsFragmentModule module;

  public InstructionsFragmentModule_ProvidePresenterFactory(InstructionsFragmentModule module) {
    this.module = module;
  }

  @Override
  public InstructionsContract.Presenter<InstructionsViewState> get() {
    // Nothing is cached here; the module builds a new presenter and view state on each call.
    return providePresenter(module);
  }

  public static InstructionsFragmentModule_ProvidePresenterFactory create(InstructionsFragmentModule module) {
    return new InstructionsFragmentModule_ProvidePresenterFactory(module);
  }

  // Static, so a component can call the module directly without the factory object.
  public static InstructionsContract.Presenter<InstructionsViewState> providePresenter(InstructionsFragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter());
  }
}

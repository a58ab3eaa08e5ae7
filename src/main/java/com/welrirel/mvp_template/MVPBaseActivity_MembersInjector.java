/*
 * Sets an MVPBaseActivity's presenter field from a Provider. The constructor or create stores the
 * provider, and each injectMembers call takes one presenter from it and writes it through
 * injectPresenter. A caller that already holds a presenter can use the static injectPresenter
 * directly and skip the provider.
 */
package com.welrirel.mvp_template;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MVPBaseActivity_MembersInjector<V extends MVPBaseContract.View, S extends MVPBaseViewState, R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> implements MembersInjector<MVPBaseActivity<V, S, R, P>> {
  // Asked once per injectMembers call, so whether each call gets a new presenter depends on how
  // the provider is built.
  private final Provider<P> presenterProvider;

  public MVPBaseActivity_MembersInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState, R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> MembersInjector<MVPBaseActivity<V, S, R, P>> create(
      Provider<P> presenterProvider) {
    return new MVPBaseActivity_MembersInjector<V, S, R, P>(presenterProvider);
  }

  @Override
  public void injectMembers(MVPBaseActivity<V, S, R, P> instance) {
    // The field is overwritten on every call, so injecting the same activity twice replaces its
    // presenter with a second provider result.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.welrirel.mvp_template.MVPBaseActivity.presenter")
  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState, R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> void injectPresenter(
      MVPBaseActivity<V, S, R, P> instance, P presenter) {
    instance.presenter = presenter;
  }
}

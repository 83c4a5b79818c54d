/*
 * Dagger factory that supplies MainContract.MainView. It passes a MainPresenter from its provider
 * to MainModule.provideContract and rejects a null result.
 */
package com.learn.module.main.main.di;

import com.learn.module.main.main.contract.MainContract;
import com.learn.module.main.main.presenter.MainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContractFactory implements Factory<MainContract.MainView> {
  private final MainModule module;

  private final Provider<MainPresenter> presenterProvider;

  public ContractFactory(MainModule module, Provider<MainPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public MainContract.MainView get() {
    return provideContract();
  }

  /**
   * Each call asks presenterProvider for a presenter. The result is only cached if the caller
   * wraps this factory, as DaggerMainComponent does with DoubleCheck.
   */
  public MainContract.MainView provideContract() {
    return Preconditions.checkNotNull(module.provideContract(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContractFactory create(MainModule module, Provider<MainPresenter> presenterProvider) {
    return new ContractFactory(module, presenterProvider);
  }
}

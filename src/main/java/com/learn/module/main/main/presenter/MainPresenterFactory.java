/*
 * Dagger factory that builds a new MainPresenter on every get(). It reads the fragment list from
 * its provider at that moment, not when the factory is constructed.
 */
package com.learn.module.main.main.presenter;

import android.support.v4.app.Fragment;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MainPresenterFactory implements Factory<MainPresenter> {
  private final Provider<List<Fragment>> fragmentsProvider;

  public MainPresenterFactory(Provider<List<Fragment>> fragmentsProvider) {
    this.fragmentsProvider = fragmentsProvider;
  }

  @Override
  public MainPresenter get() {
    return new MainPresenter(fragmentsProvider.get());
  }

  /**
   * Static shortcut for the constructor.
   */
  public static MainPresenterFactory create(Provider<List<Fragment>> fragmentsProvider) {
    return new MainPresenterFactory(fragmentsProvider);
  }
}

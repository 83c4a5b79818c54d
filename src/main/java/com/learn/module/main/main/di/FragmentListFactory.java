/*
 * Dagger factory that gets the main screen's fragment list from MainModule.provideFragments on
 * every get, and throws if the module returns null.
 */
package com.learn.module.main.main.di;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class FragmentListFactory implements Factory<List<Fragment>> {
  private final MainModule module;

  public FragmentListFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public List<Fragment> get() {
    return provideFragments();
  }

  public List<Fragment> provideFragments() {
    // checkNotNull throws a NullPointerException with the given message when the value is null.
    return Preconditions.checkNotNull(module.provideFragments(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentListFactory create(MainModule module) {
    return new FragmentListFactory(module);
  }
}

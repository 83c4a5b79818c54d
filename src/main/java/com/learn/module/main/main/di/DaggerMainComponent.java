/*
 * Dagger component that injects MainActivity with its presenter. initialize builds the providers
 * in dependency order: first the fragment list, then the presenter factory that needs it, then the
 * contract provider that needs the presenter. Both DoubleCheck wrappers cache their first value,
 * so the fragment list and the contract object are each created once per component.
 */
package com.learn.module.main.main.di;

import android.support.v4.app.Fragment;

import com.renvenia.lib.common.base.PresenterInjector;
import com.learn.module.main.main.contract.MainContract;
import com.learn.module.main.main.presenter.MainPresenterFactory;
import com.learn.module.main.main.view.MainActivity;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

@SuppressWarnings("unchecked")
public final class DaggerMainComponent implements MainComponent {
  private Provider<MainContract.MainView> contractProvider;

  private MainPresenterFactory presenterFactory;

  private Provider<List<Fragment>> fragmentsProvider;

  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.fragmentsProvider = DoubleCheck.provider(FragmentListFactory.create(builder.module));

    this.presenterFactory = MainPresenterFactory.create(fragmentsProvider);

    this.contractProvider =
        DoubleCheck.provider(ContractFactory.create(builder.module, presenterFactory));
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // Hands the cached contract object, which MainModule returns as the presenter itself, to
    // PresenterInjector.
    PresenterInjector.injectPresenter(instance,contractProvider.get());
    return instance;
  }

  public static final class Builder {
    private MainModule module;

    private Builder() {}

    public MainComponent build() {
      // Builder has no setter for module, so build always creates a new MainModule.
      if (module == null) {
        this.module = new MainModule();
      }
      return new DaggerMainComponent(this);
    }
  }
}

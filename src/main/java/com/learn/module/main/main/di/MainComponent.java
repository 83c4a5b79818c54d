/*
 * Dagger component over MainModule whose only entry point injects MainActivity.
 */
package com.learn.module.main.main.di;

import com.learn.module.main.main.view.MainActivity;

import dagger.Component;

@Component(modules = MainModule.class)
public interface MainComponent {
    void inject(MainActivity activity);
}

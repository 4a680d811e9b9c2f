/*
 * Implements the factory interface for the splash screen's view model.
 */
package com.privevo.baoyingapp.app.factory

import com.privevo.baoyingapp.common.viewmodel.SplashViewModel

/**
 * @details RootViewModelFactory
 */
class RootViewModelFactory : IViewModelFactory {
    /**
     * A new instance is built on every read; nothing is cached.
     */
    override val splashViewModel: SplashViewModel
        get() = SplashViewModel(-1)
}

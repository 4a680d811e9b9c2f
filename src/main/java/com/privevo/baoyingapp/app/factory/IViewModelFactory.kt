package com.privevo.baoyingapp.app.factory

import com.privevo.baoyingapp.common.viewmodel.SplashViewModel

/**
 * @details ViewModelFactory
 */
interface IViewModelFactory {
    /**开屏页viewModel初始化*/
    val splashViewModel: SplashViewModel
}

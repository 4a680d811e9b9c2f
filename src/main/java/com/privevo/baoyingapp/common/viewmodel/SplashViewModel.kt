package com.privevo.baoyingapp.common.viewmodel

import com.privevo.mvvm.base.BaseViewModel

/**
 * ViewModel of the splash screen, handed out by ViewModelFactory.factory().splashViewModel.
 */
class SplashViewModel(val type: Int) : BaseViewModel()

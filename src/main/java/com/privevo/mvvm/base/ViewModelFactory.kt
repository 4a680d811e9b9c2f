package com.privevo.mvvm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds every view model through its no-argument constructor.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * Every view model needs a public no-argument constructor, or newInstance throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}

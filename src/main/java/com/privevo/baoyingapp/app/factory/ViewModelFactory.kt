/*
 * Holds one RootViewModelFactory, created with this object, and returns it from factory().
 */
package com.privevo.baoyingapp.app.factory

/**
 * @details ViewModelFactory
 */
object ViewModelFactory {
    private val mFactory: IViewModelFactory =
        RootViewModelFactory()

    fun factory(): IViewModelFactory {
        return mFactory
    }
}

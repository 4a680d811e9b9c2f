/*
 * Provides one shared HomeRepository built on a HomeNetWork, and the private constructor sends
 * every caller through getInstance.
 */
package com.privevo.baoyingapp.data.repository

import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.mvvm.base.BaseModel

class HomeRepository private constructor(private val netWork: HomeNetWork) :
    BaseModel() {

    companion object {
        private var INSTANCE: HomeRepository? = null
        /**
         * Only the netWork from the first call is kept; later calls return that same instance and
         * ignore their argument.
         */
        fun getInstance(netWork: HomeNetWork): HomeRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: HomeRepository(netWork).also {
                    INSTANCE = it
                }
            }
        }
    }
}

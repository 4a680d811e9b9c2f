/*
 * Supplies the home data repository, built on the shared network singleton.
 */
package com.privevo.baoyingapp.data

import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.data.repository.HomeRepository

object InjectorUtil {

    fun getHomeRepository() = HomeRepository.getInstance(HomeNetWork.getInstance())
}

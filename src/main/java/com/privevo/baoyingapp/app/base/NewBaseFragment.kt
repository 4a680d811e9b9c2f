/*
 * Base for the app's fragments; it exposes the default EventBus instance as mEventBus.
 */
package com.privevo.baoyingapp.app.base

import com.privevo.mvvm.base.BaseFragment
import com.privevo.mvvm.base.BaseViewModel
import org.greenrobot.eventbus.EventBus

abstract class NewBaseFragment<VM : BaseViewModel> : BaseFragment<VM>() {

    val mEventBus: EventBus = EventBus.getDefault()
}

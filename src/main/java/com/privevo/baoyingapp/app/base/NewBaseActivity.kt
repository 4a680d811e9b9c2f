/*
 * Base for the app's screens. It keeps the instance registered with the default EventBus from
 * onCreate to onDestroy, points the header back row at finish(), mirrors setTitle into the header
 * title view and offers a cast accessor for the view model.
 */
package com.privevo.baoyingapp.app.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.mvvm.base.BaseActivity
import com.privevo.mvvm.base.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's screens: the shared header (title, back, divider) and the app's EventBus events.
 */
abstract class NewBaseActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The isRegistered check skips a second registration, which EventBus would reject with an
        // exception.
        EventBus.getDefault().let { if (!it.isRegistered(this)) it.register(this) }
        super.onCreate(savedInstanceState)
    }

    override fun setListener() {
        findViewById<View>(R.id.headBackLL)?.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: LocalEvent<Any>) {
    }

    /**
     * The cast is unchecked because the caller picks T, so a wrong type fails only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getViewModelAs")
    fun <T : BaseViewModel> getViewModel(): T = viewModel as T

    /** The title goes to the header row. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.headTitleTv)?.text = title
    }

    fun showDiv() {
        findViewById<View>(R.id.headDiv)?.visibility = View.VISIBLE
    }
}

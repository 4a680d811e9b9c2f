/*
 * Drives an activity's setup in a fixed order. It sets the layout, gets the view model for the
 * class's type argument, ties it to the lifecycle and hooks its defUI events to the loading dialog
 * and toast. It then calls initView, setListener and initData, so those can use viewModel and the
 * views. It also keeps one loading dialog per activity and can set up a right-hand header image.
 */
package com.privevo.mvvm.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.privevo.mvvm.R
import java.lang.reflect.ParameterizedType

/**
 * The activity twin of BaseFragment: layoutId → view model (from the type argument) → defUI
 * observers → initView → setListener → initData.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    lateinit var viewModel: VM

    private var dialog: MaterialDialog? = null

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun setListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        createViewModel()
        // BaseViewModel is a LifecycleObserver, so it receives this activity's lifecycle events.
        lifecycle.addObserver(viewModel)
        viewModel.defUI.apply {
            showDialog.observe(this@BaseActivity, Observer { showLoading() })
            dismissDialog.observe(this@BaseActivity, Observer { dismissLoading() })
            toastEvent.observe(this@BaseActivity, ToastObserver)
        }
        initView(savedInstanceState)
        setListener()
        initData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel() {
        // Reads the type argument the subclass gave, so BaseActivity<X> yields X; a type variable
        // in that place falls back to BaseViewModel. ViewModelFactory builds the model through its
        // no-argument constructor.
        val type = javaClass.genericSuperclass as ParameterizedType
        var tp = type.actualTypeArguments[0]
        if (tp !is Class<*>) tp = BaseViewModel::class.java
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(tp as Class<ViewModel>) as VM
    }

    fun showLoading() {
        // The dialog is built on first use and then reused; the user cannot cancel it.
        if (dialog == null) {
            dialog = MaterialDialog(this)
                .cancelable(false)
                .cornerRadius(8f)
                .customView(viewRes = R.layout.custom_progress_dialog_view, noVerticalPadding = true)
                .lifecycleOwner(this)
                .maxWidth(res = R.dimen.dialog_width)
        }
        dialog?.show()
    }

    fun dismissLoading() {
        // Does nothing when no dialog was built or it is already hidden.
        dialog?.run { if (isShowing) dismiss() }
    }

    fun setImageRight(resId: Int, isDisplay: Boolean, onClickItem: OnRightClickItem) {
        val rightIv = findViewById<ImageView>(R.id.rightIv)
        rightIv.visibility = if (isDisplay) View.VISIBLE else View.GONE
        rightIv.setImageResource(resId)
        rightIv.setOnClickListener { onClickItem.onClick() }
    }

    interface OnRightClickItem {
        fun onClick()
    }
}

package com.privevo.mvvm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.privevo.mvvm.event.Message
import com.privevo.mvvm.event.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * Created on first access, which BaseActivity makes in onCreate.
     */
    val defUI: UIChange by lazy { UIChange() }

    /** Blocks run on the main thread: they set LiveData values; Retrofit's suspend calls are main-safe. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Shorthand that uses the default error toast and shows the dialog.
     */
    fun launchGo(block: suspend CoroutineScope.() -> Unit) = launchGo(block, isShowDialog = true)

    /**
     * Runs block, showing the loading dialog unless one of the flags (each caller names its own) is
     * false; a failure goes to error, which by default toasts its message.
     */
    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(Throwable) -> Unit = { defUI.toastEvent.value = it.message ?: it.toString() },
        complete: suspend CoroutineScope.() -> Unit = {},
        isShowDialog: Boolean = true,
        showLoadingDialog: Boolean = true,
        showLoading: Boolean = true
    ) {
        // For example, launchGo(block, showLoading = false) shows and dismisses nothing.
        val show = isShowDialog && showLoadingDialog && showLoading
        // Fired before the coroutine starts.
        if (show) defUI.showDialog.call()
        scope.launch {
            try {
                block()
            } catch (e: Throwable) {
                error(e)
            } finally {
                // In finally, so the dialog also closes after a failure. complete runs after that.
                if (show) defUI.dismissDialog.call()
                complete()
            }
        }
    }

    override fun onCleared() {
        // Running blocks stop when the view model is cleared.
        scope.cancel()
    }

    inner class UIChange {
        /**
         * showDialog and dismissDialog carry no value; call() just fires them.
         */
        val showDialog = SingleLiveEvent<String>()
        val dismissDialog = SingleLiveEvent<Void>()
        val toastEvent = SingleLiveEvent<String>()
        val msgEvent = SingleLiveEvent<Message>()
    }
}

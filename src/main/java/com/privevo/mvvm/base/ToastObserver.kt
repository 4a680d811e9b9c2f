/*
 * Shows each string posted to a toast event as a short toast.
 */
package com.privevo.mvvm.base

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils

internal object ToastObserver : Observer<String> {
    override fun onChanged(s: String?) {
        ToastUtils.showShort(s)
    }
}

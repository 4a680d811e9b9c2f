package com.privevo.baoyingapp.app.listener

/**
 * Confirm callback of the app's dialogs: the chosen position, or the entered text.
 */
interface OnConfirmClickListener<T> {
    /**
     * T is fixed by each dialog: a position or the entered text.
     */
    fun onConfirmClick(value: T)
}

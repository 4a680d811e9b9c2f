package com.privevo.baoyingapp.app.widget.statuslayoutmanager;

import android.view.View;

/**
 * Clicks on the status views shown by {@link StatusLayoutManager}.
 */
public interface OnStatusChildClickListener {
    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    /**
     * StatusLayoutManager never calls this; only the empty and error views get click listeners.
     */
    void onCustomerChildClick(View view);
}

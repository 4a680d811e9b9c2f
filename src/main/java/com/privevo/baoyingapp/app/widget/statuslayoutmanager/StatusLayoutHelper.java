package com.privevo.baoyingapp.app.widget.statuslayoutmanager;

import android.content.Context;
import android.view.View;

/**
 * The app's status views for a list or form: loading spinner, "暂无数据", and a retry text.
 */
public final class StatusLayoutHelper {
    private StatusLayoutHelper() {
    }

    public static StatusLayoutManager getDefaultStatusManager(View contentLayout, Context context,
                                                              OnStatusChildClickListener listener) {
        // Builds new status views on every call, so keep the returned manager for later show
        // calls.
        return new StatusLayoutManager(contentLayout, context, listener);
    }
}

/*
 * The three status views are built in code once per manager, and currentLayout records which view
 * fills the slot. Every show method goes through replaceWith, which swaps views by index in the
 * current view's parent. The content view must therefore already sit in a parent when a status is
 * first shown.
 */
package com.privevo.baoyingapp.app.widget.statuslayoutmanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error view in place of a content view: the shown view takes the
 * content's slot and layout params in the same parent, and showSuccessLayout puts the content back.
 */
public class StatusLayoutManager {
    public static final String EMPTY_TEXT = "暂无数据";
    public static final String ERROR_TEXT = "加载失败，点击重试";

    private final View contentLayout;
    private final View loadingLayout;
    private final TextView emptyLayout;
    private final TextView errorLayout;
    private View currentLayout;

    public StatusLayoutManager(View contentLayout, Context context, final OnStatusChildClickListener listener) {
        this.contentLayout = contentLayout;
        this.currentLayout = contentLayout;

        FrameLayout loading = new FrameLayout(context);
        // The spinner is centred inside a frame, so the frame, not the spinner, takes the
        // content's layout params.
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingLayout = loading;

        emptyLayout = statusText(context, EMPTY_TEXT);
        errorLayout = statusText(context, ERROR_TEXT);
        if (listener != null) {
            emptyLayout.setOnClickListener(listener::onEmptyChildClick);
            errorLayout.setOnClickListener(listener::onErrorChildClick);
        }
    }

    private static TextView statusText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(14);
        view.setTextColor(Color.parseColor("#999999"));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void showLoadingLayout() {
        replaceWith(loadingLayout);
    }

    public void showEmptyLayout() {
        replaceWith(emptyLayout);
    }

    public void showErrorLayout() {
        replaceWith(errorLayout);
    }

    public void showSuccessLayout() {
        replaceWith(contentLayout);
    }

    public View getCurrentLayout() {
        return currentLayout;
    }

    private void replaceWith(View target) {
        // Showing the state already on screen does nothing.
        if (target == currentLayout) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentLayout.getParent();
        // With no parent there is no slot to swap into, and the state stays unchanged.
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentLayout);
        parent.removeViewAt(index);
        // Each status view reuses the content's layout params. For example, content at index 2 of
        // a LinearLayout is replaced by the empty text at index 2 with the same size rules and
        // weight.
        parent.addView(target, index, contentLayout.getLayoutParams());
        currentLayout = target;
    }
}

/*
 * Wraps one view added straight to the WindowManager as an overlay. The layout params are built
 * once (full size, overlay type by API level, not focusable, translucent) and are shared by show,
 * requestFocus and remove. mAdded tracks whether the view is in the window, so repeated show or
 * remove calls do nothing. A subclass must call inflate in create, because show returns silently
 * while mInflate is null; an addView failure goes to onAddWindowFailed.
 */
package com.privevo.baoyingapp.app.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * A full-screen overlay window. The constructor calls {@link #create()}, so a subclass inflates its
 * layout there and its field initialisers can already use {@link #findView(int)}.
 */
public abstract class AbsFloatBase {
    protected final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    protected View mInflate;
    private boolean mAdded;

    public AbsFloatBase(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Android O and later need TYPE_APPLICATION_OVERLAY for this; older releases use
        // TYPE_PHONE.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.CENTER;
        create();
    }

    public void create() {
    }

    public void inflate(@LayoutRes int layoutId) {
        mInflate = LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public <T extends View> T findView(@IdRes int id) {
        return mInflate.findViewById(id);
    }

    public void requestFocus(boolean focus) {
        if (focus) {
            // Clearing FLAG_NOT_FOCUSABLE lets the window take key input, for example for a text
            // field.
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // The params reach a window only through updateViewLayout once the view is added; before
        // that, the next show picks up the change.
        if (mAdded) {
            mWindowManager.updateViewLayout(mInflate, mLayoutParams);
        }
    }

    public void show() {
        if (mAdded || mInflate == null) {
            return;
        }
        try {
            mWindowManager.addView(mInflate, mLayoutParams);
            mAdded = true;
        } catch (Exception e) {
            onAddWindowFailed(e);
        }
    }

    public void remove() {
        if (!mAdded) {
            return;
        }
        mWindowManager.removeView(mInflate);
        mAdded = false;
    }

    public boolean isShowing() {
        return mAdded;
    }

    public abstract void onAddWindowFailed(Exception e);
}

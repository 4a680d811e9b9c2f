// Stand-in for SmartRefreshLayout 1.x (classic "load more" footer): written for this app, only the members it calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends FrameLayout {
    private final TextView title;

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only one centred text line is shown, without the arrow and progress icons that the
        // library's footer draws beside its title.
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(0xff666666);
        title.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        onStateChanged(RefreshState.PullUpToLoad, false);
    }

    public ClassicsFooter setAccentColor(int accentColor) {
        title.setTextColor(accentColor);
        return this;
    }

    public ClassicsFooter setPrimaryColor(int primaryColor) {
        setBackgroundColor(primaryColor);
        return this;
    }

    public void onStateChanged(RefreshState state, boolean noMoreData) {
        if (noMoreData) {
            title.setText("没有更多数据了");
        } else if (state == RefreshState.Loading) {
            title.setText("正在加载...");
        } else if (state == RefreshState.ReleaseToLoad) {
            title.setText("释放立即加载");
        } else {
            title.setText("上拉加载更多");
        }
    }
}

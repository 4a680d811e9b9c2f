// Stand-in for EasyNavigationBar (bottom tab bar that switches fragments): written for this app, only the members it calls.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private static final String TAG = "EasyNavigationBar:";
    private final FrameLayout content;
    private final LinearLayout tabBar;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private String[] titleItems = new String[0];
    private int[] selectIconItems = new int[0];
    private int[] normalIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private Anim anim;
    private int selectTextColor = 0xff333333;
    private int normalTextColor = 0xff666666;
    private int current = -1;
    private final Adapter adapter = new Adapter();

    public class Adapter {
        public int getCount() {
            return fragmentList.size();
        }
    }

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    /**
     * The flag is ignored in this stub: fragments sit in one frame and switch only through the
     * tabs, whereas the library lets this flag allow swiping between pages.
     */
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar anim(Anim anim) {
        this.anim = anim;
        return this;
    }

    /**
     * The mode value is ignored, so every bar built by this stub is a plain row of equal-width
     * tabs, whatever layout the library would give for that mode.
     */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar build() {
        tabBar.removeAllViews();
        icons.clear();
        titles.clear();
        current = -1;
        for (int i = 0; i < titleItems.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            OnClickListener click = v -> selectTab(index, true);
            tab.setOnClickListener(click);
            title.setOnClickListener(click);
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            titles.add(title);
        }
        if (fragmentManager != null) {
            FragmentTransaction stale = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getTag() != null && fragment.getTag().startsWith(TAG)) stale.remove(fragment);
            }
            stale.commitNow();
        }
        selectTab(0, false);
        return this;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void selectTab(int index, boolean smooth) {
        if (index < 0 || index >= titles.size()) return;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == index;
            titles.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            int[] iconItems = selected ? selectIconItems : normalIconItems;
            if (i < iconItems.length) icons.get(i).setImageResource(iconItems[i]);
        }
        if (anim != null && smooth && index != current) {
            ImageView icon = icons.get(index);
            icon.setScaleX(1.2f);
            icon.setScaleY(1.2f);
            icon.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        showFragment(index);
    }

    private void showFragment(int index) {
        if (index == current || fragmentManager == null || index >= fragmentList.size()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0 && current < fragmentList.size()) transaction.hide(fragmentList.get(current));
        Fragment fragment = fragmentList.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(content.getId(), fragment, TAG + index);
        }
        transaction.commitNow();
        current = index;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

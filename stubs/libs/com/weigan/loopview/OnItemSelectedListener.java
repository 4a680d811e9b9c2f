// Stand-in for LoopView (wheel picker selection callback): written for this app, only the members it calls.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

// Stand-in for EasyNavigationBar (tab icon click animations): written for this app, only the members it calls.
package com.next.easynavigation.constant;

public enum Anim {
    Pulse
}

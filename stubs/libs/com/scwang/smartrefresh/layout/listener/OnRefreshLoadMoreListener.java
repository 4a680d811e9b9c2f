// Stand-in for SmartRefreshLayout 1.x (refresh and load-more callbacks): written for this app, only the members it calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}

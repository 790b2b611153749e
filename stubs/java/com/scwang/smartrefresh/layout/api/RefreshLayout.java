// Stand-in for SmartRefreshLayout 1.x, which no registry serves: written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/** The layout that calls a refresh or load-more listener. */
public interface RefreshLayout {
}

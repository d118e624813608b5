// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served for
// plain AndroidX: the refresh layout as its header, footer and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}

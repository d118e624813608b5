// Stand-in for SmartRefreshLayout 1.x: the header shown above the content while pulling and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Tells the header whether a refresh is running now. */
    void onRefreshing(boolean refreshing);
}

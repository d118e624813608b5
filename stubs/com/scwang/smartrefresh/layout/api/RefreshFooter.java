// Stand-in for SmartRefreshLayout 1.x: the footer below the content, kept hidden while load-more is off.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}

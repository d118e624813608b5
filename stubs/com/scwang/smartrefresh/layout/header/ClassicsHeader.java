// Stand-in for SmartRefreshLayout 1.x's classic header: one line of text, "下拉刷新" while pulling
// and "正在刷新..." while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        onRefreshing(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        // Only two texts; the library's header adds a release state, an arrow and an update time.
        setText(refreshing ? "正在刷新..." : "下拉刷新");
    }
}

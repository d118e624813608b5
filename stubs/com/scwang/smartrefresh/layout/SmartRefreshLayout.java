// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served for
// plain AndroidX. A vertical layout around one content view: pulling down while the content is at
// its top shows the header, and letting go past the trigger distance starts a refresh, shown by the
// header and told to the OnRefreshListener until finishRefresh. Load-more is kept as a setting; its
// footer stays hidden.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final int triggerDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (70 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // A RefreshHeader declared as a child in the layout file is never picked up, while the
        // library uses such a child in place of the default creator.
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.onRefreshing(false);
            // The header is hidden at once, while the library ends a refresh by sliding the header
            // back with an animation.
            header.getView().setVisibility(GONE);
        }
        return this;
    }

    private boolean canPull() {
        return enableRefresh && !refreshing && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                if (dragging && header != null) {
                    // Only the header's visibility changes here; the content does not follow the
                    // finger as it does in the library.
                    header.getView().setVisibility(VISIBLE);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getY() - downY >= triggerDistance;
                dragging = false;
                if (pulled) {
                    startRefresh();
                } else if (!refreshing && header != null) {
                    header.getView().setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.onRefreshing(true);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}

/*
 * Supplies SmartRefreshLayout with its default footer: each createRefreshFooter call builds a new
 * ClassicsFooter for the given context and ignores the layout argument.
 */
package com.alvaza.chargebao

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

object ClassicsFooterFactory : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        return ClassicsFooter(context)
    }
}

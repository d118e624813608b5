/*
 * Supplies SmartRefreshLayout with its default header: each createRefreshHeader call builds a new
 * ClassicsHeader for the given context and ignores the layout argument.
 */
package com.alvaza.chargebao

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

object ClassicsHeaderFactory : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
        return ClassicsHeader(context)
    }
}

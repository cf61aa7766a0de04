// Working replacement for SmartRefreshLayout's kernel interface handed to a header (see SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}

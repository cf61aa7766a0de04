// Working replacement for SmartRefreshLayout's states (see SmartRefreshLayout).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullUpToLoad, ReleaseToLoad, Loading
}

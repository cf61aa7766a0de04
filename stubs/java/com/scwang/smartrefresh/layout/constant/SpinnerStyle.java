// Working replacement for SmartRefreshLayout's header styles: Translate, the header moves down with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}

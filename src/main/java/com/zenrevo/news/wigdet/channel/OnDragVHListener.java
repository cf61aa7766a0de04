/*
 * Callbacks a view holder gets when a drag on it starts and ends.
 */
package com.zenrevo.news.wigdet.channel;

/**
 * 拖动
 */
public interface OnDragVHListener {
    void onItemSelected();
    void onItemFinish();
}

/*
 * Receives source and target adapter positions for each accepted drag move.
 */
package com.zenrevo.news.wigdet.channel;

public interface OnItemMoveListener {
    void onItemMove(int from,int to);
}

/*
 * Tests whether a point lies in a Rect, with all four edges counted as inside.
 */
package com.zenrevo.news.util

import android.graphics.Rect

fun Rect.isPtIn(x:Int, y:Int):Boolean= x>=left && x<=right && y>=top && y<=bottom

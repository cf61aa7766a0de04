/*
 * Mutable holder for a single optional view, null until assigned.
 */
package com.zenrevo.news.adapter

import android.view.View

class VdSpace {
    var view: View? = null
}

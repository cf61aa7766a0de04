/*
 * Plain mutable holder for an ad row's view, button and related fields.
 */
package com.zenrevo.news.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView

class AdSpace {
    var view: View? = null
    var createButton: Button? = null
    var disLike: ImageView? = null
    var key: String? = null
}

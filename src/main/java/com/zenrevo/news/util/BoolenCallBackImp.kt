/*
 * Provides a BoolenCallBack whose overridden callbacks all do nothing with their arguments.
 */
package com.zenrevo.news.util

import com.zenrevo.interaction.BoolenCallBack

class BoolenCallBackImp : BoolenCallBack {

    override fun onError(msg: String?) {
    }

    override fun onResult(msg: String?) {
    }

    override fun onCompelete(bIsOK: Boolean) {
    }

}

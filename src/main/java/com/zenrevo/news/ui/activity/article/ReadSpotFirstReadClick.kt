/*
 * Closing the first-read dialog stores false under the IsFirstRead preference key.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.news.ui.dialog.FirstReadDialog
import com.zenrevo.packlib.SharedPreferencesMgr

class ReadSpotFirstReadClick : FirstReadDialog.ReadClick {
    override fun onClose() {
        SharedPreferencesMgr.saveBoolean("IsFirstRead", false)
    }
}

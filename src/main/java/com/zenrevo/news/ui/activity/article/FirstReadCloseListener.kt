/*
 * Handles the close callback of FirstReadDialog by storing false under the "IsFirstRead"
 * preference key.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.news.ui.dialog.FirstReadDialog
import com.zenrevo.packlib.SharedPreferencesMgr

class FirstReadCloseListener:FirstReadDialog.ReadClick{
    override fun onClose() {
        SharedPreferencesMgr.saveBoolean("IsFirstRead", false)
    }
}

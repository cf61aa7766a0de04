/*
 * Themed Dialog base whose subclasses must each return a name string.
 */
package com.zenrevo.news.base

import android.app.Dialog
import android.content.Context

abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    abstract fun getDialogName(): String

}

/*
 * Shows the update dialog for the given update info, and downloads a URL through DownUtil.
 */
package com.zenrevo.news.util

import android.app.Activity
import com.zenrevo.news.entity.UpdateInfo
import com.zenrevo.news.ui.dialog.UpdateDialog

fun updateDialog(activity: Activity, updateInfo:UpdateInfo.Data, onClick:()->Unit){
    var dialog =  UpdateDialog(activity)
    dialog.setInfo(updateInfo)
    dialog.show()
}
fun download(activity: Activity, url:String, force:Int){
    DownUtil.downUrl(activity, url)
}

package com.zenrevo.news.util

import android.app.Activity
import com.zenrevo.news.entity.UpdateInfo
import com.zenrevo.news.ui.dialog.UpdateDialog

fun Activity.updateDialog(updateInfo:UpdateInfo.Data, onClick:()->Unit){
    // A new dialog is built on every call.
    var dialog =  UpdateDialog(this)
    dialog.setInfo(updateInfo)
    dialog.show()
}
fun Activity.download(url:String,force:Int){

}

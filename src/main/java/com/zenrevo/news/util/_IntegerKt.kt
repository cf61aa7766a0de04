/*
 * Kotlin extensions that show a toast, convert dp to pixels with the app's display density, and
 * turn a timestamp into a Chinese relative-time label.
 */
package com.zenrevo.news.util

import android.content.Context
import android.widget.Toast
import com.zenrevo.news.LBApplication
import java.util.Calendar
import java.util.Locale

/**
 * A duration of 0 is Toast.LENGTH_SHORT.
 */
fun Context.toast(text: CharSequence, duration:Int = 0): Toast
        = Toast.makeText(this,text,duration).apply{show()}

fun Int.dp():Int{
    val scale=LBApplication.getInstance().resources.displayMetrics.density;
    // Adding 0.5 rounds to the nearest pixel: 3 at density 2.75 gives 8.25 + 0.5, so 8.
    return (this*scale+0.5f).toInt()
}
fun Long.formatTime():String{
    // 10-digit values are seconds, convert them to milliseconds
    val millis=if (this.toString().length==10) this*1000 else this
    var time=System.currentTimeMillis()-millis
    if(time<1000)
        return "刚刚"
    if(time<1*60*1000)
        return "1分钟以前"
    if (time<60*60*1000)
        return String.format(Locale.getDefault(),"%d分钟前",time/(1*60*1000))
    // The calendar is set back to today's midnight; older times within the 24 hours before it are
    // labelled yesterday, and anything earlier is labelled yyyy-MM-dd.
    val cal= Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY,0)
    cal.set(Calendar.SECOND,0)
    cal.set(Calendar.MINUTE,0)
    cal.set(Calendar.MILLISECOND,0)
    if(millis>=cal.timeInMillis)
        return String.format("今天%tR",millis);
    else if(millis>=(cal.timeInMillis-24*60*60*1000))
        return String.format("昨天%tR",millis);
    return String.format("%tF",millis);
}

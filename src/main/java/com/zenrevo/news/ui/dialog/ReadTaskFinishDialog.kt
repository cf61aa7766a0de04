/*
 * Shows a completion dialog after a read or video task. setInfo chooses its texts, visible views
 * and button actions from three status codes and a string array read by position. The init block
 * sets the layout, so construction must come before setInfo. The buttons do nothing until setInfo
 * runs; after that, each one reports through ReadFinishClick or opens the withdrawal page, then
 * dismisses the dialog. setAd and remove manage a single slot for an ad view built elsewhere.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.interaction.BaseInit
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.news.util.SystemExit
import com.zenrevo.packlib.SharedPreferencesMgr

/**
 * 视频/阅读完成
 */
class ReadTaskFinishDialog(context: Context?): BaseDialog(context!!,R.style.dialog_base) {

    /**
     * Callback passed to setInfo. onGameClick fires only from the primary button when gameStatus
     * is 2; onReadClick fires from every other continue or close path.
     */
    interface ReadFinishClick{
        fun onReadClick()
        fun onGameClick()
    }

    /**
     * The layout must be set here, before any findViewById in setInfo or setAd. Because neither
     * touching outside nor back cancels the dialog, it closes only through the listeners that
     * setInfo installs.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_show_readfinish)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     *    根据状态设置文案和按钮点击事件
     */
    fun setInfo(gameStatus:Int, doubleStatus:Int, drawStatus:Int,drawType:Int,str:Array<String>,readFinishClick: ReadFinishClick){
        // gameStatus 2 takes priority and ignores doubleStatus, drawStatus and drawType. str needs
        // five entries here: coin count, finish text, current text, primary label and secondary
        // label.
        if(gameStatus == 2){
            // 只获取金币
            findViewById<TextView>(R.id.tvCoinNum).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDoubleCard).visibility = View.GONE
            findViewById<TextView>(R.id.tvDoOther).visibility = View.VISIBLE
            // Entries are read by position, so a short array throws
            // ArrayIndexOutOfBoundsException. For example, str = ["+30", a, b, c] fails at str[4].
            findViewById<TextView>(R.id.tvCoinNum).text = str[0]
            findViewById<TextView>(R.id.tvFinishDesc).text = str[1]
            findViewById<TextView>(R.id.tvCurrentDesc).text = str[2]
            findViewById<TextView>(R.id.tvDoRead).text = str[3]
            findViewById<TextView>(R.id.tvDoOther).text = str[4]
            // setOnClickListener replaces any listener from an earlier setInfo call, and each
            // listener calls back before it dismisses the dialog.
            findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                readFinishClick.onGameClick()
                dismiss()
            }
            findViewById<TextView>(R.id.tvDoOther).setOnClickListener {
                readFinishClick.onReadClick()
                dismiss()
            }
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                readFinishClick.onReadClick()
                dismiss()
            }
        }else{
            // With doubleStatus 2 the coin count is hidden and the double card is shown, so every
            // index shifts down by one: str[0] is the finish text and str[1] the current text.
            if(doubleStatus == 2){
                // 获取双倍奖励
                findViewById<TextView>(R.id.tvCoinNum).visibility = View.GONE
                findViewById<TextView>(R.id.tvDoubleCard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFinishDesc).text = str[0]
                // drawStatus 1 adds the secondary button, which needs four entries. Any other
                // value hides that button, and three entries are enough.
                if(drawStatus == 1){
                    findViewById<TextView>(R.id.tvDoOther).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCurrentDesc).text = str[1]
                    findViewById<TextView>(R.id.tvDoRead).text = str[2]
                    findViewById<TextView>(R.id.tvDoOther).text = str[3]
                    // drawType 1 turns the primary button into a withdrawal link; with any other
                    // value, both buttons just continue reading.
                    if(drawType == 1){
                        // 进入提现
                        findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                            // Here str[2] is the primary button label. If it contains "0.3元", "2"
                            // is saved under "WithDraw"; otherwise "3" is saved. This happens
                            // before the page opens.
                            if(str[2].contains("0.3元")){
                                SharedPreferencesMgr.saveString("WithDraw","2")
                            }else{
                                SharedPreferencesMgr.saveString("WithDraw","3")
                            }
                            // The URL comes from the global config and becomes a null extra when
                            // the config or its api_url is null. REORDER_TO_FRONT brings an
                            // existing WebReadActivity forward instead of stacking a new one.
                            context.startActivity(Intent(context, WebReadActivity::class.java)
                                .putExtra(Constant.INTENT_EXTRA_URL,BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal)
                                .putExtra(Constant.INTENT_EXTRA_TITLE,"我要提现")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                            dismiss()
                            SystemExit.clearExceptMain()
                        }
                        findViewById<TextView>(R.id.tvDoOther).setOnClickListener {
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                    }else{
                        findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                        findViewById<TextView>(R.id.tvDoOther).setOnClickListener {
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                    }
                }else{
                    // Without drawStatus 1 only the primary button remains, and it continues
                    // reading.
                    findViewById<TextView>(R.id.tvDoOther).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCurrentDesc).text = str[1]
                    findViewById<TextView>(R.id.tvDoRead).text = str[2]
                    findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                        readFinishClick.onReadClick()
                        dismiss()
                    }
                }
            }else{
                // 没有双倍奖励卡
                findViewById<TextView>(R.id.tvCoinNum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDoubleCard).visibility = View.GONE
                // Without a double card, the coin count is shown from str[0], followed by three
                // more texts. A fifth entry is read only when drawStatus is 1. For example, four
                // entries with drawStatus 0 fill the texts and hide the secondary button.
                findViewById<TextView>(R.id.tvCoinNum).text = str[0]
                findViewById<TextView>(R.id.tvFinishDesc).text = str[1]
                findViewById<TextView>(R.id.tvCurrentDesc).text = str[2]
                findViewById<TextView>(R.id.tvDoRead).text = str[3]
                if(drawStatus == 1){
                    findViewById<TextView>(R.id.tvDoOther).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDoOther).text = str[4]
                    if(drawType == 1){
                        findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                            if(str[2].contains("0.3元")){
                                SharedPreferencesMgr.saveString("WithDraw","2")
                            }else{
                                SharedPreferencesMgr.saveString("WithDraw","3")
                            }
                            context.startActivity(Intent(context, WebReadActivity::class.java)
                                .putExtra(Constant.INTENT_EXTRA_URL,BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal)
                                .putExtra(Constant.INTENT_EXTRA_TITLE,"我要提现")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                            dismiss()
                            SystemExit.clearExceptMain()
                        }
                        findViewById<TextView>(R.id.tvDoOther).setOnClickListener {
                            //继续阅读
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                    }else{
                        findViewById<TextView>(R.id.tvDoOther).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDoOther).text = str[4]
                        findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                        findViewById<TextView>(R.id.tvDoOther).setOnClickListener {
                            readFinishClick.onReadClick()
                            dismiss()
                        }
                    }
                }else{
                    findViewById<TextView>(R.id.tvDoOther).visibility = View.GONE
                    findViewById<TextView>(R.id.tvDoRead).setOnClickListener {
                        readFinishClick.onReadClick()
                        dismiss()
                    }
                }
            }
            // Outside the gameStatus 2 case, the close icon is wired once for every double and
            // draw combination and always continues reading.
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                readFinishClick.onReadClick()
                dismiss()
            }
        }
    }

    /**
     * The container is cleared before adding, so repeated calls keep only the latest ad view. A
     * view that already has a parent makes addView throw IllegalStateException.
     */
    fun setAd(view: View){
        findViewById<LinearLayout>(R.id.llReadTaskAdPart).removeAllViews()
        findViewById<LinearLayout>(R.id.llReadTaskAdPart).addView(view)
    }

    /**
     * Empties the ad slot, detaching whatever view setAd added.
     */
    fun remove(){
        findViewById<LinearLayout>(R.id.llReadTaskAdPart).removeAllViews()
    }

    /**
     * Fixed name for BaseDialog's getDialogName; the three sign-in dialogs return "SIGN_DIALOG"
     * instead.
     */
    override fun getDialogName(): String {
        return "AD_DIALOG"
    }


}

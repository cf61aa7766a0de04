/*
 * Wraps a Captcha view in a dialog and relays its outcome to a CaptListener. setInfo must be
 * called before the dialog is shown: it picks the view mode, the failure limit, a random
 * background image and the strategy. It then maps each failed try to onError and the limit being
 * reached to onFailed.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context

import com.zenrevo.news.R
import com.luozm.captcha.Captcha
import kotlinx.android.synthetic.main.layout_captcha.*

import java.util.Random

/**
 * @Desc:自定义验证模式弹窗
 */
class CaptchaDialog(context: Context?) : Dialog(context) {

    private val captchas = arrayOf(
            R.drawable.img01, R.drawable.img03, R.drawable.img04
            , R.drawable.img05, R.drawable.img06
    )
    private var currentFailedTimes = 1


    init {
        setContentView(R.layout.layout_captcha)
        setCanceledOnTouchOutside(false)
        currentFailedTimes = 1
    }

    /**
     * 初始化数据
     * @param mode 验证模式
     * @param maxFailed 最大尝试次数
     * @param listener 验证结果回调
     */
    fun setInfo(mode: Int, maxFailed: Int, listener: CaptListener) {

        // Mode 1 selects view mode 2; any other value selects view mode 1 with the custom seek bar
        // drawables.
        when (mode) {
            1->{
                scvContent.mode=2
            }
            else->{
                scvContent.mode=1
                scvContent.setSeekBarStyle(R.drawable.p_seekbar, R.drawable.p_thume)
            }
        }
        scvContent.maxFailedCount = maxFailed
        // nextInt(5) yields 0 to 4, the five indices of captchas.
        scvContent.setBitmap(captchas[Random().nextInt(5)])

        //验证策略设置
        scvContent.setCaptchaStrategy(DefaultCaptchaStrategyW(context))

        scvContent.setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onFailed(failCount: Int): String {
                listener.onError()
                // Each failure swaps in a new random image and resets the view so the user can
                // retry.
                scvContent.setBitmap(captchas[Random().nextInt(5)])
                scvContent.reset(false)

                return "验证失败，请重试"
            }

            override fun onAccess(time: Long): String {
                listener.onComplete()
                return "验证成功"
            }

            override fun onMaxFailed(): String {
                listener.onFailed()
                return "您已连续错误多次，请稍后再试"
            }

        })
    }

    interface CaptListener {
        fun onComplete()
        fun onError()
        fun onFailed()
    }
}

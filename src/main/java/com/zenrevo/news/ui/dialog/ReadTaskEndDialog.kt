/*
 * Runs an egg-smashing reward dialog: three EggViews share seven decoded frames, and a Handler
 * loop plays them in turn until one is tapped. A tap sets isSmashing, which ends the loop and
 * blocks further taps, then resets every egg and smashes eggFir, after first swapping it with the
 * tapped egg when that is the second or third. getEgg then asks Main.getEgg for a TaskEggEntity. A
 * null reply, missing data or an error reports doGetTask and closes; otherwise the result panel is
 * filled and tvEggDone reports doGetEgg.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Main.Main
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.entity.TaskEggEntity
import com.zenrevo.news.wigdet.masheggs.AnimationUtil
import com.zenrevo.news.wigdet.masheggs.EggView
import com.mr.ad.ttadv.util.TToast

class ReadTaskEndDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    /**
     * Null until setInfo runs; every call goes through ?., so a reply before then closes the
     * dialog without notifying anyone.
     */
    var mEggClick: EggClick? = null
    /**
     * Index of the egg the next tick plays: 0 → eggFir, 1 → eggTwo, anything else → eggThr; each
     * tick also stops the egg played before it.
     */
    var curEgg = 0
    /**
     * Set by the first egg tap and never cleared in this class, so the rotation stops for good and
     * later taps are ignored.
     */
    var isSmashing = false
    /**
     * Passed to Main.getEgg; stays 1 unless setInfo supplies another value.
     */
    var mVideoType = 1

    //Eggs
    internal val mStartVideoHandler: Handler = Handler()
    /**
     * Returns without reposting once isSmashing is true; otherwise it reposts every 2800 ms, so
     * one pass over three eggs takes 8400 ms: 0 plays eggFir, 1 plays eggTwo, 2 plays eggThr and
     * wraps to 0.
     */
    private val mStartVideoRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isSmashing) return
            when (curEgg) {
                0 -> {
                    findViewById<EggView>(R.id.eggFir).play()
                    findViewById<EggView>(R.id.eggThr).stop()
                    curEgg = 1
                }
                1 -> {
                    findViewById<EggView>(R.id.eggTwo).play()
                    findViewById<EggView>(R.id.eggFir).stop()
                    curEgg = 2
                }
                else -> {
                    findViewById<EggView>(R.id.eggThr).play()
                    findViewById<EggView>(R.id.eggTwo).stop()
                    curEgg = 0
                }
            }
            mStartVideoHandler.postDelayed(this, 2800)
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_read_taskend)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // The same seven-frame list, egg0 to egg6 in order, is handed to all three EggViews, so
        // the frames are decoded only once.
        val egg0 = BitmapFactory.decodeResource(context!!.resources, R.drawable.egg0)
        val egg1 = BitmapFactory.decodeResource(context.resources, R.drawable.egg1)
        val egg2 = BitmapFactory.decodeResource(context.resources, R.drawable.egg2)
        val egg3 = BitmapFactory.decodeResource(context.resources, R.drawable.egg3)
        val egg4 = BitmapFactory.decodeResource(context.resources, R.drawable.egg4)
        val egg5 = BitmapFactory.decodeResource(context.resources, R.drawable.egg5)
        val egg6 = BitmapFactory.decodeResource(context.resources, R.drawable.egg6)
        val eggBitmaps = ArrayList<Bitmap>().apply {
            add(egg0)
            add(egg1)
            add(egg2)
            add(egg3)
            add(egg4)
            add(egg5)
            add(egg6)
        }
        findViewById<EggView>(R.id.eggFir).setImgs(eggBitmaps)
        findViewById<EggView>(R.id.eggTwo).setImgs(eggBitmaps)
        findViewById<EggView>(R.id.eggThr).setImgs(eggBitmaps)

        findViewById<EggView>(R.id.eggFir).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!isSmashing) {
                    isSmashing = true
                    findViewById<EggView>(R.id.eggFir).reset()
                    findViewById<EggView>(R.id.eggTwo).reset()
                    findViewById<EggView>(R.id.eggThr).reset()
                    findViewById<EggView>(R.id.eggFir).smash()
                    getEgg()
                }
            }
        })
        findViewById<EggView>(R.id.eggTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!isSmashing) {
                    isSmashing = true
                    findViewById<EggView>(R.id.eggFir).reset()
                    findViewById<EggView>(R.id.eggTwo).reset()
                    findViewById<EggView>(R.id.eggThr).reset()
                    // The second egg is swapped with eggFir over 1000 ms, and only when the swap
                    // block runs is eggFir smashed and the reward requested; the third egg's
                    // listener does the same.
                    AnimationUtil().swapView(
                        findViewById(R.id.eggFir),
                        findViewById(R.id.eggTwo),
                        1000L
                    ) {
                        findViewById<EggView>(R.id.eggFir).smash()
                        getEgg()
                    }
                }
            }
        })
        findViewById<EggView>(R.id.eggThr).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!isSmashing) {
                    isSmashing = true
                    findViewById<EggView>(R.id.eggFir).reset()
                    findViewById<EggView>(R.id.eggTwo).reset()
                    findViewById<EggView>(R.id.eggThr).reset()
                    AnimationUtil().swapView(
                        findViewById(R.id.eggFir),
                        findViewById(R.id.eggThr),
                        1000L
                    ) {
                        findViewById<EggView>(R.id.eggFir).smash()
                        getEgg()
                    }
                }
            }
        })

        // Called directly rather than posted, so the first egg starts playing as soon as the
        // dialog is built.
        mStartVideoRunnable.run()
    }

    fun setInfo(
        str: Array<String>,
        doubletStatus: Int,
        videoType: Int,
        eggClick: EggClick,
    ) {
        mVideoType = videoType
        mEggClick = eggClick
        findViewById<TextView>(R.id.tvIsDoubleRead).visibility = View.GONE
    }

    /**
     * Within this class it runs at most once, since every caller sits behind the isSmashing guard.
     */
    internal fun getEgg() {
        findViewById<EggView>(R.id.eggFir).isClickable = false
        Main.getEgg(mVideoType, TaskEggEntity::class.java, object :
            InterativeCallBack<TaskEggEntity> {
            override fun onCompelete(tClass: TaskEggEntity?) {
                // A null response closes the dialog, as an error does.
                if (tClass == null) {
                    mEggClick?.doGetTask()
                    dismiss()
                } else {
                    // The reply is applied inside the block given to smashFinish, so nothing
                    // changes on screen until EggView invokes it.
                    findViewById<EggView>(R.id.eggFir).smashFinish {
                        val eggInfo = tClass.data
                        // Without data the result panel stays hidden and the dialog closes.
                        if (eggInfo == null) {
                            mEggClick?.doGetTask()
                            dismiss()
                            return@smashFinish
                        }
                        // title_arr must hold at least three entries: 0 is the title, 1 the
                        // description, 2 the done-button text.
                        findViewById<TextView>(R.id.tvEggTitle).text = eggInfo.title_arr.get(0)
                        findViewById<TextView>(R.id.tvEggDesc).text = eggInfo.title_arr.get(1)
                        findViewById<TextView>(R.id.tvEggWorn).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llEggDonePart).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvEggDone).text = eggInfo.title_arr.get(2)
                        findViewById<TextView>(R.id.tvEgg3Msg).text = eggInfo.egg3
                        findViewById<TextView>(R.id.tvEgg2Msg).text = eggInfo.egg2
                        findViewById<TextView>(R.id.tvEgg1Msg).text = eggInfo.egg1
                        // is_show_video 0 hides tvIsShow and any other value shows it; the same
                        // value is later handed to doGetEgg.
                        if (eggInfo.is_show_video == 0) {
                            findViewById<TextView>(R.id.tvIsShow).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tvIsShow).visibility = View.VISIBLE
                        }


                        findViewById<TextView>(R.id.tvEggDone).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                mEggClick?.doGetEgg(eggInfo.is_show_video)
                                dismiss()
                                // Clearing the handler after dismiss drops any rotation tick still
                                // queued.
                                mStartVideoHandler.removeCallbacksAndMessages(null)
                            }
                        })
                    }
                }
            }

            override fun onResult(info: String?) {

            }

            // An error shows its message as a toast, then closes the dialog the same way a null
            // reply does.
            override fun onError(error: String?) {
                TToast.show(context, error)
                mEggClick?.doGetTask()
                dismiss()
            }
        })
    }


    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    interface EggClick {
        fun doGetEgg(type: Int)

        fun doGetTask()
    }
}

/*
 * Shows an arithmetic quiz, takes one answer, reports it to the task server and then leads the
 * user through the reward, failure or appeal dialogs. onCreate picks a background and calls
 * initData, which draws the formula, shuffles four answer images into slots and wires the slot
 * taps to doAnswer. doAnswer checks login and network, then answerIt submits the choice with the
 * tap coordinates and the candidate list; the result's status decides which dialog follows. While
 * resumed, a heartbeat reports cumulative seconds on the page every 30 s, and onResume/onPause
 * save and then report a start/end record through shared preferences. Most dialog paths end in
 * finish() or SystemExit.exitSystem.
 */
package com.zenrevo.news.ui.activity.task

import abb.com.basemodule.DeviceInfo

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Dialog.Dialog
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.api.util.InterestAnswerRequest
import com.zenrevo.interaction.api.util.mqttInfo.DialogAnswerInfo
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.InterestAnswerEntity
import com.zenrevo.interaction.interative.InterestTask.TaskList
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.dialog.AnswerDialog
import com.zenrevo.news.ui.dialog.AnswerRightDialog
import com.zenrevo.news.ui.dialog.AppealReasonDialog
import com.zenrevo.news.ui.dialog.AppealSendedDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.util._System
import com.zenrevo.news.widget.dialog.WarnDialog
import com.zenrevo.news.widget.dialog.WarnNetDialog
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson

import java.util.LinkedHashMap
import java.util.Random

import org.json.JSONObject

class AnswerGameActivity : BaseActivity() {


    /**
     * Seconds reported by the heartbeat so far; grows by 30 per tick and is never reset, so it
     * keeps counting across pause and resume.
     */
    private var currentTime = 0
    /**
     * Set true by answerIt and never cleared in this class, so once a submission starts every
     * further answer tap is ignored.
     */
    private var isAnswer = false
    /**
     * Generation counter bumped on each pause; send() compares it with the value captured at send
     * time so that callbacks from before a pause do not reschedule the heartbeat.
     */
    private var heartbeatGen = 0
    private var isCount = 0  //重试次数
    /**
     * Created once per instance. Indices used here: 0 first operand, 1 operator, 2 second operand,
     * 3 the value sent as the right answer, 4 to 6 the other choices, 7 the formula text sent as
     * the issue.
     */
    private val formulaStr = FormulaUtil.createFormula()
    /**
     * Kept in a field so the network retry dialog can resend the same choice.
     */
    private var currentAnswer = ""
    /**
     * The four choices in on-screen slot order joined by "|", sent as the candidate list.
     */
    private var allAnswer = ""
    /**
     * Maps each result ImageView to the value drawn on it; tap handlers read the chosen value from
     * here because the image itself holds only pixels.
     */
    var map: MutableMap<ImageView, String> = LinkedHashMap()
    /**
     * Coordinates of the last ACTION_UP seen by dispatchTouchEvent, sent with the answer as JSON
     * {"x","y"}.
     */
    private val eventUp = PointF()

    /**
     * One of these four drawables is picked at random as the formula background.
     */
    private val captchas = arrayOf(R.drawable.img_answer_one, R.drawable.img_answer_two, R.drawable.img_answer_thr, R.drawable.img_answer_fou)
    private val showTime = System.currentTimeMillis()
    /**
     * "<device id> <showTime>", identical for every heartbeat sent by this instance.
     */
    private var ids = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_answer_game)

        ids = DeviceInfo.GetDeviceId(this) + " " + showTime

        val frameLayout = findViewById<FrameLayout>(R.id.flFormula)
        // nextInt(4) yields 0..3, matching the four entries of captchas.
        frameLayout.setBackgroundResource(captchas[Random().nextInt(4)])

        // initData looks views up by id, so it must run after setContentView.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The first heartbeat fires only after 30 s; later ones are chained from send() callbacks,
        // not from this post.
        mHandler.postDelayed(run, (1000 * 30).toLong())

        // Start time is in seconds; the JSON is persisted so onPause can read it back, add endTime
        // and report the visit.
        val info = PageInfo()
        info.startTime = System.currentTimeMillis() / 1000
        info.pageName = pageName
        info.pageTitle = "趣味答题"
        info.parent = FROM

        SharedPreferencesMgr.saveString("Answer", Gson().toJson(info))
    }

    override fun onPause() {
        super.onPause()
        // Bumped before the handler is cleared: removeCallbacksAndMessages drops only the queued
        // tick, while a showTime request already in flight would still call back. Example: a tick
        // is sent with gen 0, pause makes it 1, resume posts a fresh run; the old callback sees 0
        // != 1 and does not repost, so only one loop runs.
        heartbeatGen++
        mHandler.removeCallbacksAndMessages(null)

        // An empty value means no visit is pending, because it is cleared after each report; this
        // stops a second pause from reporting the same visit twice.
        val json = SharedPreferencesMgr.getString("Answer", "")
        if (!TextUtils.isEmpty(json)) {
            val pageInfo = Gson().fromJson<PageInfo>(json, PageInfo::class.java)
            if (pageInfo != null) {
                pageInfo.endTime = System.currentTimeMillis() / 1000
                TaskList.onShow(pageInfo, BoolenCallBackImp())
                SharedPreferencesMgr.saveString("Answer", "")
            }
        }
    }

    private fun initData() {

        // The first operand is split: its first character goes in tvNum1, rotated by minus its own
        // value, and the rest goes in tvNum11, rotated by its value. For "37": "3" at -3°, "7" at
        // 7°. Both parts must parse as numbers, or toFloat throws NumberFormatException.
        val tvNum1 = findViewById<TextView>(R.id.tvNum1)
        tvNum1.text = formulaStr[0].substring(0, 1)
        tvNum1.rotation = -(tvNum1.text.toString().toFloat())
        val tvNum11 = findViewById<TextView>(R.id.tvNum11)
        tvNum11.text = formulaStr[0].substring(1)
        tvNum11.rotation = tvNum11.text.toString().toFloat()
        val tvOperator = findViewById<TextView>(R.id.tvOperator)
        tvOperator.text = formulaStr[1]
        val tvNum2 = findViewById<TextView>(R.id.tvNum2)
        tvNum2.text = formulaStr[2]
        // Rotated by its own value, e.g. "12" turns 12°.
        tvNum2.rotation = tvNum2.text.toString().toFloat()

        val ivResult1 = findViewById<ImageView>(R.id.ivResult1)
        val ivResult2 = findViewById<ImageView>(R.id.ivResult2)
        val ivResult3 = findViewById<ImageView>(R.id.ivResult3)
        val ivResult4 = findViewById<ImageView>(R.id.ivResult4)

        val llResult1 = findViewById<LinearLayout>(R.id.llResult1)
        val llResult2 = findViewById<LinearLayout>(R.id.llResult2)
        val llResult3 = findViewById<LinearLayout>(R.id.llResult3)
        val llResult4 = findViewById<LinearLayout>(R.id.llResult4)
        val random = Random()
        // Picks which slot holds formulaStr[3]: case 0 slot 1, case 1 slot 2, case 2 slot 3, case
        // 3 slot 4. Entries 4, 5 and 6 fill the remaining slots in that order. map, bitmaps and
        // allAnswer are written with the same mapping, so the stored value always matches the
        // drawn one.
        when (random.nextInt(4)) {
            0 -> {
                map.clear()
                map.put(ivResult1, formulaStr[3])
                map.put(ivResult2, formulaStr[4])
                map.put(ivResult3, formulaStr[5])
                map.put(ivResult4, formulaStr[6])

                ivResult1.setImageBitmap(makeBit(formulaStr[3]))
                ivResult2.setImageBitmap(makeBit(formulaStr[4]))
                ivResult3.setImageBitmap(makeBit(formulaStr[5]))
                ivResult4.setImageBitmap(makeBit(formulaStr[6]))
                // Example with entries 3..6 = "9","7","11","15": case 0 gives "9|7|11|15", and
                // case 3 gives "7|11|15|9".
                allAnswer = formulaStr[3] + "|" + formulaStr[4] + "|" + formulaStr[5] + "|" + formulaStr[6]
            }

            1 -> {
                map.clear()
                map.put(ivResult1, formulaStr[4])
                map.put(ivResult2, formulaStr[3])
                map.put(ivResult3, formulaStr[5])
                map.put(ivResult4, formulaStr[6])

                ivResult1.setImageBitmap(makeBit(formulaStr[4]))
                ivResult3.setImageBitmap(makeBit(formulaStr[5]))
                ivResult4.setImageBitmap(makeBit(formulaStr[6]))
                ivResult2.setImageBitmap(makeBit(formulaStr[3]))
                allAnswer = formulaStr[4] + "|" + formulaStr[3] + "|" + formulaStr[5] + "|" + formulaStr[6]

            }
            2 -> {
                map.clear()
                map.put(ivResult1, formulaStr[4])
                map.put(ivResult2, formulaStr[5])
                map.put(ivResult3, formulaStr[3])
                map.put(ivResult4, formulaStr[6])

                ivResult1.setImageBitmap(makeBit(formulaStr[4]))
                ivResult2.setImageBitmap(makeBit(formulaStr[5]))
                ivResult4.setImageBitmap(makeBit(formulaStr[6]))
                ivResult3.setImageBitmap(makeBit(formulaStr[3]))
                allAnswer = formulaStr[4] + "|" + formulaStr[5] + "|" + formulaStr[3] + "|" + formulaStr[6]
            }
            3 -> {

                map.clear()
                map.put(ivResult1, formulaStr[4])
                map.put(ivResult2, formulaStr[5])
                map.put(ivResult3, formulaStr[6])
                map.put(ivResult4, formulaStr[3])


                ivResult1.setImageBitmap(makeBit(formulaStr[4]))
                ivResult2.setImageBitmap(makeBit(formulaStr[5]))
                ivResult3.setImageBitmap(makeBit(formulaStr[6]))
                ivResult4.setImageBitmap(makeBit(formulaStr[3]))
                allAnswer = formulaStr[4] + "|" + formulaStr[5] + "|" + formulaStr[6] + "|" + formulaStr[3]


            }
        }

        val tvRule = findViewById<TextView>(R.id.tvRule)
        tvRule.text = "1.每天多次趣味答题，答对获取高额金币奖励\n2.趣味答题时，回答错误会影响后期金币获取，请认真做答\n3.活动最终解释权，归官方所有"

        // The four slot handlers differ only in the ImageView they read. Each sends formulaStr[3]
        // as the right answer, formulaStr[7] as the formula, the tapped slot's value and the tap
        // coordinates. eventUp already holds this tap, since dispatchTouchEvent records the up
        // event before the click is delivered.
        llResult1.setOnClickListener {
            if (!isAnswer) {
                val obj = JSONObject()
                obj.put("x", eventUp.x)
                obj.put("y", eventUp.y)
                // After the when above, map always holds all four keys, because nextInt(4) reaches
                // one of its four branches.
                currentAnswer = map.get(ivResult1).toString()
                doAnswer(formulaStr[3], formulaStr[7], currentAnswer, obj.toString())
            }
        }

        llResult2.setOnClickListener {
            if (!isAnswer) {
                val obj = JSONObject()
                obj.put("x", eventUp.x)
                obj.put("y", eventUp.y)
                currentAnswer = map.get(ivResult2).toString()
                doAnswer(formulaStr[3], formulaStr[7], currentAnswer, obj.toString())
            }

        }

        llResult3.setOnClickListener {
            if (!isAnswer) {
                val obj = JSONObject()
                obj.put("x", eventUp.x)
                obj.put("y", eventUp.y)
                currentAnswer = map.get(ivResult3).toString()
                doAnswer(formulaStr[3], formulaStr[7], currentAnswer, obj.toString())
            }
        }

        llResult4.setOnClickListener {

            if (!isAnswer) {
                val obj = JSONObject()
                obj.put("x", eventUp.x)
                obj.put("y", eventUp.y)
                currentAnswer = map.get(ivResult4).toString()
                doAnswer(formulaStr[3], formulaStr[7], currentAnswer, obj.toString())
            }
        }

        val tvCheckAnswer = findViewById<TextView>(R.id.tvCheckAnswer)

        tvCheckAnswer.setOnClickListener {
            // Reveals the value sent as the right answer, rotated by 0..29° and set in serif.
            tvCheckAnswer.text = formulaStr[3]
            tvCheckAnswer.rotation = random.nextInt(30).toFloat()
            tvCheckAnswer.typeface = Typeface.SERIF

        }
    }


    /**
     * Converts dp to pixels as dp * density + 0.5, truncated to Int. At density 2.0: width 300,
     * height 100, radius 20, and 45dp becomes 90. The call passes 0 in the background-colour
     * position, so the rounded rectangle is fully transparent; it passes white in the text-colour
     * position and the 45dp pixel value as the text size.
     */
    private fun makeBit(textStr: String): Bitmap {
        val mWidth = (150 * LBApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt().toFloat()
        val mHeight = (50 * LBApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt().toFloat()
        val bgRoundSize = (10 * LBApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt().toFloat()
        val bgColor = Color.parseColor("#ffffff")
        val textColor = (45 * LBApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()

        return makeTextBitmap(mWidth, mHeight, 0, bgRoundSize, textStr, bgColor, textColor.toFloat())
    }

    /**
     * Fills the rounded background, then draws the text centred. The baseline h/2 + (descent -
     * ascent)/2 - descent puts the middle of the glyph box at h/2. Example: h 100, ascent -40,
     * descent 10 gives 50 + 25 - 10 = 65. The /2 on the Int metrics is integer division.
     */
    private fun makeTextBitmap(w: Float, h: Float, bgColor: Int, bgRoundSize: Float, txt: String, txtColor: Int, txtSize: Float): Bitmap {
        val bmp = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint()

        paint.color = bgColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        drawRoundRectImp(canvas, 0f, 0f, w, h, bgRoundSize, bgRoundSize, paint)

        paint.textAlign = Paint.Align.CENTER
        paint.textSize = txtSize
        paint.isFakeBoldText = true
        paint.color = txtColor
        val fm = paint.fontMetricsInt
        canvas.drawText(txt, w / 2, h / 2 + (fm.descent - fm.ascent) / 2 - fm.descent, paint)

        return bmp
    }

    /**
     * Uses the native rounded rect from API 21. Older versions build the shape from two
     * overlapping rects, one inset by rx horizontally and one by ry vertically, plus four filled
     * full ovals of size 2rx by 2ry at the corners.
     */
    private fun drawRoundRectImp(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, paint: Paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint)
        } else {
            canvas.drawRect(RectF(left + rx, top, right - rx, bottom), paint)
            canvas.drawRect(RectF(left, top + ry, right, bottom - ry), paint)
            canvas.drawArc(RectF(0f, 0f, rx * 2, ry * 2), 0f, 360f, true, paint)
            canvas.drawArc(RectF(0f, bottom - ry * 2, rx * 2, bottom), 0f, 360f, true, paint)
            canvas.drawArc(RectF(right - rx * 2, 0f, right, ry * 2), 0f, 360f, true, paint)
            canvas.drawArc(RectF(right - rx * 2, bottom - ry * 2, right, bottom), 0f, 360f, true, paint)
        }
    }

    /**
     * Not logged in: shows the login prompt and sends nothing, leaving isCount unchanged. Online:
     * resets isCount and submits. Offline: counts the failure and shows the network dialog, whose
     * retry comes back here.
     */
    private fun doAnswer(rightAnswer: String, formula: String, result: String, ups: String) {
        if (AppManager.mUserInfo == null) {
            showLogin()
            return
        }
        if (NetUtil.isConnected(this)) {
            isCount = 0
            answerIt(rightAnswer, formula, result, ups)
        } else {
            isCount++
            showNewNetWorn()
        }
    }

    private fun showLogin() {
        // The dialog receives the contact strings passed here for copying. onDo opens
        // LoginActivity without finishing, so this screen is still there when the user returns.
        val warnDialog = WarnDialog(this)
        warnDialog.showLogin("12345678", "example_wechat", object : WarnDialog.WornListener {
            override fun onCancel() {
            }

            override fun onCopyQQ(qqStr: String) {
                _System.copy(this@AnswerGameActivity, qqStr)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onCopyWeChat(wechatStr: String) {
                _System.copy(this@AnswerGameActivity, wechatStr)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onDo() {
                //去登录
                startActivity(Intent(this@AnswerGameActivity, LoginActivity::class.java))
            }

            override fun onDoOther() {
            }
        })
        warnDialog.show()
    }

    /**
     * The retry gives up after exactly five consecutive offline attempts. Trace: an offline tap
     * makes isCount 1, and each failed retry raises it to 2, 3, 4 and 5; the dialog shown at 5,
     * when retried, opens showNetErrorWorn instead of resubmitting.
     */
    private fun showNewNetWorn() {

        val warnNetDialog = WarnNetDialog(this)
        warnNetDialog.setInfo("", -1, "网络异常", "主人，网络不给力啊", "刷新重试", object : WarnNetDialog.WornNetListener {
            override fun onDo() {
                if (isCount == 5) {
                    showNetErrorWorn("12345678", "example_wechat")
                } else {
                    val obj = JSONObject()
                    obj.put("x", eventUp.x)
                    obj.put("y", eventUp.y)
                    // Sends the stored currentAnswer with whatever eventUp holds now, not
                    // necessarily the original tap.
                    doAnswer(formulaStr[3], formulaStr[7], currentAnswer, obj.toString())
                }
            }
        })
        warnNetDialog.show()
    }

    /**
     * Both copy handlers put the string on the clipboard, then try to open another app; a failure
     * is caught and reported in a toast. onDo calls SystemExit.exitSystem(false) and stores
     * isFinish as true.
     */
    private fun showNetErrorWorn(qqstr: String, wxStr: String) {
        val warnDialog = WarnDialog(this)
        warnDialog.showNetError(qqstr, wxStr, object : WarnDialog.WornListener {
            override fun onCancel() {
            }

            override fun onCopyQQ(qqStr: String) {
                _System.copy(this@AnswerGameActivity, qqStr)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()

                try {
                    // If no activity handles this URI, startActivity throws
                    // ActivityNotFoundException, which this general catch handles.
                    this@AnswerGameActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qqStr&version=1")))
                } catch (e: Exception) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@AnswerGameActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

            override fun onCopyWeChat(wechatStr: String) {
                _System.copy(this@AnswerGameActivity, wechatStr)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                try {
                    // Targets a launcher activity by package and class name;
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task. Only
                    // ActivityNotFoundException is caught here.
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    this@AnswerGameActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@AnswerGameActivity, "请检查是否安装微信", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

            override fun onDo() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)

            }

            override fun onDoOther() {
            }
        })
        warnDialog.show()
    }

    /**
     * Property initializers run at construction, so the handler exists before onResume posts to
     * it. The no-arg Handler binds to the constructing thread's Looper, the main thread for an
     * activity.
     */
    private val mHandler = Handler()

    /**
     * Sets isAnswer before the network call so that repeated taps are blocked. showDialog here is
     * paired with dismissDialog in onCompelete. action_time is in whole seconds.
     */
    fun answerIt(rightAnswer: String, formula: String, result: String, ups: String) {
        val request = InterestAnswerRequest()
        request.right = rightAnswer
        request.issue = formula
        request.answer = result
        request.coordinate = ups
        request.action_time = (System.currentTimeMillis() / 1000).toString()
        request.candidate = allAnswer
        isAnswer = true
        showDialog()
        TaskList.interestAnswe(request, InterestAnswerEntity::class.java,
                object : InterativeCallBack<InterestAnswerEntity> {
                    override fun onCompelete(data: InterestAnswerEntity?) {
                        mTryCount = 1
                        dismissDialog()

                        // next_time is stored whatever the status. data!! throws if the response
                        // entity is null.
                        SharedPreferencesMgr.saveInt("GAME_OVER_TIME", data!!.data.next_time)
                        // Status 1 leads to the reward flow. Status 2 reports the error and
                        // finishes once its dialog is dismissed. Any other status opens the appeal
                        // dialog.
                        when {
                            data.data.status == 1 -> {

                                checkRight(data.data.gold, data.data.msg)
                            }
                            data.data.status == 2 -> {
                                TaskList.AnswerError(BoolenCallBackImp())
                                AnswerDialog(this@AnswerGameActivity).showAnswerError(data.data.msg, object : AnswerDialog.AnswerListener {
                                    override fun onDismis() {
                                        finish()
                                    }
                                })
                            }
                            else -> showAnswerError(data.data.msg)

                        }
                    }

                    override fun onError(msg: String?) {
                        // "99999" offers a retry that reruns answerIt with the same arguments,
                        // rebuilding the request with a fresh action_time. Otherwise the toast
                        // shows the JSON "msg" field when msg parses, falls back to the raw text,
                        // and the activity finishes.
                        if (msg == "99999") {
                            showWornError(object : ReTryListener {
                                override fun reTry() {
                                    answerIt(rightAnswer, formula, result, ups)
                                }
                            })
                        } else {
                            mTryCount = 1
                            try {
                                val obj = JSONObject(msg!!)
                                val toast = Toast.makeText(this@AnswerGameActivity, obj.getString("msg"), Toast.LENGTH_SHORT)
                                toast.show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                val toast = Toast.makeText(this@AnswerGameActivity, msg!!, Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            finish()
                        }
                    }

                    override fun onResult(msg: String?) {
                    }
                })
    }

    /**
     * Each tick adds 30 and reports the running total, so the third tick reports 90. Once the
     * activity is finishing it returns without sending, and because rescheduling happens only in
     * send(), the loop stops.
     */
    private val run: Runnable = object : Runnable {
        override fun run() {

            if (isFinishing)
                return
            currentTime = currentTime + 30

            val info = DialogAnswerInfo()
            info.answerID = ids
            info.answerShowTime = currentTime.toLong()
            info.pageName = pageName
            info.pageTitle = pageName
            info.type = "answer"

            send(info)
        }
    }


    /**
     * Captures the generation at send time. It reschedules on both success and error, so a failed
     * report does not end the loop; only a pause in between, which changes heartbeatGen, stops it.
     */
    private fun send(info: DialogAnswerInfo) {
        val gen = heartbeatGen
        TaskList.showTime(info, object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                if (gen == heartbeatGen) mHandler.postDelayed(run, (1000 * 30).toLong())
            }

            override fun onError(msg: String?) {
                if (gen == heartbeatGen) mHandler.postDelayed(run, (1000 * 30).toLong())
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * The ad check runs behind a loading dialog, and its result is saved as ADV_SHOW. When ads are
     * allowed, it walks the config: ad_confs must have enable 1, then bannerad, then pos_4. If
     * pos_4 exists, its enable value chooses showRitht (1) or showRightWithOut (anything else).
     * Any missing link leaves handled false and falls back to showRightWithOut, as does an error,
     * so each call shows exactly one reward dialog.
     */
    fun checkRight(gold: Int, message: String) {
        showDialog()
        Launcher.checkAdvShow(object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                dismissDialog()
                SharedPreferencesMgr.saveBoolean("ADV_SHOW", bIsOK)
                if (bIsOK) {
                    var handled = false
                    val mConfigInfoEntity = BaseInit.mConfigInfoEntity
                    if (mConfigInfoEntity != null && mConfigInfoEntity != null) {
                        val ad_confs = mConfigInfoEntity.ad_confs
                        if (ad_confs != null && ad_confs != null && ad_confs.enable == 1) {

                            val bannerad = ad_confs.bannerad
                            if (bannerad != null && bannerad != null) {

                                val pos4 = bannerad.pos_4
                                if (pos4 != null) {
                                    handled = true
                                    if (pos4.enable == 1) {
                                        showRitht(gold)
                                    } else {
                                        showRightWithOut(gold, message)
                                    }

                                }
                            }
                        }

                    }
                    if (!handled) showRightWithOut(gold, message)

                } else {
                    showRightWithOut(gold, message)
                }
            }

            override fun onError(msg: String?) {
                dismissDialog()
                SharedPreferencesMgr.saveBoolean("ADV_SHOW", false)

                showRightWithOut(gold, message)
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * A gold-only reward dialog; background click and close both finish. AnswerRight is reported
     * right after the dialog is shown.
     */
    private fun showRitht(gold: Int) {
        val answerRightDialog = AnswerRightDialog(this)
        answerRightDialog.setInfo(gold, object : AnswerRightDialog.AnswerClick {
            override fun onBgClick() {
                finish()
            }

            override fun onClose() {
                finish()
            }

        })
        answerRightDialog.show()
        TaskList.AnswerRight(BoolenCallBackImp())
    }

    /**
     * Shows the server message with the gold amount, finishes on dismiss and reports AnswerRight.
     */
    private fun showRightWithOut(gold: Int, msg: String) {
        AnswerDialog(this).showAnswerRight(msg, gold, object : AnswerDialog.AnswerListener {
            override fun onDismis() {
                finish()
            }

        })
        TaskList.AnswerRight(BoolenCallBackImp())
    }

    /**
     * Used as pageName in the visit record and as both pageName and pageTitle in heartbeats.
     */
    override fun getPageName(): String {
        return "ANSWER_GAME_PAGE"
    }

    override fun needShowInsertAd(): Boolean {
        return false
    }

    /**
     * super is not called, so the user leaves only through dialogs that call finish() or
     * SystemExit.
     */
    override fun onBackPressed() {
        // back press is ignored on this page
    }

    override fun onReturn(view: View?) {
    }

    /**
     * Reached for any answer status other than 1 or 2. Cancel exits through SystemExit and sets
     * isFinish; onDo opens the appeal form. The copy callbacks do nothing here.
     */
    fun showAnswerError(msg: String) {
        val warnDialog = WarnDialog(this@AnswerGameActivity)
        warnDialog.showComplainError(msg, object : WarnDialog.WornListener {
            override fun onCancel() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }

            override fun onCopyQQ(qqStr: String) {
            }

            override fun onCopyWeChat(wechatStr: String) {
            }

            override fun onDo() {
                complain()
            }

            override fun onDoOther() {
            }
        })
        warnDialog.show()
    }

    /**
     * Submits the appeal text and contact through feedBackApp with null as the third argument.
     * Both success and failure go on to showComplain with a message; cancelling the form exits.
     */
    private fun complain() {
        val appealReasonDialog = AppealReasonDialog(this)
        appealReasonDialog.showAppealDlg(object : AppealReasonDialog.AppealReasonListener {
            override fun onCancel() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)

            }

            override fun onDo(textinfo: String, textContactInfo: String) {
                val dialog = Dialog()
                dialog.feedBackApp(textinfo, textContactInfo, null,
                        BaseEntity::class.java,
                        object : InterativeCallBack<BaseEntity> {
                            override fun onCompelete(data: BaseEntity?) {
                                showComplain(data!!.msg)
                            }

                            override fun onError(msg: String?) {
                                // Uses the "msg" field when the error text is JSON. Any parse
                                // failure, including a null msg, for which the JSONObject
                                // constructor throws, falls back to the raw msg or an empty
                                // string.
                                showComplain(try { JSONObject(msg).getString("msg") } catch (e: Exception) { msg ?: "" })
                            }

                            override fun onResult(msg: String?) {
                            }
                        })
            }
        })

    }

    /**
     * Shows the outcome of the appeal with the contact strings passed here. The first copy handler
     * tries a chat URI and shows a toast on failure; the second copies and then calls
     * showKefuDialog. Cancel and onDo both exit.
     */
    fun showComplain(msg: String) {
        val complantSendedDialog = AppealSendedDialog(this)
        complantSendedDialog.showAppeaSendedlDlg(msg, "12345678", "example_wechat", object : AppealSendedDialog.AppealSendListener {
            override fun onCancel() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)

            }

            override fun onCopyQQ(strQQ: String) {
                _System.copy(mContext, strQQ)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                try {
                    this@AnswerGameActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + strQQ + "&version=1")))
                } catch (e: Exception) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@AnswerGameActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

            override fun onCopyWeChat(strWeChat: String) {
                _System.copy(mContext, strWeChat)
                val toast = Toast.makeText(this@AnswerGameActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()

                showKefuDialog()
            }

            override fun onDo() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)

            }
        })
    }

    /**
     * Records the ACTION_UP position before passing the event on, so a click fired by this same up
     * event reads its coordinates from eventUp. A null event is passed through unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            eventUp.x = ev.x
            eventUp.y = ev.y
        }
        return super.dispatchTouchEvent(ev)
    }
}

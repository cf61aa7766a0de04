/*
 * Shows a full-screen share sheet for one item, described by a JSON "ShareTo" intent extra, and
 * sends it to a WeChat group, a WeChat chat, WeChat moments, QQ or the system chooser. onCreate
 * parses the extra into ShareToInfo and copies its fields into the activity's vars. initData then
 * starts loading the icon bitmap and wires each button. A channel button rebuilds shareUrl with
 * channel tags, calls doShare and records the share through the Share API. Umeng-based shares end
 * in umShareListener, which shows a toast, may request an article reward and closes the screen.
 */
package com.zenrevo.news.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.api.util.SharePageInfo
import com.zenrevo.interaction.api.util.mqttInfo.ShareInfo
import com.zenrevo.interaction.interative.Article.Article
import com.zenrevo.interaction.interative.Article.Share
import com.zenrevo.news.R
import com.zenrevo.news.adapter.ShareAdapter
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ShareToInfo
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.ShareUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.layout_share_cus.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ShareCusActivity : BaseActivity() {
    private var shareAdapter: ShareAdapter? = null
    /**
     * Taken from share_id. When share_from is non-empty, 0 counts as missing, and the id is sent
     * as article_id after a successful Umeng share.
     */
    private var shareId = 0
    /**
     * Holds an icon address, not a bitmap: Glide loads it into shareBitmap, and the raw string is
     * reported as article_img.
     */
    private var shareBit: String? = null
    /**
     * Each channel button rebuilds this from share_url. The System button uses whichever value was
     * set last, or the plain share_url if no channel button was pressed.
     */
    private var shareUrl: String? = null
    /**
     * Title text: the body for content kind "1", the web title for kind "2", and the title of
     * every system chooser.
     */
    private var shareText: String? = null
    private var shareDes: String? = null
    /**
     * Source page tag. "JinXuan" and "KanDian" select the report types choice and lookearn and
     * trigger the reward request; an empty value puts shareType=Invite into the link.
     */
    private var shareFrom: String? = null
    /**
     * Content kind: "1" text, "2" web link; any other value is reported as an image in shareMode.
     */
    private var shareType: String? = null
    /**
     * Null until Glide delivers the icon. While null, web and image shares through Umeng do
     * nothing, and the System image share shows a failure toast.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Article page address, sent only as article_url with the reward request; it is not part of
     * the shared link.
     */
    private var mWebUrl: String? = null
    private lateinit var shareToInfo: ShareToInfo

    override fun getPageName(): String {
        return "CUSTOM_SHARE_PAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width and height are forced to MATCH_PARENT and written back, so the window fills the
        // screen in both directions.
        setContentView(R.layout.layout_share_cus)
        val window = window
        val wl = window.attributes
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = WindowManager.LayoutParams.MATCH_PARENT
        this@ShareCusActivity.window.attributes = wl
        // The whole share description arrives as one JSON string, and every later step reads the
        // fields copied from this object.
        val ShareToStr = intent.getStringExtra("ShareTo")
        shareToInfo = Gson().fromJson(ShareToStr, ShareToInfo::class.java)
        shareToInfo?.run {
            // Validation runs only when share_from is non-empty, and each empty required field
            // shows the same error toast and calls finish().
            if (this@run.share_from != "") {
                // An id of 0 is treated as missing, like the empty strings in the checks below.
                if (this@run.share_id == 0) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
                if ("" == this@run.share_icon) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
                if ("" == this@run.share_url) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
                if ("" == this@run.share_title) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
                if ("" == this@run.share_des) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
                if ("" == this@run.share_type) {
                    Toast.makeText(this@ShareCusActivity, "分享信息不存在", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            // tvTitle shows title, which is a separate field from share_title, the text that is
            // actually shared.
            tvTitle.text = this@run.title
            shareId = this@run.share_id
            shareBit = this@run.share_icon
            shareUrl = this@run.share_url
            shareText = this@run.share_title
            shareDes = this@run.share_des
            shareFrom = this@run.share_from
            mWebUrl = this@run.webUrl
            shareType = this@run.share_type
        }
        // Must run after the copies above, because it loads shareBit and its handlers read the
        // copied vars.
        initData()
    }

    /**
     * Starts the icon download and attaches a listener to each button. The download is not
     * awaited, so a button pressed before it completes sees a null shareBitmap.
     */
    private fun initData() {
        // Glide delivers the decoded bitmap later through onResourceReady; if the load fails,
        // shareBitmap stays null.
        Glide.with(this)
                .asBitmap()
                .load(shareBit)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        shareBitmap = resource
                    }
                })

        tvHaoyou.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rebuilt from share_url on every click, so repeated clicks do not pile up
                // parameters. Example: "a?id=5" with shareFrom "KanDian" becomes
                // "a?id=5&shareTo=WEIXIN_GROUP&shareType=KanDian"; an empty shareFrom gives
                // shareType=Invite.
                shareUrl = shareToInfo.share_url
                shareUrl += if (shareFrom.equals("")) "&shareTo=WEIXIN_GROUP&shareType=Invite" else "&shareTo=WEIXIN_GROUP&shareType=" + shareFrom
                // doShare reads the shareUrl field, so the URL must be set first. This button uses
                // the same "WX" Umeng channel as tvWeixin and differs only in its shareTo tag and
                // its report call.
                doShare(shareToInfo.share_type, "WX")
                // shareMode comes from the content kind (1 text, 2 url, else img). shareType comes
                // from shareFrom (JinXuan choice, KanDian lookearn, else invite).
                val shareInfo = ShareInfo()
                shareInfo.fromParent = shareFrom
                shareInfo.shareMode = if (shareType == "1") "text" else if (shareType == "2") "url" else "img"
                shareInfo.shareType = if (shareFrom.equals("JinXuan")) "choice" else if (shareFrom.equals("KanDian")) "lookearn" else "invite"
                shareInfo.shareUrl = shareUrl
                // The group report ignores every callback result.
                Share.WXGroup(shareInfo, object : BoolenCallBack {
                    override fun onCompelete(bIsOK: Boolean) {}
                    override fun onResult(msg: String?) {}
                    override fun onError(msg: String?) {}
                })
            }
        })
        tvWeixin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareUrl = shareToInfo.share_url + if (shareFrom.equals("")) "&shareTo=WEIXIN&shareType=Invite" else "&shareTo=WEIXIN&shareType=" + shareFrom
                doShare(shareToInfo.share_type, "WX")
                val shareInfo = ShareInfo()
                shareInfo.fromParent = shareFrom
                shareInfo.shareMode = if (shareType == "1") "text" else if (shareType == "2") "url" else "img"
                shareInfo.shareType = if (shareFrom.equals("JinXuan")) "choice" else if (shareFrom.equals("KanDian")) "lookearn" else "invite"
                shareInfo.shareUrl = shareUrl
                Share.WeChat(shareInfo, BoolenCallBackImp())
            }
        })
        tvPengyou.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareUrl = shareToInfo.share_url + if (shareFrom.equals("")) "&shareTo=WEIXIN_CIRCLE&shareType=Invite" else "&shareTo=WEIXIN_CIRCLE&shareType=" + shareFrom
                doShare(shareToInfo.share_type, "WXC")
                val shareInfo = ShareInfo()
                shareInfo.fromParent = shareFrom
                shareInfo.shareMode = if (shareType == "1") "text" else if (shareType == "2") "url" else "img"
                shareInfo.shareType = if (shareFrom.equals("JinXuan")) "choice" else if (shareFrom.equals("KanDian")) "lookearn" else "invite"
                // Only the reported URL gets share_time, while the link doShare already shared
                // does not. It is Unix time in seconds, so 1500000123456 ms gives
                // share_time=1500000123.
                shareInfo.shareUrl = shareUrl + "&share_time=" + (System.currentTimeMillis() / 1000)
                Share.WXCircle(shareInfo, BoolenCallBackImp())
            }
        })
        tvQQ.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareUrl = shareToInfo.share_url + if (shareFrom.equals("")) "&shareTo=QQ&shareType=Invite" else "&shareTo=QQ&shareType=" + shareFrom
                doShare(shareToInfo.share_type, "QQ")
                val shareInfo = ShareInfo()
                shareInfo.fromParent = shareFrom
                shareInfo.shareMode = if (shareType == "1") "text" else if (shareType == "2") "url" else "img"
                shareInfo.shareType = if (shareFrom.equals("JinXuan")) "choice" else if (shareFrom.equals("KanDian")) "lookearn" else "invite"
                shareInfo.shareUrl = shareUrl
                Share.QQ(shareInfo, BoolenCallBackImp())
            }
        })
        tvSystem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the content kind copied in onCreate and whatever shareUrl holds at the
                // moment of the click.
                doShare(shareType!!, "System")
            }
        })
        tvFont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns RESULT_OK to the calling screen without sharing anything.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        tvCancelShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing without setResult leaves the result as RESULT_CANCELED.
                finish()
            }
        })
    }

    /**
     * type is the content kind ("1" text, "2" url, "3" image). shareType is the channel: "WX",
     * "WXC", "QQ" or "System". The System branch closes the activity at once unless an image
     * cannot be prepared. The other channels
     * close it from umShareListener.
     */
    private fun doShare(type: String, shareType: String) {
        if (shareType == "System") {
            when (type) {
                "1" -> {
                    // Kind "1" puts the description in EXTRA_SUBJECT and the title in EXTRA_TEXT,
                    // the reverse of the title and link placement in kind "2".
                    val intent1 = Intent()
                    intent1.action = Intent.ACTION_SEND
                    intent1.type = "text/plain"
                    intent1.putExtra(Intent.EXTRA_SUBJECT, shareDes)
                    intent1.putExtra(Intent.EXTRA_TEXT, shareText)
                    startActivity(Intent.createChooser(intent1, shareText).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
                "2" -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareText)
                    // The text gets share_time in seconds, so at 1500000123456 ms it ends with
                    // &share_time=1500000123.
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl + "&share_time=" + System.currentTimeMillis() / 1000)
                    startActivity(Intent.createChooser(intent, shareText).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
                "3" -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    // The bitmap is written to a file and passed as a content Uri. If the icon has
                    // not loaded yet or the file cannot be written, nothing is sent.
                    val uri = shareBitmap?.let { saveBitmap(it, "shareImg") }
                    if (uri == null) {
                        Toast.makeText(this@ShareCusActivity, "分享失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The read grant lets the chosen app open the FileProvider content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, shareText).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
                else -> {
                }
            }
            // Reached for every kind except an image without a Uri, including unknown kinds that
            // start no chooser.
            this@ShareCusActivity.finish()
        } else {
            // Kind "2" needs a non-empty url, title and description plus a loaded bitmap, and kind
            // "3" needs a loaded bitmap. If any is missing, nothing is sent, no listener callback
            // comes and the screen stays open.
            when (type) {
                "1" -> ShareUtil.shareText(this@ShareCusActivity, umShareListener, shareText, shareType)
                "2" -> if (!TextUtils.isEmpty(shareUrl)) {
                    if (!TextUtils.isEmpty(shareText) && !TextUtils.isEmpty(shareDes)) {
                        if (shareBitmap != null) {
                            ShareUtil.shareWeb(this@ShareCusActivity, shareUrl!!, shareText!!, shareDes!!, shareBitmap!!, umShareListener, shareType)
                        }
                    }
                }
                "3" -> if (shareBitmap != null) {
                    ShareUtil.shareImg(this@ShareCusActivity, shareBitmap!!, umShareListener, shareType)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 保存方法
     */
    private fun saveBitmap(bm: Bitmap, picName: String): Uri? {
        try {
            // Always the same path under the LuoBo folder of external storage, so each image share
            // overwrites the previous file; FileOutputStream truncates old content.
            val file = File(Environment.getExternalStorageDirectory().absolutePath + "/LuoBo/" + picName + ".jpg")
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val out = FileOutputStream(file)
            // The bitmap is encoded as PNG, a lossless format for which Android ignores the
            // quality argument.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.flush()
            out.close()
            // The authority string must match a FileProvider declared for the app; the returned
            // content Uri becomes doShare's EXTRA_STREAM.
            return FileProvider.getUriForFile(this, "com.zenrevo.news.util.CurFileProvider", file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after a FileNotFoundException or IOException, which doShare turns into a
        // failure toast.
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the Umeng SDK, which uses it for the shares it launched.
        UMShareAPI.get(this@ShareCusActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * umeng分享回调函数
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}
        override fun onResult(platform: SHARE_MEDIA?) {
            Toast.makeText(this@ShareCusActivity, "分享成功", Toast.LENGTH_SHORT).show()
            // Only JinXuan and KanDian shares also report the article through
            // shareSelectedArtGetMoney; the isEmpty check also rules out a null shareFrom.
            if (!TextUtils.isEmpty(shareFrom) && (shareFrom.equals("JinXuan") || shareFrom.equals("KanDian"))) {
                val sharePageInfo = SharePageInfo()
                sharePageInfo.article_id = shareId
                sharePageInfo.article_url = mWebUrl
                sharePageInfo.article_des = shareDes
                sharePageInfo.article_title = shareText
                sharePageInfo.article_img = shareBit
                Article.shareSelectedArtGetMoney(sharePageInfo, BoolenCallBackImp())
            }
            finish()
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            // Shows the SDK's error message when one is present, and a generic failure text
            // otherwise.
            Toast.makeText(this@ShareCusActivity, throwable?.message ?: "分享失败", Toast.LENGTH_SHORT).show()
            finish()
        }

        // onResult, onError and onCancel all close the screen, so any finished Umeng share attempt
        // ends the activity.
        override fun onCancel(platform: SHARE_MEDIA?) {
            Toast.makeText(this@ShareCusActivity, "分享被取消", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}

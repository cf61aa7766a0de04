/*
 * Screen that hosts a VideoDFragment built from the id, title and url in the intent extras. The
 * fragment reports full-screen changes through onState, so a press on back (hardware or ivBack)
 * first calls setNormalVideo before it leaves. onResume stores a PageInfo JSON with a start time
 * under "SHIPIN". onPause reads it back, adds an end time, reports it through Read.DetailsShow and
 * clears the key, which gives one report per resume/pause pair. Leaving the screen posts the
 * string "Check" on the default EventBus before finish.
 */
package com.zenrevo.news.ui.activity.article

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

class VideoDetailActivity : BaseActivity(), VideoDFragment.OnVideoChangeListener {

    private var isFullScreen: Boolean = false
    var videoTitle: String? = null
    private lateinit var videoFragment: VideoDFragment
    var videoId: String = ""
    var videoUrl: String = ""

    /**
     * Called by the fragment. It is true while the video is full screen and decides what back
     * does.
     */
    override fun onState(state: Boolean) {
        isFullScreen = state
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_web)
        // With no extras, onCreate returns here, after setContentView and before any fragment is
        // created. That leaves videoFragment uninitialized, which onBackPressed checks first.
        val arguments: Bundle? = intent.extras ?: return
        arguments?.let {
            videoId = arguments!!.getString(Constant.INTENT_EXTRA_ID)
            videoTitle = arguments!!.getString(Constant.INTENT_EXTRA_TITLE)
            videoUrl = arguments!!.getString(Constant.INTENT_EXTRA_URL)
            videoFragment = VideoDFragment.newInstance(videoUrl, videoTitle, videoId)
        }

        supportFragmentManager.beginTransaction().replace(R.id.flVdDetail, videoFragment).commitAllowingStateLoss()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (isFullScreen) {
                videoFragment.setNormalVideo()
            } else {
                EventBus.getDefault().post("Check")
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val pageInfo = PageInfo()
        // Stored in seconds, not milliseconds, and onPause writes endTime the same way.
        pageInfo.startTime = System.currentTimeMillis() / 1000
        pageInfo.pageName = getPageName()
        pageInfo.pageUrl = videoUrl
        pageInfo.pageTitle = "视频"
        pageInfo.parent = FROM
        val json = Gson().toJson(pageInfo)
        SharedPreferencesMgr.saveString("SHIPIN", json)
    }

    override fun onPause() {
        super.onPause()
        val json = SharedPreferencesMgr.getString("SHIPIN", "")
        // An empty string marks that there is no pending record, because the key is reset to ""
        // after each report.
        if (!TextUtils.isEmpty(json)) {
            val pageInfo = Gson().fromJson(json, PageInfo::class.java)
            pageInfo?.let {
                pageInfo.endTime = System.currentTimeMillis() / 1000
                Read.DetailsShow(pageInfo, BoolenCallBackImp())
            }
            // The key is cleared even when the JSON parses to null, so a stale record is never
            // reported twice.
            SharedPreferencesMgr.saveString("SHIPIN", "")
        }
    }

    override fun onBackPressed() {
        when {
            // The order matters. The uninitialized check must come first, because the later
            // branches touch videoFragment. A true from the fragment's onBackPress means it
            // handled the press itself.
            !::videoFragment.isInitialized -> super.onBackPressed()
            isFullScreen -> videoFragment.setNormalVideo()
            videoFragment.onBackPress() -> return
            else -> {
                EventBus.getDefault().post("Check")
                finish()
            }
        }
    }

    override fun getPageName(): String {
        return "VIDEO_PAGE"
    }
}

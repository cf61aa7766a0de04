package com.zenrevo.news

import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.entity.YlVideoChannelInfo

/**
 * Intent and argument keys, the video API credentials, and the channel lists shared by the
 * start screens and the tabs.
 */
object Constant {
    const val INTENT_EXTRA_URL = "INTENT_EXTRA_URL"
    const val INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE"
    const val INTENT_EXTRA_ID = "INTENT_EXTRA_ID"
    const val INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE"
    const val INTENT_EXTRA_SELECTED = "INTENT_EXTRA_SELECTED"
    const val INTENT_EXTRA_SHARE_URL = "INTENT_EXTRA_SHARE_URL"
    const val INTENT_EXTRA_INDEX = "INTENT_EXTRA_INDEX"

    const val ORDER_ID = "ORDER_ID"
    const val ORDER_TITLE = "ORDER_TITLE"
    const val VD_ID = "VD_ID"
    const val VD_TITLE = "VD_TITLE"

    //视频接口 access_key 与签名/加密密钥（YLAES 需 16/24/32 字节）
    const val VD_APP_KEY = "zenrevo_news_video"
    const val VD_APP_TOKEN = "zenrevo.news.video.api.token.32b"

    //网页正文字号，下标为 TYPEFACE（小/中/大）
    @JvmField
    val WebJSfontSize = arrayOf("16px", "18px", "20px")

    //已显示的文章频道与视频频道
    @JvmField
    val CAT_LIST = ArrayList<ChannelEntity>()
    @JvmField
    val CVD_LIST = ArrayList<YlVideoChannelInfo>()

    //任务红包累计计时（秒）
    @JvmField
    var FinishTime = 0
    @JvmField
    var isFinish = false
}

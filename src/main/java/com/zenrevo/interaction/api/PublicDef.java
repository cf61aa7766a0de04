/*
 * Holds string constants shared by the API classes, plus source-only marker annotations for String
 * parameters. The constants fall into share modes, share targets, ad network keys,
 * behaviour-tracking types, ad placement keys and popup event keys. MqttInterface puts the MqttAFT
 * annotation on its behaviourType parameters. It sends the MQTT_AFT_* values as the mqtt_topic
 * parameter and MQTT topic, and MQTT_AFT_DEVICE alone adds p_action_type "device" to each record.
 */
package com.zenrevo.interaction.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PublicDef  {
    //article 文档页  invite 邀请页   choice 精选  lookearn 看点赚钱
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShearType{}

    //文本 text  url   图片  img
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShearMode{}

    /**
     * As with every annotation here, SOURCE retention drops it at compile time. It has no members
     * and checks nothing at run time, so it only marks which constant group a String parameter
     * expects.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvPlaceType{}

    //行为埋点类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface MqttAFT{}

    //广告位类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvType{}

    /**
     * Share content modes, matching the values listed beside ShearMode.
     */
    public static final String SM_TEXT = "text";
    public static final String SM_URL = "url";
    public static final String SM_IMAGE = "img";

    /**
     * Share page targets, matching the values listed beside ShearType.
     */
    public static final String ST_ARTICLE = "article";
    public static final String ST_INVITE = "invite";
    public static final String ST_CHOICE = "choice";
    public static final String ST_LOOKEARN = "lookearn";

    /**
     * Ad network keys. A constant's name and its value do not always match, as ADV_TYPE_TT shows,
     * so compare against the constant rather than a typed-out string.
     */
    public static final String ADV_TYPE_GDT = "AD_GDT";
    public static final String ADV_TYPE_TT = "AD_CSJ";
    public static final String ADV_TYPE_OTHER = "AD_OTHER";
    public static final String ADV_TYPE_BAIDU = "AD_BAIDU";
    public static final String ADV_TYPE_SELF = "AD_SELF";

    /** MQTT对应的行为埋点类型 */

    //页面行为
    public static final String MQTT_AFT_PAGE = "mq_page";
    //显示行为
    public static final String MQTT_AFT_SHOW = "mq_show";
    //点击行为
    public static final String MQTT_AFT_CLICK = "mq_click";
    //使用行为
    public static final String MQTT_AFT_USE = "mq_use";
    //打开频道
    public static final String MQTT_AFT_CHANNEL = "mq_channel";
    //文章查看
    public static final String MQTT_AFT_ARTICLE = "mq_article";
    //广告分享
    public static final String MQTT_AFT_SHARE = "mq_share";
    //积分操作
    public static final String MQTT_AFT_INTEGRAL = "mq_integral";

    //设备上报
    public static final String MQTT_AFT_DEVICE = "mq_device";

    //看广告赚钱
    public static final String AD_VIDEO = "AD_VIDEO";
    //视频列表
    public static final String AD_VIDEO_LIST = "AD_VIDEO_LIST";
    //首页横幅广告
    public static final String AD_BANNER_MINE = "AD_BANNER_MINE";
    //红包横幅广告
    public static final String AD_BANNER_HB = "AD_BANNER_HB";
    //android开屏广告
    public static final String AD_OPEN = "AD_OPEN";
    //插屏广告
    public static final String AD_INSERT = "AD_INSERT";
    //新闻列表广告
    public static final String AD_LIST  = "AD_LIST";
    //新闻详情广告
    public static final String AD_LIST_DETAIL = "AD_LIST_DETAIL";
    //推送广告
    public static final String AD_PUSH = "AD_PUSH";
    //任务信息流广告
    public static final String AD_TASK_NATIVE = "AD_TASK_NATIVE";
    //任务激励视频
    public static final String AD_TASK_VIDEO = "AD_TASK_VIDEO";

    //签到类型
    public static final String AD_SIGN = "AD_SIGN";

    //新手提现
    public static final String AD_NEWUSER_GETMONEY = "AD_NEWUSER_GETMONEY";

    //答题广告
    public static final String AD_ANSWERBANNER = "AD_ANSWERBANNER";

    //视频相关
    //视频广告开始
    public static final String AD_VIDEO_START = "AD_VIDEO_START";
    //视频广告进行中
    public static final String AD_VIDEO_ING = "AD_VIDEO_ING";
    //视频广告结束
    public static final String AD_VIDEO_FINISH = "AD_VIDEO_FINISH";
    //看视频广告领取红包
    public static final String  AD_VIDEO_TASK_VIDEO = "AD_VIDEO_TASK_VIDEO";


    //兴趣选择弹窗
    public static final String INTEREST = "INTEREST";
    //答题正确弹窗
    public static final String ANSWER_RIGHT_SHOW = "ANSWER_RIGHT_SHOW";
    //答题错误弹窗
    public static final String ANSWER_ERROR_SHOW = "ANSWER_ERROR_SHOW";
    //邀请有礼悬浮
    public static final String INVITATION_POP = "INVITATION_POP";
    //邀请有礼悬浮点击
    public static final String INVITATION_POP_DO = "INVITATION_POP_DO";
    //邀请有礼悬浮关闭
    public static final String INVITATION_POP_CLOSE = "INVITATION_POP_CLOSE";

    //倒计时红包展示
    public static final String TIMER_RED = "TIMER_RED";
    //详情末尾红包弹窗
    public static final String TIMER_RED_BOX  = "TIMER_RED_BOX";
    //详情末尾红包弹窗忽略
    public static final String TIMER_RED_BOX_IGNORE = "TIMER_RED_BOX_IGNORE";
    //详情末尾红包弹窗查看
    public static final String TIMER_RED_BOX_SEE = "TIMER_RED_BOX_SEE";


}

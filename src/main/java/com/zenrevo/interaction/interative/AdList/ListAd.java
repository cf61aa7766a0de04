/*
 * Reports ad show and click events for eleven slot tags, with one Show-style and one Click-style
 * method per tag. Every method builds a fresh AdvMqttInterface and calls SenAdvMqttMessage with an
 * event name, the slot tag, and the caller's AdvInfo and callback unchanged. The event name is
 * mq_show for Show methods and mq_click for Click methods. Nothing is shared between calls, so
 * methods may be called in any order. Picking the method is the only way to pick the tag.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.util.AdBase;

/*
列表广告
 */
public class ListAd extends AdBase {
    /**
     * The tag is all that separates list events from detail events. Show and Click differ only in
     * mq_show versus mq_click.
     */
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_LIST", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_LIST", info,callBack);
    }

/**
 * The De suffix in the method names selects the detail variant, AD_LIST_DETAIL, instead of plain
 * AD_LIST.
 */
public static void ShowDe(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_LIST_DETAIL", info,callBack);
    }
    public static void ClickDe(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_LIST_DETAIL", info,callBack);
    }
    //签到的原生广告上报 AD_SIGN
    public static void ShowNative(AdvInfo info, BoolenCallBack callBack){
        // Show and Click share the AD_SIGN tag, so a report's kind comes only from its event name.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_SIGN", info,callBack);
    }
    public static void ClickNative(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_SIGN", info,callBack);
    }
    //视频广告上报 AD_VIDEO
    public static void ShowVideo(AdvInfo info, BoolenCallBack callBack){
        // AD_VIDEO is separate from every AD_VIDEO_* tag below, so each video method reports to
        // its own slot.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_VIDEO", info,callBack);
    }
    public static void ClickVideo(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO", info,callBack);
    }
    /*
    * 任务页面的原生广告展示
    * */
    public static void ShowTaskNative(AdvInfo info, BoolenCallBack callBack){
        // Uses AD_TASK_NATIVE, not AD_SIGN, so task-page native ads are counted apart from sign-in
        // ones.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_TASK_NATIVE", info,callBack);
    }
    public static void ClickTaskNative(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_TASK_NATIVE", info,callBack);
    }

    /*
     * 任务页面的视频广告展示
     * */
    public static void ShowTaskVideo(AdvInfo info, BoolenCallBack callBack){
        // AD_TASK_VIDEO keeps task-page video reports apart from the generic AD_VIDEO slot.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_TASK_VIDEO", info,callBack);
    }
    public static void ClickTaskVideo(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_TASK_VIDEO", info,callBack);
    }
/*
* 视频列表原生广告
* */
public static void ShowVideoList(AdvInfo info, BoolenCallBack callBack){
    // ClickVideoList below sends this same AD_VIDEO_LIST tag with mq_click, so shows and clicks
    // for the slot share one tag.
    AdvMqttInterface client = new AdvMqttInterface();
    client.SenAdvMqttMessage("mq_show","AD_VIDEO_LIST", info,callBack);
}
    public static void ClickVideoList(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO_LIST", info,callBack);
    }
    /*
     * 视频详情原生广告
     * */
    public static void ShowVideoTaskVideo(AdvInfo info, BoolenCallBack callBack){
        // Sends tag AD_VIDEO_TASK_VIDEO for the video-detail slot named in the comment above.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_VIDEO_TASK_VIDEO", info,callBack);
    }
    public static void ClickVideoTaskVideo(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO_TASK_VIDEO", info,callBack);
    }


    /*
     * 视频播放开始
     * */
    public static void ShowVideoOpen(AdvInfo info, BoolenCallBack callBack){
        // Playback-start slot; a click on it is reported with mq_click under the same
        // AD_VIDEO_START tag.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_VIDEO_START", info,callBack);
    }
    public static void ClickVideoOpen(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO_START", info,callBack);
    }
    /*
     * 视频播放完成
     * */
    public static void ShowVideoFinish(AdvInfo info, BoolenCallBack callBack){
        // AD_VIDEO_FINISH is distinct from AD_VIDEO_START, so the caller picks this pair when
        // playback completes.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_VIDEO_FINISH", info,callBack);
    }
    public static void ClickVideoFinish(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO_FINISH", info,callBack);
    }

    /*
     * 视频播放中奖励广告
     * */
    public static void ShowVideoIng(AdvInfo info, BoolenCallBack callBack){
        // AD_VIDEO_ING covers the reward ad shown during playback and is the last of the eleven
        // tags.
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_VIDEO_ING", info,callBack);
    }
    public static void ClickVideoIng(AdvInfo info,BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_VIDEO_ING", info,callBack);
    }
}

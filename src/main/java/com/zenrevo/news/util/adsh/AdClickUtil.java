/*
 * Watches ad clicks for suspicious patterns and asks the server about the user's status. `click`
 * keeps two rolling windows in shared static state. One counts any clicks within 30 seconds; the
 * other counts repeat clicks on one ad, keyed by name or, when there is no name, by place, within
 * one minute. Three quick clicks send an ad-close message and trigger a status check, and so does
 * the tenth click overall. The server's answer can turn ads off in preferences or show an error
 * dialog.
 */
package com.zenrevo.news.util.adsh;

import android.text.TextUtils;

import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.api.AdInterface;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.news.base.BaseActivity;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.json.JSONObject;

public class AdClickUtil {
    //连续点击
    private static ClickInfo mClick = new ClickInfo();
    //同一广告（按名称或位置）的重复点击
    private static ClickLastInfo mClickLast = new ClickLastInfo();

    /**
     * Total clicks since the class loaded. It is never reset here, so the status check below fires
     * only on the tenth click; later clicks pass 10 and never match again.
     */
    private static int clickNum = 0;

    public static int mAdConfigAllBak = -1;
    /**
     * 记录点击
     */
    public static void click(String adPlace,String source, String desc, long curTime ) {
        clickNum++;
        //连续点击控制
        if (mClick.clickTimes == 0) {
            mClick.firstTime = curTime;
            mClick.clickTimes = 1;
        } else {
            // Window example: clicks at 0s, 10s and 25s count 1, 2 and 3. A click at 31s instead
            // moves `firstTime` to 31s and restarts the count at 1.
            if (curTime - mClick.firstTime < 30 * 1000) {
                mClick.clickTimes++;
            } else {
                mClick.firstTime = curTime;
                mClick.clickTimes = 1;
            }
        }

        // The third click inside the window sends the close message and queries status. The
        // counter drops to 0, so the next click opens a fresh window.
        if (mClick.clickTimes >= 3) {
            AdvMqttInterface mAdvMqttInterface = new AdvMqttInterface();
            mAdvMqttInterface.SenAdvCloseMqttMessage(new BoolenCallBackImp());
            mClick.clickTimes = 0;
            checkUserStatus();
        }


        // A missing description, or the placeholder 未知, makes the click tracked by ad place;
        // otherwise it is tracked by the description as the ad name.
        if(TextUtils.isEmpty(desc) || desc.equals("未知")) {
            if (TextUtils.isEmpty(mClickLast.adPlace)) {
                mClickLast.adPlace = adPlace;
                mClickLast.firstTime = curTime;
                mClickLast.clickTimes++;
            } else {

                // The key is set once and never replaced in this class. Clicks on any other place
                // leave the record untouched.
                if (mClickLast.adPlace.equals(adPlace)) {

                    // Within one minute the count grows. After that, `firstTime` moves to now and
                    // the count restarts at 0, not 1.
                    if (curTime - mClickLast.firstTime < 1 * 60 * 1000) {
                        mClickLast.clickTimes++;
                    } else {
                        mClickLast.firstTime = curTime;
                        mClickLast.clickTimes = 0;
                    }

                }
            }


        } else {
            if (TextUtils.isEmpty(mClickLast.adName)) {
                mClickLast.adName = desc;
                mClickLast.firstTime = curTime;
                mClickLast.clickTimes++;
            } else {

                // Same one-minute rule as the place branch, keyed on the ad name instead.
                if (mClickLast.adName.equals(desc)) {

                    if (curTime - mClickLast.firstTime < 1 * 60 * 1000) {
                        mClickLast.clickTimes++;
                    } else {
                        mClickLast.firstTime = curTime;
                        mClickLast.clickTimes = 0;
                    }

                }
            }
        }

        if(clickNum == 10 ) {
            checkUserStatus();
        }
    }

    /**
     * Sends a click report, then reads `code`, `data.black_status` and `data.ad_status` from the
     * completion string. Malformed JSON, a missing key or a non-200 code ends silently in the
     * empty catch.
     */
    private static void checkUserStatus() {

        final AdInterface adInterface = new AdInterface();
        adInterface.clickReport(new CallBack() {
            @Override
            public void onResult(String strData) {

            }

            @Override
            public void onError(String strData) {

            }

            @Override
            public void onCompelete(String strData) {
                try {
                    JSONObject object = new JSONObject(strData);
                    if(object.getInt("code") == 200) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if(dataObj != null) {

                            int black_status = dataObj.getInt("black_status");
                            int ad_status = dataObj.getInt("ad_status");
                            // An `ad_status` of 1 persists `IsShowAd` as false, and that outlives
                            // this process.
                            if(ad_status == 1 ) {
                                SharedPreferencesMgr.saveBoolean("IsShowAd",false); //不再展示广告
                            }
                            // A `black_status` of 1 shows the error dialog on the activity held in
                            // `BaseActivity.curActivity`.
                            if(black_status == 1) {
                                BaseActivity.curActivity.showSystemError("检测到您有违规操作，如有疑问请咨询客服");
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }
}

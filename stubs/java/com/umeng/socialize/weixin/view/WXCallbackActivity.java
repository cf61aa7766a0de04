/*
 * Stand-in for the Umeng share SDK: the base of the app's WeChat callback activity (wxapi.WXEntryActivity),
 * a plain Activity; the app hands the intent to the WeChat stand-in itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

/*
 * Reports one reading session. ReadTopic packs the reading fields, the stored token and a user id
 * into JSON and encrypts it with BaseInit.cryptString. It posts the result as the single "data"
 * parameter to a fixed URL rather than one from the loaded config.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadInterface {
	/**
	 * 阅读话题
	 *
	 * @param id
	 *            阅读话题 id
	 * @param start_time
	 *            阅读开始时间
	 * @param end_time
	 *            阅读话题结束时间
	 * @param timing
	 *            定时 (秒)
	 * @param stoptime
	 *            停留时间 (秒)
	 * @param read_list
	 *            阅读行为字段
	 * @param callBack
	 *            结果回调
	 */
	public void ReadTopic(String id, int start_time, int end_time, String read_list, int timing, int stoptime,
			final  CallBack callBack){
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("start_time", start_time);
			obj.put("end_time", end_time);
			obj.put("read_list", read_list);
			obj.put("timing", timing);
			obj.put("stoptime", stoptime);
			obj.put("token", SharedPreferencesMgr.getString("Token", ""));

			// Falls back to the stored IMEI when no UserID is saved, so a device without a saved
			// user still sends an id.
			String userId = SharedPreferencesMgr.getString("UserID","");
			if(TextUtils.isEmpty(userId)){
				userId = SharedPreferencesMgr.getString("IMEI","");
			}
			obj.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Because this URL is fixed, no CheckApiUrlEmpty guard runs. A JSONException above is only
		// printed, and the partly filled object is still sent.
		String url = "https://user.reader-service.example/v1/read/readtopic";
		Map<String, String> map = new HashMap<>();
		map.put("data", BaseInit.cryptString(obj));

		BaseInit.PostRequest(url, map, callBack);
	}
}

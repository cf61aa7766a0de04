/*
 * Wraps the account endpoints: profile read, SMS code request, login by code, password or WeChat
 * data, profile edits, password change, phone and WeChat binding, and feedback. Each call reads
 * its URL from BaseInit.mConfigInfoEntity.api_url after a CheckApiUrlEmpty guard and takes token
 * and user id from SharedPreferencesMgr. It then hands the request to BaseInit with the caller's
 * CallBack, so reply handling stays with the caller. Encoding varies by call: an encrypted "data"
 * field sent by GET or POST, or plain form fields sent by PUT.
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

public class UserInterface {


	/**
	 * 获取用户信息，验证用户身份

	 * @param callBack
	 *            结果回调
	 */
	public static void  getUserInfo(final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }

        String url = BaseInit.mConfigInfoEntity.api_url.user_info;
		JSONObject yx = new JSONObject();
		// The saved token is sent as is, even when it is empty.
		String token = SharedPreferencesMgr.getString("Token", "");
		try {
			yx.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<>();
		map.put("data", BaseInit.cryptString(yx));
		// A GET on user_info reads the profile; the setters below send PUT to the same URL.
		BaseInit.getRequest(url, map,callBack);
	}
	/**
	 * 获取手机验证码
	 *
	 * @param phone  手机号
	 *            结果回调
	 */
	public  static  void  getUserVerifyCode(String phone,final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.check_code;
        JSONObject yx = new JSONObject();
		try {
			yx.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<>();
		map.put("data", BaseInit.cryptString(yx));

		// A GET carrying the encrypted phone; the reply goes straight to the caller's CallBack.
		BaseInit.getRequest(url, map,callBack);
	}

	/**
	 * 用户登陆
	 *
	 * @param type  登陆类型  1=短信验证码
	 *                       2=密码
	 *                       3=手机一键登陆
	 *                       4=微信登陆
	 *            结果回调
	 */

	private static  void  Login(int type, String phone, String code, String pwd, String wxString, final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_token;

		Map<String, String> map = new HashMap<>();
		JSONObject yx = new JSONObject();
		// type selects the fields: 1 sends phone and check_code, 2 sends phone and password, 4
		// sends wechat_data, and each also carries type. For example, UserPwdLogin("p","x") builds
		// {type:2, phone:"p", password:"x"}.
		switch (type){
			case 4://微信登陆
				try {
					yx.put("type", type);
					yx.put("wechat_data", wxString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3://手机一键登陆
				break;
			case 2://密码登陆
				try {
					yx.put("type", type);
					yx.put("phone", phone);
					yx.put("password", pwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1://验证码登录
				try {
					yx.put("type", type);
					yx.put("phone", phone);
					yx.put("check_code", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}

		// Login is sent with getRequest, like the profile read, not with PostRequest.
		map.put("data", BaseInit.cryptString(yx));
		BaseInit.getRequest(url, map,callBack);
	}
	/**
 * 微信登陆
 *
 * @param ji_license  微信授权数据
 * @param callBack
 *            结果回调
 */
	public static void UserWXLogin(String ji_license,final CallBack callBack){
		// Unused arguments are passed as empty strings; Login reads only the ones its type needs.
		Login(4,"","","",ji_license,callBack);
	}
	/**
	 * 密码登陆
	 *
	 * @param phone  手机号
	 * @param pwd  密码
	 * @param callBack
	 *            结果回调
	 */
	public static void UserPwdLogin(String phone,String pwd,final CallBack callBack){
		Login(2,phone,"",pwd,"",callBack);
	}
	/**
	 * 验证码登陆
	 *
	 * @param phone  手机号
	 * @param code  验证码
	 * @param callBack
	 *            结果回调
	 */
	public static  void  UserVerifyLogin(String phone, String code, final CallBack callBack){
		Login(1,phone,code,"","",callBack);
	}
/////////////////////////////////用户信息设置区域//////////////////////////////////
	/**
	 * 修改用户昵称
	 */
	public static  void  setUserNick(String nick, final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_info;
		// Profile edits send plain form fields that are not passed through cryptString: token,
		// user_id, a key naming the field, and its value.
		Map<String,String> map = new HashMap<>();
		map.put("token", SharedPreferencesMgr.getString("Token",""));
		map.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		map.put("key","nickname");
		map.put("value", nick);

		BaseInit.putRequest(url, map, callBack);
	}
	/**
	 * 修改用户性别
	 */
	public static  void  setUserSix(int six,final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_info;
		Map<String,String> map = new HashMap<>();
		map.put("token", SharedPreferencesMgr.getString("Token",""));
		map.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		map.put("key","sex");
		// Sex goes as decimal text, for example 1 becomes "1".
		map.put("value", six+"");

		BaseInit.putRequest(url, map, callBack);
	}

	/**
	 * 修改用户生日
	 */
	public static  void  setUserBirthday(String birthday,final CallBack callBack){
		// Unlike the nickname and sex setters, this one requires a saved Token and UserID and
		// reports "参数错误" before it checks the config.
		if(TextUtils.isEmpty(SharedPreferencesMgr.getString("Token",""))){
			callBack.onError("参数错误");
			return;
		}

		if(TextUtils.isEmpty(SharedPreferencesMgr.getString("UserID",""))){
			callBack.onError("参数错误");
			return;
		}

		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_info;
		Map<String,String> map = new HashMap<>();
		map.put("token", SharedPreferencesMgr.getString("Token",""));
		map.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		map.put("key","birthday");
		map.put("value", birthday);

		BaseInit.putRequest(url, map, callBack);
	}

	/**
	 * 修改密码
	 * Method: PUT
	 * @param callBack
	 *            结果回调
	 */
	public static  void setPwd(String phone,String code ,String pwd,final CallBack callBack){
		// All three inputs must be non-empty; TextUtils.isEmpty treats null and "" alike.
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) ||TextUtils.isEmpty(pwd)){
			callBack.onError("参数错误");
			return;
		}
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_password_update;
		Map<String,String> map = new HashMap<>();
		map.put("phone",phone);
		map.put("check_code",code);
		map.put("password",pwd);
		// Only user_id comes from storage; no token is sent with the password change.
		map.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		BaseInit.putRequest(url, map, callBack);
	}

	/**
	 * 更换手机号
	 * @param callBack
	 *            结果回调
	 */
    public void phone(String phone,String code ,final CallBack callBack){
        // This is an instance method, unlike every other public method here, so it needs a
        // UserInterface object.
        if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_phone;

        JSONObject yx = new JSONObject();

        try {
			yx.put("phone",phone);
			yx.put("check_code",code);
            yx.put("token", SharedPreferencesMgr.getString("Token", ""));
            yx.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // Encrypted with cryptString, while bindPhone posts the same fields to the same user_phone
        // URL through cryptStringNo.
        map.put("data", BaseInit.cryptString(yx));

        BaseInit.PostRequest(url, map, callBack);
    }
	/**
	 * 绑定手机号
	 * @param callBack
	 *            结果回调
	 */
	public static void bindPhone(String phone,String code ,final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_phone;
		JSONObject yx = new JSONObject();

		try {
			yx.put("token", SharedPreferencesMgr.getString("Token",""));
			yx.put("phone",phone);
			yx.put("check_code",code);
			yx.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		// Uses cryptStringNo, as bindWx does, unlike phone above.
		map.put("data", BaseInit.cryptStringNo(yx));
		BaseInit.PostRequest(url, map, callBack);
	}
	/**
	 * 绑定微信
	 * @param callBack
	 *            结果回调
	 */
	public static void bindWx(String wxString ,final CallBack callBack){
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_wechat;
		JSONObject yx = new JSONObject();

		try {
			yx.put("token", SharedPreferencesMgr.getString("Token",""));
			// The key wechat_data is the same one Login uses for WeChat data.
			yx.put("wechat_data",wxString);
			yx.put("user_id", SharedPreferencesMgr.getString("UserID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("data", BaseInit.cryptStringNo(yx));
		BaseInit.PostRequest(url, map, callBack);
	}

	//反馈
	public static void feedBackApp(Map<String,String> map, CallBack callBack){
		// The failure text here is a readable message rather than "99999". The caller's map is
		// posted unchanged, with no encryption or added token.
		if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("未获取到服务器地址信息!");
            return;
        }

        String url  = BaseInit.mConfigInfoEntity.api_url.allege_push;
		BaseInit.PostRequest(url, map, callBack);
	}

}

/*
 * Wraps the account calls of UserInterface: logins, a verification-code request, profile edits and
 * account binding. Every method except userMoveWx routes a successful HTTP body into
 * LoginCompeleteError. That method checks for code 200, deserializes the body with Gson into the
 * caller's BaseEntity subclass, and reports it. When the entity is exactly a UserEntity carrying a
 * non-empty token, UserID and Token are saved to SharedPreferencesMgr, where Article and
 * userMoveWx later read them. Transport errors and raw responses pass straight to the caller's
 * callback. userMoveWx builds its own request through BaseInit.putRequest and reports a boolean
 * instead of an entity.
 */
package com.zenrevo.interaction.interative.BaseInfo;

import android.text.TextUtils;
import android.util.Log;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.UserInterface;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.interaction.interative.BaseInfo.entity.WxLoginInfoEntity;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /**
     * Parses the body twice. First org.json reads the code; only when the code is 200 does Gson
     * map the full body into tClass. A non-200 body goes to onError with its "msg" when present,
     * otherwise with the whole body.
     */
    public static <T extends BaseEntity> void LoginCompeleteError(String body, Class<T> tClass, InterativeCallBack<T> interativeCallBack) {
        try {
            JSONObject object = new JSONObject(body);
            // getInt throws JSONException when "code" is missing or not numeric. That lands in the
            // parse-error branch below, not in onCompelete.
            if (object.getInt("code") == 200) {
                T userEntity = new Gson().fromJson(body, tClass);
                if (null != userEntity) {
                    // setFieldNullToDefaultValue runs before the credential check and before the
                    // callback. The caller therefore receives the entity after that pass.
                    BaseInit.setFieldNullToDefaultValue(userEntity);
                    // Matches on the runtime class name, so a subclass of UserEntity does not
                    // count and its token is not stored.
                    if (null != userEntity && (userEntity.getClass().getName()== UserEntity.class.getName())){
                        UserEntity userEntity_=(UserEntity) userEntity;
                        // Credentials are stored only when data and a non-empty token exist. For
                        // example, a code-200 body with an empty data.token leaves the previous
                        // UserID and Token in place.
                        if (null != userEntity_ && null != userEntity_.data && !TextUtils.isEmpty(userEntity_.data.token)) {
                            SharedPreferencesMgr.saveString("UserID", userEntity_.data.id);
                            SharedPreferencesMgr.saveString("Token", userEntity_.data.token);
                        }
                    }
                    // onCompelete fires for any non-null entity, whether or not credentials were
                    // saved.
                    interativeCallBack.onCompelete(userEntity);
                } else {
                    // If Gson yields null, the error falls back to "msg", or else to the raw body,
                    // the same way as a non-200 code.
                    if (object.has("msg")) {
                        interativeCallBack.onError(object.getString("msg"));
                    } else {
                        interativeCallBack.onError(body);
                    }
                }
            } else if (object.has("msg")) {
                interativeCallBack.onError(object.getString("msg"));
            } else {
                interativeCallBack.onError(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
        } catch (JsonParseException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
        }
    }

    /**
     * 微信登录，或者注册
     * @param gender
     * @param openid
     * @param unionid
     * @param name
     * @param iconurl
     * @param tClass
     * @param interativeCallBack
     */
    public static <T extends BaseEntity> void WxRegister(String  gender,
                                                     String openid,
                                                     String unionid,
                                                     String name,
                                                     String iconurl,
                                                     final Class<T> tClass,
                                                     final InterativeCallBack<T> interativeCallBack) {
        JSONObject object = new JSONObject();
        try {
            // Maps the three Chinese gender labels to codes: male "1", female "2", undisclosed
            // "0". Any other string, for example "1", is sent unchanged.
            if (gender.equals("男")) {
                object.put("gender", "1");
            }else  if (gender.equals("女")) {
                object.put("gender", "2");
            }else  if (gender.equals("保密")) {
                object.put("gender", "0");
            }else {
                object.put("gender", gender);
            }
            object.put("openid", openid);
            object.put("unionid", unionid);
            object.put("name", name);
            object.put("iconurl", iconurl);
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
            return;
        }
        // The profile JSON is sent as a string. A successful body then goes through
        // LoginCompeleteError, which may save UserID and Token.
        UserInterface.UserWXLogin(object.toString(), new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    public static <T extends BaseEntity> void PhonePasswordLogin(String phone,
                                                                 String pwd,
                                                                 final Class<T> tClass,
                                                                 final InterativeCallBack<T> interativeCallBack) {
        // Phone and password are forwarded unchanged with no local checks. Credentials are saved
        // only through LoginCompeleteError.
        UserInterface.UserPwdLogin(phone, pwd, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }


    public static <T extends BaseEntity> void PhoneValidateLogin(String phone,
                                                                 String code,
                                                                 final Class<T> tClass,
                                                                 final InterativeCallBack<T> interativeCallBack) {
        // Same flow as password login, with the verification code in place of the password.
        UserInterface.UserVerifyLogin(phone, code, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }


    /**
     * 手机号获取验证码
     * @param phone
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void getCheckCode(String phone,
                                                          final Class<T> tClass,
                                                          final InterativeCallBack<T> interativeCallBack) {
        // This request also goes through the login handler. tClass must match the code-request
        // response or the caller gets the parse error. Credentials are saved only if that response
        // parses as a UserEntity with a token.
        UserInterface.getUserVerifyCode(phone, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 修改用户昵称
     * @param nick
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void setNick(String nick,
                                                      final Class<T> tClass,
                                                      final InterativeCallBack<T> interativeCallBack) {
        // Edits reuse the login handler. Passing UserEntity.class therefore lets a returned user
        // with a token refresh the stored credentials.
        UserInterface.setUserNick(nick, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                // Besides forwarding the error, this variant also logs it.
                Log.e("TAG","error:"+error);
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 修改用户性别
     * @param sex
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void setUserSex(int sex,
                                                        final Class<T> tClass,
                                                        final InterativeCallBack<T> interativeCallBack) {
        // sex is an int passed straight through. Unlike WxRegister, no label mapping happens here.
        UserInterface.setUserSix(sex, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }


    /**
     * 修改用户生日
     * @param birthday
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void setUserBirthDay(String birthday, final Class<T> tClass,
                                                             final InterativeCallBack<T> interativeCallBack) {
        // The birthday string is forwarded unchecked. Any format error comes back through onError
        // or a non-200 code.
        UserInterface.setUserBirthday(birthday, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 修改用户密码
     * @param old_password
     * @param new_password
     * @param again_new_password
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void setPwd(String  old_password,
                                                     String new_password,
                                                     String again_new_password,
                                                     final Class<T> tClass,
                                                     final InterativeCallBack<T> interativeCallBack) {
        // All three passwords are forwarded as given. Whether the new and repeated passwords match
        // is not compared here.
        UserInterface.setPwd(old_password, new_password, again_new_password, new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 获取用户信息
     * @param interativeCallBack
     */
    public static void getUserInfo(final InterativeCallBack<UserEntity> interativeCallBack) {
        // The class is fixed to UserEntity. A code-200 response whose data has a non-empty token
        // therefore rewrites the stored UserID and Token.
        UserInterface.getUserInfo( new CallBack() {
            @Override
            public void onCompelete(String body) {
                Log.e("TAG","body received");
                LoginCompeleteError(body,  UserEntity.class, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 用户绑定手机号
     * @param phone
     * @param code
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void bindPhone(String phone, String code, final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        UserInterface.bindPhone(phone, code, new CallBack() {
            @Override
            public void onCompelete(String body) {
                // Binding results take the same path as a login. A returned UserEntity with a
                // token replaces the stored credentials.
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }

    /**
     * 用户绑定微信
     * @param entity
     * @param tClass
     * @param interativeCallBack
     * @param <T>
     */
    public static <T extends BaseEntity> void userBindWx(WxLoginInfoEntity entity, final Class<T> tClass, final  InterativeCallBack<T> interativeCallBack) {
        // A null entity returns without calling any callback method.
        if (null == entity) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Uses the same gender mapping as WxRegister. Note that the entity field openId is
            // sent as "openid".
            if (entity.gender.equals("男")) {
                object.put("gender", "1");
            }else  if (entity.gender.equals("女")) {
                object.put("gender", "2");
            }else  if (entity.gender.equals("保密")) {
                object.put("gender", "0");
            }else {
                object.put("gender", entity.gender);
            }
            object.put("openid", entity.openId);
            object.put("unionid", entity.unionid);
            object.put("name", entity.name);
            object.put("iconurl", entity.iconurl);
        } catch (JSONException e) {
            e.printStackTrace();
            // The error text here differs from WxRegister's JSON failure message.
            interativeCallBack.onError("JSON参数错误");
            return;
        }
        UserInterface.bindWx(object.toString(), new CallBack() {
            @Override
            public void onCompelete(String body) {
                LoginCompeleteError(body, tClass, interativeCallBack);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                interativeCallBack.onResult(response);
            }
        });
    }


    /**
     * 解除绑定
     * @param boolenCallBack
     */
    public static void userMoveWx(final BoolenCallBack boolenCallBack) {
        // Takes its own route: no JSON and no cryptString. token and user_id go as separate form
        // parameters through putRequest.
        if (!BaseInit.CheckApiUrlEmpty()) {
            boolenCallBack.onError("99999");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferencesMgr.getString("Token", ""));
        String userId = SharedPreferencesMgr.getString("UserID", "");
        // Same fallback as elsewhere: the stored IMEI is sent while no UserID has been saved.
        params.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
        BaseInit.putRequest(BaseInit.mConfigInfoEntity.api_url.user_wechat, params, new CallBack() {
            @Override
            public void onCompelete(String body) {
                // The raw body goes to onResult before it is parsed.
                boolenCallBack.onResult(body);
                try {
                    JSONObject object = new JSONObject(body);
                    // Code 200 gives true and any other code gives false. A missing code or an
                    // unparseable body goes to onError. In Article.shareSelectedArtGetMoney the
                    // same cases yield false instead.
                    if (object.getInt("code") == 200) {
                        boolenCallBack.onCompelete(true);
                    } else {
                        boolenCallBack.onCompelete(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    boolenCallBack.onError("数据解析错误");
                }
            }

            @Override
            public void onError(String error) {
                boolenCallBack.onError(error);
            }

            @Override
            public void onResult(String response) {
                boolenCallBack.onResult(response);
            }
        });
    }
}

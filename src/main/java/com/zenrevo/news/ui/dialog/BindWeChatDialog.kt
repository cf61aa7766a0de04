/*
 * Asks the user to bind a WeChat account and, on confirmation, runs a chain of asynchronous steps:
 * UMeng fetches the WeChat profile, doWxBind sends it to the server with UserInfo.userBindWx, and
 * getUser reloads the user record and stores it. The dialog dismisses itself as soon as the chain
 * starts, so the later steps report only through toasts on the host activity and through
 * OnBindListener, which must be set before the server replies for the caller to be notified.
 */
package com.zenrevo.news.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.interaction.interative.BaseInfo.entity.WxLoginInfoEntity
import com.zenrevo.news.R
import com.zenrevo.news.manager.AppManager
import com.zenrevo.packlib.SharedPreferencesMgr
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.layout_bindwechat.*

/**
 * @Desc:绑定微信的提示框
 */
class BindWeChatDialog (activity: Activity) :Dialog(activity,R.style.dialog_base) {
    private lateinit var mActivity: Activity
    init {
        setContentView(R.layout.layout_bindwechat)
        mActivity=activity
        setCanceledOnTouchOutside(true)
        tv_cancelBind.setOnClickListener {
            dismiss()
        }

        // bindWeChat only starts the authorization; dismiss runs right away without waiting for
        // the result.
        tv_doBind.setOnClickListener {
            bindWeChat(activity)
            dismiss()
        }


    }


    private fun bindWeChat(activity: Activity){
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        // The config is applied to the shared UMShareAPI instance before getPlatformInfo so that
        // this request uses it.
        UMShareAPI.get(activity).setShareConfig(config)
        UMShareAPI.get(activity).getPlatformInfo(
            activity,
            SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    doWxBind(data)
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show()
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show()
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                }
            }
        )
    }

    // Maps the profile fields into WxLoginInfoEntity; a null map leaves every field null and
    // gender "0". Example: gender "女" is sent as "2", and a missing gender is sent as "0".
    private fun doWxBind(map: MutableMap<String, String>?) {
        val entity = WxLoginInfoEntity()
        val sex = map?.get("gender")
        entity.let {
            when (sex) {
                "男" -> it.gender = "1"
                "女" -> it.gender = "2"
                else -> it.gender = "0"
            }
            it.iconurl = map?.get("iconurl")
            it.name = map?.get("name")
            it.openId = map?.get("openid")
            it.unionid = map?.get("unionid")
        }

        UserInfo.userBindWx(entity, BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onError(msg: String?) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
            }
            // Only a successful bind reloads the user; a bind error shows the message and never
            // reaches OnBindListener.
            override fun onCompelete(tClass: BaseEntity?) {
                getUser()
            }
            override fun onResult(msg: String?) {

            }
        })

    }

    private fun getUser() {
        UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
            override fun onError(msg: String?) {
                if (mOnBindListener!=null)mOnBindListener!!.onBindError()
            }

            override fun onCompelete(tClass: UserEntity?) {
                // Persists the id under "UserID" and updates AppManager.mUserInfo before notifying
                // the listener, so listeners see the new user; a null tClass throws through !!
                // before anything is saved.
                SharedPreferencesMgr.saveString("UserID", tClass!!.data.id)
                AppManager.mUserInfo= tClass.data
                if (mOnBindListener!=null)mOnBindListener!!.onBindSuccess()

            }

            override fun onResult(msg: String?) {
            }
        })
    }
    private var mOnBindListener:OnBindListener? =null
    interface OnBindListener{
        fun onBindSuccess()
        fun onBindError()
    }
    fun setOnBindListener(mListener:OnBindListener){
        mOnBindListener=mListener
    }
}

/*
 * Stand-in for the Umeng push SDK: the result of registering for push, with the device token.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

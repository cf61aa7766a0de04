/*
 * Entry ad callbacks: click, show, dismissal with a status flag, failure.
 */
package com.mr.ad;

public interface EnterAdListener {
    public void onADClick(String url);
    public void onADShow(String url);
    public void onADDismissed(boolean status);
    public void onNoAD(String errmsg);
}

/*
 * Open ad callbacks: click, show, dismissal without arguments, and failure.
 */
package com.mr.ad;

public interface OpenAdListener {

    public void onADClick(String url);

    public void onADShow(String url);

    public void onADDismissed();

    public void onNoAD(String errmsg);
}

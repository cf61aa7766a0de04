package com.mr.ad;

public interface RewardAdListener {
    /**
     * Reward verify.
     */
    public void onADVerify(boolean verify, int amount, String  name);

    public void onADClose();
    /**
     * Ad show.
     */
    public void onADShow(String url);

    /**
     * Ad click.
     */
    public void onADClick(String url);

    /**
     * Ad no ad.
     */
    public void onNoAD(String errMsg);
}

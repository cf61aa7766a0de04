/*
 * Lazily creates and then reuses one NetAPI service per cache mode, using double-checked locking
 * on two volatile fields.
 */
package com.mr.ad.retrofit;

public class NetAPISingle {

    private static volatile NetAPI NoCacheAPI;
    private static volatile NetAPI IsCacheAPI;

    public static NetAPI getInstance(boolean isCache) {
        if (isCache)
            return getAPI(true, IsCacheAPI);
        else
            return getAPI(false, NoCacheAPI);
    }

    /**
     * The argument is only a snapshot for the lock-free fast path; inside the lock the field is
     * read again, so two threads cannot both build a service for the same mode.
     */
    private static NetAPI getAPI(boolean isCache, NetAPI api) {
        if (api == null) {
            synchronized (NetAPISingle.class) {
                api = isCache ? IsCacheAPI : NoCacheAPI;
                if (api == null) {
                    api = new NetAPIRetrofit().createService(NetAPI.class, isCache);
                    // keep the created service so later calls reuse it
                    if (isCache) IsCacheAPI = api; else NoCacheAPI = api;
                }
            }
        }
        return api;
    }
}

package com.zenrevo.news.retro;

public class VideoSingle {

    private volatile static NetAPI NoCacheAPI;
    private volatile static NetAPI IsCacheAPI;

    /**
     * Cached and uncached APIs are separate instances in separate fields; the flag picks which one
     * is built on first use and returned.
     */
    public static NetAPI getInstance(boolean isCache) {
        if (isCache) {
            IsCacheAPI = getAiFaceAPI(true, IsCacheAPI);
            return IsCacheAPI;
        } else {
            NoCacheAPI = getAiFaceAPI(false, NoCacheAPI);
            return NoCacheAPI;
        }
    }

    private static NetAPI getAiFaceAPI(boolean isCache, NetAPI instance) {
        NetAPI aiFaceApi = instance;
        if (aiFaceApi == null) {
            synchronized (VideoSingle.class) {
                aiFaceApi = isCache ? IsCacheAPI : NoCacheAPI;
                if (aiFaceApi == null) {
                    aiFaceApi = new NetAPIRetrofit().
                            createService(NetAPI.class, isCache);
                    if (isCache) {
                        IsCacheAPI = aiFaceApi;
                    } else {
                        NoCacheAPI = aiFaceApi;
                    }
                }
            }
        }
        return aiFaceApi;
    }
}

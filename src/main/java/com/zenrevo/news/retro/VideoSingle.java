/*
 * Lazily creates one NetAPI for each caching mode and caches it. Double-checked locking on the
 * class ensures that concurrent first calls build each service at most once.
 */
package com.zenrevo.news.retro;

public class VideoSingle {

    /**
     * volatile, so that a service published inside the lock is fully visible to threads that read
     * it without locking.
     */
    private volatile static NetAPI NoCacheAPI;
    private volatile static NetAPI IsCacheAPI;

    public static NetAPI getInstance(boolean isCache) {
        if (isCache) {
            IsCacheAPI = getAPI(true, IsCacheAPI);
            return IsCacheAPI;
        } else {
            NoCacheAPI = getAPI(false, NoCacheAPI);
            return NoCacheAPI;
        }
    }

    private static NetAPI getAPI(boolean isCache, NetAPI instance) {
        NetAPI api = instance;
        if (api == null) {
            synchronized (VideoSingle.class) {
                // Re-reads the field under the lock, because another thread may have stored a
                // service after the unlocked check that used the passed-in copy.
                api = isCache ? IsCacheAPI : NoCacheAPI;
                if (api == null) {
                    api = new NetAPIRetrofit().
                            createService(NetAPI.class, isCache);
                    if (isCache) {
                        IsCacheAPI = api;
                    } else {
                        NoCacheAPI = api;
                    }
                }
            }
        }
        return api;
    }
}

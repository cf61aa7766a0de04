/*
 * Lazily creates and caches one Retrofit service per request kind, using double-checked locking on
 * the class object. The volatile fields let other threads see a service only once it is fully
 * built. Only postRequest asks for the gzip-enabled client; the other four use the plain one. Each
 * accessor builds its own OkHttpClient, so the cached services do not share a connection pool.
 */
package com.zenrevo.netmodule.network;

import com.zenrevo.netmodule.api.FileRequest;
import com.zenrevo.netmodule.api.GetRequest;
import com.zenrevo.netmodule.api.PostRequest;
import com.zenrevo.netmodule.api.PutRequest;

public class NetAPISingle {
    private static volatile GetRequest mGetAPI = null;
    private static volatile PostRequest mPostAPI = null;
    /**
     * Same interface as mPostAPI but built without gzip, so the two are cached apart.
     */
    private static volatile PostRequest mPostNoAPI = null;

    private static volatile FileRequest mFileAPI = null;

    private static volatile PutRequest mPutAPI = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * services; all five accessors share this one lock.
     */
    public static GetRequest getRequest() {
        if (mGetAPI == null) {
            synchronized (NetAPISingle.class) {
                if (mGetAPI == null) {
                    mGetAPI = new NetAPIRetrofit().createService(GetRequest.class,false);//直接传一个接口，传什么返回什么
                }
            }
        }
        return mGetAPI;
    }

    public static PostRequest postNoRequest()
    {
        if (mPostNoAPI == null) {
            synchronized (NetAPISingle.class) {
                if (mPostNoAPI == null) {
                    mPostNoAPI = new NetAPIRetrofit().createService(PostRequest.class,false);//直接传一个接口，传什么返回什么
                }
            }
        }
        return mPostNoAPI;
    }
    public static PostRequest postRequest()
    {
        if (mPostAPI == null) {
            synchronized (NetAPISingle.class) {
                if (mPostAPI == null) {
                    mPostAPI = new NetAPIRetrofit().createService(PostRequest.class,true);//直接传一个接口，传什么返回什么
                }
            }
        }
        return mPostAPI;
    }

    public static PutRequest putRequest()
    {
        if (mPutAPI == null) {
            synchronized (NetAPISingle.class) {
                if (mPutAPI == null) {
                    mPutAPI = new NetAPIRetrofit().createService(PutRequest.class,false);//直接传一个接口，传什么返回什么
                }
            }
        }
        return mPutAPI;
    }

    public static FileRequest fileRequest()
    {
        if (mFileAPI == null) {
            synchronized (NetAPISingle.class) {
                if (mFileAPI == null) {
                    mFileAPI = new NetAPIRetrofit().createService(FileRequest.class,false);//直接传一个接口，传什么返回什么
                }
            }
        }
        return mFileAPI;
    }
}

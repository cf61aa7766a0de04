/*
 * Static helpers that each start one HTTP call through the cached services in NetAPISingle and
 * pass the outcome to a BaseCallBack. Every call is subscribed on the io scheduler and observed on
 * the Android main thread, so network work stays off the UI thread while both callbacks run on it.
 * Success delivers the JSON object as a string. Any failure, including a non-2xx status or a body
 * that is not a JSON object, delivers the Throwable's toString.
 */
package com.zenrevo.netmodule.network;

import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitRequest {
    public static void sendGetRequest(String url, final BaseCallBack baseCallBack)
    {
        NetAPISingle.getRequest().getUrl(url).subscribeOn(Schedulers.io())//让网络请求在子线程上跑
                .observeOn(AndroidSchedulers.mainThread())//让回调在主线程上
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                            // Runs at most once, since a Retrofit body Observable emits a single
                            // item and then completes.
                            baseCallBack.onNext(jsonObject.toString());
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                            // toString gives the exception class name followed by its message, for
                            // example java.net.SocketTimeoutException and its text after a
                            // 20-second read stall.
                            baseCallBack.onError(e.toString());
                    }
                    // Empty because completion after onNext carries no data, and a failed call
                    // ends in onError instead.
                    @Override
                    public void onComplete() {
                    }
                    // The Disposable is not kept, so a started request cannot be cancelled from
                    // here.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }

    /**
     * Posts form fields through the plain client; sendPostGzipRequest makes the same call through
     * the client that adds GzipRequestInterceptor first.
     */
    public static void sendPostRequest(String url, Map<String, String> map, final BaseCallBack baseCallBack)
    {
        NetAPISingle.postNoRequest().postMap(url,map).subscribeOn(Schedulers.io())//让网络请求在子线程上跑
                .observeOn(AndroidSchedulers.mainThread())//让回调在主线程上
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        baseCallBack.onNext(jsonObject.toString());
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        baseCallBack.onError(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }

    public static void sendPostGzipRequest(String url, Map<String, String> map, final BaseCallBack baseCallBack)
    {
        NetAPISingle.postRequest().postMap(url,map).subscribeOn(Schedulers.io())//让网络请求在子线程上跑
                .observeOn(AndroidSchedulers.mainThread())//让回调在主线程上
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        baseCallBack.onNext(jsonObject.toString());
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        baseCallBack.onError(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }





    public static void fileUpload(String url, File file,  final BaseCallBack baseCallBack) {
        // Create a map of data to pass along
        Map<String, RequestBody> map = new HashMap<>();
        // The file is read when the body is written on the io thread, not here, so a file removed
        // in between surfaces through onError.
        RequestBody formBody = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file);
        // Retrofit writes a part key into Content-Disposition as name="key", so these embedded
        // quotes turn photo.jpg into form-data; name="file"; filename="photo.jpg".
        String s="file\"; filename=\"";
        map.put(s + file.getName(), formBody);//文件名字，可以改
        NetAPISingle.fileRequest().postFile(url, map).subscribeOn(Schedulers.io())//让网络请求在子线程上跑
                .observeOn(AndroidSchedulers.mainThread())//让回调在主线程上
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        baseCallBack.onNext(jsonObject.toString());
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        baseCallBack.onError(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }


    /**
     * str travels as the URL-encoded data query parameter, not in the request body.
     */
    public static void sendPutRequest(String url,String str, final BaseCallBack baseCallBack)
    {
        NetAPISingle.putRequest().PutMap(url,str).subscribeOn(Schedulers.io())//让网络请求在子线程上跑
                .observeOn(AndroidSchedulers.mainThread())//让回调在主线程上
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        baseCallBack.onNext(jsonObject.toString());
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        baseCallBack.onError(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                });
    }

}

/*
 * Wraps one shared OkHttpClient and Retrofit instance, built lazily by getInstance, behind helpers
 * for multipart uploads, downloads saved to a file, and blocking POSTs. Upload and download calls
 * build a Retrofit service from the nested UploadApi or DownloadApi interfaces, run the request
 * off the main thread and deliver results on the Android main thread to a SuccessSubscriber. Gson
 * type adapters come from a static map that the constructor reads once, so registerTypeAdapter
 * must run before the first getInstance call. postBody skips Retrofit and executes the request
 * synchronously on the calling thread.
 */
package com.yy.common.http;

import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.yy.common.http.base.DebugInterceptor;
import com.yy.common.http.base.DownloadProgressListener;
import com.yy.common.http.base.SuccessCallback;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.LogFacade;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HttpManager {
    private static final String TAG = "HttpManager";
    /*** 服务器地址*/
    private static final String BASE_URL = "http://api.example/";
    /*** 超时对应得时间*/
    private static final long CONNECT_TIMEOUT_SECONDS = 10L;
    /*** 缓冲区大小*/
    private static final int BUFFER_SIZE = 4 * 1024;
    /*** 子线程池数量*/
    private static final int THREAD_COUNT = 5;
    /*** retrofit*/
    private Retrofit retrofit;
    /*** okHttpClient*/
    private OkHttpClient okHttpClient;
    /*** Type适配器*/
    private static Map<Class<?>, Object> typeAdapters = new HashMap<>();
    /*** 固定线程池*/
    private static ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

    /**
     * Runs once, from getInstance: sets a 10-second connect timeout and retry on connection
     * failure, then builds the Gson used for every response.
     */
    private HttpManager() {
        // 创建OkHttpClient并配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // 是否重连
        builder.retryOnConnectionFailure(true);
        //是否开启开发者模式
        if (AppConfig.getInstance().isDebug()) {
            // Request logging is added only when AppConfig reports debug mode.
            builder.addInterceptor(new DebugInterceptor());
        }
        //创建GsonBuilder并注册类型适配器
        GsonBuilder gsonBuilder = new GsonBuilder();
        // A failed registration is logged and swallowed, so the client is still built with the
        // adapters registered before the failure.
        try {
            if (!CollectionUtils.isEmpty(typeAdapters)) {
                for (Map.Entry<Class<?>, Object> entry : typeAdapters.entrySet()) {
                    gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable t) {
            LogFacade.error(TAG, "init Deserializer fail!");
        }
        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        gsonBuilder.setLenient();
        // 生成OkHttpClient
        okHttpClient = builder.build();
        // 创建Retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build();
    }

    /**
     * Adds to the map the constructor reads; a registration after the first getInstance never
     * reaches the built Gson, and a second call for the same type replaces the earlier adapter.
     */
    public static void registerTypeAdapter(Class<?> type, Object typeAdapter){
        typeAdapters.put(type, typeAdapter);
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    //单例
    public static synchronized HttpManager getInstance() {
        // Synchronized so concurrent first calls create only one instance; the holder field is
        // filled here rather than at class initialization.
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new HttpManager();
        }
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static HttpManager instance = null;
    }

    //获取Retrofit
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 创建Retrofit Service
     *
     * @param service Service class
     * @param <T>     泛型
     * @return Service class
     */
    public <T> T createService(Class<T> service) {
        // Builds a proxy for the service interface; all proxies share this client and its
        // converters.
        return getRetrofit().create(service);
    }

    public <T> T create(Class<T> service) {
        return createService(service);
    }

    /**
     * 上传文件请求
     * @param url
     * @param partMap
     * @param file
     * @param observable
     * @param successSubscriber
     */
    public void uploadMultipart(
            String url
            , Map<String, RequestBody> partMap
            , MultipartBody.Part file
            , LifecycleTransformer<retrofit2.Response<ResponseBody>> observable
            , SuccessSubscriber<retrofit2.Response<ResponseBody>> successSubscriber) {

        // An empty url only logs and returns; the subscriber is never called, so a caller waiting
        // on it gets no error.
        if (CollectionUtils.isEmpty(url)) {
            LogFacade.error(this, "url must be not null!");
            return;
        }

        // compose applies the caller's lifecycle transformer so the request ends with that
        // lifecycle; the upload runs on the io scheduler and the response arrives on the main
        // thread.
        createService(UploadApi.class)
                .uploadMultipart(url, partMap, file)
                .compose(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successSubscriber);
    }

    /**
     * 上传文件请求, 使用固定线程池, 不绑定生命周期
     * @param url
     * @param partMap
     * @param file
     * @param successSubscriber
     */
    public void uploadMultipartNoRetry(
            String url
            , Map<String, RequestBody> partMap
            , MultipartBody.Part file
            , SuccessSubscriber<retrofit2.Response<ResponseBody>> successSubscriber) {
        if (CollectionUtils.isEmpty(url)) {
            LogFacade.error(this, "url must be not null!");
            return;
        }

        // Uses the shared pool of THREAD_COUNT (5) threads and no lifecycle transformer; each
        // upload holds one pool thread while its synchronous call runs, so further uploads queue.
        createService(UploadApi.class)
                .uploadMultipart(url, partMap, file)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successSubscriber);
    }

    /**
     * 多文件上传请求,调用UploadApi进行post请求
     * @param url
     * @param files
     * @param observable
     * @param successSubscriber
     */
    public void uploadFiles(
             String url
            ,List<MultipartBody.Part> files
            ,LifecycleTransformer<retrofit2.Response<ResponseBody>> observable
            ,SuccessSubscriber<retrofit2.Response<ResponseBody>> successSubscriber){
        if (CollectionUtils.isEmpty(url)) {
            LogFacade.error(this, "url must be not null!");
            return;
        }
            // Same threading and lifecycle binding as uploadMultipart, sending the list of parts
            // in one multipart POST.
            createService(UploadApi.class)
            .uploadParts(url,files)
            .compose(observable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(successSubscriber);

    }


    /**
     *下载文件请求，返回ResponseFileWriter写入后的结果
     * @param url
     * @param path
     * @param progressListener
     * @param successSubscriber
     */
    public void downloadString(
             String url
            , final String path
            , final DownloadProgressListener progressListener
            , final SuccessSubscriber<String> successSubscriber) {
        if(CollectionUtils.isEmpty(url)){
            LogFacade.error(this,"url must be not null!");
            return;
        }

        // The map step follows subscribeOn, so writing the streamed body to path runs on the io
        // thread and only the resulting String moves to the main thread.
        createService(DownloadApi.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object responseBody) throws Exception {
                        // Raw Function, so the body arrives as Object and is cast; the value
                        // passed on is whatever ResponseFileWriter.writeToFile returns for path.
                        return writeBody(((ResponseBody)responseBody));
                    }

                    public String writeBody(@NonNull ResponseBody responseBody) {
                        return ResponseFileWriter.writeToFile(path, responseBody, progressListener);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (successSubscriber != null) {
                            successSubscriber.onSubscribe(disposable);
                        }
                    }

                    @Override
                    public void onNext(String path) {
                        deliver(path);
                    }

                    public void deliver(String path) {
                        if (successSubscriber != null) {
                            successSubscriber.onSuccess(path);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (successSubscriber != null) {
                            successSubscriber.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (successSubscriber != null) {
                            successSubscriber.onComplete();
                        }
                    }
                });
    }


    /**
     * 下载文件接口
     */
    public  interface DownloadApi{
        /*** @Url 此处可以使用String或Url */
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }

    /**
     * 上传文件接口
     */
    public interface UploadApi {
        /*** 使用@Part List<MultipartBody.Part> files来处理多文件上传*/
        @Multipart
        @POST
        Observable<retrofit2.Response<ResponseBody>> uploadParts(@Url String url
                , @Part List<MultipartBody.Part> files);

        /**
         * @param url     String or Url
         * @param partMap 请求参数
         * @param file    MultipartBody.Part
         * @return Observable<Response<ResponseBody>>
         */
        @Multipart
        @POST
        Observable<retrofit2.Response<ResponseBody>> uploadMultipart(@Url String url
                , @PartMap Map<String, RequestBody> partMap
                , @Part MultipartBody.Part file);
    }

    /**
     * Blocking: execute runs on the caller's thread, so this must not be called on the Android
     * main thread.
     */
    public void postBody(
             String url
            , RequestBody requestBody
            , final SuccessCallback<String> successCallback
            , final SuccessCallback<String> failureCallback){
        try {
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Response response = okHttpClient.newCall(request).execute();
            // Non-2xx responses are not errors here: their body text goes to
            // failureCallback.onSuccess, so both callbacks receive a String.
            if (response.isSuccessful()){
                // string() reads the whole body into memory and closes it.
                successCallback.onSuccess(response.body().string());
            } else {
                failureCallback.onSuccess(response.body().string());
            }

        } catch (IOException e){
            // A network failure or timeout goes to failureCallback with the exception's message.
            LogFacade.error(TAG, "IOException");
            failureCallback.onSuccess(e.getMessage());
        }

    }
}

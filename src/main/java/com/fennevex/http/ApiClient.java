/*
 * Builds one shared Retrofit setup when the class loads and hands out its pieces through static
 * methods: cached service proxies, a reusable Rx transformer, multipart form parts and an error
 * logger. Requests pass through ParamsInterceptor and then LoggingInterceptor, and cookies are
 * kept in memory per host. This package's GsonConverterFactory turns each reply into an
 * ApiResponse. Streams composed with the transformer retry only on socket timeouts, run on the io
 * scheduler and deliver on the Android main thread.
 */
package com.fennevex.http;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.zenvatro.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * http客户端，提供线程切换、接口实例缓存、失败重连等方法
 */

public class ApiClient {

    /**
     * Created once in the static initializer, so every static method works on the same Retrofit
     * instance and service cache.
     */
    private static ApiClient INSTANCE;
    private Retrofit retrofit;
    private ObservableTransformer transformer;
    /**
     * Holds each service proxy weakly: once no caller keeps a proxy, it can be collected, and
     * getOrCreateService then builds a new one.
     */
    private Map<Class, WeakReference<Object>> serviceCache;

    static {
        INSTANCE = new ApiClient();
    }

    private ApiClient() {
        // 为调度器创建一个Transformer，失败重连，设置线程为新线程，观察线程为UI线程
        transformer = upstream -> applySchedulers(upstream);
        // 初始化一个默认的httpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so ParamsInterceptor
        // sees each request before LoggingInterceptor, whose status check then applies to every
        // reply.
        builder.addInterceptor(new ParamsInterceptor());
        builder.addInterceptor(new LoggingInterceptor());
        // Hitting any of these limits raises SocketTimeoutException, which is the only error
        // RetryWithDelay retries.
        builder.connectTimeout(30, TimeUnit.SECONDS);     // 连接超时：30秒
        builder.readTimeout(30, TimeUnit.SECONDS);     // 读取超时：30秒
        builder.writeTimeout(30, TimeUnit.SECONDS);     // 写入超时：30秒
        // 连接失败时重试
        builder.retryOnConnectionFailure(true);
        builder.cookieJar(new CookieJar() {
            // 在内存中保存Cookie
            Map<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                // Each response replaces the whole list stored for its host rather than merging
                // with it, and the host alone is the key, so every path on that host gets the same
                // cookies.
                cookieStore.put(httpUrl.host(), cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> cks = cookieStore.get(httpUrl.host());
                // A host with no saved cookies gets an empty list, never null.
                return cks == null ? new ArrayList<>() : cks;
            }
        });
        // The base URL can be overridden with the identicard.baseUrl system property.
        // GsonConverterFactory here is the package's own class, which wraps every reply in
        // ApiResponse.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("identicard.baseUrl", "http://api.example:28098/face/mobile/"))
                .client(builder.build())
                // 使用Gson解析返回数据
                .addConverterFactory(GsonConverterFactory.create())
                // 使用RxJava2适配
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        serviceCache = new ArrayMap<>();

    }

    /**
     * retryWhen sits before subscribeOn, so each retry resubscribes to the request and runs it
     * again on an io thread.
     */
    private ObservableSource applySchedulers(Observable upstream) {
        return upstream
                .retryWhen(new RetryWithDelay())  // 失败后的retry配置
                .subscribeOn(Schedulers.io())    // 在后台线程执行请求
                .observeOn(AndroidSchedulers.mainThread()); // 结果在主线程展示
    }

    // 创建相对应的网络请求的服务
    // createService 方法中通过动态代理，把这些注解转成HTTP请求（ServiceMethod），
    // 最后再使用OKHttpClient执行Http请求。

    /**
     * 创建网络请求接口的实例，已创建的实例会被缓存
     *
     * @param serviceClass 网络请求的接口类
     * @param <T>          T
     * @return 类的实例化
     */
    public static <T> T createService(Class<T> serviceClass) {
        return INSTANCE.getOrCreateService(serviceClass);
    }

    @SuppressWarnings("all")
    private <T> T getOrCreateService(Class<T> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        Object service;
        WeakReference<Object> serviceReference = serviceCache.get(serviceClass);
        if (serviceReference != null) {
            service = serviceReference.get();
        } else {
            service = null;
        }
        // Covers both the first request for a class and a proxy whose weak reference has been
        // cleared.
        if (service == null) {
            service = retrofit.create(serviceClass);
            serviceCache.put(serviceClass, new WeakReference<Object>(service));
        }
        return (T) service;
    }

    /**
     * 生成一个调度器
     *
     * @param <T> 任意
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> getSchedulerTransformer() {
        return INSTANCE.transformer;
    }

    /**
     * 创建一个文本类的请求的主体，如果中文请使用URLEncoder进行编码
     *
     * @param name  请求项目
     * @param value 内容
     * @return 返回一个text类Part
     */
    public static MultipartBody.Part createStringPart(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }

    public static MultipartBody.Part createIntPart(String key, int value) {
        // Numbers and booleans become their plain text, for example 42 gives "42" and true gives
        // "true".
        return MultipartBody.Part.createFormData(key, String.valueOf(value));
    }

    public static MultipartBody.Part createBooleanPart(String key, boolean value) {
        return MultipartBody.Part.createFormData(key, String.valueOf(value));
    }

    public static MultipartBody.Part createLongPart(String key, long value) {
        return MultipartBody.Part.createFormData(key, String.valueOf(value));
    }

    /**
     * The part carries the file's own name as its filename and the multipart form type as its
     * content type.
     */
    public static MultipartBody.Part createFilePart(String key, File file) {
        RequestBody fileRequestBody = RequestBody.create(MultipartBody.FORM, file);
        return MultipartBody.Part.createFormData(key, file.getName(), fileRequestBody);
    }

    // 错误信息的独立消费者，显示网络请求的错误信息，便于问题的追踪和跟踪
    private static void logThrowable(Throwable throwable) throws Exception {
        Logger.error(throwable);
    }

    /**
     * Passing this as the error callback of subscribe logs the failure and keeps it from reaching
     * RxJava's global error handler.
     */
    public static Consumer<Throwable> getErrorConsumer() {
        return ApiClient::logThrowable;
    }

    // 定义一个失败重连的机制，在一定时间后重新尝试一定次数的网络请求。
    private class RetryWithDelay
            implements Function<Observable<Throwable>, ObservableSource<?>> {

        @Override
        public ObservableSource<?>
        apply(Observable<Throwable> observable) throws Exception {
            // Each upstream error is paired with the next number from 1 to 3. For timeouts, the
            // first error gives 1 and waits 2 s, the second gives 2 and waits 4 s, and the third
            // throws, which ends the retry stream and passes that timeout downstream. Any other
            // error is thrown at once, with no retry.
            return observable.zipWith(
                    // 只对连接超时重试，最多重试2次，第3次失败时抛出错误
                    Observable.range(1, 3),
                    // 当事件满足1-3的范围，按下面的策略重试
                    (Throwable throwable, Integer retryCount) -> {
                        return checkRetryable(throwable, retryCount);
                    }
            ).flatMap((Integer retryCount) -> {
                // 重试延迟为重试次数的2倍（秒）
                if (retryCount == -1) {
                    return null;
                }
                Logger.warn("delay retry count", retryCount);
                return Observable.timer(retryCount * 2, TimeUnit.SECONDS);
            });
        }

        /**
         * Returns the attempt number to schedule a retry, or throws the error to stop retrying; a
         * throw inside the zip function is what ends retryWhen with that error.
         */
        private int checkRetryable(Throwable throwable, Integer retryCount) throws Exception {
            if (throwable instanceof SocketTimeoutException) {
                if (retryCount == 3) {
                    // 如果连接超时，并且重连次数为3.出错时由上层进行回收处理
                    throw (Exception) throwable;
                } else {
                    return retryCount;
                }
            } else {
                // 数据错误或者其他不可重试的错误，继续向外传递
                throw (Exception) throwable;
            }
        }
    }
}

/*
 * Base class for observers of ApiClient requests; it turns each ApiResponse, or each failure, into
 * calls to overridable hooks. At subscription it stores the Disposable and looks up the Activity
 * or Fragment it belongs to; while that page is finishing or detached, replies and errors are
 * dropped. onNext routes by code to onSuccess or onFailureWithData, and onError maps exception
 * types to local negative codes. onError and onComplete both call onFinish and then dispose.
 * Static helpers read JSON fields with defaults and adapt ApiResponse streams so that only
 * successful data reaches a mapper.
 */
package com.fennevex.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.fennevex.identicard.App;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.timepicker.CommonDialog;
import com.fennevex.identicard.ui.RootActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;

import com.zenvatro.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import jacky.a.AndroidUtils;
import jacky.a.PrefsUtils;
import jacky.a.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 网络请求的Observer的基类
 */
public abstract class BaseObserver<T> implements Observer<Object> {

    /**
     * Negative codes are assigned on this side for failures that never produced a usable server
     * reply. 0, 1 and 20 come from GsonConverterFactory reading the success flag and message.
     */
    public static final int CODE_ERROR = -1;    // 自定义错误，用于网络问题的错误处理
    public static final int CODE_PARSE_ERROR = -2;
    public static final int CODE_NET_ERROR = -3;

    public static final int CODE_SUCCESS = 0;   // 返回码成功
    public static final int CODE_FAILURE = 1;   // 返回码失败
    public static final int CODE_LOGIN_EXPIRED = 20; //登录过期，需要重新登录

    String tag;
    String message;
   /**
    * Null until onSubscribe and again after dispose; while it is null, isLifecycleFinished reports
    * false, so every callback is handled.
    */
   private Object lifecycleComponent;    // 页面的组件（Activity或者Fragment）
   private Disposable disposable;

    public BaseObserver() {
        this(null);

    }

    public BaseObserver(String tag) {
        this.tag = tag;
    }

    /**
     * 返回码为0时的处理
     *
     * @param data 返回成功时存储在response中的数据
     */
    public abstract void onSuccess(T data);

    /**
     * 返回码非0(含服务器异常)或者网络异常时的处理
     *
     * @param code  返回的异常码
     * @param message 返回异常信息
     */
    public void onFailure(int code, String message) {
        ToastUtils.showShortToast(message);
    }

    /**
     * 返回码非0(含服务器异常)或者网络异常时的处理
     *
     * @param code  返回的异常码
     * @param message 返回异常信息
     * @param data 服务器附加信息存储在returnObject中的数据
     */
    public void onFailureWithData(int code, String message, T data) {
        // By default the data is ignored and onFailure is called, so subclasses that only override
        // onFailure still see server errors.
        onFailure(code, message);
    }

    /**
     * 网络请求错误显示
     *
     * @param throwable onFailure的throwable
     */
    public void onNetworkError(Throwable throwable) {
        onFailure(CODE_ERROR, "网络请求出现异常");
    }


    /**
     * 订阅时保存Disposable，并查找当前页面组件
     *
     * @param d 订阅返回的Disposable
     */
    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
        lifecycleComponent = findLifecycleComponent();
        Logger.debug(lifecycleComponent);
        onStart();
    }

    /**
     * 按返回码分发处理返回的数据
     *
     * @param responseBody retrofit返回的数据：ApiResponse
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onNext(Object responseBody) {
        //当活动在进行结束的时候，将不会处理返回的数据，直接返回
        if (isLifecycleFinished()) {
            return;
        }
        if (!(responseBody instanceof ApiResponse)) {
            Logger.error(responseBody.getClass());
            throw new IllegalStateException("return type must be parameterized as ResponseBody<T>");
        }
        ApiResponse response = (ApiResponse) responseBody;
        if (response.code != CODE_SUCCESS) { // 请求到了数据，但是返回码表明数据为错误数据
            // Code 20 first clears the saved login state and schedules the expiry dialog, then
            // still reports the failure and its data to the subclass.
            if (response.code == CODE_LOGIN_EXPIRED) logout();
            onFailureWithData(response.code, response.message, (T) response.data);
        } else { // 请求到了正确的数据
            onSuccess((T) response.data);
        }
    }

    /**
     * 请求出现错误的处理
     *
     * @param e 错误信息
     */
    @Override
    public final void onError(Throwable e) {
        if (!isLifecycleFinished()) {
            Logger.error(e);
            // Branches are tested in order and the first match wins. A SocketTimeoutException,
            // which is itself an IOException, is reported as a timeout with CODE_NET_ERROR rather
            // than through onNetworkError; onNetworkError only receives the remaining
            // IOExceptions.
            if (e instanceof JsonParseException || e instanceof JSONException) {
                onFailure(CODE_PARSE_ERROR, "网络数据解析错误");
            } else if (e instanceof SocketTimeoutException) {
                onFailure(CODE_NET_ERROR, "网络连接超时");
            } else if (e instanceof ErrorCodeException) {
                onFailure(CODE_NET_ERROR, "网络连接失败，错误码" + ((ErrorCodeException) e).getCode());
            } else if (e instanceof IOException) {
                onNetworkError(e);   // 调用failure
            } else {
                onFailure(CODE_NET_ERROR, "网络数据解析未知错误");
            }
            // onFinish runs after the failure hook and only while the page is alive; dispose runs
            // in every case.
            onFinish();
        }
        dispose();
    }

    /**
     * 请求完成的处理，做一些扫尾工作，通知用户当前请求已结束
     */
    @Override
    public final void onComplete() {
        if (!isLifecycleFinished()) {
            onFinish();
        }
        dispose();
    }

    /**
     * Dropping the page reference lets a finished Activity or Fragment be collected even if the
     * observer object lives on.
     */
    private void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
        lifecycleComponent = null;
    }

    /**
     * 当前类的泛型参数T的类型
     *
     * @return 泛型参数的类型，没有泛型参数时为String
     */
    public final Type getDataType() {
        // For an anonymous subclass such as new BaseObserver<Userinfo>() {}, the generic
        // superclass is BaseObserver<Userinfo>, so this returns Userinfo. A subclass whose direct
        // superclass carries no type arguments gives a plain Class, and hence String.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof Class) {
            return String.class;
        }
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(type);
    }

    /**
     * 请求开始时调用
     */
    public void onStart() {
    }

    /**
     * 网络请求完成后执行，完成一些扫尾工作，如果重写此方法，自己要注意报错处理
     */
    public void onFinish() {
    }


    /**
     * 检查页面组件是否已经结束
     */
    private boolean isLifecycleFinished() {
        // An Activity counts as finished once isFinishing is true, and a Fragment once it is no
        // longer added. Any other component, or none, is never finished.
        if (lifecycleComponent instanceof Activity) {
            return ((Activity) lifecycleComponent).isFinishing();
        }
        if (lifecycleComponent instanceof Fragment) {
            return  !((Fragment) lifecycleComponent).isAdded();
        }
        return false;
    }

    /**
     * Scans only the fields declared by the concrete subclass, not inherited ones, and returns the
     * first Activity or Fragment value in getDeclaredFields order. An anonymous or inner subclass
     * created inside an Activity holds a synthetic field for its enclosing instance, so it finds
     * that Activity without any explicit field.
     */
    private Object findLifecycleComponent() {
        // 获取类的所有变量属性
        Field[] fields = getClass().getDeclaredFields();
        // 依次取得变量，返回第一个Activity或Fragment类型的字段值
        for (Field field : fields) {
            if (Activity.class.isAssignableFrom(field.getType())
                    || Fragment.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * True for any code that came from the server, such as 0, 1 or 20, and false for the three
     * locally assigned negative codes.
     */
    protected boolean isValidCode(int code) {
        return code != CODE_ERROR && code != CODE_PARSE_ERROR && code != CODE_NET_ERROR;
    }

    /**
     * A missing key and a JSON null both give the empty string, so callers cannot tell them apart;
     * getDouble and getBoolean default to 0.0 and false the same way.
     */
    public static String getString(JsonObject json, String key) {
        if (!json.has(key))
            return "";
        JsonElement element = json.get(key);
        if(element.isJsonNull()){
           return "";
        }else {
           return element.getAsString();
        }
    }

    public static double getDouble(JsonObject json, String key) {
        if (!json.has(key))
            return 0.0;
        JsonElement element = json.get(key);
        return !element.isJsonNull() ? element.getAsDouble() : 0;
    }

    public static boolean getBoolean(JsonObject json, String key) {
        if (!json.has(key))
            return false;
        JsonElement element = json.get(key);
        return !element.isJsonNull() ? element.getAsBoolean() : false;
    }

    /**
     * map操作符，返回码成功时对数据进行转换
     *
     * @param mapper 返回码成功时对数据的转换
     * @param <T>    数据类型T
     * @param <R>    成功后处理过的数据类型R
     * @return Function 后台RxJava使用的Function
     */
    public static <T, R> Function<ApiResponse<T>, ApiResponse<R>>
    mapSuccess(final Function<T, R> mapper) {

        return new Function<ApiResponse<T>, ApiResponse<R>>() {
            @Override
            public ApiResponse<R> apply(ApiResponse<T> response) throws Exception {
                // A new response is built so that the mapper never runs on failure. Code and
                // message are copied, and data stays null unless the code is CODE_SUCCESS.
                ApiResponse<R> newResponse = new ApiResponse<>();
                newResponse.code = response.code;
                newResponse.message = response.message;
                if (response.code == BaseObserver.CODE_SUCCESS) {
                    newResponse.data = mapper.apply(response.data);
                }
                return newResponse;
            }
        };
    }

    // flatMap操作符，返回码成功时取出数据进行后续计算，否则原样发送
    public static <T> Function<ApiResponse<T>, ObservableSource<?>>
    flatMapSuccess(final Function<T, ObservableSource<?>> mapper) {

        return new Function<ApiResponse<T>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(ApiResponse<T> response)
                    throws Exception {
                // On failure the original ApiResponse is re-emitted untouched, data included, so
                // the downstream stream mixes mapper output with raw responses and is typed
                // ObservableSource<?>.
                return response.code == BaseObserver.CODE_SUCCESS
                        ? mapper.apply(response.data) : Observable.just(response);
            }
        };
    }

    // flatMap操作符，返回码失败时发送只带返回码和信息的ApiResponse
    public static <T, R> Function<ApiResponse<T>, ObservableSource<ApiResponse<R>>>
    flatMapSuccessWrapped(final Function<T, ObservableSource<ApiResponse<R>>> mapper) {

        return new Function<ApiResponse<T>, ObservableSource<ApiResponse<R>>>() {
            @Override
            public ObservableSource<ApiResponse<R>> apply(ApiResponse<T> response) throws Exception {
                if (response.code == BaseObserver.CODE_SUCCESS) {
                    return mapper.apply(response.data);
                } else {
                    // A failure is re-emitted as a new ApiResponse<R> carrying only code and
                    // message, because the old data has type T and cannot fill an R slot.
                    ApiResponse<R> newResponse = new ApiResponse<>();
                    newResponse.code = response.code;
                    newResponse.message = response.message;
                    return Observable.just(newResponse);
                }
            }
        };
    }

    /**
     * 登录过期时进行强制退出的操作
     */
    private void logout() {
        // The Activity is captured now for the later navigation, while the dialog itself is shown
        // on whatever Activity is current when the timer fires.
        final Activity activity = App.getCurrentActivity();
        // Saved login state is cleared first, whether or not the dialog can be shown later.
        PrefsUtils.putBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.IS_AUTO_LOGIN, false);
        AndroidUtils.saveObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_PASSWORD, "");
        // The 500 ms timer runs on RxJava's computation scheduler, so the result is moved to the
        // main thread before any UI work.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Long tick) -> {
          showLoginExpiredDialog(activity, tick);
        });
    }

    private static void showLoginExpiredDialog(final Activity activity, Long tick) throws Exception {
        Activity currentActivity = App.getCurrentActivity();
        if (currentActivity == null) {
            Logger.warn("current activity is null....");
            return;
        }
        new CommonDialog().setCancelable(false)
                .setTitle("强制退出").setMessage("登录过期，请重新登录！")
                .setSingleButton("我知道了", (dialog, which) -> navigateToLogin(activity, dialog, which))
                .show(currentActivity);
    }

    private static void navigateToLogin(Activity activity, DialogInterface dialog, int which) {
        RootActivity.startWithIndex(activity,RootActivity.INDEX_LOGIN);
    }

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }
}

/*
 * OkHttp interceptor that passes each request on and turns any reply outside the 2xx range into an
 * ErrorCodeException holding the status code and the body text. BaseObserver reports that
 * exception as a connection failure with that code. The private helpers can print a request, with
 * its body shortened, and a JSON or plain-text reply without consuming it.
 */
package com.fennevex.http;

import android.util.Log;

import com.zenvatro.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * http的网络请求拦截器，响应不成功时抛出ErrorCodeException。
 */
class LoggingInterceptor implements Interceptor {

    private final static String TAG = "OkHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            Response response = chain.proceed(request);
            if (!response.isSuccessful()) {
                // string() reads the whole error body into the exception and consumes it, so the
                // failed response is not passed on.
                throw new ErrorCodeException(response.code(), response.body().string());
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Response logRequestAndResponse(Chain chain, Request request)
            throws IOException {
        Logger.debug(TAG, "request: " + request.toString());
        // 简短输出
        String body = bodyToString(request.body());
        // Bodies over 10000 characters keep only the first and last 1000, so a 20000-character
        // body logs as 2000 characters with a blank line between.
        body = body.length() > 10000 ?
                body.substring(0, 1000) + "\n\n" + body.substring(body.length() - 1000) : body;
        Logger.debug(TAG, "request body: " + body);

        // 请求返回结果log
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody responseBody = response.body();
        String mediaType = responseBody.contentType().toString();
        Log.d(TAG, "response mediaType : " + mediaType);
        if (!mediaType.startsWith("text/json") && !mediaType.startsWith("application/json") && !mediaType.startsWith("text/plain")) { // 根据类型对内容进行筛选
            Log.d(TAG, "response isn't json string.....");
            return response;
        }
        // 读取完整的响应体，输出其副本
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // 缓冲整个主体
        // Reading from a clone of the buffered source leaves the original bytes for the converter
        // to read.
        String string = source.buffer().clone().readString(UTF8);
        Logger.debug(TAG, "response: " + string);
        return response;
    }

    private static String bodyToString(final RequestBody request) {
        if (request == null) {
            return "";
        }
        // Multipart bodies are never written out, so file contents are not read for logging.
        if (request instanceof MultipartBody) {// 【注意】上传文件不能输出文件流
            return "Uploading file don't output content.....";
        }
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }
}

/*
 * OkHttp interceptor that adds shared parameters to each request before passing it on.
 * Form-encoded POST bodies are rebuilt with extra fields. Multipart POST bodies get extra
 * form-data parts, unless the header url-get equals append. Every other request gets the
 * parameters in its URL query. buildCommonParams supplies the version name and, when App has a
 * user, that user's ids and access token; on the form and query paths, a name already present
 * keeps its own value.
 */
package com.fennevex.http;

import android.text.TextUtils;

import com.fennevex.identicard.App;
import com.fennevex.identicard.BuildConfig;
import com.fennevex.identicard.bean.Userinfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 拼接公共参数
 */

class ParamsInterceptor implements Interceptor {

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only POST is checked for a body; GET and every other method go straight to the query
        // path.
        if (request.method().equals("POST")) {
            RequestBody body = request.body();
            RequestBody newBody = null;

            if (body instanceof FormBody) {
                newBody = addCommonFormFields((FormBody) body);
            } else if (body instanceof MultipartBody) {
                if ("append".equals(request.header("url-get"))) {
                    request = addCommonQueryToRequest(request);
                } else {
                    newBody = addCommonMultipartParts((MultipartBody) body);
                }
            } else {
                // Any other POST body, such as raw JSON, or a POST with no body, keeps its body
                // unchanged and gets the parameters in the URL instead.
                request = addCommonQueryToRequest(request);
            }

            // newBody stays null on the query paths, so the request is rebuilt here only when a
            // body was replaced, and the method stays POST.
            if (newBody != null) {
                Request.Builder builder = request.newBuilder();
                builder.method(request.method(), newBody);
                request = builder.build();
            }
        } else {
            request = addCommonQueryToRequest(request);
        }

        return chain.proceed(request);
    }

    private Request addCommonQueryToRequest(Request request) {
        HttpUrl url = request.url();
        Request.Builder builder = request.newBuilder();
        builder.url(addCommonQuery(url));
        return builder.build();
    }

    private HttpUrl addCommonQuery(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
        // The TreeMap serves only as a lookup of names already present. A query pair whose name or
        // value is empty, or whose value is the text "null", stays in the URL but is not counted,
        // so a common parameter of that name is still appended.
        TreeMap<String, String> params = new TreeMap<>();
        int qSize = url.querySize();
        for (int i = 0; i < qSize; ++i) {
            String name = url.queryParameterName(i);
            String value = url.queryParameterValue(i);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && !"null".equals(value)) {
                params.put(name, value);
            }
        }
        Map<String, String> commonParams = buildCommonParams();
        // HashMap iteration order is not defined, so the order in which common parameters are
        // appended is not fixed.
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (!params.containsKey(name)) {
                builder.addQueryParameter(name, value);
                params.put(name, value);
            }
        }
        return builder.build();
    }

    private FormBody addCommonFormFields(FormBody oldBody) {
        // The rebuilt body keeps only fields with a non-empty name and a value other than "null";
        // for a=1&b=null the result is a=1 plus each common field not named a.
        TreeMap<String, String> params = new TreeMap<>();

        FormBody.Builder builder = new FormBody.Builder();

        int size = oldBody == null ? 0 : oldBody.size();
        for (int i = 0; i < size; ++i) {
            String name = oldBody.name(i);
            String value = oldBody.value(i);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && !"null".equals(value)) {
                params.put(name, value);
                builder.add(name, value);
            }
        }

        Map<String, String> commonParams = buildCommonParams();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (!params.containsKey(name)) {
                params.put(name, value);
                builder.add(name, value);
            }
        }
        return builder.build();
    }

    private MultipartBody addCommonMultipartParts(MultipartBody oldBody) {
        MultipartBody.Builder builder = new MultipartBody.Builder(oldBody.boundary());
        builder.setType(oldBody.type());

        for (MultipartBody.Part part : oldBody.parts()) {
            builder.addPart(part);
        }

        // Every common parameter is appended as a new part without checking existing part names,
        // while the copied boundary and type keep the body's framing.
        Map<String, String> commonParams = buildCommonParams();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ver", BuildConfig.VERSION_NAME);
        Userinfo userinfo = App.getUserInfo();
        if (userinfo != null) {
            params.put("createdByUser", userinfo.userId);
            params.put("userId", userinfo.userId);
            params.put("notarOfficeId", userinfo.notaryOfficeId);
            params.put("createdNotaryOffice", userinfo.notaryOfficeId);
            params.put("accessToken", userinfo.accessToken);
        }
        return params;
    }

}

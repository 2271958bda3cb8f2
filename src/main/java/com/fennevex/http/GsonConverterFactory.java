/*
 * Retrofit converter factory that reads each reply as a JSON envelope and writes request bodies as
 * UTF-8 JSON. For replies, the declared return type, or X when it is ApiResponse<X>, picks a Gson
 * adapter. The converter then maps the success flag and message to a code, parses returnObject
 * with that adapter, and always yields an ApiResponse.
 */
package com.fennevex.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        return createWithGson(new Gson());
    }

    public static GsonConverterFactory createWithGson(Gson gson) {
        // Rejects a null Gson at creation rather than on the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    // 解析收到的response
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the first type argument of ApiResponse is used; any other type, raw or
        // parameterized, is parsed directly as data.
        if (type instanceof ParameterizedType
                && ApiResponse.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType()))
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    // 解析要发送的Parameter
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A @Body parameter is serialized with the adapter for the parameter's declared type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, ApiResponse<T>> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public ApiResponse<T> convert(ResponseBody responseBody) throws IOException {
            try {
                // A body that is not a single JSON object fails here. The finally block closes the
                // body both on success and on any throw.
                JsonObject json = Streams.parse(gson.newJsonReader(responseBody.charStream())).getAsJsonObject();
                int code = parseCode(json);
                ApiResponse<T> response = new ApiResponse<>();
                response.data = parseData(json);
                response.code = code;
                response.message = parseMessage(json);
                return response;
            } finally {
                responseBody.close();
            }
        }

        /**
         * The code is derived, not read. {"success":true} gives 0,
         * {"success":false,"message":"accessToken invalid"} gives 20, {"success":false} gives 1,
         * and a reply without a success key gives CODE_PARSE_ERROR. That last code reaches
         * BaseObserver as an ordinary failure code rather than as an exception.
         */
        private int parseCode(JsonObject json) {
            if (!json.has("success"))
                return BaseObserver.CODE_PARSE_ERROR;
            if (json.get("success").getAsBoolean()) {
                return BaseObserver.CODE_SUCCESS;
            } else if(parseMessage(json).contains("accessToken")){
                return BaseObserver.CODE_LOGIN_EXPIRED;
            }else {
                return BaseObserver.CODE_FAILURE;
            }
        }

        private String parseMessage(JsonObject json) {
            if (json.has("message") && !json.get("message").isJsonNull())
                return json.get("message").getAsString();
            else
                return "";
        }

        /**
         * Without returnObject the whole envelope is handed to the adapter, so success and message
         * appear as fields of T. An explicit null returnObject gives null data.
         */
        private T parseData(JsonObject json) {
            JsonElement data = json;
            if (json.has("returnObject")) {
                data = json.get("returnObject"); // 解析returnObject
            }
            if (!(data instanceof JsonNull))
                return adapter.fromJsonTree(data);
            else
                return null;
        }
    }

    static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
            // bytes before that could miss characters still held by the writer.
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}

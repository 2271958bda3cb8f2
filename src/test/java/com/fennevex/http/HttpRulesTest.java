/*
 * Tests the HTTP rules under every request through a test-only Retrofit interface, Echo. Echo's
 * calls go to an extra handler on the shared stub server, so each test can see what was sent or
 * choose the exact answer. raw() posts a chosen body and returns it unchanged, which lets the
 * converter and observer tests feed any envelope or malformed text. Results are gathered with
 * ServerContractTest's Rec, so each test reads code, message and data right after the call.
 */
package com.fennevex.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.fennevex.identicard.TestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/** The http rules under every request: ParamsInterceptor's common fields, GsonConverterFactory's codes, BaseObserver's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    static {
        // /echo answers with the query and body it got; /echo/raw with the body itself; /echo/500 with that status.
        TestSupport.SERVER.createContext("/echo", ex -> {
            // The whole request body is read so it can be echoed back, and the path chooses which
            // of the three answers to give.
            String path = ex.getRequestURI().getPath(), in = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // For /echo the raw query and the body are joined by a newline and wrapped as a JSON
            // string in a success envelope. A request without a query string therefore echoes as
            // "null\n…".
            byte[] out = (path.equals("/echo") ? "{\"success\":true,\"returnObject\":"
                    + new Gson().toJson(ex.getRequestURI().getRawQuery() + "\n" + in) + "}" : in).getBytes(UTF_8);
            // /echo/500 answers with status 500 and the echoed body; every other path answers with
            // 200.
            ex.sendResponseHeaders(path.equals("/echo/500") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    interface Echo {
        @POST("/echo")
        Observable<String> query();

        @FormUrlEncoded
        @POST("/echo")
        Observable<String> form(@Field("userId") String userId);

        @Multipart
        @POST("/echo")
        Observable<String> multipart(@Part MultipartBody.Part part);

        @POST
        Observable<JsonObject> raw(@Url String url, @Body RequestBody body);
    }

    /**
     * The body is sent as text/plain, so the handler returns it byte for byte and the test fully
     * controls the response text.
     */
    static ServerContractTest.Rec<JsonObject> raw(String url, String answer) {
        return ServerContractTest.call(ApiClient.createService(Echo.class).raw(url, RequestBody.create(MediaType.parse("text/plain"), answer)));
    }

    @Test
    public void commonFieldsGoInTheFormTheMultipartOrTheQuery() {
        // The sign-in gives ParamsInterceptor a token to add to every later request.
        String token = TestSupport.signIn("demo", "demo123").accessToken;
        Echo echo = ApiClient.createService(Echo.class);
        String query = ServerContractTest.<String>call(echo.query()).data;
        // A POST without a body has the common fields appended to the query, and the echo ends
        // with "\n" because the body is empty.
        assertTrue(query, query.endsWith("\n") && query.contains("accessToken=" + token) && query.contains("notarOfficeId=501") && query.contains("ver="));
        String form = ServerContractTest.<String>call(echo.form("7")).data;
        // In a form POST the query is null and the body begins with the method's own userId=7. The
        // test also checks that the signed-in user's id 1001 is not added as a second userId.
        assertTrue(form, form.startsWith("null\nuserId=7&") && !form.contains("userId=1001") && form.contains("accessToken=" + token));
        String parts = ServerContractTest.<String>call(echo.multipart(ApiClient.createStringPart("x", "y"))).data;
        // In a multipart POST the common fields are added as parts, one named accessToken that
        // carries the token.
        assertTrue(parts, parts.startsWith("null\n") && parts.contains("name=\"x\"") && parts.contains("name=\"accessToken\"") && parts.contains(token));
    }

    @Test
    public void converterTurnsTheEnvelopeIntoCodes() {
        ServerContractTest.Rec<JsonObject> r = raw("/echo/raw", "{\"success\":true,\"returnObject\":{\"a\":1}}");
        // A success envelope reaches onSuccess with returnObject as the data, which Rec records as
        // code 0.
        assertEquals(0, r.code);
        assertEquals(1, r.data.get("a").getAsInt());
        r = raw("/echo/raw", "{\"success\":false,\"message\":\"失败\"}");
        assertEquals(1, r.code);
        assertEquals("失败", r.message);
        // A null failure message becomes an empty string, not null.
        r = raw("/echo/raw", "{\"success\":false,\"message\":null}");
        assertEquals(1, r.code);
        assertEquals("", r.message);
        // A failure message that mentions accessToken gives code 20 instead of 1.
        assertEquals(20, raw("/echo/raw", "{\"success\":false,\"message\":\"accessToken过期\"}").code);
        r = raw("/echo/raw", "{\"total\":2,\"rows\":[]}");
        // A body with no success field, such as a paged total/rows answer, is reported as a parse
        // error with message "". The parsed data is still delivered through onFailureWithData.
        assertEquals(BaseObserver.CODE_PARSE_ERROR, r.code);
        assertEquals("", r.message);
        assertEquals(2, r.data.get("total").getAsInt());
    }

    @Test
    public void observerDispatchesErrorsAndDropsAnswersForAFinishedScreen() {
        ServerContractTest.Rec<JsonObject> r = raw("/echo/500", "busy");
        // An HTTP error status is reported as a network error, and its message includes the status
        // code.
        assertEquals(BaseObserver.CODE_NET_ERROR, r.code);
        assertEquals("网络连接失败，错误码500", r.message);
        // Text that is not JSON and a JSON array give two different parse messages.
        assertEquals("网络数据解析错误", raw("/echo/raw", "<html>").message);
        assertEquals("网络数据解析未知错误", raw("/echo/raw", "[]").message);

        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // answer is the generic request-error code.
        r = raw("http://127.0.0.1:1/", "");
        assertEquals(BaseObserver.CODE_ERROR, r.code);
        assertEquals("网络请求出现异常", r.message);

        // The observer holds a Fragment that was never added. The test expects code to stay at
        // Rec's starting 99, meaning no callback ran for it.
        r = new ServerContractTest.Rec<JsonObject>() {
            final Fragment page = new Fragment(); // never added, as after the screen is gone
        };
        ApiClient.createService(Echo.class).raw("/echo/raw", RequestBody.create(null, "{\"success\":true}")).subscribe(r);
        assertEquals(99, r.code);
    }
}

/*
 * Checks the server behaviour that the app's jobs depend on, using the app's own ApiService and
 * BaseObserver. Rec records whichever callback runs, call() subscribes a Rec and returns it, api()
 * makes sure the stub server is up before a service is built, and face() submits a face record
 * with fixed card fields. Records stay on the server between tests, so tests compare counts before
 * and after, or filter by a name that only they use.
 */
package com.fennevex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.bean.UserCount;
import com.fennevex.identicard.bean.Userinfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import jacky.a.EncodeUtils;

import java.io.File;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The server's rules the jobs rest on, through the app's ApiService and BaseObserver (subscribed synchronously). */
@RunWith(RobolectricTestRunner.class)
public class ServerContractTest {
    /**
     * The photo is read through a relative path, so the tests must run with the module directory
     * as the working directory; it is loaded once for the whole class.
     */
    static final String ID = "110101199003070011", PHOTO = EncodeUtils.fileToBase64(new File("src/test/resources/ocr/idcard-front.png"));

    static class Rec<T> extends BaseObserver<T> {
        /**
         * 99 is the starting code and no shown callback sets it, so a code of 99 means no callback
         * ran.
         */
        int code = 99;
        String message;
        T data;

        @Override
        public void onSuccess(T data) {
            // A success is recorded as code 0, which every test here reads as the success value.
            code = 0;
            this.data = data;
        }

        @Override
        public void onFailureWithData(int code, String message, T data) {
            this.data = data;
            // The data is kept before BaseObserver's own handling continues. HttpRulesTest's
            // parse-error case shows both the data and the failure code arriving.
            super.onFailureWithData(code, message, data);
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * The Rec is returned right after subscribe, which works only because the answer arrives
     * before subscribe returns. T is not checked here, so a caller with the wrong type witness
     * fails later with a ClassCastException.
     */
    static <T> Rec<T> call(Observable<?> request) {
        Rec<T> rec = new Rec<>();
        request.subscribe(rec);
        return rec;
    }

    static ApiService api() {
        // Reading SERVER runs TestSupport's static setup, which starts the server and sets the
        // base URL, before ApiClient builds its Retrofit.
        TestSupport.SERVER.getAddress();
        return ApiClient.createService(ApiService.class);
    }

    static Rec<JsonArray> face(int type, String name, String no, String phone, String bank, String code) {
        // Both photos are the same image, so a face comparison in these calls matches the card.
        return call(api().submitFaceIndex(type, name, no, "男", "1990年3月7日", "北京市公安局东城分局", "2015.03.07-2035.03.07",
                "居民身份证", phone, bank, code, PHOTO, PHOTO));
    }

    @Test
    public void loginWithAWrongPasswordIsRefusedWithTheServersMessage() {
        Userinfo ok = TestSupport.signIn("demo", "demo123");
        assertEquals("1001", ok.userId);
        assertTrue(ok.accessToken.length() > 0);
        // A wrong password gives code 1 and the server's own message.
        Rec<Userinfo> r = call(api().login("demo", "wrong"));
        assertEquals(1, r.code);
        assertEquals("用户名或密码错误", r.message);
    }

    @Test
    public void callsWithoutATokenGiveLoginExpired() {
        // No sign-in happens in this test, and Robolectric builds a new application for each test,
        // so the request goes without a token.
        Rec<UserCount> r = call(api().getActCount());
        assertEquals(BaseObserver.CODE_LOGIN_EXPIRED, r.code);
        assertTrue(r.message.contains("accessToken"));
    }

    @Test
    public void faceIndexStoresARecordThatListDetailAndCountsShow() {
        TestSupport.signIn("demo", "demo123");
        // value1 is a numeric string. It is read before the submission because other tests'
        // records are also counted.
        int before = Integer.parseInt(ServerContractTest.<UserCount>call(api().getActCount()).data.value1);
        Rec<JsonArray> r = face(1, "记录甲", ID, null, null, null);
        // The result array's last element carries the overall result and the new record's id.
        JsonObject last = r.data.get(r.data.size() - 1).getAsJsonObject();
        assertEquals(1, last.get("result").getAsInt());
        String id = last.get("identityRecognitionId").getAsString();

        Rec<JsonObject> list = call(api().getAuthenticationList("记录甲", 1, 10));
        // The list answers with a bare total/rows body, so it arrives as the parse-error case:
        // message "" with the data kept.
        assertEquals("", list.message);
        assertEquals(id, list.data.getAsJsonArray("rows").get(0).getAsJsonObject().get("identityRecognitionId").getAsString());
        Rec<JsonObject> detail = call(api().getAuthenticationResult(id));
        assertEquals("记录甲", detail.data.get("name").getAsString());
        assertEquals(1, detail.data.get("result").getAsInt());
        // The count rose by exactly one for the one record added.
        assertEquals(String.valueOf(before + 1), ServerContractTest.<UserCount>call(api().getActCount()).data.value1);
    }

    @Test
    public void listPagesAndSearchesByNameOrIdNumber() {
        TestSupport.signIn("clerk", "clerk123");
        // Three records share this name, so page 2 with a page size of 2 holds 1 row out of a
        // total of 3.
        for (String no : new String[]{"110101199001010011", "110101199001010012", ID}) face(1, "分页乙", no, null, null, null);
        Rec<JsonObject> page2 = call(api().getAuthenticationList("分页乙", 2, 2));
        assertEquals(3, page2.data.get("total").getAsInt());
        assertEquals(1, page2.data.getAsJsonArray("rows").size());
        // The search matches part of an id number: "199001010012" appears only in the second
        // number submitted above.
        Rec<JsonObject> byNo = call(api().getAuthenticationList("199001010012", 1, 10));
        assertEquals(1, byNo.data.get("total").getAsInt());
        assertEquals("分页乙", byNo.data.getAsJsonArray("rows").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void bankCodeIsCheckedOnlyWhenSentAndMustBeTheOneSentToThePhone() {
        TestSupport.signIn("demo", "demo123");
        assertEquals(0, call(api().sendMobileCode("13800000001")).code);
        // StubServer.smsCode returns the code that the stub sent to this phone, so the test can
        // type the correct one.
        String code = StubServer.smsCode("13800000001"), bank = "6222020200112233446";
        // With type 3, a wrong code (the real one plus "0") gives result -3. So does the right
        // code with a different phone. Only the matching phone and code give 1.
        assertEquals(-3, face(3, "王小明", ID, "13800000001", bank, code + "0").data.get(0).getAsJsonObject().get("result").getAsInt());
        assertEquals(-3, face(3, "王小明", ID, "13800000009", bank, code).data.get(0).getAsJsonObject().get("result").getAsInt());
        assertEquals(1, face(3, "王小明", ID, "13800000001", bank, code).data.get(0).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void realPersonCheckWithoutACardPhotoComparesThePortraitKeptForTheNumberFaceRowFirst() {
        TestSupport.signIn("demo", "demo123");
        String no = "110105198812120032";
        // Type 2 with an empty second photo means no card photo. Before any record exists for this
        // number, the answer's first row has result 2.
        Supplier<Rec<JsonArray>> temporaryId = () -> call(api().submitFaceIndex(2, "临时丁", no, "男", "1988年12月12日", null, null,
                "临时身份证", null, null, null, PHOTO, ""));
        assertEquals(2, temporaryId.get().data.get(0).getAsJsonObject().get("result").getAsInt());
        face(1, "临时丁", no, null, null, null);
        // After a type-1 record has kept a portrait for the number, the answer lists the face
        // comparison row first and the identity row second.
        Rec<JsonArray> seen = temporaryId.get();
        JsonObject face = seen.data.get(0).getAsJsonObject(), identity = seen.data.get(1).getAsJsonObject();
        // The content, result and degree are joined into one string so a single assertion compares
        // all three; result is rendered through JsonElement's toString.
        assertEquals("信息库照片VS人像正面 1 1.0", face.get("content").getAsString() + " " + face.get("result") + " " + face.get("degree").getAsString());
        assertEquals("身份信息核验 1", identity.get("content").getAsString() + " " + identity.get("result"));
        assertTrue(identity.has("identityRecognitionId"));
    }

    @Test
    public void loginBringsTheUsersCountsAsActCountGivesThem() {
        TestSupport.signIn("clerk", "clerk123");
        face(1, "计数戊", ID, null, null, null);
        UserCount count = ServerContractTest.<UserCount>call(api().getActCount()).data;
        Userinfo user = TestSupport.signIn("clerk", "clerk123");
        // The face() call above made sure this user has at least one record.
        assertTrue(Integer.parseInt(user.value1) > 0);
        // The three counts are concatenated on both sides, so one assertion checks that login and
        // getActCount agree.
        assertEquals(count.value1 + count.value2 + count.value3, user.value1 + user.value2 + user.value3);
    }

    @Test
    public void ocrReadsBothSidesOfTheCard() {
        TestSupport.signIn("demo", "demo123");
        // "1" asks for the front side and null for the back; the fields come back keyed by the
        // card's printed labels.
        Rec<JsonObject> front = call(api().recognizeIdCard(PHOTO, "1"));
        JsonObject data = front.data.getAsJsonObject("data");
        assertEquals("王小明|男|汉|1990年3月7日|北京市东城区示例路12号|" + ID, String.join("|", data.get("姓名").getAsString(),
                data.get("性别").getAsString(), data.get("民族").getAsString(), data.get("出生日期").getAsString(),
                data.get("住址").getAsString(), data.get("身份证号码").getAsString()));
        assertTrue(front.data.get("image").getAsString().startsWith("data:image/jpg;base64,"));
        Rec<JsonObject> back = call(api().recognizeIdCard(EncodeUtils.fileToBase64(new File("src/test/resources/ocr/idcard-back.png")), null));
        assertEquals("2015.03.07-2035.03.07", back.data.getAsJsonObject("data").get("有效期限").getAsString());
        assertEquals("北京市公安局东城分局", back.data.getAsJsonObject("data").get("签发机关").getAsString());
    }
}

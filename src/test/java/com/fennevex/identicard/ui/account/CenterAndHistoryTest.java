/*
 * Signs in the demo account, seeds identification records on the stub server through ApiService,
 * then drives the account center, about screen, history list and record detail in Robolectric and
 * checks what each one shows. After a click the helpers idle the main looper. A started screen is
 * read back from the shadow's next started intent and built from that intent, so each started
 * screen must be consumed in the order it was started. Server results arrive asynchronously and
 * are awaited with TestSupport.waitUntil. Setting App's user info to null stands in for a missing
 * token, which exercises the cached counts, the failed-load retry and the login-expired dialog.
 */
package com.fennevex.identicard.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.App;
import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.fennevex.identicard.ui.web.WebActivity;
import com.fennevex.identicard.bean.IdentifyItemBean;
import com.google.gson.JsonArray;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zenvatro.adapter.RecyclerAdapter;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account center, about, history list and record detail, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class CenterAndHistoryTest {
    /**
     * Every record is sent with these two values, and the bank detail test expects their masked
     * forms, so changing them changes those assertions.
     */
    private static final String PHONE = "13900000005", BANK = "6222020200112233446";

    /** Stores a record as the auth flow does: type 3 bank card, else photo compare with the two sample images. */
    private static String record(int type, String name, String idNo, String docType) throws Exception {
        // A bank card record (type 3) carries no images. Any other type sends the front sample as
        // the face and the back sample as the card.
        String face = type == 3 ? null : png("idcard-front"), card = type == 3 ? null : png("idcard-back");
        // A holder is used because the anonymous observer cannot assign a local. The method
        // returns whatever onSuccess stored, or null if it has not run by the time subscribe
        // returns.
        AtomicReference<String> id = new AtomicReference<>();
        ApiClient.createService(ApiService.class).submitFaceIndex(type, name, idNo, "男", "19900307", "", "", docType,
                PHONE, BANK, null, face, card).subscribe(new BaseObserver<JsonArray>() {
            @Override
            public void onSuccess(JsonArray items) {
                // The response is a list of records, and the last element is taken as the one just
                // stored. For three items, this reads index 2.
                id.set(items.get(items.size() - 1).getAsJsonObject().get("identityRecognitionId").getAsString());
            }
        });
        return id.get();
    }

    private static String png(String name) throws Exception {
        // For example, png("idcard-front") reads /ocr/idcard-front.png from the test resources. A
        // missing resource gives a null stream, and readAllBytes then throws NullPointerException.
        return Base64.getEncoder().encodeToString(
                CenterAndHistoryTest.class.getResourceAsStream("/ocr/" + name + ".png").readAllBytes());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted, so a following started() sees the new intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // This consumes the intent, so two checks of the same start would fail. If nothing was
        // started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Building from the started intent passes its extras, such as the record id and type, to
        // the new screen.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** A request without a token brings the app's login-expired dialog 0.5 s later: let it come in this test. */
    private static void expiredDialogs(long count) {
        // Only AlertDialogs count, and the wait ends only when the total equals count exactly, so
        // an extra expired dialog makes it time out.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count() == count);
    }

    private static CenterActivity center() {
        return Robolectric.buildActivity(CenterActivity.class).setup().get();
    }

    private static void search(IdentifyListActivity list, String keyword) {
        EditText et = list.findViewById(R.id.etSearch);
        et.setText(keyword);
        // Searching goes through the keyboard's search action, not the ivSearch button, which the
        // history test uses for the empty-keyword toast.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list's only row, once it shows the record of this name. */
    @SuppressWarnings("unchecked")
    private static View onlyRow(IdentifyListActivity list, String name) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        RecyclerAdapter<IdentifyItemBean> adapter = (RecyclerAdapter<IdentifyItemBean>) rv.getAdapter();
        // The wait covers both the count and the name, so rows left over from an earlier search or
        // page are not mistaken for the result.
        TestSupport.waitUntil(() -> adapter.getItemCount() == 1 && adapter.getItem(0).name.equals(name));
        // Without a measure and a layout the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }

    @Test
    public void centerShowsCountsFromServerOrCacheAndOpensItsScreens() throws Exception {
        TestSupport.signIn("demo", "demo123");
        record(3, "翁计数", "110101199003073212", "");
        CenterActivity first = center();
        // The count starts at "0" before the server answers, so this waits for a real number
        // before taking it as the baseline.
        TestSupport.waitUntil(() -> !text(first, R.id.tvBank).equals("0"));
        int bank = Integer.parseInt(text(first, R.id.tvBank));
        record(3, "翁计数", "110101199003073212", "");
        CenterActivity second = center();
        // One more bank record must raise the count by exactly one, for example from 4 to 5.
        TestSupport.waitUntil(() -> text(second, R.id.tvBank).equals(String.valueOf(bank + 1)));
        String portrait = text(second, R.id.tvPortrait), real = text(second, R.id.tvRealPerson);

        // With no user info the request has no token. The counts must still show the cached
        // values, and exactly one login-expired dialog must appear.
        App.getInstance().setUserInfo(null);
        CenterActivity cached = center();
        TestSupport.waitUntil(() -> text(cached, R.id.tvBank).equals(String.valueOf(bank + 1)));
        assertEquals(portrait, text(cached, R.id.tvPortrait));
        assertEquals(real, text(cached, R.id.tvRealPerson));
        expiredDialogs(1);

        click(cached, R.id.layoutAboutUs);
        started(cached, AboutAppActivity.class);
        click(cached, R.id.layoutAgreement);
        started(cached, WebActivity.class);
        click(cached, R.id.layoutPrivacy);
        started(cached, WebActivity.class);
        click(cached, R.id.layoutHistory);
        started(cached, IdentifyListActivity.class);
        click(cached, R.id.image_right_actionBar);
        // The action-bar button starts RootActivity, which in turn starts MainActivity.
        started(open(cached, RootActivity.class), MainActivity.class);
    }

    @Test
    public void aboutShowsVersionAndDialsTheNumberWithoutDashes() {
        TestSupport.signIn("demo", "demo123");
        CenterActivity center = center();
        click(center, R.id.layoutAboutUs);
        AboutAppActivity about = open(center, AboutAppActivity.class);
        assertEquals("v1.1.02", text(about, R.id.tvVersion));
        click(about, R.id.tvNum);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number carries no dashes.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void historyPagesRefreshesSearchesAndOpensARecord() throws Exception {
        TestSupport.signIn("demo", "demo123");
        String id = record(3, "翁列表", "110101199003071233", "");
        // These are 50 records on top of the one above, with numbers from the format, for example
        // i = 7 gives 110101199003000007. With 51 in all, the first page shows 50, loading more
        // shows 51, and refreshing goes back to 50.
        for (int i = 0; i < 50; i++) record(3, "翁记录", String.format("1101011990030%05d", i), "");
        CenterActivity center = center();
        click(center, R.id.layoutHistory);
        IdentifyListActivity list = open(center, IdentifyListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 50);
        TwinklingRefreshLayout refresh = list.findViewById(R.id.refresh);
        refresh.startLoadMore();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 50);
        refresh.startRefresh();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 50);

        click(list, R.id.ivSearch);
        // Tapping search with an empty field shows only a toast, with no request.
        assertEquals("请输入搜索的姓名或证件号", ShadowToast.getTextOfLatestToast());
        search(list, "无此人");
        TestSupport.waitUntil(() -> list.findViewById(R.id.tvEmptyTips).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(list, R.id.tvEmptyTips));
        // A full ID number and a part of the name must each find the same single record.
        search(list, "110101199003071233");
        onlyRow(list, "翁列表");
        search(list, "列表");
        View row = onlyRow(list, "翁列表");
        // Masking keeps the first six and the last four digits and replaces the eight between them
        // with asterisks.
        assertEquals("110101********1233", text(row, R.id.tvIdNum));
        assertEquals("匹配", text(row, R.id.tvResult));
        assertEquals("银行卡认证", text(row, R.id.tvType));
        assertTrue(text(row, R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        row.performClick();
        Intent detail = started(list, IdentifyDetailActivity.class);
        // The row passes the record id and type as extras, and that id must be the one record()
        // returned.
        assertEquals(id, detail.getStringExtra("identityRecognitionId"));
        assertEquals(3, detail.getIntExtra("type", 0));
    }

    @Test
    public void detailShowsTheRecordByTypeAndReloadsAfterAFailure() throws Exception {
        TestSupport.signIn("demo", "demo123");
        // This is a photo-compare record (type 1) with a document type. The saveSignPhoto call
        // below attaches a signature image, so ivSign has a drawable later.
        String photoId = record(1, "翁详情", "110101199003077897", "护照");
        ApiClient.createService(ApiService.class).saveSignPhoto(photoId, png("idcard-front")).subscribe();
        record(3, "翁详银", "110101199003074565", "");
        CenterActivity center = center();
        click(center, R.id.layoutHistory);
        IdentifyListActivity list = open(center, IdentifyListActivity.class);
        // the first page answers before the search is sent, so it can't overwrite the search's rows
        TestSupport.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        search(list, "翁详银");
        onlyRow(list, "翁详银").performClick();
        IdentifyDetailActivity bank = open(list, IdentifyDetailActivity.class);
        TestSupport.waitUntil(() -> bank.findViewById(R.id.layoutData).getVisibility() == View.VISIBLE);
        assertEquals("银行卡认证", text(bank, R.id.tool_bar_title));
        assertEquals("翁详银", text(bank, R.id.tvName));
        assertEquals("110101********4565", text(bank, R.id.idcard));
        // For the bank number the first four and last three digits stay, and the phone keeps three
        // and four.
        assertEquals("6222************446", text(bank, R.id.tvBank));
        assertEquals("139****0005", text(bank, R.id.tvPhone));
        assertEquals(View.GONE, bank.findViewById(R.id.layoutCard).getVisibility());

        search(list, "翁详情");
        onlyRow(list, "翁详情").performClick();
        Intent photoIntent = started(list, IdentifyDetailActivity.class);
        // The user info is cleared after the row click but before the detail is built, so the
        // detail's first load fails and shows tvError.
        App.getInstance().setUserInfo(null);
        IdentifyDetailActivity photo = Robolectric.buildActivity(IdentifyDetailActivity.class, photoIntent).setup().get();
        TestSupport.waitUntil(() -> photo.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
        TestSupport.signIn("demo", "demo123");
        // After signing in again, tapping tvError reloads. Success must show layoutData and hide
        // tvError together.
        click(photo, R.id.tvError);
        TestSupport.waitUntil(() -> photo.findViewById(R.id.layoutData).getVisibility() == View.VISIBLE
                && photo.findViewById(R.id.tvError).getVisibility() == View.GONE);
        assertEquals("护照认证", text(photo, R.id.tool_bar_title));
        assertTrue(text(photo, R.id.tvSimilar).startsWith("相似度"));
        assertTrue(text(photo, R.id.tvTime).startsWith("20"));
        for (int pic : new int[]{R.id.ivIdentificationPic, R.id.ivCurPic, R.id.ivSign})
            assertNotNull(((ImageView) photo.findViewById(pic)).getDrawable());
        assertEquals(View.GONE, photo.findViewById(R.id.layoutBank).getVisibility());
        // Only the single failed detail load may bring the expired dialog.
        expiredDialogs(1);
    }
}

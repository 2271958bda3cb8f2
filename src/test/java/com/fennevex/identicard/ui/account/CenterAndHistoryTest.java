package com.fennevex.identicard.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.fennevex.identicard.bean.UserCount;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.fennevex.identicard.ui.web.WebActivity;
import com.google.gson.JsonArray;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import jacky.a.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account center, about, history list and record detail, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class CenterAndHistoryTest {
    private static final String PHONE = "13900000005", BANK = "6222020200112233445";

    /** Stores a record as the auth flow does: type 3 bank card, else photo compare with the two sample images. */
    private static String record(int type, String name, String idNo, String docType) throws Exception {
        String face = type == 3 ? null : png("idcard-front"), card = type == 3 ? null : png("idcard-back");
        AtomicReference<String> id = new AtomicReference<>();
        ApiClient.createService(ApiService.class).submitFaceIndex(type, name, idNo, "男", "19900307", "", "", docType,
                PHONE, BANK, null, face, card).subscribe(new BaseObserver<JsonArray>() {
            @Override
            public void onSuccess(JsonArray items) {
                id.set(items.get(items.size() - 1).getAsJsonObject().get("identityRecognitionId").getAsString());
            }
        });
        return id.get();
    }

    private static String png(String name) throws Exception {
        return Base64.getEncoder().encodeToString(
                CenterAndHistoryTest.class.getResourceAsStream("/ocr/" + name + ".png").readAllBytes());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    private static CenterActivity center() {
        return Robolectric.buildActivity(CenterActivity.class).setup().get();
    }

    private static RecyclerView search(IdentifyListActivity list, String keyword, int rows) {
        EditText et = list.findViewById(R.id.etSearch);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && rv.getAdapter().getItemCount() == rows);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void centerShowsCountsFromServerOrCacheAndOpensItsScreens() throws Exception {
        TestSupport.SERVER.getAddress();
        App.setAgreed(true);
        App.getInstance().setUserInfo(null);
        CenterActivity none = center();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("0", text(none, R.id.tvBank));

        TestSupport.signIn("demo", "demo123");
        CenterActivity first = center();
        TestSupport.waitUntil(() -> AndroidUtils.loadObject("config", "user_count", UserCount.class) != null);
        int bank = Integer.parseInt(text(first, R.id.tvBank));
        record(3, "翁计数", "110101199003070011", "");
        CenterActivity second = center();
        TestSupport.waitUntil(() -> text(second, R.id.tvBank).equals(String.valueOf(bank + 1)));
        String portrait = text(second, R.id.tvPortrait), real = text(second, R.id.tvRealPerson);

        App.getInstance().setUserInfo(null);
        CenterActivity cached = center();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(String.valueOf(bank + 1), text(cached, R.id.tvBank));
        assertEquals(portrait, text(cached, R.id.tvPortrait));
        assertEquals(real, text(cached, R.id.tvRealPerson));

        click(cached, R.id.layoutAboutUs);
        started(cached, AboutAppActivity.class);
        click(cached, R.id.layoutAgreement);
        started(cached, WebActivity.class);
        click(cached, R.id.layoutPrivacy);
        started(cached, WebActivity.class);
        click(cached, R.id.layoutHistory);
        started(cached, IdentifyListActivity.class);
        click(cached, R.id.image_right_actionBar);
        started(open(cached, RootActivity.class), MainActivity.class);
    }
}

/*
 * Tests MainActivity under Robolectric: each test signs in, sends RxJava io work onto the calling
 * thread, builds the activity and drains the main looper, then clicks views and checks the intents
 * that the activity's shadow recorded or the latest dialog. StubServer.version is static state
 * shared by all tests: the version test sets it and tearDown clears it. Click order matters
 * because each getNextStartedActivity call consumes one recorded start.
 */
package com.fennevex.identicard.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.ui.account.CenterActivity;
import com.fennevex.identicard.ui.auth.AuthActivity;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Home screen: entries, account icon, version check and the auth flow's result (requests answer at once). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.signIn("demo", "demo123");
        // Trampoline runs each io() task on the subscribing thread before the call returns, so a
        // request made during setup or a click has finished before idle() runs what it posted.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Null puts back RxJava's default io scheduler, so the trampoline does not reach other
        // test classes running in the same JVM.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The field is static, so without this the newer version set by one test would also reach
        // the next test's activity and open the update dialog there.
        StubServer.version = null;
    }

    private MainActivity open() {
        // setup() runs create, start and resume; the idle() after it runs the main-looper tasks
        // posted by then, so a version dialog already exists when a test looks for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // Runs every task now due on the main looper; clicks that post their work need this before
        // the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entriesOpenAuthModesAndIconOpensCenterAndSameVersionShowsNothing() {
        MainActivity main = open();
        // StubServer.version is null here, and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        int[] ids = {R.id.main_ocr, R.id.main_input, R.id.main_nature, R.id.main_back, R.id.main_car};
        // Pairs with ids by index: main_ocr must start AuthActivity with mode 7, main_input with
        // mode 3, and so on up to main_car with mode 5.
        int[] modes = {7, 3, 4, 6, 5};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            idle();
            // Each call removes the intent it returns, so every pass sees only its own click's
            // start; if nothing started, this is null and the next line fails the test.
            Intent auth = shadowOf(main).getNextStartedActivity();
            assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
            assertEquals(modes[i], auth.getIntExtra("mode", 0));
        }
        main.findViewById(R.id.image_right_actionBar).performClick();
        assertEquals(CenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUrlAndForcedUpdateLeavesWhenDismissed() {
        // Runs twice on a fresh activity each time: first an optional update, then a forced one.
        for (boolean forced : new boolean[]{false, true}) {
            // The reply the stub server gives to the version check; the test counts on 1.1.03
            // being newer, so a dialog must appear.
            StubServer.version = new JsonParser().parse("{\"mobileVersion\":\"1.1.03\",\"forceUpdate\":" + forced
                    + ",\"detail\":\"新版本\",\"url\":\"download.example/app.apk\"}").getAsJsonObject();
            MainActivity main = open();
            // The dialog opened during this pass's open(); it is null if none appeared, and then
            // the click throws.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnOk).performClick();
            idle();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://download.example/app.apk", view.getDataString());
            assertFalse(dialog.isShowing());
            // Only the forced update finishes the activity once OK dismisses the dialog; the
            // optional one leaves the home screen open.
            assertEquals(forced, main.isFinishing());
        }
    }

    @Test
    public void finishedAuthFlowStartsAuthAgainWithItsMode() {
        MainActivity main = open();
        main.findViewById(R.id.main_ocr).performClick();
        idle();
        // The click started AuthActivity for a result; its intent is needed so the result can be
        // routed back under the same request code.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Delivers RESULT_OK to the activity's result handling with mode 8, as a finished auth
        // flow would.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("mode", 8));
        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(8, again.intent.getIntExtra("mode", 0));
        // The restart is itself a start for a result, using request code 11.
        assertEquals(11, again.requestCode);
    }
}

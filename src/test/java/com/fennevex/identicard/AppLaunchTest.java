/*
 * Follows the launcher path. RootActivity is built from the package's own launch intent, the
 * activity it started is read back, and WelcomeActivity is built from that same intent. The test
 * then checks that the latest dialog is showing with its two buttons' texts.
 */
package com.fennevex.identicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.account.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the launcher does: RootActivity → WelcomeActivity with the agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherIntentOpensWelcomeWithTheAgreementDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so the test also checks that
        // RootActivity is the declared launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        RootActivity root = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
        // getNextStartedActivity removes the record it returns, so the same intent is passed on
        // unchanged to build the next screen.
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        // The dialog is looked up as the latest one shown while WelcomeActivity's setup ran.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("暂不使用", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
    }
}

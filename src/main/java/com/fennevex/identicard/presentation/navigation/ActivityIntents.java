/*
 * Builds the Intents the screens use for navigation. The check screens' intents come from each
 * activity's own newIntent, so the keys of their extras stay in that activity. Callers start the
 * intents themselves, for example through ImageLoader.launch.
 */
package com.fennevex.identicard.presentation.navigation;

import android.content.Context;
import android.content.Intent;

import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.ResultItem;
import com.fennevex.identicard.presentation.ui.account.LoginActivity;
import com.fennevex.identicard.presentation.ui.account.PersionCenterActivity;
import com.fennevex.identicard.presentation.ui.cert.BankVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.ConfirmActivity;
import com.fennevex.identicard.presentation.ui.cert.PortraitVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.RealVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.VerifyCenterActivity;
import com.fennevex.identicard.ui.RootActivity;

import java.util.ArrayList;

public class ActivityIntents {

    /**
     * The app's own main screen, reached through RootActivity as RootActivity.startWithIndex does.
     */
    public static Intent getMainIntent(Context context) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.putExtra(Intent.EXTRA_INDEX, RootActivity.INDEX_MAIN);
        // CLEAR_TOP closes every screen above a RootActivity already in the task, so back from the
        // main screen does not return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * After a logout the login screen starts a new task, so back cannot reach the user's screens.
     */
    public static Intent getLoginIntent(Context context, boolean logout) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Without a logout the login screen simply stacks on the current one.
        if (logout) {
            // CLEAR_TASK only works together with NEW_TASK; together they finish every activity of
            // the task before login starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static Intent getPersonCenterIntent(Context context) {
        return new Intent(context, PersionCenterActivity.class);
    }

    public static Intent getScanResultIntent(Context context, CardInfo cardInfo) {
        return ConfirmActivity.newIntent(context, cardInfo);
    }

    public static Intent getResultIntent(Context context, CardInfo cardInfo, String acquisition) {
        return VerifyCenterActivity.newIntent(context, cardInfo, acquisition);
    }

    public static Intent bankCheck(Context context, CardInfo cardInfo) {
        return BankVerifyActivity.newIntent(context, cardInfo);
    }

    /**
     * Portrait results arrive as a single ResultItem, while the real-person check passes its whole
     * list.
     */
    public static Intent portraitResult(Context context, CardInfo cardInfo, String acquisition, ResultItem result) {
        return PortraitVerifyActivity.newIntent(context, cardInfo, acquisition, result);
    }

    public static Intent realCheckResult(Context context, CardInfo cardInfo, String acquisition, ArrayList<ResultItem> results) {
        return RealVerifyActivity.newIntent(context, cardInfo, acquisition, results);
    }
}

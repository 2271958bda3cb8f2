/*
 * Routing entry screen. startWithIndex puts an index in Intent.EXTRA_INDEX, and onNewIntent opens
 * the main, login or welcome screen. On the exit index it clears App's agreed flag and finishes,
 * which also closes BaseActivity screens when they resume. onCreate sets the flag to true, which
 * BaseActivity screens require.
 */
package com.fennevex.identicard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fennevex.identicard.App;
import com.fennevex.identicard.ui.account.LoginActivity;
import com.fennevex.identicard.ui.account.WelcomeActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.zenvatro.util.ViewUtils;
import jacky.a.AndroidUtils;

/**
 * 根据传入的 Index 跳转到对应页面
 */
public class RootActivity extends Activity {
    
    public static final int INDEX_MAIN = 1;
    public static final int INDEX_EXIT = 2;
    public static final int INDEX_LOGIN = 3;
    static final int INDEX_WELCOME=0;
    private int lastIndex;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtils.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        App.setAgreed(true);
        lastIndex = INDEX_EXIT;
        onNewIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing extra gives INDEX_WELCOME, and any unknown value also reaches the default
        // branch, so both open WelcomeActivity.
        lastIndex = intent.getIntExtra(Intent.EXTRA_INDEX, INDEX_WELCOME);
        switch (lastIndex) {
            case INDEX_MAIN:
                ViewUtils.startActivity(this, MainActivity.class);
                break;
            case INDEX_EXIT:
                App.setAgreed(false);
                finish();
                break;
            case INDEX_LOGIN:
                ViewUtils.startActivity(this, LoginActivity.class);
                break;
            default:
                ViewUtils.startActivity(this, WelcomeActivity.class);
                break;
        }
    }


    
    @Override
    protected void onResume() {
        super.onResume();
        // Example: started with INDEX_MAIN, it opens MainActivity and pauses, which sets lastIndex
        // to INDEX_EXIT; when the user returns, this resume finishes it.
        if (lastIndex == INDEX_EXIT) {
            finish();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        lastIndex = INDEX_EXIT;
    }
    
    public static void startWithIndex(Context context, int index) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.putExtra(Intent.EXTRA_INDEX, index);
        // CLEAR_TOP removes activities above an existing RootActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

/*
 * Application that stores itself in the static appContext on creation, giving other code a context
 * that lasts as long as the process.
 */
package com.fennevex.identicard.presentation.base;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

    public static Context appContext;


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        t.setUncaughtExceptionHandler(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

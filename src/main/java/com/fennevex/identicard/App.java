/*
 * Application subclass used as a process-wide holder: onCreate stores the singleton and starts
 * tracking the resumed activity, and the static getters read from that instance. The logged-in
 * user is cached in memory, persisted under the user-info key of the config preferences file, and
 * loaded lazily on first read.
 */
package com.fennevex.identicard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fennevex.identicard.bean.Userinfo;
import com.fennevex.identicard.ui.ErrorActivity;
import jacky.a.AndroidUtils;

public class App extends Application {
    private static App instance;
    /**
     * Held only in a static field, so it starts false in each new process until setAgreed is
     * called.
     */
    private static boolean isAgreed;

    private Userinfo userInfo;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ErrorActivity.install(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static App getInstance() {
        return instance;
    }

    public static Userinfo getUserInfo() {
        // Returns null before onCreate runs. Otherwise it loads the saved user on first use,
        // re-checking under a lock on the App instance so only one thread performs the load.
        if (instance == null) return null;
        if (instance.userInfo == null) {
            synchronized (instance) {
                if (instance.userInfo == null) {
                    instance.userInfo = AndroidUtils.loadObject(Constants.PrefFile.CONFIG_NAME,
                            Constants.PrefKey.USER_INFO, Userinfo.class);
                }
            }
        }
        return instance.userInfo;
    }

    /**
     * Replaces the cache and writes the user to preferences at once, so getUserInfo in a later
     * process reads the same value.
     */
    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
        AndroidUtils.saveObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.USER_INFO, this.userInfo);
    }

    public static boolean isAgreed() {
        return isAgreed;
    }

    public static void setAgreed(boolean agreed) {
        isAgreed = agreed;
    }

    public static Activity getCurrentActivity() {
        if (instance == null) return null;

        return instance.currentActivity;
    }

    /**
     * currentActivity is set on resume and cleared on pause, so it is null between one activity
     * pausing and the next resuming, and while the app is in the background.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            currentActivity = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}

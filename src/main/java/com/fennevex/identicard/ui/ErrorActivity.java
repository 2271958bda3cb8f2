/*
 * Crash reporting for the app. install makes CrashHandler the default uncaught-exception handler
 * and keeps the previous one. On a crash, CrashHandler schedules ErrorActivity through
 * AlarmManager with the stack trace, clears App's agreed flag and kills its own process. About a
 * second later, ErrorActivity opens in a fresh process and shows the trace from Intent.EXTRA_TEXT
 * above a restart button. The button relaunches the package's launch activity in a cleared task.
 */
package com.fennevex.identicard.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennevex.identicard.App;
import com.fennevex.identicard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃后展示错误信息，并可重启应用
 * 通过 {@link #install(Context)} 设置全局异常处理
 */
public class ErrorActivity extends Activity implements View.OnClickListener {
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The layout is built in code rather than inflated: the trace with the launcher icon above
        // it, then the restart button, inside a white ScrollView.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(info);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher, 0, 0);
        ll.addView(tv);

        Button btn = new Button(this);
        btn.setText("重启" + getString(R.string.app_name));
        btn.setOnClickListener(this);
        ll.addView(btn);

        ScrollView sv = new ScrollView(this);
        sv.addView(ll);
        sv.setBackgroundColor(Color.WHITE);
        setContentView(sv);
    }

    @Override
    public void onClick(View v) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK with CLEAR_TASK makes the launch activity the only one in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A second call would wrap the first CrashHandler as its previous handler.
     */
    public static void install(Context context) {
        CrashHandler crashHandler = new CrashHandler(context);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Modes for handleCrash; uncaughtException passes only MODE_RESTART.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_SAVE_LOG = 1;
        private static final int MODE_RESTART = 2;

        private Context context;
        /**
         * Captured at construction, so it is whichever handler was in place when install ran.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;

        private CrashHandler(Context context) {
            this.context = context;
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("crash", "", ex);
            // handleCrash with MODE_RESTART always returns true, so with a previous handler
            // present the else branch runs; with none, handleCrash is skipped and the process is
            // killed without a restart being scheduled.
            if (defaultHandler != null && !handleCrash(ex, MODE_RESTART)) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                App.setAgreed(false);
                try {
                    killProcess();
                } catch (IOException e) {
                    Log.e("crash", "", e);
                }
            }
        }

        private boolean handleCrash(Throwable ex, int mode) {
            switch (mode) {
                case MODE_RESTART:
                    String crashInfo = Log.getStackTraceString(ex);
                    Intent intent = new Intent(context, ErrorActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, crashInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with no flags; the one-shot RTC alarm fires 1000 ms after the
                    // crash by wall-clock time, after this process has been killed.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                    return true;
                // Saves the trace to a file and shows its path in a toast from a new thread that
                // prepares its own Looper; the 1000 ms sleep gives that toast time before the
                // caller kills the process.
                case MODE_SAVE_LOG:
                    final String path = saveLog(ex);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(context, "错误日志存放在：" + path, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    }).start();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    return true;
            }
            return false;
        }

        private String saveLog(Throwable ex) {
            File dir = Environment.getExternalStorageDirectory();
            // The name has one-second resolution, so two crashes within the same second write the
            // same file.
            String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.SIMPLIFIED_CHINESE)
                    .format(new Date());
            File logFile = new File(dir, time + ".txt");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(logFile);
                fos.write(Log.getStackTraceString(ex).getBytes());
            } catch (Exception e) {
                Log.e("crash", "", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The path is returned even when writing failed.
            return logFile.getAbsolutePath();
        }

        private void killProcess() throws IOException {
            Runtime runtime = Runtime.getRuntime();
            // kill -9 on its own pid ends the process at once, without reaching the previous
            // handler.
            String command = "kill -9 " + android.os.Process.myPid();
            Log.e("crash", command);
            runtime.exec(command);
        }
    }
}

/*
 * Shared test setup. Its static block starts the stub server on a free port and points the app's
 * base URL at it, and any use of SERVER runs that first. waitUntil pumps the main looper, where
 * answers are delivered, until a condition holds. signIn logs in through the app's own service and
 * stores the user as the app does after login.
 */
package com.fennevex.identicard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.bean.Userinfo;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the stubs/ server on 127.0.0.1 that ApiClient is pointed at, and waiting on the main looper. */
public final class TestSupport {
    public static final HttpServer SERVER;

    static {
        try {
            // Port 0 lets the system pick a free port; a failure to start makes class
            // initialisation fail for every test that uses this class.
            SERVER = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // ApiClient builds its Retrofit once, on first use: the property must be set before that.
        System.setProperty("identicard.baseUrl",
                "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/face/mobile/");
    }

    private TestSupport() {
    }

    /** Runs the main looper (where requests answer) until the condition holds, for at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs everything queued on the main looper, then checks the condition. The
            // 20 ms sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 15 s");
    }

    /** Signs in through the app's own ApiService and keeps the user as the login screen does. */
    public static Userinfo signIn(String user, String password) {
        AtomicReference<Userinfo> info = new AtomicReference<>();
        // info.get() is read right after subscribe, which relies on the answer arriving before
        // subscribe returns. A refused login leaves it null, and null is then stored and returned.
        ApiClient.createService(ApiService.class).login(user, password).subscribe(new BaseObserver<Userinfo>() {
            @Override
            public void onSuccess(Userinfo data) {
                info.set(data);
            }
        });
        App.getInstance().setUserInfo(info.get());
        App.setAgreed(true);
        return info.get();
    }
}

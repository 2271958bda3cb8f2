/*
 * Requests a code for the phone through ApiService.sendMobileCode on ApiClient's schedulers and
 * reports the outcome to the SendCodeView under "send_code". On success it also drives the view's
 * countdown. The timer starts only after the server accepts, so a failed request leaves the view
 * able to ask again at once.
 */
package com.fennevex.identicard.presentation.ui;

import android.content.Context;
import android.os.CountDownTimer;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.google.gson.JsonObject;

/**
 * Asks the server to send a code to a phone, then counts down until another may be asked for.
 */
public class SendCodePresenter {

    private final SendCodeView view;

    public SendCodePresenter(Context context, SendCodeView view) {
        this.view = view;
    }

    public void sendCode(String phone, final long millis, final long interval) {
        ApiClient.createService(ApiService.class)
                .sendMobileCode(phone)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // String.valueOf turns a null body into "null" rather than throwing.
                        view.onRequestSuccess("send_code", data, String.valueOf(data));
                        new CountDownTimer(millis, interval) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds, rounded down: 59500 ms left shows 59.
                                view.onCountdownTick(millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                // A final 0 after the last tick, which can fire above zero, tells
                                // the view a new code may be asked for.
                                view.onCountdownTick(0);
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        view.onRequestFailed("send_code", message);
                        // Resets the countdown so a new code may be asked for straight away.
                        view.onCountdownTick(0);
                    }
                });
    }
}

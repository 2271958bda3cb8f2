/*
 * Sends the login through ApiService on ApiClient's schedulers. On success it fills the App's
 * user, writes the same user as json through DataStore, then tells the view under "login". A
 * failure only reaches the view, and nothing is stored.
 */
package com.fennevex.identicard.presentation.ui.account;

import android.content.Context;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.App;
import com.fennevex.identicard.bean.Userinfo;
import com.fennevex.identicard.data.local.DataStore;
import com.fennevex.identicard.presentation.base.LoadView;
import com.google.gson.Gson;

/**
 * Logs in; the user is kept for the app (its requests carry the user's token) and as the stored
 * user json.
 */
public class LoginPresenter {

    private final Context context;
    private final LoadView view;

    public LoginPresenter(Context context, LoadView view) {
        this.context = context;
        this.view = view;
    }

    public void login(String userName, String pwd) {
        ApiClient.createService(ApiService.class)
                .login(userName, pwd)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<Userinfo>() {
                    @Override
                    public void onSuccess(Userinfo data) {
                        // The user is set in App first, so the view, called last, finds the user
                        // already in place.
                        App.getInstance().setUserInfo(data);
                        // Gson writes the inherited value1..value3 counts along with the ids and
                        // token; AppUtils.countCheck later updates that same json in place.
                        String json = new Gson().toJson(data);
                        DataStore.setUserJson(context, json);
                        view.onRequestSuccess("login", data, json);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        view.onRequestFailed("login", message);
                    }
                });
    }
}

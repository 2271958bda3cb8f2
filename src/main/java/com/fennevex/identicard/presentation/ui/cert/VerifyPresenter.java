/*
 * Every check goes through submit, which calls submitFaceIndex on ApiClient's schedulers with only
 * the fields that check uses and nulls for the rest. Photo checks send the acquisition and avatar
 * photos as JPEG data URIs and answer through onCheckResult or onCheckError. The bank check sends
 * the phone, card number and code and answers through onRequestSuccess or onRequestFailed. Both
 * pass on the returned JsonArray re-wrapped as an ApiResponse json.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiResponse;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import io.reactivex.Observable;

import jacky.a.EncodeUtils;

import java.io.File;

/**
 * Sends the checks to face/index: type 1 portrait, 2 real person, 3 bank card. The result json is
 * the Gson of the ApiResponse, read back as an ArrayModelCustom.
 */
public class VerifyPresenter {

    private final VerifyView view;

    public VerifyPresenter(Context context, VerifyView view) {
        this.view = view;
    }

    public void check(final int type, String name, String num, String acquisition, String avatar) {
        // Any type other than 1 is tagged as a real-person check, so a type 3 sent through check
        // would also be tagged "check_real".
        final String tag = type == 1 ? "check_portrait" : "check_real";
        // The acquisition photo fills the face slot and the avatar fills the card slot.
        submit(type, name, num, null, null, null, toDataUri(acquisition), toDataUri(avatar))
                .subscribe(new BaseObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray data) {
                        view.onCheckResult(tag, type, toJson(data));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        view.onCheckError(tag, message);
                    }
                });
    }

    public void checkBank(int type, String name, String num, String bankNum, String phone, String code) {
        submit(type, name, num, phone, bankNum, code, null, null)
                .subscribe(new BaseObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray data) {
                        view.onRequestSuccess("check_bank", data, toJson(data));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        view.onRequestFailed("check_bank", message);
                    }
                });
    }

    private static Observable<?> submit(int type, String name, String num, String phone, String bankNum,
                                        String code, String face, String card) {
        // The five nulls after num are fields that none of these checks fill.
        return ApiClient.createService(ApiService.class)
                .submitFaceIndex(type, name, num, null, null, null, null, null, phone, bankNum, code, face, card)
                .compose(ApiClient.getSchedulerTransformer());
    }

    /**
     * A missing photo is sent as an empty string, as ResultFragment does.
     */
    private static String toDataUri(String path) {
        // The file is read at the moment check runs, so it must still exist then; a path to a
        // missing file also sends "", while an existing file that cannot be read yields only the
        // data URI prefix.
        return path != null && new File(path).exists() ? EncodeUtils.fileToDataUri(new File(path)) : "";
    }

    private static String toJson(JsonArray data) {
        ApiResponse<JsonArray> response = new ApiResponse<>();
        // The code is set to success so a reader of the json treats it like a server answer; data
        // becomes the list that ArrayModelCustom reads back.
        response.code = BaseObserver.CODE_SUCCESS;
        response.data = data;
        return new Gson().toJson(response);
    }
}

/*
 * Collects front and back photos of an ID card and sends them for recognition, one after the
 * other, then fills the host AuthActivity's CardInfo and advances it. Each photo tile asks for
 * camera permission, opens ScanActivity and gets a path back in onActivityResult. The paths live
 * in idCardFrontPath and idCardBackPath, survive recreation through onSaveInstanceState and
 * onCreate, and reach the TakeImageView previews in onResume. The temp_idcard link, or a scanner
 * result that carries no path, ends the host with a mode result instead of uploading.
 */
package com.fennevex.identicard.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiResponse;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.ui.BaseFragment;
import com.google.gson.JsonObject;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.zenvatro.util.Utils;
import jacky.a.AndroidUtils;
import jacky.a.EncodeUtils;
import jacky.a.ToastUtils;
import jacky.widget.TakeImageView;

import java.io.File;

public class IdcardUploadFragment extends BaseFragment {

    /**
     * The request code also records which side is being captured: code 1 stores into the front
     * path, code 2 into the back path, and it travels through the permission request and the
     * scanner result unchanged.
     */
    private static final int REQUEST_TAKE_PHOTO1 = 1;
    private static final int REQUEST_TAKE_PHOTO2 = 2;

    @BindView(R.id.take_photo1)
    TakeImageView mTakePhoto1;
    @BindView(R.id.take_photo2)
    TakeImageView mTakePhoto2;
    @BindView(R.id.temp_idcard)
    TextView mTempIdcard;

    /**
     * Each is null until onActivityResult stores a path for its side, or until onCreate restores
     * it after recreation.
     */
    String idCardFrontPath, idCardBackPath;

    @Override
    public int getLayoutId() {
        return R.layout.auth_idcard_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On a first creation both paths are usually null; after recreation they hold the values
        // onCreate restored.
        mTakePhoto1.setSrcPath(idCardFrontPath);
        mTakePhoto2.setSrcPath(idCardBackPath);
        // Only the text from character 7 to the end is clickable, and onClick handles the tap.
        AndroidUtils.setPartClickable(mTempIdcard, new int[]{7, mTempIdcard.length()}, 0xFF2399E2, this::onClick);
    }


    @OnClick({R.id.go_next, R.id.temp_idcard, R.id.take_photo1, R.id.take_photo2})
    void onClick(View v) {
        switch (v.getId()) {
            // Each side is checked for an empty path first and then for a missing file, front
            // before back, so only the first missing side is reported. A path whose file has since
            // been deleted counts as missing.
            case R.id.go_next: {
                if (TextUtils.isEmpty(idCardFrontPath)) {
                    ToastUtils.showShortToast("请添加身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(idCardBackPath)) {
                    ToastUtils.showShortToast("请添加身份证反面");
                    return;
                }
                File front = new File(idCardFrontPath);
                File back = new File(idCardBackPath);
                if (!front.exists()) {
                    ToastUtils.showShortToast("请添加身份证正面");
                    return;
                }
                if (!back.exists()) {
                    ToastUtils.showShortToast("请添加身份证反面");
                    return;
                }

                uploadIdCard(front, back);
            }
            break;
            case R.id.take_photo1:
                // The tile stays disabled while the permission request and the scanner are in
                // progress, which blocks a second launch; onResume re-enables both tiles.
                mTakePhoto1.setEnabled(false);
                requestCameraPermission(REQUEST_TAKE_PHOTO1);
                break;
            case R.id.take_photo2:
                mTakePhoto2.setEnabled(false);
                requestCameraPermission(REQUEST_TAKE_PHOTO2);
                break;
            // Ends the auth flow through finishWithResult(8) without uploading anything.
            case R.id.temp_idcard:
                AuthActivity activity = (AuthActivity) getActivity();
                if (activity != null) {
                    activity.finishWithResult(8);
                }
                break;
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult with the same requestCode, so the side
     * being captured is not lost.
     */
    private void requestCameraPermission(int requestCode) {
        Utils.requestPermissions(this, requestCode, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The retry action requests again with the same code. Only when checkCameraPermission
        // returns true is the scanner opened.
        Runnable action = () -> requestCameraPermission(requestCode);
        if (AndroidUtils.checkCameraPermission(getActivity(), permissions, grantResults, action)) {
            // The boolean is true only for the front code. Passing requestCode on as the request
            // code routes the scanner's result back to the matching branch of onActivityResult.
            ScanActivity.start(this, requestCode == REQUEST_TAKE_PHOTO1, requestCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On return from the scanner, onActivityResult has already run, so setting the paths again
        // here shows the new photo.
        mTakePhoto1.setEnabled(true);
        mTakePhoto2.setEnabled(true);
        mTakePhoto1.setSrcPath(idCardFrontPath);
        mTakePhoto2.setSrcPath(idCardBackPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a missing Intent leaves both stored paths as they were.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (data == null)
            return;
        String path = data.getStringExtra("path");
        // If the result has a path, it is stored for the side given by requestCode, and other
        // codes are ignored. If it has none, "mode" is read with a default of 0 and the host
        // finishes with it; for example, a result carrying mode 5 calls finishWithResult(5).
        if (path != null) {
            if (requestCode == REQUEST_TAKE_PHOTO1) {
                idCardFrontPath = path;
            } else if (requestCode == REQUEST_TAKE_PHOTO2) {
                idCardBackPath = path;
            }
        } else {
            int mode = data.getIntExtra("mode", 0);
            AuthActivity activity = (AuthActivity) getActivity();
            if (activity != null) {
                activity.finishWithResult(mode);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The values are put as Serializable Strings, and onCreate reads them back with getString
        // under the same keys.
        outState.putSerializable("photoPath1", idCardFrontPath);
        outState.putSerializable("photoPath2", idCardBackPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved Bundle exists only on recreation, so on a first creation both paths start out
        // null.
        if (savedInstanceState != null) {
            idCardFrontPath = savedInstanceState.getString("photoPath1");
            idCardBackPath = savedInstanceState.getString("photoPath2");
        }
    }

    /**
     * The front request has "1" as its second argument, and its result is mapped into CardInfo.
     * flatMap then encodes the back image and sends it with null. The second map adds validity,
     * issuer and the two local paths. The subscriber calls nextStep only after every step has
     * passed.
     */
    private void uploadIdCard(File front, File back) {
        // The front image is encoded right away on the calling thread, before the request is
        // built. The back image is encoded only once the flatMap function runs.
        String frontBase64 = EncodeUtils.fileToBase64(front);

        ApiService service = ApiClient.createService(ApiService.class);
        service.recognizeIdCard(frontBase64, "1")
                .map(BaseObserver.mapSuccess(new Function<JsonObject, JsonObject>() {

                    @Override
                    public JsonObject apply(JsonObject json) throws Exception {
                        // If the fragment has been detached, getActivity returns null and the
                        // fields are skipped. The json is still returned, so the back request
                        // still goes ahead.
                        AuthActivity activity = (AuthActivity) getActivity();
                        if (activity != null) {
                            // Each field is looked up by its Chinese label inside the "data"
                            // object, and parseItem wraps it as an ItemValue.
                            JsonObject data = json.getAsJsonObject("data");
                            activity.getCardInfo().setAddr(parseItem(data, "住址"));
                            activity.getCardInfo().setBirt(parseItem(data, "出生日期"));
                            activity.getCardInfo().setName(parseItem(data, "姓名"));
                            activity.getCardInfo().setSex(parseItem(data, "性别"));
                            activity.getCardInfo().setFolk(parseItem(data, "民族"));
                            activity.getCardInfo().setNum(parseItem(data, "身份证号码"));
                            // The portrait is read from the top-level "image" key, not from
                            // "data". InfoConfirmFragment later strips a data-URI prefix from it
                            // and decodes it.
                            activity.getCardInfo().portraitImg = BaseObserver.getString(json, "image");
                        }
                        return json;
                    }
                }))
                .flatMap(BaseObserver.flatMapSuccessWrapped(new Function<JsonObject, ObservableSource<ApiResponse<JsonObject>>>() {

                    @Override
                    public ObservableSource<ApiResponse<JsonObject>> apply(JsonObject json) throws Exception {
                        String backBase64 = EncodeUtils.fileToBase64(back);
                        return ApiClient.createService(ApiService.class)
                                .recognizeIdCard(backBase64, null);
                    }
                }))
                .map(BaseObserver.mapSuccess(new Function<JsonObject, JsonObject>() {
                    @Override
                    public JsonObject apply(JsonObject json) throws Exception {
                        AuthActivity activity = (AuthActivity) getActivity();
                        if (activity != null) {
                            JsonObject data = json.getAsJsonObject("data");
                            activity.getCardInfo().setValid(parseItem(data, "有效期限"));
                            activity.getCardInfo().setIssue(parseItem(data, "签发机关"));
                            // The avatar and back URL hold the local file paths captured earlier,
                            // not values taken from the response.
                            activity.getCardInfo().setAvatar(idCardFrontPath);
                            activity.getCardInfo().setBackUrl(idCardBackPath);
                        }
                        return json;
                    }
                }))
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        AuthActivity activity = (AuthActivity) getActivity();
                        if (activity != null) {
                            activity.nextStep();
                        }
                    }

                    @Override
                    public void onStart() {
                        // The loading indicator covers the whole chain, both requests included,
                        // until onFinish dismisses it.
                        showLoading("图片上传中...");
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Looks up key in the given "data" object and wraps whatever BaseObserver.getString returns in
     * a new ItemValue.
     */
    private CardInfo.ItemValue parseItem(JsonObject json, String key) {
        String value = BaseObserver.getString(json, key);
        return new CardInfo.ItemValue(value);
    }
}

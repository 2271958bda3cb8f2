/*
 * Shows a landscape signature pad for the id passed in the intent. Saving requires that id and at
 * least one stroke. It then writes the drawing to a local JPEG, uploads a Base64 form of the same
 * bitmap, and returns RESULT_OK once the upload succeeds.
 */
package com.fennevex.identicard.ui.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;
import com.google.gson.JsonObject;

import jacky.a.EncodeUtils;
import jacky.a.ImageUtils;
import jacky.a.ToastUtils;
import jacky.widget.StrokeView;

import java.io.File;

public class SignActivity extends BaseActivity {
    @BindView(R.id.strokeView)
    StrokeView strokeView;

    /**
     * The id is required; without it, tapping save does nothing.
     */
    public static void start(Fragment fragment, String id, int code) {
        Intent intent = new Intent(fragment.getContext(), SignActivity.class);
        intent.putExtra("id", id);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected int getLayoutId() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return R.layout.sign_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @OnClick({R.id.clear, R.id.save})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                strokeView.clear();
                break;
            case R.id.save:
                saveSignature();
                break;
        }
    }

    private void saveSignature() {
        String id = getIntent().getStringExtra("id");
        // A missing or empty id makes saving a silent no-op, with no toast and no result.
        if (TextUtils.isEmpty(id))
            return;

        // An empty pad shows a prompt instead of saving a blank image.
        if (strokeView.getStrokeRecordSize() == 0) {
            ToastUtils.showShortToast("请输入内容");
            return;
        }

        // The previous signature file is deleted and then rewritten at JPEG quality 100 before the
        // upload starts.
        File file = ImageUtils.getImageFile(ImageUtils.TYPE_SIGN);
        file.delete();
        ImageUtils.saveBitmap(file, strokeView.getResultBitmap(), Bitmap.CompressFormat.JPEG, 100);

        showLoading("上传中");
        ApiService apiService = ApiClient.createService(ApiService.class);
        // The upload encodes the bitmap from the stroke view again rather than reading the saved
        // file.
        String base64 = EncodeUtils.bitmapToBase64(strokeView.getResultBitmap(), true);
        apiService.saveSignPhoto(id, base64)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject t) {
                        dismissLoading();
                        ToastUtils.showShortToast("签字成功");
                        // A result is set only after the server accepts the signature; if the
                        // upload fails, the activity stays open.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissing here as well hides the loading dialog on whatever path
                        // BaseObserver ends with onFinish, not just on success.
                        dismissLoading();
                    }
                });

    }
}

/*
 * Captures a single document photo for the host's non-ID modes. The host's mode sets the
 * placeholder image and the example text. A tap on the tile requests camera permission and opens
 * TakeIdentificationPhotoActivity. The returned path is kept in imagePath, saved under
 * IMG_PATH_KEY across recreation, and copied into the host CardInfo as its avatar on every
 * onResume. go_next advances the host only once a path exists.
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

import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseFragment;
import com.zenvatro.util.Utils;
import jacky.a.AndroidUtils;
import jacky.a.ToastUtils;
import jacky.widget.TakeImageView;

/**
 * Description:身份证上其他证件上传
 */

public class ImageUploadFragment extends BaseFragment {
    private static final String IMG_PATH_KEY = "IMG_PATH";
    private static final int REQUEST_TAKE_PHOTO = 11;
    @BindView(R.id.take_photo)
    TakeImageView takePhoto;
    @BindView(R.id.card_example)
    TextView tvCardExample;

    private String imagePath;
    /**
     * Copied from the host in onViewCreated, then passed to both the example screen and the camera
     * screen.
     */
    private int cardMode;

    @Override
    public int getLayoutId() {
        return R.layout.auth_image_upload_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AuthActivity activity = (AuthActivity) getActivity();
        if (activity == null) return;

        cardMode = activity.mode;
        // Modes other than 4, 5 and 6 leave the layout's default image and text.
        switch (activity.mode) {
            case 6:
                tvCardExample.setText(R.string.example_back);
                takePhoto.setSrcDrawable(R.mipmap.ic_mode_back);
                break;
            case 5:
                takePhoto.setSrcDrawable(R.mipmap.ic_mode_car);
                tvCardExample.setText(R.string.example_car);
                break;
            case 4:
                takePhoto.setSrcDrawable(R.mipmap.ic_mode_nature);
                tvCardExample.setText(R.string.example_nature);
                break;
        }
        // 下划示例
        String exampleText = tvCardExample.getText().toString();
        // Makes the last eight characters of the current example text clickable; for example, a
        // 20-character text gets the span 12 to 20.
        AndroidUtils.setPartClickable(tvCardExample, new int[]{exampleText.length() - 8, exampleText.length()}, 0xFF2399E2, this::showCardExample);
        takePhoto.setSrcPath(imagePath);
    }

    private void showCardExample(View v) {
        CardExamplePhotoActivity.start(getActivity(), cardMode);
    }


    @OnClick({R.id.go_next, R.id.take_photo})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_next:
                // Only an empty path is rejected; whether the file still exists is not checked.
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showShortToast("请上传证件照片");
                    return;
                }
                ((AuthActivity) getActivity()).nextStep();
                break;
            case R.id.take_photo:
                requestCameraPermission(REQUEST_TAKE_PHOTO);
                break;
        }
    }

    private void requestCameraPermission(int requestCode) {
        Utils.requestPermissions(this, requestCode, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Runnable action = () -> requestCameraPermission(requestCode);
        if (AndroidUtils.checkCameraPermission(getActivity(), permissions, grantResults, action)) {
            startTakeIdentificationPhoto();
        }
    }

    private void startTakeIdentificationPhoto() {
        TakeIdentificationPhotoActivity.start(this, cardMode, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthActivity activity = (AuthActivity) getActivity();
        if (activity != null) {
            // This runs after onActivityResult when returning from the camera, so a new path
            // reaches CardInfo here. Before any photo is taken it writes null.
            activity.getCardInfo().setAvatar(imagePath);
        }
        takePhoto.setSrcPath(imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // A RESULT_OK result without "path" sets imagePath to null, because getStringExtra
                // returns null for a missing key.
                imagePath = data.getStringExtra("path");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMG_PATH_KEY, imagePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored only on recreation; a first creation starts with no image.
            imagePath = savedInstanceState.getString(IMG_PATH_KEY);
        }
    }
}

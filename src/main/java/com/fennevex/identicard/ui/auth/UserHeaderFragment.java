/*
 * Handles the head-photo step of the AuthActivity flow. The fragment asks for camera permission
 * and opens TakePhotoActivity in header mode, then keeps the returned file path. When the user
 * picks photo comparison or real-person comparison, it writes that path and the chosen mode into
 * the activity's card info and advances the flow. Which of the two choices appears depends on the
 * activity's mode.
 */
package com.fennevex.identicard.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseFragment;

import jacky.a.AndroidUtils;
import jacky.a.ImageUtils;
import jacky.a.ToastUtils;
import com.zenvatro.util.Utils;
import jacky.widget.TakeImageView;

public class UserHeaderFragment extends BaseFragment {
  @BindView(R.id.take_photo) TakeImageView mPhotoView;
  @BindView(R.id.compare_tips) TextView tvCompareTips;
  @BindView(R.id.real_person) TextView tvRealPerson;
  @BindView(R.id.photo_compare) TextView tvPhotoCompare;

  private static final int REQUEST_TAKE_PHOTO = 1;

  String photoPath;

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // If getActivity() is null, the tip text and button visibility are left as laid out.
    AuthActivity activity = (AuthActivity) getActivity();
    if (activity == null) {
      return;
    }
    // Mode 7 keeps both buttons with the selected-compare text, mode 8 hides photo_compare, and
    // any other mode hides real_person.
    switch (activity.mode) {
      case 7:
        tvCompareTips.setText(R.string.compare_selected);
        break;
      case 8:
        tvCompareTips.setText(R.string.compare);
        tvPhotoCompare.setVisibility(View.GONE);
        break;
      default:
        tvCompareTips.setText(R.string.compare);
        tvRealPerson.setVisibility(View.GONE);
        break;
    }
    mPhotoView.setTipDrawable(R.mipmap.ic_take_photo);
  }

  @OnClick({ R.id.take_photo, R.id.photo_compare, R.id.real_person })
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.take_photo:
        // The code is handed back to onRequestPermissionsResult, which uses it to re-request if
        // needed.
        requestCameraPermission(REQUEST_TAKE_PHOTO);
        break;
      case R.id.photo_compare:
      case R.id.real_person:
        // A null or empty path means no photo has been returned yet, so the step cannot advance.
        if (photoPath == null || photoPath.length() == 0) {
          ToastUtils.showShortToast("请拍摄正面照片");
          return;
        }
        AuthActivity activity = (AuthActivity) getActivity();
        if (activity == null) {
          return;
        }
        activity.getCardInfo().scenePhoto = photoPath;
        activity.getCardInfo().compareMode = view.getId() == R.id.real_person ? 2 : 1;
        activity.nextStep();
        break;
    }
  }

  private void requestCameraPermission(final int reason) {
    Utils.requestPermissions(this, reason, new String[] { Manifest.permission.CAMERA });
  }

  @Override public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
      @NonNull int[] grantResults) {
    // The helper decides the outcome. When it returns false nothing is launched, and it is given
    // this runnable to ask again with the same code.
    Runnable onRequestPermission = () -> requestCameraPermission(requestCode);
    if (!AndroidUtils.checkCameraPermission(getActivity(), permissions, grantResults, onRequestPermission)) {
      return;
    }
    TakePhotoActivity.start(this,ImageUtils.TYPE_HEADER,REQUEST_TAKE_PHOTO);
  }

  @Override public int getLayoutId() {
    return R.layout.auth_user_header_fragment;
  }

  @Override public void onResume() {
    super.onResume();
    // onActivityResult is delivered before onResume, so coming back from the camera shows the new
    // photo here.
    mPhotoView.setSrcPath(photoPath);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled captures leave the previous photoPath in place.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case REQUEST_TAKE_PHOTO:
        photoPath = data.getStringExtra("path");
        break;
    }
  }
}

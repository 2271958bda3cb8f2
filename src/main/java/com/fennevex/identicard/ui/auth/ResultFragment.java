/*
 * Shows the outcome of a face-to-card comparison. When the view is created it reads the host
 * AuthActivity's CardInfo, shows the scene photo and the card photo, encodes both as data URIs and
 * posts them with the card fields through submitFaceIndex. The response array is scanned for the
 * comparison item, and showResult switches the buttons, title, icon and sign section between pass
 * and fail. tvTips is shown while a request runs, is hidden by showResult, and reruns
 * startComparison when tapped. A signature comes back through onActivityResult, which sets
 * signPending so onResume loads the saved image.
 */
package com.fennevex.identicard.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.IdentifyItemBean;
import com.fennevex.identicard.ui.BaseFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvatro.util.Parser;
import jacky.a.AndroidUtils;
import jacky.a.EncodeUtils;
import jacky.a.ImageUtils;

import java.io.File;
import java.util.Date;

/**
 * 结果页面，针对不同的认证模式实现不同界面效果
 *
 */

public class ResultFragment extends BaseFragment {

  /**
   * Matched in onActivityResult to recognise the return from SignActivity.
   */
  private static final int REQUEST_CODE_SIGN = 11;

  @OnClick({R.id.retry, R.id.back, R.id.cancel, R.id.tvTips,R.id.ivSign})
  void onClick(View v) {
    switch (v.getId()) {
      // Retry only passes the activity its current mode; the fragment itself resets nothing.
      case R.id.retry:

        AuthActivity activity = (AuthActivity) getActivity();
        if (activity != null) {
          activity.finishWithResult(activity.mode);
        }
        break;
      case R.id.back:
      case R.id.cancel:
        finishHostActivity();
        break;
      case R.id.tvTips:
        startComparison();
        break;
      case R.id.ivSign:
        // ivSign stays disabled until onResume re-enables it, so repeated taps cannot open several
        // signing screens.
        ivSign.setEnabled(false);
        SignActivity.start(this, signRecordId, REQUEST_CODE_SIGN);
        break;
    }
  }

  /**
   * Set from the last response element just before showResult reads it, and passed to SignActivity
   * when ivSign is tapped.
   */
  private String signRecordId;

  @Override
  public int getLayoutId() {
    return R.layout.auth_result_fragment;
  }

  @BindView(R.id.retry)
  TextView btnRetry;
  @BindView(R.id.back)
  TextView btnBack;
  @BindView(R.id.cancel)
  TextView btnCancel;
  @BindView(R.id.ivResult)
  ImageView ivResult;
  @BindView(R.id.tvResult)
  TextView tvResult;
  @BindView(R.id.tvSimilar)
  TextView tvSimilar;
  @BindView(R.id.ivIdentificationPic)
  ImageView ivIdCard;
  @BindView(R.id.ivCurPic)
  ImageView ivCurPic;
  @BindView(R.id.tvTips)
  TextView tvTips;
  @BindView(R.id.layoutCur)
  View layoutIDPhoto;
  @BindView(R.id.layoutImage)
  View layoutImage;
  @BindView(R.id.ivSign)
  ImageView ivSign;
  @BindView(R.id.layoutSign)
  View layoutSign;
  @BindView(R.id.tvTime)
  TextView tvTime;
  @BindView(R.id.tvResultTips)
  TextView tvResultTips;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Each newly created view starts a comparison, so recreating the view sends the request again.
    startComparison();
  }

  private void startComparison() {

    AuthActivity activity = (AuthActivity) getActivity();
    // With no activity or no card info, nothing is shown or sent, and tvTips keeps whatever state
    // it had.
    if (activity == null || activity.getCardInfo() == null) {
      return;
    }
    final CardInfo cardInfo = activity.getCardInfo();
    // Made visible before the request so that onFinish can tell a result that was never shown from
    // one that was.
    tvTips.setVisibility(View.VISIBLE);

    // Any mode other than 1 hides the layoutCur section; showResult treats mode 2 as real-person
    // verification.
    if (cardInfo.compareMode != 1) {
      layoutIDPhoto.setVisibility(View.GONE);
    }

    AndroidUtils.loadImage(getActivity(), ivCurPic, activity.getCardInfo().scenePhoto);

    // A decoded portraitImg takes priority, and the avatar path is displayed only when there is
    // none.
    if (activity.getCardInfo().portraitImg == null) {
      AndroidUtils.loadImage(getActivity(), ivIdCard, activity.getCardInfo().getAvatar());
    } else {
      ivIdCard.setImageBitmap(AndroidUtils.decodeBase64Bitmap(activity.getCardInfo().portraitImg));
    }

    File avatarFile = activity.getCardInfo().getAvatar() == null ? null : new File(activity.getCardInfo().getAvatar());
    File sceneFile = activity.getCardInfo().scenePhoto == null ? null : new File(
            activity.getCardInfo().scenePhoto);

    // These stay empty when a file is missing, so the request still goes out with blank image
    // fields.
    String avatarBase64 = "";
    String cardBase64 = "";
    String faceBase64 = "";

    if (avatarFile != null && avatarFile.exists()) {
      avatarBase64 = EncodeUtils.fileToDataUri(avatarFile);
    }

    if (activity.getCardInfo().portraitImg != null) {
      cardBase64 = EncodeUtils.toJpgDataUri(activity.getCardInfo().portraitImg);
    } else {
      // Without portraitImg the card image falls back to the avatar's data URI, which is itself
      // empty if the avatar file does not exist.
      cardBase64 = avatarBase64;
    }
    if (sceneFile != null && sceneFile.exists()) {
      faceBase64 = EncodeUtils.fileToDataUri(sceneFile);
    }
    ApiClient.createService(ApiService.class).submitFaceIndex(
            cardInfo.compareMode, cardInfo.getName(), cardInfo.getNum(), cardInfo.getSex(), cardInfo.getBirt(),
            cardInfo.getIssue(), cardInfo.getValid(), cardInfo.idCardType,
            cardInfo.phoneNo, cardInfo.bankNo, cardInfo.code, faceBase64, cardBase64)
            .compose(ApiClient.<JsonArray>getSchedulerTransformer())
            .subscribe(new BaseObserver<JsonArray>() {
              @Override
              public void onSuccess(JsonArray response) {

                int result = 0;
                String degree = "";
                // Only the first item whose content equals one of the three labels sets result and
                // degree; if none matches, result stays 0 and degree stays empty.
                for (int i = 0; i < response.size(); i++) {
                  JsonObject item = (JsonObject) response.get(i);
                  String contentTips = getString(item, "content");
                  if ("人像对比".equals(contentTips) || "身份证VS人像正面".equals(contentTips)
                          || "信息库照片VS人像正面".equals(contentTips)) {
                    // The cast truncates, so 1.0 gives 1 and 0.9 gives 0.
                    result = (int) getDouble(item, "result");
                    degree = getString(item, "degree");
                    break;
                  }
                }
                // The record id is read from the last array element; an empty array gives an empty
                // id. An empty id hides the signing section in showResult.
                signRecordId = response.size() == 0 ? "" : getString((JsonObject) response.get(response.size() - 1), "identityRecognitionId");
                showResult(degree, result);
              }

              @Override
              public void onStart() {
                showLoading("对比中...");
              }

              @Override
              public void onFinish() {
                // tvTips is still visible only if showResult has not hidden it, so its text turns
                // into a retry prompt and a shown result is left alone.
                if (tvTips.getVisibility() == View.VISIBLE) {
                  tvTips.setText("加载失败，点击重试");
                }
                dismissLoading();
              }
            });
  }

  private void showResult(String degree, int result) {
    // Returns early when getActivity() is null, before any view is touched.
    if (getActivity() == null) {
      return;
    }

    // Pass is decided only by equality with RESULT_PASS; every other value takes the failure
    // branch.
    boolean pass = result == IdentifyItemBean.RESULT_PASS;
    AuthActivity activity = (AuthActivity) getActivity();
    CardInfo cardInfo = activity.getCardInfo();
    degree = String.valueOf(Parser.toDouble(degree) * 100) + "%";
    boolean realPerson = cardInfo.compareMode == 2;
    if (pass) {
      tvSimilar.setText(String.format(getString(
              realPerson ? R.string.degree_real_person_pass : R.string.degree_photo_pass), degree));
      btnRetry.setVisibility(View.GONE);
      btnCancel.setVisibility(View.GONE);
      btnBack.setVisibility(View.VISIBLE);
      tvResultTips.setText(R.string.result_success);
      // The sign section appears only on a pass and only when a record id came back.
      layoutSign.setVisibility(TextUtils.isEmpty(signRecordId) ? View.GONE : View.VISIBLE);
      ivResult.setImageResource(R.mipmap.ic_idcard_success);
      activity.setTitleText("认证成功");
    } else {
      tvSimilar.setText(String.format(getString(
              realPerson ? R.string.degree_real_person_failed : R.string.degree_photo_failed), degree));
      btnRetry.setVisibility(View.VISIBLE);
      btnCancel.setVisibility(View.VISIBLE);
      btnBack.setVisibility(View.GONE);
      tvResultTips.setText(R.string.result_failed);
      layoutSign.setVisibility(View.GONE);
      ivResult.setImageResource(R.mipmap.ic_idcard_failure);
      activity.setTitleText("认证失败");
    }
    // Stamped with the device's current time, not with a time taken from the response.
    tvTime.setText(Parser.formatDate("yyyy年MM月dd日 HH:mm:ss", new Date().getTime()));
    tvResult.setText(String.format("%s：%s", realPerson ? "实人核验结果" : "对比结果", IdentifyItemBean.getResult(result)));
    // Hiding tvTips marks the result as shown, which onFinish checks.
    tvTips.setVisibility(View.GONE);
  }

  /**
   * Set only by a RESULT_OK from the signing request and consumed once in onResume.
   */
  private boolean signPending;

  @Override
  public void onResume() {
    super.onResume();
    // Re-enabled on every resume, which undoes the disable from an ivSign tap once the signing
    // screen returns.
    ivSign.setEnabled(true);
    if (signPending) {
      // A null bitmap leaves the previous image in place, and the flag is cleared either way.
      Bitmap bitmap = ImageUtils.loadBitmap(ImageUtils.getImageFile(ImageUtils.TYPE_SIGN));
      if (bitmap != null) {
        ivSign.setImageBitmap(bitmap);
      }
      signPending = false;
    }
  }

  /**
   * The host activity delivers this before onResume, so setting a flag here lets onResume do the
   * view update.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled signing leaves signPending false, so the old sign image stays.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_SIGN:
          signPending = true;
          break;
      }
    }
  }
}

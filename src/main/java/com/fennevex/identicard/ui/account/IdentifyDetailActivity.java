/*
 * Detail screen for one identification record, opened through start with a record id, a numeric
 * type and a title. init derives the toolbar title and hides the data area, then loadDetail
 * fetches the record as JSON and maps it with Gson to IdentifyDetail. showDetail fills either the
 * masked bank-card fields (type 3) or the similarity, time and image sections (other types).
 * onFinish shows the error view only if the data area is still hidden, and tapping that view
 * reloads.
 */
package com.fennevex.identicard.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.IdentifyDetail;
import com.fennevex.identicard.bean.IdentifyItemBean;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.zenvatro.util.Parser;
import jacky.a.AndroidUtils;

/**
 * 识别记录详情页
 */
public class IdentifyDetailActivity extends BaseActivity {

    @BindView(R.id.ivResult)
    ImageView ivResult;
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.tvSimilar)
    TextView tvSimilar;
    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.ivIdentificationPic)
    ImageView ivIdentificationPic;
    @BindView(R.id.ivCurPic)
    ImageView ivCurPic;
    @BindView(R.id.ivSign)
    ImageView ivSign;

    @BindView(R.id.layoutSign)
    View layoutSign;
    @BindView(R.id.layoutData)
    View layoutData;
    @BindView(R.id.layoutCard)
    View layoutCard;
    @BindView(R.id.layoutCur)
    View layoutCur;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.layoutBank)
    View layoutBank;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.idcard)
    TextView tvIDCard;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvBank)
    TextView tvBank;

    /**
     * Record type from the intent: 2 marks a real-person check, 3 a bank-card record, and any
     * other value a photo comparison.
     */
    private int type;

    /**
     * type arrives as a String and is parsed here, so a non-numeric value throws
     * NumberFormatException before the activity starts.
     */
    public static void start(Context context, String identityId, String type, String title) {
        Intent intent = new Intent(context, IdentifyDetailActivity.class);
        intent.putExtra("identityRecognitionId", identityId);
        intent.putExtra(Constants.IntentKey.TYPE, Integer.parseInt(type));
        intent.putExtra(Constants.IntentKey.TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getToolBar().setRightImage(R.mipmap.ic_home);

        // A missing extra gives 0, which showDetail treats as a photo comparison.
        type = getIntent().getIntExtra(Constants.IntentKey.TYPE, 0);
        String strTitle = getIntent().getStringExtra(Constants.IntentKey.TITLE);
        // The suffix is appended unless the title already contains either keyword, which avoids a
        // doubled suffix.
        String title = strTitle.contains("身份证") || strTitle.contains("认证")
                ? strTitle : strTitle.concat("认证");
        getToolBar().setTitle(title);

        // layoutData stays GONE until showDetail runs, and onFinish uses that visibility as its
        // success flag.
        layoutData.setVisibility(View.GONE);
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.identify_detail_activity;
    }
    @OnClick(R.id.tvError)
    void onClick(View view) {
        // Tapping the error text retries the same request with the same id.
        if (view.getId() == R.id.tvError)
            loadDetail();
    }
    @Override
    protected void onRightClick(View v) {
        RootActivity.startWithIndex(getActivity(), RootActivity.INDEX_MAIN);
    }

    /**
     * 加载识别详情
     */
    private void loadDetail() {
        // The loading indicator shown here is dismissed in onFinish.
        showLoading("加载中");
        String id = getIntent().getStringExtra("identityRecognitionId");
        ApiClient.createService(ApiService.class)
                .getAuthenticationResult(id)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Gson maps the raw JSON object onto IdentifyDetail's fields.
                        IdentifyDetail detail = new Gson().fromJson(jsonObject, IdentifyDetail.class);
                        showDetail(detail);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                        // Still GONE means showDetail never ran, so the error text appears for a
                        // retry; after a successful retry it goes.
                        tvError.setVisibility(layoutData.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 显示详细信息
     */
    private void showDetail(IdentifyDetail result) {
        layoutData.setVisibility(View.VISIBLE);
        // Pass versus fail picks the result icon here, and later the pass or fail similarity
        // string.
        boolean isSuccess = result.result == IdentifyItemBean.RESULT_PASS;
        boolean isRealPerson = 2 == type;
        String format = isRealPerson ? "实人核验结果：%s" : "比对结果：%s";
        tvResult.setText(String.format(format, IdentifyItemBean.getResult(result.result)));
        ivResult.setImageResource(isSuccess
                ? R.mipmap.ic_idcard_success
                : R.mipmap.ic_idcard_failure);

        // Bank-card records hide the similarity, time and image sections and show the masked
        // personal fields instead.
        if (type == 3) {
            tvSimilar.setVisibility(View.GONE);

            layoutCard.setVisibility(View.GONE);
            layoutCur.setVisibility(View.GONE);
            layoutSign.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);

            tvName.setText(result.name);
            // Each call passes a start offset and the length minus a tail count. For a
            // 19-character card number that is 4 and 16, for an 18-character ID number 6 and 14,
            // and for an 11-digit phone number 3 and 7.
            tvBank.setText(AndroidUtils.maskString(result.bankNo, 4, result.bankNo.length() - 3));
            tvIDCard.setText(AndroidUtils.maskString(result.identityNo, 6, result.identityNo.length() - 4));
            tvPhone.setText(AndroidUtils.maskString(result.phoneNo, 3, result.phoneNo.length() - 4));
        } else {
            // All other types hide the bank section and use the similarity, time and image
            // sections.
            layoutBank.setVisibility(View.GONE);

            // value1 is scaled by 100, so a value that parses to 0.5 shows as "50.0%". An empty
            // value shows "0%".
            String similar = TextUtils.isEmpty(result.value1) ? "0%" : Parser.toDouble(result.value1) * 100.0 + "%";
            if (isSuccess) {
                tvSimilar.setText(String.format(getString(isRealPerson
                        ? R.string.degree_real_person_pass
                        : R.string.degree_photo_pass), similar));
            } else {
                tvSimilar.setText(String.format(getString(isRealPerson
                        ? R.string.degree_real_person_failed
                        : R.string.degree_photo_failed), similar));
            }

            String pattern = "yyyy年MM月dd日 HH:mm:ss";
            // An all-digit value is parsed as a long and formatted with the pattern. Any other
            // value is shown unchanged.
            tvTime.setText(TextUtils.isDigitsOnly(result.createdDtmLoc)
                    ? Parser.formatDate(pattern, Long.parseLong(result.createdDtmLoc))
                    : result.createdDtmLoc);

            // The ID-card image appears only for photo comparisons that returned a card image. The
            // face and signature images appear whenever their data is present.
            layoutCard.setVisibility(!isRealPerson && !TextUtils.isEmpty(result.cardBase64) ? View.VISIBLE : View.GONE);
            layoutCur.setVisibility(TextUtils.isEmpty(result.faceBase64) ? View.GONE : View.VISIBLE);
            layoutSign.setVisibility(TextUtils.isEmpty(result.signBase64) ? View.GONE : View.VISIBLE);
            // Images are decoded only for sections just made visible, so empty Base64 fields are
            // never decoded.
            if (layoutCard.getVisibility() == View.VISIBLE)
                ivIdentificationPic.setImageBitmap(AndroidUtils.decodeBase64Bitmap(result.cardBase64));
            if (layoutCur.getVisibility() == View.VISIBLE)
                ivCurPic.setImageBitmap(AndroidUtils.decodeBase64Bitmap(result.faceBase64));
            if (layoutSign.getVisibility() == View.VISIBLE)
                ivSign.setImageBitmap(AndroidUtils.decodeBase64Bitmap(result.signBase64));
        }
    }

}

/*
 * Shows the bank-card details from the host AuthActivity and, depending on the host's current
 * step, either lets the user edit them or sends them to the server for comparison and shows the
 * outcome. onViewCreated schedules showCardInfo, which fills the fields, enables or locks them
 * and, past step 0, calls compareBankCard. The request's callbacks switch the result views, the
 * back button and the label of the next button. onClick reads that label to choose between
 * finishing the host and going back, and the load tip doubles as a retry control that reruns
 * showCardInfo. Card data goes through AuthActivity.getCardInfo(): step 0 writes the edited values
 * into it and later steps read them.
 */
package com.fennevex.identicard.ui.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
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
import jacky.a.AndroidUtils;

/**
 * 银行卡识别结果展示页面
 */

public class BankInfoFragment extends BaseFragment {
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.idcard)
    EditText etIdCard;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etBank)
    EditText etBank;
    @BindView(R.id.back)
    View back;
    /**
     * This button's label also acts as state: onClick compares it with btn_sure to choose between
     * finishing the host and going back, so the texts set here must stay in step with that check.
     */
    @BindView(R.id.go_next)
    TextView next;
    /**
     * Visible while a comparison is pending. onSuccess hides it, onFinish turns it into a retry
     * prompt if it is still shown, and tapping it reruns showCardInfo.
     */
    @BindView(R.id.loadTips)
    TextView tvLoadTips;
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.tvResultTips)
    TextView tvResultTips;

    @Override
    public int getLayoutId() {
        return R.layout.auth_bank_info_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvLoadTips.setVisibility(View.VISIBLE);
        // showCardInfo is posted through the view's message queue and runs a few milliseconds
        // later, after onViewCreated has returned, rather than being called directly.
        next.postDelayed(() -> showCardInfo(), 5);
    }

    private void showCardInfo() {
        // Assumes the fragment is hosted by AuthActivity, whose step and card info drive
        // everything below.
        AuthActivity authActivity = (AuthActivity) getActivity();
        // 步骤为0时信息可编辑，由用户填写后提交验证
        boolean isEdit = authActivity.currentStep == 0;
        CardInfo cardInfo = authActivity.getCardInfo();

        etName.setText(cardInfo.getName());
        etIdCard.setText(cardInfo.getNum());
        etPhone.setText(cardInfo.phoneNo);
        etBank.setText(cardInfo.bankNo);
        etName.setEnabled(isEdit);
        etIdCard.setEnabled(isEdit);
        etPhone.setEnabled(isEdit);
        etBank.setEnabled(isEdit);

        // At step 0 the user fills in the form, so the result widgets, the load tip and the back
        // button are hidden; every other step shows them and starts the comparison at once.
        if (isEdit) {
            tvResult.setVisibility(View.GONE);
            tvLoadTips.setVisibility(View.GONE);
            tvResultTips.setVisibility(View.GONE);
            next.setText("进行验证");
            back.setVisibility(View.GONE);
        } else {
            tvResultTips.setVisibility(View.VISIBLE);
            tvResult.setVisibility(View.VISIBLE);
            tvLoadTips.setVisibility(View.VISIBLE);
            compareBankCard(cardInfo);
        }
    }

    private void compareBankCard(CardInfo cardInfo) {
        // Sends the stored card fields with compareMode first and two trailing nulls, and applies
        // ApiClient's scheduler transformer before subscribing.
        ApiClient.createService(ApiService.class)
                .submitFaceIndex(cardInfo.compareMode, cardInfo.getName(), cardInfo.getNum(), cardInfo.getSex(), cardInfo.getBirt(),
                cardInfo.getIssue(), cardInfo.getValid(), cardInfo.idCardType, cardInfo.phoneNo, cardInfo.bankNo, cardInfo.code,
                null, null)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray response) {
                        // Stays 0 when no element has a "result" key. Otherwise the first element
                        // that has one wins and its double is truncated, e.g.
                        // [{"msg":..},{"result":1.0}] gives 1.
                        int result = 0;
                        for (int i = 0; i < response.size(); i++) {
                            JsonObject json = (JsonObject) response.get(i);
                            if (json.has("result")) {
                                result = (int) getDouble(json, "result");
                                break;
                            }
                        }

                        // Stops here if the fragment is detached, before touching views or casting
                        // the host. tvLoadTips then stays visible, so onFinish shows the retry
                        // text.
                        if (getActivity() == null)
                            return;

                        // Any value other than RESULT_PASS counts as a mismatch. That branch shows
                        // back and sets the retry label, which onClick later maps to
                        // onBackPressed.
                        if (result == IdentifyItemBean.RESULT_PASS) {
                            tvResult.setText("对比结果：匹配");
                            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_idcard_success, 0, 0);

                            back.setVisibility(View.GONE);
                            next.setText(R.string.btn_sure);
                            tvResultTips.setText(R.string.result_success);
                            ((AuthActivity) getActivity()).setTitleText("银行卡认证成功");
                        } else {
                            tvResult.setText("对比结果：不匹配");
                            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_idcard_failure, 0, 0);

                            back.setVisibility(View.VISIBLE);
                            next.setText(R.string.btn_retry);
                            tvResultTips.setText(R.string.result_failed);
                            ((AuthActivity) getActivity()).setTitleText("银行卡认证失败");
                        }
                        tvLoadTips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        showLoading("对比中...");
                    }

                    @Override
                    public void onFinish() {
                        // tvLoadTips is hidden only at the end of onSuccess, so if it is still
                        // visible here the loading tip becomes a tap-to-retry prompt.
                        if (tvLoadTips.getVisibility() == View.VISIBLE)
                            tvLoadTips.setText("加载失败，点击重试");
                        dismissLoading();
                    }
                });
    }

    @OnClick({R.id.back, R.id.go_next, R.id.loadTips})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishHostActivity();
                break;
            case R.id.go_next:
                AuthActivity activity = (AuthActivity) getActivity();
                if (activity == null)
                    return;

                if (activity.currentStep == 0) {
                    // Checks run left to right and stop at the first failure, so only one message
                    // appears. An empty field shows its own hint as the message, and the phone
                    // format is checked last.
                    if (AndroidUtils.showIfInvalid(etName.length() == 0, etName.getHint().toString()) ||
                            AndroidUtils.showIfInvalid(etIdCard.length() == 0, etIdCard.getHint().toString()) ||
                            AndroidUtils.showIfInvalid(etPhone.length() == 0, etPhone.getHint().toString()) ||
                            AndroidUtils.showIfInvalid(etBank.length() == 0, etBank.getHint().toString()) ||
                            AndroidUtils.showIfInvalid(!AndroidUtils.isPhoneNumber(etPhone.getText().toString()), "手机号格式不正确"))
                        return;

                    // The edited values go back into the host's card info before nextStep is
                    // called. compareMode 3 is what compareBankCard later sends.
                    activity.getCardInfo().bankNo = etBank.getText().toString();
                    activity.getCardInfo().phoneNo = etPhone.getText().toString();
                    activity.getCardInfo().setNum(new CardInfo.ItemValue(etIdCard.getText().toString()));
                    activity.getCardInfo().setName(new CardInfo.ItemValue(etName.getText().toString()));
                    activity.getCardInfo().compareMode = 3;
                    activity.getCardInfo().idCardType = "身份证";

                    activity.nextStep();
                } else {
                    // After a comparison the label is btn_sure on a match and btn_retry otherwise.
                    // Any label other than btn_sure takes the back path.
                    if (next.getText().toString().equals(getString(R.string.btn_sure)))
                        finishHostActivity();
                    else {
                        activity.onBackPressed();
                    }
                }
                break;
            // Past step 0, rerunning showCardInfo sends the comparison request again.
            case R.id.loadTips:
                showCardInfo();
                break;
        }
    }
}

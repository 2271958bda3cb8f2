/*
 * Lets the user confirm a bank card against the name and ID number of a CardInfo passed in the
 * launching intent. Two presenters share this activity as their callback. SendCodePresenter sends
 * a code for the entered phone and drives the countdown on tvGetCode. VerifyPresenter runs the
 * bank check, whose "check_bank" response is parsed and shown in a result dialog that opens the
 * main screen on success.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.util.AppUtils;
import com.fennevex.identicard.bean.ArrayModelCustom;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.ResultItem;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.ImageLoader;
import com.fennevex.identicard.presentation.util.LoadingDialogFactory;
import jacky.a.AndroidUtils;
import jacky.a.ToastUtils;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import com.fennevex.identicard.presentation.ui.SendCodePresenter;
import com.fennevex.identicard.presentation.ui.SendCodeView;
import com.google.gson.reflect.TypeToken;

public class BankVerifyActivity extends BaseLoadActivity
        implements SendCodeView, VerifyView {

    /**
     * Read from the "idcard" extra in initCardInfo. Its name and number are shown in the header
     * and sent with each bank check.
     */
    private CardInfo cardInfo;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etBankNum)
    EditText etBankNum;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCertCode)
    EditText etCertCode;

    private SendCodePresenter sendCodePresenter;
    private VerifyPresenter bankVerifyPresenter;

    /**
     * The CardInfo goes in as a Serializable extra under "idcard", the same key initCardInfo reads
     * back.
     */
    public static Intent newIntent(Context context, CardInfo cardInfo){

        Intent intent = new Intent();
        intent.setClass(context, BankVerifyActivity.class);
        intent.putExtra("idcard", cardInfo);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_verify);
        ButterKnife.bind(this);

        initAll();
    }

    private void initPresenters(){

        sendCodePresenter = new SendCodePresenter(this, this);
        bankVerifyPresenter = new VerifyPresenter(this, this);
    }

    private void initAll(){

        // initCardInfo must come before initViews, which reads cardInfo's name and number.
        initPresenters();
        initCardInfo();
        initViews();
    }

    private void initCardInfo(){

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardInfo = (CardInfo) bundle.getSerializable("idcard");
        }
    }

    private void initViews(){

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.verify_bank_check);

        ImageView ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.ic_person_center);

        tvName.setText(cardInfo.getName());
        tvNum.setText(cardInfo.getNum());
    }

    /**
     * The phone must be non-empty and pass AndroidUtils.isPhoneNumber. Only then is tvGetCode
     * disabled and the send started, so a rejected number leaves the button usable. Once disabled,
     * the button comes back only through onCountdownTick.
     */
    private void sendCode(){

        String phone = etPhone.getText().toString();
        if (phone.length() < 1) {
            ToastUtils.showShortToast(R.string.phone_hint);
            return;
        }
        if (!AndroidUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(R.string.phone_format_error);
            return;
        }

        tvGetCode.setEnabled(false);
        sendCodePresenter.sendCode(phone, 60000L, 1000L);
    }

    /**
     * Validates phone, then bank number, then code, stopping at the first failure with a toast.
     * The loading indicator and the check start only when all three pass.
     */
    private void verifyBank(){

        String phone = etPhone.getText().toString();
        if (phone.length() < 1) {
            ToastUtils.showShortToast(R.string.phone_hint);
            return;
        }
        if (!AndroidUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(R.string.phone_format_error);
            return;
        }

        String bankNum = etBankNum.getText().toString();
        if (bankNum.length() < 1) {
            ToastUtils.showShortToast(R.string.bank_num_hint);
            return;
        }

        String certCode = etCertCode.getText().toString();
        if (certCode.length() < 1) {
            ToastUtils.showShortToast(R.string.login_certcode_hint);
            return;
        }

        showLoading(getString(R.string.verify_bank_checking));
        // The leading 3 is the same value showResult hands to AppUtils.countCheck.
        bankVerifyPresenter.checkBank(3, cardInfo.getName(),
                cardInfo.getNum(), bankNum, phone, certCode);
    }

    @OnClick({R.id.tvGetCode, R.id.ivTitleRight, R.id.ivBack, R.id.tvVerify}) void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivBack: {
                exit();
                break;
            }
            case R.id.ivTitleRight: {
                ImageLoader.launch(BankVerifyActivity.this,
                        ActivityIntents.getPersonCenterIntent(getApplicationContext()));
                break;
            }
            case R.id.tvGetCode: {
                sendCode();
                break;
            }
            case R.id.tvVerify: {
                verifyBank();
                break;
            }
        }
    }

    /**
     * A time of zero or less ends the wait: the button is re-enabled and its label reset. Any
     * positive value is formatted into cert_code_waiting, so the label counts down while the
     * button stays disabled.
     */
    @Override
    public void onCountdownTick(long time) {

        if (time <= 0) {
            tvGetCode.setEnabled(true);
            tvGetCode.setText(R.string.code_get);

        } else {
            tvGetCode.setText(String.format(getString(R.string.cert_code_waiting),
                    time));
        }
    }

    /**
     * Only "1" counts as success. "-4" and "-3" get their own message. Any other value leaves
     * trace null, which leads to the AppUtils.countCheck call.
     */
    private void showResult(String result){

        // success is final so the anonymous listener below can read it. Example: "1" gives success
        // true and no trace, so countCheck runs and the dialog's listener opens the main screen.
        // "-4" sets the arrears trace, skips countCheck and shows a failure dialog whose listener
        // does nothing.
        final boolean success = "1".equals(result);
        String trace = null;
        if ("-4".equals(result)) {
            trace = getString(R.string.result_arrears);

        } else if ("-3".equals(result)) {
            trace = getString(R.string.result_code_invalid);
        }

        if (TextUtils.isEmpty(trace)) {
            AppUtils.countCheck(BankVerifyActivity.this, 3);
        }
        dialogFactory.create(success, trace, new LoadingDialogFactory.OnResultListener() {

            @Override
            public void onResult(String value) {

                if (success){

                    startActivity(ActivityIntents.getMainIntent(getApplicationContext()));
                }
            }
        }).show();
    }

    @Override
    public void onRequestSuccess(String type, Object data, String json) {

        if ("check_bank".equals(type)){

            hideLoading();
            // The raw json is parsed again with a TypeToken because a generic type like
            // ArrayModelCustom<ResultItem> cannot be passed to Gson as a plain class; the data
            // argument is not used.
            ArrayModelCustom<ResultItem> resultsCustom =
                    AppUtils.fromJson(json, new TypeToken<ArrayModelCustom<ResultItem>>(){}.getType());
            // Only the first item's result is shown. With null or empty data no dialog appears,
            // though the loading was already hidden above.
            if (resultsCustom.getData() != null && !resultsCustom.getData().isEmpty()){

                showResult(resultsCustom.getData().get(0).getResult());
            }
        }
    }

    @Override
    public void onRequestFailed(String type, String msg) {

        // Only "check_bank" failures are handled here, always with the generic error_service
        // message; the msg argument is not shown.
        if ("check_bank".equals(type)){

            hideLoading();
            ToastUtils.showShortToast(getString(R.string.error_service));
        }
    }
}

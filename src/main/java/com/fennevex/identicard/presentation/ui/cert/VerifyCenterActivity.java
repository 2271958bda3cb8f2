/*
 * Shows a card holder's name, number and card photo next to a separately acquired photo, and lets
 * the user run a portrait check or a real-name check, or open bank checking. newIntent packs the
 * card data and the acquired image location as intent extras. onCreate reads them once, and every
 * check reuses them. Each check shows a loading indicator and hands the same data to
 * VerifyPresenter. The presenter replies through onCheckResult or onCheckError, which hide the
 * indicator, parse the JSON reply and open the matching result screen or show a toast.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import jacky.a.ToastUtils;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import com.google.gson.reflect.TypeToken;

public class VerifyCenterActivity extends BaseLoadActivity implements VerifyView {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.ivCardAvatar)
    ImageView ivCardAvatar;
    @BindView(R.id.ivAcquAvatar)
    ImageView ivAcquAvatar;

    private CardInfo cardInfo;
    private String acquisition;

    private VerifyPresenter presenter;

    /**
     * The extra keys "idcard" and "acquisition" must match the ones read in readExtras, and
     * CardInfo travels as a Serializable extra.
     */
    public static Intent newIntent(Context context, CardInfo idCard, String acquisition) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyCenterActivity.class);
        intent.putExtra("idcard", idCard);
        intent.putExtra("acquisition", acquisition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_center_verify);

        ButterKnife.bind(this);
        init();
    }

    /**
     * Order matters here: setupViews reads cardInfo, so readExtras must run before it. The
     * presenter is also created before any click can reach checkPortrait or checkRealName.
     */
    private void init() {
        initPresenter();
        readExtras();
        setupViews();
    }

    private void initPresenter() {
        presenter = new VerifyPresenter(this, this);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields stay null, while setupViews and the check methods assume
        // cardInfo was supplied.
        if (bundle != null) {
            cardInfo = (CardInfo) bundle.getSerializable("idcard");
            acquisition = bundle.getString("acquisition");
        }
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.verify_center_title);
        ImageView ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.ic_person_center);

        tvName.setText(cardInfo.getName());
        tvNum.setText(cardInfo.getNum());

        ImageLoader.loadImage(this, cardInfo.getAvatar(), ivCardAvatar, R.drawable.ic_avatar_default);
        ImageLoader.loadImage(this, acquisition, ivAcquAvatar, R.drawable.ic_avatar_default);
    }

    /**
     * Every clickable view in this screen goes through this one method and is told apart by its
     * id; any other id is ignored.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                exit();
                break;

            case R.id.ivTitleRight:
                ImageLoader.launch(this, ActivityIntents.getPersonCenterIntent(getApplicationContext()));
                break;

            case R.id.tvPortrait:
                checkPortrait();
                break;

            case R.id.tvRealCheck:
                checkRealName();
                break;

            case R.id.tvBankCheck:
                ImageLoader.launch(this, ActivityIntents.bankCheck(getApplicationContext(), cardInfo));
                break;
        }
    }

    private void checkPortrait() {
        showLoading(getString(R.string.verify_portrait_checking));
        // The first argument picks the kind of check, 1 here and 2 for the real-name check, and
        // both checks send the same name, number, acquired image and card avatar.
        presenter.check(1, cardInfo.getName(), cardInfo.getNum(), acquisition, cardInfo.getAvatar());
    }

    private void checkRealName() {
        showLoading(getString(R.string.verify_real_checking));
        presenter.check(2, cardInfo.getName(), cardInfo.getNum(), acquisition, cardInfo.getAvatar());
    }

    @Override
    public void onCheckResult(String tag, Object type, String json) {
        hideLoading();
        // Any exception in parsing or launching, such as a malformed reply or a null result from
        // fromJson, ends in the generic service-error toast instead of escaping the callback.
        try {
            if ("check_real".equals(tag)) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson can build
                // ResultItem elements.
                ArrayModelCustom<ResultItem> resultsCustom = AppUtils.fromJson(json, new TypeToken<ArrayModelCustom<ResultItem>>() {
                }.getType());
                // A missing or empty data list returns silently, so the loading indicator is gone
                // but the user gets no message.
                if (resultsCustom.getData() == null ||
                        resultsCustom.getData().isEmpty()) {
                    return;
                }
                // "-4" means the account is in arrears
                if ("-4".equals(resultsCustom.getData().get(0).getResult())) {
                    ToastUtils.showShortToast(getString(R.string.result_arrears));
                    return;
                }
                // The real-name result screen receives the whole result list, while the portrait
                // branch below passes only the first item.
                ImageLoader.launch(this, ActivityIntents.realCheckResult(getApplicationContext(),
                        cardInfo, acquisition, resultsCustom.getData()));

            } else if ("check_portrait".equals(tag)) {
                ArrayModelCustom<ResultItem> pResultsCustom = AppUtils.fromJson(json, new TypeToken<ArrayModelCustom<ResultItem>>() {
                }.getType());
                if (pResultsCustom.getData() == null ||
                        pResultsCustom.getData().isEmpty()) {
                    return;
                }
                ResultItem data = pResultsCustom.getData().get(0);
                // This is the same result code as in the real-name branch, with the same toast.
                if ("-4".equals(data.getResult())) {
                    ToastUtils.showShortToast(getString(R.string.result_arrears));
                    return;
                }
                ImageLoader.launch(this, ActivityIntents.portraitResult(getApplicationContext(),
                        cardInfo, acquisition, data));
            }
        } catch (Exception e) {
            ToastUtils.showShortToast(R.string.error_service);
        }
    }

    @Override
    public void onCheckError(String tag, String info) {
        // A failure in either check, whatever info holds, ends in the same generic service-error
        // toast as a reply that fails to parse.
        hideLoading();
        ToastUtils.showShortToast(R.string.error_service);
    }
}

/*
 * Shows the outcome of comparing an ID card's portrait with an acquired image. newIntent packs the
 * card, the acquisition image reference and one result into extras. onCreate binds the views, then
 * readIntent stores the extras and showData fills in the name, number, three images and a pass or
 * fail banner. showData depends on readIntent having run first.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.ResultItem;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.ImageLoader;
import com.zenvatro.util.Parser;

public class PortraitVerifyActivity extends BaseLoadActivity {


    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ivCardAvatar)
    ImageView ivCardAvatar;
    @BindView(R.id.ivAcquAvatar)
    ImageView ivAcquAvatar;
    @BindView(R.id.llResult)
    LinearLayout llResult;
    @BindView(R.id.tvResult)
    TextView tvResult;

    private CardInfo cardInfo;
    private String acquisition;
    private ResultItem result;


    /**
     * readIntent reads these back with getSerializable under the same three keys, so renaming a
     * key on only one side leaves that field null.
     */
    public static Intent newIntent(Context context, CardInfo pCardInfo, String pAcquisition, ResultItem pResult) {
        Intent intent = new Intent();
        intent.setClass(context, PortraitVerifyActivity.class);
        intent.putExtra("idcard", pCardInfo);
        intent.putExtra("acquisition", pAcquisition);
        intent.putExtra("result", pResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_verify);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);

        init();
    }


    private void init() {
        readIntent();
        showData();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardInfo = (CardInfo) bundle.getSerializable("idcard");
            acquisition = bundle.getString("acquisition");
            result = (ResultItem) bundle.getSerializable("result");
        }
    }

    private void showData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.verify_portrait_title);
        ImageView ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.ic_person_center);

        tvName.setText(String.format(getString(R.string.verify_name), cardInfo.getName()));
        tvNum.setText(String.format(getString(R.string.verify_num), cardInfo.getNum()));

        boolean success = true;
        // The card portrait fills both ivCardAvatar and ivAvatar and the acquired image fills
        // ivAcquAvatar; each call passes the default avatar drawable to the loader.
        ImageLoader.loadImage(this, cardInfo.getAvatar(), ivCardAvatar, R.drawable.ic_avatar_default);
        ImageLoader.loadImage(this, acquisition, ivAcquAvatar, R.drawable.ic_avatar_default);
        ImageLoader.loadImage(this, cardInfo.getAvatar(), ivAvatar, R.drawable.ic_avatar_default);

        // Only a result of exactly "1" is a match. The degree is scaled and truncated to a whole
        // percent, so a degree that parses to 0.876 gives 87.6 and shows "87%". A missing result
        // shows a failure at "0%".
        if (result != null) {
            success = "1".equals(result.getResult());
            showResult(success, (int) (Parser.toDouble(result.getDegree()) * 100) + "%");
        } else {
            success = false;

            showResult(success, "0%");
        }
    }

    /**
     * 显示结果
     */
    private void showResult(boolean success, String percent) {
        // Both branches set the background, text color, left icon and text, so switching state
        // overwrites everything the other branch set. The text fills verify_result_all with the
        // pass or fail label and the percent.
        if (success) {
            llResult.setBackgroundResource(R.drawable.bg_success);
            tvResult.setTextColor(getResources().getColor(R.color.text_verify_success));
            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success, 0, 0, 0);
            tvResult.setText(String.format(getString(R.string.verify_result_all), getString(R.string.verify_result1), percent));
        } else {
            llResult.setBackgroundResource(R.drawable.bg_fail);
            tvResult.setTextColor(getResources().getColor(R.color.text_verify_fail));
            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail, 0, 0, 0);
            tvResult.setText(String.format(getString(R.string.verify_result_all), getString(R.string.verify_result2), percent));
        }
    }

    @OnClick({R.id.ivBack, R.id.ivTitleRight})
    void onClick(View view) {
        // ivBack leaves through the base class exit(); ivTitleRight launches the person center
        // screen and does not finish this one here.
        switch (view.getId()) {
            case R.id.ivBack:
                exit();

                break;

            case R.id.ivTitleRight:
                ImageLoader.launch(this, ActivityIntents.getPersonCenterIntent(getApplicationContext()));

                break;
        }
    }
}

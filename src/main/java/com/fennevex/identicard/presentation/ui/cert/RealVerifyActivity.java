/*
 * Shows the outcome of real-name verification for an ID card as a list of comparison rows.
 * newIntent packs the card, the acquired image reference and a result list, and readIntent copies
 * that list into results. showData then fills in the name, number, card portrait and an overall
 * pass or fail icon before setupList binds one row per result. Each row picks its colors, degree
 * display and images from its own result and its position.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.ResultItem;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import com.fennevex.identicard.presentation.base.ItemAdapter;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.ImageLoader;
import com.fennevex.identicard.presentation.util.ViewHolder;
import com.zenvatro.util.Parser;

import java.util.ArrayList;

public class RealVerifyActivity extends BaseLoadActivity {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ivResult)
    ImageView ivResult;
    @BindView(R.id.lvData)
    ListView lvData;

    private CardInfo cardInfo;
    private String acquisition;
    /**
     * Starts empty, so with no extras or an empty list the screen shows no rows.
     */
    private ArrayList<ResultItem> results = new ArrayList<>();
    private ItemAdapter<ResultItem> adapter;


    public static Intent newIntent(Context context, CardInfo pCardInfo, String pAcquisition, ArrayList<ResultItem> pResults) {
        Intent intent = new Intent();
        intent.setClass(context, RealVerifyActivity.class);
        intent.putExtra("idcard", pCardInfo);
        intent.putExtra("acquisition", pAcquisition);
        intent.putExtra("results", pResults);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_verify);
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

            ArrayList<ResultItem> items = (ArrayList<ResultItem>) bundle.getSerializable("results");
            if (items != null && items.size() > 0) {
                this.results.clear();
                this.results.addAll(items);

                // 有三个比较结果时去掉第二个
                if (this.results.size() == 3) {
                    // For example A, B, C becomes A, C, so the former third result shows as row 1
                    // in setupList; lists of any other size are shown whole.
                    this.results.remove(1);
                }
            }
        }
    }

    private void showData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.verify_real_title);
        ImageView ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.ic_person_center);

        tvName.setText(String.format(getString(R.string.verify_name), cardInfo.getName()));
        tvNum.setText(String.format(getString(R.string.verify_num), cardInfo.getNum()));

        // The overall icon is decided before the list is built, and an empty results list counts
        // as success here.
        boolean success = isAllSuccess();
        ivResult.setImageResource(success ? R.drawable.ic_result_success : R.drawable.ic_result_fail);
        ImageLoader.loadImage(this, cardInfo.getAvatar(), ivAvatar, R.drawable.ic_avatar_default);
        setupList();
    }

    /**
     * 判断全部是否匹配成功
     * 只要存在一个失败，那么就失败
     */
    private boolean isAllSuccess() {
        // Stops at the first result whose value is not exactly "1", including a null value; an
        // empty list never enters the loop and returns true.
        for (ResultItem resultItem : results) {
            if (!"1".equals(resultItem.getResult())) {
                return false;
            }
        }
        return true;
    }

    @OnClick({R.id.ivBack, R.id.ivTitleRight})
    void onClick(View view) {
        // Back calls the base class exit(), and the title-right icon launches the person center
        // screen, the same as on the portrait screen.
        switch (view.getId()) {
            case R.id.ivBack:
                exit();

                break;

            case R.id.ivTitleRight:
                ImageLoader.launch(this, ActivityIntents.getPersonCenterIntent(getApplicationContext()));

                break;
        }
    }

    /**
     * 填充数据
     */
    private void setupList() {
        // convert runs for each row the ListView asks for, with helper giving access to that row's
        // views; what the row shows depends only on item.getResult() and pPosition.
        adapter = new ItemAdapter<ResultItem>(this, R.layout.listitem_result, results) {
            @Override
            protected void convert(ViewHolder helper, ResultItem item, int pPosition) {
                helper.setText(R.id.tvContent, item.getContent());
                TextView tvResult = (TextView) helper.getView(R.id.tvResult);
                TextView tvDegree = (TextView) helper.getView(R.id.tvDegree);
                // A result of exactly "1" gets the success colors, backgrounds and verify_result1
                // label on both the result and degree views. Anything else gets the failure
                // resources and verify_result3, not the verify_result2 used on the portrait
                // screen.
                if ("1".equals(item.getResult())) {
                    tvResult.setTextColor(getResources().getColor(R.color.text_verify_success));
                    tvResult.setText(R.string.verify_result1);
                    ImageLoader.setBackground(tvResult, R.drawable.btn_success_n);
                    ImageLoader.setBackground(tvDegree, R.drawable.btn_success_n);
                    tvDegree.setTextColor(getResources().getColor(R.color.text_verify_success));
                } else {
                    tvResult.setTextColor(getResources().getColor(R.color.text_verify_fail));
                    tvResult.setText(R.string.verify_result3);
                    ImageLoader.setBackground(tvResult, R.drawable.btn_fail_n);
                    ImageLoader.setBackground(tvDegree, R.drawable.btn_fail_n);
                    tvDegree.setTextColor(getResources().getColor(R.color.text_verify_fail));
                }
                // The degree is truncated to a whole percent, so 0.924 gives 92.4 and shows "92%".
                // It is set on every row even though rows after the first hide it.
                tvDegree.setText((int) (Parser.toDouble(item.getDegree()) * 100) + "%");
                // Rows after the first get a 40-pixel top margin and lose the degree and its hint.
                // The cast requires rLayoutContent's parent in listitem_result to be a
                // LinearLayout.
                if (pPosition != 0) {
                    RelativeLayout rLayoutContent = (RelativeLayout) helper.getView(R.id.rLayoutContent);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rLayoutContent.getLayoutParams();
                    params.topMargin = 40;
                    rLayoutContent.setLayoutParams(params);
                    tvDegree.setVisibility(View.GONE);
                    helper.getView(R.id.tvDegreeHint).setVisibility(View.GONE);
                }
                // Row 0 and rows from 2 on show both the card portrait and the acquired image,
                // each with img_default passed to the loader; row 1 differs only on the card side.
                if (pPosition == 0) {
                    ImageLoader.loadImage(RealVerifyActivity.this, cardInfo.getAvatar(), (ImageView) helper.getView(R.id.ivCardAvatar), R.drawable.img_default);
                    ImageLoader.loadImage(RealVerifyActivity.this, acquisition, (ImageView) helper.getView(R.id.ivAcquAvatar), R.drawable.img_default);
                } else if (pPosition == 1) {
                    // 第二行不显示卡上头像
                    ImageLoader.loadImage(RealVerifyActivity.this, "", (ImageView) helper.getView(R.id.ivCardAvatar), R.drawable.img_default);
                    ImageLoader.loadImage(RealVerifyActivity.this, acquisition, (ImageView) helper.getView(R.id.ivAcquAvatar), R.drawable.img_default);
                } else {
                    ImageLoader.loadImage(RealVerifyActivity.this, cardInfo.getAvatar(), (ImageView) helper.getView(R.id.ivCardAvatar), R.drawable.img_default);
                    ImageLoader.loadImage(RealVerifyActivity.this, acquisition, (ImageView) helper.getView(R.id.ivAcquAvatar), R.drawable.img_default);
                }
            }
        };
        lvData.setAdapter(adapter);
    }
}

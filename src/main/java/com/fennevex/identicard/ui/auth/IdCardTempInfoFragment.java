/*
 * Form for the temporary-ID step. It prefills name, number and validity text from the host
 * AuthActivity's card info and lets the user pick a validity range with a two-stage date picker.
 * On go_next it writes the values back, sets the card type and advances the host. The picker
 * reuses one dialog: the first confirmation stores the start date in startDate and reconfigures
 * the dialog for the end date, and the second joins both into the text shown in idCardExpire,
 * which go_next then saves.
 */
package com.fennevex.identicard.ui.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.timepicker.TimePickerDialog;
import com.fennevex.identicard.ui.BaseFragment;
import jacky.a.AndroidUtils;

import java.util.Locale;

/**
 * 临时身份证基本信息页
 */

public class IdCardTempInfoFragment extends BaseFragment {
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.idcard)
    EditText idCard;
    @BindView(R.id.idcard_expire)
    TextView idCardExpire;

    /**
     * Holds the start date between the two picker confirmations, then the joined range.
     */
    private String startDate;

    @Override
    public int getLayoutId() {
        return R.layout.id_card_temp_info_fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AuthActivity activity = (AuthActivity) getActivity();
        // Skips the prefill when the fragment is not attached.
        if (activity == null || getContext() == null)
            return;

        CardInfo cardInfo = activity.getCardInfo();
        name.setText(cardInfo.getName());
        idCard.setText(cardInfo.getNum());
        idCardExpire.setText(cardInfo.getValid());
    }

    @OnClick({R.id.go_next, R.id.idcard_expire})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_next:
                if (!isInputValid())
                    return;

                AuthActivity activity = (AuthActivity) getActivity();
                if (activity == null || getContext() == null)
                    return;

                activity.getCardInfo().setName(new CardInfo.ItemValue().setValue(name.getText().toString()));
                activity.getCardInfo().setNum(new CardInfo.ItemValue().setValue(idCard.getText().toString()));
                // Only name and number are required. The validity text is saved as displayed,
                // whatever it holds.
                activity.getCardInfo().setValid(new CardInfo.ItemValue().setValue(idCardExpire.getText().toString()));

                activity.getCardInfo().idCardType = "临时身份证";
                activity.nextStep();
                break;
            case R.id.idcard_expire:
                // 先选开始日期，再选结束日期，拼成“开始-结束”
                TimePickerDialog dialog = new TimePickerDialog();
                dialog.setTitle("设置开始时间").setDismissOnConfirm(false).setConfirmButton("下一步", new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(TimePickerDialog timePicker, int year, int month, int day) {
                        // Pads month and day to two digits, e.g. 2021, 3, 7 gives "2021.03.07".
                        // month is used exactly as the listener receives it.
                        String date = String.format(Locale.CHINESE, "%d.%s.%s", year, (month < 10 ? "0" : "") + month, (day < 10 ? "0" : "") + day);
                        // dismissOnConfirm doubles as the stage flag: it is false while the start
                        // is being picked and is set to true once the end picker is configured.
                        if (!timePicker.isDismissOnConfirm()) {
                            startDate = date;
                            // Reuses this same listener for the second stage and sets
                            // dismissOnConfirm so that the next confirmation closes the dialog.
                            timePicker.setSelectedDate(year + 100, year, year, month, day).setTitle("设置结束时间").setConfirmButton("确定", this).setDismissOnConfirm(true);
                        } else {
                            // E.g. "2021.03.07" and "2041.03.07" become "2021.03.07-2041.03.07".
                            startDate = String.format("%s-%s", startDate, date);
                            idCardExpire.setText(startDate);
                        }
                    }
                }).show(getActivity());
                break;
        }
    }

    private boolean isInputValid() {
        // Stops at the first empty field and shows its hint as the message.
        if (AndroidUtils.showIfInvalid(name.length() == 0, name.getHint().toString()) ||
                AndroidUtils.showIfInvalid(idCard.length() == 0, idCard.getHint().toString())) {
            return false;
        }
        return true;
    }
}

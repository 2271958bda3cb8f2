/*
 * Shows the card details held in the host's CardInfo for review and editing, then writes them back
 * and calls nextStep. Mode 7 shows every ID-card row; any other mode hides gender, birth, issuer
 * and expiry and shows a document type label instead. Gender, birth date and validity are picked
 * through a popup and dialogs that write formatted text into their TextViews. go_next reads that
 * text back when validating and saving.
 */
package com.fennevex.identicard.ui.auth;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.timepicker.SelectPopup;
import com.fennevex.identicard.timepicker.TimePickerDialog;
import com.fennevex.identicard.ui.BaseFragment;
import jacky.a.AndroidUtils;

import java.util.Calendar;
import java.util.Locale;

public class InfoConfirmFragment extends BaseFragment {

    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvGenderSelect)
    TextView tvGenderSelect;
    @BindView(R.id.tvBirth)
    TextView tvBirth;
    @BindView(R.id.tvBirthDate)
    TextView tvBirthSelect;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.idcard)
    EditText idCard;
    @BindView(R.id.idcard_type)
    TextView idCardType;
    @BindView(R.id.idcard_org)
    EditText idCardOrg;
    @BindView(R.id.idcard_expire)
    TextView idCardExpire;
    @BindView(R.id.idcard_image)
    ImageView idCardImage;

    /**
     * Set in onViewCreated from the host mode; it decides which rows are validated on go_next and
     * which fields are saved.
     */
    private boolean isNonIdCard;
    /**
     * Holds the start date between the two steps of the expiry dialog, then the combined range.
     */
    private String expireStartDate;


    @Override
    public int getLayoutId() {
        return R.layout.auth_info_confirm_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AuthActivity host = (AuthActivity) getActivity();
        // Without the host or the view there is nothing to fill, so the method returns before
        // touching any field.
        if (host == null || getView() == null) return;

        int mode = host.mode;
        CardInfo info = host.getCardInfo();
        // 如果属于其他证件
        isNonIdCard = mode != 7;
        if (isNonIdCard) {
            ((View) tvGenderSelect.getParent()).setVisibility(View.GONE);
            ((View) tvBirthSelect.getParent()).setVisibility(View.GONE);
            ((View) idCardOrg.getParent()).setVisibility(View.GONE);
            ((View) idCardExpire.getParent()).setVisibility(View.GONE);
            // A non-7 mode other than 4, 5 or 6 leaves the type label as the layout set it.
            switch (mode) {
                case 5:
                    idCardType.setText("驾驶证");
                    break;
                case 4:
                    idCardType.setText("护照");
                    break;
                case 6:
                    idCardType.setText("回乡证");
                    break;
            }
        } else {
            ((View) idCardType.getParent()).setVisibility(View.GONE);
        }

        name.setText(info.getName());
        tvGenderSelect.setText(info.getSex());
        tvBirthSelect.setText(info.getBirt());
        idCard.setText(info.getNum());
        idCardOrg.setText(info.getIssue());
        idCardExpire.setText(info.getValid());
        // The portrait from recognition has any "data:image/jpg;base64," prefix removed, and the
        // result is written back so later visits decode plain base64. Without a portrait, the
        // avatar path is loaded instead.
        if (host.getCardInfo().portraitImg != null) {
            host.getCardInfo().portraitImg = host.getCardInfo().portraitImg.startsWith("data:image/jpg;base64,") ? host.getCardInfo().portraitImg.substring("data:image/jpg;base64,".length()) : host.getCardInfo().portraitImg;
            idCardImage.setImageBitmap(AndroidUtils.decodeBase64Bitmap(host.getCardInfo().portraitImg));
        } else {
            AndroidUtils.loadImage(getActivity(), idCardImage, host.getCardInfo().getAvatar());
        }
    }

    @OnClick({R.id.go_next, R.id.tvGenderSelect, R.id.tvBirthDate, R.id.idcard_expire})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_next:
                AuthActivity host = (AuthActivity) getActivity();
                if (host == null) return;
                // Each check passes the field's hint to showIfInvalid. The || chain stops at the first
                // check whose condition is true.
                boolean valid = !(AndroidUtils.showIfInvalid(name.length() == 0, name.getHint().toString())
                        || AndroidUtils.showIfInvalid(!isNonIdCard && tvGenderSelect.length() == 0, tvGenderSelect.getHint().toString())
                        || AndroidUtils.showIfInvalid(!isNonIdCard && tvBirthSelect.length() == 0, tvBirthSelect.getHint().toString())
                        || AndroidUtils.showIfInvalid(idCard.length() == 0, idCard.getHint().toString())
                        || AndroidUtils.showIfInvalid(!isNonIdCard && idCardOrg.length() == 0, idCardOrg.getHint().toString())
                        || AndroidUtils.showIfInvalid(!isNonIdCard && idCardExpire.length() == 0, idCardExpire.getHint().toString()));
                if (!valid) {
                    return;
                }
                // Other documents save only name, number and the shown type label. The ID-card
                // branch saves every field and a fixed type label.
                if (isNonIdCard) {
                    host.getCardInfo().setName(new CardInfo.ItemValue().setValue(name.getText().toString()));
                    host.getCardInfo().setNum(new CardInfo.ItemValue().setValue(idCard.getText().toString()));
                    host.getCardInfo().idCardType = idCardType.getText().toString();
                } else {
                    host.getCardInfo().setName(new CardInfo.ItemValue().setValue(name.getText().toString()));
                    host.getCardInfo().setSex(new CardInfo.ItemValue().setValue(tvGenderSelect.getText().toString()));
                    host.getCardInfo().setBirt(new CardInfo.ItemValue().setValue(tvBirthSelect.getText().toString()));
                    host.getCardInfo().setNum(new CardInfo.ItemValue().setValue(idCard.getText().toString()));
                    host.getCardInfo().idCardType = "身份证";
                    host.getCardInfo().setIssue(new CardInfo.ItemValue().setValue(idCardOrg.getText().toString()));
                    host.getCardInfo().setValid(new CardInfo.ItemValue().setValue(idCardExpire.getText().toString()));
                }
                host.nextStep();
                break;
            case R.id.tvGenderSelect:
                // Position 0 is the first option, and onGenderSelected maps any other position to
                // the second.
                SelectPopup popup = new SelectPopup(getContext(), "男", "女");
                popup.setOnItemClickListener((parent, itemView, position, id) -> onGenderSelected(parent, itemView, position, id));
                popup.show(view);
                break;
            case R.id.tvBirthDate:
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on today's date, and onBirthDateSet formats the chosen date.
                new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, (picker, year, month, dayOfMonth) -> onBirthDateSet(picker, year, month, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.idcard_expire:
                // One dialog is used twice. The first confirm keeps it open, stores the start date
                // and reconfigures it for the end date with this same listener. The second confirm
                // joins the two dates; for example, 2015/3/7 and then 2035/3/7 gives
                // "2015.03.07-2035.03.07".
                new TimePickerDialog()
                        .setTitle("设置开始时间")
                        .setDismissOnConfirm(false)
                        .setConfirmButton("下一步", new TimePickerDialog.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(TimePickerDialog timePickerDialog, int year, int month, int day) {
                                // Single-digit parts are zero-padded: month 3 becomes "03", while
                                // 11 stays "11".
                                String timeText = String.format(Locale.CHINESE, "%d.%s.%s", year, month < 10 ? "0" + month : month, day < 10 ? "0" + day : day);
                                // dismissOnConfirm is false only in the start-date step, so it
                                // tells the two steps apart.
                                if (!timePickerDialog.isDismissOnConfirm()) {
                                    expireStartDate = timeText;
                                    timePickerDialog
                                            .setSelectedDate(year + 100, year, year, month, day)
                                            .setTitle("设置结束时间")
                                            .setConfirmButton("确定", this)
                                            .setDismissOnConfirm(true);
                                } else {
                                    // Replaces the stored start date with the full range before
                                    // showing it.
                                    expireStartDate = String.format("%s-%s", expireStartDate, timeText);
                                    idCardExpire.setText(expireStartDate);
                                }

                            }
                        })
                        .show(getActivity());
                break;
        }
    }

    private void onGenderSelected(AdapterView parent, View itemView, int position, long id) {
        tvGenderSelect.setText(position == 0 ? "男" : "女");
    }

    private void onBirthDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // DatePicker months run from 0, hence the increment; for example, 1990, month 0, day 5
        // gives "1990年01月05日".
        month++;
        tvBirthSelect.setText(String.format(Locale.CHINESE, "%d年%s月%s日",
                year,
                month < 10 ? "0" + month : String.valueOf(month),
                dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth)));
    }
}

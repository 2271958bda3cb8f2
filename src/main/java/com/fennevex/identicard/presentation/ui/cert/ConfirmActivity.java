/*
 * Shows ID card details for the user to check and correct, then takes a photo and moves on to the
 * result screen. The details arrive as an IdCardIdentify in the "idCardIdentify" extra, either
 * directly or built from a CardInfo by the second newIntent. Tapping tvTakePhoto validates every
 * field, writes the edits into identify and starts the camera on a file path kept in imagePath.
 * onActivityResult then scans that file and launches the result screen with identify's card info
 * and the path.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.util.AppUtils;
import com.zenvatro.util.Parser;
import com.zenvatro.util.Utils;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.IdCardIdentify;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.IdCardValidator;
import com.fennevex.identicard.presentation.util.ImageLoader;
import com.fennevex.identicard.presentation.util.MediaUtils;
import jacky.a.AndroidUtils;
import com.fennevex.identicard.presentation.base.BaseActivity;

import java.io.File;
import java.util.Calendar;

public class ConfirmActivity extends BaseActivity {

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etIdcard)
    EditText etIdcard;
    @BindView(R.id.etSex)
    EditText etSex;
    @BindView(R.id.etNation)
    EditText etNation;
    @BindView(R.id.etBirthday)
    EditText etBirthday;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;

    /**
     * Loaded in initData, replaced from saved state in onRestoreInstanceState, and updated with
     * the edited fields in confirmIdentify before the camera opens.
     */
    private IdCardIdentify identify;

    /**
     * Set by takePhoto, so it stays null until the first capture starts; onActivityResult reads
     * it.
     */
    private String imagePath;

    public static Intent newIntent(Context context, IdCardIdentify idCardIdentify){

        Intent intent = new Intent();
        intent.setClass(context, ConfirmActivity.class);
        intent.putExtra("idCardIdentify", idCardIdentify);
        return intent;
    }

    /**
     * Copies the CardInfo fields in the order confirmIdentify passes its inputs: name, sex, folk,
     * birt, addr, num. The card's avatar becomes idCardPath, which loadAvatar shows.
     */
    public static Intent newIntent(Context context, CardInfo cardInfo){

        IdCardIdentify idCardIdentify = new IdCardIdentify();
        idCardIdentify.updatePerson(cardInfo.getName(), cardInfo.getSex(), cardInfo.getFolk(), cardInfo.getBirt(), cardInfo.getAddr(), cardInfo.getNum());
        idCardIdentify.idCardPath = cardInfo.getAvatar();
        return newIntent(context, idCardIdentify);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm);
        ButterKnife.bind(this);

        initAll();
    }

    private void initAll(){

        // initData has to run before fillFields, which reads identify.data and
        // identify.idCardPath.
        initData();
        initTitleBar();
        fillFields();
        initListeners();
    }

    private void initData(){

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            identify = (IdCardIdentify) bundle.getSerializable("idCardIdentify");
        }
    }

    private void initTitleBar(){

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.confirm_title);

        ImageView ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.ic_person_center);
    }

    private void fillFields(){

        etName.setText(identify.data.name);
        etSex.setText(identify.data.sex);
        etNation.setText(identify.data.nation);
        etBirthday.setText(identify.data.birthday);
        etAddress.setText(identify.data.address);
        etIdcard.setText(identify.data.idNum);
        // Puts the cursor at the end of the name so typing appends to it.
        etName.setSelection(etName.length());

        loadAvatar();
    }

    private void loadAvatar(){

        ImageLoader.loadImage(ConfirmActivity.this, identify.idCardPath, ivAvatar, R.drawable.ic_avatar_default);
    }

    private void initListeners(){


    }

    @OnClick({R.id.ivTitleRight, R.id.ivBack, R.id.tvTakePhoto}) void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivBack: {
                exit();
                break;
            }
            case R.id.ivTitleRight: {
                ImageLoader.launch(ConfirmActivity.this,
                        ActivityIntents.getPersonCenterIntent(getApplicationContext()));
                break;
            }
            // This branch first validates through confirmIdentify; the camera starts only if every
            // check passes.
            case R.id.tvTakePhoto: {
                confirmIdentify();
                break;
            }
        }
    }

    private void takePhoto(){

        // The file name is "take", then a 17-digit timestamp down to milliseconds, then ".png", so
        // two captures get distinct names unless started in the same millisecond. Request code 1
        // is the one onActivityResult matches.
        File folder = AppUtils.getStorageDir(getApplicationContext(), "identicard/ImgUploadTemp");
        imagePath = String.format("%s/%s%s.png", folder.getPath(), "take",
                Parser.formatDate("yyyyMMddHHmmssSSS", Calendar.getInstance().getTimeInMillis()));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture to this Uri instead of returning it in the result,
        // which is why onActivityResult works from imagePath and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriForFile(this, intent, new File(imagePath)));
        startActivityForResult(intent, 1);
    }

    private void confirmIdentify(){

        String idcard = etIdcard.getText().toString().trim();
        // || stops at the first call that returns true. Fields are checked in the order name, sex,
        // nation, birthday, address and ID number, with the trimmed ID number checked last against
        // IdCardValidator, and empty fields use their hint as the message. For example, an empty
        // sex field stops the chain there and leaves identify unchanged.
        if (AndroidUtils.showIfInvalid(etName.length() == 0, etName.getHint().toString())
                || AndroidUtils.showIfInvalid(etSex.length() == 0, etSex.getHint().toString())
                || AndroidUtils.showIfInvalid(etNation.length() == 0, etNation.getHint().toString())
                || AndroidUtils.showIfInvalid(etBirthday.length() == 0, etBirthday.getHint().toString())
                || AndroidUtils.showIfInvalid(etAddress.length() == 0, etAddress.getHint().toString())
                || AndroidUtils.showIfInvalid(etIdcard.length() == 0, etIdcard.getHint().toString())
                || AndroidUtils.showIfInvalid(!IdCardValidator.getInstance().isValid(idcard),
                getString(R.string.confirm_idcard_error))){

            return;
        }

        // Edits go into identify before the camera opens so that onSaveInstanceState and
        // onActivityResult see the corrected details.
        identify.updatePerson(etName.getText().toString(), etSex.getText().toString(),
                etNation.getText().toString(), etBirthday.getText().toString(),
                etAddress.getText().toString(), etIdcard.getText().toString());
        takePhoto();
    }

    /**
     * The system may destroy this screen while the camera app is in front: the photo's path and
     * the edits copied into identify come back in onRestoreInstanceState, before the result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putSerializable("idCardIdentify", identify);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString("imagePath");
        identify = (IdCardIdentify) savedInstanceState.getSerializable("idCardIdentify");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled capture, goes to the superclass and leaves this
        // screen as it is.
        if (requestCode == 1 && resultCode == RESULT_OK){

            MediaUtils.scanFile(ConfirmActivity.this, imagePath);
            ImageLoader.launch(ConfirmActivity.this,
                    ActivityIntents.getResultIntent(getApplicationContext(), identify.getCardInfo(), imagePath));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

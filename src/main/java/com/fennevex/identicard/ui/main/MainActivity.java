/*
 * Shows the main menu screen. Five buttons each open AuthActivity with a different fixed mode
 * number, and the toolbar's right image opens CenterActivity. On start, a request for the latest
 * version may show an update dialog. A result that comes back under request code 11 carries a mode
 * that reopens AuthActivity for another result under the same code.
 */
package com.fennevex.identicard.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.BuildConfig;
import com.fennevex.identicard.R;
import com.fennevex.identicard.timepicker.CommonDialog;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.account.CenterActivity;
import com.fennevex.identicard.ui.auth.AuthActivity;
import com.google.gson.JsonObject;
import com.zenvatro.util.ViewUtils;

public class MainActivity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        // Sets the right toolbar icon; taps on it arrive in onRightClick.
        getToolBar().setRightImage(R.mipmap.ic_center);

        // The network call is asynchronous, so the screen shows before any update dialog can
        // appear.
        checkVersion();
    }

    /**
     * The binding class wires each of these ids to this one handler, so an id added here also
     * needs a case below or its click does nothing.
     */
    @OnClick({R.id.main_ocr, R.id.main_input, R.id.main_nature, R.id.main_back, R.id.main_car})
    void onClick(View clicked) {
        int id = clicked.getId();
        switch (id) {

            // 自动识别
            case R.id.main_ocr:
                AuthActivity.startAuth(this, 7);
                break;

            // 手动识别
            case R.id.main_input:
                AuthActivity.startAuth(this, 3);
                break;

            // 自然人
            case R.id.main_nature:
                AuthActivity.startAuth(this, 4);
                break;

            case R.id.main_back:
                AuthActivity.startAuth(this, 6);
                break;

            // 车辆识别
            case R.id.main_car:
                AuthActivity.startAuth(this, 5);
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void onRightClick(View v) {
        ViewUtils.startActivity(this, CenterActivity.class);
    }

    // 判断是否为最新版本,若不是,则进行提示
    private void checkVersion() {
        ApiService service = ApiClient.createService(ApiService.class);
        service.getLatestVersion()
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Reads four fields from the response: detail becomes the dialog text and
                        // url the page the update button opens.
                        String detail = getString(result, "detail");
                        boolean forceUpdate = getBoolean(result, "forceUpdate");
                        String mobileVersion = getString(result, "mobileVersion");
                        String url = getString(result, "url");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        //判断版本号是否一致
                        if (mobileVersion.compareTo(BuildConfig.VERSION_NAME) > 0) {
                            // A final copy is needed because url was reassigned above and the
                            // click lambda can only capture an effectively final variable.
                            final String updateUrl = url;
                            new CommonDialog()
                                    .setMessage(detail)
                                    .setOnDismissListener((dialog) -> {
                                        // On a forced update, dismissing the dialog also backs out
                                        // of this screen.
                                        if (forceUpdate) {
                                            onBackPressed();
                                        }
                                    })
                                    .setPositiveButton(
                                            "去更新",
                                            (dialog, which) -> {
                                                // 打开url更新
                                                Intent intent = new Intent();
                                                // An ACTION_VIEW intent carrying the update url lets
                                                // the system choose an app to open it.
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri content_url = Uri.parse(updateUrl);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                    )
                                    .show(getActivity());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 11 that carries data is handled; anything else
        // is ignored.
        if (resultCode == RESULT_OK && requestCode == 11) {
            if (data != null) {
                // A missing mode extra falls back to 7; relaunching under code 11 sends the next
                // result back here again.
                int mode = data.getIntExtra("mode", 7);
                AuthActivity.startAuthForResult(
                        getActivity(),
                        mode,
                        11
                );
            }
        }
    }
}

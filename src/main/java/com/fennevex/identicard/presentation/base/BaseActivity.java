/*
 * Base activity that colors the status bar and asks for runtime permissions. Calling
 * setContentView fills the permission list, which subclasses may change by overriding
 * initPermissions, and every onResume requests whichever permissions are still denied. If any
 * permission is denied in the result, a dialog that cannot be dismissed lets the user close the
 * activity or open the app's system settings, and automatic requests pause until the settings
 * button is pressed. The back key is routed through exit, which subclasses can override.
 */
package com.fennevex.identicard.presentation.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fennevex.identicard.R;
import com.zenvatro.log.Logger;
import com.fennevex.identicard.presentation.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Filled by initPermissions inside setContentView and read on each onResume, so
     * setContentView(int) must run before the first resume.
     */
    protected String[] permissions;
    /**
     * Cleared after a denial so the dialog is not followed by a fresh request on every resume; set
     * again when the user chooses to open settings.
     */
    private boolean shouldRequestPermissions = true;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initStatusBar();
        initPermissions();
    }


    protected void initStatusBar() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.bg_title), 50);
    }


    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected void log(Object... object) {
        Logger.debug(getClass().getSimpleName(), object);
    }

    /*
    * 子类可重写以修改需要申请的权限
    * */
    protected void initPermissions() {
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRequestPermissions) {
            requestPermissions(permissions);
        }
    }

    private void requestPermissions(String... permissions) {
        List<String> permissionsToRequest = this.getDeniedPermissions(permissions);
        // When every permission is already granted the list is empty and no system prompt is
        // shown.
        if (permissionsToRequest != null && permissionsToRequest.size() > 0) {
            // Request code 0 is the only code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 0);
        }

    }

    private List<String> getDeniedPermissions(String[] permissions) {
        ArrayList permissionsNeedToRequest = new ArrayList();

        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            // A permission is requested when not granted or when a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionsNeedToRequest.add(permission);
            }
        }

        return permissionsNeedToRequest;
    }

    /**
     * Returns false at the first result that is not granted; an empty array counts as all granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int i = 0; i < grantResults.length; ++i) {
            int result = grantResults[i];
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial for request 0 shows the dialog and stops the automatic request on later
        // resumes.
        if (requestCode == 0 && !verifyPermissions(grantResults)) {
            this.showPermissionDialog();
            shouldRequestPermissions = false;
        }

    }


    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.alert));
        builder.setMessage(this.getString(R.string.permission_warn));
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.finish();
            }
        });
        builder.setPositiveButton(this.getString(R.string.setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.openAppSettings();
                // Re-enables requests so the next onResume, on return from settings, checks the
                // permissions again.
                shouldRequestPermissions = true;
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where permissions can be granted by
        // hand.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
    }

    protected void exit() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to exit, which only finishes by default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

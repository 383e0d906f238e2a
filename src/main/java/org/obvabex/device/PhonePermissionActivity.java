/*
 * On API 23 and later it asks once for READ_PHONE_STATE in onCreate and finishes in
 * onRequestPermissionsResult, whatever the answer. Below 23 the permission is granted at install,
 * so it finishes at once.
 */
package org.obvabex.device;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * A see-through activity that asks for READ_PHONE_STATE and closes when answered.
 */
public class PhonePermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // It finishes for any request code and result, including the empty result of an
        // interrupted request.
        finish();
    }
}

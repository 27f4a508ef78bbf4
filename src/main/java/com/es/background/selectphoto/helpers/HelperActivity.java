/*
 * Subclasses call setView with their root, then checkPermission. permissionGranted runs at once if
 * reading storage is allowed, or later from the result callback on a grant. A refusal adds one
 * explanatory message to that root, and later refusals add nothing more.
 */
package com.es.background.selectphoto.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Asks for storage read permission and calls permissionGranted() once it is held. */
public class HelperActivity extends Activity {
    public static final int REQUEST_STORAGE = 1000;
    private View view;
    private TextView message;

    protected void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode != REQUEST_STORAGE) return;
        // An empty result, as when the request is cancelled, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else if (message == null) {
            message = new TextView(this);
            message.setText("Storage permission is needed to show photos");
            message.setTextColor(Color.DKGRAY);
            message.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            message.setPadding(0, 0, 0, 100);
            ((ViewGroup) view).addView(message);
        }
    }

    /**
     * Does nothing here; subclasses start loading from it.
     */
    protected void permissionGranted() {
    }

    /**
     * Must be a ViewGroup, since a refusal adds the message to it.
     */
    protected void setView(View view) {
        this.view = view;
    }
}

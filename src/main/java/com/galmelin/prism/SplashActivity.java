/*
 * Startup screen that checks for Bluetooth LE support, an adapter, Bluetooth being on and runtime
 * permissions before the app goes on to QuickActivity. onCreate shows a reminder dialog that
 * cannot be cancelled. checkBluetooth finishes the activity when BLE or the adapter is missing,
 * asks the user to enable Bluetooth when it is off, and otherwise requests permissions through
 * PermissionManager. The enable-Bluetooth answer arrives in onActivityResult. Permission results
 * are forwarded to PermissionManager, which was handed permissionCallback.
 */
package com.galmelin.prism;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelin.prism.permission.PermissionCallback;
import com.galmelin.prism.permission.PermissionManager;

public class SplashActivity extends Activity {
    public static String TAG = "PRISM_" + SplashActivity.class.getSimpleName();

    /**
     * Both dialogs are kept in fields so onDestroy can dismiss whichever is still showing.
     */
    AlertDialog remindDialog = null;
    AlertDialog bluetoothDialog = null;
    /**
     * Receives the results of the permission request.
     */
    PermissionCallback permissionCallback = new SplashCallback(this);

    /**
     * showRemindDialog show a message dialog
     */
    private void showRemindDialog() {
        View view = View.inflate(this, R.layout.view_dialog_prompt_single_button_ok_no_title, null);

        Builder remindDialogBuilder = new Builder(this, R.style.AlertDialogCircle);
        remindDialogBuilder.setView(view);
        // Not cancelable, so neither back nor an outside touch closes the reminder.
        remindDialogBuilder.setCancelable(false);

        TextView msgText = (TextView) view.findViewById(R.id.textMsg);
        TextView okText = (TextView) view.findViewById(R.id.textOk);

        msgText.setText(R.string.text_used_remind);

        remindDialog = remindDialogBuilder.show();

        // The listener receives this activity after remindDialog has been assigned by show()
        // above.
        okText.setOnClickListener(new SplashDialogOkListener(this));

    }

    /**
     * checkBluetooth which is used to check whether the bluetooth is ready or not.<br>
     * also judge if the BLE is supported<br>
     * if BLE and bluetooth is OK, then request permissions <br>
     */
    final void checkBluetooth(){
        // Each failure path shows a toast, finishes the activity and returns, so no later check
        // runs.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Permissions are requested only once the adapter is on: either right here, or after
        // onActivityResult reports RESULT_OK for request code 1.
        if (!mBluetoothAdapter.isEnabled()) {
            showBluetoothDialog();
        } else {
            requestPermissions();
        }
    }

    /**
     * showBluetoothDialog asks the user to open the bluetooth.
     */
    private void showBluetoothDialog() {
        View view = View.inflate(this, R.layout.view_dialog_prompt_open_bluetooth, null);
        TextView okText = (TextView) view.findViewById(R.id.textOk);

        Builder bluetoothDialogBuilder = new Builder(this, R.style.AlertDialogCircle);
        // Unlike the reminder, this dialog keeps the default cancelable behaviour.
        bluetoothDialogBuilder.setView(view);

        bluetoothDialog = bluetoothDialogBuilder.show();
        okText.setOnClickListener(new RequestBluetoothEnableListener(this));

    }

    /**
     * requestPermissions apply for the need permissions.<br>
     * permissions which is need in our app
     * ACCESS_FINE_LOCATION
     * ACCESS_COARSE_LOCATION
     * RECORD_AUDIO
     * WRITE_EXTERNAL_STORAGE
     */
    private void requestPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The four permissions go to PermissionManager together with permissionCallback; the
        // system answer comes back through onRequestPermissionsResult below.
        PermissionManager.getInstance().requestPermissions(this, permissions, permissionCallback);

    }

    /**
     * Starts the QuickActivity and closes this screen.<br>
     */
    final void startQuickActivity() {
        Intent intent = new Intent(getApplicationContext(), QuickActivity.class);

        startActivity(intent);
        // The fade pair is set right after startActivity and finish, so it replaces the default
        // transition for this switch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * request code 1: cancelled closes the screen, OK requests the permissions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and code 1 with a result other than OK or cancelled, is handled
        // by the superclass.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            requestPermissions();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        showRemindDialog();

        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its activity window; nulling the fields
        // makes a second pass do nothing.
        if (remindDialog != null) {
            remindDialog.dismiss();
            remindDialog = null;
        }
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }
    }

    /**
     * result of permissions<br>
     * should be running on M or later<br>
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw result is forwarded to PermissionManager after the superclass call.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}

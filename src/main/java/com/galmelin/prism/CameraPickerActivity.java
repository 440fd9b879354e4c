/*
 * Picks a color either from a live camera preview or from a picture chosen in the album, and sends
 * it to the LED channels. While livePreviewEnabled is true, onResume posts a CameraOpenTask on the
 * container. onPause then releases the shared static Camera and removes the preview view. Each
 * picked color updates the swatch and, when LedChannelUtils.isQueryDue() allows, is amplified and
 * sent as one single-color command to the combined ready, non-empty, selected channels. A
 * successful album result turns the live preview off for the rest of this instance.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmelin.prism.color.ColorPickListener;
import com.galmelin.prism.color.ColorPreviewView;
import com.galmelin.prism.color.PictureColorPicker;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

import java.io.IOException;
import java.io.InputStream;

public class CameraPickerActivity extends Activity implements ColorPickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        this.bindViews();
        this.setupCheckboxVisibility();
    }

    private void bindViews() {
        this.flashButton = (ImageView) this.findViewById(R.id.imageFlash);
        this.pictureColorPicker = (PictureColorPicker) this.findViewById(R.id.pictureColorPicker);
        this.currentColorView = this.findViewById(R.id.viewCurrentColor);
        this.containerLayout = (FrameLayout) this.findViewById(R.id.frameLayoutContainer);

        this.p1Checkbox = (CheckBox) this.findViewById(R.id.checkboxP1);
        this.p2Checkbox = (CheckBox) this.findViewById(R.id.checkboxP2);
        this.r1Checkbox = (CheckBox) this.findViewById(R.id.checkboxR1);
        this.r2Checkbox = (CheckBox) this.findViewById(R.id.checkboxR2);

        this.albumButton = (ImageView) this.findViewById(R.id.imageAlbum);
        this.realTimeText = (TextView) this.findViewById(R.id.textRealTime);

        this.flashButton.setOnClickListener(new FlashClickListener(this));
        this.pictureColorPicker.setOnColorChangedListener(new CameraColorListener(this));
        this.albumButton.setOnClickListener(new AlbumClickListener(this));
        this.realTimeText.setOnClickListener(new CameraModeClickListener(this));
    }

    private void setupCheckboxVisibility() {
        Intent intent = this.getIntent();
        // Each channel checkbox is shown only when the starting intent sets its extra to true; a
        // missing extra counts as false.
        this.p1Checkbox.setVisibility(intent.getBooleanExtra("p1", false) ? View.VISIBLE : View.GONE);
        this.p2Checkbox.setVisibility(intent.getBooleanExtra("p2", false) ? View.VISIBLE : View.GONE);
        this.r1Checkbox.setVisibility(intent.getBooleanExtra("r1", false) ? View.VISIBLE : View.GONE);
        this.r2Checkbox.setVisibility(intent.getBooleanExtra("r2", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a picture has been chosen this flag is false, so the camera is neither reopened
        // here nor released in onPause.
        if (this.livePreviewEnabled) {
            this.startPreviewTask();
        }
    }

    final void startPreviewTask() {
        this.previewTask = new CameraOpenTask(this);
        // The task is queued on the container rather than run now. The same reference is kept so
        // releaseCamera can remove it.
        this.containerLayout.post(this.previewTask);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.livePreviewEnabled) {
            this.releaseCamera();
        }
    }

    private void releaseCamera() {
        this.previewTask.cancel(true);
        // Removing the callback stops a task that was posted but not yet run from starting after
        // the pause.
        this.containerLayout.removeCallbacks(this.previewTask);

        if (camera != null) {
            camera.stopPreview();
            // The preview callback is cleared before release so frames stop reaching the view
            // about to be removed. Setting the static field to null makes openCamera open a fresh
            // camera next time.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        if (this.previewView != null) {
            this.containerLayout.removeView(this.previewView);
        }
    }

    static Camera openCamera() {
        try {
            // Camera 0 is opened only when none is held, so repeated calls return the same
            // instance. If open throws, the trace is printed and null is returned.
            if (camera == null) {
                camera = Camera.open(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CameraPickerActivity.camera;
    }

    protected void applyFlashMode() {
        if (CameraPickerActivity.camera != null) {
            Camera.Parameters params = CameraPickerActivity.camera.getParameters();
            // Torch while the flash button is selected, off otherwise. Preview and callback are
            // stopped around setParameters, then restarted with previewView as the callback.
            params.setFlashMode(!this.flashButton.isSelected() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            CameraPickerActivity.camera.setPreviewCallback(null);
            CameraPickerActivity.camera.stopPreview();
            CameraPickerActivity.camera.setParameters(params);
            CameraPickerActivity.camera.setPreviewCallback(this.previewView);
            CameraPickerActivity.camera.startPreview();
            this.invalidateOptionsMenu();
        }
    }

    @Override
    public void onColorPicked(int color) {
        this.selectedColor = color;
        this.currentColorView.setBackgroundColor(color);
        // The swatch always follows the pick, but a command is sent only when the query gate
        // allows it. Picks made in between only change the swatch.
        if (LedChannelUtils.isQueryDue()) {
            this.sendSingleColor(MultiColorPickerView.amplifyColor(this.selectedColor));
        }
    }

    final void sendSingleColor(int color) {
        int tone = APPContext.getInstance().getTone();
        int speedLevel = APPContext.getInstance().getSpeedLevel();
        boolean[] selected = new boolean[4];

        // Unlike ColorActivity, which sends per channel, this builds one mask over all 4 channels
        // and sends a single command. For example, if only channels 0 and 2 pass, selected is
        // {true,false,true,false}.
        for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
            if (PrismCommand.isChannelReady(ledChannel) && (PrismCommand.getLedNum(ledChannel) > 0) && (APPContext.getInstance().isChannelSelected(0, ledChannel))) {
                selected[ledChannel] = true;
            }
            else {
                selected[ledChannel] = false;
            }
        }

        int combineCh = LedChannelUtils.toCombinedIdx(selected);
        int commandId = PrismCommand.setSingleColor(combineCh, color, tone);

        // A result of 0 or less means no command was built. A positive result is the packet length
        // handed to finalizePacket and writeToDevice.
        if (commandId > 0) {
            Log.d("PRISM_CameraPicker", "combineCh:" + combineCh + " setSingleColor:" + color);
            byte[] outBuffer = PrismCommand.finalizePacket(commandId);
            APPContext.getInstance().writeToDevice(outBuffer, commandId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK and data is handled. It switches the screen from the
        // live preview to the still-picture picker by hiding flash and preview and showing the
        // picker.
        if (resultCode == Activity.RESULT_OK && intent != null && requestCode == 1) {
            this.livePreviewEnabled = false;
            this.flashButton.setVisibility(View.GONE);
            this.containerLayout.setVisibility(View.GONE);
            this.pictureColorPicker.setVisibility(View.VISIBLE);
            Bitmap bitmap = null;
            Uri uri = intent.getData();

            // A result with no data URI still hides the preview and shows the picker, but no
            // bitmap is set.
            if (uri != null) {
                try {
                    InputStream stream = this.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(stream);
                    this.pictureColorPicker.setBitmap(bitmap);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    boolean previewRotated90 = true;
    boolean livePreviewEnabled = true;
    /**
     * Holds the last picked color before amplification; the amplified value is only passed to
     * sendSingleColor.
     */
    protected int selectedColor;
    /**
     * Static, so all instances share one camera handle. In this class only openCamera sets it and
     * only releaseCamera clears it.
     */
    static Camera camera;
    PictureColorPicker pictureColorPicker;
    ImageView flashButton;
    View currentColorView;
    ColorPreviewView previewView;
    private CheckBox p1Checkbox;
    private CheckBox p2Checkbox;
    private CheckBox r1Checkbox;
    private CheckBox r2Checkbox;

    private ImageView albumButton;
    private TextView realTimeText;
    FrameLayout containerLayout;
    /**
     * Stays null until startPreviewTask runs.
     */
    private CameraOpenTask previewTask;
}

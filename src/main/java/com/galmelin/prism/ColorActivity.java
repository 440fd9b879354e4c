/*
 * Main color page. It picks colors and sends them to up to four LED channels in light, gradient or
 * strobe mode, and a top radio group switches to the other pages. The mode lives in APPContext.
 * Changing it through colorTypeGroup updates the seek bars and checkboxes, then resends every
 * channel's color from the static channelColors array. sendColorByMode is the one path to the
 * device: it checks channel readiness, LED count and selection, builds the mode's command and
 * writes the finalized packet. initViews registers the LED-count receiver, and onDestroy
 * unregisters it.
 */
package com.galmelin.prism;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.permission.PermissionCallback;
import com.galmelin.prism.permission.PermissionManager;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.ColorUtils;

public class ColorActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        this.initHomeMenu();
        this.initTopRadios();
        this.initColorPicker();
        // initViews runs last: it sets the mode and binds colorTypeGroup, the seek bars and the
        // checkboxes that onResume reads through updateModeUi.
        this.initViews();
        Log.d("PRISM_ColorActivity", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the mode radio, seek bars and checkboxes match the current state
        // in APPContext.
        this.updateModeUi(APPContext.getInstance().getColorMode());
        this.updateSaveReturnVisibility();
        Log.d("PRISM_ColorActivity", "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; each creation registers once, and each
        // destruction unregisters once.
        this.unregisterReceiver(this.ledNumReceiver);
        Log.d("PRISM_ColorActivity", "onDestory");
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionManager, which received permissionCallback in
        // requestCameraPermission.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initColorPicker() {
        this.colorPicker = (MultiColorPickerView) this.findViewById(R.id.colorPicker);
        this.colorPicker.setupPickers(1);
        this.colorPicker.setColorChangedListener(new ColorPickListener(this));
    }

    private void updateSaveReturnVisibility() {
        // With channel mode on, the page radio group is hidden and a save-and-return row is shown
        // in its place.
        if (!APPContext.getInstance().isChannelModeOn()) {
            this.radioGroup.setVisibility(View.VISIBLE);
            this.saveReturnLayout.setVisibility(View.GONE);
        }
        else {
            this.radioGroup.setVisibility(View.GONE);
            this.saveReturnLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateModeUi(int position) {
        // Position uses the mode values. 0 (light) shows the brightness bar; 1 and 2 show the
        // speed bar and set the seek bar icons' image level. Any other value leaves radios and
        // bars alone but still refreshes the checkboxes.
        switch (position) {
            case 0:
                // RadioGroup.check notifies onCheckedChanged when the selection really changes,
                // which stores the mode again and resends all four channel colors.
                this.colorTypeGroup.check(this.lightRadio.getId());
                this.seekBarLeftImage.setImageLevel(0);
                this.seekBarRightImage.setImageLevel(0);
                this.brightSeekBar.setVisibility(View.VISIBLE);
                this.speedSeekBar.setVisibility(View.GONE);
                Log.d("PRISM_ColorActivity", "change to color light!");
                break;
            case 1:
                this.colorTypeGroup.check(this.gradientRadio.getId());
                this.seekBarLeftImage.setImageLevel(1);
                this.seekBarRightImage.setImageLevel(1);
                this.brightSeekBar.setVisibility(View.GONE);
                this.speedSeekBar.setVisibility(View.VISIBLE);
                Log.d("PRISM_ColorActivity", "change to color gradient!");
                break;
            case 2:
                this.colorTypeGroup.check(this.strobeRadio.getId());
                this.seekBarLeftImage.setImageLevel(2);
                this.seekBarRightImage.setImageLevel(2);
                this.brightSeekBar.setVisibility(View.GONE);
                this.speedSeekBar.setVisibility(View.VISIBLE);
                Log.d("PRISM_ColorActivity", "change to color strobe!");
                break;
            default:
                break;
        }

        // A channel's checkbox is shown only while its switch is on. Its checked state mirrors
        // isChannelSelected(0, channel), the same test used when sending.
        for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
            if (APPContext.getInstance().isChannelSwitchOn(ledChannel)) {
                this.channelCheckBoxes[ledChannel].setVisibility(View.VISIBLE);
                if (APPContext.getInstance().isChannelSelected(0, ledChannel)) {
                    this.channelCheckBoxes[ledChannel].setChecked(true);
                    Log.d("PRISM_ColorActivity", "resumeColorTypeDisplay checkbox:" + ledChannel + " checked");
                }
                else {
                    this.channelCheckBoxes[ledChannel].setChecked(false);
                    Log.d("PRISM_ColorActivity", "resumeColorTypeDisplay checkbox:" + ledChannel + " not check");
                }
            }
            else {
                this.channelCheckBoxes[ledChannel].setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
            // Each channel starts from white dimmed with 127. The array is
            // static, so every creation overwrites colors left by an earlier instance.
            ColorActivity.channelColors[ledChannel] = ColorUtils.dimColor(Color.WHITE, 127);
        }

        // The mode starts at 0 (light) on every creation, before the radio listener is attached.
        APPContext.getInstance().setColorMode(0);

        this.colorTypeGroup = (RadioGroup) this.findViewById(R.id.colorTypeGroup);
        this.lightRadio = (RadioButton) this.findViewById(R.id.radioLight);
        this.gradientRadio = (RadioButton) this.findViewById(R.id.radioGradient);
        this.strobeRadio = (RadioButton) this.findViewById(R.id.radioStrobe);
        this.colorTypeGroup.setOnCheckedChangeListener(this);

        this.seekBarLeftImage = (ImageView) this.findViewById(R.id.imageSeekBarLeft);
        this.seekBarRightImage = (ImageView) this.findViewById(R.id.imageSeekBarRight);

        this.brightSeekBar = (SeekBar) this.findViewById(R.id.brightSeekBar);
        // Brightness runs 0 to 255 and starts at full.
        this.brightSeekBar.setMax(255);
        this.brightSeekBar.setProgress(255);
        this.brightSeekBar.setOnSeekBarChangeListener(this.brightSeekBarListener);

        this.speedSeekBar = (SeekBar) this.findViewById(R.id.speedSeekBar);
        // Speed runs 0 to 10 and starts at 1.
        this.speedSeekBar.setMax(10);
        this.speedSeekBar.setProgress(1);
        this.speedSeekBar.setOnSeekBarChangeListener(this.speedSeekBarListener);

        this.cameraButton = (ImageView) this.findViewById(R.id.imageCamera);
        this.channelCheckBoxes[0] = (CheckBox) this.findViewById(R.id.checkboxP1);
        this.channelCheckBoxes[1] = (CheckBox) this.findViewById(R.id.checkboxP2);
        this.channelCheckBoxes[2] = (CheckBox) this.findViewById(R.id.checkboxR1);
        this.channelCheckBoxes[3] = (CheckBox) this.findViewById(R.id.checkboxR2);

        for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
            // Each listener captures its own channel index, 0 to 3 in the order P1, P2, R1, R2.
            this.channelCheckBoxes[ledChannel].setOnClickListener(new ChannelCheckClickListener(this, ledChannel));
        }

        this.cameraButton.setOnClickListener(new CameraIconClickListener(this));
        this.collectionButton = (ImageView) this.findViewById(R.id.imageCollection);
        this.collectionButton.setOnClickListener(new CollectionClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galmelin.ble.ACTION_LED_NUM_COMPLETE");
        this.registerReceiver(this.ledNumReceiver, filter);
    }

    /**
     * Tone, speed and mode are read at call time, so a color sent while dragging uses the mode
     * currently selected.
     */
    final void sendChannelColor(int channel, int color) {
        int tone = APPContext.getInstance().getTone();
        int speedLevel = APPContext.getInstance().getSpeedLevel();
        int mode = APPContext.getInstance().getColorMode();
        sendColorByMode(channel, mode, tone, speedLevel, color);
    }

    // mode 0 = light, 1 = gradient, 2 = strobe
    private static void sendColorByMode(int channel, int mode, int tone, int speedLevel, int color) {
        // A channel is skipped unless its LED count has been reported, that count is above 0, and
        // it is selected. A skipped channel only logs why.
        if (PrismCommand.isChannelReady(channel) && (PrismCommand.getLedNum(channel) > 0) && (APPContext.getInstance().isChannelSelected(0, channel))) {
            Log.d("PRISM_ColorActivity", "channel:" + channel + " is open, set pixel:" + color);
            // Each mode builds a different command, but all treat 0 or less as nothing to send and
            // a positive result as the packet length. For example, mode 1 on channel 2 with
            // speedLevel 3 calls setSingleColorGradient(2, color, tone, 3). A mode other than 0, 1
            // or 2 sends nothing.
            if (mode == 0) {
                int commandId = PrismCommand.setSingleColor(channel, color, tone);
                if (commandId > 0) {
                    Log.d("PRISM_ColorActivity", "Channel:" + channel + " setSingleColor:" + color);
                    byte[] outBuffer = PrismCommand.finalizePacket(commandId);
                    APPContext.getInstance().writeToDevice(outBuffer, commandId);
                }
            }
            else if (mode == 1) {
                int commandId = PrismCommand.setSingleColorGradient(channel, color, tone, speedLevel);
                if (commandId > 0) {
                    Log.d("PRISM_ColorActivity", "Channel:" + channel + " setSingleColorGradient:" + color);
                    byte[] outBuffer = PrismCommand.finalizePacket(commandId);
                    APPContext.getInstance().writeToDevice(outBuffer, commandId);
                }
            }
            else if (mode == 2) {
                int commandId = PrismCommand.setSingleColorBlink(channel, color, tone, speedLevel);
                if (commandId > 0) {
                    Log.d("PRISM_ColorActivity", "Channel:" + channel + " setSingleColorStrobe:" + color);
                    byte[] outBuffer = PrismCommand.finalizePacket(commandId);
                    APPContext.getInstance().writeToDevice(outBuffer, commandId);
                }
            }
        }
        else {
            Log.d("PRISM_ColorActivity", "ch:" + channel + " isLedNumComplete:" + PrismCommand.isChannelReady(channel) + " LedNum:" + PrismCommand.getLedNum(channel) + " channelSelected:" + APPContext.getInstance().isChannelSelected(0, channel));
        }
    }

    /**
     * Lets callers without a ColorActivity instance use the same checked send path.
     */
    public static void sendColorCommand(int channel, int mode, int tone, int speedLevel, int color) {
        sendColorByMode(channel, mode, tone, speedLevel, color);
    }

    private void initHomeMenu() {
        this.homeButton = (ImageView) this.findViewById(R.id.imageHome);
        this.homeButton.setOnClickListener(new QuickClickListener(this));

        this.menuButton = (ImageView) this.findViewById(R.id.imageMenu);
        this.menuButton.setOnClickListener(new DeviceClickListener(this));
    }

    private void initTopRadios() {
        this.saveReturnLayout = (LinearLayout) this.findViewById(R.id.saveReturnLayout);
        this.saveReturnText = (TextView) this.findViewById(R.id.textSaveReturn);
        this.saveReturnText.setOnClickListener(new ColorSaveReturnListener(this));
        this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        this.colorRadio = (RadioButton) this.findViewById(R.id.radioColor);
        this.themeRadio = (RadioButton) this.findViewById(R.id.radioTheme);
        this.musicRadio = (RadioButton) this.findViewById(R.id.radioMusic);
        this.houseRaceLampRadio = (RadioButton) this.findViewById(R.id.radioHouseRaceLamp);
        this.otherRadio = (RadioButton) this.findViewById(R.id.radioOther);
        this.colorRadio.setChecked(true);
        this.radioGroup.setOnCheckedChangeListener(this);
    }

    final void requestCameraPermission() {
        String[] permissions = {"android.permission.CAMERA"};
        PermissionManager.getInstance().requestPermissions(this, permissions, this.permissionCallback);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int selectedId) {
        // Both radio groups share this listener, so the group decides between page navigation and
        // a mode change.
        if (group == this.radioGroup) {
            if (selectedId == this.colorRadio.getId()) {
                // Color is this page itself, so selecting it does nothing.
                return;
            }

            if (selectedId == this.themeRadio.getId()) {
                Log.d("PRISM_ColorActivity", "startThemeActivity");
                this.startActivity(new Intent(this, ThemeActivity.class));
                // Each page change starts the target and finishes this one, so pages replace each
                // other instead of stacking.
                this.finish();
            } else if (selectedId == this.musicRadio.getId()) {
                Log.d("PRISM_ColorActivity", "startMusicActivity");
                this.startActivity(new Intent(this, MusicActivity.class));
                this.finish();
            } else if (selectedId == this.houseRaceLampRadio.getId()) {
                Log.d("PRISM_ColorActivity", "startLampActivity");
                this.startActivity(new Intent(this, LampActivity.class));
                this.finish();
            } else if (selectedId == this.otherRadio.getId()) {
                Log.d("PRISM_ColorActivity", "startOtherActivity");
                this.startActivity(new Intent(this, OtherActivity.class));
                this.finish();
            } else {
                Log.d("PRISM_ColorActivity", "unknow checkId=" + selectedId);
                return;
            }
        }
        else if (group == this.colorTypeGroup) {
            // An unrecognised id falls back to 0, light.
            int position = 0;
            if (selectedId == this.lightRadio.getId()) {
                position = 0;
            }
            else if (selectedId == this.gradientRadio.getId()) {
                position = 1;
            }
            else if (selectedId == this.strobeRadio.getId()) {
                position = 2;
            }

            APPContext.getInstance().setColorMode(position);
            this.updateModeUi(position);

            // All four channels are resent in the new mode from channelColors, and
            // sendChannelColor skips unready ones. Each write is followed by a 70 ms sleep on the
            // calling thread, about 280 ms in all.
            for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
                this.sendChannelColor(ledChannel, ColorActivity.channelColors[ledChannel]);
                try {
                    Thread.sleep(70L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves only selected channels, each with the current mode, tone, speed and its last color
     * from channelColors. Unselected channels are not written.
     */
    final void saveAllChannels() {
        int tone = APPContext.getInstance().getTone();
        int speedLevel = APPContext.getInstance().getSpeedLevel();
        int mode = APPContext.getInstance().getColorMode();

        for (int ledChannel = 0; ledChannel < 4; ++ledChannel) {
            if (APPContext.getInstance().isChannelSelected(0, ledChannel)) {
                QuickDBUtils.savePageQuick(this, ledChannel, mode, tone, speedLevel, ColorActivity.channelColors[ledChannel]);
            }
        }
    }

    /**
     * Public and static, so the array is shared by every instance and by other code. The listeners
     * are expected to update it as colors change, since mode changes and saves read from it.
     */
    public static int[] channelColors = new int[4];
    private ImageView cameraButton;
    private ImageView collectionButton;
    private ImageView seekBarLeftImage;
    private ImageView seekBarRightImage;
    private SeekBar speedSeekBar;
    private SeekBar brightSeekBar;
    /**
     * Indexed by channel: 0 P1, 1 P2, 2 R1, 3 R2.
     */
    CheckBox[] channelCheckBoxes = new CheckBox[4];
    private RadioGroup colorTypeGroup;
    RadioButton lightRadio;
    private RadioButton strobeRadio;
    private RadioButton gradientRadio;
    MultiColorPickerView colorPicker;
    private SeekBar.OnSeekBarChangeListener brightSeekBarListener = new ColorBrightnessSeekListener(this);
    private SeekBar.OnSeekBarChangeListener speedSeekBarListener = new ColorSpeedSeekListener(this);
    /**
     * Created with this activity, so the receiver can act on its views when the LED-count
     * broadcast arrives.
     */
    private final BroadcastReceiver ledNumReceiver = new LedCompleteReceiver(this);
    protected ImageView homeButton;
    protected ImageView menuButton;
    protected RadioGroup radioGroup;
    protected RadioButton colorRadio;
    protected RadioButton themeRadio;
    protected RadioButton musicRadio;
    protected RadioButton houseRaceLampRadio;
    protected RadioButton otherRadio;
    private LinearLayout saveReturnLayout;
    private TextView saveReturnText;
    /**
     * Given to PermissionManager in requestCameraPermission, and built with this activity so it
     * can act on it.
     */
    PermissionCallback permissionCallback = new CameraPermissionCallback(this);
}

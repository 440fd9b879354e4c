/*
 * Shows the battery voltage and a battery-saver switch. onCreate registers a receiver for the
 * battery-power-complete broadcast and asks the MCU for its status. It then shows the voltage that
 * batteryQueryThread has already averaged, and the saver state stored in BatteryDbUtils. Each
 * static send method builds a command with PrismCommand and finalizes a packet with the returned
 * length. It then writes that packet through APPContext.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmelin.prism.db.BatteryDbUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;

public class BatteryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);

        this.batteryValueText = (TextView) this.findViewById(R.id.currentyBatteryValue);
        this.batterySaverSwitch = (ImageView) this.findViewById(R.id.batterySaverSwitch);
        this.batterySaverSwitch.setOnClickListener(new BatteryToggleListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galmelin.ACTION_BATTERY_POWER_COMPLETE");
        // Registered here and unregistered only in onDestroy, so broadcasts still reach the
        // receiver while the screen is paused.
        this.registerReceiver(this.batteryReceiver, filter);

        this.refreshBatteryVoltage();
    }

    @Override
       protected void onResume() {
           super.onResume();
           // This is set only while this screen is in front; onPause clears it again.
           APPContext.getInstance().setBatteryScreenShown(true);
       }

       @Override
       protected void onPause() {
           super.onPause();
           APPContext.getInstance().setBatteryScreenShown(false);
       }

    @Override
       protected void onDestroy() {
           this.unregisterReceiver(this.batteryReceiver);
           super.onDestroy();
       }

    final void updateSaverSwitch(boolean isOn) {
        this.batterySaverSwitch.setSelected(isOn);
    }

    private void refreshBatteryVoltage() {
        sendBatteryPowerCommand();
        // This method does not wait for the reply, so the voltage read here is whatever
        // batteryQueryThread already held.
        float batteryVolt = APPContext.getInstance().batteryQueryThread.averageVoltage();

        // 999 marks a voltage that is not known yet
        String valueStr;
        if (batteryVolt == 999.0f) {
           valueStr = "--";
        } else {
            // %.2f uses the default locale, so the separator can be a comma; 12.5 shows as
            // "12.50".
            valueStr = String.format("%.2f", new Object[] { batteryVolt });
        }

        // No space is inserted, so an unknown voltage reads "--volts".
        this.batteryValueText.setText(valueStr + "volts");

        // The switch shows the stored setting, not a state read back from the device.
        boolean batterySaver = BatteryDbUtils.isBatterySaver(this);
        this.updateSaverSwitch(batterySaver);
    }

    public static void sendBatteryModeCommand() {
        int length = PrismCommand.queryMcuInfo();
        // The builder's return value is used as the packet length for both finalizePacket and
        // writeToDevice.
        byte[] outBuffer = PrismCommand.finalizePacket(length);
        APPContext.getInstance().writeToDevice(outBuffer, length);
    }

    public static void sendBatteryPowerCommand() {
        int length = PrismCommand.queryMcuStatus();
        byte[] outBuffer = PrismCommand.finalizePacket(length);
        APPContext.getInstance().writeToDevice(outBuffer, length);
    }

    final void applyBatterySaver(boolean isOn) {
        // This only stores the setting and sends no command; sendBatterySaverCommand is the
        // separate step that reaches the device.
        BatteryDbUtils.setBatterySaver(this, isOn);
    }

    public static void sendBatterySaverCommand(Context context, boolean isOn) {
        int length = PrismCommand.buildBatterySaverCmd(context, isOn);
        // A length of 0 or less means no command was built, so nothing is written.
        if (length > 0) {
            byte[] outBuffer = PrismCommand.finalizePacket(length);
            APPContext.getInstance().writeToDevice(outBuffer, length);
        }
    }

    ImageView batterySaverSwitch;
    TextView batteryValueText;
    /**
     * Created with this activity, so the receiver can update its views when the broadcast arrives.
     */
    private final BroadcastReceiver batteryReceiver = new BatteryVoltageReceiver(this);
}

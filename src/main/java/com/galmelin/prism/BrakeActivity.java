/*
 * Shows a brake-sync switch whose starting state comes from BrakeDbUtils. Turning the switch sends
 * a channel-config packet and then stores the new brake flag. That packet pairs the brake flag
 * with the turn-sync flag held in TurnDbUtils.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.TurnDbUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;

public class BrakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brake);
        this.brakeSyncSwitch = (ImageView) this.findViewById(R.id.brakeSyncSwitch);
        this.brakeSyncSwitch.setOnClickListener(new BrakeClickListener(this));
        this.updateBrakeSwitch(BrakeDbUtils.isBrakeSync(this));
    }

    final void updateBrakeSwitch(boolean isOn) {
        this.brakeSyncSwitch.setSelected(isOn);
    }

    final void setBrakeSync(boolean isOn) {
        // The command goes out before the setting is saved. If the write has no effect, the stored
        // value still changes.
        sendBrakeCommand(isOn);
        BrakeDbUtils.setBrakeSync(this, isOn);
    }

    private void sendBrakeCommand(boolean isOn) {
        // Turn sync is read from storage so that both flags travel in one config command; changing
        // one must not reset the other.
        boolean turnSync = TurnDbUtils.isTurnSync(this);
        int length = PrismCommand.buildChannelConfig(isOn, turnSync);
        byte[] outBuffer = PrismCommand.finalizePacket(length);
        APPContext.getInstance().writeToDevice(outBuffer, length);
    }

    ImageView brakeSyncSwitch;
}
